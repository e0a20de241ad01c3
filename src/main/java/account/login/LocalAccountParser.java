/*
 * Builds a fresh AccountInfo from locally stored values instead of from the response. It takes psu
 * from the AccountPrefs extras and the encrypt key and token from AccountPrefs, and uses the
 * stored account's token when AccountPrefs holds none.
 */
package account.login;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class LocalAccountParser extends AccountResponseParser {

    @Override
    protected Object parse(String result) throws ApiException {
        return parseLocalAccount(result);
    }

    public LocalAccountParser(Context context) {
        super(context);
    }

    protected AccountInfo parseLocalAccount(String result) throws ApiException {
        AccountInfo account = new AccountInfo();
        Map<String, String> extras = AccountPrefs.getInstance().getExtras();
        if (extras != null) {
            account.psu = extras.get("psu");
        }
        String encryptKey = AccountPrefs.getInstance().getEncryptKey();
        String token = AccountPrefs.getInstance().getToken();

        // An empty stored key leaves the new account's encryptKey at its default.
        if (!TextUtils.isEmpty(encryptKey)) {
            account.encryptKey = encryptKey;
        }
        // The fallback applies only when the token is null. An empty string is kept as is.
        if (token == null) {
            AccountInfo oldAccount = AccountStore.getAccount(context);
            if (oldAccount != null && oldAccount.token != null) {
                token = oldAccount.token;
            }
        }
        account.token = token;
        return account;
    }
}
