// Stand-in for the Thanos news SDK's article entry.
package org.thanos.core;

import java.util.List;

/**
 * Holds an article's title, images, origin URL and source beside the id.
 */
public class ArticleItem extends ContentItem {
    public final String title;
    public final List<ImageInfo> imageInfos;
    public final String originUrl;
    public final String source;

    public ArticleItem(long id, String title, List<ImageInfo> imageInfos, String originUrl, String source) {
        super(id);
        this.title = title;
        this.imageInfos = imageInfos;
        this.originUrl = originUrl;
        this.source = source;
    }

    public static class ImageInfo {
        public final String url;
        public final String type;

        public ImageInfo(String url, String type) {
            this.url = url;
            this.type = type;
        }
    }
}
