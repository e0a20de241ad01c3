/*
 * Drives HttpRequest end to end against a local MockWebServer. Each request is built with a URL, a
 * numeric method code, a common body, an optional interceptor and a parser, then executed, and
 * results arrive through a RequestCallback on the main looper. The tests check four things: a
 * login response parses into an AccountInfo whose psu is later sent as a cookie by
 * SessionCookieInterceptor; two overlapping requests on one instance each get their own body; an
 * error_code in the JSON reaches onError; and a failed connection and a missing network yield
 * distinct codes.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    /** Records what reaches the callback. */
    static class Result implements RequestCallback<Object> {
        Object data;
        /**
         * Stays null until onError runs, which is why the assertions compare it with Integer
         * objects.
         */
        Integer code;
        /**
         * Set only by onFinish; await polls this flag to learn that a request is done.
         */
        boolean finished;

        public void onStart() {
        }

        public void onError(int code, String msg) {
            this.code = code;
        }

        public void onSuccess(Object data) {
            this.data = data;
        }

        public void onFinish() {
            finished = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds and executes one request, then blocks until its callback finishes. A null interceptor
     * or parser is handed to the builder as is.
     */
    private Result run(String path, int method, AccountResponseParser parser, RequestInterceptor interceptor) throws Exception {
        Result result = new Result();
        new HttpRequest(context).newBuilder().url(server.url(path).toString()).method(method)
                .setBody(AccountApi.buildCommonRequest(context)).callback(result)
                .addInterceptor(interceptor).setParser(parser).build().execute();
        await(result);
        return result;
    }

    /** Runs the main looper until every result has finished, or 5 s have passed. */
    private static void await(Result... results) throws InterruptedException {
        // The sleep lets the network thread progress, and idling the main looper runs the
        // callbacks it posted there. The loop stops early once every result reports finished, and
        // 500 rounds of 10 ms give the 5 s cap.
        for (int i = 0; i < 500 && !java.util.Arrays.stream(results).allMatch(r -> r.finished); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loginDeliversTheAccountAndLaterRequestsCarryItsCookie() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"error_code\":0,\"data\":{\"psu\":\"u1\",\"token\":\"t1\",\"key\":\"k1\",\"status\":4}}"));
        // Method code 17 goes out as POST, as the takeRequest check below shows.
        Result login = run("/user/login", 17, new JsonLoginResultParser(context, 1), null);
        AccountInfo account = (AccountInfo) login.data;
        assertEquals("u1", account.psu);
        assertEquals("t1", account.token);
        assertEquals("POST", server.takeRequest().getMethod());

        server.enqueue(new MockResponse().setBody("{\"error_code\":0,\"data\":{\"nickname\":\"Ann\"}}"));
        Result info = run("/user/getinfo", 34, new UserInfoParser(context), new SessionCookieInterceptor(context));
        assertEquals("Ann", ((UserInfo) info.data).nickname);
        // The only Cookie sent is psu=u1 from the login response, so the login result must have
        // been stored where SessionCookieInterceptor reads it with just a context.
        assertEquals("psu=u1", server.takeRequest().getHeader("Cookie"));
    }

    @Test
    public void aSecondRequestOnTheSameInstanceLeavesTheFirstItsOwnAnswer() throws Exception {
        // The first response's headers are held back 300 ms, so the second request is sent and
        // answered while the first is still pending.
        server.enqueue(new MockResponse().setBody("first").setHeadersDelay(300, TimeUnit.MILLISECONDS));
        server.enqueue(new MockResponse().setBody("second"));
        HttpRequest http = new HttpRequest(context);
        Result first = new Result();
        Result second = new Result();
        http.newBuilder().url(server.url("/a").toString()).method(34).callback(first).build().execute();
        // Waiting until the first request reaches the server ensures it is in flight before the
        // second one is issued.
        server.takeRequest();
        http.newBuilder().url(server.url("/b").toString()).method(34).callback(second).build().execute();
        await(first, second);
        // With no parser set, onSuccess receives the body text as is, and each callback gets its
        // own body even though both requests came from one HttpRequest.
        assertEquals("first", first.data);
        assertEquals("second", second.data);
    }

    @Test
    public void errorCodeReachesOnError() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"error_code\":40005,\"error_msg\":\"expired\"}"));
        Result result = run("/user/login", 17, new JsonLoginResultParser(context, 1), null);
        // error_code 40005 reaches onError unchanged, and onSuccess is never called, so data stays
        // null.
        assertEquals(Integer.valueOf(40005), result.code);
        assertNull(result.data);
    }

    @Test
    public void failureGives4113AndOfflineGives4114() throws Exception {
        // With the server shut down the connection fails, and that failure is reported as -4113.
        server.shutdown();
        assertEquals(Integer.valueOf(-4113), run("/user/login", 17, null, null).code);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, the same failing request yields -4114 instead, so the
        // offline case is told apart from a plain failure.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(Integer.valueOf(-4114), run("/user/login", 17, null, null).code);
    }
}
