package account.login;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs at most one request at a time. A call made while one is running returns without invoking
 * its callback.
 */
public class BackgroundTask {
    private static AtomicBoolean running = new AtomicBoolean(false);

    public static void execute(final Bundle bundle, final AdRequest adRequest,
                               final ResultCallback callback) {
        if (running.get()) {
            return;
        }
        running.set(true);
        ThreadPool.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Context context = AppContext.getContext();
                RequestParams requestParams = new RequestParams(null, bundle,
                        DeviceInfoProvider.getDeviceInfo(context), 0);
                ZeusTask task = new ZeusTask(context, adRequest, requestParams);
                org.galsatia.j result = new org.galsatia.h<>(context, task,
                        new ResponseParser(context, requestParams)).b();
                // Result code 0 counts as success and increments "_count_sus_t" before the
                // callback runs.
                if (result.a == 0) {
                    CounterStore.setInt("_count_sus_t", CounterStore.getInt("_count_sus_t",
                            0) + 1);
                }
                callback.onResult(result.a);
                // Cleared only after the callback, so a callback that calls execute again is
                // dropped.
                running.set(false);

                StatsReporter.report(result.a, task.getStatsInfo());
            }
        });
    }

    public interface ResultCallback {
        void onResult(int result);
    }
}
