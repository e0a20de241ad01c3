/*
 * Finds the five views of one tile once, when the holder is built, and hands them out through
 * getters, so the adapter does not search the item view again on each bind.
 */
package account.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apusapps.genius.R;

/**
 * An action-book tile (item_action_book_action): image, name, badge, check mark and the mask of an
 * unused entry.
 */
public final class ActionHolder extends RecyclerView.ViewHolder {
    private final TextView tvName;
    private final ImageView ivImage;
    private final ImageView ivAlipay;
    private final ImageView ivChecked;
    /**
     * The mask is kept as a plain View, so the layout may use any view type for it.
     */
    private final View ivMask;

    public ActionHolder(View itemView) {
        // super(itemView) has to run before the lookups, and any id missing from the inflated
        // layout leaves its field null.
        super(itemView);
        tvName = itemView.findViewById(R.id.tv_action_book_name);
        ivImage = itemView.findViewById(R.id.iv_action_book_img);
        ivAlipay = itemView.findViewById(R.id.iv_action_book_alipay);
        ivChecked = itemView.findViewById(R.id.iv_action_book_checked);
        ivMask = itemView.findViewById(R.id.iv_action_book_mask);
    }

    public TextView getTvName() {
        return tvName;
    }

    public ImageView getIvImage() {
        return ivImage;
    }

    public ImageView getIvAlipay() {
        return ivAlipay;
    }

    public ImageView getIvChecked() {
        return ivChecked;
    }

    public View getIvMask() {
        return ivMask;
    }
}
