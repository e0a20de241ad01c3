// Stand-in for the ad service's worker pool (the ad SDK is not served).
package account.login;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
}
