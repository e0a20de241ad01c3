/*
 * Loads a key=value file from the app's assets into a Properties table when constructed, then
 * answers string and int lookups from that table. load() fills a fresh table and swaps it in only
 * at the end, so lookups never see a half-filled one. The volatile field lets other threads see
 * the swap. A read failure leaves an empty table, so every getter falls back to null or its
 * default.
 */
package account.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads a .prop (key=value) config file shipped in the app's assets.
 */
public class PrefsReader {
    protected final Context context;
    private final String fileName;
    private final String charset;
    private final boolean debug;
    private volatile Properties props = new Properties();

    public PrefsReader(Context context, String fileName, String charset, boolean debug) {
        this.context = context;
        this.fileName = fileName;
        this.charset = charset;
        this.debug = debug;
        load();
    }

    /**
     * (Re)reads the file; a missing or unreadable file leaves every key unset.
     */
    protected void load() {
        Properties p = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            p.load(new InputStreamReader(in, charset));
        } catch (Exception e) {
            if (debug) {
                Log.w("PrefsReader", "cannot read " + fileName, e);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Assigned even after a failure, so a failed reload drops keys that were loaded before.
        props = p;
    }

    public String getString(String key) {
        return props.getProperty(key);
    }

    public String getString(String key, String def) {
        String value = props.getProperty(key);
        // An empty value counts as missing: "name=" returns def.
        return TextUtils.isEmpty(value) ? def : value;
    }

    public int getInt(String key, int def) {
        try {
            // A missing key gives null and trim throws, which lands in the catch just like a
            // non-number: " 42 " gives 42, "4x" gives def.
            return Integer.parseInt(props.getProperty(key).trim());
        } catch (Exception e) {
            return def;
        }
    }
}
