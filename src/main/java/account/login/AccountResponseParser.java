/*
 * Checks a reply in two stages. parseResult keeps the parsed JSON, error code and message in
 * protected fields and throws on a bad envelope; only then does the subclass's parse(String) run,
 * and it can read those fields instead of parsing the body again.
 */
package account.login;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the account parsers: reads the reply envelope (error_code / error_msg), turns an error
 * code into an ApiException, then hands the reply to the subclass's parse(String).
 */
public abstract class AccountResponseParser implements ResponseParser<Object> {
    protected Context context;
    protected JSONObject json;
    protected boolean success;
    protected int errorCode;
    protected String errorMsg;

    public AccountResponseParser(Context context) {
        this.context = context;
    }

    @Override
    public Object parse(boolean isJson, String body) throws ApiException {
        return parseResult(isJson, body);
    }

    public Object parseResult(boolean success, String result) throws ApiException {
        this.success = success;
        // An empty body and a body that is not a JSON object both end as code -4115.
        if (TextUtils.isEmpty(result)) {
            throw new ApiException(-4115, "result is null");
        }
        try {
            this.json = new JSONObject(result);
        } catch (JSONException e) {
            throw new ApiException(-4115, "");
        }
        // A reply without error_code gets -4112, which passes the check below just as 0 does; for
        // example, {"error_code":5,"error_msg":"x"} throws ApiException(5, "x").
        this.errorCode = this.json.optInt("error_code", -4112);
        this.errorMsg = this.json.optString("error_msg");
        if (errorCode != 0 && errorCode != -4112) {
            throw new ApiException(errorCode, errorMsg);
        }
        return parse(result);
    }

    protected abstract Object parse(String result) throws ApiException;
}
