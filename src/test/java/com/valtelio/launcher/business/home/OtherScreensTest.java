/*
 * Robolectric tests that reset shared app state in setUp and then drive the real MainActivity from
 * its home screen. setUp empties the floating pet singleton, points the app at the stub server,
 * hides the gift box and grants the overlay permission. Most tests seed shadow system services,
 * preferences or the update file first, and only then call open(), so that the screens read that
 * state when they start. The helpers click with a real-time pause for the click throttle, drain
 * the main looper, look up shown fragments in the nav host, and poll conditions or repository
 * callbacks. The adapter tests build one holder, bind it to several positions in turn and check
 * that each bind resets what the last one set.
 */
package com.valtelio.launcher.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import account.login.ActionBookAdapter;
import account.login.AppPrefs;
import account.login.FunctionRepo;
import account.login.FunctionsCallback;
import account.login.GlobalProp;
import account.login.NavActionsKt;
import account.login.ShortcutEntranceAdapter;
import account.login.ShortcutEntry;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.apusapps.genius.R;
import com.nox.h;
import com.valtelio.commonui.activity.LauncherWebActivity;
import com.valtelio.launcher.business.MainActivity;
import com.valtelio.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The screens reached from the home screen of the real MainActivity: permission list, unlock
 * dialog, action book, shortcut slots, mine and terms.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * Robolectric gives each test a fresh Application, so this field is the same context the
     * activity under test uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by open(); nav(), home() and shown() read it, so every test that touches screens
     * calls open() first.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // the floating pet is a process-wide singleton: each test shows a fresh one
        java.lang.reflect.Field instance = account.login.ElfManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The target is null because the field is static; this leaves the manager with no cached
        // instance.
        instance.set(null, null);
        // This has to come before open() so that requests made by the started screens reach the
        // stub server.
        GlobalProp.setBaseUrl(StubServer.start());
        StubServer.reset();
        AppPrefs.hideGiftBox();
        // Overlay permission is granted for every test, which is why the permission list hides its
        // overlay row and the next test needs only three grants for "all granted".
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        // Removes the file offerUpdate writes, so a later test's start sees no update on offer;
        // deleting a file that is absent only returns false.
        new File(app.getFilesDir(), h.UPDATE_FILE).delete();
    }

    @Test
    public void permissionListShowsTheMissingOnesAndARowOpensItsPage() {
        // Registers a settings activity for the usage-access action with the DEFAULT category,
        // which implicit startActivity resolution requires, so the row's intent has somewhere to
        // go.
        ComponentName page = new ComponentName("com.android.settings", "com.android.settings.UsageAccess");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);
        IntentFilter filter = new IntentFilter(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(page, filter);
        // With usage stats set to IGNORED, usage access counts as missing, so its row and its hint
        // title appear.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        open();

        View list = clickAndShow(home(), R.id.iv_home_permission_decoration, PermissionListFragment.class);
        // overlay granted, lock display needs no grant on a stock ROM
        assertEquals(View.VISIBLE, list.findViewById(R.id.pref_usage_stats).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.pref_floating_overlay).getVisibility());
        // Battery exemption and the notification listener are not granted in this test, so both of
        // their rows stay visible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.pref_battery_opt).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.pref_notification).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.pref_lock).getVisibility());
        assertEquals(app.getString(R.string.permission_prompt_title_usage_stats),
                ((TextView) list.findViewById(R.id.permission_hint_title)).getText().toString());

        // The tap starts the settings page for usage access. The switch then reads as checked even
        // though the app-ops mode has not changed.
        click(list, R.id.pref_usage_stats);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(((com.valtelio.commonui.views.SettingItemPreference) list.findViewById(R.id.pref_usage_stats)).getSwitch().isChecked());
    }

    @Test
    public void allGrantedShowsTheUnlockDialogWhoseImageOpensTheActionBook() {
        // Grants the three remaining permissions: usage stats, battery exemption, and the
        // notification listener written into the secure setting under the app's component name.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.valtelio.launcher.remind.notify.NotificationService");
        open();

        // With nothing missing, the home-to-permission-list action ends on the unlock dialog
        // instead of the list, as the next assertion checks.
        NavActionsKt.goAction(nav(), R.id.action_HomeFragment_to_PermissionListFragment);
        idle();
        assertEquals(R.id.PermissionUnlockDialogFragment, nav().getCurrentDestination().getId());

        click(shown(PermissionUnlockDialogFragment.class).requireView(), R.id.iv_permission_unlock_shining);
        assertEquals(R.id.ActionBookFragment, nav().getCurrentDestination().getId());
        // One pop lands back on home, which shows that the dialog is not kept on the back stack
        // under the action book.
        nav().popBackStack();
        assertEquals(R.id.HomeFragment, nav().getCurrentDestination().getId());

        // any other tap goes back home
        NavActionsKt.goAction(nav(), R.id.action_HomeFragment_to_PermissionListFragment);
        idle();
        click(shown(PermissionUnlockDialogFragment.class).requireView(), R.id.tv_permission_unlock_known);
        assertEquals(R.id.HomeFragment, nav().getCurrentDestination().getId());
    }

    @Test
    public void aRecycledActionBookTileShowsTheStateOfItsNewEntry() {
        ShortcutEntry unusedThirdParty = new ShortcutEntry(1, "Scan", "", "", "com.tencent.mm", 1, "t1", "", false);
        unusedThirdParty.setChecked(true);
        ShortcutEntry usedSystem = new ShortcutEntry(5, "Calendar", "", "", "", 2, "t5", "", true);
        ShortcutEntry alipay = new ShortcutEntry(2, "Pay code", "", "", "com.eg.android.AlipayGphone", 1, "t2", "", false);
        ShortcutEntry wechat = new ShortcutEntry(3, "Ride code", "", "", "com.tencent.mm", 1, "t3", "", false);
        // The four entries are bound by position: 0 is checked, 1 is the system entry, 2 is the
        // Alipay package and 3 is the WeChat package.
        ActionBookAdapter adapter = new ActionBookAdapter(app, new ArrayList<>(Arrays.asList(unusedThirdParty, usedSystem, alipay, wechat)));
        // A single holder of view type 2 is rebound across positions to act like a recycled tile,
        // so every bind must undo whatever the previous bind set.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 2);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.iv_action_book_checked).getVisibility());

        // Position 2 is not checked, so the checked mark that position 0 turned on has to be
        // hidden again.
        adapter.onBindViewHolder(holder, 2);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.iv_action_book_checked).getVisibility());
        adapter.onBindViewHolder(holder, 3);
        ImageView badge = holder.itemView.findViewById(R.id.iv_action_book_alipay);
        // the WeChat mark, an orange disc, not Alipay's blue one
        assertEquals(0xFFFF9500, ((GradientDrawable) badge.getDrawable()).getColor().getDefaultColor());

        // A second holder is bound to the WeChat entry as a reference, and the first holder is
        // moved to the system entry.
        RecyclerView.ViewHolder unused = adapter.onCreateViewHolder(new FrameLayout(app), 2);
        adapter.onBindViewHolder(unused, 3);
        adapter.onBindViewHolder(holder, 1);
        // The two tiles must not share a background state, so the background that position 3 left
        // on the first holder must have been replaced.
        assertNotSame(((ImageView) holder.itemView.findViewById(R.id.iv_action_book_img)).getBackground().getConstantState(),
                ((ImageView) unused.itemView.findViewById(R.id.iv_action_book_img)).getBackground().getConstantState());
        // The mask, colour filter, badge and checked mark left over from earlier binds must all be
        // cleared for the system entry.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.iv_action_book_mask).getVisibility());
        assertNull(((ImageView) holder.itemView.findViewById(R.id.iv_action_book_img)).getColorFilter());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.iv_action_book_alipay).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.iv_action_book_checked).getVisibility());

        // a tile tapped while it has no place in the list (a holder the list let go) reports nothing
        List<ShortcutEntry> picked = new ArrayList<>();
        adapter.setResultListener(picked::add);
        // The pause gets past the click throttle, so an empty list means the tap was dropped
        // because the holder was never attached to a list, not because of the throttle.
        pause();
        holder.itemView.performClick();
        assertTrue(picked.isEmpty());
    }

    @Test
    public void aSlotRowRecycledFromBeyondTheFourFixedSlotsShowsAgain() {
        List<ShortcutEntry> rows = new ArrayList<>();
        // Six rows with ids -1 to -6. Every icon is the add drawable's resource id written as a
        // string.
        for (int i = 0; i < 6; i++) {
            rows.add(new ShortcutEntry(-1 - i, "Slot " + i, String.valueOf(R.drawable.icon_shortcut_add), "", "", 0, "t" + i, "", false));
        }
        ShortcutEntranceAdapter adapter = new ShortcutEntranceAdapter(app, rows);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 3);
        // Position 5 lies beyond the fixed slots and is hidden; rebinding the same holder at 2
        // must make it visible again instead of keeping the hidden state.
        adapter.onBindViewHolder(row, 5);
        assertEquals(View.INVISIBLE, row.itemView.getVisibility());
        adapter.onBindViewHolder(row, 2);
        assertEquals(View.VISIBLE, row.itemView.getVisibility());
    }

    @Test
    public void actionBookListsInstalledFunctionsAndATileLeadsToTheSlots() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Only the WeChat package is installed, which is what drops the Alipay function from the
        // book.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // the slots' guide has been seen, so the tile's start leads to the slots themselves
        AppPrefs.clearFirstEnterShortcut();
        open();

        View book = clickAndShow(home(), R.id.iv_home_achievement, ActionBookFragment.class);
        RecyclerView rv = book.findViewById(R.id.rv_action_book);
        // The book loads its list asynchronously, so the test polls until rows arrive and then
        // drains the looper before looking up holders.
        await(() -> rv.getAdapter().getItemCount() > 0);
        idle();
        // header, story tile, the two WeChat functions, header, the three system ones; Alipay's is
        // dropped as that app is not installed
        assertEquals(Arrays.asList("", "", "Scan", "Ride code", "", "Flashlight", "Calendar", "Lock screen"), names(rv));
        assertTrue(((TextView) book.findViewById(R.id.tv_action_hello)).getText().toString().contains(AppPrefs.getPetName()));
        // Position 2 is "Scan", a WeChat function, so its badge must be shown and must carry a
        // drawable.
        ImageView badge = rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_action_book_alipay);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertNotNull(badge.getDrawable());

        // The list's tap also passes the shared click throttle, so the test sleeps past it before
        // tapping.
        pause();
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        View prompt = shown(ShortcutUsePromptDialogFragment.class).requireView();
        assertEquals("Scan", ((TextView) prompt.findViewById(R.id.tv_action_book_use_name)).getText().toString());
        // Because the guide counts as seen, the prompt's start button leads straight to the slots
        // screen.
        prompt.findViewById(R.id.tv_action_book_use_start).performClick();
        idle();
        assertEquals(R.id.ShortcutEntranceFragment, nav().getCurrentDestination().getId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anActionBookTileShowsThePictureTheServerNames() {
        open();
        View book = clickAndShow(home(), R.id.iv_home_achievement, ActionBookFragment.class);
        RecyclerView rv = book.findViewById(R.id.rv_action_book);
        await(() -> rv.getAdapter().getItemCount() > 0);
        idle();
        // two blank rows, Flashlight, then Calendar's tile: pic/calendar_big.png, a #33ccb3 disc
        ImageView tile = rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_action_book_img);
        // The picture loads asynchronously, so the test polls until the tile holds a bitmap whose
        // centre pixel is #33ccb3 with full alpha.
        await(() -> {
            if (!(tile.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap shown = ((BitmapDrawable) tile.getDrawable()).getBitmap();
            return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == 0xFF33CCB3;
        });
    }

    @Test
    public void aDroppedEntryBindsItsSlotOnceAndTheGuideTakesAServerIcon() throws Exception {
        // the first entry, with slot 1 holding a server function: its icon is a URL
        AppPrefs.putBoolean("key_first_enter_shortcut", true);
        // Slot 1 holds server function 4, and the other three slots hold built-in negative ids.
        AppPrefs.setBoundFunctionIds(new int[]{4, -2, -3, -4});
        await(new FunctionRepo()::fetchFunctionList);
        account.login.FunctionDao dao = account.login.AppDatabaseProvider.getDatabase(app).functionDao();
        // The list is fetched and the test waits for function 4 to be stored, so its row exists
        // before the screens read it.
        await(() -> !dao.findByIds(new int[]{4}).isEmpty());
        open();

        View slots = clickAndShow(home(), R.id.iv_home_entrance_shortcut, ShortcutEntranceFragment.class);
        RecyclerView rv = slots.findViewById(R.id.rv_shortcut);
        await(() -> rv.getAdapter() != null);
        idle();
        assertEquals(R.id.ShortcutEntranceGuideFragment, nav().getCurrentDestination().getId());
        View guide = shown(ShortcutEntranceGuideFragment.class).requireView();
        assertEquals("Flashlight", ((TextView) guide.findViewById(R.id.container_shortcut_entrance_hold)
                .findViewById(R.id.tv_shortcut_action_item)).getText().toString());
        // A tap anywhere on the guide closes it and clears the first-enter flag.
        guide.performClick();
        idle();
        assertFalse(AppPrefs.isFirstEnterShortcut());

        // title, four slots, the system group's header, Flashlight, Calendar, Lock screen
        assertEquals("Calendar", names(rv).get(7));
        // Row 7 is Calendar (id 5). Dropping it on row 2, the second slot, replaces -2, which
        // gives {4, 5, -3, -4}.
        drop(rv, 7, 2);
        assertEquals(Arrays.asList(4, 5, -3, -4), ids(AppPrefs.getBoundFunctionIds()));
        // Dropping Calendar again on row 3, the third slot, is refused because it is already
        // bound: the ids stay as they were and a toast shows the repeat prompt.
        drop(rv, 7, 3);
        assertEquals(Arrays.asList(4, 5, -3, -4), ids(AppPrefs.getBoundFunctionIds()));
        assertEquals(app.getString(R.string.shortcut_item_repeat_prompt), ((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.toast_text)).getText().toString());
    }

    @Test
    public void theSlotsOpenWithAnEmptyCatalogue() throws Exception {
        // a backend, under its own path on the stub server, whose catalogue is empty
        StubServer.route("/empty/api/function/list", request -> new JSONObject().put("functions", new JSONArray()));
        GlobalProp.setBaseUrl(StubServer.start() + "/empty");
        AppPrefs.clearFirstEnterShortcut();
        AppPrefs.setBoundFunctionIds(new int[]{-1, -2, -3, -4});
        open();

        View slots = clickAndShow(home(), R.id.iv_home_entrance_shortcut, ShortcutEntranceFragment.class);
        RecyclerView rv = slots.findViewById(R.id.rv_shortcut);
        await(() -> rv.getAdapter() != null);
        // the title and the four built-in slots
        assertEquals(5, rv.getAdapter().getItemCount());
    }

    @Test
    public void mineShowsTimeAndAchievementsCopiesTheWechatIdAndOffersAnUpdate() throws Exception {
        FunctionRepo repo = new FunctionRepo();
        for (int id : new int[]{4, 5}) {
            // Each report is wrapped to match Call's list callback. The Integer answer is passed
            // on as null because await only waits for a reply and ignores the data.
            await(cb -> repo.reportFunctionUsed(id, new FunctionsCallback<Integer>() {
                @Override public void onSuccess(Integer data) { cb.onSuccess(null); }
                @Override public void onError(int code, String msg) { cb.onError(code, msg); }
            }));
        }
        // the table takes the server's "used" marks with the next list
        await(repo::fetchFunctionList);
        account.login.FunctionDao dao = account.login.AppDatabaseProvider.getDatabase(app).functionDao();
        // Waits until both reported functions are marked used in the table, which gives the screen
        // an achievement count of 2.
        await(() -> dao.countUsed() == 2);
        // Offers a version one above the installed one, so the upgrade row has to appear.
        offerUpdate(account.login.AppContextHolder.getVersionCode() + 1);
        open();

        View mine = clickAndShow(home(), R.id.iv_home_mine, MineFragment.class);
        TextView achievements = mine.findViewById(R.id.tv_mine_achievement_num);
        await(() -> achievements.getText().toString().equals(app.getString(R.string.mine_achievement_num, 2)));
        // the shown pet keeps the timer running; the screen refreshes it each minute, so it shows
        // the last full minute or the one before
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        // Whole minutes come from integer division of milliseconds: for example, 185000 ms gives
        // 3.
        long minutes = account.login.CompanionTimer.getInstance().getCompanionTime() / 60_000;
        assertTrue(minutes >= 3);
        String shown = ((TextView) mine.findViewById(R.id.tv_mine_accompany_time)).getText().toString();
        // Passing the shown text as the message puts the actual string in any failure report.
        assertTrue(shown, shown.equals(companionTime(minutes)) || shown.equals(companionTime(minutes - 1)));

        click(mine, R.id.sip_mine_wx);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(GlobalProp.getInstance(app).getWechatNumber(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals(View.VISIBLE, mine.findViewById(R.id.sip_mine_upgrade).getVisibility());
        click(mine, R.id.sip_mine_upgrade);
        // The upgrade tap starts an activity whose data is the download URL written by
        // offerUpdate.
        assertEquals("http://127.0.0.1/genius.apk", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void mineOffersNoUpdateOfTheInstalledVersion() throws Exception {
        // An offer equal to the installed version counts as no update, so the row stays hidden.
        offerUpdate(account.login.AppContextHolder.getVersionCode());
        open();
        View mine = clickAndShow(home(), R.id.iv_home_mine, MineFragment.class);
        assertEquals(View.GONE, mine.findViewById(R.id.sip_mine_upgrade).getVisibility());
    }

    @Test
    public void termsOpenTheWebScreenWithTheTermsUrl() {
        open();
        View mine = clickAndShow(home(), R.id.iv_home_mine, MineFragment.class);
        View terms = clickAndShow(mine, R.id.sip_mine_about, TermsFragment.class);
        assertEquals(app.getString(R.string.terms_version_name, account.login.AppContextHolder.getVersionName()),
                ((TextView) terms.findViewById(R.id.tv_terms_version_name)).getText().toString());

        click(terms, R.id.sip_terms_user);
        Intent web = shadowOf(app).getNextStartedActivity();
        // The user-terms row opens the app's web activity, and the URI it passes in the "uri"
        // extra carries type=9.
        assertEquals(LauncherWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("uri").contains("type=9"));
    }

    // ---- helpers ----

    /** Puts an update of that version in the update source the app checks at each start. */
    private void offerUpdate(int versionCode) throws Exception {
        // The update is written to a file in the app's files directory under the name that h
        // gives, and Files.write replaces any earlier content. Tests call this before open(),
        // since the file is checked at start.
        String update = "{\"versionCode\":" + versionCode + ",\"versionName\":\"9.9\",\"downloadUrl\":\"http://127.0.0.1/genius.apk\"}";
        Files.write(new File(app.getFilesDir(), h.UPDATE_FILE).toPath(), update.getBytes(StandardCharsets.UTF_8));
    }

    private void open() {
        // setup() takes the activity through create, start and resume; idling afterwards runs the
        // startup work it posts.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private NavController nav() {
        // The host is looked up again on every call because each open() builds a new activity.
        return ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container)).getNavController();
    }

    private void idle() {
        // Advances the paused main looper's clock by 600 ms and runs everything that falls due,
        // including posts delayed by up to that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private View home() {
        return shown(HomeFragment.class).requireView();
    }

    private void click(View root, int id) {
        // The pause comes before the tap so that the throttle, which runs on the wall clock, lets
        // the tap through; the idle afterwards runs the navigation it causes.
        pause();
        root.findViewById(id).performClick();
        idle();
    }

    /** Lets the app's shared 500 ms click throttle (on the wall clock) pass. */
    private static void pause() {
        try {
            // 510 ms is the 500 ms throttle plus a margin. A real sleep is needed because idling
            // the looper does not move the wall clock.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            // An interrupt is turned into a test failure rather than cutting the wait short
            // without notice.
            throw new AssertionError(e);
        }
    }

    private View clickAndShow(View root, int id, Class<? extends Fragment> screen) {
        click(root, id);
        return shown(screen).requireView();
    }

    private <T extends Fragment> T shown(Class<T> type) {
        // Returns the first child fragment of the given type, or fails naming the type when the
        // nav host shows none.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** The names the screen's adapter binds, offscreen rows included. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        // The slots adapter exposes its items, so their names are read directly without binding
        // any views.
        if (rv.getAdapter() instanceof account.login.ShortcutEntranceAdapter) {
            for (ShortcutEntry e : ((account.login.ShortcutEntranceAdapter) rv.getAdapter()).getItems()) {
                names.add(e.getName());
            }
            return names;
        }
        RecyclerView.Adapter adapter = rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates and binds a fresh holder for each position, so rows that are off screen
            // count as well. Rows without a name view, such as headers and the story tile, give
            // "".
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(R.id.tv_action_book_name);
            names.add(name != null ? name.getText().toString() : "");
        }
        return names;
    }

    private String companionTime(long minutes) {
        // Follows the screen's formats: 45 minutes gives the minute string, 120 gives the hour
        // string with 2, and 125 gives the hour-and-minute string with 2 and 5.
        if (minutes < 60) {
            return app.getString(R.string.mine_accompany_minute_time, minutes);
        }
        return minutes % 60 == 0 ? app.getString(R.string.mine_accompany_hour_time, minutes / 60)
                : app.getString(R.string.mine_accompany_hour_minute_time, minutes / 60, minutes % 60);
    }

    /**
     * Boxes the ids so that assertEquals can compare them with a List.
     */
    private static List<Integer> ids(int[] ids) {
        List<Integer> list = new ArrayList<>();
        for (int id : ids) {
            list.add(id);
        }
        return list;
    }

    /** Drags the holder at {@code from} onto {@code to} through the screen's ItemTouchHelper callback. */
    private void drop(RecyclerView rv, int from, int to) throws Exception {
        // Reads the private dragCallback from the shown slots fragment, so a drag can be replayed
        // without any touch events.
        Field field = ShortcutEntranceFragment.class.getDeclaredField("dragCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(shown(ShortcutEntranceFragment.class));
        // Both positions must have laid-out holders, since they are passed to onMoved as the
        // dragged and target holders.
        callback.onMoved(rv, rv.findViewHolderForAdapterPosition(from), from, rv.findViewHolderForAdapterPosition(to), to, 0, 0);
        // Reports the idle action state that ItemTouchHelper sends when a drag is released, which
        // ends the drag.
        callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        idle();
    }

    private void await(BooleanSupplier condition) {
        // Up to 250 rounds of 20 ms looper time plus 20 ms of real sleep, about 5 s of wall time,
        // give background threads time to finish and their posted results time to run.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A condition that never becomes true fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The shape of a FunctionRepo call that takes a list callback. Method references such as
     * repo::fetchFunctionList fit it, and single-argument lambdas select this await overload over
     * the BooleanSupplier one.
     */
    private interface Call {
        void run(FunctionsCallback<List<ShortcutEntry>> callback);
    }

    /** Runs a FunctionRepo call and waits for its answer on the main looper. */
    private void await(Call call) throws InterruptedException {
        // The latch counts down on success and on error alike, so a failing call also ends the
        // wait; the assertion only checks that some answer arrived.
        CountDownLatch done = new CountDownLatch(1);
        call.run(new FunctionsCallback<List<ShortcutEntry>>() {
            @Override public void onSuccess(List<ShortcutEntry> data) { done.countDown(); }
            @Override public void onError(int code, String msg) { done.countDown(); }
        });
        for (int i = 0; i < 250 && done.getCount() > 0; i++) {
            // Each round drains the main looper, where the answer is posted, then waits up to 20
            // ms of real time; 250 rounds bound the wait at about 5 s.
            shadowOf(Looper.getMainLooper()).idle();
            done.await(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, done.getCount());
    }
}
