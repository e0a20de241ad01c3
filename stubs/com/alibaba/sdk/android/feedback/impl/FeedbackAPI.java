// Stand-in for the Alibaba Cloud feedback SDK's entry (com.alibaba.sdk.android.feedback.impl.FeedbackAPI),
// which is not served here: feedback is written as a mail in the user's mail app. The replies the
// feedback service sends back stand in a local file, files/feedback_replies.json, a JSON array of
// objects each holding a reply's "text" and whether it was "read"; the unread count counts those
// not read, and opening feedback, where the user reads them, marks them all read.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONArray;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FeedbackAPI {

    public static final String REPLIES_FILE = "feedback_replies.json";

    private static Application application;

    private FeedbackAPI() {
    }

    public static void init(Application app) {
        application = app;
    }

    /**
     * Marks the replies read and opens the mail app on a new feedback message; does nothing before
     * init, and opens nothing without a mail app.
     */
    public static void openFeedbackActivity() {
        if (application == null) {
            return;
        }
        try {
            JSONArray replies = readReplies();
            for (int i = 0; i < replies.length(); i++) {
                replies.getJSONObject(i).put("read", true);
            }
            Files.write(repliesFile().toPath(), replies.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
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
            return;
        }
        int unread = 0;
        try {
            JSONArray replies = readReplies();
            for (int i = 0; i < replies.length(); i++) {
                if (!replies.getJSONObject(i).optBoolean("read")) {
                    unread++;
                }
            }
        } catch (Exception e) {
            callback.onError(-2, String.valueOf(e));
            return;
        }
        callback.onSuccess(unread);
    }

    private static File repliesFile() {
        return new File(application.getFilesDir(), REPLIES_FILE);
    }

    // no file: no replies yet
    private static JSONArray readReplies() throws Exception {
        File file = repliesFile();
        return file.exists() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
    }
}
