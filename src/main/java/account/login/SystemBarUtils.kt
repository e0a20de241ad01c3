package account.login

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.WindowManager

/**
 * Tints the status bar of an activity with a colour at the given alpha.
 */
object SystemBarUtils {

    @JvmStatic
    @JvmOverloads
    fun setColor(activity: Activity, color: Int = 0, alpha: Float = 0f) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.argb((alpha * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))
    }
}
