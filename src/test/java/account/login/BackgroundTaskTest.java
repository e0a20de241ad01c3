package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.valtelio.stub.StubServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
        final CountDownLatch release = new CountDownLatch(1);
        final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
        StubServer.handle("/api/ad/request", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            byte[] body = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        GlobalProp.setBaseUrl(StubServer.start());
        int before = CounterStore.getInt("_count_sus_t", 0);

        final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
        final CountDownLatch done = new CountDownLatch(1);
        Bundle extras = new Bundle();
        extras.putString("scene", "home");
        BackgroundTask.execute(extras, new AdRequest("unit-1"), code -> {
            codes.add(code);
            done.countDown();
        });
        // Dropped: the first request is still running.
        BackgroundTask.execute(extras, new AdRequest("unit-2"), code -> codes.add(100 + code));
        release.countDown();

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList(0), codes);
        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0).contains("unit-1") && bodies.get(0).contains("home"));
        assertEquals(before + 1, CounterStore.getInt("_count_sus_t", 0));
    }
}
