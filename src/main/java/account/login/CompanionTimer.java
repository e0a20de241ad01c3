/*
 * Keeps total time in use as a persisted sum plus the live segment since start, timed with
 * elapsedRealtime, which ignores wall-clock changes.
 */
package account.login;

import android.os.SystemClock;

/**
 * 用户使用统计功能
 *
 */

public class CompanionTimer {

    private static final CompanionTimer instance = new CompanionTimer();

    private long startedAtMs = -1L;  // 开始统计时间
    private long accumulatedMs;  // 累计使用时间

    public static CompanionTimer getInstance() {
        return instance;
    }

    private CompanionTimer() {
        accumulatedMs = AppPrefs.getCompanionTimeMs();
    }

    /**
     * 获取持续时间
     */
    public Long getCompanionTime() {
        return accumulatedMs + currentSegmentMs();
    }

    /**
     * 保存持续时间
     */
    public void saveCompanionTime() {
        // Persists the total without folding the segment into accumulatedMs, so a later stop does
        // not count it twice.
        long totalMs = accumulatedMs + currentSegmentMs();
        AppPrefs.setCompanionTimeMs(totalMs);
    }

    /**
     * 开始统计使用时间
     */
    public void start() {
        startedAtMs = SystemClock.elapsedRealtime();
    }

    /**
     * 停止统计
     */
    public void stop() {
        long totalMs = accumulatedMs + currentSegmentMs();
        AppPrefs.setCompanionTimeMs(totalMs);
        accumulatedMs = totalMs;
        startedAtMs = -1;
    }

    /**
     * 每次记录的使用时间
     */
    private long currentSegmentMs() {
        // Example: accumulatedMs 60000, started at 1000, now 6000 gives a total of 65000; -1 means
        // stopped and yields 0.
        return startedAtMs > 0 ? SystemClock.elapsedRealtime() - startedAtMs : 0;
    }
}
