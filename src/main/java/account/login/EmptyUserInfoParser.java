/*
 * A parser that ignores the response and always yields a null UserInfo.
 */
package account.login;

import android.content.Context;

public class EmptyUserInfoParser extends AccountResponseParser {
    @Override
    public Object parse(String result) throws ApiException {
        return parseUserInfo(result);
    }

    public EmptyUserInfoParser(Context context) {
        super(context);
    }

    public UserInfo parseUserInfo(String result) throws ApiException {
        return null;
    }
}
