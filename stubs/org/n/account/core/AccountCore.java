// Stand-in for the njord account SDK's core entry point (org.n.account.core.AccountCore), which is
// not available: a plain configuration with the members the app-side account code calls.
package org.n.account.core;

import android.os.Bundle;
import android.util.Log;

import java.util.Locale;

public class AccountCore {
    private static final Config config = new Config();
    private static final EventLogger eventLogger = new EventLogger();

    public static boolean isWebLogin() {
        return false;
    }

    public static boolean isDebug() {
        return false;
    }

    public static Config getConfig() {
        return config;
    }

    /**
     * The SDK screens follow the system language.
     */
    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static boolean isFullScreen() {
        return false;
    }

    public static EventLogger getEventLogger() {
        return eventLogger;
    }

    public static class Config {
        /**
         * Used when a_global.prop names no host.
         */
        public String getDefaultHost() {
            return "http://localhost/account/";
        }
    }

    public static class EventLogger {
        public void logEvent(int eventId, Bundle params) {
            Log.d("AccountCore", "event " + eventId + " " + params);
        }
    }
}
