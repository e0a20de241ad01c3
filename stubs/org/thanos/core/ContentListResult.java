// Stand-in for the Thanos news SDK's content list of a channel.
package org.thanos.core;

import java.util.ArrayList;
import java.util.List;

public class ContentListResult {
    public final List<ContentItem> items = new ArrayList<>();
}
