/*
 * Robolectric tests for PermissionChecker. Each test sets overlay, usage-access,
 * battery-optimisation and notification-listener state through the framework and its shadows, then
 * reads getPermissionStatus and the static permission cache. A call with no list is expected to
 * give one entry per PermissionType, with ALL true only when every other type is, and to cache
 * each type except ALL. A call with a list is expected to give and cache only the listed types.
 */
package com.valtelio.launcher.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets each of the four conditions that need a grant. LOCKER needs no setup, so after this
     * call every type, ALL included, is expected to read true.
     */
    private void grantAll() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // The secure setting holds package/class component names of enabled notification
        // listeners. Putting the app's NotificationService component there is what makes
        // NOTIFICATION read as granted.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.valtelio.launcher.remind.notify.NotificationService");
    }

    @Test
    public void statusOfEachTypeAndAllWhenNothingIsGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        Map<PermissionType, Boolean> status = PermissionChecker.instance.getPermissionStatus(app);

        assertEquals(6, status.size());
        assertFalse(status.get(PermissionType.USAGESTATUS));
        assertFalse(status.get(PermissionType.FLOATING));
        assertFalse(status.get(PermissionType.BATTERY));
        assertFalse(status.get(PermissionType.NOTIFICATION));
        // Lock-screen display needs no grant on a stock ROM.
        assertTrue(status.get(PermissionType.LOCKER));
        // ALL is false because at least one of the five real types is false. The cache holds those
        // five but never ALL, so it has size 5 while the returned map has 6.
        assertFalse(status.get(PermissionType.ALL));
        assertFalse(PermissionChecker.getPermissionCache().containsKey(PermissionType.ALL));
        assertEquals(5, PermissionChecker.getPermissionCache().size());
    }

    @Test
    public void allIsGrantedOnceEveryTypeIs() {
        grantAll();
        Map<PermissionType, Boolean> status = PermissionChecker.instance.getPermissionStatus(app);

        for (PermissionType type : PermissionType.values()) {
            assertTrue(type.name(), status.get(type));
        }
    }

    @Test
    public void aShortListGivesOnlyItsTypesWithoutAll() {
        grantAll();
        Map<PermissionType, Boolean> status = PermissionChecker.instance.getPermissionStatus(app, Collections.singletonList(PermissionType.FLOATING));

        assertEquals(Collections.singletonMap(PermissionType.FLOATING, true), status);
        // After a call with a list, the cache is expected to hold exactly the listed type, not the
        // five entries a call with no list would leave.
        assertEquals(Collections.singletonMap(PermissionType.FLOATING, true), PermissionChecker.getPermissionCache());
    }
}
