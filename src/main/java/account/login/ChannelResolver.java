package account.login;

/**
 * Gives the notification spec for a push type, or null for the default one.
 */
public interface ChannelResolver {
    NotificationSpec resolve(int type);
}
