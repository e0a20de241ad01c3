/*
 * Drives the notification list end to end under Robolectric. Notifications are handed to
 * NotificationService as if the system had posted them, NotificationActivity lists them, and
 * opening a row goes through NotificationHelper to launch the source app and send the stored
 * content intent. setUp empties every database table before each test, so records never leak from
 * one test to the next. Two tests bind NotificationAdapter rows directly, with no activity, to
 * check icon recycling and the relative time labels.
 */
package com.valtelio.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.text.format.DateUtils;
import android.text.SpannableString;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apusapps.genius.R;
import com.valtelio.launcher.remind.notify.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import account.login.AppDatabaseProvider;
import account.login.NotificationAdapter;
import account.login.NotificationRepository;
import account.login.NotifyData;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /**
     * Package the posted notifications claim to come from; the first test also registers a
     * launcher activity under it.
     */
    private static final String CHAT = "com.example.chat";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // DateUtils reads the framework clock
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Empties every table of the app database, so each test sees only the notifications it
        // posts itself.
        AppDatabaseProvider.getDatabase(app).clearAllTables();
    }

    @Test
    public void aPostedNotificationIsListedAndItsTapOpensTheApp() {
        // the chat app has a launcher activity
        ComponentName chatMain = new ComponentName(CHAT, CHAT + ".Main");
        // Registers the activity with a MAIN/LAUNCHER filter, so the package manager can resolve a
        // launch intent for CHAT when the row is opened.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chatMain);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chatMain, launcher);

        // The content intent carries its own action, so it can be told apart from the plain launch
        // intent when both are read back below.
        Intent conversation = new Intent("com.example.chat.OPEN").setPackage(CHAT);
        PendingIntent content = PendingIntent.getActivity(app, 0, conversation, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(app, "chat")
                .setContentTitle("Anna")
                .setContentText("See you at six")
                .setContentIntent(content)
                .build();
        // The service is created directly and never bound, so only its posting callback runs; id 7
        // is the id openNotification is called with later, and the post time is now.
        new NotificationService().onNotificationPosted(new StatusBarNotification(CHAT, CHAT, 7, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis()));

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_notifications);
        // A RecyclerView has no child rows until it is measured and laid out, so a 1080 by 1920
        // pass is forced before the rows are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Anna", ((TextView) row.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("See you at six", ((TextView) row.findViewById(R.id.notification_text)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.badge_view_notification)).getText().toString());
        // the list marks what it shows as read
        assertTrue(NotificationRepository.getInstance().getNotifications(app).isEmpty());

        row.performClick();
        // Runs whatever the click posted to the main looper before the started activities are read
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        // the app is launched, then its stored content intent is sent (the latest start comes first)
        assertEquals("com.example.chat.OPEN", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(chatMain, shadowOf(app).getNextStartedActivity().getComponent());
        // once the chat app has cancelled its intent, opening the row still opens the app
        content.cancel();
        com.valtelio.launcher.remind.notify.NotificationHelper.Companion.getInstance().openNotification(app, 7);
        assertEquals(chatMain, shadowOf(app).getNextStartedActivity().getComponent());

        activity.findViewById(R.id.iv_notification_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNotificationWithIdZeroAndAStyledTitleIsListed() {
        // Id zero and a SpannableString title are edge cases; the row must still show the plain
        // text "Bob".
        Notification notification = new Notification.Builder(app, "chat").setContentTitle(new SpannableString("Bob")).build();
        new NotificationService().onNotificationPosted(new StatusBarNotification(CHAT, CHAT, 0, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis()));

        RecyclerView list = Robolectric.buildActivity(NotificationActivity.class).setup().get().findViewById(R.id.rv_notifications);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getChildCount());
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.notification_title)).getText().toString());
    }

    @Test
    public void aRecycledRowOfAnItemWithoutIconShowsNoOtherIcon() {
        long now = System.currentTimeMillis();
        NotificationAdapter adapter = new NotificationAdapter(app);
        // Item 1 has a 4 by 4 bitmap icon and item 2 has none; apart from id, key and package, the
        // other fields match.
        adapter.addItems(Arrays.asList(new NotifyData(1, "k1", "t", "x", CHAT, now, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 1),
                new NotifyData(2, "k2", "t", "x", "org.example.mail", now, null, 1)));
        // One holder is bound to both positions in turn, the way RecyclerView reuses rows, so the
        // second bind must clear the icon left by the first.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        ImageView icon = holder.itemView.findViewById(R.id.iv_notification_icon);
        adapter.onBindViewHolder(holder, 0);
        assertNotNull(icon.getDrawable());
        adapter.onBindViewHolder(holder, 1);
        assertNull(icon.getDrawable());
    }

    @Test
    public void aTapOnARowWhoseRecordsAreGoneOpensNothing() {
        // setUp emptied the tables, so no record with id 12345 exists and opening it must start no
        // activity.
        com.valtelio.launcher.remind.notify.NotificationHelper.Companion.getInstance().openNotification(app, 12345);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void relativeTimeLabels() {
        long now = System.currentTimeMillis();
        // Each time falls in one label's range: 20 seconds, 5 minutes and 3 hours ago, two hours
        // before today's midnight, and three days plus one hour ago.
        long[] times = {now - 20_000, now - 5 * DateUtils.MINUTE_IN_MILLIS, now - 3 * DateUtils.HOUR_IN_MILLIS,
                startOfToday() - 2 * DateUtils.HOUR_IN_MILLIS, now - 3 * DateUtils.DAY_IN_MILLIS - DateUtils.HOUR_IN_MILLIS};
        String[] labels = {"Just now", "5 min ago", "3 h ago", "Yesterday", "3 days ago"};
        NotificationAdapter adapter = new NotificationAdapter(app);
        for (int i = 0; i < times.length; i++) {
            // Items are added one call at a time, so the test relies on addItems appending;
            // position i then holds times[i].
            adapter.addItems(Arrays.asList(new NotifyData(i, "k" + i, "t", "x", CHAT, times[i], null, 1)));
        }
        FrameLayout parent = new FrameLayout(app);
        for (int i = 0; i < times.length; i++) {
            // labels of the same day only exist after enough of it has passed
            if (times[i] < startOfToday() && i < 3) {
                continue;
            }
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(labels[i], ((TextView) holder.itemView.findViewById(R.id.notification_time)).getText().toString());
        }
    }

    /**
     * Midnight at the start of the current day in the default time zone, found by zeroing the time
     * fields of a Calendar set to now.
     */
    private static long startOfToday() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
