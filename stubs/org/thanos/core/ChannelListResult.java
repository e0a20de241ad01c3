// Stand-in for the Thanos news SDK's channel list (groups of channels).
package org.thanos.core;

import java.util.ArrayList;
import java.util.List;

public class ChannelListResult {
    public final List<Group> groups = new ArrayList<>();

    public static class Group {
        public final List<Channel> channels = new ArrayList<>();
    }

    public static class Channel {
        public final int id;
        public final String name;

        public Channel(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
