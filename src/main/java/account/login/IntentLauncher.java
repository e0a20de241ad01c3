/*
 * Starts activities for launcher shortcut targets and built-in actions. handleAction reads a
 * shortcut's target string and dispatches it: "#Intent;" targets are parsed into an Intent, the
 * "genius" scheme maps hosts to helpers in this class, "weixin" opens a mini program by app id,
 * and anything else goes to DeepLinkNavigator. The calendar, alarm and weather helpers share one
 * pattern: read the bundled system_app.json, try each listed package and class pair in order, and
 * fall back when none starts. Each intent built in this class adds FLAG_ACTIVITY_NEW_TASK when the
 * context is not an Activity, which Android requires for starts from outside an activity task.
 */
package account.login;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.valtelio.launcher.activity.NotificationActivity;
import com.valtelio.launcher.feature.lock.LockManager;
import com.valtelio.launcher.feature.lock.PermissionRequester;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntentLauncher {
    /**
     * Any exception from resolving or starting the package is caught and dropped, so a package
     * that cannot be resolved or launched does nothing.
     */
    public static void launchPackage(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike most helpers here, this start is not wrapped in a try, so a start failure reaches the
     * caller; RESET_TASK_IF_NEEDED is added only together with NEW_TASK.
     */
    public static void goHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openAirplaneMode(Context context) {
        SettingsLauncher.openNetworkSettings(context);
    }

    public static void openWifiSwitch(Context context) {
        SettingsLauncher.openWifiSettings(context);
    }

    /**
     * Does nothing when the repository holds no notifications. Otherwise it starts
     * NotificationActivity through an immutable PendingIntent with request code 0, and a cancelled
     * PendingIntent is only printed.
     */
    public static void openNotifications(Context context) {
        if (!NotificationRepository.Companion.getInstance().getNotifications(context).isEmpty()) {
            Intent intent = new Intent(context, NotificationActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    public static void openEvent(Context context, int eventId) {
        try {
            Intent intent;
            if (eventId > 0) {
                intent = new Intent(Intent.ACTION_EDIT);
                intent.setData(Uri.parse(CalendarContract.Events.CONTENT_URI + "/" + eventId));
            } else {
                intent = new Intent(Intent.ACTION_INSERT);
                intent.setData(CalendarContract.Events.CONTENT_URI);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            openCalendarApp(context);
        }
    }

    /**
     * 0 is not positive, so openEvent takes the insert branch.
     */
    public static void openNewEvent(Context context) {
        openEvent(context, 0);
    }

    /**
     * Fallback for openAlarmApp; opens the system set-alarm screen and drops any failure.
     */
    private static void createAlarm(Context context) {
        try {
            Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Last fallback for openCalendarApp: views the calendar provider root with the "time/epoch"
     * MIME type, and a failure here is dropped, so nothing opens.
     */
    private static void openCalendarView(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            Uri uri = Uri.parse("content://com.android.calendar/");
            intent.setDataAndType(uri, "time/epoch");
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the "calendar" array from the bundled system_app.json, whose entries hold "pkg" and
     * "cls" strings, and starts the first component that launches; each failed start moves on to
     * the next entry. One Intent is reused, so setComponent replaces the previous entry's
     * component while the flags stay. A missing or empty asset, bad JSON, a missing array or no
     * launchable entry all end in openCalendarView.
     */
    public static void openCalendarApp(Context context) {
        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        String content = null;
        try {
            // On an IOException content stays null, which skips the JSON step and goes straight to
            // the fallback.
            content = StreamUtils.readStream(StreamUtils.openAsset("system_app.json"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray packages = jsonObject.optJSONArray("calendar");
                if (packages != null) {
                    for (int i = 0; i < packages.length(); i++) {
                        JSONObject calendar = packages.optJSONObject(i);
                        String pkg = calendar.optString("pkg");
                        String cls = calendar.optString("cls");

                        try {
                            intent.setComponent(new ComponentName(pkg, cls));
                            context.startActivity(intent);
                            return;
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        openCalendarView(context);
    }

    /**
     * Same lookup as openCalendarApp but under the "alarm" key, falling back to the generic
     * set-alarm screen.
     */
    public static void openAlarmApp(Context context) {
        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        String content = null;
        try {
            content = StreamUtils.readStream(StreamUtils.openAsset("system_app.json"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray packages = jsonObject.optJSONArray("alarm");
                if (packages != null) {
                    for (int i = 0; i < packages.length(); i++) {
                        JSONObject calendar = packages.optJSONObject(i);
                        String pkg = calendar.optString("pkg");
                        String cls = calendar.optString("cls");

                        try {
                            intent.setComponent(new ComponentName(pkg, cls));
                            context.startActivity(intent);
                            return;
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        createAlarm(context);
    }

    /**
     * Same lookup under the "weather" key but with no fallback: when no listed component starts,
     * the call ends with nothing opened.
     */
    public static void openWeatherApp(Context context) {
        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        String content = null;
        try {
            content = StreamUtils.readStream(StreamUtils.openAsset("system_app.json"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray packages = jsonObject.optJSONArray("weather");
                if (packages != null) {
                    for (int i = 0; i < packages.length(); i++) {
                        JSONObject calendar = packages.optJSONObject(i);
                        String pkg = calendar.optString("pkg");
                        String cls = calendar.optString("cls");

                        try {
                            intent.setComponent(new ComponentName(pkg, cls));
                            context.startActivity(intent);
                            return;
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty target returns at once. result, when not null, is filled only in the weixin and
     * alipayqr app-id cases below.
     */
    public static void handleAction(Context context, ShortcutEntry shortcutEntry, LaunchResult result) {
        String action = shortcutEntry.getTarget();
        if (action.isEmpty()) {
            return;
        }
        // Targets in Intent URI form are parsed with flags 0; a parse or start failure is printed
        // and dropped.
        if (action.startsWith("#Intent;")) {
            try {
                Intent intent = Intent.parseUri(action, 0);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Uri uri = Uri.parse(action);
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                return;
            }
            String scheme = uri.getScheme();
            // Hosts under the "genius" scheme select a built-in action; an unrecognised host does
            // nothing.
            if ("genius".equals(scheme)) {
                if ("homescreen".equals(host)) {
                    IntentLauncher.goHome(context);
                } else if ("lockscreen".equals(host)) {
                    LockManager lock = LockManager.getInstance();
                    // Without lock permission this call only requests it. Both callbacks are
                    // empty, so the screen is not locked now even if permission is granted, and a
                    // later call is needed.
                    if (!lock.hasPermission(context)) {
                        lock.requestPermission(context, new PermissionRequester.Callback() {
                            @Override
                            public void onGranted() {

                            }

                            @Override
                            public void onDenied() {

                            }
                        });
                    } else {
                        lock.lock(context);
                    }
                } else if ("calendar".equals(host)) {
                    IntentLauncher.openCalendarApp(context);
                } else if ("calendar.event.create".equals(host)) {
                    IntentLauncher.openNewEvent(context);
                } else if ("flashlight".equals(host)) {
                    FlashlightController.getInstance().toggle();
                } else if ("airplanemode".equals(host) || "flightmode".equals(host)) {
                    IntentLauncher.openAirplaneMode(context);
                } else if ("wifiswitch".equals(host)) {
                    IntentLauncher.openWifiSwitch(context);
                } else if ("notification".equals(host)) {
                    IntentLauncher.openNotifications(context);
                }
            } else if ("weixin".equals(scheme)) {
                // Only host "mnp" with a non-empty appId query parameter is acted on. A Throwable
                // from the launch is logged as an analytics event carrying its class name and
                // message. result is still filled with type 1 whether or not the launch succeeded.
                if ("mnp".equals(host)) {
                    String appId = uri.getQueryParameter("appId");
                    if (!TextUtils.isEmpty(appId)) {
                        try {
                            MiniProgramLauncher.instance.launchMiniProgram(context, appId);
                        } catch (Throwable e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name_s", "error_open_wx_mnp");
                            bundle.putString("type_s", e.getClass().getName());
                            bundle.putString("result_code_s", e.getMessage());
                            Analytics.logEvent("", 67247477, bundle);
                        }
                        if (result != null) {
                            result.type = 1;
                            result.appId = appId;
                        }
                    }
                }
            } else {
                // Every other scheme goes to DeepLinkNavigator first. The alipayqr check afterwards
                // only fills in result.
                DeepLinkNavigator.openDeepLink(action, context, null);
                if ("alipayqr".equals(uri.getScheme())
                        && "platformapi".equals(uri.getHost())
                        && "/startapp".equals(uri.getPath())) {
                    String appId = uri.getQueryParameter("appId");
                    if (!TextUtils.isEmpty(appId) && result != null) {
                        result.type = 2;
                        result.appId = appId;
                    }
                }
            }
        }
    }

    /* Receives the kind (1 for a WeChat mini program, 2 for an Alipay app) and app id of what was opened. */
    public static class LaunchResult {
        /**
         * Both fields keep whatever values the caller's object already held when no branch above
         * fills them.
         */
        public int type;
        public String appId;
    }
}
