/*
 * Reads keyword lists from the match_pattern.json asset, where each top-level key maps to an array
 * of objects. The keyword field of each object is collected in order. Every call opens, reads and
 * parses the asset again, with nothing cached between calls. Any failure propagates to the caller
 * through sneakyThrow instead of becoming an empty list.
 */
package account.login;

import androidx.annotation.Keep;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述: 获取资源文件里的keywords
 */
@Keep
public final class MatchPatterns {
    
    public static final MatchPatterns instance;


    public final ArrayList<String> getKeywords(String keyStr) {
        try {
            ArrayList<String> array = new ArrayList<String>();
            String content = StreamUtils.readStream(StreamUtils.openAsset("match_pattern.json"));
            JSONObject jsonObject = new JSONObject(content);
            // A key that is absent or not an array gives null here, and the method returns an
            // empty list.
            JSONArray jsonArray = jsonObject.optJSONArray(keyStr);
            if (null != jsonArray) {
                int jsonArrayLen = jsonArray.length();
                for (int i = 0; i < jsonArrayLen; i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    array.add(item.optString("keyword"));
                }
            }
            return array;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Same as getKeywords with the key fixed to short_video.
     */
    public final ArrayList<String> getShortVideoKeywords() {
        try {
            ArrayList<String> array = new ArrayList<String>();
            String content = StreamUtils.readStream(StreamUtils.openAsset("match_pattern.json"));
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.optJSONArray("short_video");
            if (null != jsonArray) {
                int jsonArrayLen = jsonArray.length();
                for (int i = 0; i < jsonArrayLen; i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    array.add(item.optString("keyword"));
                }
            }
            return array;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private MatchPatterns() {
    }

    // Rethrows checked exceptions (e.g. JSONException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }


    static {
        MatchPatterns matchPatterns = new MatchPatterns();
        instance = matchPatterns;
    }
}
