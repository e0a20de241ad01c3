/*
 * Pulls the "upic" and "opic" strings out of the "data" object of the JSON that the base parser
 * already holds. It returns null when there is no JSON or no data object.
 */
package account.login;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AvatarParser extends AccountResponseParser {
    @Override
    public Object parse(String result) throws ApiException {
        return parseAvatarPics(result);
    }

    public AvatarParser(Context context) {
        super(context);
    }

    public Map<String, String> parseAvatarPics(String result) throws ApiException {
        if (json == null) {
            return null;
        }
        JSONObject jsonData = json.optJSONObject("data");
        if (jsonData == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        // optString stores "" for a missing key, so both map entries are always present once data
        // exists.
        map.put("upic", jsonData.optString("upic"));
        map.put("opic", jsonData.optString("opic"));
        return map;
    }
}
