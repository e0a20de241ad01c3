/*
 * Adds account credentials to an outgoing OkHttp request for a fixed AccountInfo given at
 * construction. A body-less request gets a "psu=" cookie. A request with a body is serialized, and
 * the cookie is built from the body text by CookieFactory. The interceptor returns null instead of
 * a request when there is no account or no cookie could be made.
 */
package account.login;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 请求添加cookie
 */
public class AccountCookieInterceptor extends CookieInterceptor {
    Context appContext;
    AccountInfo account;

    @Override
    public Object process(Object input) throws Exception {
        // The input must be an OkHttp Request; any other type fails the cast.
        return addCookieHeaders((Request) input);
    }

    public AccountCookieInterceptor(Context context, AccountInfo account) {
        appContext = context.getApplicationContext();
        this.account = account;
    }

    @Override
    public String getTag(String url) {
        return null;
    }

    @Override
    public Request addCookieHeaders(Request request) {
        Request.Builder requestBuilder = request.newBuilder();

        // All three of psu, token and encryptKey must be non-empty before a cookie is attempted.
        String psu = null;
        String token = null;
        String encryptKey = null;

        // With no account at all, the result is null rather than the unchanged request.
        if (account == null) {
            return null;
        }
        psu = account.psu;
        token = account.token;
        encryptKey = account.encryptKey;
        // If any credential is empty, this block is skipped and the request goes out with only the
        // User-Agent header and no Cookie.
        if (!TextUtils.isEmpty(psu) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(encryptKey)) {
            String cookie = null;
            RequestBody body = request.body();
            if (body == null) {
                cookie = "psu=" + psu;
            } else {
                try {
                    okio.Buffer byteCapture = new okio.Buffer();
                    // Reads the body into a buffer to obtain its text, falling back to UTF-8 when
                    // the content type names no charset.
                    body.writeTo(byteCapture);
                    Charset charset = Charset.forName("UTF-8");
                    MediaType contentType = body.contentType();
                    if (contentType != null) {
                        charset = contentType.charset(charset);
                    }
                    String bodyContent = byteCapture.readString(charset);
                    // Any exception while reading the body or building the cookie leaves cookie
                    // null, which leads to the null return below.
                    cookie = CookieFactory.buildCookie(appContext, token, psu, encryptKey, bodyContent, true);
                } catch (Exception ignore) {
                }
            }

            if (TextUtils.isEmpty(cookie)) {
                return null;
            }
            requestBuilder.header("Cookie", cookie);
        }
        requestBuilder.header("User-Agent", UserAgentProvider.getUserAgent());
        return requestBuilder.build();
    }

}
