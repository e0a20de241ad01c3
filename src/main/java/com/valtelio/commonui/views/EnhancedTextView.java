/*
 * Adds nothing to TextView. Each of the three constructors passes straight to the matching super
 * constructor, so the view behaves like a TextView whether it is built in code or inflated from
 * XML with a style.
 */
package com.valtelio.commonui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title view of SettingItemPreference: a plain TextView.
 */
public class EnhancedTextView extends TextView {

    public EnhancedTextView(Context context) {
        super(context);
    }

    public EnhancedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
