/*
 * Shows a list of RegionItem names in a RecyclerView, with the same row layout at every position.
 * A tap on a row is forwarded, with its position and item, to an OnRegionClickListener. The list
 * is kept by reference, so callers must notify the adapter after changing it.
 */
package account.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import org.n.account.ui.R;

public class RegionAdapter extends RecyclerView.Adapter {
    Context context;
    List<RegionItem> regions;
    OnRegionClickListener listener;

    /**
     * Language of the current locale at construction; it stays null when LocaleUtil returns no
     * locale.
     */
    String language;

    public RegionAdapter(Context context, List<RegionItem> regions) {
        this.context = context;
        this.regions = regions;
        Locale locale = LocaleUtil.getCurrentLocale();
        if(locale!=null) {
            this.language = locale.getLanguage();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches its rows itself.
        return new RegionViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_normal_region, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RegionItem item = this.regions.get(position);
        RegionViewHolder viewHolder = (RegionViewHolder) holder;
        // A null item shows as empty text and is still passed to the click listener as null.
        viewHolder.nameView.setText(item == null ? "" : item.name);
        // A new click listener is set on every bind, capturing the position and item at bind time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setListener may be called after binding.
                if (RegionAdapter.this.listener != null) {
                    RegionAdapter.this.listener.onRegionClick(position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.regions == null ? 0 : this.regions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so every holder can be cast to RegionViewHolder.
        return 19;
    }

    public void setListener(OnRegionClickListener listener) {
        this.listener = listener;
    }

    public static interface OnRegionClickListener {
        void onRegionClick(int position, RegionItem item);
    }

    private static class RegionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        /**
         * Constructor for all ViewHolder instances.
         *
         * @param itemView The view that you inflated in {@link RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)}
         */
        public RegionViewHolder(View itemView) {
            super(itemView);
            // Looks up the name TextView once per holder so that every bind reuses it.
            this.nameView = (TextView) RequestHelper.findView(itemView, R.id.region_name_tv);
        }

    }
}
