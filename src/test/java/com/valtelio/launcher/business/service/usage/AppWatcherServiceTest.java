/*
 * Robolectric tests for AppWatcherService. Starting the watcher is expected to succeed only while
 * an activity of the app is started. A running watcher that got a PermissionType in its
 * "permisstionList" extra should launch MainActivity as a new task once that permission is
 * granted. For usage access, it should also pass later foreground events on to ElfManager. The
 * await helper drives the background polling: it advances the Robolectric clock, sleeps so the
 * polling threads can run, and idles the main looper, until a condition holds or 50 rounds pass.
 */
package com.valtelio.launcher.business.service.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import account.login.ElfManager;
import account.login.ElfManagerTest;
import com.valtelio.launcher.business.MainActivity;
import com.valtelio.launcher.business.home.PermissionType;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class AppWatcherServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theWatcherStartsOnlyWhileAnActivityOfTheAppIsStarted() {
        // No activity exists yet, so the start is refused and no service intent is recorded.
        assertFalse(AppWatcherService.startWatcher(app));
        assertNull(shadowOf(app).getNextStartedService());

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // setup() takes the activity through to resumed, so starting is now allowed. The type
        // passed is expected to come back as the intent's serializable extra.
        assertTrue(AppWatcherService.companion.startWatcherWithPermissions(app, PermissionType.FLOATING));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppWatcherService.class.getName(), started.getComponent().getClassName());
        assertEquals(PermissionType.FLOATING, started.getSerializableExtra("permisstionList"));
        // Once the only activity is stopped, starting is refused again.
        activity.stop();
        assertFalse(AppWatcherService.startWatcher(app));
    }

    @Test
    public void mainActivityOpensOnceTheWatchedPermissionIsGranted() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        // Clearing the polling singleton makes this service build a new PermissionPollingManager,
        // so polling state from another test does not carry over.
        PermissionPollingManager.setInstance(null);
        Intent intent = new Intent(app, AppWatcherService.class).putExtra("permisstionList", PermissionType.FLOATING);
        Robolectric.buildService(AppWatcherService.class, intent).create().startCommand(0, 1);
        // A real sleep gives the polling thread time to run a check while overlays are still
        // denied. No activity may start during that time.
        Thread.sleep(300);
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(true);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // A start from a service context needs FLAG_ACTIVITY_NEW_TASK, because a service has no
        // task of its own to put the activity in.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void usageAccessGrantedWhileTheWatcherRunsShowsTheNextForegroundAppsCard() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Resetting the private static instance through reflection makes getInstance build a new
        // ElfManager bound to this test's application.
        Field elf = ElfManager.class.getDeclaredField("instance");
        elf.setAccessible(true);
        elf.set(null, null);
        ElfManager manager = ElfManager.Companion.getInstance(app);
        // the elf plays no card during its first 10 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        PermissionPollingManager.setInstance(null);
        Intent intent = new Intent(app, AppWatcherService.class).putExtra("permisstionList", PermissionType.USAGESTATUS);
        Robolectric.buildService(AppWatcherService.class, intent).create().startCommand(0, 1);

        // Usage access is granted while the watcher polls. The next started activity shows that
        // the watcher saw the grant.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // stamped now: a check that ran before it read up to now, and the next one reads from there
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage("com.tencent.mm").setClass("com.tencent.mm.ui.LauncherUI").setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // The wait ends only when ElfManagerTest.playing reports the asset path expected for the
        // package of the event just added.
        await(() -> "elf/app_wechat.png".equals(ElfManagerTest.playing(manager)));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Runs up to 50 rounds of 200 ms of test clock, 10 s in all. The condition is checked
        // before each round, so a condition that is already true costs no waiting.
        for (int i = 0; i < 50 && !condition.call(); i++) {
            // The polling threads check every 200 ms of the test clock.
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            // The polling threads run off the main looper. The real sleep lets them act on the
            // advanced clock before the main looper is idled to run what they posted.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The test fails here if all 50 rounds passed without the condition holding.
        assertTrue(condition.call());
    }
}
