/*
 * Transforms a byte array through chained steps. Each step replaces the held array and returns
 * this, so deflate().prependLength() applies in call order, and toBytes() returns the final bytes.
 * An exception inside a step goes to logError, and the step keeps whatever was written before the
 * failure.
 */
package account.login;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.apache.commons.io.IOUtils;

public class BytePacker {
    private byte[] data;

    public BytePacker(byte[] data) {
        this.data = data;
    }

    public BytePacker prependLength() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // Written as a big-endian 16-bit value, so lengths above 65535 keep only their low
            // bits; for example, 70000 is written as 4464.
            out.writeShort(data.length & 0xffff);
            out.write(data);

            out.flush();
        } catch (Exception ex) {
            // ignored
            logError(ex);
        } finally {
            IOUtils.closeQuietly(bytes);
            IOUtils.closeQuietly(out);
        }

        this.data = bytes.toByteArray();
        return this;
    }

    public BytePacker deflate() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // nowrap=true produces raw deflate with no zlib header or checksum, which matches the
        // Inflater(true) used by StreamUtils.readInflated.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        DeflaterOutputStream out = new DeflaterOutputStream(bytes, deflater);

        try {
            out.write(this.data);
        } catch (Exception ex) {
            logError(ex);
        }

        try {
            // finish must run before toByteArray, or the last compressed block would be missing.
            out.finish();
            out.flush();
        } catch (IOException ex) {
            logError(ex);
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(bytes);
            deflater.end();
        }

        this.data = bytes.toByteArray();
        return this;
    }

    /**
     * Output layout: the low byte of prefix, a 4-byte big-endian length, a 4-byte CRC32 of the
     * XORed bytes, then the XORed bytes. Only the low 8 bits of key affect each byte.
     */
    public BytePacker xorEncrypt(int prefix, int key) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        try {
            out.write(prefix);

            int len = data.length;
            out.writeInt(len);

            for (int i = 0; i < len; i++) {
                byte v = data[i];
                v = (byte) (v ^ key);
                // The XOR is written back into the held array, so the array passed to the
                // constructor is changed as well.
                data[i] = v;
            }

            CRC32 digest = new CRC32();
            digest.update(data);
            out.writeInt((int) (digest.getValue()));
            out.write(data);

            out.flush();
        } catch (Exception ex) {
            // ignored
            logError(ex);
        } finally {
            IOUtils.closeQuietly(bytes);
            IOUtils.closeQuietly(out);
        }

        this.data = bytes.toByteArray();
        return this;

    }

    public byte[] toBytes() {
        return data;
    }

    /**
     * Has an empty body, so errors from every step are discarded.
     */
    public static void logError(Throwable ex) {
    }
}
