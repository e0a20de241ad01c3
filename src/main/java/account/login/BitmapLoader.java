package account.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Bitmap 加载工具
 */
public class BitmapLoader {

    public interface BitmapsCallback {
        void onBitmapsLoaded(Bitmap pushBitmap, Bitmap backLoadBitmap);
    }

    /**
     * Loads the first address, then the second one if it is non-empty, and calls the callback
     * exactly once. If the first load fails, it reports (null, null) without trying the second. If
     * the second load fails, the first bitmap is kept.
     */
    public static void loadBitmaps(final Context context, final String pushImageUrl, final String largeIconUrl,
                                   final BitmapsCallback callback) {
        Glide.with(context)
                .asBitmap()
                .load(pushImageUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap pushBitmap, Transition<? super Bitmap> glideAnimation) {
                        // An empty second address skips the second load and reports a null large
                        // icon.
                        if (TextUtils.isEmpty(largeIconUrl)) {
                            callback.onBitmapsLoaded(pushBitmap, null);
                        } else {
                            Glide.with(context)
                                    .asBitmap()
                                    .load(largeIconUrl)
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap largeIcon, Transition<? super Bitmap> glideAnimation) {
                                            callback.onBitmapsLoaded(pushBitmap, largeIcon);
                                        }

                                        @Override
                                        public void onLoadFailed(Drawable errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                            // On failure of the second load, the first bitmap is
                                            // still delivered.
                                            callback.onBitmapsLoaded(pushBitmap, null);
                                        }

                                        @Override
                                        public void onLoadCleared(Drawable placeholder) {
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // Failure of the first load ends the chain with both bitmaps null.
                        callback.onBitmapsLoaded(null, null);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });

    }
}
