package account.login;

/**
 * Holds the app's resolver of per-type notification specs; none is set by default.
 */
public class ChannelRegistry {

    private static volatile ChannelResolver resolver;

    public static void setResolver(ChannelResolver channelResolver) {
        resolver = channelResolver;
    }

    public static ChannelResolver getResolver() {
        return resolver;
    }
}
