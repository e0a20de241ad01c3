/*
 * Computes lowercase hex MD5 digests; md5Hex returns null when hashing throws, for example on a
 * null source.
 */
package account.login;

import java.security.MessageDigest;

public class Md5Util {
    public static String md5Hex(final byte[] source) {
        try {
            MessageDigest md5h = MessageDigest.getInstance("MD5");
            md5h.update(source);
            byte[] digest = md5h.digest();

            return toHex(digest);
        } catch (Exception ex) {
            // ignored
        }

        return null;
    }


    public static String toHex(final byte[] digest) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Java bytes are signed, so adding 256 maps -1 to 255; a leading 0 pads values below
            // 16, so 0x0a becomes "0a" and every digest is 32 characters.
            int bt = digest[i];
            if (bt < 0) {
                bt += 256;
            }

            if (bt < 16) {
                buf.append("0");
            }
            buf.append(Integer.toHexString(bt));
        }

        return buf.toString();
    }
}
