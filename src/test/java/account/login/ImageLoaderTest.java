/*
 * Loads the same asset image into an ImageView in two ways. The first is an APNG animation, which
 * must become the view's drawable and have a positive intrinsic width. The second is a static
 * drawable, which must end up as a BitmapDrawable.
 */
package account.login;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.github.penfeizhou.animation.apng.APNGDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void assetImagesAreSetOnTheView() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(context);

        APNGDrawable animation = ImageLoader.loadAnimation(context, view, "assets", "ani/placeholder.png");
        assertSame(animation, view.getDrawable());
        assertTrue(animation.getIntrinsicWidth() > 0);

        // This second load replaces the animation that the first call set on the view.
        ImageLoader.instance.loadAssetDrawable(context, view, "assets", "ani/placeholder.png");
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }
}
