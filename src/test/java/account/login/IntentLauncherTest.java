package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.Settings;

import com.valtelio.launcher.activity.NotificationActivity;
import com.valtelio.launcher.feature.lock.LockAdminReceiver;
import com.valtelio.launcher.feature.lock.LockManager;
import com.valtelio.launcher.feature.lock.PermissionRequester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntentLauncherTest {
    private Application app;
    private ShadowPackageManager pm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pm = shadowOf(app.getPackageManager());
    }

    @After
    public void tearDown() {
        DeepLinkNavigator.setSDeepLinkNavigationObject(null);
    }

    private Intent next() {
        // Removes and returns the oldest activity started since the last call, or null if there is
        // none, so each call sees a fresh intent.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent run(String target, IntentLauncher.LaunchResult result) {
        // Only the seventh argument, the target, varies between calls; the other ShortcutEntry
        // fields are constant.
        IntentLauncher.handleAction(app, new ShortcutEntry(1, "n", "", "", "", 0, target, null, false), result);
        return next();
    }

    /**
     * Registers a settings-package activity as able to handle the given intent, so code that looks
     * for a resolver before starting finds one.
     */
    private void resolves(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "com.android.settings.Handler";
        pm.addResolveInfoForIntent(intent, info);
    }

    @Test
    public void intentUriAndHomeScreenTargetsAreStarted() {
        Intent intent = run("#Intent;action=android.intent.action.DIAL;end", null);
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        // Starting an activity from an application context needs FLAG_ACTIVITY_NEW_TASK, and the
        // launcher adds it to parsed intent URIs.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        intent = run("genius://homescreen", null);
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void emptyOrHostlessTargetDoesNothing() {
        assertNull(run("", null));
        assertNull(run("genius:homescreen", null));
    }

    @Test
    public void lockScreenAsksForDeviceAdminAndLocksOnceGranted() {
        // With no active device admin, the lock target first starts PermissionRequester.
        Intent request = run("genius://lockscreen", null);
        assertEquals(PermissionRequester.class.getName(), request.getComponent().getClassName());
        // The requester shows the system device-admin screen and reports the answer.
        final List<String> answers = new ArrayList<>();
        LockManager.getInstance().requestPermission(app, new PermissionRequester.Callback() {
            public void onGranted() { answers.add("granted"); }
            public void onDenied() { answers.add("denied"); }
        });
        // The requester activity is built from the intent that requestPermission just started, so
        // it receives that call's extras.
        ActivityController<PermissionRequester> controller = Robolectric.buildActivity(PermissionRequester.class, next()).setup();
        Intent admin = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
        // Feeding RESULT_OK back for the admin request makes the requester call onGranted.
        shadowOf(controller.get()).receiveResult(admin, Activity.RESULT_OK, null);
        assertEquals("granted", answers.get(0));

        // Once the admin receiver is active, the same target locks the device instead of asking
        // again, and the keyguard check confirms the lock.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, LockAdminReceiver.class));
        run("genius://lockscreen", null);
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void flashlightTargetTogglesTheTorch() {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Camera 0 is registered as having a flash unit.
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", characteristics);
        run("genius://flashlight", null);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // Running the same target twice switches the torch on and then off.
        run("genius://flashlight", null);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void airplaneAndWifiTargetsOpenTheirSettings() {
        // Before any settings activity is registered, the airplanemode target starts nothing.
        assertNull(run("genius://airplanemode", null));
        resolves(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
        resolves(new Intent(Settings.ACTION_WIFI_SETTINGS));
        // Once resolvers are in place, flightmode and wifiswitch open the airplane-mode and Wi-Fi
        // settings screens.
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, run("genius://flightmode", null).getAction());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, run("genius://wifiswitch", null).getAction());
    }

    @Test
    public void calendarEventsAreEditedOrCreated() {
        Intent intent = run("genius://calendar.event.create", null);
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.getData());
        IntentLauncher.openEvent(app, 42);
        intent = next();
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals("content://com.android.calendar/events/42", intent.getDataString());
    }

    @Test
    public void notificationTargetOpensTheListOnlyWhenThereAreNotifications() {
        // With no stored notifications the target starts nothing. After one item is inserted into
        // the repository, it opens NotificationActivity.
        assertNull(run("genius://notification", null));
        NotificationItem item = new NotificationItem();
        item.setId(7);
        item.setTitle("key");
        item.setContent("title");
        item.setSource("text");
        item.setUrl("com.example.chat");
        item.setTimestamp(System.currentTimeMillis());
        item.setStatus(1);
        NotificationRepository.getInstance().insert(app, item);
        Intent intent = run("genius://notification", null);
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void weixinMiniProgramGoesThroughWeChat() throws Exception {
        // The SDK's expected app signature is read by reflection from a private static field, so
        // the package installed below carries that same signature.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        pm.installPackage(weChat);
        // The provider is registered under the authority the SDK queries, so the launch request
        // lands in WeChatProvider.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");

        IntentLauncher.LaunchResult result = new IntentLauncher.LaunchResult();
        IntentLauncher.handleAction(app, new ShortcutEntry(1, "n", "", "", "", 0, "weixin://mnp?appId=gh_123", null, false), result);
        // The appId from the weixin URI is passed to the provider as the mini-program user name,
        // and LaunchResult records type 1 with that id.
        assertEquals("gh_123", WeChatProvider.userName);
        assertEquals(1, result.type);
        assertEquals("gh_123", result.appId);
    }

    @Test
    public void otherSchemesOpenAsViewAndAlipayIsRecorded() {
        IntentLauncher.LaunchResult result = new IntentLauncher.LaunchResult();
        Intent intent = run("alipayqr://platformapi/startapp?appId=2021", result);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("alipayqr", intent.getData().getScheme());
        // For the alipayqr scheme the VIEW intent keeps the original URI, and LaunchResult gets
        // type 2 with the appId query parameter, 2021.
        assertEquals(2, result.type);
        assertEquals("2021", result.appId);
    }

    @Test
    public void alarmAndCalendarOpenTheFirstInstalledListedApp() {
        // checkActivities(true) makes starting an unresolvable intent fail, so only apps
        // registered here can be launched.
        shadowOf(app).checkActivities(true);
        // A clock app and a calendar app from the launcher's lists are installed, and openAlarmApp
        // and the calendar target start them by package.
        pm.addActivityIfNotPresent(new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock"));
        pm.addActivityIfNotPresent(new ComponentName("com.samsung.android.calendar", "com.samsung.android.app.calendar.activity.MainActivity"));
        IntentLauncher.openAlarmApp(app);
        assertEquals("com.android.deskclock", next().getComponent().getPackageName());
        assertEquals("com.samsung.android.calendar", run("genius://calendar", null).getComponent().getPackageName());
    }

    @Test
    public void alarmAndCalendarFallBackWhenNoListedAppIsInstalled() {
        shadowOf(app).checkActivities(true);
        // No listed app is installed here. Only the generic set-alarm intent and a calendar VIEW
        // with type time/epoch resolve, and those are what get started.
        resolves(new Intent(AlarmClock.ACTION_SET_ALARM));
        Intent view = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT);
        resolves(view.setDataAndType(Uri.parse("content://com.android.calendar/"), "time/epoch"));
        IntentLauncher.openAlarmApp(app);
        assertEquals(AlarmClock.ACTION_SET_ALARM, next().getAction());
        IntentLauncher.openCalendarApp(app);
        assertEquals("time/epoch", next().getType());
    }

    @Test
    public void launchPackageStartsAnInstalledAppsLauncher() {
        ComponentName main = new ComponentName("com.example.notes", "com.example.notes.Main");
        // isPackageInstalled goes from false to true once the package has an activity with a
        // MAIN/LAUNCHER filter.
        assertFalse(PackageChecker.isPackageInstalled(app, main.getPackageName()));
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        assertTrue(PackageChecker.isPackageInstalled(app, main.getPackageName()));
        // launchPackage starts the component that the package manager gives as the package's
        // launcher entry.
        IntentLauncher.launchPackage(app, main.getPackageName());
        assertEquals(main, next().getComponent());
    }

    @Test
    public void deepLinkGoesToTheRegisteredHandlerElseView() {
        // With no handler registered, a deep link opens as a plain VIEW intent of that URL.
        DeepLinkNavigator.openDeepLink("https://example.com/a", app, null);
        assertEquals("https://example.com/a", next().getDataString());
        final List<String> handled = new ArrayList<>();
        DeepLinkNavigator.registerHandler(new NavigationHandler() {
            public boolean handleDeepLink(Context context, String deepLink, int fromEntranceId, String dataStr) {
                // List.add returns true, so this handler reports every link as handled and records
                // the link with its data string.
                return handled.add(deepLink + "|" + dataStr);
            }
        });
        assertTrue(DeepLinkNavigator.openDeepLink("genius://news", app, "d"));
        assertEquals("genius://news|d", handled.get(0));
        // A handled link starts no activity of its own.
        assertNull(next());
    }

    /** Stands in for WeChat's provider: records the mini program the SDK asks it to open. */
    public static class WeChatProvider extends ContentProvider {
        static String userName;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The SDK's query puts the mini-program user name in the second selection argument,
            // and only that value is recorded.
            userName = args[1];
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
