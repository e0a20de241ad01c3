package account.login;

import android.content.Context;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Builds the account cookie: the user, the token and a signature of the request content made
 * with the account's key.
 */
public class CookieFactory {

    /**
     * sign is the MD5 of the content followed by the key; with encode the values are URL-encoded.
     */
    public static String buildCookie(Context context, String token, String psu, String encryptKey, String content, boolean encode) {
        String sign = Md5Util.md5Hex((content + encryptKey).getBytes(StandardCharsets.UTF_8));
        if (encode) {
            try {
                token = URLEncoder.encode(token, "UTF-8");
                psu = URLEncoder.encode(psu, "UTF-8");
            } catch (Exception e) {
                return null;
            }
        }
        return "psu=" + psu + "; token=" + token + "; sign=" + sign;
    }
}
