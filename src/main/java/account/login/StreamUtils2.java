package account.login;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils2 {
    /**
     * Reads the whole stream as text in the platform default charset. The stream is not closed
     * here.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        InputStreamReader in = new InputStreamReader(inputStream);
        CharArrayWriter writer = new CharArrayWriter();
        char[] buffer = new char[8192];
        int len;
        // read returns -1 at the end of the stream. The 8192-char buffer is never empty, so a 0
        // return does not occur.
        while ((len = in.read(buffer)) > 0) {
            writer.write(buffer, 0, len);
        }
        return writer.toString();
    }

    public static InputStream openAsset(String name) {
        return org.cloud.library.d.a(name);
    }
}
