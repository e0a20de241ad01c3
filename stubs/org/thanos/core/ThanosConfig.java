// Stand-in for the Thanos news SDK's remote config (not to be had): no remote values, every key
// reads its default.
package org.thanos.core;

public final class ThanosConfig {

    public static long get(String key, long defaultValue) {
        return defaultValue;
    }

    private ThanosConfig() {
    }
}
