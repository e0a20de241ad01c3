/*
 * Reads the install channel from PrefsStore under the "rf_pa_iit_channel" key.
 */
package account.login;

import android.content.Context;

/**
 * 渠道信息工具类
 */
public class ChannelUtil {

    /**
     * 获取安装的渠道号
     */
    public static String getInstallChannel(Context context) {
        return org.n.account.core.data.PrefsStore.getString(context,
                "rf_pa_iit_channel");
    }
}
