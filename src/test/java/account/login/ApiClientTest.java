/*
 * Robolectric tests of the request plumbing. They check length-prefixed deflate framing and the
 * gzip reader, then run ApiClient against StubServer so that error envelopes and unparsable bodies
 * reach the listener. A last test checks that HttpClient sends a GET when there is no body.
 */
package account.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtelio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void bodyIsDeflatedWithALengthPrefixAndReadBack() throws Exception {
        byte[] json = "{\"functionId\":3,\"text\":\"line one\"}".getBytes(StandardCharsets.UTF_8);
        // The body is deflated and then given a two-byte big-endian prefix holding the payload
        // length.
        byte[] packed = new BytePacker(json).deflate().prependLength().toBytes();

        // High byte first. Masking with 0xff stops bytes of 0x80 and above from sign-extending;
        // for example, 0x01 and 0x2C give 300. The prefix counts only the payload, hence
        // packed.length minus 2.
        int length = ((packed[0] & 0xff) << 8) | (packed[1] & 0xff);
        assertEquals(packed.length - 2, length);
        byte[] deflated = Arrays.copyOfRange(packed, 2, packed.length);
        assertArrayEquals(json, StreamUtils.readInflated(new ByteArrayInputStream(deflated)));

        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(json);
        }
        // readGzip undoes a standard gzip stream to the same bytes.
        assertArrayEquals(json, StreamUtils.readGzip(new ByteArrayInputStream(zipped.toByteArray())));
    }

    @Test
    public void envelopeErrorsReachTheCallback() throws Exception {
        String base = StubServer.start();
        // A route handler that throws Failure(7, "refused") yields an error envelope, while handle
        // below writes a raw body.
        StubServer.route("/test/refused", request -> {
            throw new StubServer.Failure(7, "refused");
        });
        StubServer.handle("/test/garbled", exchange -> StubServer.reply(exchange, "<html>not json</html>"));

        FunctionRepoTest.Outcome<Object> refused = call(base + "/test/refused");
        assertEquals(7, refused.code);
        assertEquals("refused", refused.msg);

        FunctionRepoTest.Outcome<Object> garbled = call(base + "/test/garbled");
        // A body that is not JSON ends in code -995 with a message describing the parse failure.
        assertEquals(-995, garbled.code);
        assertTrue(garbled.msg.startsWith("exception on parse response json"));
    }

    @Test
    public void aRequestWithoutDataGoesOutWithoutABody() throws Exception {
        String base = StubServer.start();
        // The handler echoes the HTTP method as the body, so the test can see which method
        // arrived.
        StubServer.handle("/test/method", exchange -> {
            byte[] method = exchange.getRequestMethod().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, method.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(method);
            }
        });
        // With null data the call is sent without a body, as a GET; resultCode 0 marks success.
        HttpClient.HttpResult result = HttpClient.getInstance().execute(base + "/test/method", null, 3, null);
        assertEquals(0, result.resultCode);
        assertEquals("GET", new String(result.data, StandardCharsets.UTF_8));
    }

    private static FunctionRepoTest.Outcome<Object> call(String url) throws Exception {
        FunctionRepoTest.Outcome<Object> result = new FunctionRepoTest.Outcome<>();
        // The builder adds q=1 to the outgoing object, the parser returns data unchanged, and the
        // Outcome acts as the listener that await blocks on.
        ApiClient.requestAsync(url, parent -> parent.put("q", 1), data -> data, result);
        result.await();
        return result;
    }
}
