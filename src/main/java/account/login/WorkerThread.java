/*
 * Lazily starts one background HandlerThread and returns its Looper for non-UI work;
 * synchronization ensures that concurrent first calls create only one thread.
 */
package account.login;

import android.os.HandlerThread;
import android.os.Looper;

public class WorkerThread {
    static HandlerThread thread = null;

    public synchronized static Looper getLooper() {
        if (null == thread) {
            thread = new HandlerThread("nonUi");
            thread.start();
        }

        return thread.getLooper();
    }
}
