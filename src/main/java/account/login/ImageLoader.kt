package account.login

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.loader.AssetStreamLoader
import com.github.penfeizhou.animation.loader.FileLoader
import com.github.penfeizhou.animation.loader.Loader

/**
 * 图片加载工具
 */
object ImageLoader {

    /**
     * Single shared instance, for Java callers (the same object as INSTANCE).
     */
    @JvmField
    val instance: ImageLoader = this   // 单例

    /**
     * 一般网络图片加载
     *
     * @param placeHolder 占位图资源id
     */
    @JvmStatic
    fun loadWithPlaceholder(imageView: ImageView, url: String, placeHolder: Int) {
        Glide.with(imageView.context)
            .load(url)
            .placeholder(placeHolder)
            .into(imageView)
    }

    /**
     * 加载网络圆角图片
     *
     * @param placeHolder 占位图资源id
     * @param radius      圆角半径
     */
    @JvmStatic
    fun loadRounded(imageView: ImageView, url: String, placeHolder: Int, radius: Int) {
        val options = RequestOptions().placeholder(placeHolder).transform(RoundedCorners(radius))

        Glide.with(imageView.context)
            .load(url)
            .apply(options)
            .thumbnail(buildRoundedRequest(imageView.context, placeHolder, radius))
            .into(imageView)
    }

    /**
     * 加载资源圆角图片
     *
     * @param resourceId 图片资源id
     * @param radius     圆角半径
     */
    @JvmStatic
    fun loadResourceRounded(imageView: ImageView, resourceId: Int, radius: Int) {
        Glide.with(imageView.context)
            .load(Integer.valueOf(resourceId))
            .apply(RequestOptions.bitmapTransform(RoundedCorners(radius)))
            .into(imageView)
    }

    /**
     * 加载Apng动画
     *
     * @param aniPath     动画路径，为 "assets" 时从 assets 中读取
     * @param aniFile     动画文件名
     * @param repeat      循环次数，默认 -1
     * @param aniListener 动画回调，可为空
     */
    @JvmStatic
    @JvmOverloads
    fun loadAnimation(
        context: Context, imageView: ImageView, aniPath: String, aniFile: String,
        repeat: Int = -1, aniListener: Animatable2Compat.AnimationCallback? = null
    ): APNGDrawable {
        // Only the exact value "assets" reads aniFile from assets. Any other value is used as a
        // directory, e.g. "/sdcard/ani" and "a.png" give "/sdcard/ani/a.png".
        val animSrc: Loader = if ("assets" == aniPath) AssetStreamLoader(context, aniFile) else FileLoader("$aniPath/$aniFile")
        val drawable = APNGDrawable(animSrc)
        imageView.setImageDrawable(drawable)
        drawable.setLoopLimit(repeat)
        if (aniListener != null) {
            drawable.registerAnimationCallback(aniListener)
        }
        return drawable
    }

    /**
     * 加载一般资源Drawable图片
     *
     * @param path 图片路径
     * @param file 图片名称
     */
    @JvmStatic
    fun loadAssetDrawable(context: Context, imageView: ImageView, path: String, file: String) {
        var drawable: Drawable? = null

        // Only the "assets" path is handled. For any other path the view keeps its current
        // image. An IOException from open() reaches the caller.
        if ("assets" == path) {
            drawable = Drawable.createFromStream(context.assets.open(file), file)
        }
        if (drawable != null) {
            imageView.setImageDrawable(drawable)
        }
    }

    /**
     * Builds the rounded placeholder request used as the thumbnail in loadRounded.
     */
    private fun buildRoundedRequest(context: Context, placeHolder: Int, radius: Int): RequestBuilder<Drawable> {
        val options = RequestOptions().transform(RoundedCorners(radius))

        return Glide.with(context)
            .load(Integer.valueOf(placeHolder))
            .apply(options)
    }
}
