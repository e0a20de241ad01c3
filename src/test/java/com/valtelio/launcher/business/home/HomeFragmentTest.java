/*
 * Exercises MainActivity's home screen and the dialogs its navigation graph opens from it, under
 * Robolectric. Each test seeds AppPrefs first. start() then builds the activity, runs the main
 * looper and keeps the NavController, which later clicks and checks read. The current destination
 * decides whether a clicked id is looked up in the activity or in the top dialog fragment. Tests
 * that need the home image call loadScene(). They then drive touches, animation ends and fake time
 * to check the pet, renaming, reminder prompts, feedback flags, permission dialogs and started
 * services.
 */
package com.valtelio.launcher.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.apusapps.genius.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.penfeizhou.animation.FrameAnimationDrawable;
import com.valtelio.launcher.business.MainActivity;
import com.valtelio.launcher.business.service.usage.AppWatcherService;
import com.valtelio.launcher.remind.service.AppRemindMonitorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import account.login.AppPrefs;
import account.login.ScreenUtils;
import account.login.ThrottledClickListener;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can pause and resume the same activity; activity and nav are replaced each
     * time start() runs.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private NavController nav;

    @Before
    public void freshPrefs() throws Exception {
        // AppPrefs keeps the preferences of the first Application it saw; each test has its own.
        Field prefs = AppPrefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    /**
     * Calling it a second time builds a new activity over the same stored preferences, which is
     * how a restart is checked.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(0);
        nav = ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container)).getNavController();
    }

    /**
     * Advances the main looper by ms of fake time and runs every task due by then; idle(0) runs
     * only what is already due.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Draws the scene until its tiles are loaded (the view loads them on draw), so onImageLoaded runs. */
    private void loadScene() throws InterruptedException {
        SubsamplingScaleImageView scene = activity.findViewById(R.id.ssiv_home_scene);
        Canvas canvas = new Canvas(Bitmap.createBitmap(scene.getWidth(), scene.getHeight(), Bitmap.Config.ARGB_8888));
        // Up to 40 rounds: draw, sleep 50 ms of real time so background loading can progress, then
        // run its results posted to the looper. That is roughly two seconds at most before the
        // assertion fails.
        for (int i = 0; i < 40 && !scene.isImageLoaded(); i++) {
            scene.draw(canvas);
            Thread.sleep(50);
            idle(0);
        }
        assertTrue(scene.isImageLoaded());
        // 300 ms more of fake time lets work scheduled after the load run.
        idle(300);
    }

    /** Ends the animation playing on the view, as if its last frame had shown. */
    private void endAnimation(ImageView view) {
        ((FrameAnimationDrawable<?>) view.getDrawable()).onEnd();
        // Runs whatever the end callback posted to the main looper.
        idle(0);
    }

    private void click(int id) throws Exception {
        // The single-click throttle keys on the wall clock; each click here is a fresh one.
        Field last = ThrottledClickListener.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Zeroing the static lastClickTime makes the gap since the last click large every time, so
        // the throttle never drops one of these clicks.
        last.set(null, 0L);
        // On the home destination the id is among the activity's views; on any other destination
        // it is taken from the topmost dialog fragment.
        View view = nav.getCurrentDestination().getId() == R.id.HomeFragment
                ? activity.findViewById(id) : dialogView().findViewById(id);
        view.performClick();
        idle(0);
    }

    private View dialogView() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // The last child of the nav host's fragment manager is taken as the open dialog; the cast
        // fails if that fragment is not a DialogFragment.
        return ((DialogFragment) host.getChildFragmentManager().getFragments().get(host.getChildFragmentManager().getFragments().size() - 1)).requireView();
    }

    private String text(int id) {
        // Reads from the current dialog, so it is only valid while a dialog destination is
        // showing.
        return ((TextView) dialogView().findViewById(id)).getText().toString();
    }

    /**
     * Hides the gift box, marks the pet's self-introduction as shown and grants overlay permission
     * before loading the scene, so tests start with the pet on the home screen.
     */
    private void petScene() throws Exception {
        AppPrefs.hideGiftBox();
        AppPrefs.setPetSelfIntroShown();
        ShadowSettings.setCanDrawOverlays(true);
        start();
        loadScene();
    }

    @Test
    public void homeShowsThePetNameAndRenameChangesIt() throws Exception {
        AppPrefs.setPetName("Momo");
        start();
        assertEquals(R.id.HomeFragment, nav.getCurrentDestination().getId());
        assertEquals("Momo", ((TextView) activity.findViewById(R.id.tv_home_feed)).getText().toString());

        click(R.id.tv_home_feed);
        assertEquals(R.id.RenameFragment, nav.getCurrentDestination().getId());
        EditText name = dialogView().findViewById(R.id.et_rename);
        assertEquals("Momo", name.getText().toString());
        // Spaces around the name are trimmed on confirm: "  Kiki " is stored as "Kiki".
        name.setText("  Kiki ");
        click(R.id.tv_rename_confirm);
        assertEquals("Kiki", AppPrefs.getPetName());
        assertEquals(R.id.HomeFragment, nav.getCurrentDestination().getId());
        assertEquals("Kiki", ((TextView) activity.findViewById(R.id.tv_home_feed)).getText().toString());
    }

    @Test
    public void renameRejectsEmptyAndTooWideNames() throws Exception {
        AppPrefs.setPetName("Momo");
        start();
        click(R.id.tv_home_feed);
        EditText name = dialogView().findViewById(R.id.et_rename);

        // The clear button empties the field; a name made only of spaces then counts as empty
        // after trimming and is refused with a toast.
        click(R.id.iv_rename_clear);
        assertEquals("", name.getText().toString());
        name.setText("   ");
        click(R.id.tv_rename_confirm);
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        // five CJK characters are as wide as ten letters: six are too wide
        name.setText("一二三四五六");
        // The IME done action confirms the same way the button does; here it is refused, so the
        // dialog stays open and the stored name is unchanged.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("名字长度不得多于5个汉字或10个英文", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.RenameFragment, nav.getCurrentDestination().getId());
        assertEquals("Momo", AppPrefs.getPetName());

        // Exactly five CJK characters is the upper bound and is accepted.
        name.setText("一二三四五");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(0);
        assertEquals("一二三四五", AppPrefs.getPetName());
        assertEquals(R.id.HomeFragment, nav.getCurrentDestination().getId());

        click(R.id.tv_home_feed);
        click(R.id.tv_rename_cancel);
        assertEquals(R.id.HomeFragment, nav.getCurrentDestination().getId());
    }

    @Test
    public void reminderButtonsShowTheirPromptsAndAlarmOpensTheAlarmApp() throws Exception {
        AppPrefs.hideGiftBox();
        start();
        // Each row holds the button id, then the expected prompt title, description and
        // open-button text; news and weather show the known text, while calendar and alarm show
        // the setting text.
        int[][] cases = {
                {R.id.iv_home_news, R.string.reminder_prompt_news, R.string.reminder_prompt_news_desc, R.string.reminder_prompt_known},
                {R.id.iv_home_weather, R.string.reminder_prompt_weather, R.string.reminder_prompt_weather_desc, R.string.reminder_prompt_known},
                {R.id.iv_home_calendar, R.string.reminder_prompt_calendar, R.string.reminder_prompt_calendar_desc, R.string.reminder_prompt_setting},
                {R.id.iv_home_alarm, R.string.reminder_prompt_alarm, R.string.reminder_prompt_alarm_desc, R.string.reminder_prompt_setting}};
        for (int[] c : cases) {
            click(c[0]);
            assertEquals(R.id.HomeReminderPromptFragment, nav.getCurrentDestination().getId());
            assertEquals(app.getString(c[1]), text(R.id.tv_home_reminder_name));
            assertEquals(app.getString(c[2]), text(R.id.tv_home_reminder_desc));
            assertEquals(app.getString(c[3]), text(R.id.tv_home_reminder_open));
            // Tapping root_layout closes every prompt except the last one, alarm, which stays open
            // for the open-button check below.
            if (c[0] != R.id.iv_home_alarm) {
                click(R.id.root_layout);
                assertEquals(R.id.HomeFragment, nav.getCurrentDestination().getId());
            }
        }
        click(R.id.tv_home_reminder_open);
        // The alarm prompt's open button starts an activity in the system clock package by
        // explicit class name, and the prompt closes.
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.deskclock.DeskClock", alarm.getComponent().getClassName());
        assertEquals(R.id.HomeFragment, nav.getCurrentDestination().getId());
    }

    @Test
    public void alarmAndWeatherWaitWhileThePermissionPromptShows() throws Exception {
        AppPrefs.hideGiftBox();
        start();
        View prompt = activity.findViewById(R.id.iv_home_permission_prompt);
        // Making the permission prompt visible by hand puts the home screen into its waiting state
        // without any real permission check.
        prompt.setVisibility(View.VISIBLE);
        click(R.id.iv_home_weather);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(app.getString(R.string.permission_prompt_toast), toast.getText().toString());
        // Alarm is held back too and opens no prompt, while news still opens its prompt.
        click(R.id.iv_home_alarm);
        assertEquals(R.id.HomeFragment, nav.getCurrentDestination().getId());
        click(R.id.iv_home_news);
        assertEquals(R.id.HomeReminderPromptFragment, nav.getCurrentDestination().getId());
    }

    @Test
    public void feedbackOpensTheFeedbackPageAndTheBubbleCloses() throws Exception {
        AppPrefs.hideGiftBox();
        start();
        // The feedback entry is made visible by hand so its bubble and button can be clicked.
        activity.findViewById(R.id.iv_home_feedback).setVisibility(View.VISIBLE);
        click(R.id.tv_home_feedback_prompt);
        // Tapping the bubble only marks it as shown and hides it; the first click on the button
        // itself is tracked by a separate flag.
        assertTrue(AppPrefs.isHomeFeedbackPromptShown());
        assertFalse(AppPrefs.isHomeFeedbackFirstClicked());
        assertEquals(View.GONE, activity.findViewById(R.id.view_home_feedback).getVisibility());

        click(R.id.iv_home_feedback);
        assertTrue(AppPrefs.isHomeFeedbackFirstClicked());
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_home_feedback_flag).getVisibility());
    }

    @Test
    public void anUnreadFeedbackReplyFlagsTheFeedbackUntilItIsOpened() throws Exception {
        AppPrefs.hideGiftBox();
        AppPrefs.setHomeFeedbackFirstClicked();
        AppPrefs.setHomeFeedbackPromptShown();
        // One unread entry in the replies file in the app's files directory is enough for the home
        // screen to show the flag on start.
        Files.write(new File(app.getFilesDir(), FeedbackAPI.REPLIES_FILE).toPath(),
                "[{\"text\":\"Thanks, it is mended\",\"read\":false}]".getBytes(StandardCharsets.UTF_8));
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_home_feedback_flag).getVisibility());

        click(R.id.iv_home_feedback_flag);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_home_feedback_flag).getVisibility());
        // the reply was read: the next start shows no flag
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_home_feedback_flag).getVisibility());
    }

    @Test
    public void floatWindowDialogShowsWithoutOverlayPermission() throws Exception {
        AppPrefs.hideGiftBox();
        AppPrefs.setPetSelfIntroShown();
        ShadowSettings.setCanDrawOverlays(false);
        start();
        loadScene();
        assertEquals(R.id.FloatWindowPermissionDialogFragment, nav.getCurrentDestination().getId());
        Intent watcher = null;
        // Drains every started service and keeps the last one that carries the permisstionList
        // extra; its value must be PermissionType.FLOATING.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.hasExtra("permisstionList")) watcher = started;
        }
        assertEquals(PermissionType.FLOATING, watcher.getSerializableExtra("permisstionList"));

        // Registers a settings activity that accepts the overlay-permission action with a package
        // URI, so the open button's intent has an activity to resolve to.
        ComponentName page = new ComponentName("com.android.settings", "com.android.settings.Overlay");
        IntentFilter filter = new IntentFilter(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        filter.addDataScheme("package");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(page, filter);
        click(R.id.tv_float_window_permission_open);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(R.id.HomeFragment, nav.getCurrentDestination().getId());
    }

    @Test
    public void petSleepsAfterTwentySecondsAndATapPlaysAnAnimation() throws Exception {
        petScene();
        assertEquals(R.id.HomeFragment, nav.getCurrentDestination().getId());
        ImageView pet = activity.findViewById(R.id.iv_pet_instance);
        SubsamplingScaleImageView scene = activity.findViewById(R.id.ssiv_home_scene);
        Drawable shake = pet.getDrawable();
        Rect hit = new Rect();
        pet.getHitRect(hit);

        // a drag to the left from the pet is no tap
        tap(scene, hit.centerX(), hit.centerY(), -100);
        assertSame(shake, pet.getDrawable());
        // A move of 1 pixel still counts as a tap and replaces the idle shake drawable with
        // another animation.
        tap(scene, hit.centerX(), hit.centerY(), 1);
        Drawable played = pet.getDrawable();
        assertNotSame(shake, played);
        endAnimation(pet);
        // When that animation ends, the pet switches to yet another drawable.
        assertNotSame(played, pet.getDrawable());

        Drawable again = pet.getDrawable();
        // Twenty seconds of fake time with no touch are enough for the pet to change drawable
        // again.
        idle(20000);
        assertNotSame(again, pet.getDrawable());
    }

    @Test
    public void panningTheSceneKeepsThePetOnItsSpot() throws Exception {
        petScene();
        ImageView pet = activity.findViewById(R.id.iv_pet_instance);
        SubsamplingScaleImageView scene = activity.findViewById(R.id.ssiv_home_scene);
        // a draw applies the scale and centre the scene was given on load
        scene.draw(new Canvas(Bitmap.createBitmap(scene.getWidth(), scene.getHeight(), Bitmap.Config.ARGB_8888)));
        idle(0);
        float before = pet.getTranslationX();
        PointF center = scene.getCenter();

        long now = SystemClock.uptimeMillis();
        // A press at (200, 200), then moves in 10-pixel steps down to x = 100, each 10 ms after
        // the last, then a release: a 100-pixel drag to the left.
        scene.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
        for (int x = 190; x >= 100; x -= 10) {
            scene.dispatchTouchEvent(MotionEvent.obtain(now, now + 200 - x, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        scene.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 200, 0));
        idle(0);
        // the scene moved by some screen pixels, and the pet with it by as many
        float moved = (scene.getCenter().x - center.x) * scene.getScale();
        assertTrue(moved > 10);
        assertEquals(before - moved, pet.getTranslationX(), 1f);
    }

    /**
     * A down and an up with the same timestamp, dx pixels apart horizontally; the looper then runs
     * whatever the touch handling posted.
     */
    private void tap(View scene, float x, float y, float dx) {
        long now = SystemClock.uptimeMillis();
        scene.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        scene.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle(0);
    }

    @Test
    public void openingTheGiftBoxStoresItAndStartsTheServices() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        start();
        loadScene();
        // With the gift box not yet hidden, the pet image view shows the falling box.
        ImageView box = activity.findViewById(R.id.iv_pet_instance);
        // the falling box is centred on the screen
        assertEquals((ScreenUtils.getScreenWidth(app) - box.getLayoutParams().width) / 2f, box.getTranslationX(), 0.5f);
        endAnimation(box);
        assertTrue(AppPrefs.isGiftShaking());
        // coming back to the screen keeps the gift-box state: no permission prompt over it
        controller.pause().resume();
        idle(0);
        assertEquals(View.GONE, activity.findViewById(R.id.group_guide_permission_prompt).getVisibility());
        // Drains the services started so far, so the loop below sees only the ones started by
        // opening the box.
        while (shadowOf(app).getNextStartedService() != null) { }

        // Clicking the shaking box plays its opening animation; once that ends, the box is no
        // longer shown and both services must have been started.
        box.performClick();
        endAnimation(box);
        assertFalse(AppPrefs.isGiftBoxShown());
        boolean remind = false, watcher = false;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            remind |= AppRemindMonitorService.class.getName().equals(started.getComponent().getClassName());
            watcher |= AppWatcherService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(remind && watcher);
    }
}
