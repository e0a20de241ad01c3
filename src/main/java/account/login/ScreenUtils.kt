/*
 * Converts dp and sp sizes to pixels and reads screen size, status bar height and a view's offset
 * inside an ancestor view. The data comes from a Context's resources, its window manager's default
 * display or the view tree. The methods keep no state and read fresh values on each call.
 */
package account.login

import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import com.valtelio.common.R

object ScreenUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        val resources = context.resources
        val density = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel for positive sizes, so 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5px.
        return (dp * density + 0.5f).toInt()
    }

    @JvmStatic
    fun spToPx(context: Context, sp: Float): Int {
        val resources = context.resources
        val scaleDensity = resources.displayMetrics.scaledDensity
        return (sp * scaleDensity + 0.5f).toInt()
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // The app's own dimension is the fallback. It is replaced by the platform's status bar
        // height whenever that resource id resolves.
        var result = context.resources
            .getDimensionPixelSize(R.dimen.status_bar_height)
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }

        return result
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        // getMetrics may report less than the full display, for example without system
        // decorations. getRealScreenHeight reads the full physical size instead.
        val dm = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(dm)
        return dm.heightPixels
    }

    fun getRealScreenHeight(context: Context): Int {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = Point()
        manager.defaultDisplay.getRealSize(size)
        return size.y
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        val dm = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    /**
     * 获取child view在ancestor view中的Top距离
     */
    fun getOffsetTop(child: View, ancestor: View): Int {
        var top = 0
        var view = child
        // Adds each view's top, which is relative to its parent, while walking up the tree. The
        // loop stops at the direct child of the ancestor, whose top is added last. The ancestor
        // must be in the child's parent chain, or the cast fails once the walk passes the root.
        while (view.parent != ancestor) {
            top += view.top
            view = view.parent as View
        }

        top += view.top
        return top
    }

    /**
     * 获取child view在ancestor view中的Left距离
     */
    fun getOffsetLeft(child: View, ancestor: View): Int {
        var left = 0
        var view = child
        // Works like getOffsetTop, but sums each view's left offset instead of its top.
        while (view.parent != ancestor) {
            left += view.left
            view = view.parent as View
        }

        left += view.left
        return left
    }
}
