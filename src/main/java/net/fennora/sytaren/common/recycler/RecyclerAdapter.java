package net.fennora.sytaren.common.recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items that all use one row layout ({@link #setItemLayout(int)});
 * subclasses fill a row in {@link #convert}. Changes are not notified: callers do that.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private final List<T> items = new ArrayList<>();
    /**
     * Must be set before the first row is created; otherwise it stays 0 and inflating layout 0
     * fails.
     */
    private int itemLayout;

    public abstract void convert(RecyclerViewHolder holder, T data, int position);

    public void setItemLayout(int layoutId) {
        this.itemLayout = layoutId;
    }

    /**
     * add and clear don't notify the RecyclerView; the caller must call a notify method
     * afterwards.
     */
    public void add(T item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to count - 1.
     */
    public T getItem(int position) {
        return items.get(position);
    }

    /** Index of the item (by equals), or -1. */
    public int getPosition(T item) {
        return items.indexOf(item);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecyclerViewHolder.create(parent, itemLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
