/*
 * Checks the envelope of a login response before the account is parsed. It stores the success
 * flag, parses the JSON, records error_code and error_msg, and throws ApiException for a non-zero
 * code. Otherwise it hands the text to LoginResultParser.parseAccount.
 */
package account.login;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录结果解析
 */
public class JsonLoginResultParser  extends LoginResultParser {

    @Override
    public Object parseResult(boolean success, String result) throws ApiException {
        return parseResponse(success, result);
    }

    public JsonLoginResultParser(Context context, int accountType) {
        super(context, accountType);
    }

    public AccountInfo parseResponse(boolean success, String result) throws ApiException {
        this.success = success;
        // A null or empty body throws ApiException -4115 before any JSON parsing.
        if (result == null || result.isEmpty()) {
            throw new ApiException(-4115, "result is null");
        }

        try {
            this.json = new JSONObject(result);
            // A missing error_code becomes -4112 and, like 0, is let through. For example,
            // {"error_code":1001,"error_msg":"m"} throws ApiException(1001, "m").
            this.errorCode = this.json.optInt("error_code", -4112);
            this.errorMsg = this.json.optString("error_msg");
            
            if (errorCode != 0 && errorCode != -4112) {
                throw new ApiException(errorCode, errorMsg);
            }
        } catch (JSONException e) {
            // Invalid JSON is reported as -4115 with an empty message.
            throw new ApiException(-4115, "");
        }
        return parseAccount(result);
    }
}
