package account.login

import android.view.View

/**
 * Both overloads wrap the listener in ThrottledClickListener and replace any listener already
 * set on the view.
 */
fun View.setOnSingleClickListener(onClickListener: View.OnClickListener) {
    setOnClickListener(ThrottledClickListener(onClickListener))
}

fun View.setOnSingleClickListener(listener: (View) -> Unit) {
    setOnClickListener(ThrottledClickListener(listener))
}
