package account.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import java.security.SecureRandom;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

/**
 * Helpers of the account requests and screens.
 */
public class RequestHelper {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Adds the parameters every account request carries: package, app version, device id,
     * language and Android version.
     */
    public static void addCommonParams(Context context, FormBody.Builder builder) {
        builder.add("pkg", context.getPackageName())
                .add("app_version", String.valueOf(AppContextHolder.getVersionName()))
                .add("device_id", String.valueOf(DeviceIdUtils.getDeviceId(context)))
                .add("lang", Locale.getDefault().getLanguage())
                .add("os_version", String.valueOf(Build.VERSION.SDK_INT));
    }

    /**
     * The same parameters as form parts of a multipart request.
     */
    public static void addCommonParts(Context context, MultipartBody.Builder builder) {
        builder.addFormDataPart("pkg", context.getPackageName())
                .addFormDataPart("app_version", String.valueOf(AppContextHolder.getVersionName()))
                .addFormDataPart("device_id", String.valueOf(DeviceIdUtils.getDeviceId(context)))
                .addFormDataPart("lang", Locale.getDefault().getLanguage())
                .addFormDataPart("os_version", String.valueOf(Build.VERSION.SDK_INT));
    }

    /**
     * length random letters and digits.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Starts the intent; nothing happens when no activity takes it.
     */
    public static void startActivity(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    public static View findView(View view, int id) {
        return view.findViewById(id);
    }
}
