/*
 * Holds a shortcut tile's icon, name and drag-mark views. It looks each one up by id once, in the
 * constructor, so binding code reuses them instead of searching the item view again. A getter
 * returns null if the inflated layout has no view with that id.
 */
package account.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apusapps.genius.R;

/**
 * A shortcut tile (item_shortcut_entrance_action): icon, name and the mark shown while dragged.
 */
public final class ShortcutViewHolder extends RecyclerView.ViewHolder {
    private final ImageView iconView;
    private final TextView nameView;
    private final View dragMark;

    public ShortcutViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.iv_shortcut_action_item);
        nameView = itemView.findViewById(R.id.tv_shortcut_action_item);
        dragMark = itemView.findViewById(R.id.view_shortcut_drag_mark);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getNameView() {
        return nameView;
    }

    public View getDragMark() {
        return dragMark;
    }
}
