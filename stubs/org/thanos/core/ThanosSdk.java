// Stand-in for the Thanos news SDK (org.thanos.core, not to be had): requests the channel list and a
// channel's content list as plain JSON from the news source on the app's backend (the stub server's
// /thanos/channels and /thanos/contents), found through the app's base-URL setting (GlobalProp).
package org.thanos.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import account.login.GlobalProp;

/**
 * Each request builds its URL on the caller's thread, reads and parses the JSON on a daemon thread
 * pool, and posts onSuccess or onFail to the main thread. onLoadFromCache is never called, and
 * withCache, refresh and loadMore are not read. A missing required key, bad JSON or a network
 * error ends in onFail.
 */
public final class ThanosSdk {

    public interface Callback<T> {
        void onLoadFromCache(T result);

        void onSuccess(T result);

        void onFail(Exception e);
    }

    public static class ChannelRequest {
        public final boolean withCache;
        public final long timeoutMs;
        public final int scene;

        public ChannelRequest(boolean withCache, long timeoutMs, int scene) {
            this.withCache = withCache;
            this.timeoutMs = timeoutMs;
            this.scene = scene;
        }
    }

    public static class ContentRequest {
        public final int seed;
        public final int channelId;
        public final boolean refresh;
        public final boolean loadMore;
        public final boolean withCache;
        public final int scene;
        public long configValue;

        public ContentRequest(int seed, int channelId, boolean refresh, boolean loadMore, boolean withCache, int scene) {
            this.seed = seed;
            this.channelId = channelId;
            this.refresh = refresh;
            this.loadMore = loadMore;
            this.withCache = withCache;
            this.scene = scene;
        }
    }

    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "thanos");
        t.setDaemon(true);
        return t;
    });
    private static final Handler main = new Handler(Looper.getMainLooper());

    private ThanosSdk() {
    }

    public static void requestChannelList(Context context, ChannelRequest request, Callback<ChannelListResult> callback) {
        String url = GlobalProp.getInstance(context).getBaseUrl() + "/thanos/channels?scene=" + request.scene;
        executor.execute(() -> {
            try {
                JSONArray groups = get(url, request.timeoutMs).getJSONArray("groups");
                ChannelListResult result = new ChannelListResult();
                for (int i = 0; i < groups.length(); i++) {
                    JSONArray channels = groups.getJSONObject(i).getJSONArray("channels");
                    ChannelListResult.Group group = new ChannelListResult.Group();
                    for (int j = 0; j < channels.length(); j++) {
                        JSONObject c = channels.getJSONObject(j);
                        group.channels.add(new ChannelListResult.Channel(c.getInt("id"), c.optString("name")));
                    }
                    result.groups.add(group);
                }
                main.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                main.post(() -> callback.onFail(e));
            }
        });
    }

    public static void requestContentList(Context context, ContentRequest request, Callback<ContentListResult> callback) {
        String url = GlobalProp.getInstance(context).getBaseUrl() + "/thanos/contents?channelId=" + request.channelId
                + "&seed=" + request.seed + "&scene=" + request.scene + "&config=" + request.configValue;
        executor.execute(() -> {
            try {
                JSONArray items = get(url, 10_000).getJSONArray("items");
                ContentListResult result = new ContentListResult();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject o = items.getJSONObject(i);
                    // Only kind "article" yields an ArticleItem; any other kind, or none, keeps
                    // just the id as a plain ContentItem.
                    if ("article".equals(o.optString("kind"))) {
                        List<ArticleItem.ImageInfo> images = new ArrayList<>();
                        JSONArray pics = o.optJSONArray("images");
                        for (int j = 0; pics != null && j < pics.length(); j++) {
                            images.add(new ArticleItem.ImageInfo(pics.getJSONObject(j).getString("url"), pics.getJSONObject(j).optString("type")));
                        }
                        result.items.add(new ArticleItem(o.getLong("id"), o.getString("title"), images, o.getString("url"), o.optString("source")));
                    } else {
                        result.items.add(new ContentItem(o.getLong("id")));
                    }
                }
                main.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                main.post(() -> callback.onFail(e));
            }
        });
    }

    private static JSONObject get(String url, long timeoutMs) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout((int) timeoutMs);
        connection.setReadTimeout((int) timeoutMs);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }
}
