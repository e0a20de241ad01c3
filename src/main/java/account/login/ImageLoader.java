package account.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.github.penfeizhou.animation.apng.APNGDrawable;

/**
 * 图片加载工具
 */
@ahp
public final class ImageLoader {

    /**
     * Single shared instance; the private constructor below keeps it the only one.
     */
    public static final ImageLoader instance = new ImageLoader();   // 单例

    private ImageLoader() {
    }

    /**
     * 一般网络图片加载
     *
     * @param placeHolder 占位图资源id
     */
    public final void loadWithPlaceholder(ImageView imageView, String url, int placeHolder) {
        Intrinsics.b(imageView, "imageView");
        Intrinsics.b(url, "url");

        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(placeHolder)
                .into(imageView);
    }

    /**
     * 加载网络圆角图片
     *
     * @param placeHolder 占位图资源id
     * @param radius      圆角半径
     */
    public final void loadRounded(ImageView imageView, String url, int placeHolder, int radius) {
        Intrinsics.b(imageView, "imageView");
        Intrinsics.b(url, "url");

        BaseRequestOptions options = new RequestOptions().placeholder(placeHolder).transform(new RoundedCorners(radius));
        Intrinsics.a(options, "RequestOptions().placeho…m(RoundedCorners(radius))");

        Glide.with(imageView.getContext())
                .load(url)
                .apply((BaseRequestOptions) options)
                .thumbnail(buildRoundedRequest(imageView.getContext(), placeHolder, radius))
                .into(imageView);
    }

    /**
     * 加载资源圆角图片
     *
     * @param resourceId 图片资源id
     * @param radius     圆角半径
     */
    public final void loadResourceRounded(ImageView imageView, int resourceId, int radius) {
        Intrinsics.b(imageView, "imageView");

        Glide.with(imageView.getContext())
                .load(Integer.valueOf(resourceId))
                .apply((BaseRequestOptions) RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                .into(imageView);
    }

    /**
     * 加载Apng动画，mask 含 0x10 时循环次数取 -1，含 0x20 时不设置回调
     */
    public static APNGDrawable loadAnimation(ImageLoader imageLoader, Context context, ImageView imageView, String aniPath, String aniFile, int repeat, Animatable2Compat.AnimationCallback aniListener, int mask, Object marker) {
        // Bit 0x10 replaces repeat with -1 and bit 0x20 drops the listener. Other mask bits have
        // no effect.
        APNGDrawable loadAnimation = imageLoader.loadAnimation(context, imageView, aniPath, aniFile, (mask & 16) != 0 ? -1 : repeat, (mask & 32) != 0 ? (Animatable2Compat.AnimationCallback) null : aniListener);
        return loadAnimation;
    }

    /**
     * 加载Apng动画
     *
     * @param aniPath     动画路径，为 "assets" 时从 assets 中读取
     * @param aniFile     动画文件名
     * @param repeat      循环次数
     * @param aniListener 动画回调，可为空
     */
    public final APNGDrawable loadAnimation(Context context, ImageView imageView, String aniPath, String aniFile, int repeat, Animatable2Compat.AnimationCallback aniListener) {
        Intrinsics.b(context, "context");
        Intrinsics.b(imageView, "imageView");
        Intrinsics.b(aniPath, "aniPath");
        Intrinsics.b(aniFile, "aniFile");

        // Only the exact value "assets" reads aniFile from assets. Any other value is used as a
        // directory, e.g. "/sdcard/ani" and "a.png" give "/sdcard/ani/a.png".
        AnimationSource animSrc = Intrinsics.a("assets", (Object) aniPath) ? new ApngFileSource(context, aniFile) : new FileSource(aniPath + "/" + aniFile);
        APNGDrawable drawable = new APNGDrawable(animSrc);
        imageView.setImageDrawable(drawable);
        drawable.setLoopLimit(repeat);
        if (aniListener != null) {
            drawable.registerAnimationCallback(aniListener);
        }
        return drawable;
    }

    /**
     * 加载一般资源Drawable图片
     *
     * @param path 图片路径
     * @param file 图片名称
     */
    public final void loadAssetDrawable(Context context, ImageView imageView, String path, String file) {
        Drawable drawable;

        try {
            Intrinsics.b(context, "context");
            Intrinsics.b(imageView, "imageView");
            Intrinsics.b(path, "path");
            Intrinsics.b(file, "file");

            drawable = null;

            // Only the "assets" path is handled. For any other path the view keeps its current
            // image.
            if (Intrinsics.a("assets", (Object) path)) {
                drawable = Drawable.createFromStream(context.getAssets().open(file), file);
            }
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            }
        } catch (Throwable th) {
            // Rethrows the original throwable unwrapped, including checked ones such as the
            // IOException from open().
            throw rethrow(th);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so checked exceptions pass without a
     * throws clause. The return type lets callers write "throw rethrow(th)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Builds the rounded placeholder request used as the thumbnail in loadRounded.
     */
    private final RequestBuilder<Drawable> buildRoundedRequest(Context context, int placeHolder, int radius) {
        BaseRequestOptions options = new RequestOptions().transform(new RoundedCorners(radius));
        Intrinsics.a(options, "RequestOptions().transform(RoundedCorners(radius))");

        RequestBuilder<Drawable> createOptions = Glide.with(context)
                .load(Integer.valueOf(placeHolder))
                .apply((BaseRequestOptions) options);
        Intrinsics.a(createOptions, "Glide.with(context).load…lderResId).apply(options)");
        return createOptions;
    }
}
