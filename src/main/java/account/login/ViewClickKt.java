package account.login;

import android.view.View;

public final class ViewClickKt {
    /**
     * Both overloads wrap the listener in ThrottledClickListener and replace any listener already
     * set on the view.
     */
    public static final void setOnSingleClickListener(View view, final View.OnClickListener onClickListener) {
        view.setOnClickListener(new ThrottledClickListener(onClickListener));
    }

    public static final void setOnSingleClickListener(View view, akw<? super View, ahz> listener) {
        view.setOnClickListener(new ThrottledClickListener(listener));
    }
}
