package net.fennora.sytaren.common.recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Adapter of mixed rows, each a {@link ViewBinder} with its own layout (the view type). */
public class ViewRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    private final List<ViewBinder<?>> binders = new ArrayList<>();

    public void addView(ViewBinder<?> binder) {
        binders.add(binder);
        // A new row is always appended, so it sits at size - 1.
        notifyItemInserted(binders.size() - 1);
    }

    public void removeAll() {
        binders.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the layout id as the view type lets onCreateViewHolder inflate it directly, and
        // rows with equal layouts reuse each other's holders.
        return binders.get(position).getLayoutId();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecyclerViewHolder.create(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        binders.get(position).bind(holder);
    }

    @Override
    public int getItemCount() {
        return binders.size();
    }
}
