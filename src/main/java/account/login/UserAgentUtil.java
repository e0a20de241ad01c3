/*
 * Builds this app's User-Agent from its package info and Build fields; nothing is cached, so each
 * call queries the PackageManager.
 */
package account.login;

import android.content.Context;
import android.os.Build;

public class UserAgentUtil {

    /**
     * "<package>/<versionName> (Linux; Android <release>; <model>)".
     */
    public static String userAgent(Context context) {
        String version = "";
        // Any lookup failure leaves the version empty instead of throwing.
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        return context.getPackageName() + "/" + version + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
