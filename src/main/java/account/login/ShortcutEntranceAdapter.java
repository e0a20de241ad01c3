/*
 * Adapter for a shortcut list whose row kind comes from position and entry id. The first row is a
 * header, id 0 marks a group title, a negative id marks a placeholder action with a local icon,
 * and a positive id marks an action with a loaded icon. onCreateViewHolder maps those kinds to
 * three layouts and onBindViewHolder fills each kind. Every row gets a click listener that passes
 * the current entry to the ResultListener. The list is held by reference and can be swapped with
 * setItems.
 */
package account.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.apusapps.genius.R;
import com.valtelio.launcher.business.ResultListener;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ShortcutEntranceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public static final ShortcutEntranceAdapter.Companion Companion = new ShortcutEntranceAdapter.Companion((DefaultConstructorMarker) null);
  private final Context                     context;
  private List<ShortcutEntry>               items;
  private ResultListener                    listener;

  @NotNull
  public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    switch (viewType) {
      case 1:
        holder = (RecyclerView.ViewHolder) (new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shortcut_entrance_header, parent, false)));
        break;
      case 2:
        holder = (RecyclerView.ViewHolder) (new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shortcut_entrance_group, parent, false)));
        break;
      case 3:
        holder = (RecyclerView.ViewHolder) (new ShortcutViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shortcut_entrance_action, parent, false)));
        break;
      // Type 4 lands here, so positive-id entries share the action layout and ShortcutViewHolder
      // with placeholders.
      default:
        holder = (RecyclerView.ViewHolder) (new ShortcutViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shortcut_entrance_action, parent, false)));
    }

    return holder;
  }

  public void onBindViewHolder(@NotNull final RecyclerView.ViewHolder holder, int position) {
    final ShortcutEntry item = this.items.get(position);
    switch (this.getItemViewType(position)) {
      case 2:
        GroupViewHolder group = (GroupViewHolder) holder;
        // An empty name falls back to the system type label string.
        if (items.get(position).getName().length() == 0) {
          group.getNameView().setText(this.context.getString(R.string.shortcut_entrance_type_system));
        } else {
          group.getNameView().setText(item.getName());
        }
        break;
      case 3:
        // Placeholders past position 4 are hidden but keep their space, because INVISIBLE still
        // takes layout room. With the header at 0, only positions 1 to 4 show.
        if (position > 4) {
          View itemView = holder.itemView;
          itemView.setVisibility(View.INVISIBLE);
        } else {
          final ShortcutViewHolder shortcutViewHolder = (ShortcutViewHolder) holder;
          // Visibility is reset because a recycled holder may have been hidden by an earlier bind
          // at a higher position.
          holder.itemView.setVisibility(View.VISIBLE);
          holder.itemView.setBackgroundResource(R.drawable.shortcut_hold_item_bg);
          shortcutViewHolder.getIconView().setImageResource(R.drawable.icon_shortcut_add);
          shortcutViewHolder.getNameView().setText(item.getName());
          // Here iconUrl holds a drawable resource id as decimal text; a non-numeric value throws
          // NumberFormatException.
          shortcutViewHolder.getIconView().setImageResource(Integer.parseInt(item.getIconUrl()));
        }
        break;
      case 4:
        final ShortcutViewHolder shortcutHolder = (ShortcutViewHolder) holder;
        shortcutHolder.getNameView().setText(item.getName());
        // Loaded icons show the add icon as placeholder.
        ImageLoader.instance.loadWithPlaceholder(shortcutHolder.getIconView(), item.getIconUrl(), R.drawable.icon_shortcut_add);
        break;
    }

    // The position is read at click time, so the click reports the item currently in that slot,
    // not the one bound originally. A holder without a position reports nothing.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View it) {
        ResultListener resultListener = ShortcutEntranceAdapter.this.listener;
        if (resultListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
          resultListener.onResult(ShortcutEntranceAdapter.this.items.get(holder.getAdapterPosition()));
        }
      }
    });
  }

  public int getItemCount() {
    return this.items.size();
  }

  @NotNull
  public final ShortcutEntry getItem(int position) {
    return (ShortcutEntry) this.items.get(position);
  }

  public int getItemViewType(int position) {
    int type;
    // Position 0 is the header whatever its entry holds. For example, ids [5, 0, -1, 7] give types
    // 1, 2, 3, 4.
    if (position == 0) {
      type = 1;
    } else if (((ShortcutEntry) this.items.get(position)).getId() < 0) {
      type = 3;
    } else if (((ShortcutEntry) this.items.get(position)).getId() == 0) {
      type = 2;
    } else {
      type = 4;
    }

    return type;
  }

  public final void setItems(@NotNull List<ShortcutEntry> list) {
    // Replaces the list reference without any notify call, so the RecyclerView keeps showing old
    // rows until the caller triggers a refresh.
    this.items = list;
  }

  @NotNull
  public final List<ShortcutEntry> getItems() {
    return this.items;
  }

  public static final class Companion {

    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  public ShortcutEntranceAdapter(@NotNull Context context, @NotNull List<ShortcutEntry> dataList) {
    super();
    this.context = context;
    this.items = dataList;
  }
}
