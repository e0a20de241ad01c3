/*
 * Round-trips RsaCipher against a freshly generated 1024-bit RSA key pair, with the JDK's
 * RSA/ECB/PKCS1Padding cipher on the other side. Output from encryptRsa must decrypt with the
 * private key, and decryptRsa must open data encrypted with the private key. A missing or unusable
 * key yields null.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsaCipherTest {

    @Test
    public void roundTripWithGeneratedKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // The public key is passed as the Base64 text of its X.509 encoding.
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);

        // encryptRsa with the public key; the private key holder reads it.
        String sealed = RsaCipher.encryptRsa("hello 世界", publicKey);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // The non-ASCII text checks that both encryption and decryption use UTF-8 bytes.
        assertEquals("hello 世界", new String(cipher.doFinal(Base64.decode(sealed, Base64.DEFAULT)),
                StandardCharsets.UTF_8));

        // decryptRsa opens what the private key holder encrypted.
        cipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        String signed = Base64.encodeToString(cipher.doFinal("token".getBytes(StandardCharsets.UTF_8)),
                Base64.DEFAULT);
        assertEquals("token", RsaCipher.decryptRsa(signed, publicKey));

        // Both a null key and an unusable key string give null rather than an exception.
        assertNull(RsaCipher.encryptRsa("x", null));
        assertNull(RsaCipher.decryptRsa(signed, "bm90IGEga2V5"));
    }
}
