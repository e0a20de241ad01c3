package account.login;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The title row above the bound slots (item_shortcut_entrance_header); its text is in the layout.
 */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
