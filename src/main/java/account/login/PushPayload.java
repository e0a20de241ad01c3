/*
 * Parses a push body once into a JSON object and reads its fields with opt lookups, so absent or
 * ill-typed keys never throw after construction. The constructor throws JSONException when the
 * body is not a JSON object.
 */
package account.login;

import org.json.JSONObject;

/**
 * What a push message asks to show, read from the message's JSON body.
 */
public class PushPayload {

    private final JSONObject json;

    public PushPayload(String body) throws org.json.JSONException {
        json = new JSONObject(body);
    }

    public int getType() {
        // optInt returns 0 for a missing or non-numeric key, so 0 cannot be told apart from
        // absent.
        return json.optInt("type");
    }

    public int getShowType() {
        return json.optInt("showType");
    }

    public String getUrl() {
        // The null fallback makes a missing key return null rather than an empty string.
        return json.optString("url", null);
    }

    public String getPictureUrl() {
        return json.optString("pictureUrl", null);
    }

    public String getLargeIconUrl() {
        return json.optString("largeIconUrl", null);
    }

    public String getTitle() {
        return json.optString("title", null);
    }

    public String getDescription() {
        return json.optString("description", null);
    }

    public String getContent() {
        return json.optString("content", null);
    }

    public int getPushLevel() {
        return json.optInt("pushLevel");
    }
}
