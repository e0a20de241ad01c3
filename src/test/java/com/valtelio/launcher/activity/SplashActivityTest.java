/*
 * Walks the first-run flow of SplashActivity under Robolectric. Agreeing in the dialog stores
 * consent and asks for permissions with request code 1; once those are answered, the flow moves to
 * TimeMachineActivity and from there to MainActivity. Disagreeing finishes without starting
 * anything. A later launch, with consent and the jumpMain flag already stored, skips the dialog
 * and goes straight to MainActivity. Before each test, AppPrefs' static preferences field is
 * cleared by reflection.
 */
package com.valtelio.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.apusapps.genius.R;
import com.valtelio.commonui.activity.LauncherWebActivity;
import com.valtelio.launcher.business.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import account.login.AppPrefs;
import account.login.SpHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshPrefs() throws Exception {
        // AppPrefs keeps the preferences of the first Application it saw; each test has its own.
        java.lang.reflect.Field prefs = AppPrefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    /**
     * Moves the main looper two seconds of fake time forward so delayed starts can fire, then pops
     * the latest started activity, or null if there is none.
     */
    private Intent next() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchAgreeLeadsThroughTimeMachineToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement_title);
        assertEquals(app.getString(R.string.welcome_text, app.getString(R.string.launcher_app_name)), title.getText().toString());

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        assertTrue(AppPrefs.isUserLicenseAgreed());
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request but never answers it, so the result is fed
        // back by hand with empty arrays.
        splash.onRequestPermissionsResult(1, new String[0], new int[0]);
        Intent timeMachine = next();
        assertEquals(TimeMachineActivity.class.getName(), timeMachine.getComponent().getClassName());
        // This jumpMain flag in l_base_sp is the value laterLaunchGoesStraightToMain stores to
        // skip ahead.
        assertTrue(SpHelper.getBoolean(app, "l_base_sp", "jumpMain", false));
        assertTrue(splash.isFinishing());

        // TimeMachineActivity is built from the very intent the splash started, so any extras that
        // intent carries reach it.
        TimeMachineActivity first = Robolectric.buildActivity(TimeMachineActivity.class, timeMachine).setup().get();
        first.findViewById(R.id.btn_time_machine_start).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void privacyLinkOpensTheWebPage() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement);
        // The agreement text holds clickable spans; index 1 is the privacy link, whose page
        // address must contain type=7.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[1].onClick(text);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("uri").contains("type=7"));
    }

    @Test
    public void firstLaunchDisagreeFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(!AppPrefs.isUserLicenseAgreed());
        // next() idles two seconds first, so even a delayed start would show up here.
        assertNull(next());
    }

    @Test
    public void laterLaunchGoesStraightToMain() {
        AppPrefs.setUserLicenseAgreed();
        // With both values stored, the splash shows no dialog.
        SpHelper.putBoolean(app, "l_base_sp", "jumpMain", true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }
}
