/*
 * Tests M3u8Parser, which turns HLS playlist text into MediaSegment URLs and durations, resolving
 * each URL against the playlist's own URL. A media playlist is parsed directly, while a master
 * playlist makes the parser fetch its first variant over HTTP and parse that instead. save
 * rewrites a playlist file with given segments, and the callback form of parse reports onSuccess
 * or onEmpty on the main looper.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.valtelio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class M3u8ParserTest {

    /**
     * The segment URIs cover three cases: relative to the playlist's directory, rooted at the
     * host, and absolute. The final #EXTINF has no URI line after it.
     */
    private static final String MEDIA = "#EXTM3U\n#EXT-X-TARGETDURATION:4\n"
            + "#EXTINF:4.000000,\nseg0.ts\n"
            + "#EXTINF:3.5,\n/live/seg1.ts\n"
            + "#EXTINF:2,\nhttps://cdn.example/seg2.ts\n"
            + "#EXTINF:1,";

    @Test
    public void mediaPlaylistResolvesSegmentsAndSaves() throws Exception {
        M3u8Parser parser = new M3u8Parser();
        List<MediaSegment> segments = parser.parse("http://h.example:8080/a/index.m3u8?t=1", MEDIA);

        // The last chunk has no URL line and is left out.
        assertEquals(3, segments.size());
        assertEquals("http://h.example:8080/a/seg0.ts", segments.get(0).getUrl());
        assertEquals(4.0f, segments.get(0).getDuration(), 0f);
        // A path that starts with a slash replaces the whole path but keeps the scheme, host and
        // port.
        assertEquals("http://h.example:8080/live/seg1.ts", segments.get(1).getUrl());
        assertEquals("https://cdn.example/seg2.ts", segments.get(2).getUrl());
        // a parent ending in a slash is the directory itself, a bare host's included
        assertEquals("http://h.example/a/seg0.ts", parser.parse("http://h.example/a/", MEDIA).get(0).getUrl());
        assertEquals("http://h.example/seg0.ts", parser.parse("http://h.example/", MEDIA).get(0).getUrl());

        File file = File.createTempFile("play", ".m3u8");
        TextFileUtils.writeText(file.getPath(), MEDIA);
        assertTrue(parser.save(file.getPath(), segments.subList(0, 1)));
        // The saved text has the header lines, each segment's duration printed as a float (4.0
        // rather than 4.000000), its resolved URL, and then #EXT-X-ENDLIST.
        assertEquals("#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\n"
                + "http://h.example:8080/a/seg0.ts\n#EXT-X-ENDLIST", TextFileUtils.readText(file.getPath()));
    }

    @Test
    public void masterPlaylistFetchesFirstVariant() throws Exception {
        // The stub server serves only the low variant, so the test passes only if the parser
        // fetches the first listed variant, resolved against the master playlist's directory.
        StubServer.handle("/hls/low/index.m3u8", exchange -> {
            byte[] body = "#EXTM3U\n#EXTINF:6,\nlow0.ts\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        String base = StubServer.start();
        List<MediaSegment> segments = new M3u8Parser().parse(base + "/hls/master.m3u8",
                "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nlow/index.m3u8\n"
                        + "#EXT-X-STREAM-INF:BANDWIDTH=1600000\nhigh/index.m3u8\n");

        // Only the low variant's single segment comes back, which shows that the second variant is
        // never fetched.
        assertEquals(1, segments.size());
        assertEquals(base + "/hls/low/low0.ts", segments.get(0).getUrl());
    }

    @Test
    public void handlerDeliversSegmentsOrEmpty() {
        final List<String> calls = new ArrayList<>();
        ParseCallback callback = new ParseCallback() {
            @Override
            public void onSuccess(List<MediaSegment> segments) {
                calls.add("success " + segments.size());
            }

            @Override
            public void onEmpty() {
                calls.add("empty");
            }
        };
        M3u8Parser parser = new M3u8Parser();
        parser.parse("http://h.example/a.m3u8", MEDIA, callback);
        parser.parse("http://h.example/a.m3u8", "#EXTM3U\n#EXT-X-ENDLIST\n", callback);
        parser.parse("http://h.example/a.m3u8", "#EXTM3U\n#EXTINF:1,", callback);
        // Nothing is delivered until the main looper runs, so results are posted there rather than
        // called inline.
        assertTrue(calls.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        // Callbacks arrive in call order. A playlist with only an end tag and one whose only
        // #EXTINF has no URI both count as empty.
        assertEquals("[success 3, empty, empty]", calls.toString());
    }
}
