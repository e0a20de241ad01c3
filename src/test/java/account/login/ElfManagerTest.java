/*
 * Drives ElfManager on Robolectric's paused main looper. The elf is shown as an overlay window.
 * Each test reads the views the window manager holds, sends touch events to them and advances the
 * clock so timed steps run. setUp resets the singleton and the screen flag by reflection, points
 * GlobalProp at the stub server and empties the function table. Menus, usage reports and database
 * rows therefore start empty in every test. Helpers build taps and drags from the window's layout
 * params, pick menu items by their ShortcutEntry tag and read the playing scene through private
 * fields.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.apusapps.genius.R;
import com.valtelio.launcher.business.MainActivity;
import com.valtelio.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ElfManagerTest {
    private Application app;
    private FunctionDao dao;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Makes Settings.canDrawOverlays report true, so the manager sees the overlay permission
        // as granted.
        ShadowSettings.setCanDrawOverlays(true);
        // the manager is a process-wide singleton: each test starts a fresh one
        Field instance = ElfManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // and with the screen on, which a test that turns it off leaves behind
        Field screenOn = ElfManager.class.getDeclaredField("screenOn");
        screenOn.setAccessible(true);
        screenOn.set(null, true);
        // StubServer.start returns its base URL; reset clears the requests recorded so far, so
        // lastRequest only sees this test's calls.
        GlobalProp.setBaseUrl(StubServer.start());
        StubServer.reset();
        dao = AppDatabaseProvider.getDatabase(app).functionDao();
        // With the table empty, the only rows the menu can show are the ones a test inserts.
        dao.deleteAll(dao.getAll());
    }

    @Test
    public void getInstanceShowsTheOverlayWithTheBoundFunctionsInTheMenu() throws Exception {
        dao.insertAll(Arrays.asList(new ShortcutEntry(5, "Calendar", "icon", "pic", "", 2, "genius://calendar", "", false)));
        // The ids are given as comma-separated text. Their order -1, 5, 9, -3 is the menu order
        // the check below expects, less the id with no row.
        AppPrefs.setBoundFunctionIds("-1,5,9,-3");

        ElfManager.Companion.getInstance(app);
        // Advances the main looper 1 s so the posted work that shows the elf has run before
        // windows are read.
        idle(1_000);
        View elf = windows().get(0);
        // The elf is added as an application overlay, not as a window of an activity.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params(elf).type);

        // The 500 ms that follows lets the posted work that opens the menu run before its items
        // are read.
        tap(elf);
        idle(500);
        // id 9 has no row and is skipped; the negative ids are the built-ins
        assertEquals(Arrays.asList("飞行模式", "Calendar", "手电筒"), menuNames());
    }

    @Test
    public void menuTapLaunchesTheTargetAndMarksItUsed() throws Exception {
        dao.insertAll(Arrays.asList(new ShortcutEntry(5, "Calendar", "icon", "pic", "", 2, "genius://calendar", "", false)));
        AppPrefs.setBoundFunctionIds("5");
        ElfManager.Companion.getInstance(app);
        idle(1_000);
        View elf = windows().get(0);
        tap(elf);
        idle(500);

        // Menu items are the window children tagged with a ShortcutEntry; with one bound id there
        // is one item.
        View item = menuItems().get(0);
        // a single item is laid out on the arc, not on the elf centre
        float centreX = params(elf).x + params(elf).width / 2f;
        // The item's own centre, translation plus half its width, must sit more than 10 px from
        // the elf's centre x.
        assertTrue(Math.abs(item.getTranslationX() + item.getWidth() / 2f - centreX) > 10);
        // The click starts the target's activity at once. Marking the row used and reporting it to
        // the server finish later, so the checks below poll.
        item.performClick();

        assertNotNull(shadowOf(app).getNextStartedActivity());
        // awaitTrue polls for up to 10 s, since the used flag is written off the main thread.
        FunctionRepoTest.awaitTrue(() -> dao.findByIds(new int[]{5}).get(0).isUsed());
        // The stub keeps the last request body per path; its functionId must match the clicked
        // row's id.
        assertEquals(5, StubServer.lastRequest("/api/function/used").getInt("functionId"));
    }

    @Test
    public void aBuiltInsFirstUseIsReportedUnderItsCatalogueRow() throws Exception {
        dao.insertAll(Arrays.asList(new ShortcutEntry(4, "Flashlight", "icon", "pic", "", 2, "genius://flashlight", "", false)));
        // Only the built-in id -3 is bound, yet the used flag and the report below land on
        // catalogue row 4.
        AppPrefs.setBoundFunctionIds("-3");
        ElfManager.Companion.getInstance(app);
        idle(1_000);
        tap(windows().get(0));
        idle(500);

        menuItems().get(0).performClick();
        FunctionRepoTest.awaitTrue(() -> dao.findByIds(new int[]{4}).get(0).isUsed());
        assertEquals(4, StubServer.lastRequest("/api/function/used").getInt("functionId"));
    }

    @Test
    public void doubleTapOpensTheApp() throws Exception {
        ElfManager.Companion.getInstance(app);
        idle(1_000);
        View elf = windows().get(0);
        tap(elf);
        // The second tap comes 50 ms after the first, which makes it a double tap rather than two
        // single taps.
        idle(50);
        tap(elf);
        // The double tap starts MainActivity and adds no menu window, so only the elf remains.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, windows().size());
    }

    @Test
    public void draggedElfSlidesToTheNearestEdgeAndDocksHalfHidden() throws Exception {
        ElfManager.Companion.getInstance(app);
        idle(1_000);
        View elf = windows().get(0);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // The press starts at three quarters of the elf's width and half its height, the same
        // point tap uses.
        int x = params(elf).x + params(elf).width * 3 / 4;
        int y = params(elf).y + params(elf).height / 2;
        touch(elf, MotionEvent.ACTION_DOWN, x, y);
        // The two moves carry the finger to 20 px short of a full screen width to the right, well
        // past the middle, so the right edge is the nearest.
        touch(elf, MotionEvent.ACTION_MOVE, x + width / 2, y + 40);
        touch(elf, MotionEvent.ACTION_MOVE, x + width - 20, y + 40);
        touch(elf, MotionEvent.ACTION_UP, x + width - 20, y + 40);
        // the slide (moving, 1 s) ends fully on screen at the right edge
        idle(1_500);
        // x = screen width − elf width puts the elf fully on screen against the right edge; for
        // example 1080 − 180 = 900.
        assertEquals(width - params(elf).width, params(elf).x);
        // stay_edge (5 s) and hiding (2.5 s) later it docks with half of it off screen
        idle(9_000);
        // Docked, only half the elf shows: with a 1080 px screen and a 180 px elf, x = 1080 − 90 =
        // 990.
        assertEquals(width - params(elf).width / 2, params(elf).x);
    }

    @Test
    public void companionTimeRunsWhileShownAndScreenOffOrLandscapeHidesTheElf() throws Exception {
        ElfManager manager = ElfManager.Companion.getInstance(app);
        // The timer total is read before any time passes, so the check below measures only what
        // this test adds.
        long before = CompanionTimer.getInstance().getCompanionTime();
        idle(61_000);
        // 61 s of looper time leaves a second's margin over the 60 s the stored total must have
        // grown by.
        assertTrue(AppPrefs.getCompanionTimeMs() >= before + 60_000);

        // The screen-off broadcast removes every window and stops the timer: its value is the same
        // before and after the 5 s idle.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(100);
        assertTrue(windows().isEmpty());
        long stopped = CompanionTimer.getInstance().getCompanionTime();
        idle(5_000);
        assertEquals(stopped, (long) CompanionTimer.getInstance().getCompanionTime());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(100);
        assertEquals(1, windows().size());

        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // onConfigurationChanged is called directly. Landscape removes the elf's window and
        // portrait adds it back.
        manager.onConfigurationChanged(landscape);
        assertTrue(windows().isEmpty());
        landscape.orientation = Configuration.ORIENTATION_PORTRAIT;
        manager.onConfigurationChanged(landscape);
        assertEquals(1, windows().size());
    }

    @Test
    public void panelsShowTheirData() throws Exception {
        ElfManager manager = ElfManager.Companion.getInstance(app);
        idle(1_000);

        // The arguments give the current temperature 25, the high 30 and the low 18, shown as "30°
        // / 18°". The type label comes from WeatherCode.RAIN, not from the "rain" text passed in.
        manager.showWeatherRemind(new WeatherInfo(25, 30, 18, WeatherCode.RAIN, "rain", "good"));
        // Index 0 is the elf, so the panel just shown is index 1.
        View weather = windows().get(1);
        assertEquals("25", text(weather, R.id.temp_current));
        assertEquals("30° / 18°", text(weather, R.id.temp_max_min));
        assertEquals("雨", text(weather, R.id.weather_type));

        manager.showNewsRemind(Arrays.asList(
                new NewsItem(1, "First title", "http://127.0.0.1/a.png", "http://127.0.0.1/1", "src", "t"),
                new NewsItem(2, "Second title", null, "http://127.0.0.1/2", "src", "t")));
        // The news panel replaces the weather panel, so there are still two windows.
        assertEquals(2, windows().size());
        View news = windows().get(1);
        // The 100 ms idle lets the posted work that fills the list items run before their texts
        // are collected.
        idle(100);
        assertEquals(Arrays.asList("First title", "Second title"), texts(news, R.id.news_multi_desc));
        // findViewById returns the first match, the first item. Its click opens that item's link
        // and closes the panel.
        news.findViewById(R.id.news_multi_desc).performClick();
        assertEquals("http://127.0.0.1/1", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(1, windows().size());
        // a single item takes the single layout, whose "more" opens the configured news page
        manager.showNewsRemind(Arrays.asList(new NewsItem(3, "Only title", "http://127.0.0.1/c.png", "http://127.0.0.1/3", "src", "t")));
        View single = windows().get(1);
        assertEquals("Only title", text(single, R.id.news_content_desc));
        Thread.sleep(600); // news clicks go through the app's 500 ms click throttle (wall clock)
        single.findViewById(R.id.news_content_more).performClick();
        assertEquals(GlobalProp.getInstance(app).getNewsMoreUrl(), shadowOf(app).getNextStartedActivity().getDataString());

        long start = 1_700_000_000_000L;
        // 7 is the event id the detail link must end with, and start is the event time in
        // milliseconds.
        manager.showScheduleRemind(new CalendarEvent(7, "Dentist", start));
        View schedule = windows().get(1);
        // The expected text comes from the same TimeFormatter, so the check does not hang on the
        // time zone the test runs in.
        assertEquals(TimeFormatter.instance.format(start), text(schedule, R.id.tv_schedule_time));
        assertEquals("Dentist", text(schedule, R.id.tv_schedule_title));
        schedule.findViewById(R.id.tv_schedule_detail_open).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("/events/7"));

        manager.showLowPowerRemind(15);
        assertEquals("15", text(windows().get(1), R.id.tv_low_power_energy_number));
        // The alarm panel takes the place of the low-power panel as window 1.
        manager.postAlarmPanel();
        assertTrue(windows().get(1) instanceof AlarmView);

        manager.showChargingRemind(40);
        // The shown level changes from 40 to 55 on the panel already shown, without a new window.
        manager.updateChargingLevel(55);
        assertEquals("55", text(windows().get(1), R.id.tv_power_level));
        // Dismissing removes the charging panel and leaves the elf alone.
        manager.dismissChargingRemind(55);
        assertEquals(1, windows().size());
        // the screen going off takes a shown panel away with the elf
        manager.showLowPowerRemind(15);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(100);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void eventCardsPlayTheAnimationConfiguredForTheirEvent() throws Exception {
        ElfManager manager = ElfManager.Companion.getInstance(app);
        // scenes are ignored during the first 10 s
        idle(11_000);
        manager.showNotificationAddCard();
        assertEquals("elf/notification_add.png", playing(manager));
        // Each card is spaced 10 s of looper time from the one before.
        idle(10_000);
        manager.showAppCard("com.tencent.mm");
        // A package with its own entry in the animation config gets its own animation; any other
        // package falls back to "elf/app.png".
        assertEquals("elf/app_wechat.png", playing(manager));
        idle(10_000);
        manager.showAppCard("org.example.other");
        assertEquals("elf/app.png", playing(manager));

        // Adds camera "0" with a flash and turns its torch on.
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", characteristics);
        cameras.setTorchMode("0", true);
        // FlashlightController's cached instance is cleared, so the next use builds it again with
        // the camera added above.
        Field controller = FlashlightController.class.getDeclaredField("sInstance");
        controller.setAccessible(true);
        controller.set(null, null);
        idle(10_000);
        manager.setFlashLightOnVisible(true);
        assertEquals("elf/flash_light.png", playing(manager));
        // the turn-off icon gets its own overlay window and turns the torch off
        assertEquals(2, windows().size());
        // Clicking the turn-off icon window turns the torch off through the camera manager.
        windows().get(1).performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        manager.setFlashLightOnVisible(false);
        assertEquals(1, windows().size());
        // the screen going off takes the icon away with the elf
        manager.setFlashLightOnVisible(true);
        assertEquals(2, windows().size());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(100);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void anElfWhoseDockedSceneHasTheDefaultSizeDocksAtTheLeftEdge() throws Exception {
        String json = new String(app.getAssets().open("elf_ani_cfg.json").readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        AnimationConfig config = AnimationConfig.parser.parse(json);
        // The elf is built on its own, without ElfManager, and takes the scenes of the shipped
        // animation config.
        FloatingElf elf = new FloatingElf(app, null, null, null);
        // every scene of the shipped config is 180 px, so a reference size of 180 asks no resize
        elf.show(new android.graphics.Rect(0, 0, 1080, 2000), config.getAniPath(), config.getStates(), 180, null);
        idle(1_000);
        View window = windows().get(0);
        // x = −width / 2 puts half the window off the left edge; a 180 px window gives x = −90.
        assertEquals(-params(window).width / 2, params(window).x);
    }

    /**
     * Runs every main-looper message that falls due within the given span of looper time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Lists the views now added to the WindowManager through its Robolectric shadow; the tests
     * read index 0 as the elf and index 1 as a panel.
     */
    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    /**
     * Down time and event time are equal, and the event goes straight to the view's
     * dispatchTouchEvent; recycle returns it to the MotionEvent pool.
     */
    private static void touch(View elf, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        elf.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Down and up at the same point with no time between them make a tap, never a drag.
     */
    private static void tap(View elf) {
        int x = params(elf).x + params(elf).width * 3 / 4;
        int y = params(elf).y + params(elf).height / 2;
        touch(elf, MotionEvent.ACTION_DOWN, x, y);
        touch(elf, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Scans only the direct children of each window and keeps those tagged with a ShortcutEntry,
     * in window order and then child order.
     */
    private List<View> menuItems() {
        List<View> items = new ArrayList<>();
        for (View window : windows()) {
            if (window instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) window;
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i).getTag() instanceof ShortcutEntry) {
                        items.add(group.getChildAt(i));
                    }
                }
            }
        }
        return items;
    }

    private List<String> menuNames() {
        List<String> names = new ArrayList<>();
        for (View item : menuItems()) {
            names.add(text(item, R.id.tv_menu_text));
        }
        return names;
    }

    /**
     * Fails with an exception if the id is missing or the view is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    /**
     * Walks the tree depth first and parent first, so texts come out in layout order. Unlike
     * findViewById, it keeps every match, not just the first.
     */
    private static void collect(View view, int id, List<String> out) {
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** The path of the animation the elf plays now. */
    public static String playing(ElfManager manager) throws Exception {
        // Reads ElfManager's private elfView and then FloatingElf's private activeScene, so it
        // depends on those field names.
        Field elfView = ElfManager.class.getDeclaredField("elfView");
        elfView.setAccessible(true);
        Object elf = elfView.get(manager);
        Field activeScene = FloatingElf.class.getDeclaredField("activeScene");
        activeScene.setAccessible(true);
        return ((AnimationConfig.AnimatorState) activeScene.get(elf)).getAnimator().getPath();
    }
}
