/*
 * Runs PackageMonitor's foreground check once a second on a background looper thread, through one
 * process-wide instance. start creates the thread when none is alive and posts the poll runnable,
 * which re-posts itself every INTERVAL while running is true. pause clears running and drops
 * queued polls but keeps the thread for reuse. stop also quits the thread and clears the handler,
 * so the next start builds a new one.
 */
package account.login;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Polls PackageMonitor for foreground-app changes once a second on its own thread. pause keeps the
 * thread for a later start; stop ends it.
 */
public class UsageChecker {
    private static final long INTERVAL = 1000L;
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile UsageChecker instance;

    private final Context context;
    private HandlerThread thread;
    private Handler handler;
    private volatile boolean running;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // A poll that was already running when pause cleared the flag ends here and does not
            // re-post.
            if (!running) {
                return;
            }
            PackageMonitor.getInstance(context).checkForeground();
            // Read into a local because stop may null the field from another thread between the
            // check and the post.
            Handler h = handler;
            if (running && h != null) {
                h.postDelayed(this, INTERVAL);
            }
        }
    };

    private UsageChecker(Context context) {
        // Keeps the application context when there is one, so the long-lived instance does not
        // hold an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static UsageChecker getInstance(Context context) {
        if (instance == null) {
            synchronized (UsageChecker.class) {
                if (instance == null) {
                    instance = new UsageChecker(context);
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread("UsageChecker");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        running = true;
        // Removing before posting keeps a repeated start from running two poll chains at once.
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    public synchronized void pause() {
        running = false;
        if (handler != null) {
            handler.removeCallbacks(poll);
        }
    }

    public synchronized void stop() {
        pause();
        if (thread != null) {
            thread.quitSafely();
        }
        thread = null;
        handler = null;
    }
}
