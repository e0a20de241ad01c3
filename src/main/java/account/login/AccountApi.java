/*
 * Builds the endpoint URLs and OkHttp request bodies for the account service's register, login,
 * profile, bind, cookie and verify-code calls. Each URL getter appends a fixed path to the host
 * from AccountConfig. Each body builder adds its own form fields first and then hands the builder
 * to RequestHelper for the shared parameters. Several builders also generate a random 16-character
 * "cr" value and store it in AccountPrefs, so the value kept there always belongs to the most
 * recently built request of that kind.
 */
package account.login;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.commons.io.FileUtils;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.n.account.core.AccountCore;

/**
 * 请求接口配置
 */
public class AccountApi {
    /**
     * The host is concatenated as is, so it must end with a slash: a host of "X/" gives
     * "X/user/register". The same rule holds for every getter below.
     */
    public static final String getRegisterUrl(Context context) {
        return AccountConfig.getInstance(context).getHost() + "user/register";
    }

    public static final String getLoginUrl(Context context) {
        return AccountConfig.getInstance(context).getHost() + "user/login";
    }
    public static final String getPicUrl(Context context) {
        return AccountConfig.getInstance(context).getHost() + "user/pic";
    }
    public static final String getUpdateInfoUrl(Context context) {
        return AccountConfig.getInstance(context).getHost() + "user/updateinfo";
    }
    public static final String getInfoUrl(Context context) {
        return AccountConfig.getInstance(context).getHost() + "user/getinfo";
    }
    public static final String getBindUrl(Context context) {
        return AccountConfig.getInstance(context).getHost() + "user/bind";
    }

    public static final String getUnbindUrl(Context context) {
        return AccountConfig.getInstance(context).getHost() + "user/unbind";
    }

    public static final String getLogoutUrl(Context context) {
        return AccountConfig.getInstance(context).getHost() + "user/logout";
    }

    public static final String getRetrieveCookieUrl(Context context) {
        return AccountConfig.getInstance(context).getHost() + "user/retrive_cookie";
    }

    public static final String getVerifyCodeUrl(Context context) {
        return AccountConfig.getInstance(context).getHost() + "user/verifycode";
    }

    /**
     * 构建仅含公共参数的请求
     */
    public static RequestBody buildCommonRequest(Context context) {
        // Carries only the common parameters from RequestHelper, with no call-specific fields.
        FormBody.Builder mb = new FormBody.Builder();
        RequestHelper.addCommonParams(context, mb);
        return mb.build();
    }

    /**
     * 构建token登陆流程请求
     */
    public static RequestBody buildTokenRequest(Context context, String token, String key) {
        // The same cr string goes into the form and into AccountPrefs, so whatever later reads the
        // saved value sees what was sent with this request.
        String cr = RequestHelper.randomString(16);
        // A null token is sent as an empty access_token value rather than being left out.
        FormBody.Builder mb = new FormBody.Builder()
                .add("account_type", String.valueOf(3))
                .add("access_token", token == null ? "" : token)
                .add("key_need", key)
                .add("timestamp", String.valueOf(System.currentTimeMillis()))
                .add("cr", cr)
                .add("web", String.valueOf((AccountCore.isWebLogin())));
        // Saved before the body is built. Building another token, email, mobile or SMS request
        // replaces this value.
        AccountPrefs.getInstance().setCr(cr);
        RequestHelper.addCommonParams(context, mb);
        return mb.build();
    }

    /**
     * Returns the multipart upload body and also saves a form-encoded copy of its non-file fields
     * under the picture URL. The whole file is read into memory to compute its MD5, and an
     * Exception is thrown when that digest comes back empty.
     */
    public static RequestBody buildPicUploadRequest(Context context, String picType, File file) throws Exception {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The file content becomes the "pic" part and is added last, after the signature, type and
        // common parts.
        final RequestBody creator = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("pic", file.getName(), creator);
        String fileSign = Md5Util.md5Hex(FileUtils.readFileToByteArray(file));
        if (TextUtils.isEmpty(fileSign)) {
            throw new Exception("Get the md5 of file:"+file.getPath()+ " failed");
        }
        builder.addFormDataPart("file_sign", fileSign).addFormDataPart("pic_type", picType);
        RequestHelper.addCommonParts(context, builder);
        builder.addPart(part);

        //添加到请求头 记录上一次上传的信息
        FormBody.Builder mb = new FormBody.Builder();
        // Rebuilds the sign, type and common parameters as a urlencoded form so they can be stored
        // as a plain string. The multipart body itself is not stored.
        mb.add("file_sign", fileSign).add("pic_type", picType);
        RequestHelper.addCommonParams(context, mb);
        FormBody param = mb.build();
        okio.Buffer byteCapture = new okio.Buffer();
        // Writes the form into an in-memory buffer. If the content type gives no charset, UTF-8 is
        // used to read it back as text.
        param.writeTo(byteCapture);
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = param.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        // Keyed by the picture upload URL, so each new upload replaces the previously saved
        // string.
        AccountPrefs.getInstance().savePicResponse(getPicUrl(context), byteCapture.readString(charset));

        //上传请求
        return builder.build();
    }

    /**
     * 构建第三方登陆请求
     */
    public static RequestBody buildAuthRequest(Context context, int accountType, String token) {
        FormBody.Builder mb = new FormBody.Builder()
                .add("account_type", String.valueOf(accountType))
                .add("timestamp", String.valueOf(System.currentTimeMillis()));
        // Type 2 sends the value as auth_code; every other type sends it as access_token. For
        // example, (2, "abc") produces auth_code=abc.
        if (accountType != 2) {
            mb.add("access_token", token);
        } else {
            mb.add("auth_code", token);
        }
        RequestHelper.addCommonParams(context, mb);
        return mb.build();
    }

    public static RequestBody buildTypeRequest(Context context, int accountType) {
        FormBody.Builder mb = new FormBody.Builder()
                .add("account_type", String.valueOf(accountType))
                .add("timestamp", String.valueOf(System.currentTimeMillis()));
        RequestHelper.addCommonParams(context, mb);
        return mb.build();
    }

    /**
     * Adds the fields in the map's iteration order, then appends the common parameters after them.
     */
    public static RequestBody buildMapRequest(Context context, Map<String,String> map) {
        FormBody.Builder mb = new FormBody.Builder();
        for(Map.Entry<String, String> entry : map.entrySet()) {
            mb.add(entry.getKey(), entry.getValue());
        }
        RequestHelper.addCommonParams(context, mb);
        return mb.build();
    }

    /**
     * 邮箱登陆请求
     */
    public static RequestBody buildEmailLoginRequest(Context context, int accountType, String email, String key, String password) {
        // Sends email and password in plain form fields next to key_need and a fresh cr, which is
        // also stored in AccountPrefs.
        String cr = RequestHelper.randomString(16);
        FormBody.Builder mb = new FormBody.Builder()
                .add("account_type", String.valueOf(accountType))
                .add("key_need", key)
                .add("cr", cr);
        mb.add("email", email);
        mb.add("password", password);
        AccountPrefs.getInstance().setCr(cr);
        RequestHelper.addCommonParams(context, mb);
        return mb.build();
    }

    /**
     * 手机登陆请求
     */
    public static RequestBody buildMobileLoginRequest(Context context, int accountType, String mobile, String key, String code) {
        // Same shape as the email login, but with mobile and nationcode fields.
        String cr = RequestHelper.randomString(16);
        FormBody.Builder mb = new FormBody.Builder()
                .add("account_type", String.valueOf(accountType))
                .add("key_need", key)
                .add("cr", cr);
        mb.add("mobile", mobile);
        mb.add("nationcode", code);
        AccountPrefs.getInstance().setCr(cr);
        RequestHelper.addCommonParams(context, mb);
        return mb.build();
    }

    /**
     * Like the email login, but without key_need.
     */
    public static RequestBody buildEmailRequest(Context context, int accountType, String email, String password) {
        String cr = RequestHelper.randomString(16);
        FormBody.Builder mb = new FormBody.Builder()
                .add("account_type", String.valueOf(accountType))
                .add("cr", cr);
        mb.add("email", email);
        mb.add("password", password);
        AccountPrefs.getInstance().setCr(cr);
        RequestHelper.addCommonParams(context, mb);
        return mb.build();
    }

    public static RequestBody buildCodeRequest(Context context, int accountType, String code) {
        FormBody.Builder mb = new FormBody.Builder()
                .add("account_type", String.valueOf(accountType))
                .add("code", code);
        RequestHelper.addCommonParams(context, mb);
        return mb.build();
    }

    /**
     * Fixed account_type 11 with key_need and a stored cr. No phone number is added here.
     */
    public static RequestBody buildSmsRequest(Context context, String key) {
        String cr = RequestHelper.randomString(16);
        FormBody.Builder mb = new FormBody.Builder()
                .add("account_type", String.valueOf(11))
                .add("key_need", key)
                .add("cr", cr);
        AccountPrefs.getInstance().setCr(cr);
        RequestHelper.addCommonParams(context, mb);
        return mb.build();
    }

    /**
     * Fixed account_type 9 with the code and a stored cr.
     */
    public static RequestBody buildCodeLoginRequest(Context context, String code) {
        String cr = RequestHelper.randomString(16);
        FormBody.Builder mb = new FormBody.Builder()
                .add("account_type", String.valueOf(9))
                .add("code", code)
                .add("cr", cr);
        AccountPrefs.getInstance().setCr(cr);
        RequestHelper.addCommonParams(context, mb);
        return mb.build();
    }
}
