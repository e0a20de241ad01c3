/*
 * Lazily creates one shared AccountConfig that reads "a_global.prop" as UTF-8 through PrefsReader.
 * It exposes the service host, falling back to AccountCore's default host, and the hobbies value.
 */
package account.login;

import android.content.Context;

import org.n.account.core.AccountCore;

public class AccountConfig extends PrefsReader {

    private static AccountConfig instance;

    /**
     * Double-checked creation: only the first caller's application context and the debug flag at
     * that moment are used. Later calls ignore their context.
     */
    public static AccountConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountConfig.class) {
                if (instance == null) {
                    instance = new AccountConfig(
                            context.getApplicationContext(),
                            AccountCore.isDebug());
                    }
                }
            }
        return instance;
    }

    public AccountConfig(Context context, boolean debug) {
        super(context, "a_global.prop", "UTF-8", debug);
    }

    /**
     * AccountApi appends paths straight onto this value, so a configured host needs a trailing
     * slash.
     */
    public String getHost() {
        return getString("host", AccountCore.getConfig().getDefaultHost());
    }

    /**
     * Returns "" when the key is absent.
     */
    public String getHobbies() {
        return getString("profile.hobbies.u", "");
    }
}
