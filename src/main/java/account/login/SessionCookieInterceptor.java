/*
 * Adds credentials to a request using the account currently held in AccountStore. A body-less
 * request gets "psu=<psu>". A request with a body gets a cookie built from the string saved in
 * AccountPrefs for its URL, and that saved entry is then removed, so it serves one request. The
 * method returns null whenever the credentials or the cookie are missing.
 */
package account.login;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Request;

/**
 * 请求添加cookie
 */
public class SessionCookieInterceptor extends CookieInterceptor {
    Context appContext;

    @Override
    public Object process(Object input) throws Exception {
        return addCookieHeaders((Request) input);
    }

    public SessionCookieInterceptor(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public String getTag(String url) {
        return null;
    }

    @Override
    public Request addCookieHeaders(Request request) {
        Request.Builder requestBuilder = request.newBuilder();

        // Goes through AccountInfoUtil, so any account whose type is not 1 yields null credentials
        // and a null result.
        AccountInfo account = AccountStore.getAccount(appContext);
        String psu = AccountInfoUtil.getPsu(account);
        String token = AccountInfoUtil.getToken(account);
        String encryptKey = AccountInfoUtil.getEncryptKey(account);
        if (TextUtils.isEmpty(psu) || TextUtils.isEmpty(token) || TextUtils.isEmpty(encryptKey)) {
            return null;
        }

        String cookie = null;
        if (request.body() == null) {
            cookie = "psu=" + psu;
        } else {
            try {
                //获取当前cookie
                String savedCookie = AccountPrefs.getInstance().getCookie(request.url().toString());
                if (!TextUtils.isEmpty(savedCookie)) {
                    // The cookie is built from the saved string, not from this request's own body.
                    cookie = CookieFactory.buildCookie(appContext, token, psu, encryptKey, savedCookie, true);
                    //删除当前cookie
                    try {
                        // Removed only after a cookie was built, so a missing entry leaves nothing
                        // to remove. A failed removal is ignored.
                        AccountPrefs.getInstance().removeCookie(request.url().toString());
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception ignore) {
            }
        }

        if (TextUtils.isEmpty(cookie)) {
            // A request with a body but no saved entry ends here with null.
            return null;
        }
        requestBuilder.header("Cookie", cookie);
        requestBuilder.header("User-Agent", UserAgentProvider.getUserAgent());
        return requestBuilder.build();
    }

}
