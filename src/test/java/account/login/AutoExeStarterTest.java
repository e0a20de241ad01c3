/*
 * Robolectric tests of AutoExeStarter. For a permission that has a rule, it opens the settings
 * page that rule names, with the package URI and task flags. Without a rule, it falls back to the
 * app-details page and starts exactly one activity.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoExeStarterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a fake settings activity whose filter matches the action with a "package" data
     * URI, so the shadow package manager can resolve the intent.
     */
    private void addSettingsPage(String cls, String action) {
        ComponentName page = new ComponentName("com.android.settings", cls);
        IntentFilter filter = new IntentFilter(action);
        filter.addDataScheme("package");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(page, filter);
    }

    @Test
    public void overlayPermissionOpensThePageTheAssetRulesName() {
        addSettingsPage("com.android.settings.Overlay", Settings.ACTION_MANAGE_OVERLAY_PERMISSION);

        // This permission name has a rule in the assets that points at the overlay-permission
        // page.
        AutoExeStarter.launchAutoExe(app, "android.permission.SYSTEM_ALERT_WINDOW");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.getAction());
        assertEquals("package:" + app.getPackageName(), started.getDataString());
        // The mask checks that these three flags are set and ignores any other flags on the
        // intent.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
        assertEquals(flags, started.getFlags() & flags);
    }

    @Test
    public void withoutARuleTheAppDetailsPageOpens() {
        addSettingsPage("com.android.settings.AppDetails", Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        // "DISPLAY_LOCKER" has no rule, so the app-details page is used instead.
        AutoExeStarter.launchAutoExe(app, "DISPLAY_LOCKER");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // Only one activity is started; there is no second attempt.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }
}
