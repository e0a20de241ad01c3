/*
 * Spaces the single-span items of a four-column grid of 64 dp icons across the screen width, and
 * adds top and bottom gaps for each row. The constructor turns the screen width into a column
 * width and the leftover padding once, and getItemOffsets picks each item's insets from its column
 * and row.
 */
package com.valtelio.launcher.business.view;

import account.login.ScreenUtils;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final Context context;
    private final int bottomLastOffset;
    private final int columnWidth;
    private final int iconWidth;
    private final int innerGap;
    private final int rowGap;
    private final int sidePadding;
    private final int topFirstOffset;

    public GridSpacingDecoration(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        this.topFirstOffset = ScreenUtils.dpToPx(this.context, 14.0f);
        this.bottomLastOffset = ScreenUtils.dpToPx(this.context, 18.0f);
        this.rowGap = ScreenUtils.dpToPx(this.context, 15.0f);
        // Each column is a quarter of the screen width, and the values below are derived from it.
        this.columnWidth = ScreenUtils.getScreenWidth(this.context) / 4;
        this.iconWidth = ScreenUtils.dpToPx(this.context, 64.0f);
        // Space each column has beyond the icon. For example, a 1080 px screen at 3x density gives
        // 270 - 192 = 78 px.
        this.sidePadding = this.columnWidth - this.iconWidth;
        // Two thirds of that padding, rounded down by integer division: 52 px in the same example.
        this.innerGap = (this.sidePadding * 2) / 3;
    }

    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(rect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(recyclerView, "parent");
        Intrinsics.checkParameterIsNotNull(state, "state");
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            layoutManager = null;
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        if (gridLayoutManager != null) {
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
            // Items without an adapter position get no offsets.
            if (childAdapterPosition >= 0) {
                int spanCount = gridLayoutManager.getSpanCount();
                int spanSize = spanSizeLookup.getSpanSize(childAdapterPosition);
                int spanGroupIndex = spanSizeLookup.getSpanGroupIndex(childAdapterPosition, spanCount);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(adapter, "parent.adapter!!");
                // Row of the final adapter item, used to give the last row its bottom offset.
                int spanGroupIndex2 = spanSizeLookup.getSpanGroupIndex(adapter.getItemCount() - 1, spanCount);
                int spanIndex = spanSizeLookup.getSpanIndex(childAdapterPosition, spanCount);
                // Only single-span items get offsets; wider items are left as they are.
                if (spanSize == 1) {
                    // The first row takes topFirstOffset instead of the row gap. When the grid has
                    // one row, that row is row 0 and gets no bottom offset.
                    if (spanGroupIndex == 0) {
                        rect.top = this.topFirstOffset;
                    } else if (spanGroupIndex == spanGroupIndex2) {
                        rect.top = this.rowGap;
                        rect.bottom = this.bottomLastOffset;
                    } else {
                        rect.top = this.rowGap;
                    }
                    // Columns 0 to 2 get a left inset and any later column a right inset. With the
                    // example numbers these are left 78, 52 and 26 px, then right 78 px.
                    if (spanIndex != 0) {
                        if (spanIndex != 1) {
                            if (spanIndex != 2) {
                                rect.right = this.sidePadding;
                            } else {
                                rect.left = this.columnWidth - this.iconWidth - this.innerGap;
                            }
                        } else {
                            rect.left = this.innerGap;
                        }
                    } else {
                        rect.left = this.sidePadding;
                    }
                }
            }
        }
    }
}
