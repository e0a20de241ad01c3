/*
 * Converts bitmaps to and from Base64 text by way of lossless PNG bytes, so an image can be kept
 * or passed as a string.
 */
package account.login;

import androidx.annotation.Keep;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

@Keep
public final class BitmapCodec {
    
    public final String encodeToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A null bitmap writes no bytes, so the result is the encoding of an empty array.
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        }

        byte[] b = baos.toByteArray();
        String encoded = Base64.encodeToString(b, 0);
        return encoded;
    }

    public final Bitmap decodeFromBase64(String encodedImage) {
        byte[] b = Base64.decode(encodedImage, 0);
        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        return bitmap;
    }
}
