// Stand-in for the usage library's com.lib.usage.UsageAccessChecker (not served): the usage-access
// grant read from AppOpsManager, as the library does.
package com.lib.usage;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public final class UsageAccessChecker {
    private UsageAccessChecker() {
    }

    public static boolean hasUsageAccess(Context ctx) {
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return ctx.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
