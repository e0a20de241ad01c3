package account.login;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apusapps.genius.R;

/**
 * An app's header row in the catalogue (item_shortcut_entrance_group).
 */
public final class GroupViewHolder extends RecyclerView.ViewHolder {
    private final TextView nameView;

    public GroupViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_shortcut_group_name);
    }

    public TextView getNameView() {
        return nameView;
    }
}
