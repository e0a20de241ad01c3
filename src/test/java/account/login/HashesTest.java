/*
 * Checks two checksum helpers against standard test vectors, and a bitmap round trip through a
 * Base64 codec. It runs under Robolectric with native graphics so that bitmap pixels are really
 * stored and read back.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HashesTest {

    @Test
    public void md5AndCrc32OfKnownInputs() {
        byte[] fox = "The quick brown fox jumps over the lazy dog".getBytes(StandardCharsets.UTF_8);
        // The fox sentence and the empty input are the standard MD5 test vectors, and the expected
        // digests are 32-character lowercase hex.
        assertEquals("9e107d9d372bb6826bd81d3542a419d6", Md5Util.md5Hex(fox));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.md5Hex(new byte[0]));
        assertEquals(0x414FA339L, Crc32Util.crc32(fox));
        // 0xCBF43926 is the standard CRC-32 check value for the ASCII digits 1 to 9. The long
        // literals show that crc32 returns the unsigned value in a long.
        assertEquals(0xCBF43926L, Crc32Util.crc32("123456789".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void bitmapCrossesBase64() {
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // One pixel differs from the fill, so the round trip proves that pixel positions survive
        // and not just the background color.
        bitmap.setPixel(2, 1, Color.BLUE);

        BitmapCodec codec = new BitmapCodec();
        Bitmap copy = codec.decodeFromBase64(codec.encodeToBase64(bitmap));
        assertEquals(3, copy.getWidth());
        assertEquals(Color.RED, copy.getPixel(0, 0));
        assertEquals(Color.BLUE, copy.getPixel(2, 1));
        // An empty string decodes to null rather than throwing.
        assertNull(codec.decodeFromBase64(""));
    }
}
