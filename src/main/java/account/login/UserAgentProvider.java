package account.login;

import android.os.Build;
import android.text.TextUtils;

/**
 * The User-Agent the account requests send: the system's HTTP agent.
 */
public class UserAgentProvider {

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        if (TextUtils.isEmpty(agent)) {
            agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                    + " Build/" + Build.ID + ")";
        }
        return agent;
    }
}
