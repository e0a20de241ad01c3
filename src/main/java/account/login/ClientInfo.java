/*
 * Holds the OkHttp client shared by HttpClient and builds the app and device description that
 * callers put into request JSON. getHttpClient creates a single client lazily with double-checked
 * locking on the volatile field, so concurrent first calls receive the same instance.
 * fillRequestInfo writes three nested objects, "host", "network" and "system", into the given
 * parent.
 */
package account.login;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfo {

    /**
     * A missing header gives false, because equalsIgnoreCase(null) returns false.
     */
    public static boolean isGzip(final Response rsp) {
        String enc = rsp.header("Content-Encoding");
        return "gzip".equalsIgnoreCase(enc);
    }

    private static volatile OkHttpClient httpClient = null;

    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (ClientInfo.class) {
                if (httpClient == null) {
                    // Redirects are followed automatically, so callers see only the final status.
                    httpClient = new OkHttpClient.Builder()
                            .connectTimeout(15L, TimeUnit.SECONDS)
                            .writeTimeout(20L, TimeUnit.SECONDS)
                            .readTimeout(20L, TimeUnit.SECONDS)
                            .followRedirects(true)
                            .retryOnConnectionFailure(true)
                            .build();
                }
            }
        }
        return httpClient;
    }

    /**
     * Blocks the calling thread; the caller owns the returned Response and must close it.
     */
    public static Response execute(OkHttpClient client, Request request) throws Exception {
        return client.newCall(request).execute();
    }

    /**
     * Existing "host", "network" and "system" keys in the parent are replaced; "network" is always
     * written as an empty object.
     */
    public static void fillRequestInfo(final Context context, JSONObject parent) throws JSONException {
        String packagename = context.getPackageName();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // host info
        JSONObject node = new JSONObject();
        node.put("appID", AppContextHolder.getAppId());
        node.put("channelId", AppContextHolder.getChannelId());
        node.put("clientId", AppContextHolder.getClientId());
        node.put("installTime", AppContextHolder.getInstallTime());
        node.put("packageName", packagename);
        node.put("updateTime", AppContextHolder.getUpdateTime());
        // These are constants and are not read from the installed package.
        node.put("versionCode", 106);
        node.put("versionName", "");
        parent.put("host", node);

        // network info
        node = new JSONObject();
        parent.put("network", node);

        // system info
        node = new JSONObject();
        node.put("androidId", DeviceUtils.getAndroidId(context));
        // The formatted time carries no zone, so the server needs localZone to interpret it.
        node.put("clientTime", DateUtil.format(new Date(), "yyyyMMddHHmmss"));
        TimeZone localZone = TimeZone.getDefault();
        // getRawOffset is in milliseconds and ignores daylight saving; UTC+8 gives 28800000.
        node.put("localZone", localZone.getRawOffset());
        node.put("locale", Locale.getDefault().toString());
        node.put("mcc", CarrierUtils.getMcc(context));
        node.put("osVersion", Build.VERSION.RELEASE);
        node.put("sdkLevel", Build.VERSION.SDK_INT);
        node.put("screenWidth", metrics.widthPixels);
        node.put("screenHeight", metrics.heightPixels);
        parent.put("system", node);
    }
}
