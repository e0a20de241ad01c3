/*
 * Click handler for the flashlight card's turn-off icon; it switches the flashlight off.
 */
package account.login

import android.view.View

class TurnOffClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        FlashlightController.getInstance().turnOff()
    }
}
