/*
 * Checks three ROM app ops for this app's uid and package by calling AppOpsManager.checkOpNoThrow
 * through reflection. Each public check passes one op code. Any failure reads as not allowed: a
 * null context, a missing method or a non-integer result.
 */
package account.login;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import java.lang.reflect.Method;

/**
 * MIUI keeps its own permissions as extra app ops; reads them through AppOpsManager's
 * checkOpNoThrow(int, int, String).
 */
public class RomPermissions {
    private static final int OP_AUTO_START = 10008;
    private static final int OP_SHOW_WHEN_LOCKED = 10020;
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    public static boolean isLockDisplayAllowed(Context ctx) {
        return checkOp(ctx, OP_SHOW_WHEN_LOCKED);
    }

    public static boolean isAutoStartAllowed(Context ctx) {
        return checkOp(ctx, OP_AUTO_START);
    }

    public static boolean isBackgroundStartAllowed(Context ctx) {
        return checkOp(ctx, OP_BACKGROUND_START_ACTIVITY);
    }

    private static boolean checkOp(Context ctx, int op) {
        if (ctx == null) {
            return false;
        }
        try {
            AppOpsManager manager = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
            // Looked up on each call; if the method is absent or blocked, getMethod throws and the
            // check returns false.
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Object mode = method.invoke(manager, op, Process.myUid(), ctx.getPackageName());
            // Only MODE_ALLOWED counts; every other mode returns false.
            return mode instanceof Integer && (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }
}
