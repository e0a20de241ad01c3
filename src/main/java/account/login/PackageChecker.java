package account.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;

public class PackageChecker {

    private static final HashMap<String, HashMap<String, String>> cache = new HashMap<>();

    /**
     * Returns false for a null context, an empty name, a missing package manager, or any lookup
     * exception, such as a package that is not found.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        if ((context != null) && !TextUtils.isEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return false;
            } else {
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                    if (null != packageInfo) {
                        installed = true;
                    }
                } catch (Exception ignore) {
                }
            }
        }
        return installed;
    }
}
