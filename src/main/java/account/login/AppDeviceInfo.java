/*
 * Supplies device and app identity values for the DeviceInfoSource contract and, through its
 * nested handler, reacts to account error codes. Most values come from AppContextHolder or
 * GlobalProp; the device id and version lookups turn any exception into null, so callers get a
 * missing value instead of a crash. The extras bundle is rebuilt on each call from a private
 * preferences file. The error handler either toasts the server message or signs the user out.
 */
package account.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.valtelio.commonui.widget.ToastHelper;

public class AppDeviceInfo implements DeviceInfoSource {

    @Override
    public int[] getSupportedTypes() {
        return new int[]{11, 9};
    }

    @Override
    public String getDeviceId() {
        // Any exception from the id lookup yields null, so callers must accept a missing device
        // id.
        try {
            return DeviceIdUtils.getDeviceId(AppContextHolder.getContext());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getAppId() {
        return AppContextHolder.getAppId();
    }

    @Override
    public String getAppVersion() {
        try {
            return AppContextHolder.getVersionName();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Bundle getExtras() {
        Context context = AppContextHolder.getContext();
        // The file name is the package name plus "_dna". An absent or empty "device_id" returns an
        // empty bundle rather than one holding a blank entry.
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_dna", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", "");
        Bundle result = new Bundle();
        if (!TextUtils.isEmpty(id)) {
            result.putString("shumeng_id", id);
        }
        return result;
    }

    @Override
    public String getChannel() {
        return GlobalProp.getInstance(AppContextHolder.getContext()).getChannel();
    }

    @Override
    public String getProductId() {
        return "YOUR_PRODUCT_ID";
    }

    @Override
    public int getProductType() {
        return 1;
    }

    public static class AccountErrorHandler implements ErrorHandler {
        @Override
        public void handleError(Context context, int code, String message) {
            // Code -4116 only shows the message. The four codes below log the account out and
            // close the screen when the context is an Activity. Every other code is ignored.
            switch (code) {
                case -4116:
                    new ToastHelper().showToast(context, message);
                    break;
                default:
                    if (code == 40005
                            || code == 40012
                            || code == 40602
                            || code == 40603) {
                        AccountStore.logout(context);
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
            }
        }

        @Override
        public void release() {

        }
    }
}
