/*
 * Parses HLS playlist text into MediaSegment lists and writes segment lists back out. Media
 * playlists are split on each #EXTINF tag. The two-argument parse also follows the first variant
 * of a master playlist by fetching it over HTTP; the callback parse handles media playlists only.
 * save rewrites an existing playlist file with new segments and keeps its header.
 */
package account.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * M3u8解析器
 *
 */
class M3u8Parser {

    /**
     * Null unless the parser was built on the main thread; the no-argument Handler binds to the
     * Looper of the thread that constructs it.
     */
    private Handler handler;

    M3u8Parser() {
        if (ThreadUtils.isMainThread()) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        Object[] data = (Object[]) msg.obj;
                        deliverResult((String) data[0], (String) data[1], (ParseCallback) data[2]);
                    }
                }
            };
        }
    }

    /**
     * Sends what=1 to the handler, so parsing and delivery run on its thread; a parser built off
     * the main thread has no handler and delivers at once.
     */
    void parse(String url, String content, ParseCallback callback) {
        if (handler != null) {
            // A main-thread caller gets the callback only after this call has returned.
            handler.obtainMessage(1, new Object[]{url, content, callback}).sendToTarget();
        } else {
            deliverResult(url, content, callback);
        }
    }

    private float parseDuration(String line) {
        // 4.000000,
        if (line.endsWith(",")) {
            // "4.000000," becomes "4.000000" and parses to 4.0. Anything Float cannot parse, such
            // as a duration followed by a title, yields 0.
            line = line.substring(0, line.length() - 1);
        }
        float duration = 0.0f;
        try {
            duration = Float.parseFloat(line);
        } catch (NumberFormatException ignored) {
        }

        return duration;
    }

    private void deliverResult(String url, String content, ParseCallback callback) {
        List<MediaSegment> segments = parseSegments(url, content);
        if (callback != null) {
            // A null list and an empty list both lead to onEmpty.
            if (segments != null && segments.size() > 0) {
                callback.onSuccess(segments);
            } else {
                callback.onEmpty();
            }
        }
    }

    /**
     * 解析m3u8文件中的所有ts
     */
    private List<MediaSegment> parseSegments(String url, String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Piece 0 is the header before the first tag, so the loop starts at 1. For example,
        // "#EXTM3U\n#EXTINF:4.0,\na.ts\n" splits into two pieces and yields one segment.
        String[] lines = content.split("#EXTINF:");
        if (lines.length <= 1) {
            return null;
        }
        List<MediaSegment> segments = new ArrayList<>(lines.length - 1);
        for (int i = 1; i < lines.length; i++) {
            String item = lines[i];
            MediaSegment segment = parseSegment(url, item);
            if (segment != null) {
                segments.add(segment);
            }
        }
        return segments;
    }

    /**
     * 解析 variant m3u8 中第一个子播放列表的地址
     */
    private String parseVariantUrl(String url, String content) {
        // variant m3u8
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        String[] lines = content.split("EXT-X-STREAM-INF:");
        if (lines.length <= 1) {
            return null;
        }
        String line = lines[1];
        lines = line.split("\n");
        line = lines[1];
        line = line.trim();
        return UrlUtils.resolveUrl(url, line);
    }

    /**
     * 解析单个ts片段，行数不足时返回 null
     */
    private MediaSegment parseSegment(String url, String segment) {
        // 4.000000,
        //test0.ts
        String[] lines = segment.split("\n");
        if (lines.length >= 2) {
            String duration = lines[0];
            // Only the first two lines count; trailing tags such as #EXT-X-ENDLIST in the last
            // piece are ignored.
            String tsUrl = lines[1];
            tsUrl = tsUrl.trim();
            tsUrl = UrlUtils.resolveUrl(url, tsUrl);
            duration = duration.trim();
            return new MediaSegment(tsUrl, parseDuration(duration));
        }
        return null;
    }

    String toM3u8(List<MediaSegment> segments) {
        String content = "";
        if (segments != null) {
            for (int i = 0; i < segments.size(); i++) {
                MediaSegment segment = segments.get(i);
                // Float.toString prints 4 as "4.0", so each entry reads "#EXTINF:4.0," followed by
                // a line holding the URL.
                content += "#EXTINF:" + segment.getDuration() + ",\n" + segment.getUrl() + "\n";
            }
        }
        return content;
    }

    List<MediaSegment> parse(String url, String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        if (content.contains("EXT-X-STREAM-INF:")) {
            // parse variant playlist
            String vurl = parseVariantUrl(url, content);

            if (!TextUtils.isEmpty(vurl)) {
                // This is a blocking network fetch. Segment URLs are then resolved against the
                // variant URL, and a failed fetch returns "", which gives null.
                String newContent = new HttpFetcher().fetch(vurl);
                return parseSegments(vurl, newContent);
            }
        } else {
            return parseSegments(url, content);
        }

        return null;
    }

    /**
     * 将 segments 转换成 m3u8 文件保存到指定路径
     */
    boolean save(String dest, List<MediaSegment> segments) {
        String content = toM3u8(segments);
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        String preContent = TextFileUtils.readText(dest);
        if (TextUtils.isEmpty(preContent)) {
            return false;
        }

        String newContent;
        int pos = preContent.indexOf("#EXTINF:");
        // When pos is above 0, everything before the first segment is kept, and all old segments
        // and trailing tags are dropped. A file that starts with #EXTINF, or has none, gets a
        // fresh VOD header.
        if (pos > 0) {
            newContent = preContent.substring(0, pos);
            if (!newContent.endsWith("\n")) {
                newContent += "\n";
            }
            newContent += content + "#EXT-X-ENDLIST";
        } else {
            newContent = "";
            newContent += "#EXTM3U\n";
            newContent += "#EXT-X-VERSION:5\n";
            newContent += "#EXT-X-PLAYLIST-TYPE:VOD\n";
            newContent += content + "#EXT-X-ENDLIST";
        }

        return TextFileUtils.writeText(dest, newContent);
    }
}
