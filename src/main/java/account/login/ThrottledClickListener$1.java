package account.login;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapts a Function1 listener to View.OnClickListener; its return value is ignored.
 */
final class ThrottledClickListener$1 implements View.OnClickListener {
    final Function1 listener;

    @Override
    public final void onClick(View it) {
        Function1 function = this.listener;
        Intrinsics.checkExpressionValueIsNotNull(it, "it");
        function.invoke(it);
    }

    ThrottledClickListener$1(Function1 listener) {
        this.listener= listener;
    }
}
