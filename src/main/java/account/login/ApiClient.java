/*
 * Runs JSON API requests on a background thread and delivers each outcome to a callback on the
 * main thread. requestAsync registers the callback under a new id and schedules dispatchRequest.
 * dispatchRequest gets the response's "data" value from executeSync, which builds the body
 * (interceptor first, then the caller's filler), keys the URL and cookie on an MD5 of that body,
 * and sends it through HttpClient. The callbacks map is the shared state: notifySuccess and
 * notifyError remove the id before posting, so the first notification wins and later ones for that
 * id are dropped.
 */
package account.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

import bolts.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * At most one of these methods runs for each request id, because the callback is removed from
     * the map before it is posted.
     */
    public static interface ResultCallback<T> {
        public void onSuccess(T result);

        public void onError(int code, String msg);
    }

    /**
     * Runs after the interceptor on the same object, so keys it puts replace any the interceptor
     * set.
     */
    public static interface ParamsFiller {
        public void fill(JSONObject parent) throws JSONException;
    }

    /**
     * Receives whatever JSONObject.get returned for the "data" key, which may be an object, array
     * or primitive; returning null is reported as error -994.
     */
    public static interface ResponseParser<T> {
        public T parse(Object data) throws JSONException;
    }

    /**
     * Global hook applied to every request body before the filler; an exception thrown here fails
     * the request with -999.
     */
    public static interface RequestInterceptor {
        public void intercept(JSONObject parent) throws JSONException;
    }

    /**
     * Called with "rehcnual=" plus the body digest; a null or empty return sends no Cookie header.
     */
    public static interface CookieProvider {
        public String getCookie(String content);
    }

    /**
     * Read once when the class loads and used only for the network connectivity check.
     */
    private static Context context = AppContextHolder.getContext();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Ids start at 1 and only increase, so executeSync treats id > 0 as meaning a callback may be
     * waiting for its error reports.
     */
    private static AtomicLong requestIdCounter = new AtomicLong(0);
    private static final ConcurrentMap<Long, ResultCallback> callbacks = new ConcurrentHashMap<Long, ResultCallback>(4);

    /**
     * Volatile so that a value set on one thread is seen by the background worker threads.
     */
    private static volatile RequestInterceptor interceptor = null;
    private static volatile CookieProvider cookieProvider = null;

    /**
     * Adapts dispatchRequest to the Callable shape that Task.call needs.
     */
    private static Void runRequest(final String url, final ParamsFiller filler,
                                   final ResponseParser parser, final long id) throws Exception {

        dispatchRequest(url, filler, parser, id);
        return null;
    }

    /**
     * The callback is stored before the task is scheduled so that dispatchRequest finds it; the id
     * is returned at once. ConcurrentHashMap rejects null values, so a null callback throws
     * NullPointerException on the calling thread.
     */
    public static <T> long requestAsync(final String url, final ParamsFiller filler,
                                        final ResponseParser<T> parser, final ResultCallback<T> callback) {
        final long id = requestIdCounter.incrementAndGet();

        callbacks.put(id, callback);

        // Any exception escaping the background work, for example from the filler's network call
        // chain or parser, is reported as -991; if a result was already delivered, that report
        // finds no callback and is dropped.
        Task.call(() -> runRequest(url, filler, parser, id), Task.BACKGROUND_EXECUTOR).continueWith(task -> {
            if (task.getError() != null) {
                notifyError(-991, task.getError().getMessage(), id);
            }
            return null;
        });

        return id;
    }

    /**
     * Returns the response's "data" value, or null. For a positive id each failure branch reports
     * its own code, so the -994 that dispatchRequest sends afterwards finds the callback gone and
     * does nothing. A non-200 status returns null with no report of its own, so -994 is the code
     * the caller sees.
     */
    private static Object executeSync(final String url, final ParamsFiller filler, final long id) {
        // check net connection
        if (!NetworkUtil.isNetworkConnected(context)) {
            if (id > 0)
                notifyError(-992, "network not connect", id);
            return null;
        }

        // create json object and fill
        JSONObject parent = new JSONObject();
        try {
            // The interceptor runs first so that the filler's values take precedence.
            applyInterceptor(parent);
            filler.fill(parent);
        } catch (Exception e) {
            if (id > 0)
                notifyError(-999, e.getMessage(), id);
            return null;
        }

        // The same hex digest goes into the query string and the cookie lookup, so both match the
        // serialized body.
        final String digest = Md5Util.md5Hex(parent.toString().getBytes());
        ArrayMap<String, String> header = null;
        String cookieStr = getCookie("rehcnual=" + digest);
        if (!TextUtils.isEmpty(cookieStr)) {
            if (header == null)
                header = new ArrayMap<String, String>();
            header.put("Cookie", cookieStr);
        }

        HttpClient.HttpResult httpRet;
        // If the callback is already gone, the request is not sent at all.
        if (id > 0 && callbacks.get(id) == null)
            return null;

        try {
            String route = url + "?rehcnual=" + digest;
            httpRet = HttpClient.getInstance().execute(route, parent.toString().getBytes(StandardCharsets.UTF_8),
                    1, header);
        } catch (IllegalArgumentException ex) {
            if (id > 0)
                notifyError(-998, "exception on requestSync: " + ex.getMessage(), id);
            return null;
        }

        // Checked again after the blocking call, in case the id was settled while the request was
        // in flight.
        if (id > 0 && callbacks.get(id) == null)
            return null;

        if (httpRet == null) {
            if (id > 0)
                notifyError(-996, "exception on requestSync get null", id);
            return null;
        }

        // Only status 200 is parsed; other 2xx codes such as 204 fall through to the null return.
        if (HttpURLConnection.HTTP_OK == httpRet.httpStatus) {
            String json = null != httpRet.data ? new String(httpRet.data, StandardCharsets.UTF_8) : null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject root = new JSONObject(json);
                    // Both "code" and "logId" must be present and numeric; if either is missing,
                    // the JSONException is reported as -995.
                    int code = root.getInt("code");
                    long logId = root.getLong("logId");
                    // Code 1 means success; any other code is passed to onError together with the
                    // server's "message".
                    if (1 == code) {
                        return root.get("data");
                    } else {
                        String msg = root.optString("message");
                        if (id > 0)
                            notifyError(code, msg, id);
                    }
                } catch (JSONException ex) {
                    if (id > 0)
                        notifyError(-995, "exception on parse response json: " + ex.getMessage(), id);
                }
            } else {
                // source response is null
                if (id > 0)
                    notifyError(-997, "response is empty", id);
            }
        }

        return null;
    }

    /**
     * Returns at once when no callback is registered for the id, so calling it directly with an
     * unknown id does nothing.
     */
    public static <T> void dispatchRequest(final String url, final ParamsFiller filler,
                                           final ResponseParser<T> parser, final long id) {
        if (callbacks.get(id) == null) {
            return;
        }

        Object data = executeSync(url, filler, id);

        // A null here usually means executeSync has already reported a more specific error, which
        // makes this call a no-op.
        if (data == null) {
            notifyError(-994, "return parse result is null", id);
            return;
        }

        try {
            // Only JSONException from the parser is mapped here; other exceptions propagate to
            // requestAsync.
            T retval = parser.parse(data);
            if (retval != null)
                notifySuccess(retval, id);
            else
                notifyError(-994, "return parse result is null", id);

        } catch (JSONException ex) {
            notifyError(-995, "exception on parse response json: " + ex.getMessage(), id);
        }
    }

    private static String getCookie(String content) {
        return cookieProvider != null ? cookieProvider.getCookie(content) : null;
    }

    /**
     * Removing the callback before posting makes delivery one-shot even when success and error
     * race on different threads.
     */
    private static <T> void notifySuccess(final T result, final long id) {

        final ResultCallback callback = callbacks.remove(id);
        if (callback == null) {
            return;
        }

        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        } catch (Exception e) {
        }
    }

    private static <T> void notifyError(final int code, final String msg, final long id) {

        final ResultCallback callback = callbacks.remove(id);
        if (callback == null) {
            return;
        }

        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, msg);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The volatile field is copied into a local so that a concurrent setInterceptor cannot null it
     * between the check and the call.
     */
    private static void applyInterceptor(JSONObject parent) throws JSONException {
        RequestInterceptor current = interceptor;
        if (current != null) {
            current.intercept(parent);
        }
    }

    /**
     * Passing null removes the hook.
     */
    public static void setInterceptor(RequestInterceptor requestInterceptor) {
        interceptor = requestInterceptor;
    }

    public static void setCookieProvider(CookieProvider provider) {
        cookieProvider = provider;
    }
}
