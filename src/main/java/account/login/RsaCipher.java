/*
 * Performs RSA with PKCS#1 padding using a Base64-encoded X.509 public key. Decryption takes
 * Base64 input and returns UTF-8 text; encryption returns Base64Util-encoded output. Both return
 * null when the key is null or any step throws.
 */
package account.login;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {
    /**
     * RSA解密
     */
    public static String decryptRsa(String dataStr, String key) {

        if(key != null){
            try {
                // Decodes the Base64 ciphertext first, so malformed input ends in the catch and a
                // null result.
                byte[] data = Base64.decode(dataStr, Base64.DEFAULT);
                KeyFactory kf = KeyFactory.getInstance("RSA");
                byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);

                RSAPublicKey publicKey = (RSAPublicKey)kf.generatePublic(new X509EncodedKeySpec(keyBytes));

                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, publicKey);

                data = cipher.doFinal(data);

                // The decrypted bytes are interpreted as UTF-8 text.
                return new String(data, "utf-8");
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * RSA加密
     */
    public static String encryptRsa(String data, String key) {
        if(key != null){
            try {
                KeyFactory kf = KeyFactory.getInstance("RSA");
                byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);

                RSAPublicKey publicKey = (RSAPublicKey)kf.generatePublic(new X509EncodedKeySpec(keyBytes));
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                // The input string is turned into bytes with the platform's default charset before
                // encryption.
                data = Base64Util.encode(cipher.doFinal(data.getBytes()));
                return data;
            } catch (Exception e) {
            }
        }
        return null;
    }
}
