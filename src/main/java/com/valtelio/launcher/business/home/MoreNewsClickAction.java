/*
 * Adapts a more-news listener to the one-argument function that
 * ViewClickKt.setOnSingleClickListener takes: invoke casts its argument to View, checks it is not
 * null, calls onMoreClick and returns Unit.
 */
package com.valtelio.launcher.business.home;

import android.view.View;

import com.valtelio.launcher.business.home.NewsSectionBinder.OnMoreNewsClickListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MoreNewsClickAction extends Lambda implements Function1 {
    final OnMoreNewsClickListener onMoreNewsClickListener;

    MoreNewsClickAction(OnMoreNewsClickListener onMoreNewsClickListener) {
        // Arity 1 matches Function1, whose invoke gets the clicked view.
        super(1);
        this.onMoreNewsClickListener = onMoreNewsClickListener;
    }

    @Override
    public Object invoke(Object it) {
        onMoreClicked((View) it);
        return Unit.INSTANCE;
    }

    public final void onMoreClicked(View it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        this.onMoreNewsClickListener.onMoreClick();
    }
}
