/*
 * Opens system settings screens from any context, routing each Intent through startActivitySafely,
 * which reports success as a boolean instead of throwing.
 */
package account.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * 系统设置
 *
 */
public final class SettingsLauncher {

    /**
     * WLAN
     */
    public static boolean openWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        return startActivitySafely(context, intent);
    }

    /**
     * 网络设置，依次尝试系统设置、无线设置、飞行模式设置
     */
    public static boolean openNetworkSettings(Context context) {
        Intent intent;
        boolean success = false;
        // Fallback chain: Huawei G750, Lenovo A6000 and HTC first try the main settings screen,
        // Samsung I9500 then tries wireless settings, and every device still without success ends
        // at airplane-mode settings. Example: on an HTC where main settings resolves, only that
        // screen opens.
        if (SettingsDeviceQuirks.isHuaweiG750() || SettingsDeviceQuirks.isLenovoA6000() || SettingsDeviceQuirks.isHtc()) {
            intent = new Intent(Settings.ACTION_SETTINGS);
            success = startActivitySafely(context, intent);
        }
        if (!success && SettingsDeviceQuirks.isSamsungI9500()) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            success = startActivitySafely(context, intent);
        }

        if (!success) {
            intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            success = startActivitySafely(context, intent);
        }
        return success;
    }

    /**
     * 安全打开
     */
    private static boolean startActivitySafely(Context context, Intent intent) {
        if (intent == null) {
            return false;
        } else {
            boolean success = false;

            // resolveActivity returns null when nothing handles the Intent, which gives false
            // without attempting a start.
            ComponentName component = intent.resolveActivity(context.getPackageManager());
            if (component != null) {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                try {
                    context.startActivity(intent);
                    success = true;
                } catch (Exception e) {
                    success = false;
                }
            }
            return success;
        }
    }
}
