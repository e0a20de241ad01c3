// Stand-in for the Thanos news SDK's content entry (articles, and kinds the app skips).
package org.thanos.core;

public class ContentItem {
    public final long id;

    public ContentItem(long id) {
        this.id = id;
    }
}
