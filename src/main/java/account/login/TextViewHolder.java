/*
 * ViewHolder whose row view is itself a TextView, exposed through getTextView; passing any other
 * view type throws ClassCastException at construction.
 */
package account.login;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;


public final class TextViewHolder extends RecyclerView.ViewHolder {

    @NotNull
    private final TextView textView;

    @NotNull
    public final TextView getTextView() {
        return this.textView;
    }

    public TextViewHolder(@NotNull View itemView) {
        super(itemView);
        this.textView = (TextView) itemView;
    }
}
