/*
 * Draws two filled waves over a background colour inside a rounded-rectangle clip: a flat-coloured
 * back wave and a gradient front wave in opposite phase. An endless, linear two-second animator
 * starts on attach, moves waveOffset from 0 to half the screen width and redraws on each step;
 * detaching cancels it. onMeasure fixes the size, amplitude, clip rectangle and gradient that
 * onDraw then uses.
 */
package com.valtelio.commonui.views;

import account.login.ScreenUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveView extends View{
    private Paint wavePaint;
    //波浪振幅
    private int waveAmplitude;
    //波浪水平偏移量
    private int waveOffset;
    private Path wavePath;
    //需要裁剪的圆角矩形
    private Path clipPath;
    private RectF clipRect;
    private LinearGradient waveGradient;
    private String startColor;
    private String endColor;
    private String behindWaveColor = "#FFC195";
    private String bgColor = "#FFEDE7";
    private int viewWidth;
    private int viewHeight;
    private int defaultHeight;
    private int halfScreenWidth;
    private ValueAnimator valueAnimator;
    //控制高度
    int seizeHeight = 3;

    public WaveView(Context context) {
        this(context,null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setDither(true);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePath = new Path();
        clipPath = new Path();

        // This gradient is replaced in onMeasure once the view's size is known.
        waveGradient = new LinearGradient(0, 0, viewWidth, viewHeight,
                Color.parseColor("#FFA548"), Color.parseColor("#FF430F"), Shader.TileMode.CLAMP);
        defaultHeight = ScreenUtils.dpToPx(context,72);
        // Half the screen width serves both as the default view width and as the wavelength of
        // both waves.
        halfScreenWidth = getResources().getDisplayMetrics().widthPixels /2;
    }

    public void setSeizeHeight(int seizeHeight) {
        this.seizeHeight = seizeHeight;
    }

    public ValueAnimator getValueAnimator() {
        return valueAnimator;
    }

    /**
     * Color.parseColor throws on a string it cannot parse, so a bad value here fails at the next
     * draw rather than now; setBehindWaveColor works the same way.
     */
    public void setBgColor(String colorStr){
        this.bgColor = colorStr;
    }

    public void setBehindWaveColor(String colorStr){
        this.behindWaveColor = colorStr;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both waves repeat every halfScreenWidth, so shifting them by that much loops seamlessly.
        valueAnimator = ValueAnimator.ofInt(0, halfScreenWidth);
        valueAnimator.setDuration(2000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            waveOffset = (int) animation.getAnimatedValue();
            invalidate();
        });
        valueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec){
        // Width defaults to half the screen and height to 72dp when the parent does not fix them.
        viewWidth = resolveDimension(widthMeasureSpec,halfScreenWidth);
        viewHeight = resolveDimension(heightMeasureSpec,defaultHeight);
        waveAmplitude = ScreenUtils.dpToPx(getContext(),10);
        clipRect = new RectF(0, 0, viewWidth, viewHeight);
        setMeasuredDimension(viewWidth,viewHeight);
        if(TextUtils.isEmpty(startColor)){
            startColor = "#FFA548";
        }
        if(TextUtils.isEmpty(endColor)){
            endColor = "#FF430F";
        }
        // The gradient runs diagonally from the top-left to the bottom-right of the measured size
        // and clamps beyond it.
        waveGradient = new LinearGradient(0, 0, viewWidth, viewHeight,
                Color.parseColor(startColor), Color.parseColor(endColor), Shader.TileMode.CLAMP);
    }

    public static int resolveDimension(int measureSpec, int defaultSize) {
        int result = defaultSize;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;

            case View.MeasureSpec.AT_MOST:
                // AT_MOST caps the default by the space offered: a default of 540 with 1080
                // available gives 540, and with 300 available gives 300. UNSPECIFIED keeps the
                // default.
                result = Math.min(defaultSize, specSize);
                break;
            default:
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        clipPath.reset();
        // The corner radius is 100px on both axes, and the background and both waves are drawn
        // inside this clip.
        clipPath.addRoundRect(clipRect,100,100, Path.Direction.CW);
        canvas.clipPath(clipPath);
        canvas.drawColor(Color.parseColor(bgColor));
        drawWaves(canvas);
    }

    private void drawWaves(Canvas canvas) {
        wavePath.reset();
        // The front wave's gradient is still on the paint from the previous draw and would
        // override the colour, so it is cleared first.
        wavePaint.setShader(null);
        wavePaint.setColor(Color.parseColor(behindWaveColor));
        // The wave baseline sits at viewHeight / seizeHeight in integer division, for example 216
        // / 3 = 72, so seizeHeight must not be zero.
        wavePath.moveTo(-halfScreenWidth + waveOffset, viewHeight/seizeHeight );
        // Each pass adds one wavelength of halfScreenWidth, a crest and then a trough. With a
        // 540px view and half width 540, passes at -540, 0 and 540 run the path from the start
        // point to 1080 plus the offset, past the right edge at any offset.
        for (int i = -halfScreenWidth; i < getWidth() + halfScreenWidth; i += halfScreenWidth) {
            // A quadratic curve peaks at half its control point's offset, so each bump rises about
            // 5dp for the 10dp amplitude; negative y points up, so the back wave rises first.
            wavePath.rQuadTo(halfScreenWidth / 4, -waveAmplitude, halfScreenWidth / 2, 0);
            wavePath.rQuadTo(halfScreenWidth / 4, waveAmplitude, halfScreenWidth / 2, 0);
        }
        // Closing down to the bottom corners fills everything below the wave line.
        wavePath.lineTo(viewWidth,viewHeight);
        wavePath.lineTo(0,viewHeight);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);

        wavePath.reset();
        wavePaint.setShader(waveGradient);
        wavePath.moveTo(-halfScreenWidth + waveOffset, viewHeight/seizeHeight);
        for (int i = -halfScreenWidth; i < getWidth() + halfScreenWidth; i += halfScreenWidth) {
            // The front wave dips first, half a wavelength out of phase with the back wave.
            wavePath.rQuadTo(halfScreenWidth / 4, waveAmplitude, halfScreenWidth / 2, 0);
            wavePath.rQuadTo(halfScreenWidth / 4, -waveAmplitude, halfScreenWidth / 2, 0);
        }
        wavePath.lineTo(viewWidth,viewHeight);
        wavePath.lineTo(0,viewHeight);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
    }
}
