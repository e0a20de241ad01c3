package account.login;

import android.view.View;

/**
 * Tap on a row of a WrapperAdapter; the position is the wrapped adapter's.
 */
public interface OnItemClickListener {
    void onItemClick(View itemView, int position);
}
