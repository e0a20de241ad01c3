package account.login;

import android.os.Bundle;

/**
 * What the host app tells the account SDK about itself and the device.
 */
public interface DeviceInfoSource {

    int[] getSupportedTypes();

    String getDeviceId();

    String getAppId();

    String getAppVersion();

    Bundle getExtras();

    String getChannel();

    String getProductId();

    int getProductType();
}
