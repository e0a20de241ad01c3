/*
 * Drives PushDispatcher.dispatch with parsed PushPayload JSON and reads the posted notifications
 * back from the NotificationManager shadow. A picture message fetches its image from a local stub
 * HTTP server, so that test polls until the notification appears. The tap test fires the posted
 * content intent, checks the extras handed to PushActivity, and then checks the view intent that
 * PushActivity starts. The remaining tests pin which type and showType values post a notification
 * and which post nothing.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.peltevio.sdk.ui.ui.PushActivity;
import com.valtelio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;


@RunWith(RobolectricTestRunner.class)
public class PushDispatcherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<Notification> posted() {
        // The main looper is run first so that work the dispatcher queued there can post before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private static PushPayload payload(String json) throws Exception {
        return new PushPayload(json);
    }

    @Test
    public void pictureMessagePostsBigPicture() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8-by-8 PNG gives a real image body, and the stub handler returns its bytes with
        // status 200 and the exact length.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        StubServer.handle("/push/pic.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
        });
        // StubServer.start returns the base URL, so the picture URL points at the handler
        // registered above.
        PushPayload p = payload("{\"type\":1,\"showType\":1,\"title\":\"Pic\",\"content\":\"Look\","
                + "\"pictureUrl\":\"" + StubServer.start() + "/push/pic.png\"}");

        PushDispatcher.dispatch(app, new PushMessage("m2", "{}"), p, "m2", "push");

        List<Notification> notifications = posted();
        // The picture arrives asynchronously, so the list is polled every 25 ms up to 200 times,
        // about five seconds, before exactly one notification is asserted.
        for (int i = 0; i < 200 && notifications.isEmpty(); i++) {
            Thread.sleep(25);
            notifications = posted();
        }
        assertEquals(1, notifications.size());
        assertNotNull(notifications.get(0).extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("Pic", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void tapOpensPushActivityWithExtras() throws Exception {
        PushPayload p = payload("{\"type\":4,\"showType\":2,\"title\":\"Tap\",\"url\":\"https://example.org/n\"}");
        PushDispatcher.dispatch(app, new PushMessage("m3", "{}"), p, "m3", "push");

        // The content intent is sent as a tap would send it, and the launched intent is then read
        // from the application shadow.
        posted().get(0).contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("m3", tap.getStringExtra("extra_id"));
        assertEquals("Tap", tap.getStringExtra("extra_arg1"));
        assertEquals(4, tap.getIntExtra("extra_arg2", 0));
        assertEquals("push", tap.getStringExtra("extra_arg3"));
        assertEquals("m3", ((PushMessage) tap.getParcelableExtra("extra_arg4")).getId());

        // Creating PushActivity with that intent must start an ACTION_VIEW for the payload's url.
        PushActivity activity = Robolectric.buildActivity(PushActivity.class, tap).create().get();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/n", opened.getDataString());
    }

    @Test
    public void messagesOfTypesSevenAndFiveAreBothPosted() throws Exception {
        PushDispatcher.dispatch(app, new PushMessage("m6", "{}"), payload("{\"type\":7,\"showType\":2,\"title\":\"Seven\"}"), "m6", "push");
        PushDispatcher.dispatch(app, new PushMessage("m7", "{}"), payload("{\"type\":5,\"showType\":2,\"title\":\"Five\"}"), "m7", "push");

        // Each message gives one notification, so the count must be two.
        assertEquals(2, posted().size());
    }

    @Test
    public void otherShowTypesPostNothing() throws Exception {
        PushDispatcher.dispatch(app, new PushMessage("m4", "{}"), payload("{\"showType\":3,\"title\":\"A\"}"), "m4", "push");
        PushDispatcher.dispatch(app, new PushMessage("m5", "{}"), payload("{\"showType\":9,\"title\":\"B\"}"), "m5", "push");

        assertTrue(posted().isEmpty());
    }
}
