package account.login;

/**
 * Told of every push message the push SDK receives, before it is posted.
 */
public interface PushListener {
    void onMessageReceived(PushMessage message, PushPayload payload);
}
