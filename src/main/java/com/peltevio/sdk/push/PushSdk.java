/*
 * Keeps the push configuration and a start-once flag for the whole process. start() checks the
 * ids, saves the config, and then starts the bootstrap, token, message and dispatcher components
 * in that order. Until start() succeeds, getConfig() returns a placeholder config with -1 ids and
 * an empty key. The logger sends every push event to AppContextHolder.log under the "push"
 * category, and addListener passes listeners straight to the dispatcher.
 */
package com.peltevio.sdk.push;

import account.login.AppContextHolder;
import account.login.PushListener;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

public class PushSdk {
    /**
     * Sends each event id and its params to AppContextHolder.log, tagged with the fixed category
     * "push".
     */
    private static IPushAlexLogger alexLogger = new IPushAlexLogger() {
        @Override
        public void log(int eventId, Bundle params) {
            AppContextHolder.log("push", eventId, params);
        }
    };
    private static PushConfig config;
    /**
     * Returned by getConfig while no config has been saved. Its -1 ids would fail isValidConfig.
     */
    private static PushConfig emptyConfig = new PushConfig() {
        @Override
        public int getAppId() {
            return -1;
        }

        @Override
        public int getProductId() {
            return -1;
        }

        @Override
        public String getAppKey() {
            return "";
        }

        @Override
        public int getClientVersion() {
            return -1;
        }

        @Override
        public boolean isDebug() {
            return false;
        }

        @Override
        public String toString() {
            return "sEmptyConfig";
        }
    };
    /**
     * Set when the PushSdk class is initialised, which is its first use in the process, not when
     * start() is called.
     */
    public static long startTimeMillis = System.currentTimeMillis();
    private static AtomicBoolean started = new AtomicBoolean(false);

    public static void addListener(PushListener listener) {
        PushDispatcher.getInstance().addListener(listener);
    }

    public static IPushAlexLogger getAlexLogWatcher() {
        return alexLogger;
    }

    /**
     * Reads the field once into a local, so the null check and the returned value see the same
     * reference.
     */
    public static PushConfig getConfig() {
        PushConfig current = config;
        return current == null ? emptyConfig : current;
    }

    /**
     * Zero counts as valid: (0, 0, 0) passes, while (5, -1, 3) fails on productId. appKey is never
     * checked.
     */
    private static boolean isValidConfig(int appId, int productId, int clientVersion) {
        if (appId < 0) {
            return false;
        }
        if (productId < 0) {
            return false;
        }
        return clientVersion >= 0;
    }

    /**
     * Captures the arguments in a new anonymous config each time it is called. isDebug is always
     * false here.
     */
    private static void saveConfig(final int appId, final int productId, final String appKey, final int clientVersion) {
        config = new PushConfig() {
            @Override
            public int getAppId() {
                return appId;
            }

            @Override
            public int getProductId() {
                return productId;
            }

            @Override
            public String getAppKey() {
                return appKey;
            }

            @Override
            public int getClientVersion() {
                return clientVersion;
            }

            @Override
            public boolean isDebug() {
                return false;
            }
        };
    }

    public static void start(int appId, int productId, int clientVersion, String appKey) {
        // Only the first caller that flips false to true goes on. Any other call returns at once,
        // including one made while the first is still validating.
        if (!started.compareAndSet(false, true)) {
            return;
        }
        if (!isValidConfig(appId, productId, clientVersion)) {
            // Clears the flag so that a later call with valid ids can start again.
            started.set(false);
            return;
        }
        // Saved before any component starts, so getConfig already returns these values while the
        // components below start up.
        saveConfig(appId, productId, appKey, clientVersion);
        PushBootstrap.start();
        PushTokenManager.getInstance().start();
        PushMessageManager.getInstance().start();
        PushDispatcher.getInstance().start();
    }
}
