/*
 * Tests push start-up. Application onCreate starts PushSdk, which posts the messages found in
 * PushMessageManager's inbox file and logs the shown message through analytics. A start with a
 * negative app id posts nothing. PushSdk keeps its started flag and config in static fields, so
 * setup clears them by reflection, drops the manager's receiver and writes a one-message inbox
 * before each test.
 */
package com.peltevio.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.valtelio.launcher.app.LauncherApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class PushSdkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetPush() throws Exception {
        // The Application has started push already: undo that, static state outlives each test.
        Field started = PushSdk.class.getDeclaredField("started");
        started.setAccessible(true);
        ((AtomicBoolean) started.get(null)).set(false);
        Field config = PushSdk.class.getDeclaredField("config");
        config.setAccessible(true);
        // Config is cleared as well, so getConfig afterwards reflects only this test's start.
        config.set(null, null);
        PushMessageManager.getInstance().receiver = null;
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), PushMessageManager.INBOX_FILE))) {
            // The inbox holds one message, with id m1, type 5 and showType 2.
            w.write("[{\"id\":\"m1\",\"type\":5,\"showType\":2,\"title\":\"Hello\",\"content\":\"World\"}]");
        }
    }

    private List<Notification> posted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    @Test
    public void applicationStartPostsInboxMessage() {
        // The Application starts push with the settings of global.prop.
        ((LauncherApplication) app).onCreate();

        List<Notification> notifications = posted();
        assertEquals(1, notifications.size());
        assertEquals("Hello", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("World", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The app id comes from the configuration the Application read at start.
        assertEquals(1001, PushSdk.getConfig().getAppId());
        // the shown message is logged through the holder's analytics
        assertTrue(org.alex.analytics.a.events().stream().anyMatch(e -> e.eventId == 67244405
                && "m1".equals(e.params.getString("trigger_s"))));
    }

    @Test
    public void invalidConfigStartsNothing() {
        // An app id of -1 makes start post nothing, yet getConfig still returns the settings that
        // were passed in.
        PushSdk.start(7, -1, 1, "key");

        assertTrue(posted().isEmpty());
        assertEquals(-1, PushSdk.getConfig().getAppId());
    }
}
