// Stand-in for the ad service's response parser (org.galsatia parser of the ad SDK, not served;
// named apart from account.login.ResponseParser): the result code is the JSON body's "code".
package account.login;

import android.content.Context;

import org.galsatia.Result;
import org.galsatia.ResultParser;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Response;

public class AdResponseParser extends ResultParser<JSONObject> {
    public AdResponseParser(Context context, RequestParams params) {
    }

    @Override
    public Result<JSONObject> parse(Response response) throws IOException {
        try {
            JSONObject json = new JSONObject(response.body().string());
            return new Result<>(json.optInt("code", -1), json);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
