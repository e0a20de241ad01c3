/*
 * Performs one blocking HTTP request through ClientInfo's shared OkHttp client and returns the
 * outcome as an HttpResult instead of throwing. execute wraps its arguments in a RequestTask and
 * runs performRequest on the caller's thread. The integer type selects both how the request body
 * is encoded and how the response body is decoded. resultCode records how far the request got;
 * httpStatus holds either the server status or a negative code from classifyError.
 */
package account.login;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import org.apache.commons.io.IOUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {

    public static final MediaType OCTET_STREAM_TYPE = MediaType.parse("application/octet-stream");

    private final ExecutorService executor = Executors.newFixedThreadPool(8);
    private final HashMap<String, ResultListener> listeners = new HashMap<>();

    private Context context;
    private static volatile HttpClient instance;

    /**
     * context is set before the volatile instance is published, so no thread sees the singleton
     * with a null context.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    HttpClient client = new HttpClient();
                    client.context = AppContextHolder.getContext();
                    instance = client;
                }
            }
        }

        return instance;
    }

    private HttpClient() {
    }

    /**
     * resultCode: 0 means a 2xx response with a non-empty body, -2 no response, -3 body read
     * failed, -5 non-2xx status, -6 empty body. httpStatus stays -1 when neither a response nor a
     * classified exception sets it.
     */
    public static class HttpResult {
        public int resultCode = -1;
        public int httpStatus = -1;
        public byte[] data;
        public String errorMessage;
    }

    public interface ResultListener {
        void onResult(final HttpResult result);
    }

    /**
     * Blocks the caller until the whole body is read; headerMap may be null.
     */
    public HttpResult execute(final String url, final byte[] data, final int type, final ArrayMap<String, String> headerMap) {
        RequestTask task = new RequestTask(url, data, type, headerMap);

        return task.performRequest();
    }

    private class RequestTask implements Callable {
        @Override
        public Object call() throws Exception {
            return runTask();
        }

        /**
         * Headers are copied, so later changes to the caller's map do not affect this request.
         */
        RequestTask(final String url, final byte[] body, final int type, final ArrayMap<String, String> headers) {
            this.url = url;
            this.body = body;
            this.type = type;

            if (headers != null) {
                this.headers = new ArrayMap<String, String>(headers);
            }
        }

        private String url;
        private byte[] body;
        private int type;
        private ArrayMap<String, String> headers;

        private HttpResult performRequest() {
            HttpResult ret = new HttpResult();

            OkHttpClient cli = ClientInfo.getHttpClient();
            Request.Builder builder = new Request.Builder();
            // Common headers are added first; addHeader appends rather than replaces, so a
            // duplicate caller header is sent with both values.
            org.galsatia.CommonHeaders.add(context, builder);

            if (this.headers != null) {
                for (int i = 0; i < headers.size(); i++) {
                    builder.addHeader(headers.keyAt(i), headers.valueAt(i));
                }
            }

            // Types 4 and 5 ignore the body and leave the builder's default GET.
            if (isSpecialMode() == 1) {
                builder.url(url);
            } else {
                byte[] bodyBytes = encodeBody(body);
                builder.url(url);
                // A null body also leaves the request as a GET.
                if (bodyBytes != null) {
                    RequestBody requestBody = RequestBody.create(OCTET_STREAM_TYPE, bodyBytes);
                    builder.post(requestBody);
                }
            }

            Request req = builder.build();
            Response response = null;
            InputStream is = null;

            try { // 发送请求获取响应
                response = ClientInfo.execute(cli, req);

            } catch (Exception ex) {

                ret.errorMessage = ex.toString();

                classifyError(ret, ex);
            }

            // Any exception from the call leaves response null, so the result is -2 with
            // httpStatus from classifyError, or -1 for unlisted exception types.
            if (null == response) {
                ret.resultCode = -2;
                return ret;
            }

            onResponseHeaders(response);

            int recvlen = response.code();
            if (recvlen == -1) {
                ret.httpStatus = -2;
            } else {
                ret.httpStatus = recvlen;
            }

            // For example, 204 continues to the body read and ends as -6, while 404 becomes -5
            // without its body being read.
            ret.resultCode = (recvlen >= HttpURLConnection.HTTP_OK && recvlen < HttpURLConnection.HTTP_MULT_CHOICE) ? 0 : -5;
            if (0 == ret.resultCode) {
                try {
                    is = response.body().byteStream();

                    // A gzip Content-Encoding is unwrapped here, before the type-specific decoding
                    // in readStream, so type 2 reads a second gzip layer.
                    if (ClientInfo.isGzip(response)) {
                        is = new GZIPInputStream(is);
                    }

                    ret.data = readStream(is);
                    if (null != ret.data && ret.data.length > 0) {
                        ret.resultCode = 0;
                    } else {
                        ret.resultCode = -6;
                    }
                    // On the failure path, closeQuietly on the stream releases the body instead.
                    response.close();
                } catch (Exception ex) {
                    ret.resultCode = -3;
                } finally {
                    IOUtils.closeQuietly(is);
                }
            } else {
                response.close();
            }

            return ret;
        }

        /**
         * Path taken through call(); it also passes the result to any listener registered for this
         * url.
         */
        public HttpResult runTask() throws Exception {
            HttpResult ret;
            try {
                ret = performRequest();
            } catch (Exception e) {
                ret = new HttpResult();
                ret.resultCode = -3;
            }

            ResultListener fn = null;
            if (!TextUtils.isEmpty(url))
                fn = listeners.get(url);

            if (null != fn)
                fn.onResult(ret);

            return ret;
        }

        private byte[] readStream(InputStream is) {
            if (is == null) {
                return null;
            }

            // Decoding mirrors encodeBody: type 1 reads raw deflate and type 2 reads gzip,
            // although type 2 requests are sent XOR-packed.
            switch (type) {
                case 1:
                    return StreamUtils.readInflated(is);
                case 2:
                    return StreamUtils.readGzip(is);
                case 4:
                case 5:
                default:
                    return StreamUtils.readPlain(is);
            }
        }

        // type 1: deflate then length prefix, type 2: xor with checksum header, others: raw bytes
        private byte[] encodeBody(byte[] body) {
            // A null return leaves the request without a body, so it is sent as a GET.
            if (body == null)
                return null;

            BytePacker packer = new BytePacker(body);
            switch (type) {
                case 1:
                    return packer.deflate().prependLength().toBytes();
                case 2:
                    return packer.xorEncrypt(5, 0x5e).toBytes();
                case 4:
                case 5:
                default:
                    return packer.toBytes();
            }
        }

        // types 4 and 5 send the request without a body
        private int isSpecialMode() {
            if (type == 4 || type == 5)
                return 1;
            else
                return 0;
        }

        private void onResponseHeaders(Response response) {

        }
    }

    /**
     * The first matching instanceof wins; unlisted exception types leave httpStatus unchanged.
     */
    private void classifyError(HttpResult ret, Exception ex) {
        if (ex instanceof SocketTimeoutException) {
            ret.httpStatus = -10;
        } else if (ex instanceof UnknownHostException) {
            ret.httpStatus = -11;
        } else if (ex instanceof UnknownServiceException) {
            ret.httpStatus = -12;
        } else if (ex instanceof ProtocolException) {
            ret.httpStatus = -13;
        } else if (ex instanceof SocketException) {
            ret.httpStatus = -14;
        } else if (ex instanceof SSLException) {
            ret.httpStatus = -15;
        } else if (ex instanceof RequestException) {
            ret.httpStatus = -16;
        } else if (ex instanceof TransportException) {
            ret.httpStatus = -17;
        }
    }
}
