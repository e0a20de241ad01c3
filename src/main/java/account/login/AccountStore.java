package account.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Keeps the signed-in account in the app's preferences.
 */
public class AccountStore {
    private static final String FILE = "account_store";

    /**
     * Reads the account from the "data" object of a login reply (psu and psf fall back to the
     * extras), stores it and returns it; null when the reply has no data.
     */
    public static AccountInfo fromResponse(Context context, JSONObject json, Map<String, String> extras, int accountType) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data == null) {
            return null;
        }
        AccountInfo account = new AccountInfo();
        account.psu = data.optString("psu", extras == null ? null : extras.get("psu"));
        account.psf = extras != null && extras.get("psf") != null ? extras.get("psf") : data.optString("psf", null);
        account.token = data.optString("token", null);
        account.encryptKey = data.optString("key", null);
        account.status = data.optInt("status");
        account.type = accountType;
        prefs(context).edit()
                .putString("psu", account.psu)
                .putString("psf", account.psf)
                .putString("token", account.token)
                .putString("key", account.encryptKey)
                .putInt("status", account.status)
                .putInt("type", account.type)
                .apply();
        return account;
    }

    /**
     * The stored account, or null when none is stored.
     */
    public static AccountInfo getAccount(Context context) {
        SharedPreferences sp = prefs(context);
        if (TextUtils.isEmpty(sp.getString("psu", null))) {
            return null;
        }
        AccountInfo account = new AccountInfo();
        account.psu = sp.getString("psu", null);
        account.psf = sp.getString("psf", null);
        account.token = sp.getString("token", null);
        account.encryptKey = sp.getString("key", null);
        account.status = sp.getInt("status", 0);
        account.type = sp.getInt("type", 0);
        return account;
    }

    public static void logout(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
