package account.login;

import android.content.Context;

/**
 * Boolean preferences kept in the SharedPreferences file of the given name.
 */
public class SpHelper {

    public static Boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
