package account.login;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apusapps.genius.R;

/**
 * A text footer shown while more rows load.
 */
public class LoadMoreFooter extends TextView implements OnLoadMoreListener {

    public LoadMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setText(R.string.load_more_loading);
        setVisibility(View.GONE);
    }

    @Override
    public void onLoadMore() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadComplete() {
        setVisibility(View.GONE);
    }
}
