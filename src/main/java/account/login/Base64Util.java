package account.login;

import android.util.Base64;

public class Base64Util {

    /**
     * Base64 text of data, in the same form RsaCipher decodes (Base64.DEFAULT).
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
}
