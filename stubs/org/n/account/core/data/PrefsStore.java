// Stand-in for the njord account SDK's preference store (org.n.account.core.data.PrefsStore):
// reads a value from the SDK's preferences file.
package org.n.account.core.data;

import android.content.Context;

public class PrefsStore {

    public static String getString(Context context, String key) {
        return context.getSharedPreferences("n_account_prefs", Context.MODE_PRIVATE).getString(key, null);
    }
}
