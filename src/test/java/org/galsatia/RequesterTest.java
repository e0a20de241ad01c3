/*
 * Robolectric tests for Requester against an OkHttp MockWebServer. On success, execute() is
 * expected to return the parser's Result with statusCode taken from the HTTP response. On an HTTP
 * error it should return code -2 together with the status. enqueue(), built with the extra true
 * argument, should retry once when the request's validate throws, and deliver the second attempt's
 * result to the listener. Ping supplies the URL, the POST body and a validation that fails a
 * chosen number of times. TextParser wraps the body in a Result with code 0.
 */
package org.galsatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import account.login.ApiRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class RequesterTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws IOException {
        // Shuts down the per-test server after each test.
        server.shutdown();
    }

    @Test
    public void executeParsesSuccessAndReportsHttpErrors() throws Exception {
        server.enqueue(new MockResponse().setBody("pong"));
        // Responses are served in the order they were queued: the first execute gets "pong", the
        // second gets the 503.
        server.enqueue(new MockResponse().setResponseCode(503));

        Result<String> ok = new Requester<>(RuntimeEnvironment.getApplication(), new Ping(0), new TextParser()).execute();
        assertEquals(0, ok.code);
        assertEquals(200, ok.statusCode);
        assertEquals("pong", ok.data);
        // The recorded request carries the body that beforeSend set, so the POST went out as
        // built.
        assertEquals("ping", server.takeRequest().getBody().readUtf8());

        Result<String> failed = new Requester<>(RuntimeEnvironment.getApplication(), new Ping(0), new TextParser()).execute();
        // The HTTP error overrides the parser's code 0 with -2, and the 503 status is kept.
        assertEquals(-2, failed.code);
        assertEquals(503, failed.statusCode);
    }

    @Test
    public void enqueueRetriesOnceAfterAFailure() throws Exception {
        server.enqueue(new MockResponse().setBody("pong"));
        // With Ping(1) the first validate throws and the second passes. One response is queued,
        // for the attempt that passes.
        Ping ping = new Ping(1);
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<Result<String>> got = new AtomicReference<>();

        // Either callback counts the latch down, so a failure also ends the wait. got then stays
        // empty and the final check fails.
        new Requester<>(RuntimeEnvironment.getApplication(), ping, new TextParser(), true, null).enqueue(new ResponseListener<String>() {
            @Override
            public void onResult(Result<String> result) {
                got.set(result);
                latch.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                latch.countDown();
            }
        });

        assertTrue(latch.await(10, TimeUnit.SECONDS));
        // Two validations were made: the attempt that failed and the retry.
        assertEquals(2, ping.validations.get());
        assertEquals("pong", got.get().data);
    }

    // POSTs "ping"; the first `failures` validations throw
    private class Ping extends ApiRequest {
        final AtomicInteger validations = new AtomicInteger();
        private final int failures;

        Ping(int failures) {
            this.failures = failures;
        }

        @Override
        public HttpUrl url() {
            return server.url("/ping");
        }

        @Override
        public void validate() throws Exception {
            // incrementAndGet counts this call before comparing. With failures 1, call 1 gives 1 ≤
            // 1 and throws, while call 2 gives 2 and passes. With failures 0, no call throws.
            if (validations.incrementAndGet() <= failures) {
                throw new IllegalStateException("not ready");
            }
        }

        @Override
        public void beforeSend(Request.Builder builder) {
            builder.post(RequestBody.create(MediaType.parse("text/plain"), "ping"));
        }
    }

    private static class TextParser extends ResultParser<String> {
        @Override
        public Result<String> parse(Response response) throws IOException {
            // Always returns code 0 with the body text, whatever the HTTP status was.
            return new Result<>(0, response.body().string());
        }
    }
}
