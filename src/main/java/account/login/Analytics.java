package account.login;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.valtelio.launcher.business.home.PermissionChecker;
import com.valtelio.launcher.business.home.PermissionType;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static facade over the org.alex.analytics logger registered under "ValteLio".
 */
public class Analytics {
    private static AnalyticsLogger logger = org.alex.analytics.a.a("ValteLio");

    /**
     * eventName is not forwarded. Only eventId and params reach the logger.
     */
    public static void logEvent(final String eventName, final int eventId, Bundle params) {
        logger.logEvent(eventId, params);
    }

    /**
     * The parameter callback is registered only when AppContextHolder.shouldAddEventParams() is true.
     * The config class is always registered.
     */
    public static void init(final Application app) {
        if (AppContextHolder.shouldAddEventParams()) {
            org.alex.analytics.a.a(new org.alex.analytics.a.b() {
                @Override
                public void a(Bundle bundle) {
                    // With a null app, the bundle is passed on unchanged.
                    if (app == null) {
                        return;
                    }

                    Context context = app.getApplicationContext();
                    fillBaseParams(context, bundle);
                    //add some necessary params.
                    if (AppPrefs.isUserLicenseAgreed()) {
                        // App parameters are added only after the user licence is agreed. Base
                        // parameters and home states are added on every call.
                        fillAppParams(context, app, bundle);
                    }
                    putHomeStates(context, bundle);
                }
            });
        }
        org.alex.analytics.a.a(app, AnalyticsConfig.class);
    }

    private static SparseArray<String> eventNames = new SparseArray(32);

    private static void fillBaseParams(Context context, Bundle bundle) {
    }

    private static void fillAppParams(Context context, Application app, Bundle params) {
    }

    /**
     * Each cached permission becomes a boolean key formed as label plus "_b". For example, label
     * "x" gives "x_b". The suffix matches the value type, as "_s" does for the builders' string
     * keys.
     */
    private static void putHomeStates(Context context, Bundle bundle) {
        Set<Map.Entry<PermissionType, Boolean>> set = PermissionChecker.getPermissionCache().entrySet();
        for (Map.Entry<PermissionType, Boolean> entry : set) {
            bundle.putBoolean(entry.getKey().getLabel() + "_b", entry.getValue());
        }
    }

    public static ClickEventBuilder clickEvent(String eventName) {
        return new ClickEventBuilder(eventName);
    }

    public static ModuleEventBuilder moduleEvent(String eventName) {
        return new ModuleEventBuilder(eventName);
    }

    public static ActionEventBuilder actionEvent(String eventName) {
        return new ActionEventBuilder(eventName);
    }

    /**
     * a() returns null if the version lookup throws. b() makes the same call but lets the
     * exception through.
     */
    public static class AnalyticsConfig extends org.alex.analytics.b {

        @Override
        public String a() {
            try {
                return AppContextHolder.getVersionName();
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        public String b() {
            return AppContextHolder.getVersionName();
        }

        @Override
        public String c() {
            return AppContextHolder.getChannel();
        }

        @Override
        public List<String> d() {
            return AppContextHolder.getTags();
        }

        @Override
        public String e() {
            return GlobalProp.getInstance(AppContextHolder.getContext()).getSubChannel();
        }

        @Override
        public String f() {
            return GlobalProp.getInstance(AppContextHolder.getContext()).getChannel();
        }
    }

    /**
     * Each builder owns one Bundle. A setter called twice keeps the last value, and send() does
     * not clear params, so a second send repeats them.
     */
    private static abstract class EventBuilder {
        protected Bundle params = new Bundle();
        private String eventName;
        private int eventId;

        private EventBuilder(String eventName, int eventId) {
            this.eventName = eventName;
            this.eventId = eventId;
        }

        public void send() {
            Analytics.logEvent(eventName, eventId, params);
        }
    }

    public static class ClickEventBuilder extends EventBuilder {
        private ClickEventBuilder(String eventName) {
            super(eventName, 67262581);
        }

        public ClickEventBuilder setName(String name) {
            params.putString("name_s", name);
            return this;
        }

        public ClickEventBuilder setType(String type) {
            params.putString("type_s", type);
            return this;
        }

        public ClickEventBuilder setStyle(String style) {
            params.putString("style_s", style);
            return this;
        }

        public ClickEventBuilder setText(String text) {
            params.putString("text_s", text);
            return this;
        }
    }

    public static class ModuleEventBuilder extends EventBuilder {
        private ModuleEventBuilder(String name) {
            super(name, 67240565);
        }

        public ModuleEventBuilder setName(String name) {
            params.putString("name_s", name);
            return this;
        }

        public ModuleEventBuilder setType(String type) {
            params.putString("type_s", type);
            return this;
        }

        public ModuleEventBuilder setFromSource(String fromSource) {
            params.putString("from_source_s", fromSource);
            return this;
        }

        public ModuleEventBuilder setFlag(String flag) {
            params.putString("flag_s", flag);
            return this;
        }

        public ModuleEventBuilder setStyle(String style) {
            params.putString("style_s", style);
            return this;
        }

        public ModuleEventBuilder setText(String text) {
            params.putString("text_s", text);
            return this;
        }

        public ModuleEventBuilder setFirstItem(String firstItem) {
            params.putString("first_item_s", firstItem);
            return this;
        }

        public ModuleEventBuilder setFourthItem(String fourthItem) {
            params.putString("fourth_item_s", fourthItem);
            return this;
        }
    }

    public static class ActionEventBuilder extends EventBuilder {
        private ActionEventBuilder(String name) {
            super(name, 67244405);
        }

        public ActionEventBuilder setName(String name) {
            params.putString("name_s", name);
            return this;
        }

        public ActionEventBuilder setAction(String action) {
            params.putString("action_s", action);
            return this;
        }
    }
}
