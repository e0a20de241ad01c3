// Stand-in for the ad service's request parameters (the ad SDK is not served): session id, the
// caller's extras, the device facts and the retry count.
package account.login;

import android.os.Bundle;

public class RequestParams {
    public final String sessionId;
    public final Bundle extras;
    public final Bundle deviceInfo;
    public final int retry;

    public RequestParams(String sessionId, Bundle extras, Bundle deviceInfo, int retry) {
        this.sessionId = sessionId;
        this.extras = extras;
        this.deviceInfo = deviceInfo;
        this.retry = retry;
    }
}
