// Stand-in for the ad service's device-facts provider (the ad SDK is not served): model, Android
// version and package name.
package account.login;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

public class DeviceInfoProvider {

    public static Bundle getDeviceInfo(Context context) {
        Bundle info = new Bundle();
        info.putString("model", Build.MODEL);
        info.putInt("sdk", Build.VERSION.SDK_INT);
        info.putString("pkg", context.getPackageName());
        return info;
    }
}
