/*
 * Checks and requests special Android access: usage access, battery-optimization exemption,
 * default dialer, settings writes, overlays and notification listening. Request and open methods
 * build a settings Intent, add NEW_TASK when the context is not an Activity, and start it; check
 * methods query system services or secure settings. The instance methods are reached through the
 * single instance field, while the later checks are static.
 */
package account.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

/**
 * 权限工具类，权限管理
 *
 */
public final class PermissionUtils {

    public static final PermissionUtils instance = new PermissionUtils();
    private static final boolean debug = false;

    private PermissionUtils() {
    }

    /**
     * 请求开启usage access权限
     *
     * @throws IllegalStateException 该机型不支持该权限
     */
    public final void requestUsageAccess(Context ctx) throws IllegalStateException {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        // Checks first that some activity handles the usage-access settings action, so callers get
        // IllegalStateException instead of an ActivityNotFoundException from startActivity.
        if (!isUsageAccessSupported(ctx)) {
            throw new IllegalStateException("此机型不支持该权限");
        }
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (!(ctx instanceof Activity)) {
            // Starting an activity from a non-Activity context such as an Application requires
            // NEW_TASK, otherwise startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * 判断是否已经开启usage access权限
     */
    public final boolean hasUsageAccess(Context ctx) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        return com.lib.usage.UsageAccessChecker.hasUsageAccess(ctx);
    }

    /**
     * 判断是否支持usage access权限开启跳转
     */
    public final boolean isUsageAccessSupported(Context ctx) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        PackageManager pm = ctx.getPackageManager();
        Intrinsics.checkExpressionValueIsNotNull(pm, "ctx.packageManager");
        // MATCH_DEFAULT_ONLY limits the query to activities that would respond to a plain
        // startActivity of this action.
        return pm.queryIntentActivities(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * android 6.0以上判断应用是否处于省电模式
     *
     * @return true:不会被系统优化，android 6.0以下返回false
     */
    public final boolean isIgnoringBatteryOptimizations(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");

        boolean isIgnoring = false;

        // Below Android 6.0 there is no battery-optimization exemption API, so false is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            return isIgnoring;
        }
        Object service = context.getSystemService(Context.POWER_SERVICE);
        // A service that is missing or is not a PowerManager becomes null, which leaves the result
        // false.
        PowerManager powerManager = (PowerManager) (!(service instanceof PowerManager) ? null : service);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return isIgnoring;
    }

    /**
     * android 6.0以上请求应用不会被系统考虑杀死的权限
     */
    public final void requestIgnoreBatteryOptimizations(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The package: URI names this app, so the system dialog asks about exempting it.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            String str = "requestIgnoreBatteryOptimizations failed.";
            if (debug) {
                Log.e("PermissionUtils", str, e);
            }
        }
    }

    /**
     * 打开手机的高耗电设置界面
     */
    public final void openHighPowerSettings(Context ctx) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Intent intent = new Intent("android.intent.action.MAIN");
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addCategory("android.intent.category.LAUNCHER");
        // Targets the Settings high-power activity directly; the leading dot expands to the
        // com.android.settings package, and with no catch a missing activity throws
        // ActivityNotFoundException.
        intent.setComponent(ComponentName.unflattenFromString("com.android.settings/.Settings$HighPowerApplicationsActivity"));
        ctx.startActivity(intent);
    }

    /**
     * 打开电池优化列表
     */
    public final void openBatteryOptimizationSettings(Context ctx) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public static boolean isDefaultDialer(Context ctx) {
        TelecomManager telecom = (TelecomManager) ctx.getSystemService(Context.TELECOM_SERVICE);
        // Calling equals on this app's package name keeps a null default dialer from throwing and
        // simply yields false.
        return telecom != null && ctx.getPackageName().equals(telecom.getDefaultDialerPackage());
    }

    public static boolean canWriteSettings(Context ctx) {
        // Before Android 6.0 this returns true without asking the system.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(ctx);
    }

    public static boolean canDrawOverlays(Context ctx) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(ctx);
    }

    /**
     * True when one of this app's notification listeners is in the system's enabled list.
     */
    public static boolean isNotificationListenerEnabled(Context ctx) {
        String listeners = Settings.Secure.getString(ctx.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(listeners)) {
            return false;
        }
        // The setting holds flattened component names joined by colons, e.g.
        // "a.b/.Listener:c.d/.Other"; malformed entries unflatten to null and are skipped, and
        // only the package is compared.
        for (String name : listeners.split(":")) {
            ComponentName component = ComponentName.unflattenFromString(name);
            if (component != null && ctx.getPackageName().equals(component.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
