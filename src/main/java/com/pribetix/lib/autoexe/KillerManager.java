/*
 * Process-wide singleton that runs a cleanup Callback on its own background HandlerThread. Any
 * message delivered to its handler calls stop(), which cancels pending messages with what 0 and
 * then runs the cleaner, ignoring any exception the cleaner throws.
 */
package com.pribetix.lib.autoexe;

import account.login.Callback;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class KillerManager {
    private Handler handler;
    private Callback cleaner;
    private static KillerManager instance;
    private Task[] entries;
    private Context context;

    private KillerManager(Context context) {
        this.context = context;
        entries = null;

        HandlerThread handlerThread = new HandlerThread("KillerThread");
        handlerThread.start();
        handler = new KillerHandler(this, handlerThread.getLooper());
    }

    /**
     * Holds the manager weakly so queued messages do not keep it reachable; once it has been
     * collected, incoming messages do nothing.
     */
    private static class KillerHandler extends Handler {
        private WeakReference<KillerManager> self;

        KillerHandler(KillerManager manager, Looper looper) {
            super(looper);
            self = new WeakReference<>(manager);
        }

        @Override public void handleMessage(Message msg) {
            KillerManager context = null;
            if(self != null) {
                context = self.get();
            }

            if(context != null) {
                context.stop();
            }
        }
    }

    /**
     * Lazy creation without synchronization; the first caller's Context is kept for the life of
     * the instance, and contexts passed later are ignored.
     */
    public static KillerManager getInstance(Context context) {
        if(instance == null) {
            instance = new KillerManager(context);
        }

        return instance;
    }

    public void stop() {
        handler.removeMessages(0);

        if(cleaner != null) {
            try {
                cleaner.execute();
            } catch (Exception ignored) {
            }
        }
    }
}
