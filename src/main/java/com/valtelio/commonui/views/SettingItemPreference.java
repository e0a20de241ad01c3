/*
 * A settings row that inflates its own layout and, in the constructor, sets up its parts from
 * Preference styled attributes: title, summary, a flag label beside the title, a switch, icon,
 * divider, side drawables, a right image and a warning mark. The switch cannot be clicked itself;
 * its check changes pass through a fixed internal listener to whichever listener the caller set
 * last. After focus changes, a one-shot layout pass caps the title width to leave room for the
 * flag text. draw paints a translucent circle over the children that follows rippleProgress.
 * Detaching fires the action callback, cancels the animator and drops the click and check
 * listeners.
 */
package com.valtelio.commonui.views;

import account.login.ScreenUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtelio.commonui.R;
import com.valtelio.commonui.widget.SwitchButton;

/**
 * 设置页按钮控件
 * 
 */
public class SettingItemPreference extends LinearLayout {

    private final EnhancedTextView titleView;
    private final TextView summaryView;
    private final TextView flagView;
    private final SwitchButton switchView;
    private final ImageView arrowView;
    private final View dividerView;
    private final View spinnerView;
    private final View titlePanel;
    private final View newGuideView;
    public SettingItemPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray is read throughout the constructor and recycled only at its end, so no
        // attribute may be read after that recycle.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Preference);

        inflate(context, R.layout.layout_preference, this);
        titleView = (EnhancedTextView) findViewById(R.id.title);
        summaryView = (TextView) findViewById(R.id.summary);
        flagView = (TextView)findViewById(R.id.flag);
        switchView = (SwitchButton) findViewById(R.id.switch_view);
        arrowView = (ImageView) findViewById(R.id.right_arrow);
        dividerView = findViewById(R.id.divider);
        spinnerView = findViewById(R.id.spinner);
        titlePanel = findViewById(R.id.title_panel);

        final View layout = findViewById(R.id.layout);
        final ImageView iconView = (ImageView) findViewById(R.id.icon);
        final View warningView = findViewById(R.id.warning);
        final View contentView = findViewById(R.id.content_view);
        if(a.getBoolean(R.styleable.Preference_title_show_center,false)){
            titleView.setGravity(Gravity.CENTER);
        }

        if(a.getBoolean(R.styleable.Preference_title_show_center_layout,false)){
            if (titleView != null) {
                // Only the width and height of the existing params carry over into the new params;
                // the CENTER gravity then places the title within its LinearLayout parent.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(titleView.getLayoutParams());
                params.gravity = Gravity.CENTER;
                titleView.setLayoutParams(params);
            }
        }

        // Padding defaults to 16dp left and right and 8dp top and bottom, and it is applied to the
        // inner layout view, not to this row.
        int padding_left_and_right =
                a.getDimensionPixelOffset(R.styleable.Preference_layout_padding_right_and_left,
                        ScreenUtils.dpToPx(getContext(), 16));
        int padding_top_and_bottom =
                a.getDimensionPixelOffset(R.styleable.Preference_layout_padding_top_and_bottom,
                        ScreenUtils.dpToPx(getContext(), 8));
        layout.setPadding(padding_left_and_right, padding_top_and_bottom, padding_left_and_right,
                padding_top_and_bottom);

        contentView.setBackgroundColor(
                a.getColor(R.styleable.Preference_preferenceBgColor, context.getResources().getColor(R.color.white)));
        // A background drawable, when given, replaces the colour set just above, which defaults to
        // white.
        Drawable bgDrawable = a.getDrawable(R.styleable.Preference_preferenceBgDrawable);
        if (bgDrawable != null) {
            contentView.setBackgroundDrawable(bgDrawable);
        }

        //标题 (text,color,size)
        final int titleResId = a.getResourceId(R.styleable.Preference_preferenceTitle, 0);
        if (titleResId > 0 && null != titleView) {
            titleView.setText(titleResId);
        }
        // A colour of 0 counts as unset, so fully transparent black cannot be chosen through this
        // attribute; the summary colour follows the same rule.
        final int titleColor = a.getColor(R.styleable.Preference_titleColor, 0);
        if (0 != titleColor && null != titleView) {
            titleView.setTextColor(titleColor);
        }

        final int titleSize = a.getDimensionPixelSize(R.styleable.Preference_titleSize, 0);
        if (titleSize > 0 && null != titleView) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }


        //描述（text，color）
        final int summary = a.getResourceId(R.styleable.Preference_preferenceSummary, 0);
        // Without a summary resource, the summary keeps the visibility it has in the inflated
        // layout.
        if (summary > 0) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summary);
        }

        final int summaryColor = a.getColor(R.styleable.Preference_summaryColor, 0);
        if (summaryColor != 0) {
            summaryView.setTextColor(summaryColor);
        }

        //title右侧文字说明
        final int flagText = a.getResourceId(R.styleable.Preference_flagText, 0);
        // The flag label becomes visible when it has text or a background; its text colour is
        // always set, defaulting to black.
        if (flagText > 0) {
            flagView.setVisibility(View.VISIBLE);
            flagView.setText(flagText);
        }

        final int flagTextSize = a.getDimensionPixelSize(R.styleable.Preference_flagTextSize, 0);
        if(flagTextSize > 0) {
            flagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, flagTextSize);
        }

        final int flagTextColor = a.getColor(R.styleable.Preference_flagTextColor,Color.BLACK);
        flagView.setTextColor(flagTextColor);

        final int flagBg = a.getResourceId(R.styleable.Preference_flagBackground, 0);
        if (flagBg > 0) {
            flagView.setVisibility(View.VISIBLE);
            flagView.setBackgroundResource(flagBg);
        }

        final boolean showSwitch = a.getBoolean(R.styleable.Preference_showSwitch, false);
        // newGuideView must be found before setShowNewGuide is called, because that method does
        // nothing while the field is null.
        newGuideView = findViewById(R.id.red_new_guide);
        setShowNewGuide(a.getBoolean(R.styleable.Preference_showNewGuide, false));

        switchView.setVisibility(showSwitch ? View.VISIBLE : View.GONE);
        // Taps reach this row instead of toggling the switch, so the switch changes state only
        // through setChecked and its variants.
        switchView.setClickable(false);
        switchView.setOnCheckedChangeListener(switchCheckListener);

        final boolean isHideDivider = a.getBoolean(R.styleable.Preference_hideDivider, false);
        final int leftMargin = a.getDimensionPixelOffset(R.styleable.Preference_leftDividerMargin, 0);
        final int rightMargin = a.getDimensionPixelOffset(R.styleable.Preference_rightDividerMargin, 0);
        // The margins below are written into the existing params object in place, which takes
        // effect because no layout pass has run yet.
        dividerView.setVisibility(isHideDivider ? View.GONE : View.VISIBLE);
        ((LinearLayout.LayoutParams) dividerView.getLayoutParams()).leftMargin = leftMargin;
        ((LinearLayout.LayoutParams) dividerView.getLayoutParams()).rightMargin = rightMargin;

        final Drawable icon = a.getDrawable(R.styleable.Preference_preferenceIcon);
        if (icon != null) {
            // The icon defaults to a 29dp square with no right margin, set by editing its params
            // in place.
            int iconWidth = a.getDimensionPixelOffset(R.styleable.Preference_iconWidth,
                    ScreenUtils.dpToPx(getContext(), 29));
            int iconHeight = a.getDimensionPixelOffset(R.styleable.Preference_iconHeight,
                    ScreenUtils.dpToPx(getContext(), 29));
            int iconMarginRight = a.getDimensionPixelOffset(R.styleable.Preference_iconMarginRight,
                    ScreenUtils.dpToPx(getContext(), 0));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            lp.width = iconWidth;
            lp.height = iconHeight;
            lp.rightMargin = iconMarginRight;
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(icon);
        }

        int tintColor = a.getColor(R.styleable.Preference_tint, 0);
        int drawableSize = a.getDimensionPixelSize(R.styleable.Preference_preferenceDrawableSize, 0);
        final Drawable drawableRight = a.getDrawable(R.styleable.Preference_drawableRight);
        if (drawableRight != null) {
            if (tintColor != 0) {
                // SRC_ATOP tints only the drawable's opaque pixels, so its shape is kept.
                drawableRight.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
            if (drawableSize > 0) {
                drawableRight.setBounds(0, 0, drawableSize, drawableSize);
            }
        }

        final Drawable drawableLeft = a.getDrawable(R.styleable.Preference_drawableLeft);
        if (drawableLeft != null) {
            if (tintColor != 0) {
                drawableLeft.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
            if (drawableSize > 0) {
                drawableLeft.setBounds(0, 0, drawableSize, drawableSize);
            }
        }
        if (drawableRight != null || drawableLeft != null) {
            // setCompoundDrawables draws each drawable at its current bounds, which is why the
            // bounds are set above when a size is given; the 8dp padding separates the drawables
            // from the title text.
            titleView.setCompoundDrawables(drawableLeft, null, drawableRight, null);
            titleView.setCompoundDrawablePadding(ScreenUtils.dpToPx(getContext(), 8));
        }

        if (showSwitch) {
            // The value is read as a literal string, and any non-empty value checks the switch,
            // even the text false; the check does not fire the change listener.
            final String isCheck = a.getNonResourceString(R.styleable.Preference_preferenceChecked);
            if (!TextUtils.isEmpty(isCheck)) {
                setCheckedNoEvent(true);
            }
        }

        final Drawable rightImg = a.getDrawable(R.styleable.Preference_rightImg);
        if (rightImg != null) {
            setRightDrawable(rightImg);
        }

        if(a.getBoolean(R.styleable.Preference_warning, false)){
            warningView.setVisibility(VISIBLE);
        }

        //水波纹
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.diffusion_bg_color));
        bgPaint.setStyle(Paint.Style.FILL);
        // LinearLayout normally skips its own drawing, which can bypass the overridden draw; this
        // keeps the ripple circle painted.
        setWillNotDraw(false);
        a.recycle();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // With no flag text, the title width stays as laid out.
        if(!TextUtils.isEmpty(flagView.getText())){
            // A new listener is added on every focus change, gained or lost, and each one removes
            // itself on the first layout pass, so it runs only once.
            titlePanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    titlePanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titlePanel.getLayoutParams();
                    // Only a fixed positive width counts; MATCH_PARENT and WRAP_CONTENT are
                    // negative constants, so they skip the cap.
                    if(params.width>0){
                        Paint paint = flagView.getPaint();

                        Rect br = new Rect();
                        String text = flagView.getText().toString();
                        paint.getTextBounds(text,0,text.length(),br);

                        if(null != titleView){
                            // The cap is the panel width minus the flag text's right edge minus
                            // 8dp. For example, 600px minus 80px minus 24px at density 3 gives
                            // 496px.
                            titleView.setMaxWidth(params.width - br.right
                                    - ScreenUtils.dpToPx(getContext(),8));
                        }

                    }
                }
            });
        }
    }

    public void setRightDrawable(Drawable drawable) {
        // A null drawable hides the arrow view and clears its image.
        if (drawable != null) {
            arrowView.setVisibility(VISIBLE);
            arrowView.setImageDrawable(drawable);
        } else {
            arrowView.setVisibility(GONE);
            arrowView.setImageDrawable(null);
        }
    }

    /**
     * 设置开关状态
     * @param isChecked v
     */
    public void setChecked(boolean isChecked) {
        switchView.setChecked(isChecked);
    }

    /**
     * 设置开关状态，不触发事件
     * @param isChecked v
     */
    public void setCheckedNoEvent(boolean isChecked) {
        switchView.setCheckedNoEvent(isChecked);
    }

    /**
     * 立即设置开关状态，没有动画
     *
     * @param isChecked v
     */
    public void setCheckedImmediately(boolean isChecked) {
        switchView.setCheckedImmediately(isChecked);
    }

    /**
     * 立即设置开关状态，没有动画，不触发事件
     *
     * @param isChecked v
     */
    public void setCheckedImmediatelyNoEvent(boolean isChecked) {
        switchView.setCheckedImmediatelyNoEvent(isChecked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * Instance initialisers run before the constructor body, so this listener already exists when
     * the constructor attaches it to the switch.
     */
    private final CompoundButton.OnCheckedChangeListener switchCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The caller's listener is read when each event arrives, so a listener set later, or
            // cleared with null, takes effect at once.
            if (switchView != null && checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(buttonView, isChecked);
            }
        }
    };

    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setSummary(int resId) {
        // Both setSummary overloads only ever show the summary; an id of 0 or empty text leaves
        // the current text and visibility unchanged.
        if (summaryView != null && resId > 0) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(resId);
        }
    }

    public void setSummary(CharSequence cs) {
        if (summaryView != null && !TextUtils.isEmpty(cs)) {
            summaryView.setVisibility(VISIBLE);
            summaryView.setText(cs);
        }
    }

    private PreferenceActionListener actionListener;

    public void dispatchAction() {
        if (actionListener != null) {
            actionListener.onAction();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the switch's enabled state in step with the row.
        if (switchView != null) {
            switchView.setEnabled(enabled);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The action callback fires first, then the animator stops and both listeners are dropped,
        // so a row attached again has no click or check listener until they are set anew.
        dispatchAction();
        cancelAnimator();
        setOnClickListener(null);
        setOnCheckedChangeListener(null);
    }

    public SwitchButton getSwitch() {
        return switchView;
    }

    public void setShowNewGuide(boolean show) {
        if (newGuideView != null) {
            newGuideView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setShowSwitch(boolean show) {
        if (switchView != null) {
            switchView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private int viewWidth;
    private int viewHeight;
    private int halfWidth;
    private Paint bgPaint;
    private float rippleProgress;
    private ValueAnimator animator;

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // halfWidth / 3 is integer division, so a half width of 100 gives a minimum radius of 33.
        float minRadius = halfWidth / 3;

        // The radius shrinks from halfWidth at progress 0 to halfWidth / 3 at progress 1; with
        // halfWidth 150 and progress 0.5 it is 50 + 100 × 0.5 = 100.
        float radius = minRadius + halfWidth * 2 * (1 - rippleProgress) / 3.0F;
        // Alpha rises from 0 to 51 out of 255, about 20 percent opacity at full progress, so the
        // circle cannot be seen at progress 0.
        bgPaint.setAlpha((int) (rippleProgress * 51));

        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, bgPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recomputed on every layout so the circle follows the row's current width.
        halfWidth = (r - l) / 2;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    public void cancelAnimator() {
        // Update listeners are removed before cancel so no further frame reaches them; an animator
        // that never started is left unchanged.
        if (animator != null && animator.isStarted()) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    public void setHideDivider(boolean hide){
        if(null != dividerView){
            dividerView.setVisibility(hide ? GONE : VISIBLE);
        }
    }
}
