/*
 * Shows a network error layout and calls the registered refresh listener when its error view is
 * tapped.
 */
package com.valtelio.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valtelio.commonui.R;

/**
 * 页面网络错误显示view
 */

public class NetworkErrorView extends FrameLayout implements View.OnClickListener {
    private RefreshButtonListener refreshListener;

    /**
     * Null is allowed; taps are then ignored.
     */
    public void setRefreshBtnClickListener(RefreshButtonListener listener) {
        this.refreshListener = listener;
    }

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Runs inside the constructor and may be overridden; an override must give some view the
     * network_error_view id and attach this class as its click listener, or taps never reach the
     * refresh listener.
     */
    protected void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.network_link_error, this);

        View view = findViewById(R.id.network_error_view);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        final int id = view.getId();
        if (id == R.id.network_error_view) {
            if (refreshListener != null) {
                refreshListener.onRefreshBtnClick();
            }
        }
    }

    public interface RefreshButtonListener{
        void onRefreshBtnClick();
    }
}
