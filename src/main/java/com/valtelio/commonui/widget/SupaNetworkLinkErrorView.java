/*
 * Inflates a different error layout and lets the bgView attribute set the error text's background,
 * while tap handling stays in the parent's onClick.
 */
package com.valtelio.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.valtelio.commonui.R;

public class SupaNetworkLinkErrorView extends NetworkErrorView {
    private int backgroundColor = 0xff2dbae7;
    private int backgroundResId = -1;
    private TextView errorView;

    public SupaNetworkLinkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is already inflated by this point, because initView ran inside the parent
        // constructor.
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        // Runs during the parent constructor, before this class's field initializers; fields
        // declared here with initializers are assigned only after it returns.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SupaNetworkLinkErrorView);
        if (a != null) {
            backgroundResId = a.getResourceId(R.styleable.SupaNetworkLinkErrorView_bgView, -1);
        }
        a.recycle();

        LayoutInflater.from(context).inflate(R.layout.supa_network_link_error, this);
        // The cast requires network_error_view to be a TextView in this layout; keeping that id is
        // also what the inherited onClick checks.
        errorView = (TextView) findViewById(R.id.network_error_view);
        errorView.setOnClickListener(this);
        if(backgroundResId != -1) {
            errorView.setBackgroundResource(backgroundResId);
        }
    }
}
