// Stand-in for the Alibaba Cloud feedback SDK's entry (com.alibaba.sdk.android.feedback.impl.FeedbackAPI),
// which is not served here: feedback is written as a mail in the user's mail app, so no reply ever
// comes back through the app and the unread count stays 0.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public final class FeedbackAPI {

    private static Application application;

    private FeedbackAPI() {
    }

    public static void init(Application app) {
        application = app;
    }

    /** Opens the mail app on a new feedback message; does nothing before init or without a mail app. */
    public static void openFeedbackActivity() {
        if (application == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + application.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            application.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        if (application == null) {
            callback.onError(-1, "FeedbackAPI not initialised");
        } else {
            callback.onSuccess(0);
        }
    }
}
