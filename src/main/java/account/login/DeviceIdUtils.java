package account.login;

import android.content.Context;
import android.provider.Settings;

/**
 * The device id the account server knows this device by: the Android id.
 */
public class DeviceIdUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
