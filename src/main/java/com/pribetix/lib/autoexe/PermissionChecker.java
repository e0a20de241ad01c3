/*
 * Answers whether a named permission or ROM-specific capability is currently granted, branching on
 * the device ROM and the Android SDK level. Where no live check is used, as on Huawei for
 * lock-screen display and background activity starts, it falls back to a SharedPreferences record
 * of earlier grants read by the inner PermissionHistory. Unrecognised feature keys are logged and
 * reported as not granted.
 */
package com.pribetix.lib.autoexe;

import account.login.PermissionUtils;
import account.login.RomPermissions;
import account.login.RomUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class PermissionChecker {
    private final PermissionHistory history;
    private final Context context;

    public PermissionChecker(Context context) {
        this.history = new PermissionHistory();
        this.context = context;
    }

    public boolean isPermissionGranted(String feature) {
        switch (feature) {
            case "DISPLAY_LOCKER": //锁屏显示权限
                // On Huawei a live lock-screen check comes first; the stored history decides only
                // when that feature is unsupported or disabled.
                if (RomUtils.isHuawei()) {
                    if (RomUtils.isLockDisplaySupported() && RomUtils.isLockDisplayEnabled()) {
                        return true;
                    } else {
                        return this.history.isGrantedBefore(feature);
                    }
                } else if (RomUtils.isXiaomi() && Build.VERSION.SDK_INT >= 19) {
                    return RomPermissions.isLockDisplayAllowed(this.context);
                } else {
                    return true;
                }
            case "AUTO_START":
                if (RomUtils.isXiaomi()) {
                    return RomPermissions.isAutoStartAllowed(this.context);
                } else if (RomUtils.needsAutoStartHistory()) {
                    return this.history.isGrantedBefore(feature);
                } else {
                    return true;
                }
            case "BACKGROUND_START_ACTIVITY":
                if (RomUtils.isHuawei() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
                        && RomUtils.getRomVersion() >= 9) {
                    // Builds a new PermissionHistory instead of using the field; both read the
                    // same preferences file, so the answer is the same.
                    return new PermissionHistory().isGrantedBefore(feature);
                } else if (RomUtils.isXiaomi()) {
                    return RomPermissions.isBackgroundStartAllowed(this.context);
                }
                return true;
            case "CHANGE_DEFAULT_DIALER"://修改默认的电话权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return PermissionUtils.isDefaultDialer(this.context);
                } else {
                    // Below API 23 this always reports not granted.
                    return false;
                }
            case "android.permission.WRITE_SETTINGS":
                return PermissionUtils.canWriteSettings(this.context);
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                // Before API 23 storage permission is granted at install, so only later versions
                // need a runtime check.
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || ContextCompat.checkSelfPermission(this.context, feature) == PackageManager.PERMISSION_GRANTED;
            case "android.permission.SYSTEM_ALERT_WINDOW":
                return PermissionUtils.canDrawOverlays(this.context);
            case "NOTIFICATION_LISTENER":
                return PermissionUtils.isNotificationListenerEnabled(this.context);
        }

        Log.e("Perm.checker", "not support permission " + feature);
        return false;
    }

    class PermissionHistory {
        /**
         * The threshold is 1, so any positive stored count counts as granted.
         */
        private final int threshold = Integer.parseInt("1");

        // stored value: 0 = never granted, -1 = always granted, otherwise a count compared to the threshold
        public boolean isGrantedBefore(String feature) {
            SharedPreferences preferences = this.loadForFeature();
            // A missing key reads as 0. Example: a stored 3 passes 3 >= 1 and returns true; a
            // stored -5 falls through to false.
            int granted = preferences.getInt(feature, 0);

            if(granted == 0) {
                return false;
            } else if(granted == -1) {
                return true;
            } else if(granted > 0 && granted >= threshold) {
                return true;
            } else {
                return false;
            }
        }

        private SharedPreferences loadForFeature() {
            // Mode 0 is MODE_PRIVATE; every feature shares this one file and is keyed by its name.
            return PermissionChecker.this.context.getSharedPreferences("org.auto.permission.history", 0);
        }
    }
}
