/*
 * Checks that a foreground-app change recorded in usage stats reaches a PackageMonitor listener
 * only once the screen is reported on. The helper adds a MOVE_TO_FOREGROUND event to the
 * Robolectric usage-stats shadow. The test then sets the monitor's screen state, polls the monitor
 * directly and then through UsageChecker, and waits on a latch for the listener's callback.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class PackageMonitorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void moveToForeground(String pkg, String cls) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The timestamp is set a little in the past, so the event falls before the moment the
        // monitor queries usage stats.
        shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(pkg).setClass(cls).setTimeStamp(System.currentTimeMillis() - 10)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    @Test
    public void aForegroundAppChangeReachesTheListenerWhileTheScreenIsOn() throws Exception {
        // A copy-on-write list and a latch are used because the callback can arrive on a thread
        // other than the test's, which then waits on the latch for up to five seconds.
        List<ComponentName> seen = new CopyOnWriteArrayList<>();
        CountDownLatch changed = new CountDownLatch(1);
        PackageMonitor monitor = PackageMonitor.getInstance(app);
        monitor.addListener((component, screenOn) -> {
            seen.add(component);
            changed.countDown();
        });

        // With the screen reported off, a direct check must not call the listener even though a
        // foreground event exists.
        monitor.setScreenState(false);
        moveToForeground("com.example.mail", "com.example.mail.Inbox");
        monitor.checkForeground();
        assertTrue(seen.isEmpty());

        monitor.setScreenState(true);
        // The checker is stopped again once the latch releases, so its polling ends with the test.
        UsageChecker.getInstance(app).start();
        assertTrue(changed.await(5, TimeUnit.SECONDS));
        UsageChecker.getInstance(app).stop();
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Inbox"), seen.get(0));
    }
}
