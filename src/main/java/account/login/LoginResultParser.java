/*
 * Turns a login response into an AccountInfo and broadcasts the outcome. AccountStore builds the
 * account from the parsed JSON, the AccountPrefs extras and the account type. The account must
 * count as logged in, and the stored encrypt key and token, or the old token, are filled in. A
 * REGISTER or LOGIN action is then sent depending on AccountPrefs.
 */
package account.login;

import android.content.Context;
import android.text.TextUtils;

/**
 * 登录结果解析
 */
public class LoginResultParser extends AccountResponseParser {
    /**
     * Passed on to AccountStore.fromResponse to decide how the response is read.
     */
    int accountType;

    @Override
    public Object parse(String result) throws ApiException {
        return parseAccount(result);
    }

    public LoginResultParser(Context context, int accountType) {
        super(context);
        this.accountType = accountType;
    }

    public AccountInfo parseAccount(String result) throws ApiException {
        AccountInfo account = AccountStore.fromResponse(context, json, AccountPrefs.getInstance().getExtras(), accountType);
        String encryptKey = AccountPrefs.getInstance().getEncryptKey();
        String token = AccountPrefs.getInstance().getToken();

        // The check runs before the key and token are filled in, so it relies only on status 4 and
        // a non-empty psu.
        if (!AccountInfoUtil.isLoggedIn(account)) {
            throw new ApiException(-4115, "error parse account");
        }
        if (!TextUtils.isEmpty(encryptKey)) {
            account.encryptKey = encryptKey;
        }
        // Falls back to the stored account's token only when AccountPrefs has none, which means
        // null and not empty.
        if (token == null) {
            AccountInfo oldAccount = AccountStore.getAccount(context);
            if (oldAccount != null && oldAccount.token != null) {
                token = oldAccount.token;
            }
        }
        account.token = token;

        // Exactly one broadcast is sent for each successful parse. A failed parse throws before
        // reaching this point.
        if (AccountPrefs.getInstance().isRegister()) {
            //广播注册成功
            org.n.account.core.data.ActionSender.sendAction(context, "org.njord.account.action.REGISTER");
        } else {
            //广播登陆成功
            org.n.account.core.data.ActionSender.sendAction(context, "org.njord.account.action.LOGIN");
        }
        return account;
    }
}
