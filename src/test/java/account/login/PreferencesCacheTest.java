/*
 * Tests PreferencesCache, which hands out one cached PreferencesFile per file name over a real
 * SharedPreferences supplied by the RealPreferencesProvider passed to initialize. Edits to the
 * cached copy are visible at once but reach the real file only on flush. MODE_MULTI_PROCESS
 * bypasses the cache and returns the real object. Two threads that miss the cache at the same time
 * must end up with one shared instance.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class PreferencesCacheTest {

    @Test
    public void cacheWritesBackOnFlush() {
        Context context = RuntimeEnvironment.getApplication();
        // The provider is the cache's route to the platform file; here it simply delegates to the
        // context.
        PreferencesCache.initialize(Looper.getMainLooper(), new PreferencesCache.RealPreferencesProvider() {
            @Override
            public SharedPreferences getRealSharedPreferences(Context ctx, String name, int mode) {
                return ctx.getSharedPreferences(name, mode);
            }
        });
        SharedPreferences real = context.getSharedPreferences("cached", Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is in the real file before the cache first
        // reads it.
        real.edit().putString("old", "gone").commit();

        PreferencesFile cached = (PreferencesFile) PreferencesCache.getSharedPreferences(context,
                "cached", Context.MODE_PRIVATE);
        assertSame(cached, PreferencesCache.getSharedPreferences(context, "cached", Context.MODE_PRIVATE));
        assertEquals("gone", cached.getString("old", null));

        // After apply, the cached copy shows the new int while the real file still holds the
        // removed key, because writes stay in memory until flush.
        cached.edit().remove("old").putInt("count", 3).putBoolean("on", true).apply();
        assertEquals(3, cached.getInt("count", 0));
        assertTrue(real.contains("old"));

        cached.flush();
        assertFalse(real.contains("old"));
        assertEquals(3, real.getInt("count", 0));
        assertTrue(new PreferencesFile(context, "cached", Context.MODE_PRIVATE).getBoolean("on", false));
        // Multi-process mode is not cached: the call returns the very object the context gives for
        // that name.
        assertSame(real, PreferencesCache.getSharedPreferences(context, "cached", Context.MODE_MULTI_PROCESS));
    }

    @Test
    public void twoThreadsAskingForOneUncachedFileShareIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a slow real file, so both threads miss the cache before either has stored its copy
        PreferencesCache.initialize(Looper.getMainLooper(), (ctx, name, mode) -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return ctx.getSharedPreferences(name, mode);
        });
        ExecutorService pool = Executors.newFixedThreadPool(2);
        Future<SharedPreferences> first = pool.submit(() -> PreferencesCache.getSharedPreferences(context, "raced", Context.MODE_PRIVATE));
        Future<SharedPreferences> second = pool.submit(() -> PreferencesCache.getSharedPreferences(context, "raced", Context.MODE_PRIVATE));
        // assertSame fails if each thread kept the copy it built during its own cache miss.
        assertSame(first.get(), second.get());
        pool.shutdown();
    }
}
