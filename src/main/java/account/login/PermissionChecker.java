package account.login;

import android.Manifest;
import android.content.Context;

import com.pribetix.lib.autoexe.PermissionDetector;

/**
 * 权限状态检查
 *
 */

public class PermissionChecker {
    /**
     * Each call creates a new detector. The result is returned unchanged.
     */
    public static boolean hasOverlayPermission(Context context) {
        PermissionDetector detector = new PermissionDetector(context);
        boolean isGranted = detector.isPermissionGranted(Manifest.permission.SYSTEM_ALERT_WINDOW);
        if (!isGranted) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean hasNotificationListener(Context context) {
        PermissionDetector detector = new PermissionDetector(context);
        // Passes a plain key string rather than a Manifest permission constant.
        boolean isGranted = detector.isPermissionGranted("NOTIFICATION_LISTENER");
        if (!isGranted) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * permission is passed to the detector as given.
     */
    public static boolean hasPermission(Context context, String permission) {
        PermissionDetector detector = new PermissionDetector(context);
        boolean isGranted = detector.isPermissionGranted(permission);
        if (!isGranted) {
            return false;
        } else {
            return true;
        }
    }
}
