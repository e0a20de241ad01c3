package account.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import account.login.sv;
import account.login.td;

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
    public static void loadBitmaps(final Context context, final String bitmap1Addr, final String bitmap2Addr,
                                   final BitmapsCallback callback) {
        com.bumptech.glide.b.b(context)
                .h()
                .a(bitmap1Addr)
                .a(new sv() {
                    @Override
                    public void a(Object resource, td transition) {
                        // Forwards the untyped result, cast to Bitmap, to the typed overload
                        // below.
                        a((Bitmap) resource, transition);
                    }

                    public void a(final Bitmap pushBitmap, td<? super Bitmap> glideAnimation) {
                        // An empty second address skips the second load and reports a null large
                        // icon.
                        if (TextUtils.isEmpty(bitmap2Addr)) {
                            callback.onBitmapsLoaded(pushBitmap, null);
                        } else {
                            com.bumptech.glide.b.b(context)
                                    .h()
                                    .a(bitmap2Addr)
                                    .a(new sv() {
                                        @Override
                                        public void a(Object resource, td transition) {
                                            a((Bitmap) resource, transition);
                                        }

                                        public void a(Bitmap largeIcon, td<? super Bitmap> glideAnimation) {
                                            callback.onBitmapsLoaded(pushBitmap, largeIcon);
                                        }

                                        @Override
                                        public void c(Drawable errorDrawable) {
                                            super.c(errorDrawable);
                                            // On failure of the second load, the first bitmap is
                                            // still delivered.
                                            callback.onBitmapsLoaded(pushBitmap, null);
                                        }

                                        @Override
                                        public void a(Drawable placeholder) {
                                        }
                                    });
                        }
                    }

                    @Override
                    public void c(Drawable errorDrawable) {
                        super.c(errorDrawable);
                        // Failure of the first load ends the chain with both bitmaps null.
                        callback.onBitmapsLoaded(null, null);
                    }

                    @Override
                    public void a(Drawable placeholder) {
                    }
                });

    }
}
