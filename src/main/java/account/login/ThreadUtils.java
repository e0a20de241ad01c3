/*
 * Checks whether the calling thread's Looper is the main Looper.
 */
package account.login;

import android.os.Looper;

public class ThreadUtils {

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
