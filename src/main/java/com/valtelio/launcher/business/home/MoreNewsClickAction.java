package com.valtelio.launcher.business.home;

import account.login.ahp;
import account.login.ahz;
import account.login.akw;
import account.login.amc;
import account.login.amd;

import android.view.View;

import com.valtelio.launcher.business.home.NewsSectionBinder.OnMoreNewsClickListener;

/**
 * Click action for the "more" link in the multi-item layout. Every click is forwarded to the given
 * listener.
 */
@ahp
final class MoreNewsClickAction extends amd implements akw {
    final OnMoreNewsClickListener onMoreNewsClickListener;

    MoreNewsClickAction(OnMoreNewsClickListener onMoreNewsClickListener) {
        super(1);
        this.onMoreNewsClickListener = onMoreNewsClickListener;
    }

    @Override
    public Object invoke(Object it) {
        // The argument is cast to View, so any other type throws ClassCastException.
        onMoreClicked((View) it);
        return ahz.a;
    }

    public final void onMoreClicked(View it) {
        amc.b(it, "it");
        this.onMoreNewsClickListener.onMoreClick();
    }
}
