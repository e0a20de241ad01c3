// Stand-in for the cloud-config SDK's entry class org.cloud.library.d (not served): it serves the
// app's own assets and has no cloud overrides, so every lookup gives back the local value.
package org.cloud.library;

import java.io.InputStream;

import account.login.AppContextHolder;

public class d {

    /**
     * Opens the named config file: the app's asset of that name, or null when there is none.
     */
    public static InputStream a(String name) {
        try {
            return AppContextHolder.getContext().getAssets().open(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static class a {

        /**
         * The cloud value of key; without a cloud, the given local value.
         */
        public static String a(String key, String value) {
            return value;
        }

        public static int a(String key, int value) {
            return value;
        }
    }
}
