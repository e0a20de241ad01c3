/*
 * Reads the mobile country code from the telephony service.
 */
package account.login;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class CarrierUtils {

    /**
     * Mobile country code of the network operator, "" when there is none.
     */
    public static String getMcc(Context context) {
        // Any failure, such as a missing service, gives "" instead of an exception.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getNetworkOperator();
            // The operator string starts with the three-digit MCC, followed by the MNC; for
            // example, "310260" gives "310".
            return !TextUtils.isEmpty(operator) && operator.length() >= 3 ? operator.substring(0, 3) : "";
        } catch (Exception e) {
            return "";
        }
    }
}
