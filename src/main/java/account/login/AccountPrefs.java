package account.login;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The account SDK's own values: the login extras, key, token and register flag it keeps, the last
 * cr sent, and the signing content saved per request URL.
 */
public class AccountPrefs {
    private static final AccountPrefs instance = new AccountPrefs();

    public static AccountPrefs getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("account_prefs", Context.MODE_PRIVATE);
    }

    public void setCr(String cr) {
        prefs().edit().putString("cr", cr).apply();
    }

    /**
     * Saves the form of a picture upload under its URL, so the cookie of that request can be
     * signed over it (see getCookie).
     */
    public void savePicResponse(String url, String body) {
        prefs().edit().putString("cookie_" + url, body).apply();
    }

    public String getCookie(String url) {
        return prefs().getString("cookie_" + url, null);
    }

    public void removeCookie(String url) {
        prefs().edit().remove("cookie_" + url).apply();
    }

    /**
     * The extras (a JSON object of strings), or null when none are kept.
     */
    public Map<String, String> getExtras() {
        String value = prefs().getString("extras", null);
        if (value == null) {
            return null;
        }
        Map<String, String> extras = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(value);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extras.put(key, json.optString(key));
            }
        } catch (Exception e) {
            return null;
        }
        return extras;
    }

    public String getEncryptKey() {
        return prefs().getString("encrypt_key", null);
    }

    public String getToken() {
        return prefs().getString("token", null);
    }

    public boolean isRegister() {
        return prefs().getBoolean("register", false);
    }
}
