// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (com.umeng.umsdk:common, not
// served here): page start/end are logged with the page's shown time.
package com.umeng.analytics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final Map<String, Long> pageStarts = new HashMap<>();

    public static synchronized void onPageStart(String viewName) {
        pageStarts.put(viewName, SystemClock.elapsedRealtime());
        Log.d(TAG, "page start " + viewName);
    }

    public static synchronized void onPageEnd(String viewName) {
        Long start = pageStarts.remove(viewName);
        long shownMs = start == null ? 0 : SystemClock.elapsedRealtime() - start;
        Log.d(TAG, "page end " + viewName + " after " + shownMs + " ms");
    }
}
