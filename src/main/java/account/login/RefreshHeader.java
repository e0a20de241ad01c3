package account.login;

import android.view.View;

/**
 * The pull-to-refresh header of a CommonRecyclerView.
 */
public interface RefreshHeader {
    View getHeaderView();

    /**
     * Pulled down by this many pixels (0 when released).
     */
    void onPull(int distance);

    void setRefreshing(boolean refreshing);

    /**
     * How far the header must be pulled to refresh, in pixels.
     */
    int getRefreshDistance();
}
