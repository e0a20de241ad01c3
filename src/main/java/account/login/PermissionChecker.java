/*
 * Answers permission questions by building a new library PermissionChecker for each call and
 * returning its verdict for one permission name.
 */
package account.login;

import android.Manifest;
import android.content.Context;


/**
 * 权限状态检查
 *
 */

public class PermissionChecker {
    public static boolean hasOverlayPermission(Context context) {
        com.pribetix.lib.autoexe.PermissionChecker detector = new com.pribetix.lib.autoexe.PermissionChecker(context);
        // Overlay permission is queried under the SYSTEM_ALERT_WINDOW manifest name; the if and
        // else branches return isGranted unchanged.
        boolean isGranted = detector.isPermissionGranted(Manifest.permission.SYSTEM_ALERT_WINDOW);
        if (!isGranted) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean hasNotificationListener(Context context) {
        com.pribetix.lib.autoexe.PermissionChecker detector = new com.pribetix.lib.autoexe.PermissionChecker(context);
        // Notification listener access is passed as the plain string NOTIFICATION_LISTENER rather
        // than as a Manifest constant.
        boolean isGranted = detector.isPermissionGranted("NOTIFICATION_LISTENER");
        if (!isGranted) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        com.pribetix.lib.autoexe.PermissionChecker detector = new com.pribetix.lib.autoexe.PermissionChecker(context);
        boolean isGranted = detector.isPermissionGranted(permission);
        if (!isGranted) {
            return false;
        } else {
            return true;
        }
    }
}
