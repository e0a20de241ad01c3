/*
 * String helpers for HTTP URLs, used when resolving playlist entries: host and path extraction,
 * scheme stripping, and joining a relative URL onto a parent. Most of them try java.net.URI first
 * and fall back to plain string cutting when parsing fails or yields nothing.
 */
package account.login;

import android.text.TextUtils;

import java.net.URI;

/**
 * URL 工具类
 *
 */
public class UrlUtils {

    /**
     * 获取url的host,例如输入：如 https://cc.example:8080/aa/bb/cc/dd.mp3
     * 返回： cc.example
     */
    public static String getHost(String url) {
        if (url == null) {
            return "";
        }
        int pos = url.indexOf('/', 8);
        if (pos != -1) {
            url = url.substring(0, pos);
        }

        URI nuri = null;
        try {
            nuri = new URI(url);
        } catch (Exception e) {
        }
        String host = nuri != null ? nuri.getHost() : null;
        if (host != null) {
            return host;
        } else {
            // When URI gives no host, as for "cc.example:8080" written without a scheme, the
            // scheme-stripped text is returned with any port still attached.
            url = stripScheme(url);
            return url;
        }
    }

    /**
     * 根据输入的子url(subUrl)，和母url(parentUrl), 拼凑出正确的url
     *
     * @param parentUrl http://xx.xxx.com/channels/a/b/c/playlist.m3u8
     * @param subUrl    /a/b.ts
     * @return http://xx.xxx.com/a/b.ts
     */
    public static final String resolveUrl(String parentUrl, String subUrl) {
        if (TextUtils.isEmpty(parentUrl) || TextUtils.isEmpty(subUrl)) {
            return subUrl;
        }
        if (subUrl.startsWith("http")) {
            return subUrl;
        }
        String parentScheme = getScheme(parentUrl);
        if (subUrl.startsWith("/")) {
            String parentHost = UrlUtils.getHost(parentUrl);
            try {
                int port = new URI(parentUrl).getPort();
                if (port != -1) {
                    parentHost += ":" + port;
                }
            } catch (Exception ignored) {
            }
            subUrl = parentScheme + "://" + parentHost + subUrl;
        } else {
            int pos = parentUrl.indexOf("?");
            if (pos > 0) {
                parentUrl = parentUrl.substring(0, pos);
            }
            // A parent ending in a slash is itself the directory.
            if (parentUrl.endsWith("/") && parentUrl.length() > 1) {
                return parentUrl + subUrl;
            }
            pos = parentUrl.lastIndexOf("/");
            if (pos > 0) {
                String parentUrlDir = parentUrl.substring(0, pos + 1);
                subUrl = parentUrlDir + subUrl;
            } else {
                // There is no directory part to join onto, so the relative URL is returned as it
                // is.
                return subUrl;
            }
        }
        return subUrl;
    }

    public static String stripScheme(String uri) {
        if (uri == null) {
            return null;
        }
        uri = uri.trim();
        // Only http and https prefixes are removed; other schemes pass through after trimming.
        int startPos = 0;
        if (uri.startsWith("http://")) {
            startPos = 7;
        } else if (uri.startsWith("https://")) {
            startPos = 8;
        }
        String address = null;
        try {
            address = uri.substring(startPos);
        } catch (Exception e) {
        }
        return address;
    }

    /**
     * 检查链接是否是m3u8链接 ，例如：
     * "https://media.example/index.m3u8"
     */
    public static boolean isM3u8Url(String url) {
        String path = getPath(url);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.toLowerCase().endsWith(".m3u8")) {
            return true;
        }
        return false;
    }

    /**
     * *
     * 例如:
     * getPath(http://www.google.com.hk:8082/projects/m.z.mp3?a=b&b=c#m)
     * 返回 /projects/m.z.mp3
     */
    public static final String getPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = null;
        try {
            path = new URI(url).getPath();
        } catch (Exception e1) {
        }

        // Fallback for text that URI rejects or whose path is empty: it takes what follows the
        // first slash after "://", without the leading slash and with any query. The result is
        // null when parsing failed and no "://" is present.
        if (TextUtils.isEmpty(path)) {
            int pos = url.indexOf("://");
            if (pos > 0) {
                url = url.substring(pos + 3);
                pos = url.indexOf("/");
                if (pos > 0 && pos < url.length() - 1) {
                    path = url.substring(pos + 1);
                }
            }
        }

        if (!TextUtils.isEmpty(path) && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }

        return path;
    }

    private static final String getScheme(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            try {
                return new URI(uri).getScheme();
            } catch (Exception ignored) {
            }
        }
        // Also the result for empty or unparseable input.
        return "http";
    }
}
