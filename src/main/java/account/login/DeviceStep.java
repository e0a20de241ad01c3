/*
 * Routes permission labels to the ROM vendor's own settings screens. Each annotated method starts
 * a fixed activity through IntentStarter, which hands the intent to the mapper on the way.
 * isEnabled reports true only on Xiaomi or Huawei ROMs.
 */
package account.login;

import android.content.Context;
import android.content.Intent;

/**
 * The ROM vendor's permission manager: MIUI's per-app permission editor, EMUI's system manager.
 */
public class DeviceStep extends AnnotatedNavigator {

    @RouteTag(label = "android.permission.SYSTEM_ALERT_WINDOW")
    public void openMiuiOverlay(Context context, Mapper<Intent, Intent> mapper) {
        IntentStarter.launch(context, mapper, miuiPermissionEditor(context));
    }

    @RouteTag(label = "DISPLAY_LOCKER")
    public void openMiuiLockDisplay(Context context, Mapper<Intent, Intent> mapper) {
        IntentStarter.launch(context, mapper, miuiPermissionEditor(context));
    }

    /**
     * The two MIUI labels share one editor screen, but EMUI gets a separate screen for the overlay
     * route and for the lock-display route.
     */
    @RouteTag(label = "android.permission.SYSTEM_ALERT_WINDOW")
    public void openEmuiOverlay(Context context, Mapper<Intent, Intent> mapper) {
        Intent intent = new Intent().setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        IntentStarter.launch(context, mapper, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @RouteTag(label = "DISPLAY_LOCKER")
    public void openEmuiLockDisplay(Context context, Mapper<Intent, Intent> mapper) {
        Intent intent = new Intent().setClassName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
        IntentStarter.launch(context, mapper, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Used by both MIUI routes: it passes this app's package name as extra_pkgname, and NEW_TASK
     * lets the activity start from a non-activity context.
     */
    private static Intent miuiPermissionEditor(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected boolean isEnabled() {
        return RomUtils.isXiaomi() || RomUtils.isHuawei();
    }
}
