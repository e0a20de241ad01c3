package account.login;

import org.json.JSONObject;

/**
 * The profile of the signed-in user, as the account server returns it.
 */
public class UserInfo {
    public String psu;
    public String nickname;
    public String picture;
    public int gender;
    public String birthday;

    public static UserInfo fromJson(JSONObject json) {
        UserInfo info = new UserInfo();
        info.psu = json.optString("psu");
        info.nickname = json.optString("nickname");
        info.picture = json.optString("upic");
        info.gender = json.optInt("gender");
        info.birthday = json.optString("birthday");
        return info;
    }
}
