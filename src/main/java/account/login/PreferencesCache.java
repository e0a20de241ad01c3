/*
 * Hands out SharedPreferences, reusing one PreferencesFile per name for ordinary modes and going
 * straight to a provider for multi-process mode. The static map is guarded by synchronizing on
 * itself. initialize stores the provider and looper and registers a shutdown hook that flushes
 * every cached file. initialize must run before any multi-process request, because that path calls
 * the provider directly.
 */
package account.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 对preference做缓存
 * MODE_MULTI_PROCESS 模式下不做缓存，直接返回原始的preference
 */
public class PreferencesCache {
    private static Map<String, PreferencesFile> preferenceCache = new HashMap<>();
    private static RealPreferencesProvider provider = null;
    private static Looper mainLooper = null;

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        // Multi-process mode bypasses the cache, so each such call returns whatever the provider
        // gives.
        if ((mode & Context.MODE_MULTI_PROCESS) != 0) {
            return getRealPreferences(context, name, mode);
        } else {
            synchronized (preferenceCache) {
                PreferencesFile file = preferenceCache.get(name);
                if (file != null) {
                    return file;
                }
            }

            // The file is built outside the lock, so two threads may each build one; the one that
            // loses the race returns the cached file and drops its own.
            PreferencesFile file = new PreferencesFile(context, name, mode);

            synchronized (preferenceCache) {
                // A file another thread cached meanwhile wins, so every caller shares one.
                PreferencesFile cached = preferenceCache.get(name);
                if (cached != null) {
                    return cached;
                }
                // The key is the name alone, so a later call with the same name but a different
                // mode gets the first file.
                preferenceCache.put(name, file);
                return file;
            }
        }
    }

    public static void initialize(Looper mainLooper, RealPreferencesProvider provider) {
        PreferencesCache.mainLooper = mainLooper;
        PreferencesCache.provider = provider;

        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                synchronized (preferenceCache) {
                    Iterator<PreferencesFile> iterator = preferenceCache.values().iterator();
                    while (iterator.hasNext()) {
                        PreferencesFile file = iterator.next();
                        file.flush();
                    }
                }
            }
        });
    }

    public static SharedPreferences getRealPreferences(Context context, String name, int mode) {
        return provider.getRealSharedPreferences(context, name, mode);
    }

    public static Looper getLooper() {
        // Falls back to the main looper when initialize was never called or was given null.
        if (mainLooper == null) {
            mainLooper = Looper.getMainLooper();
        }
        return mainLooper;
    }

    public interface RealPreferencesProvider {
        SharedPreferences getRealSharedPreferences(Context context, String name, int mode);
    }
}
