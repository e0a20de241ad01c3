package account.login;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Each step replaces data with its own output, so chained calls apply in order, e.g.
 * deflate().prependLength().
 */
public class BytePacker {
    private byte[] data;

    public BytePacker(byte[] data) {
        this.data = data;
    }

    /**
     * Writes a 2-byte big-endian length followed by the bytes. For lengths above 65535 only the
     * low 16 bits are kept, e.g. 70000 is written as 4464.
     */
    public BytePacker prependLength() {
        ByteArrayOutputStream t1 = new ByteArrayOutputStream();
        DataOutputStream t2 = new DataOutputStream(t1);
        try {
            t2.writeShort(data.length & 0xffff);
            t2.write(data);

            t2.flush();
        } catch (Exception ex) {
            // ignored
            logError(ex);
        } finally {
            IOUtils.closeQuietly(t1);
            IOUtils.closeQuietly(t2);
        }

        this.data = t1.toByteArray();
        return this;
    }

    public BytePacker deflate() {
        ByteArrayOutputStream t1 = new ByteArrayOutputStream();
        // nowrap gives raw deflate with no zlib header or checksum, which StreamUtils.readInflated
        // reads back.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        DeflaterOutputStream t2 = new DeflaterOutputStream(t1, deflater);

        try {
            t2.write(this.data);
        } catch (Exception ex) {
            logError(ex);
        }

        try {
            t2.finish();
            t2.flush();
        } catch (IOException ex) {
            logError(ex);
        } finally {
            IOUtils.closeQuietly(t2);
            IOUtils.closeQuietly(t1);
            deflater.end();
        }

        this.data = t1.toByteArray();
        return this;
    }

    /**
     * Layout is a 1-byte prefix (low 8 bits), a 4-byte big-endian length, a 4-byte CRC32 of the
     * XORed bytes, then the XORed bytes. For example, 3 input bytes give 12 output bytes.
     */
    public BytePacker xorEncrypt(int prefix, int key) {
        ByteArrayOutputStream t1 = new ByteArrayOutputStream();
        DataOutputStream t2 = new DataOutputStream(t1);

        try {
            t2.write(prefix);

            int len = data.length;
            t2.writeInt(len);

            for (int i = 0; i < len; i++) {
                byte v = data[i];
                v = (byte) (v ^ key);
                // The XOR result is written back into data, which is the array given to the
                // constructor, so the caller's array changes too.
                data[i] = v;
            }

            CRC32 digest = new CRC32();
            digest.update(data);
            t2.writeInt((int) (digest.getValue()));
            t2.write(data);

            t2.flush();
        } catch (Exception ex) {
            // ignored
            logError(ex);
        } finally {
            IOUtils.closeQuietly(t1);
            IOUtils.closeQuietly(t2);
        }

        this.data = t1.toByteArray();
        return this;

    }

    /**
     * Returns the internal array without copying it.
     */
    public byte[] toBytes() {
        return data;
    }

    public static void logError(Throwable ex) {
    }
}
