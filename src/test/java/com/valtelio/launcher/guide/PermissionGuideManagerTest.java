/*
 * Robolectric tests for PermissionGuideManager.show. With overlay permission, it is expected to
 * add a PermissionGuideSheet to the window manager only after the given delay. The sheet is titled
 * for the permission type, and no activity is started. Without overlay permission, it should start
 * PermissionGuideActivity at once as a new task, with the type in the "type" extra.
 */
package com.valtelio.launcher.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.apusapps.genius.R;
import com.valtelio.launcher.business.home.PermissionType;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PermissionGuideManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so getInstance builds a new manager for this test's application.
     */
    @Before
    public void freshManager() {
        // The manager keeps the context of the application it was made with.
        PermissionGuideManager.setInstance(null);
    }

    @Test
    public void withOverlayPermissionTheSheetIsAddedAfterTheDelay() {
        ShadowSettings.setCanDrawOverlays(true);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

        PermissionGuideManager.getInstance().show(PermissionType.FLOATING, 500L);
        // Right after show nothing has been added, because the 500 ms delay has not yet passed on
        // the main looper.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().isEmpty());
        // Advancing the main looper by the full delay runs the posted add, which leaves exactly
        // one view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(1, views.size());
        assertTrue(views.get(0) instanceof PermissionGuideSheet);
        TextView title = views.get(0).findViewById(R.id.permission_guide_title);
        // The sheet's title is the string resource that matches FLOATING.
        assertEquals(app.getString(R.string.guide_open_floating), title.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutOverlayPermissionTheGuideActivityStarts() {
        ShadowSettings.setCanDrawOverlays(false);

        // The looper is never idled here, so the activity must start at once rather than after the
        // delay.
        PermissionGuideManager.getInstance().show(PermissionType.NOTIFICATION, 500L);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PermissionType.NOTIFICATION, started.getSerializableExtra("type"));
        // The start comes from the application context, not an activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
