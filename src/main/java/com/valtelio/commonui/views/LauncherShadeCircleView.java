/*
 * Draws an outline drawable in the line colour, then a sweep gradient that turns around the view's
 * centre and shows only where that outline's stroke lies. onDraw paints the outline once on the
 * view. It then paints the outline again in black inside an offscreen layer and fills the layer
 * with a circle using SRC_IN, so the gradient keeps only the stroke's pixels. Each draw moves the
 * angle on by 3 degrees and, while the view is attached, asks for another draw, so the highlight
 * keeps spinning until detach.
 */
package com.valtelio.commonui.views;

import account.login.ScreenUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.valtelio.commonui.R;

/**
 * Ring outline with a rotating sweep-gradient highlight.
 */
public class LauncherShadeCircleView extends View {

    private Matrix rotateMatrix = new Matrix();
    private int bgLineColor = Color.parseColor("#19ffffff");
    private Shader sweepShader;
    private float rotationAngle;
    private PaintFlagsDrawFilter drawFilter;

    private Paint paint;
    private GradientDrawable ringDrawable;

    private boolean spinning = false;
    private int strokeWidth;

    public void setBgLineColor(int lineColor) {
        bgLineColor = lineColor;
        // The sweep is built again with the new colour at the next draw.
        sweepShader = null;
        // Clearing the paint's shader as well makes prepareShader attach the new sweep, because
        // prepareShader only rebuilds when the paint has no shader.
        paint.setShader(null);
        invalidate();
    }

    public LauncherShadeCircleView(Context context) {
        super(context);
        init();
    }

    public LauncherShadeCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ringDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.guide_logo_bg);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Once onDraw installs it, this filter adds anti-aliasing and bitmap filtering to every
        // paint drawn on the canvas.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        strokeWidth = ScreenUtils.dpToPx(getContext(), 1);
    }


    private void prepareShader() {
        if (paint.getShader() == null) {
            if (sweepShader == null) {
                int startColor = bgLineColor;
                int midColor = bgLineColor;
                int endColor = Color.WHITE;
                // Built at the first draw and again after a line colour change, centred on the size
                // at that draw, so later size changes never reach the sweep. Null positions
                // spread the colours evenly, so half the turn stays the line colour and the other
                // half fades to white.
                sweepShader = new SweepGradient(getWidth() / 2, getHeight() / 2, new int[]{startColor, midColor, endColor}, null);
            }
            paint.setShader(sweepShader);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas.getDrawFilter() == null) {
            canvas.setDrawFilter(drawFilter);
        }
        prepareShader();

        ringDrawable.setBounds(0, 0, getWidth(), getHeight());
        ringDrawable.setStroke(strokeWidth, bgLineColor);
        ringDrawable.draw(canvas);


        // Inside the layer, the destination for SRC_IN is only the black stroke drawn next, not
        // the outline already drawn on the view.
        int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // Only the alpha of this black stroke matters: SRC_IN keeps the gradient where the stroke
        // is opaque and drops it everywhere else.
        ringDrawable.setStroke(strokeWidth, Color.BLACK);
        ringDrawable.draw(canvas);

        // The rotation uses the angle from before this draw's increment, so the first frame shows
        // 0 degrees.
        rotateMatrix.setRotate(rotationAngle, getWidth() / 2, getHeight() / 2);
        sweepShader.setLocalMatrix(rotateMatrix);

        // At 3 degrees per draw a full turn takes 120 draws; 357 plus 3 reaches 360 and resets to
        // 0.
        rotationAngle += 3;

        if (rotationAngle >= 360) {
            rotationAngle = 0;
        }

        // A radius equal to the whole width, measured from the centre, covers the entire view, so
        // the masked fill reaches every part of the stroke.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth(), paint);
        canvas.restoreToCount(count);

        // Asking for the next draw from inside onDraw drives the animation, and clearing spinning
        // on detach ends the chain.
        if (spinning) {
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        spinning = true;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        spinning = false;
    }
}
