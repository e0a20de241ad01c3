/*
 * Robolectric tests for two views, each driven through layout and drawing by hand. RoundImageView
 * is built from an attribute set with circle=true and a zero corner radius, drawn into a bitmap,
 * and expected to clip its image to a circle. GridEdgeDecoration is set on a two-column grid of
 * three items and expected to pad the outer column and the last row by 20 dp.
 */
package com.valtelio.launcher.business.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apusapps.genius.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class BusinessViewsTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundImageViewReadsCircleFromItsStyleable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoundImageView view = new RoundImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.circle, "true").addAttribute(R.attr.cornerRadius, "0dp").build());
        ColorDrawable red = new ColorDrawable(Color.RED);
        red.setBounds(0, 0, 100, 100);
        // A 100×100 red bitmap gives the drawable an intrinsic size equal to the view's size.
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), draw(red)));
        view.layout(0, 0, 100, 100);
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.onDraw(new Canvas(out));
        // The centre (50,50) lies inside the circle of radius 50, so it stays red. The point (2,2)
        // is about 68 px from the centre, since sqrt(48²+48²) ≈ 67.9, which puts it outside the
        // circle, so it stays transparent.
        assertEquals(Color.RED, out.getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, out.getPixel(2, 2));

        // a colour has no size of its own and fills the view
        view.setImageDrawable(new ColorDrawable(Color.BLUE));
        // Erasing removes the red from the first draw, so the blue read at the centre comes from
        // this draw alone.
        out.eraseColor(Color.TRANSPARENT);
        view.onDraw(new Canvas(out));
        assertEquals(Color.BLUE, out.getPixel(50, 50));
    }

    @Test
    public void gridEdgeDecorationPadsOuterColumnsAndTheLastRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 3; }
        });
        list.addItemDecoration(new GridEdgeDecoration());
        // The list is given a fixed 1000×1000 size, then measured and laid out by hand, so its
        // three children exist and getChildAt can reach them.
        activity.setContentView(list, new FrameLayout.LayoutParams(1000, 1000));
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        // The expected offsets are 20 dp converted to pixels at the display density and rounded.
        float dp = activity.getResources().getDisplayMetrics().density;
        Rect first = new Rect();
        Rect last = new Rect();
        // calculateItemDecorationsForChild collects into the Rect the offsets that the decorations
        // give that child.
        list.getLayoutManager().calculateItemDecorationsForChild(list.getChildAt(0), first);
        list.getLayoutManager().calculateItemDecorationsForChild(list.getChildAt(2), last);
        // Child 0 sits in the left column of the first row. Its left edge is padded, and its
        // bottom is 0 because that row is not the last. Child 2 is alone in the second and last
        // row, so its bottom gets 20 dp.
        assertEquals(Math.round(20 * dp), first.left);
        assertEquals(0, first.bottom);
        assertEquals(Math.round(20 * dp), last.bottom);
    }

    /**
     * Renders the drawable into a new 100×100 bitmap. The caller sets the bounds, and they decide
     * which area is filled.
     */
    private static Bitmap draw(ColorDrawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
