/*
 * Computes a CRC32 checksum of a byte array. Failures, such as a null buffer, return -1.
 */
package account.login;

import java.util.zip.CRC32;

public class Crc32Util {
    public static long crc32(byte[] buffer) {
        CRC32 crc;
        try {
            crc = new CRC32();
            crc.update(buffer);
            return crc.getValue();
        } catch (Exception e) {
        }
        // Real CRC32 values are never negative, so -1 marks a failure.
        return -1l;
    }
}
