/*
 * Draws its image clipped to a rounded rectangle or a circle inside the padding. onDraw turns the
 * current drawable into a bitmap, falling back to a bitmap decoded from the android:src attribute,
 * then scales and masks it into new bitmaps on every draw. The corner radius and the circle mode
 * come from the view's styled attributes.
 */
package com.valtelio.launcher.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.apusapps.genius.R;

public class RoundImageView extends ImageView {

    /**
     * Decoded once from the src attribute, and used only when getDrawable returns null.
     */
    private Bitmap placeholderBitmap;
    /**
     * Used as both the x and the y radius in roundCorners.
     */
    private float cornerRadius;
    private boolean circle;
    private Paint paint;
    private Paint extraPaint;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // Indexes 1 and 0 are positions in the RoundImageView styleable array, so they follow the
        // order of its attributes.
        cornerRadius = ta.getDimension(1, 0);
        circle = ta.getBoolean(0, false);
        // Reads the src resource straight from the attribute set; 0 means none was given.
        int drawableId = attrs != null ? attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0) : 0;
        if (drawableId != 0) {
            placeholderBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        }
        // Recycled once the values are read, after which the TypedArray must not be used.
        ta.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);

        extraPaint = new Paint();
        extraPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing area inside the padding; the finished bitmap is placed at the padding offsets.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();

        Bitmap bitmap = toBitmap(getDrawable());
        if (bitmap == null) {
            return;
        }
        // Circle mode fits and centres the image before masking; otherwise the bitmap is stretched
        // to the area, ignoring its aspect ratio, before its corners are rounded.
        if (circle) {
            bitmap = centerCrop(bitmap, width, height);
            bitmap = circleCrop(bitmap, width, height);
        } else {
            bitmap = scaleBitmap(bitmap, width, height);
            bitmap = roundCorners(bitmap, width, height);
        }
        canvas.drawBitmap(bitmap, getPaddingLeft(), getPaddingTop(), null);
    }

    private Bitmap roundCorners(Bitmap image, int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // The mask is drawn first, then SRC_IN keeps image pixels only where the mask is opaque.
        Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setXfermode(xfermode);

        canvas.drawBitmap(image, 0, 0, paint);

        return dst;
    }

    private Bitmap circleCrop(Bitmap image, int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        // A circle centred in the area with the shorter side as its diameter; for example, 100x60
        // gives radius 30 at (50, 30).
        canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2, paint);

        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setXfermode(xfermode);

        // Centres the image, so an image larger than the area is cut evenly on both sides.
        int left = (width - image.getWidth()) / 2;
        int top = (height - image.getHeight()) / 2;
        canvas.drawBitmap(image, left, top, paint);

        return dst;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the sizes from the specs whatever their mode, so wrap_content does not shrink the
        // view to its image.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            // The src bitmap may also be null, and onDraw then draws nothing.
            return placeholderBitmap != null ? placeholderBitmap : null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Non-bitmap drawables are rendered at their intrinsic size, or at the view's size when
        // they have none (a colour, for example).
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Scales each axis separately, so a 200x100 bitmap drawn into 100x100 is halved in width
        // and kept in height.
        matrix.postScale(width / (float) w, height / (float) h);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    private Bitmap centerCrop(Bitmap image, int width, int height) {
        int w = image.getWidth();
        int h = image.getHeight();
        int offsetX = (width - w) / 2;
        int offsetY = (height - h) / 2;
        // An image smaller than the area on both axes is copied without scaling.
        if (offsetX > 0 && offsetY > 0) {
            return Bitmap.createBitmap(image, 0, 0, w, h, null, true);
        }
        // Otherwise the longer side is fitted to the area: a 400x200 image for a 100x100 area
        // scales by 0.25 to 100x50.
        float scale = w > h ? width / (float) w : height / (float) h;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(image, 0, 0, w, h, matrix, true);
    }
}
