/*
 * ViewHolder that caches findViewById results per id, so repeated lookups on a row skip the
 * view-tree search.
 */
package account.login;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SparseViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> viewCache = new SparseArray<>();

    public SparseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * An id with no view stores null, which reads back as absent, so that id is searched again on
     * each call. A wrong T fails at the caller.
     */
    public <T extends View> T findView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            viewCache.put(id, view);
        }
        return (T) view;
    }
}
