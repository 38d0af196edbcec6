/*
 * Binds a list of ItemModel rows, each a title TextView and a second TextView that shows the same
 * description and opens or closes when the title is tapped. The open state lives in expandState,
 * keyed by adapter position. onBindViewHolder reads it, so a recycled holder shows the state of
 * the row it now displays, and the click listener writes it. Opening fades the content from
 * transparent to opaque with the item's interpolator; closing hides it at once.
 */
package com.minezo.movietime.examplerecyclerview;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minezo.movietime.R;

import java.util.List;

/**
 * Rows that show their item's text; a tap expands or collapses the row's content.
 */
public class RecyclerViewRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewRecyclerAdapter.ViewHolder> {

    /**
     * Rows are read from this list as given, and getItemCount follows its size.
     */
    private final List<ItemModel> data;
    // Which rows are open, by position, so a recycled row shows its own state.
    private final SparseBooleanArray expandState = new SparseBooleanArray();

    public RecyclerViewRecyclerAdapter(List<ItemModel> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ItemModel item = data.get(position);
        holder.textView.setText(item.description);
        holder.textView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), item.colorId1));
        holder.expandableLayout.setText(item.description);
        holder.expandableLayout.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), item.colorId2));
        // A position that was never toggled reads false from SparseBooleanArray, so every row
        // starts closed.
        holder.expandableLayout.setVisibility(expandState.get(position) ? View.VISIBLE : View.GONE);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bind, because the
                // holder may have moved or been rebound since then.
                int position = holder.getAdapterPosition();
                boolean expand = !expandState.get(position);
                expandState.put(position, expand);
                if (expand) {
                    holder.expandableLayout.setVisibility(View.VISIBLE);
                    // Alpha is set to 0 first, so each opening fades in from fully transparent.
                    holder.expandableLayout.setAlpha(0f);
                    holder.expandableLayout.animate().alpha(1f).setInterpolator(item.interpolator).start();
                } else {
                    holder.expandableLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public TextView expandableLayout;

        public ViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.textView);
            expandableLayout = v.findViewById(R.id.expandableLayout);
        }
    }
}
