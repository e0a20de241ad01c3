/*
 * Tests PermissionChecker.isPermissionGranted for two kinds of feature. The overlay,
 * notification-listener and default-dialer features follow system state set through Robolectric
 * shadows. The auto-start and lock-display features read as granted on a stock build, but on the
 * manufacturer set through ShadowBuild they fall back to values stored in a grant-history
 * preferences file. An unknown feature name is reported as not granted.
 */
package com.pribetix.lib.autoexe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telecom.TelecomManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PermissionChecker checker = new PermissionChecker(app);

    @Test
    public void platformChecksFollowTheSystemState() {
        assertFalse(checker.isPermissionGranted("android.permission.SYSTEM_ALERT_WINDOW"));
        assertFalse(checker.isPermissionGranted("NOTIFICATION_LISTENER"));
        assertFalse(checker.isPermissionGranted("CHANGE_DEFAULT_DIALER"));

        ShadowSettings.setCanDrawOverlays(true);
        // The listener setting is a colon-separated list of component names with this app's entry
        // second, so the check must look past the first entry.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "other.app/.Listener:" + app.getPackageName() + "/.Listener");
        // Making this app the default dialer is what grants CHANGE_DEFAULT_DIALER.
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(app.getPackageName());

        assertTrue(checker.isPermissionGranted("android.permission.SYSTEM_ALERT_WINDOW"));
        assertTrue(checker.isPermissionGranted("NOTIFICATION_LISTENER"));
        assertTrue(checker.isPermissionGranted("CHANGE_DEFAULT_DIALER"));
        assertFalse(checker.isPermissionGranted("UNKNOWN_FEATURE"));
    }

    @Test
    public void stockRomNeedsNoAutoStartOrLockDisplayGrant() {
        assertTrue(checker.isPermissionGranted("AUTO_START"));
        assertTrue(checker.isPermissionGranted("DISPLAY_LOCKER"));
    }

    @Test
    public void huaweiLockDisplayFallsBackToTheGrantHistory() {
        ShadowBuild.setManufacturer("HUAWEI");
        assertFalse(checker.isPermissionGranted("DISPLAY_LOCKER"));
        assertFalse(checker.isPermissionGranted("AUTO_START"));

        app.getSharedPreferences("org.auto.permission.history", 0).edit()
                .putInt("DISPLAY_LOCKER", 1).putInt("AUTO_START", -1).commit();
        assertTrue(checker.isPermissionGranted("DISPLAY_LOCKER"));
        assertTrue(checker.isPermissionGranted("AUTO_START"));
    }
}
