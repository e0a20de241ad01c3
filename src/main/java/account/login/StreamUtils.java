/*
 * Reads a response stream fully into a byte array using raw deflate, gzip or no decoding. The
 * byte-array readers return null instead of throwing when reading fails.
 */
package account.login;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.commons.io.IOUtils;

public class StreamUtils {

    /**
     * Uses raw deflate (nowrap) to match BytePacker.deflate.
     */
    public static byte[] readInflated(final InputStream source) {
        byte[] ret = null;
        final Inflater inflater = new Inflater(true);
        InputStream is = null;
        BufferedReader reader = null;

        try {
            is = new InflaterInputStream(source, inflater);
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            // The data is read as text lines, so line breaks are lost and bytes pass through the
            // default charset; "a\nb" comes back as "ab".
            ret = sb.toString().getBytes("utf-8");

        } catch (Exception ex) {
            ret = null;
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(reader);
            // An InflaterInputStream given its own Inflater does not end it on close, so native
            // memory is released here.
            inflater.end();
        }

        return ret;
    }

    public static byte[] readPlain(final InputStream source) {
        byte[] ret = null;
        ByteArrayOutputStream outs = null;
        InputStream is = source;

        try {
            // available() only sizes the initial buffer; the loop reads until end of stream, and
            // the source is left open for the caller.
            outs = new ByteArrayOutputStream(is.available());

            byte[] buf = new byte[8000];
            int rlen = 0;
            while ((rlen = is.read(buf)) > 0) {
                outs.write(buf, 0, rlen);
            }

            outs.flush();
            ret = outs.toByteArray();
        } catch (Exception ex) {
            ret = null;
        } finally {
            IOUtils.closeQuietly(outs);
        }

        return ret;
    }

    /**
     * Input without a gzip header makes the constructor throw, which yields null.
     */
    public static byte[] readGzip(final InputStream source) {
        byte[] ret = null;
        InputStream is = null;
        ByteArrayOutputStream outs = null;

        try {
            is = new GZIPInputStream(source);
            outs = new ByteArrayOutputStream(is.available());

            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = is.read(buf, 0, buf.length)) != -1) {
                outs.write(buf, 0, len);
            }

            outs.flush();
            ret = outs.toByteArray();
        } catch (Exception ex) {
            ret = null;
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(outs);
        }

        return ret;
    }

    /**
     * Decodes with the platform default charset, does not close the stream, and lets IOException
     * propagate.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        InputStreamReader in = new InputStreamReader(inputStream);
        CharArrayWriter writer = new CharArrayWriter();
        char[] buffer = new char[8192];
        int len;
        while ((len = in.read(buffer)) > 0) {
            writer.write(buffer, 0, len);
        }
        return writer.toString();
    }

    public static InputStream openAsset(String name) {
        return org.cloud.library.d.a(name);
    }
}
