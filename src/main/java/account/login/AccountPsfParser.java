/*
 * Ignores the response text and returns the stored account with its psf field filled from the
 * "psf" entry of the AccountPrefs extras. The field is left unchanged when there are no extras.
 */
package account.login;

import android.content.Context;

import java.util.Map;

public class AccountPsfParser extends AccountResponseParser {
    @Override
    public Object parse(String result) throws ApiException {
        return parseAccountWithPsf(result);
    }

    public AccountPsfParser(Context context) {
        super(context);
    }

    public AccountInfo parseAccountWithPsf(String result) throws ApiException {
        // The stored account is updated in place, so callers receive that same AccountStore
        // instance.
        AccountInfo account = AccountStore.getAccount(context);
        Map<String, String> extras = AccountPrefs.getInstance().getExtras();
        if (extras != null) {
            account.psf = extras.get("psf");
        }
        return account;
    }
}
