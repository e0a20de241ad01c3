/*
 * Exercises PermissionUtils against Robolectric's app-ops and package-manager shadows. Usage
 * access must track the GET_USAGE_STATS app-op mode, and the usage-access settings page may be
 * requested only when an activity resolves for its action. Settings pages started from a
 * non-activity context must carry FLAG_ACTIVITY_NEW_TASK. Each check changes shadow state and then
 * reads back either the method's answer or the intent it started.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void usageAccessFollowsTheAppOp() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_IGNORED must read as no access; hasUsageAccess returns true only after the mode is
        // switched to MODE_ALLOWED for this app's own uid and package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(PermissionUtils.instance.hasUsageAccess(app));
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(PermissionUtils.instance.hasUsageAccess(app));
    }

    @Test
    public void usageAccessPageOpensOnlyWhereTheSystemHasOne() {
        // With nothing registered for the usage-access action, requestUsageAccess is expected to
        // throw IllegalStateException instead of starting an activity.
        try {
            PermissionUtils.instance.requestUsageAccess(app);
            fail("no usage-access page on this device");
        } catch (IllegalStateException expected) {
        }

        // A fake settings activity is registered with a filter that has the DEFAULT category,
        // which implicit startActivity resolution requires.
        ComponentName page = new ComponentName("com.android.settings", "com.android.settings.UsageAccess");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);
        IntentFilter filter = new IntentFilter(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(page, filter);
        assertTrue(PermissionUtils.instance.isUsageAccessSupported(app));
        Activity activity = Robolectric.setupActivity(Activity.class);
        // When called from an activity, the intent is started on that activity, so the activity's
        // shadow records it and the application's does not.
        PermissionUtils.instance.requestUsageAccess(activity);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // from a context that is not an activity the page starts in a new task
        PermissionUtils.instance.requestUsageAccess(app);
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void batteryOptimizationPageStartsInANewTask() {
        // This is called with the application context, so the started intent is read from the
        // application shadow and must have the new-task flag set.
        PermissionUtils.instance.openBatteryOptimizationSettings(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
