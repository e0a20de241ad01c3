/*
 * Builds a UserInfo from the "data" object of the JSON already parsed by the base parser.
 */
package account.login;

import android.content.Context;

import org.json.JSONException;

/**
 * 用户信息解析
 */
public class UserInfoParser extends AccountResponseParser {
    @Override
    public Object parse(String result) throws ApiException {
        return parseUserInfo(result);
    }

    public UserInfoParser(Context context) {
        super(context);
    }

    public UserInfo parseUserInfo(String result) throws ApiException {
        // Returns null when no JSON was parsed.
        if (json == null) {
            return null;
        }
        try {
            // getJSONObject throws when "data" is missing or is not an object, and that exception
            // becomes a null result.
            return UserInfo.fromJson(json.getJSONObject("data"));
        } catch (JSONException e) {
            return null;
        }
    }
}
