// Stand-in for the ad service's request (the ad SDK and its server are not served): POSTs the ad
// unit, extras and device facts as JSON to <base URL>/api/ad/request and keeps timing stats.
package account.login;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ZeusTask extends ApiRequest {
    private final Context context;
    private final AdRequest adRequest;
    private final RequestParams params;
    private final Bundle stats = new Bundle();

    public ZeusTask(Context context, AdRequest adRequest, RequestParams params) {
        this.context = context;
        this.adRequest = adRequest;
        this.params = params;
    }

    @Override
    public HttpUrl url() {
        return HttpUrl.get(GlobalProp.getInstance(context).getBaseUrl() + "/api/ad/request");
    }

    @Override
    public void beforeSend(Request.Builder builder) {
        JSONObject body = new JSONObject();
        try {
            body.put("unitId", adRequest.unitId);
            body.put("retry", params.retry);
            body.put("extras", toJson(params.extras));
            body.put("device", toJson(params.deviceInfo));
        } catch (Exception ignored) {
        }
        stats.putString("unit_id", adRequest.unitId);
        stats.putLong("start", SystemClock.elapsedRealtime());
        builder.post(RequestBody.create(MediaType.get("application/json"), body.toString()));
    }

    private static JSONObject toJson(Bundle bundle) throws Exception {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                json.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return json;
    }

    public Bundle getStatsInfo() {
        return stats;
    }
}
