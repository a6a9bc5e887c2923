/*
 * Wraps a RecyclerAdapter and puts one header row in front of its items. Position 0 belongs to the
 * header, and every other position is shifted down by one before it is passed to the wrapped
 * adapter. The header has its own view type so that onCreateViewHolder can tell it apart. add and
 * clear change the wrapped data first and then send the matching change notice from this adapter.
 */
package net.fennora.sytaren.common.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    private RecyclerAdapter<T> adapter;
    private View headerView;

    public HeaderRecyclerAdapter(RecyclerAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void add(T entity) {
        adapter.add(entity);
        // The new item is the last row, so its position is the total count minus one; after a
        // fourth item is added the count is 5 and the notice goes to position 4.
        notifyItemInserted(getItemCount() - 1);
    }

    public void clear() {
        adapter.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The header row is counted even when no header view has been set.
        return adapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // This type is reserved for the header, so the wrapped adapter must not use this
            // value, or its rows would be built as the header.
            return 100000;
        } else {
            return adapter.getItemViewType(position - 1);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // The header view is used as given and never bound.
        if (position == 0) {

        } else {
            adapter.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 100000) {
            // Uses the view passed to setHeaderView, so setHeaderView must be called before the
            // header row is first created.
            return RecyclerViewHolder.create(headerView);
        } else {
            return adapter.onCreateViewHolder(parent, viewType);
        }
    }

    public void setHeaderView(View view) {
        this.headerView = view;
    }
}
