package account.login;

import android.view.View;

import account.login.akw;
import account.login.amc;

/**
 * Adapts an akw listener to View.OnClickListener; its return value is ignored.
 */
final class ThrottledClickListener$1 implements View.OnClickListener {
    final akw listener;

    @Override
    public final void onClick(View it) {
        akw function = this.listener;
        amc.a(it, "it");
        function.invoke(it);
    }

    ThrottledClickListener$1(akw listener) {
        this.listener= listener;
    }
}
