// Stand-in for the ad service's counter store (the ad SDK is not served): ints in a preferences
// file of the app.
package account.login;

import android.content.Context;
import android.content.SharedPreferences;

public class CounterStore {

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("ad_counters", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
