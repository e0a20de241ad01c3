/*
 * Exercises the app database that AppDatabaseProvider hands out. FunctionDao queries run on the
 * function table, and NotifyData rows are stored with a Bitmap icon through recordDao. The last
 * test checks that two overlapping first calls to getDatabase yield one instance. The provider
 * holds the database in a static field, so tests clear or tag their own rows before checking them.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.valtelio.launcher.room.db.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void functionTableQueries() {
        FunctionDao dao = AppDatabaseProvider.getDatabase(RuntimeEnvironment.getApplication()).functionDao();
        // Empties the function table first, since rows from other tests in the run stay in the
        // shared database.
        dao.deleteAll(dao.getAll());
        dao.insertAll(Arrays.asList(
                new ShortcutEntry(4, "Flashlight", "i", "p", "", 2, "genius://flashlight", null, false),
                new ShortcutEntry(1, "Scan", "i", "p", "com.tencent.mm", 1, "#Intent;end", "b", false)));

        // The rows were inserted as id 4 then id 1, yet id 1 comes first, so getAll returns them
        // sorted by id.
        assertEquals(1, dao.getAll().get(0).getId());
        assertEquals("Flashlight", dao.findByTarget("genius://flashlight").getName());
        // A target with no row gives null rather than an exception.
        assertNull(dao.findByTarget("genius://nothing"));
        // Both rows were inserted with used = false, so the count starts at 0 and updateUsed(4,
        // true) raises it to 1.
        assertEquals(0, dao.countUsed());
        dao.updateUsed(4, true);
        assertEquals(1, dao.countUsed());
        assertEquals(true, dao.findByIds(new int[]{4}).get(0).isUsed());
    }

    @Test
    public void notifyRowsKeepTheirIcon() {
        AppDatabase db = AppDatabaseProvider.getDatabase(RuntimeEnvironment.getApplication());
        // A 6 × 4 bitmap painted red lets the checks below prove the icon survives storage in size
        // and pixels, not just that it is non-null.
        Bitmap icon = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        long now = System.currentTimeMillis();
        // 42 is the value findByType filters on below, kept apart from other notification rows.
        db.recordDao().insertAll(new NotifyData(42, "key", "title", "text", "com.example", now, icon, 0));

        List<NotifyData> rows = db.recordDao().findByType(42);
        assertEquals(1, rows.size());
        assertEquals("title", rows.get(0).getTitle());
        assertEquals(6, rows.get(0).getIcon().getWidth());
        assertEquals(Color.RED, rows.get(0).getIcon().getPixel(0, 0));

        // Deleting the row lets the test find exactly one row again on the next run.
        db.recordDao().deleteAll(rows.get(0));
        assertTrue(db.recordDao().findByType(42).isEmpty());
    }

    @Test
    public void twoFirstCallsAtOnceShareOneDatabase() throws Exception {
        // Reflection clears the provider's static database field, so both calls below must take
        // the path that builds it.
        Field database = AppDatabaseProvider.class.getDeclaredField("database");
        database.setAccessible(true);
        database.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // a context slow to hand out the application, so the second call comes while the first builds
        Context slow = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return app;
            }
        };
        // Two threads let the two getDatabase calls overlap instead of running one after the
        // other.
        ExecutorService pool = Executors.newFixedThreadPool(2);
        Future<AppDatabase> first = pool.submit(() -> AppDatabaseProvider.getDatabase(slow));
        Future<AppDatabase> second = pool.submit(() -> AppDatabaseProvider.getDatabase(slow));
        // assertSame checks identity, so two separately built databases would fail even if they
        // were alike.
        assertSame(first.get(), second.get());
        pool.shutdown();
    }
}
