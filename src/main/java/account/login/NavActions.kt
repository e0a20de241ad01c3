package account.login

import androidx.navigation.NavController
import com.valtelio.commonui.widget.ToastHelper

fun NavController.goAction(actionId: Int) {
    // Navigates only when the current destination defines the action; NavController throws for
    // unknown action ids. Otherwise the call is silently ignored unless debugging is enabled.
    if (currentDestination?.getAction(actionId) != null) {
        navigate(actionId)
    } else if (DebugSwitch.instance.isEnabled) {
        ToastHelper().showToast(AppContextHolder.getApplicationContext(), "can not find the action:$actionId")
    }
}
