/*
 * Draws a CompoundButton as a track whose color blends between grey and green, with a white thumb
 * whose x position follows progress. setChecked animates progress through an ObjectAnimator on the
 * "progress" property, which reaches setProgress by name on every frame. The NoEvent forms clear
 * the superclass listener around the change and put it back, which is why this class keeps its own
 * copy of the listener.
 */
package com.valtelio.commonui.widget;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A switch drawn as a rounded track with a round thumb. progress (0 off, 1 on) places the thumb;
 * setChecked slides it there, the Immediately forms jump, the NoEvent forms leave the change
 * listener out.
 */
public class SwitchButton extends CompoundButton {
    private static final long DURATION = 250L;
    /**
     * Opaque ARGB colors; onDraw blends from COLOR_OFF to COLOR_ON as progress goes from 0 to 1.
     */
    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFD9D9D9;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final ArgbEvaluator colors = new ArgbEvaluator();
    private ObjectAnimator animator;
    private OnCheckedChangeListener listener;
    private float progress;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Removing the default button drawable and background leaves onDraw as the only painting.
        setButtonDrawable(null);
        setBackground(null);
        // The start and end values are replaced on each setChecked; only the target property and
        // the duration are fixed here.
        animator = ObjectAnimator.ofFloat(this, "progress", 0F, 1F).setDuration(DURATION);
        // Matches progress to any state set during super construction, e.g. from android:checked
        // in XML.
        progress = isChecked() ? 1F : 0F;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
        // Kept so the NoEvent methods can restore it after clearing it on the superclass.
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Compared before super.setChecked, which updates isChecked.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (animator == null) {
            // Called by CompoundButton's constructor, before this class is set up.
            return;
        }
        if (changed) {
            animator.cancel();
            // Starts from the current progress, so reversing mid-animation carries on from where
            // the thumb is, e.g. from 0.4 back to 0.
            animator.setFloatValues(progress, checked ? 1F : 0F);
            animator.start();
        }
    }

    public void setCheckedImmediately(boolean checked) {
        super.setChecked(checked);
        if (animator != null) {
            // Canceled before the jump so that a running animation does not overwrite the new
            // progress on its next frame.
            animator.cancel();
        }
        setProgress(checked ? 1F : 0F);
    }

    public void setCheckedNoEvent(boolean checked) {
        // Only the superclass listener is cleared; the field stays so the same listener goes back
        // afterwards, while the thumb still animates.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedImmediatelyNoEvent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setCheckedImmediately(checked);
        super.setOnCheckedChangeListener(listener);
    }

    public void setProgress(float progress) {
        // Clamped to 0..1, e.g. an overshoot of 1.2 draws as 1.
        this.progress = Math.max(0F, Math.min(1F, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * How far the thumb travels from off to on, in pixels; 0 before layout.
     */
    public Float getSaveWidth() {
        // Track width minus its height, because the thumb center moves from one radius in from the
        // left to one radius in from the right; e.g. 52x32 px with no padding gives 20 px.
        return (float) Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - trackHeight());
    }

    private int trackHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52x32 dp plus padding, and resolveSize fits that to the parent's spec; e.g.
        // 156x96 px at density 3 with no padding.
        int width = resolveSize((int) (52 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (32 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = trackHeight();
        // Nothing is drawn before layout, or when padding takes up the whole height.
        if (height <= 0) {
            return;
        }
        float radius = height / 2F;
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + height);
        // ArgbEvaluator blends each channel, so progress 0.5 draws a color halfway between off and
        // on.
        paint.setColor((Integer) colors.evaluate(progress, COLOR_OFF, COLOR_ON));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(COLOR_THUMB);
        // At progress 0 the thumb center is one radius from the left edge; at 1 it is one radius
        // from the right edge.
        float cx = track.left + radius + progress * getSaveWidth();
        // The thumb radius is 85% of the track's half height, leaving a margin inside the track.
        canvas.drawCircle(cx, track.top + radius, radius * 0.85F, paint);
    }
}
