// Stand-in for the Alibaba Cloud feedback SDK's unread-count callback (not served here).
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int count);

    void onError(int code, String message);
}
