/*
 * Stand-in for the account SDK's business manager (sign-in service, not rebuilt): create() gives a
 * manager for a mode that keeps the callback it is handed; no account work is done.
 */
package account.login

import android.content.Context

class BusinessManager private constructor(val context: Context, val modeId: Int) {

    var callback: BusinessCallback? = null
        private set

    fun setCallback(callback: BusinessCallback) {
        this.callback = callback
    }

    companion object {
        @JvmStatic
        @Throws(BusinessException::class)
        fun create(context: Context, modeId: Int): BusinessManager = BusinessManager(context, modeId)
    }
}
