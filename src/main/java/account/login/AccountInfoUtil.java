/*
 * Reads credentials from an AccountInfo and checks whether it is logged in. The three getters
 * return a value only for accounts of type 1 and null otherwise, including for a null account.
 * isLoggedIn instead checks status 4 and a non-empty psu, and it does not look at type.
 */
package account.login;

import android.content.Context;
import android.text.TextUtils;

/**
 * 账户信息工具类
 */
public class AccountInfoUtil {
    /**
     * Loads the stored account and applies the same type-1 rule as getToken.
     */
    public static String getTokenFromContext(Context context) {
        return getToken(AccountStore.getAccount(context));
    }

    public static String getToken(AccountInfo account) {
        if (account != null && account.type == 1) {
            return account.token;
        }
        return null;
    }

    public static String getPsu(AccountInfo account) {
        if (account != null && account.type == 1) {
            return account.psu;
        }
        return null;
    }

    public static String getEncryptKey(AccountInfo account) {
        if (account != null && account.type == 1) {
            return account.encryptKey;
        }
        return null;
    }

    /**
     * Example: status 4 with psu "x" gives true, while status 4 with an empty psu gives false.
     */
    public static boolean isLoggedIn(AccountInfo account) {
        if (account == null) {
            return false;
        }
        if (account.status != 4) {
            return false;
        }
        return !TextUtils.isEmpty(account.psu);
    }
}
