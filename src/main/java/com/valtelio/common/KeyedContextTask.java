/*
 * Keeps a static registry of tasks keyed by the string each one passes to its constructor.
 * dispatch() uses that registry to run a task's onContextReady on the main thread. On the main
 * thread it calls the task directly with the given context. On any other thread it posts a message
 * that later calls the task with its own stored context. Registering a key again replaces the
 * earlier task.
 */
package com.valtelio.common;

import account.login.ContextTask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class KeyedContextTask extends ContextTask {
    /**
     * A concurrent map, because dispatch and register can run on any thread. Null keys or tasks
     * throw NullPointerException on put.
     */
    private static final Map<String, KeyedContextTask> instances = new ConcurrentHashMap<>(20);
    /**
     * Bound to the main looper, so posted deliveries always run on the main thread.
     */
    private static final Handler mainHandler = new MainLooperHandler();

    protected KeyedContextTask(Context context, String key) {
        super(context, key);
        register(key, this);
    }

    @Override
    protected final void execute() {
        super.execute();
    }

    /**
     * Runs onContextReady for the task under key on the main thread. Empty or unregistered keys
     * are ignored.
     */
    public static void dispatch(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        final KeyedContextTask keyedContextTask = instances.get(key);
        if (keyedContextTask != null) {
            // Drops any delivery already queued for this task. This leaves at most one pending
            // call per task, and a direct main-thread call cancels an earlier queued one.
            mainHandler.removeMessages(1001, keyedContextTask);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                keyedContextTask.onContextReady(context);
            } else {
                // The posted delivery passes the task's stored context, not the context argument
                // given to dispatch.
                mainHandler.obtainMessage(1001, keyedContextTask).sendToTarget();
            }
        }
    }

    /**
     * Replaces any task already stored under key.
     */
    public static void register(String key, KeyedContextTask keyedContextTask) {
        instances.put(key, keyedContextTask);
    }

    /**
     * Does nothing by default. Subclasses override it.
     */
    protected void onContextReady(Context context) {
    }

    // Delivers dispatches made off the main thread on the main looper.
    private static class MainLooperHandler extends Handler {
        private MainLooperHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1001) {
                KeyedContextTask keyedContextTask = (KeyedContextTask) message.obj;
                // Exceptions from posted deliveries are swallowed here, while direct main-thread
                // calls in dispatch let them reach the caller.
                try {
                    keyedContextTask.onContextReady(keyedContextTask.context);
                } catch (Exception unused) {
                }
            }
        }
    }
}
