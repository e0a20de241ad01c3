/*
 * Tests FunctionRepo against the stub HTTP server. It covers fetching the function list, which
 * also syncs the local table in the background. It also covers falling back to stored rows when
 * ApiClient sees no network, and reporting a function's use. setUp points GlobalProp at the stub
 * and empties the table; tearDown brings the network back, so an offline test does not carry over.
 * Outcome and awaitTrue turn the asynchronous callbacks into values to assert on, pumping the main
 * looper while they wait.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.valtelio.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FunctionRepoTest {

    private FunctionDao dao;

    @Before
    public void setUp() throws Exception {
        GlobalProp.setBaseUrl(StubServer.start());
        StubServer.reset();
        dao = AppDatabaseProvider.getDatabase(RuntimeEnvironment.getApplication()).functionDao();
        dao.deleteAll(dao.getAll());
    }

    @After
    public void tearDown() throws Exception {
        setOnline(true);
    }

    @Test
    public void fetchParsesTheListAndSyncsTheTable() throws Exception {
        // Row 99 is not in the server's list, so the sync below must delete it.
        dao.insertAll(Arrays.asList(entry(99, false)));

        Outcome<List<ShortcutEntry>> outcome = new Outcome<>();
        new FunctionRepo().fetchFunctionList(outcome);
        List<ShortcutEntry> list = outcome.await();

        // The stub serves six functions, "Scan" first.
        assertEquals(6, list.size());
        ShortcutEntry first = list.get(0);
        assertEquals("Scan", first.getName());
        assertEquals("com.tencent.mm", first.getType());
        assertEquals(1, first.getGroup());
        // The icon URL begins with the stub's base URL plus "/pic/", so icon addresses follow the
        // configured base URL.
        assertTrue(first.getIconUrl().startsWith(StubServer.baseUrl() + "/pic/"));
        // the background sync adds the fresh rows and deletes the one the server no longer has
        awaitTrue(() -> dao.getAll().size() == 6 && dao.findByIds(new int[]{99}).isEmpty());
        assertEquals("genius://flashlight", dao.findByIds(new int[]{4}).get(0).getTarget());
    }

    @Test
    public void offlineFallsBackToTheStoredRows() throws Exception {
        // With no active network, ApiClient cannot reach the stub.
        setOnline(false);

        Outcome<List<ShortcutEntry>> empty = new Outcome<>();
        new FunctionRepo().fetchFunctionList(empty);
        empty.await();
        // Offline with an empty table, the call ends in onError with code −992, and await returns
        // null.
        assertEquals(-992, empty.code);

        // The same offline call, with a row now stored, succeeds with that row; its used flag
        // stays as stored, so countUsed is 1.
        dao.insertAll(Arrays.asList(entry(7, true)));
        Outcome<List<ShortcutEntry>> stored = new Outcome<>();
        new FunctionRepo().fetchFunctionList(stored);
        List<ShortcutEntry> list = stored.await();
        assertEquals(1, list.size());
        assertEquals(7, list.get(0).getId());
        assertEquals(1, dao.countUsed());
    }

    @Test
    public void reportUsedIsRecordedByTheServer() throws Exception {
        Outcome<Integer> used = new Outcome<>();
        new FunctionRepo().reportFunctionUsed(3, used);
        // The stub replies 1 for a function id it knows.
        assertEquals(Integer.valueOf(1), used.await());
        // the request carries the client info the Application registers, then the call's own field
        JSONObject sent = StubServer.lastRequest("/api/function/used");
        assertEquals(3, sent.getInt("functionId"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sent.getJSONObject("host").getString("packageName"));

        Outcome<Integer> unknown = new Outcome<>();
        new FunctionRepo().reportFunctionUsed(12345, unknown);
        // An id the stub does not know gives 0, still through onSuccess rather than onError.
        assertEquals(Integer.valueOf(0), unknown.await());

        Outcome<List<ShortcutEntry>> outcome = new Outcome<>();
        new FunctionRepo().fetchFunctionList(outcome);
        // The stub remembers the report within this test, so only id 3 comes back as used; setUp's
        // reset clears it for the next test.
        for (ShortcutEntry e : outcome.await()) {
            assertEquals(e.getId() == 3, e.isUsed());
        }
    }

    private static ShortcutEntry entry(int id, boolean used) {
        return new ShortcutEntry(id, "name" + id, "icon", "pic", "", 2, "genius://homescreen", null, used);
    }

    // ApiClient checks the network on the context it took when it was loaded
    private static void setOnline(boolean online) throws Exception {
        // Reads ApiClient's static context field by reflection.
        Field field = ApiClient.class.getDeclaredField("context");
        field.setAccessible(true);
        Context context = (Context) field.get(null);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a connected Wi-Fi network as the active one when online, or no active network at
        // all when not.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Polls every 20 ms against a 10 s wall-clock deadline, failing with "timed out". Each round
     * idles the main looper so callbacks posted there by background work can run. ElfManagerTest
     * uses it too.
     */
    static void awaitTrue(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * A FunctionsCallback (or ApiClient callback) that remembers what it got.
     */
    static class Outcome<T> implements FunctionsCallback<T>, ApiClient.ResultCallback<T> {
        /**
         * The callbacks may arrive on another thread, so these fields are atomic or volatile. data
         * is set before the volatile done flag, so a waiter that sees done also sees data.
         */
        final AtomicReference<T> data = new AtomicReference<>();
        volatile boolean done;
        volatile int code;
        volatile String msg;

        @Override
        public void onSuccess(T result) {
            data.set(result);
            done = true;
        }

        @Override
        public void onError(int code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }

        /**
         * On the error path data is never set, so await returns null and the caller reads code and
         * msg.
         */
        T await() throws Exception {
            awaitTrue(() -> done);
            return data.get();
        }
    }
}
