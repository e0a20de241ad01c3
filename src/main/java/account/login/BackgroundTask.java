/*
 * Runs one request at a time on the shared thread pool. It builds request parameters from the
 * bundle and device info, runs the task through a requester with a response parser, and counts
 * result code 0 in a stored counter. It then passes the code to the callback and to stats.
 */
package account.login;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

public class BackgroundTask {
    private static AtomicBoolean running = new AtomicBoolean(false);

    public static void execute(final Bundle bundle, final AdRequest adRequest,
                               final ResultCallback callback) {
        // Calls made during a run return here, and their callback is not invoked.
        if (running.get()) {
            return;
        }
        running.set(true);
        ThreadPool.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Context context = AppContextHolder.getContext();
                RequestParams requestParams = new RequestParams(null, bundle,
                        DeviceInfoProvider.getDeviceInfo(context), 0);
                ZeusTask task = new ZeusTask(context, adRequest, requestParams);
                org.galsatia.Result result = new org.galsatia.Requester<>(context, task,
                        new AdResponseParser(context, requestParams)).execute();
                if (result.code == 0) {
                    CounterStore.setInt("_count_sus_t", CounterStore.getInt("_count_sus_t",
                            0) + 1);
                }
                // Runs on the pool thread before the flag clears, so an execute call made from
                // inside the callback is dropped.
                callback.onResult(result.code);
                running.set(false);

                StatsReporter.report(result.code, task.getStatsInfo());
            }
        });
    }

    public interface ResultCallback {
        void onResult(int result);
    }
}
