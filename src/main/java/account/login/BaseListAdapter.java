/*
 * Base RecyclerView adapter that owns a list of items, inflates each row from the layout a
 * subclass picks per view type, and wraps it in a SparseViewHolder. All binding funnels into
 * bindItemView. The payload path falls back to a full bind when no payloads arrive, so subclasses
 * supply only the layout and the bind logic.
 */
package account.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {
    protected List<T> items = new ArrayList<>();
    private LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public SparseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(getItemLayout(viewType), parent, false);
        return new SparseViewHolder(view);
    }

    public abstract int getItemLayout(int layoutType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder returning SparseViewHolder instances; an override
        // that returns another holder type fails here with ClassCastException.
        bindItem((SparseViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayloads((SparseViewHolder) holder, position, payloads);
    }

    public void bindItem(SparseViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    public void bindItemWithPayloads(SparseViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            bindItemView(holder, position);
        } else {
            bindItemViewWithPayloads(holder, position, payloads);
        }
    }

    /**
     * Empty by default, so a partial update with payloads leaves the row unchanged unless a
     * subclass overrides this.
     */
    public void bindItemViewWithPayloads(SparseViewHolder holder, int position, List<Object> payloads) {

    }

    public abstract void bindItemView(SparseViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(Collection<T> elements) {
        // The old size is the first new position: with 3 items, adding 2 notifies an insert at 3
        // of length 2. An empty collection makes addAll return false, so nothing is notified.
        int count = items.size();
        if (items.addAll(elements)) {
            notifyItemRangeInserted(count, elements.size());
        }
    }
}
