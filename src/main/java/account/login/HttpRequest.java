/*
 * Sends account requests through OkHttp and delivers the results to a RequestCallback on the main
 * thread. newBuilder creates a new config bound to this instance, and that config's build returns
 * this instance. execute then checks connectivity, builds a GET or POST, enqueues it and records
 * the call by URL path so cancelByPath can cancel it later. An application interceptor runs the
 * config's RequestInterceptors around the exchange and retries timeouts, using a retry counter per
 * instance. No-network, failure and success outcomes are logged through AccountCore's event logger
 * when one is set.
 */
package account.login;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.n.account.core.AccountCore;

/**
 * OkHttp 请求实现封装
 */
public class HttpRequest extends RequestBase<RequestBody> {
    private static final String TAG = HttpRequest.class.getSimpleName();
    /**
     * Built once per instance and reused for every execute.
     */
    OkHttpClient client;
    /**
     * Main-looper Handler, created lazily, that posts callbacks from OkHttp's threads.
     */
    Handler handler;
    Context context;
    /**
     * Config from the latest newBuilder; both execute and the interceptor read this field.
     */
    RequestConfig<RequestBody> request;
    /**
     * Static and shared by all instances: it maps a URL path to a weak reference to the latest
     * call made for that path. A later call with the same path replaces the entry, and the weak
     * reference does not keep a finished call alive.
     */
    static HashMap<String, WeakReference<Call>> responseCache;
    /**
     * Counts timeout retries across calls on this instance and is reset to 0 only in onResponse.
     */
    AtomicInteger retryCount = new AtomicInteger(0);


    public HttpRequest(Context context) {
        this.context = context.getApplicationContext();
        // Reads and writes time out after 30 seconds and connects after 10 seconds; redirects are
        // followed and names resolve through DnsResolver.
        OkHttpClient.Builder newBuilder = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS).followRedirects(true)
                .dns(new DnsResolver()).addInterceptor(new Interceptor() {

                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request outgoing = chain.request();
                        // The field is read when the chain runs, so a newBuilder call made after
                        // execute changes which interceptors apply. Without interceptors, the
                        // request goes straight out at the final proceed.
                        if (HttpRequest.this.request != null && HttpRequest.this.request.interceptors != null) {
                            try {
                                for (RequestInterceptor interceptor : HttpRequest.this.request.interceptors) {
                                    // Each interceptor may return a replacement request, and a
                                    // null keeps the current one. Replacements chain, so later
                                    // interceptors see earlier changes. The cast expects
                                    // interceptors to work on OkHttp Request objects.
                                    Request changed = (Request) interceptor.interceptRequest(outgoing);
                                    if (changed != null) {
                                        outgoing = changed;
                                    }
                                }
                                Response response = chain.proceed(outgoing);
                                // Every interceptor sees the response, and its return value is
                                // ignored.
                                for (RequestInterceptor interceptor : HttpRequest.this.request.interceptors) {
                                    interceptor.interceptResponse(response);
                                }
                                // Clearing the list makes the interceptors run for one exchange
                                // only; running the same config again sends the request without
                                // them.
                                HttpRequest.this.request.interceptors.clear();
                                return response;
                            } catch (SocketTimeoutException exception) {
                                // 超时后进入重试
                            } catch (Exception exception) {
                                // Any other failure, including one thrown by an interceptor, sends
                                // outgoing once more and lets that result or exception propagate.
                                return chain.proceed(outgoing);
                            }
                            // Example: with retryCount 0, a first timeout enters the loop because
                            // getAndAdd returns 0. If the retry also times out, getAndAdd returns
                            // 1, the loop ends and the final proceed below is attempt three, whose
                            // exception propagates. If the counter is already 1 because no
                            // response has arrived since, the loop is skipped and only two
                            // attempts are made.
                            while (HttpRequest.this.retryCount.getAndAdd(1) < 1) {
                                try {
                                    Response response = chain.proceed(outgoing);
                                    for (RequestInterceptor interceptor : HttpRequest.this.request.interceptors) {
                                        interceptor.interceptResponse(response);
                                    }
                                    HttpRequest.this.request.interceptors.clear();
                                    return response;
                                } catch (SocketTimeoutException exception) {
                                    // 再次超时，继续重试
                                } catch (Exception exception) {
                                    return chain.proceed(outgoing);
                                }
                            }
                            // Last attempt: interceptors are not shown this response and the list
                            // is not cleared.
                            return chain.proceed(outgoing);
                        }

                        return chain.proceed(outgoing);
                    }
                });
        // Hostnames are checked by the platform's default HttpsURLConnection verifier.
        client = newBuilder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        }).build();
    }

    @Override
    public void execute() {
        // 网络判断，如果网络无连接，直接返回错误
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (AccountCore.getEventLogger() != null) {
                Bundle params = new Bundle();
                params.putString("url_s", this.request.url);
                params.putString("result_code_s", "No network connection");
                AccountCore.getEventLogger().logEvent(67244149, params);

            }

            // Without a network, each interceptor is given a null response, its exceptions are
            // ignored and the list is cleared, just as after an exchange.
            if (this.request.interceptors != null) {
                for (RequestInterceptor interceptor : this.request.interceptors) {
                    try {
                        interceptor.interceptResponse(null);
                    } catch (Exception e) {
                    }
                }

                this.request.interceptors.clear();
            }

            // onStart is not called on this path; the callback gets -4114 and then onFinish,
            // synchronously on the caller's thread.
            if (this.request.callback != null) {
                this.request.callback.onError(-4114, "No network connection");
                this.request.callback.onFinish();
            }
            return;
        }
        // 根据请求参数构建Request对象
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(this.request.url);
        // Method 17 posts the body and 34 issues a GET; any other value keeps OkHttp's default
        // method, GET.
        switch (this.request.method) {
            case 17:
                requestBuilder.post(this.request.body);
                break;
            case 34:
                requestBuilder.get();
                break;
            default:
                break;
        }
        // 回调开始请求事件
        if (this.request.callback != null) {
            // Called on the caller's thread, before the request is enqueued.
            this.request.callback.onStart();
        }
        final Call okCall = client.newCall(requestBuilder.build());
        // 执行请求
        okCall.enqueue(new Callback() {
            // Decoded body, written before the Runnable is posted and read inside it.
            String content;
            // The config this call was sent with. A later newBuilder on the same instance does not
            // take over its answer.
            final RequestConfig<RequestBody> request = HttpRequest.this.request;

            @Override
            public void onFailure(Call call, IOException exception) {
                // Callbacks run directly when already on the main thread and are posted to it
                // otherwise; transport failures use code -4113.
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    if (request.callback != null) {
                        request.callback.onError(-4113, exception.getMessage());
                        request.callback.onFinish();
                    }
                } else {
                    // Created on the first callback that runs off the main thread, then reused.
                    if (HttpRequest.this.handler == null) {
                        HttpRequest.this.handler = new Handler(Looper.getMainLooper());
                    }
                    HttpRequest.this.handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (request.callback != null) {
                                request.callback.onError(-4113, exception.getMessage());
                                request.callback.onFinish();
                            }
                        }
                    });
                }

                // Logged on the OkHttp thread, with the exception message as the result code.
                if (AccountCore.getEventLogger() != null) {
                    Bundle params = new Bundle();
                    params.putString("url_s", request.url);
                    params.putString("result_code_s", exception.getMessage());
                    AccountCore.getEventLogger().logEvent(67244149, params);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A response with any HTTP status resets the retry counter. The status code is
                // never checked, so the body of an error status also goes to onSuccess or the
                // parser.
                HttpRequest.this.retryCount.set(0);
                ResponseBody body = response.body();
                MediaType type = body.contentType();
                // Falls back to UTF-8 when there is no content type, no charset in
                // it, or the lookup throws.
                Charset utf8 = null;
                if (type == null) {
                    utf8 = StandardCharsets.UTF_8;
                } else {
                    try {
                        // OkHttp returns the given UTF-8 default when the content type has no
                        // charset parameter.
                        utf8 = type.charset(StandardCharsets.UTF_8);
                    } catch (Exception exception) {
                        utf8 = StandardCharsets.UTF_8;
                    }
                }
                try {
                    // bytes() reads the whole body into memory and closes it.
                    content = new String(body.bytes(), utf8.name());
                } catch (Exception exception) {
                    // A body that fails to decode is reported on the current thread without
                    // posting, and no event is logged.
                    if (request.callback != null) {
                        request.callback.onError(-4113, exception.getMessage());
                        request.callback.onFinish();
                    }
                    return;
                }

                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    if (request.callback != null) {
                        try {
                            // With no parser, the raw string goes to onSuccess. Otherwise the
                            // parser's result goes there, and an ApiException from the parser
                            // becomes onError with its own code. onFinish follows in both cases.
                            if (request.parser == null) {
                                request.callback.onSuccess(content);
                            } else {
                                request.callback.onSuccess(request.parser.parse(false, content));
                            }
                        } catch (ApiException e) {
                            request.callback.onError(e.getCode(), e.getMessage());
                        }
                        request.callback.onFinish();
                    }
                } else {
                    if (HttpRequest.this.handler == null) {
                        HttpRequest.this.handler = new Handler(Looper.getMainLooper());
                    }
                    // Same delivery as the branch above, posted to the main thread.
                    HttpRequest.this.handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (request.callback != null) {
                                try {
                                    if (request.parser == null) {
                                        request.callback.onSuccess(content);
                                    } else {
                                        request.callback.onSuccess(request.parser.parse(
                                                false, content));
                                    }
                                } catch (ApiException e) {
                                    request.callback.onError(e.getCode(), e.getMessage());
                                }
                                request.callback.onFinish();
                            }
                        }
                    });
                }

                // Success is logged from the OkHttp thread once the body decodes, whatever the
                // parser later does.
                if (AccountCore.getEventLogger() != null) {
                    Bundle params = new Bundle();
                    params.putString("url_s", request.url);
                    params.putString("result_code_s", "success");
                    AccountCore.getEventLogger().logEvent(67244149, params);
                }
            }
        });
        // The call is registered after enqueue. It is keyed by URI path only, so calls to
        // different hosts with the same path share one entry; a URL without a path is not
        // recorded.
        ensureCache();
        Uri uri = Uri.parse(this.request.url);
        if (uri.getPath() != null) {
            responseCache.put(uri.getPath(), new WeakReference<Call>(okCall));
        }
    }

    @Override
    public RequestBuilder<RequestBody> newBuilder() {
        // Each call replaces the current config. Callbacks already enqueued keep the config they
        // captured, but the interceptor reads this field when it runs.
        request = new Builder(this);
        return request;
    }

    /**
     * Creates the shared map at most once, checking again inside the class lock.
     */
    private static void ensureCache() {
        if (responseCache == null) {
            synchronized (HttpRequest.class) {
                if (responseCache == null) {
                    responseCache = new HashMap<String, WeakReference<Call>>();
                }
            }
        }
    }

    /**
     * Cancels the call under the first key ending with path; with several matches, HashMap
     * iteration order decides. cancel() is called only while the call is still referenced and
     * isCanceled() returns false. A null path or any other exception leaves everything as is.
     */
    public static void cancelByPath(String path) {
        try {
            if (responseCache == null || responseCache.isEmpty()) {
                return;
            }
            Set<String> keys = responseCache.keySet();
            if (keys == null) {
                return;
            }
            String targetPath = null;
            for (String key : keys) {
                // For example, the path "login" matches the key "/api/login".
                if (key.endsWith(path)) {
                    targetPath = key;
                    break;
                }
            }
            if (targetPath == null) {
                return;
            }
            WeakReference<Call> target = responseCache.get(targetPath);
            if (target != null && target.get() != null && !target.get().isCanceled()) {
                target.get().cancel();
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Fluent config whose fields come from RequestConfig; build returns the factory given here, so
     * a chain can end with execute.
     */
    static class Builder extends RequestConfig<RequestBody> {

        public Builder(RequestFactory factory) {
            super(factory);
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        @Override
        public HttpRequest.Builder setBody(RequestBody body) {
            this.body = body;
            return this;
        }

        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder setCallback(RequestCallback callback) {
            this.callback = callback;
            return this;
        }


        @Override
        public RequestBuilder addInterceptor(RequestInterceptor interceptor) {
            // A null interceptor is ignored and the list is created on the first add. Duplicates
            // are kept, and interceptors run in the order they were added.
            if (interceptor == null) {
                return this;
            }
            if(this.interceptors==null) {
                this.interceptors = new ArrayList<RequestInterceptor>();
            }
            this.interceptors.add(interceptor);
            return this;
        }

        @Override
        public RequestBuilder setParser(ResponseParser parser) {
            this.parser = parser;
            return this;
        }

        @Override
        public RequestBuilder url(String url) {
            return setUrl(url);
        }

        @Override
        public RequestBuilder method(int method) {
            return setMethod(method);
        }

        @Override
        public RequestBuilder callback(RequestCallback callback) {
            return setCallback(callback);
        }

        @Override
        public RequestFactory build() {
            // Returns the factory, not the config; HttpRequest already holds this config because
            // newBuilder stored it.
            return this.factory;
        }
    }

}
