/*
 * Resolves a text or integer setting from an optional preference key. A non-empty applyValue
 * passes the value through a library call whose result replaces it, and the default fills in when
 * nothing else applies.
 */
package account.login;

import android.text.TextUtils;

public class TextResolver {
    public static String resolveText(PrefsReader prefs, String key, String applyValue, String def) {
        String text = def;
        // The read is skipped when prefs is null or key is empty. An empty def uses the
        // one-argument getString instead.
        if (prefs != null && !TextUtils.isEmpty(key)) {
            if (TextUtils.isEmpty(def)) {
                text = prefs.getString(key);
            } else {
                text = prefs.getString(key, def);
            }
        }
        if (!TextUtils.isEmpty(applyValue)) {
            text = org.cloud.library.d.a.a(applyValue, text);
        }
        // Only text falls back to def when the result is empty; resolveInt returns whatever the
        // library call gives.
        if (TextUtils.isEmpty(text)) {
            text = def;
        }
        return text;
    }

    public static int resolveInt(PrefsReader prefs, String key, String applyValue, int def) {
        int value = def;
        if (prefs != null && !TextUtils.isEmpty(key)) {
            value = prefs.getInt(key, def);
        }
        if (!TextUtils.isEmpty(applyValue)) {
            value = org.cloud.library.d.a.a(applyValue, value);
        }
        return value;
    }
}
