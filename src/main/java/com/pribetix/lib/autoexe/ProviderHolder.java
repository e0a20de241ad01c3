/*
 * Holds an IntentProvider reference; IntentResolver passes itself in when constructed.
 */
package com.pribetix.lib.autoexe;

class ProviderHolder {
    private final IntentProvider provider;

    ProviderHolder(IntentProvider provider) {
        this.provider = provider;
    }

}
