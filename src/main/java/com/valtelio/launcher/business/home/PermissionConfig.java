/*
 * Reads per-permission prompt switches from "permission_list.prop" through its KeyedContextTask
 * base and TextResolver. Each isXShown query is true only when resolveInt returns 1. One shared
 * instance is created lazily by companion.obtain, using double-checked locking on a volatile
 * field, and setInstance can replace it.
 */
package com.valtelio.launcher.business.home;

import account.login.AppContextHolder;
import account.login.TextResolver;

import com.valtelio.common.KeyedContextTask;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PermissionConfig extends KeyedContextTask {
    /**
     * volatile lets a thread that sees a non-null value in obtain's unlocked read also see the
     * fully built object.
     */
    private static volatile PermissionConfig instance;

    public static final PermissionConfigCompanion companion = new PermissionConfigCompanion(null);

    public PermissionConfig() {
        super(AppContextHolder.getContext(), "permission_list.prop");
    }

    public final boolean isBatteryPermissionShown() {
        // Only the value 1 counts as shown. PermissionChecker treats a hidden prompt as granted.
        return TextResolver.resolveInt(this, "show_battery_permission", null, 1) == 1;
    }

    public final boolean isUsageStatsPermissionShown() {
        return TextResolver.resolveInt(this, "show_usage_stats_permission", null, 1) == 1;
    }

    public final boolean isFloatingPermissionShown() {
        return TextResolver.resolveInt(this, "show_floating_permission", null, 1) == 1;
    }

    public final boolean isNotificationPermissionShown() {
        return TextResolver.resolveInt(this, "show_notification_permission", null, 1) == 1;
    }

    public final boolean isLockPermissionShown() {
        return TextResolver.resolveInt(this, "show_lock_permission", null, 1) == 1;
    }

    /**
     * Changes what obtain returns from now on. PermissionChecker keeps the instance it captured at
     * class load.
     */
    public static final void setInstance(PermissionConfig instance) {
        PermissionConfig.instance = instance;
    }

    public static final PermissionConfig getInstance() {
        return instance;
    }

    public static final class PermissionConfigCompanion {
        private PermissionConfigCompanion() {
            super();
        }

        public PermissionConfigCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final PermissionConfig obtain() {
            PermissionConfig _instance = instance;
            if (_instance == null) {
                synchronized (this) {
                    // Reading again under the lock stops two threads that both saw null from
                    // building two instances.
                    _instance = instance;
                    if (_instance == null) {
                        _instance = new PermissionConfig();
                        instance = _instance;
                    }
                }
            }
            return _instance;
        }
    }
}
