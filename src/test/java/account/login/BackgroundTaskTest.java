/*
 * A Robolectric test of BackgroundTask against StubServer. It checks that a call made while one
 * request is running is dropped, that each result code reaches its callback, and that the success
 * counter grows only on success.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.valtelio.stub.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

    @Test
    public void oneRequestAtATimeAndResultCodeReachesCallback() throws Exception {
        // The counter is read first, so the test checks the increase rather than an absolute value
        // that other runs may have changed.
        GlobalProp.setBaseUrl(StubServer.start());
        int before = CounterStore.getInt("_count_sus_t", 0);

        final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
        CountDownLatch first = new CountDownLatch(1);
        Bundle extras = new Bundle();
        extras.putString("scene", "home");
        BackgroundTask.execute(extras, new AdRequest("unit-1"), code -> {
            codes.add(code);
            first.countDown();
        });
        // Dropped: the first request is still running.
        BackgroundTask.execute(extras, new AdRequest("unit-2"), code -> codes.add(100 + code));
        assertTrue(first.await(10, TimeUnit.SECONDS));

        // A request that names no unit is refused by the ad server and counts no success.
        CountDownLatch second = new CountDownLatch(1);
        // Retried every 50 ms, because a call is dropped while the previous request is still
        // finishing; only the accepted call ever counts down the latch.
        do {
            BackgroundTask.execute(extras, new AdRequest(""), code -> {
                codes.add(code);
                second.countDown();
            });
        } while (!second.await(50, TimeUnit.MILLISECONDS));
        // The expected list holds 0 from unit-1 and 400 from the empty unit; no 100-plus entry
        // appears, because unit-2 was dropped.
        assertEquals(Arrays.asList(0, 400), codes);
        // Exactly one success was counted, from unit-1.
        assertEquals(before + 1, CounterStore.getInt("_count_sus_t", 0));
    }
}
