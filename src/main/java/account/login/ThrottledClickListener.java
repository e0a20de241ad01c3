package account.login;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ThrottledClickListener implements View.OnClickListener {

    // shared by all instances, so clicks are throttled across views
    private static long lastClickTime;
    public static final Companion Companion = new Companion();
    private final View.OnClickListener listener;

    public ThrottledClickListener(View.OnClickListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = listener;
    }

    /**
     * Wraps a function-type listener so that onClick can treat both constructors alike.
     */
    public ThrottledClickListener(Function1<? super View, Unit> listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = new FunctionClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        long currentClickTime = System.currentTimeMillis();
        // Clicks within 500 ms of the last accepted click on any instance are dropped; after an
        // accepted click at 1000, the next is allowed at 1500. A wall clock moved backwards blocks
        // clicks until it passes the old time.
        if (currentClickTime >= lastClickTime + 500) {
            lastClickTime = currentClickTime;
            this.listener.onClick(v);
        }
    }

    /**
     * Adapts a Function1 listener to View.OnClickListener; its return value is ignored.
     */
    private static final class FunctionClickListener implements View.OnClickListener {
        final Function1 listener;

        @Override
        public final void onClick(View it) {
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            listener.invoke(it);
        }

        FunctionClickListener(Function1 listener) {
            this.listener = listener;
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
