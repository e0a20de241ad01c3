/*
 * Adds side and bottom insets to the items of a RecyclerView laid out by a GridLayoutManager:
 * items narrower than the row get a wide outer margin and a narrow inner one, and the last row
 * gets bottom space. getItemOffsets finds each item's column and row through the grid's span
 * lookup, and does nothing under any other layout manager.
 */
package com.valtelio.launcher.business.view;

import account.login.ScreenUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridEdgeDecoration extends RecyclerView.ItemDecoration {

    public static final Companion companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Keeps whatever the superclass put in outRect and overwrites only the sides and bottom set
     * below.
     */
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(rect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(recyclerView, "parent");
        Intrinsics.checkParameterIsNotNull(state, "state");
        super.getItemOffsets(rect, view, recyclerView, state);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            layoutManager = null;
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        if (gridLayoutManager != null) {
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
            // An item on its way out has no position, and gets no insets.
            if (childAdapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            int spanCount = gridLayoutManager.getSpanCount();
            int spanSize = spanSizeLookup.getSpanSize(childAdapterPosition);
            int spanGroupIndex = spanSizeLookup.getSpanGroupIndex(childAdapterPosition, spanCount);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // An adapter must be set once children are laid out, or this throws
            // NullPointerException.
            if (adapter == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkExpressionValueIsNotNull(adapter, "parent.adapter!!");
            // The row of the final adapter item; items in that row get the bottom inset.
            int lastSpanGroupIndex = spanSizeLookup.getSpanGroupIndex(adapter.getItemCount() - 1, spanCount);
            int spanIndex = spanSizeLookup.getSpanIndex(childAdapterPosition, spanCount);
            // Items that span the whole row keep their side insets unchanged.
            if (spanSize != spanCount) {
                // Column 0 gets 20 dp outside and 10 dp inside, and every other column gets the
                // mirror of that, which fits a two-column grid. For example, with spanCount 2 an
                // item at spanIndex 1 gets left 10 dp and right 20 dp.
                if (spanIndex == 0) {
                    Context context = recyclerView.getContext();
                    Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
                    rect.left = ScreenUtils.dpToPx(context, 20.0f);
                    rect.right = ScreenUtils.dpToPx(context, 10.0f);
                } else {
                    Context context = recyclerView.getContext();
                    Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
                    rect.left = ScreenUtils.dpToPx(context, 10.0f);
                    rect.right = ScreenUtils.dpToPx(context, 20.0f);
                }
            }
            // Applies to full-width items as well when they sit in the last row.
            if (spanGroupIndex == lastSpanGroupIndex) {
                Context context = recyclerView.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
                rect.bottom = ScreenUtils.dpToPx(context, 20.0f);
            }
        }
    }
}
