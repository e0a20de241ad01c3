/*
 * Main-looper handler that, once a save message is queued, saves the companion time and re-queues
 * itself every 60 seconds until the message is removed.
 */
package account.login

import android.os.Handler
import android.os.Looper
import android.os.Message

class PeriodicHandler(looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        if (MSG_SAVE_COMPANION_TIME == msg.what) {
            CompanionTimer.getInstance().saveCompanionTime()
            sendEmptyMessageDelayed(MSG_SAVE_COMPANION_TIME, 60 * 1000L)
        } else {
            super.handleMessage(msg)
        }
    }

    companion object {
        const val MSG_SAVE_COMPANION_TIME = 1
    }
}
