/*
 * Robolectric tests for AppRemindMonitorService, run against the local StubServer. Battery and
 * power broadcasts are expected to bring up low-power and charging panels as windows. An unlock
 * (ACTION_USER_PRESENT) should show weather at 8:30 and news at 12:30, and at 20:00 it should open
 * NotificationActivity. setUp resets the ElfManager and NewsRepo singletons through reflection,
 * points the base URL at the stub server and zeroes the last-request times. tearDown destroys the
 * service and restores the time zone that at() changes. One window is already present before any
 * panel, so each panel under test is read at index 1.
 */
package com.valtelio.launcher.remind.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.apusapps.genius.R;
import com.valtelio.launcher.activity.NotificationActivity;
import com.valtelio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import account.login.AppDatabaseProvider;
import account.login.AppPrefs;
import account.login.ElfManager;
import account.login.GlobalProp;
import account.login.NewsRepo;
import account.login.NotificationItem;
import account.login.NotificationRepository;
import account.login.RemindServiceStarter;

@RunWith(RobolectricTestRunner.class)
public class AppRemindMonitorServiceTest {

    /**
     * Holds the default zone as it was when the test object was built. at() replaces the JVM-wide
     * default, so tearDown puts this one back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private ServiceController<AppRemindMonitorService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // DateUtils reads the framework clock
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowSettings.setCanDrawOverlays(true);
        Field instance = ElfManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // and a news source that has not yet picked its channel
        Field news = NewsRepo.class.getDeclaredField("instance");
        news.setAccessible(true);
        news.set(null, null);
        GlobalProp.setBaseUrl(StubServer.start());
        // Both last-request times are reset to zero, so values stored by an earlier test do not
        // carry over.
        AppPrefs.setLastWeatherRequestTime(0);
        AppPrefs.setLastNewsRequestTime(0);
        ElfManager.Companion.getInstance(app);
        // Idles one second of main-looper time, so work that ElfManager posted when it was created
        // runs before the test body.
        idle(1_000);
    }

    @After
    public void tearDown() {
        if (service != null) {
            // Destroys the service a test built, if any, before the next test builds its own.
            service.destroy();
        }
        TimeZone.setDefault(zone);
    }

    @Test
    public void theStarterStartsTheServiceWhichListensInTheForeground() {
        // The starter is expected to call startService for AppRemindMonitorService. The recorded
        // intent is then used to create the service.
        RemindServiceStarter.getInstance().startMonitorService(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, AppRemindMonitorService.class), started.getComponent());

        service = Robolectric.buildService(AppRemindMonitorService.class, started).create();
        // create() alone is expected to put the service in the foreground with a notification and
        // to register receivers for each listed action.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        for (String action : new String[]{Intent.ACTION_BATTERY_CHANGED, Intent.ACTION_USER_PRESENT,
                Intent.ACTION_PACKAGE_ADDED, "android.intent.action.PHONE_STATE"}) {
            assertTrue(action, shadowOf(app).hasReceiverForIntent(new Intent(action)));
        }
    }

    @Test
    public void batteryLevelShowsTheLowPowerPanelAndPowerTheChargingOne() {
        service = Robolectric.buildService(AppRemindMonitorService.class).create();
        app.sendBroadcast(battery(50));
        // With scale 100 the level is the percentage. Only the state after the 15% broadcast is
        // checked: the low-power panel at index 1 should show 15.
        app.sendBroadcast(battery(15));
        idle(100);
        assertEquals("15", text(windows().get(1), R.id.tv_low_power_energy_number));

        // Power connected is expected to show the charging panel at index 1, carrying the last
        // level received, 15. Power disconnected then leaves only the one window that was there
        // before.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(100);
        assertEquals("15", text(windows().get(1), R.id.tv_power_level));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle(100);
        assertEquals(1, windows().size());
    }

    @Test
    public void unlockInTheWeatherWindowShowsTheServersWeather() throws Exception {
        // 8:30 local time falls in the weather window.
        at(8, 30);
        service = Robolectric.buildService(AppRemindMonitorService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // The fetch goes over the network off the main thread, so the test polls until the panel
        // window appears.
        awaitTrue(() -> windows().size() == 2);
        // weather.json: 19° at 8 o'clock, 25° the day's top, 12° its low
        assertEquals("19", text(windows().get(1), R.id.temp_current));
        // The line is formatted as day's high, then "° / ", then day's low, then "°".
        assertEquals("25° / 12°", text(windows().get(1), R.id.temp_max_min));
    }

    @Test
    public void unlockInTheNewsWindowShowsTheNews() throws Exception {
        // 12:30 local time falls in the news window.
        at(12, 30);
        service = Robolectric.buildService(AppRemindMonitorService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        awaitTrue(() -> windows().size() == 2);
        View news = windows().get(1);
        TextView first = news.findViewById(R.id.news_multi_desc);
        assertTrue(first.getText().toString().startsWith("Tech story"));
    }

    @Test
    public void unlockOutsideBothWindowsOpensTheNotificationList() throws Exception {
        // 20:00 is outside both windows. The stored notification gives the list something to show.
        at(20, 0);
        storeANotification();
        service = Robolectric.buildService(AppRemindMonitorService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        awaitNotificationList();
    }

    @Test
    public void unlockWithoutNetworkFallsBackAndTheNextUnlockShowsTheNews() throws Exception {
        at(12, 30);
        storeANotification();
        // nothing listens on port 1: the news source can't be reached
        GlobalProp.setBaseUrl("http://127.0.0.1:1");
        service = Robolectric.buildService(AppRemindMonitorService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // With the news source unreachable, the unlock falls back to the notification list.
        awaitNotificationList();

        GlobalProp.setBaseUrl(StubServer.start());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // The second unlock succeeds, so the failed first fetch must not leave NewsRepo unable to
        // pick its channel later.
        awaitTrue(() -> windows().size() == 2);
        assertTrue(text(windows().get(1), R.id.news_multi_desc).startsWith("Tech story"));
    }

    @Test
    public void anArticleWithoutPicturesIsShownByItsTitle() throws Exception {
        at(12, 30);
        // a news source, under its own path on the stub server, whose one article has no pictures
        StubServer.handle("/bare/thanos/channels", exchange -> plain(exchange, "{\"groups\":[{\"channels\":[{\"id\":7,\"name\":\"Tech\"}]}]}"));
        StubServer.handle("/bare/thanos/contents", exchange -> plain(exchange,
                "{\"items\":[{\"kind\":\"article\",\"id\":1,\"title\":\"Words only\",\"url\":\"http://127.0.0.1/1\",\"images\":[]}]}"));
        GlobalProp.setBaseUrl(StubServer.start() + "/bare");
        service = Robolectric.buildService(AppRemindMonitorService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        awaitTrue(() -> windows().size() == 2);
        // An article with no pictures is expected to put its title in news_content_desc.
        assertEquals("Words only", text(windows().get(1), R.id.news_content_desc));
    }

    /**
     * Sends status 200 with the exact UTF-8 byte length, then writes the body. Closing the
     * response stream through try-with-resources ends the exchange.
     */
    private static void plain(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void storeANotification() {
        // Clearing all tables first leaves this item as the only notification stored.
        AppDatabaseProvider.getDatabase(app).clearAllTables();
        NotificationItem item = new NotificationItem();
        item.setId(3);
        item.setTitle("0|com.example.chat|3|null|0");
        item.setContent("Anna");
        item.setUrl("com.example.chat");
        item.setTimestamp(System.currentTimeMillis());
        NotificationRepository.getInstance().insert(app, item);
    }

    private void awaitNotificationList() throws Exception {
        awaitTrue(() -> {
            // peek rather than get, so the started activity stays recorded for later checks.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(NotificationActivity.class.getName());
        });
    }

    // a time zone in which it is now hh:mm
    private static void at(int hour, int minute) {
        // A day is 86,400,000 ms. offset is the UTC offset that turns the current UTC time of day
        // into the wanted time. Anything over 12 h is taken as negative, so the result lies
        // between -12 h and +12 h. Example: at 10:00 UTC with 8:30 wanted, wanted minus now is
        // -1.5 h. floorMod gives 22.5 h, which is over 12 h, so the offset becomes -1.5 h, that is
        // -90 minutes, and the zone is GMT-01:30.
        long day = Duration.ofDays(1).toMillis();
        long wanted = Duration.ofHours(hour).plusMinutes(minute).toMillis();
        long offset = Math.floorMod(wanted - System.currentTimeMillis() % day, day);
        if (offset > day / 2) {
            offset -= day;
        }
        // Dividing by 60,000 truncates toward zero and drops the seconds, so the local time lands
        // within a minute of hh:mm.
        long minutes = offset / 60_000;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
    }

    private static Intent battery(int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Gives up after 10 s of real time. Each round idles 20 ms of looper time and sleeps 20 ms for
     * real, so network work off the main thread can finish and post its result.
     */
    private static void awaitTrue(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
            Thread.sleep(20);
        }
    }

    /**
     * Views that the service and ElfManager added through the window manager, in the order they
     * were added.
     */
    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
