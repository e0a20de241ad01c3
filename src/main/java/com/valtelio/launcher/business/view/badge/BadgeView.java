/*
 * Styles a TextView as a badge in code: a red rounded background, white centered 10sp text,
 * horizontal padding and a minimum width, all scaled by screen density. setBadgeText only sets the
 * text.
 */
package com.valtelio.launcher.business.view.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small red count badge.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // A radius far larger than the view's height rounds the ends fully, giving a pill or
        // circle.
        background.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        // Keeps a single character from shrinking the badge below 16dp, e.g. 48 px at density 3.
        setMinWidth((int) (16 * getResources().getDisplayMetrics().density));
    }

    public void setBadgeText(String text) {
        setText(text);
    }
}
