/*
 * Robolectric tests of AccountApi. They check URL building, the login form's fields and the
 * persisted cr value, and the interceptor that signs the picture-upload request with a session
 * cookie. That cookie is added only after an account has been stored, and it consumes the saved
 * upload entry.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void urlsComeFromTheConfiguredHost() {
        // The expected strings pin both the host and the path joining, including the path spelling
        // as the code writes it.
        assertEquals("http://localhost:8711/account/user/login", AccountApi.getLoginUrl(context));
        assertEquals("http://localhost:8711/account/user/retrive_cookie", AccountApi.getRetrieveCookieUrl(context));
    }

    @Test
    public void loginBodyHasItsFieldsAndStoresCr() {
        // The arguments map onto the fields checked below: 11 becomes account_type, the number
        // becomes mobile, "need" becomes key_need and "86" becomes nationcode.
        FormBody body = (FormBody) AccountApi.buildMobileLoginRequest(context, 11, "13800000000", "need", "86");
        Map<String, String> fields = new HashMap<>();
        // FormBody exposes its fields by index. Collecting them into a map keeps the assertions
        // independent of field order, and a repeated name would keep its last value.
        for (int i = 0; i < body.size(); i++) {
            fields.put(body.name(i), body.value(i));
        }
        assertEquals("11", fields.get("account_type"));
        assertEquals("need", fields.get("key_need"));
        assertEquals("13800000000", fields.get("mobile"));
        assertEquals("86", fields.get("nationcode"));
        assertEquals(context.getPackageName(), fields.get("pkg"));
        // cr is checked by shape only, 16 letters or digits, and the next line requires the same
        // value under "cr" in account_prefs.
        assertTrue(fields.get("cr").matches("[A-Za-z0-9]{16}"));
        assertEquals(fields.get("cr"), context.getSharedPreferences("account_prefs", 0).getString("cr", null));
    }

    /** The picture upload saves its signed form under its URL; the session cookie is signed over it. */
    @Test
    public void sessionCookieSignsTheSavedUploadForLoggedInAccountOnly() throws Exception {
        // Three known bytes let the test compute the expected file_sign on its own.
        File pic = File.createTempFile("pic", ".png");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        RequestBody upload = AccountApi.buildPicUploadRequest(context, "1", pic);
        String url = AccountApi.getPicUrl(context);
        // Building the upload body saves, as a side effect, a cookie string keyed by the picture
        // URL.
        String saved = AccountPrefs.getInstance().getCookie(url);
        assertTrue(saved.contains("file_sign=" + Md5Util.md5Hex(new byte[]{1, 2, 3})));
        Request request = new Request.Builder().url(url).post(upload).build();
        SessionCookieInterceptor interceptor = new SessionCookieInterceptor(context);

        // With no account stored yet, the interceptor returns null.
        assertNull(interceptor.interceptRequest(request));

        // Stores an account from a login-style JSON with psu u1, token t1 and key k1; these values
        // reappear in the Cookie header below.
        AccountStore.fromResponse(context, new org.json.JSONObject(
                "{\"data\":{\"psu\":\"u1\",\"token\":\"t1\",\"key\":\"k1\",\"status\":4}}"), null, 1);
        Request signed = interceptor.interceptRequest(request);
        // The sign is the MD5 hex of the saved string followed directly by the key "k1".
        String sign = Md5Util.md5Hex((saved + "k1").getBytes(StandardCharsets.UTF_8));
        assertEquals("psu=u1; token=t1; sign=" + sign, signed.header("Cookie"));
        assertEquals(UserAgentProvider.getUserAgent(), signed.header("User-Agent"));
        // The saved entry is used once: after signing, nothing remains under the URL.
        assertNull(AccountPrefs.getInstance().getCookie(url));
    }
}
