/*
 * Decides which app permissions count as granted and keeps the latest result in a static cache.
 * getPermissionStatus calls the matching isXGranted check for each requested PermissionType, and
 * adds an ALL entry when the request is as long as the default list. The cache then receives the
 * same map without ALL. A check reports granted when PermissionConfig says its prompt is not
 * shown; otherwise it asks a platform permission helper. The overload without a list goes through
 * the static mask helper, which substitutes the five defaults.
 */
package com.valtelio.launcher.business.home;

import account.login.PermissionUtils;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionChecker {

    public static final PermissionChecker instance = new PermissionChecker();

    /**
     * Cleared and refilled on every getPermissionStatus call. The getter returns this same
     * HashMap, which has no synchronization.
     */
    private static final HashMap<PermissionType, Boolean> permissionCache = new HashMap<>();
    public static final HashMap<PermissionType, Boolean> getPermissionCache() {
        return permissionCache;
    }

    /**
     * Obtained once when the class loads, so a later PermissionConfig.setInstance does not reach
     * these checks.
     */
    private static final PermissionConfig config = PermissionConfig.companion.obtain();

    private static final List<PermissionType> defaultPermissions = CollectionsKt.listOf(new PermissionType[]{
            PermissionType.USAGESTATUS,
            PermissionType.FLOATING,
            PermissionType.BATTERY,
            PermissionType.NOTIFICATION,
            PermissionType.LOCKER});

    private PermissionChecker() {
    }

    public final Map<PermissionType, Boolean> getPermissionStatus(Context ctx, List<? extends PermissionType> permissions) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");

        HashMap status = new HashMap();
        int i = 0;
        if (permissions != null) {
            for (int size = permissions.size(); i < size; ++i) {
                PermissionType it = (PermissionType) permissions.get(i);
                // Cases 1 to 5 depend on PermissionType's declaration order, so reordering the
                // enum changes the mapping. ALL has ordinal 0 and no case, so requesting it adds
                // nothing. A repeated type overwrites its own key.
                switch (it.ordinal()) {
                    case 1:
                        status.put(PermissionType.USAGESTATUS, isUsageStatusGranted(ctx));
                        break;
                    case 2:
                        status.put(PermissionType.FLOATING, isFloatingGranted(ctx));
                        break;
                    case 3:
                        status.put(PermissionType.BATTERY, isBatteryGranted(ctx));
                        break;
                    case 4:
                        status.put(PermissionType.NOTIFICATION, isNotificationGranted(ctx));
                        break;
                    case 5:
                        status.put(PermissionType.LOCKER, isLockerGranted(ctx));
                        break;
                }
            }
        }

        // ALL is only reported when every default permission was checked
        i = permissions != null ? permissions.size() : 0;
        // Only the counts are compared. For example, a list of five USAGESTATUS entries yields one
        // status entry plus ALL, while a null list counts as 0 and gets no ALL.
        if (i == defaultPermissions.size()) {
            boolean isAllGranted = true;
            Iterator entries = status.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                if (!(boolean) (Boolean) entry.getValue()) {
                    isAllGranted = false;
                }
            }
            status.put(PermissionType.ALL, isAllGranted);
        }

        // The cache holds only the types checked in this call. Entries from earlier calls for
        // types not requested now are dropped.
        permissionCache.clear();
        permissionCache.putAll(status);
        permissionCache.remove(PermissionType.ALL);
        return (Map) status;
    }

    /**
     * The default permission list, ALL included.
     */
    public final Map<PermissionType, Boolean> getPermissionStatus(Context ctx) {
        // Mask 2 makes the helper replace the null list with the five defaults.
        return getPermissionStatus(this, ctx, null, 2, null);
    }

    // Falls back to the default permission list when bit 2 of the mask is set
    public static Map getPermissionStatus(PermissionChecker checker, Context ctx, List permissions, int mask, Object marker) {
        // Without bit 2, the given list is kept. A null list then yields an empty map and an empty
        // cache.
        if ((mask & 2) != 0) {
            permissions = defaultPermissions;
        }

        return checker.getPermissionStatus(ctx, permissions);
    }

    public final boolean isUsageStatusGranted(Context ctx) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        // A hidden usage-stats prompt counts as granted; otherwise usage access is asked for.
        return !config.isUsageStatsPermissionShown() || PermissionUtils.instance.hasUsageAccess(ctx);
    }

    public final boolean isFloatingGranted(Context ctx) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        return !config.isFloatingPermissionShown() || account.login.PermissionChecker.hasOverlayPermission(ctx);
    }

    public final boolean isBatteryGranted(Context ctx) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        // Below API 23 (Marshmallow), battery counts as granted without reading the config.
        if (!isMarshmallowOrLater()) {
            return true;
        } else {
            return !config.isBatteryPermissionShown() || PermissionUtils.instance.isIgnoringBatteryOptimizations(ctx);
        }
    }

    public final boolean isNotificationGranted(Context ctx) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        return !config.isNotificationPermissionShown() || account.login.PermissionChecker.hasNotificationListener(ctx);
    }

    public final boolean isLockerGranted(Context ctx) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");

        // The locker check passes the permission name "DISPLAY_LOCKER" to the helper.
        return !config.isLockPermissionShown() || account.login.PermissionChecker.hasPermission(ctx, "DISPLAY_LOCKER");
    }

    public final boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
