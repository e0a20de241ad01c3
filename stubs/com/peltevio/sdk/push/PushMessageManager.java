// Stand-in for the Peltevio push SDK's message manager (private SDK and push server, not to be
// had): instead of the server it reads messages from a local file, files/push_inbox.json, a JSON
// array of objects each holding an "id" and the payload fields (type, showType, title, ...). It
// reads and removes that file on the main thread at start and then every 30 s, and hands each
// message to its receiver (the push dispatcher once that is started).
package com.peltevio.sdk.push;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import account.login.PushMessage;
import account.login.PushPayload;

public class PushMessageManager {

    public interface Receiver {
        void onMessage(PushMessage message, PushPayload payload);
    }

    public static final String INBOX_FILE = "push_inbox.json";
    private static final long POLL_INTERVAL_MS = 30_000L;
    private static final PushMessageManager INSTANCE = new PushMessageManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    volatile Receiver receiver;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (receiver != null) {
                readInbox();
            }
            handler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    public static PushMessageManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        handler.post(poll);
    }

    public void setReceiver(Receiver r) {
        receiver = r;
    }

    private void readInbox() {
        File inbox = new File(PushBootstrap.getContext().getFilesDir(), INBOX_FILE);
        if (!inbox.exists()) {
            return;
        }
        JSONArray messages;
        try (InputStream in = new FileInputStream(inbox)) {
            byte[] data = new byte[(int) inbox.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            messages = new JSONArray(new String(data, 0, read, StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w("PushMessageManager", "bad inbox", e);
            inbox.delete();
            return;
        }
        inbox.delete();
        for (int i = 0; i < messages.length(); i++) {
            try {
                JSONObject json = messages.getJSONObject(i);
                String body = json.toString();
                receiver.onMessage(new PushMessage(json.optString("id"), body), new PushPayload(body));
            } catch (Exception e) {
                Log.w("PushMessageManager", "bad message " + i, e);
            }
        }
    }
}
