/*
 * A TextView that is its own refresh header, hidden until pulled. onPull sets its height to the
 * pull distance and switches its text once the distance reaches refreshDistance. setRefreshing
 * pins it at that height with the refreshing text, and while refreshing, further pulls are
 * ignored.
 */
package account.login;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apusapps.genius.R;

/**
 * A text header: "pull to refresh", "release to refresh", "refreshing".
 */
public class RefreshHeaderView extends TextView implements RefreshHeader {

    private final int refreshDistance;
    private boolean refreshing;

    public RefreshHeaderView(Context context) {
        super(context);
        // 64 dp in pixels, truncated: at density 2.625 this gives 168.
        refreshDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(View.GONE);
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public void onPull(int distance) {
        // Keeps the pinned refreshing height and text from being overwritten by pull events.
        if (refreshing) {
            return;
        }
        setVisibility(distance > 0 ? View.VISIBLE : View.GONE);
        setHeight(Math.max(distance, 0));
        setText(distance >= refreshDistance ? R.string.refresh_release : R.string.refresh_pull);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Turning refreshing off only hides the view; the next pull resets its height and text.
        setVisibility(refreshing ? View.VISIBLE : View.GONE);
        if (refreshing) {
            setHeight(refreshDistance);
            setText(R.string.refresh_refreshing);
        }
    }

    @Override
    public int getRefreshDistance() {
        return refreshDistance;
    }
}
