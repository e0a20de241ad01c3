package account.login;

import android.content.Context;

/**
 * The app's global config, read from assets/global.prop: backend base URL, remind thresholds and
 * windows, channel and the texts of the "mine" page.
 */
public class GlobalProp extends PrefsReader {

    private static volatile GlobalProp instance;
    private static volatile String baseUrl;

    public static GlobalProp getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalProp.class) {
                if (instance == null) {
                    instance = new GlobalProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private GlobalProp(Context context) {
        super(context, "global.prop", "UTF-8", false);
    }

    /**
     * Points the app at another backend than base_url in global.prop (tests and local runs use the
     * stub server); null goes back to the file's value.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public String getBaseUrl() {
        String url = baseUrl;
        return url != null ? url : getString("base_url", "");
    }

    /**
     * Battery level (percent) at or below which the low-power remind shows; 0 or less turns it off.
     */
    public int batteryThreshold() {
        return getInt("battery_threshold", 20);
    }

    /**
     * [start, end) of the daily weather remind, in milliseconds since local midnight.
     */
    public long[] weatherWindows() {
        return window("weather_windows");
    }

    /**
     * [start, end) of the daily news remind, in milliseconds since local midnight.
     */
    public long[] newsWindows() {
        return window("news_windows");
    }

    // "HH:mm-HH:mm"; an unreadable value gives an empty window
    private long[] window(String key) {
        long[] window = new long[]{0L, 0L};
        try {
            String[] parts = getString(key, "").split("-");
            for (int i = 0; i < 2; i++) {
                String[] hm = parts[i].trim().split(":");
                window[i] = Integer.parseInt(hm[0]) * 3_600_000L + Integer.parseInt(hm[1]) * 60_000L;
            }
        } catch (Exception e) {
            return new long[]{0L, 0L};
        }
        return window;
    }

    public String getChannel() {
        return getString("channel", "");
    }

    public String getSubChannel() {
        return getString("sub_channel", "");
    }

    public String getNewsMoreUrl() {
        return getString("news_more_url", "");
    }

    public String getFeedbackSummary() {
        return getString("feedback_summary", "");
    }

    public String getGroupSummary() {
        return getString("group_summary", "");
    }

    public String getWxSummary() {
        return getString("wx_summary", "");
    }

    public String getAboutSummary() {
        return getString("about_summary", "");
    }

    public String getQqGroupNum() {
        return getString("qq_group_num", "");
    }

    public String getQqKey() {
        return getString("qq_key", "");
    }

    public String getWechatNumber() {
        return getString("wechat_number", "");
    }
}
