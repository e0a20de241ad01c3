/*
 * Adds pull-to-refresh and load-more to a RecyclerView whose adapter is a WrapperAdapter.
 * attachRows pushes the header view and footer view into the wrapper whenever the header, the
 * footer, their enabled flags or the adapter change. onTouchEvent tracks a downward pull from the
 * top and starts a refresh past the header's distance. onScrolled starts a load when a downward
 * scroll hits the end. The refreshing and loadingMore flags block a second start until the caller
 * calls refreshComplete.
 */
package com.valtelio.launcher.business.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import account.login.OnLoadMoreListener;
import account.login.RefreshHeader;

/**
 * A RecyclerView with a pull-to-refresh header and a load-more footer, shown through its
 * WrapperAdapter. Both can be turned off; refreshComplete ends a refresh or a load.
 */
public class CommonRecyclerView extends RecyclerView {

    private RefreshHeader refreshHeader;
    private boolean pullRefreshEnabled = true;
    private OnLoadMoreListener footer;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * The Y where a pull began, or -1 while no pull is being tracked.
     */
    private float pullStartY = -1;

    public CommonRecyclerView(Context context) {
        super(context);
    }

    public CommonRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRefreshHeader(RefreshHeader header) {
        this.refreshHeader = header;
        attachRows();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
        attachRows();
    }

    /**
     * The footer must be a View; loadMore turns load-more on or off.
     */
    public void addFooter(OnLoadMoreListener footer, boolean loadMore) {
        this.footer = footer;
        this.loadMoreEnabled = loadMore;
        attachRows();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        attachRows();
    }

    /**
     * Ends a refresh or a load-more; count is the number of rows it brought.
     */
    public void refreshComplete(int count) {
        // Each side is told to stop only if it was in progress, so a call with nothing running
        // just clears the flags.
        if (refreshing && refreshHeader != null) {
            refreshHeader.setRefreshing(false);
        }
        if (loadingMore && footer != null) {
            footer.onLoadComplete();
        }
        refreshing = false;
        loadingMore = false;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        attachRows();
    }

    private void attachRows() {
        // Any other adapter gets no header or footer rows.
        if (getAdapter() instanceof WrapperAdapter) {
            WrapperAdapter wrapper = (WrapperAdapter) getAdapter();
            // A disabled or unset header passes null, which removes the header row.
            wrapper.setHeaderView(pullRefreshEnabled && refreshHeader != null ? refreshHeader.getHeaderView() : null);
            // A footer that is not a View is never shown, yet it still receives onLoadMore from
            // onScrolled.
            wrapper.setFooterView(loadMoreEnabled && footer instanceof View ? (View) footer : null);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Fires when a downward scroll reaches the bottom (canScrollVertically(1) false);
        // loadingMore stops it firing again on each scroll until refreshComplete.
        if (loadMoreEnabled && footer != null && !loadingMore && !refreshing && dy > 0 && !canScrollVertically(1)) {
            loadingMore = true;
            footer.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While a refresh is running, touches pass straight through, so a second pull cannot
        // start.
        if (pullRefreshEnabled && refreshHeader != null && !refreshing) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A down away from the top starts no pull, marked by -1.
                    pullStartY = canScrollVertically(-1) ? -1 : e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move that brings the list back to the top starts the pull from that point,
                    // so an upward scroll that reaches the top can turn into a pull.
                    if (pullStartY < 0 && !canScrollVertically(-1)) {
                        pullStartY = e.getY();
                    }
                    if (pullStartY >= 0) {
                        // Half the finger travel is reported, e.g. a 300 px drag gives
                        // onPull(150).
                        refreshHeader.onPull((int) ((e.getY() - pullStartY) / 2));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Refreshes when the halved distance reaches the header's threshold; e.g. a
                    // 300 px drag with a threshold of 120 gives 150 >= 120, so a refresh starts.
                    // Otherwise the header springs back to 0.
                    if (pullStartY >= 0 && (e.getY() - pullStartY) / 2 >= refreshHeader.getRefreshDistance()) {
                        refreshing = true;
                        refreshHeader.setRefreshing(true);
                    } else {
                        refreshHeader.onPull(0);
                    }
                    pullStartY = -1;
                    break;
                default:
                    break;
            }
        }
        // The event still reaches RecyclerView, so normal scrolling works alongside the pull.
        return super.onTouchEvent(e);
    }
}
