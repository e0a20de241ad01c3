package com.valtelio.launcher.business.service.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.valtelio.launcher.business.MainActivity;
import com.valtelio.launcher.business.home.PermissionType;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AppWatcherServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theWatcherStartsOnlyWhileAnActivityOfTheAppIsStarted() {
        assertFalse(AppWatcherService.startWatcher(app));
        assertNull(shadowOf(app).getNextStartedService());

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(AppWatcherService.companion.startWatcherWithPermissions(app, PermissionType.FLOATING));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppWatcherService.class.getName(), started.getComponent().getClassName());
        assertEquals(PermissionType.FLOATING, started.getSerializableExtra("permisstionList"));
        activity.stop();
        assertFalse(AppWatcherService.startWatcher(app));
    }

    @Test
    public void mainActivityOpensOnceTheWatchedPermissionIsGranted() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        PermissionPollingManager.setInstance(null);
        Intent intent = new Intent(app, AppWatcherService.class).putExtra("permisstionList", PermissionType.FLOATING);
        Robolectric.buildService(AppWatcherService.class, intent).create().startCommand(0, 1);
        Thread.sleep(300);
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(true);
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            // The polling thread checks every 200 ms of the test clock.
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            Thread.sleep(100);
            started = shadowOf(app).getNextStartedActivity();
        }

        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
