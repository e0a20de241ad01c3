package account.login;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the foreground activity through UsageStatsManager's events and tells its listeners
 * when it changes. UsageChecker calls checkForeground while it runs.
 */
public class PackageMonitor {

    public interface Listener {
        /**
         * component is the activity now in the foreground; screenOn is the screen state then.
         */
        void onComponentChanged(ComponentName component, boolean screenOn);
    }

    private static volatile PackageMonitor instance;

    private final Context context;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean screenOn = true;
    private ComponentName current;
    private long lastQueryTime;

    private PackageMonitor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PackageMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (PackageMonitor.class) {
                if (instance == null) {
                    instance = new PackageMonitor(context);
                }
            }
        }
        return instance;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void setScreenState(boolean screenOn) {
        this.screenOn = screenOn;
    }

    /**
     * Reads the usage events since the last check (the last minute on the first one); the latest
     * move to the foreground is reported when it differs from the one before. Nothing is read
     * while the screen is off.
     */
    public synchronized void checkForeground() {
        if (!screenOn) {
            return;
        }
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long begin = lastQueryTime > 0 ? lastQueryTime : now - 60 * 1000L;
        UsageEvents events = manager.queryEvents(begin, now);
        lastQueryTime = now;
        ComponentName latest = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND && event.getPackageName() != null) {
                latest = new ComponentName(event.getPackageName(), event.getClassName() != null ? event.getClassName() : "");
            }
        }
        if (latest != null && !latest.equals(current)) {
            current = latest;
            for (Listener listener : listeners) {
                listener.onComponentChanged(latest, screenOn);
            }
        }
    }
}
