/*
 * Singleton receiver for PushMessageManager. After start registers it, each incoming message goes
 * first to every PushListener added, in the order they were added. It then goes to
 * account.login.PushDispatcher.dispatch with the message id and the source "push".
 */
package com.peltevio.sdk.push;

import account.login.AppContextHolder;
import account.login.PushListener;
import account.login.PushMessage;
import account.login.PushPayload;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the messages of the push client once started: tells every listener, then posts each
 * message as a notification through account.login.PushDispatcher.
 */
public class PushDispatcher implements PushMessageManager.Receiver {

    private static final PushDispatcher INSTANCE = new PushDispatcher();

    /**
     * Copy-on-write, so a listener added while a message is being delivered does not break the
     * loop.
     */
    private final List<PushListener> listeners = new CopyOnWriteArrayList<>();

    public static PushDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(PushListener listener) {
        // Adding the same listener twice keeps one entry, so it is told once per message.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        PushMessageManager.getInstance().setReceiver(this);
    }

    @Override
    public void onMessage(PushMessage message, PushPayload payload) {
        for (PushListener listener : listeners) {
            listener.onMessageReceived(message, payload);
        }
        account.login.PushDispatcher.dispatch(AppContextHolder.getContext(), message, payload,
                message.getId(), "push");
    }
}
