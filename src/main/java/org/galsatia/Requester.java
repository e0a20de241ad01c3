/*
 * Runs one ApiRequest over OkHttp, either blocking through execute or asynchronously through
 * enqueue, and turns the reply into a Result using the bound ResultParser. A static base client is
 * built once by the first constructor, and each instance derives its own client from it with the
 * request as an interceptor and a DNS fallback. Both paths build the OkHttp request through the
 * same hook sequence and share handleResponse. They also check the cancelled flag between steps.
 * The asynchronous path can resend once when retry is enabled and the device is connected.
 */
package org.galsatia;

import account.login.ApiRequest;
import account.login.ConnectionInterceptor;
import account.login.DnsUtil;
import account.login.LoggerRegistry;
import account.login.NetworkUtil;
import account.login.ProtocolUtil;
import account.login.ResponseCloser;
import account.login.UserAgentUtil;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Requester<T> {

    /**
     * Shared base client, created lazily by the first constructor; per-instance clients come from
     * its newBuilder, so they share its connection pool and dispatcher.
     */
    private static OkHttpClient httpClient;

    private final Context context;

    private RetryHandler retryHandler;

    private OkHttpClient client;

    private boolean retryEnabled;
    private boolean cancelled;

    public static void setLogger(LoggerHook logger) {
        LoggerRegistry.setLogger(logger);
    }
    /**
     * Callback of the latest enqueue; each enqueue replaces it.
     */
    private Requester<T>.RetryCallback activeCall;


    private ResultParser<T> responseParser;
    private ApiRequest request;


    /**
     * Same as the full constructor with retry disabled and no client configurer.
     */
    public Requester(Context context, ApiRequest apiRequest, ResultParser<T>responseParser) {
        this(context, apiRequest, responseParser, false, null);
        }


    public Requester(Context context, ApiRequest apiRequest, ResultParser<T>responseParser, boolean enableRetry, ClientConfigurer configurer){
            this.context = context;
            this.retryEnabled = enableRetry;
            this.responseParser = responseParser;
            this.request = apiRequest;
            // The parser is bound and this requester registered on the request before any client
            // is built, so both are in place for buildClient and later calls.
            responseParser.bind(apiRequest);
            apiRequest.setRequester(this);
            if (httpClient == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.followRedirects(true);
                // Delegates to the platform's default HTTPS hostname verifier.
                builder.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
                builder.retryOnConnectionFailure(true);
                try {
                    httpClient = builder.build();
                } catch (AssertionError e){
                    List<ConnectionSpec> specs = Collections.singletonList(ConnectionSpec.MODERN_TLS);
                    builder.connectionSpecs(Collections.unmodifiableList(specs));
                    httpClient= builder.build();
                }
            }
            client = buildClient(apiRequest, configurer);
             // The derived client's connection specs, which include any configurer changes, are
             // handed to ProtocolUtil.enforceSpecs.
             ProtocolUtil.enforceSpecs(client.connectionSpecs());
        }


    /**
     * Requires httpClient to be set, which the constructor does first; application interceptors
     * run in the order added, so the ApiRequest sees each call before ConnectionInterceptor.
     */
    static OkHttpClient buildClient(ApiRequest apiRequest, ClientConfigurer configurer) {
          OkHttpClient.Builder builder = httpClient.newBuilder().addInterceptor(apiRequest).addInterceptor(new ConnectionInterceptor(true)).dns(new FallbackDns());

    // The configurer runs last, so it can override the interceptors and DNS set above.
    if (configurer !=null) configurer.configure(builder);
            return builder.build();
    }
    public Context getContext() {
        return context;
    }


    private Request buildRequest(ApiRequest apiRequest) throws Exception {
        HttpUrl url = normalizeUrl(apiRequest.url());
        // A non-null tag is appended with an underscore, e.g. tag "login" turns user agent "UA"
        // into "UA_login".
        String ua = UserAgentUtil.userAgent(getContext());
        String tag = apiRequest.tag();
        if(tag!=null) ua+="_" +tag;
        // FORCE_NETWORK bypasses any cache, and removing before adding leaves exactly one
        // User-Agent header.
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", ua);
        // Hook order is beforeSend, prepare, applyCommon, then finish, all on the same builder
        // before it is built.
        apiRequest.beforeSend(requestBuilder);
        apiRequest.prepare();
        apiRequest.applyCommon(context, requestBuilder);
        apiRequest.finish();
        return requestBuilder.build();
       }

    private HttpUrl normalizeUrl(HttpUrl url) {
        return url;
    }


    // Result codes: -2 for an HTTP error status, -1 for a failed call.
    public Result<T> execute(){
        Response response = null;
        Exception exception= null;
        Result<T>result;
        boolean shouldRetry;


        try {
            shouldRetry = retryEnabled;
            // Cancellation is checked before validation and again just before the network call, so
            // a cancelled requester sends nothing.
            throwIfCancelled();
            request.validate();
            Request okRequest = buildRequest(request);
            throwIfCancelled();
            response = client.newCall(okRequest).execute();
            if (response != null) {
                int statusCode = response.code();
                // A status of 400 or above returns code -2 without parsing; the finally block
                // still closes the response.
                if (isHttpError(statusCode)) {
                    return new Result<T>(-2, statusCode);
                }
            }
            throwIfCancelled();
            // A null listener makes handleResponse parse only, without callbacks.
            result = handleResponse(null, response);
        } catch (Exception e) {
            exception = e;
            // Status is 0 when no response arrived, e.g. on a connection failure.
            int statusCode = response != null ? response.code() : 0;
            result = new Result<T>(-1, statusCode, exception);
        } finally {
            ResponseCloser.close(response);
        }
        if (result.code == -1) {
            boolean retry = retryEnabled;
        }
        return result;
    }

    public void enqueue( ResponseListener<T> listener){
           // Each enqueue builds a fresh callback, so its retry count starts at zero.
           activeCall = new RetryCallback(context, request, retryHandler, client, listener, retryEnabled);
          activeCall. send();
    }

    public RetryHandler getRetryHandler() {
        return retryHandler;
    }

    /**
     * Shared by both paths: an error status yields Result(-2, status) and a ResponseException to
     * the listener; otherwise the parsed result gets the status and goes to onResult, even when
     * the parser returned null.
     */
    Result<T> handleResponse(ResponseListener<T> listener, Response response) throws IOException {
        throwIfCancelled();
        ResponseBody body = response.body();
        if (body != null) {
            body.contentLength();
        }
        throwIfCancelled();
        final int statusCode = response.code();
        Result<T> result;

        // Boundary example: 399 goes to the parser, 400 to the failure branch.
        if (isHttpError(statusCode)) {
            result = new Result<T>(-2, statusCode);
            if (listener != null) {
                listener.onFailure(new ResponseException("Response code is " + statusCode));
            }
        } else {
            throwIfCancelled();
            result = responseParser.parse(response);
            if (result != null) {
                result.statusCode = statusCode;
            }
            if (listener != null) {
                listener.onResult(result);
            }
        }
        // Close failures are swallowed so they cannot replace a result already delivered.
        try {
            response.close();
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * CancelledException is an IOException here, which lets it travel through OkHttp callback
     * signatures and be recognised in onFailure.
     */
    private void throwIfCancelled() throws CancelledException {
        if (cancelled) {
            throw new CancelledException();
        }
    }

    private void onResponseReceived(Response response) {

    }

    /**
     * 3xx never reaches here as a final status when redirects are followed, so effectively 4xx and
     * 5xx.
     */
    static boolean isHttpError(int statusCode) {
        return statusCode >= 400;
    }

    /**
     * Drives one asynchronous call and resends it at most once on failure.
     */
    private class RetryCallback implements Callback {
        private ResponseListener<T> listener;
        private OkHttpClient client;
        private Context context;
        private ApiRequest request;
        private RetryHandler retryHandler;
        private int retryCount;
        private Call call;
        private boolean retryEnabled;

        RetryCallback(Context context, ApiRequest request, RetryHandler retryHandler, OkHttpClient client, ResponseListener<T> listener, boolean retryEnabled) {
            this.listener = listener;
            this.client = client;
            this.retryEnabled = retryEnabled;
            this.context = context;
            this.request = request;
            this.retryHandler = retryHandler;
        }

        void send() {
            // Any exception while validating or building is wrapped as an IOException and fed to
            // onFailure, so it gets the same retry decision as a network error.
            try {
                throwIfCancelled();
                Requester.this.request.validate();
                Request okRequest = buildRequest(request);
                RequestBody body = okRequest.body();
                if (body != null) {
                    body.contentLength();
                }
                throwIfCancelled();
                call = client.newCall(okRequest);
                call.enqueue(this);
            } catch (Exception e) {
                onFailure(null, new IOException(e));
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Example: first failure with retry on and network up has retryCount 0, so it retries
            // and becomes 1; a second failure goes to the listener.
            boolean shouldRetry = retryEnabled && retryCount  < 1 && NetworkUtil.isConnected(context) && !(e instanceof CancelledException);
            if (shouldRetry) {
                retryCount++;
                if (retryHandler != null) {
                    // The handler is told before the request is rebuilt and resent.
                    retryHandler.prepareRetry();
                }
                send();
             } else {
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                onResponseReceived(response);
                // Cancellation raised while handling is routed to onFailure, which never retries
                // it; other IOExceptions propagate to OkHttp.
                try {
                    handleResponse(listener, response);
                } catch (IOException e) {
                    if (e instanceof CancelledException) {
                        onFailure(call, e);
                    } else {
                        throw e;
                    }
                }
            } finally {
                ResponseCloser.close(response);
            }
        }
    }

    /**
     * Resolves with the system DNS and merges the result through DnsUtil.combine. On
     * UnknownHostException it tries DnsUtil.lookupFallback and rethrows the original error if that
     * yields null or nothing.
     */
    static class FallbackDns implements Dns {


        @Override
        public List<InetAddress> lookup(String host) throws UnknownHostException {
            try {
                return DnsUtil.combine(host, host, Dns.SYSTEM.lookup(host));
            } catch (UnknownHostException uhe) {
                List<InetAddress> fallback = DnsUtil.lookupFallback(host);
                if (fallback != null && !fallback.isEmpty()) {
                    return fallback;
                }
                throw uhe;
            }
        }
    }

}
