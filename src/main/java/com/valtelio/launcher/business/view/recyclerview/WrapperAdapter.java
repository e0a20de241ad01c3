/*
 * Presents a header row, the inner adapter's rows and a footer row as one list. Positions are
 * shifted by headerCount in both directions: inner change events are re-sent with the header
 * offset added, and taps are reported with it removed. The header and footer use reserved view
 * types at the bottom of the int range. They reuse the single views that CommonRecyclerView sets
 * through setHeaderView and setFooterView.
 */
package com.valtelio.launcher.business.view.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import account.login.OnItemClickListener;

/**
 * Wraps a list adapter with an optional header row (refresh header) and footer row (load-more
 * footer), and reports row taps with the wrapped adapter's position.
 */
public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    /**
     * An inner view type equal to either of these values would be treated as a header or footer.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter inner;
    private View header;
    private View footer;
    private OnItemClickListener onItemClickListener;

    public WrapperAdapter(RecyclerView.Adapter adapter) {
        this.inner = adapter;
        // Forwards inner changes shifted past the header, e.g. an insert at inner position 0
        // becomes an insert at 1 when a header is shown.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is forwarded as a full refresh, not as a shifted move.
                notifyDataSetChanged();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    void setHeaderView(View view) {
        // Only a different view triggers a full refresh; passing the same view again does nothing.
        if (header != view) {
            header = view;
            notifyDataSetChanged();
        }
    }

    void setFooterView(View view) {
        if (footer != view) {
            footer = view;
            notifyDataSetChanged();
        }
    }

    private int headerCount() {
        return header != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // E.g. a header, 10 inner rows and a footer give 12; with neither, the count is just 10.
        return headerCount() + inner.getItemCount() + (footer != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        int innerPosition = position - headerCount();
        // Any position past the inner rows is the footer, e.g. position 11 with a header and 10
        // inner rows.
        if (innerPosition >= inner.getItemCount()) {
            return TYPE_FOOTER;
        }
        return inner.getItemViewType(innerPosition);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            View view = viewType == TYPE_HEADER ? header : footer;
            // The single header or footer view may still sit in the parent of an earlier holder;
            // it is detached there so it can be attached again.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // An empty anonymous holder, since these rows need no binding.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER || type == TYPE_FOOTER) {
            return;
        }
        // Inner positions leave out the header, e.g. position 3 with a header binds inner row 2.
        inner.onBindViewHolder(holder, position - headerCount());
        // Set after the inner binding, so this listener replaces any click listener the inner
        // adapter put on itemView.
        holder.itemView.setOnClickListener(v -> {
            // Read at click time so a row moved since binding reports its current position;
            // NO_POSITION during a pending layout is skipped.
            int adapterPosition = holder.getAdapterPosition();
            if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, adapterPosition - headerCount());
            }
        });
    }
}
