package net.fennora.sytaren.navi.layer.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of search results on the mirrored map: rows of MirrorSearchBinder, each with its own
 * layout.
 */
public class MirrorSearchAdapter extends RecyclerView.Adapter<MirrorSearchHolder> {

    private final List<MirrorSearchBinder> binders = new ArrayList<>();

    public void addView(MirrorSearchBinder binder) {
        binders.add(binder);
        // The new row is the last one, at index size - 1 after the add.
        notifyItemInserted(binders.size() - 1);
    }

    /**
     * Removes every row with the remove animation.
     */
    public void removeAll() {
        // Read the count before clearing; afterwards the size is 0 and no removal would be
        // reported.
        int count = binders.size();
        binders.clear();
        // An empty list reports nothing.
        if (count > 0) {
            notifyItemRangeRemoved(0, count);
        }
    }

    /**
     * Removes every row at once, without animation.
     */
    public void removeAllFast() {
        binders.clear();
        // notifyDataSetChanged rebinds everything at once, so no per-row remove animation runs.
        notifyDataSetChanged();
    }

    /**
     * The live list of rows; callers that change it must notify the adapter.
     */
    public List<MirrorSearchBinder> getViewBinders() {
        return binders;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so onCreateViewHolder can inflate viewType
        // directly.
        return binders.get(position).getLayoutId();
    }

    @Override
    public MirrorSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MirrorSearchHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(MirrorSearchHolder holder, int position) {
        binders.get(position).bind(holder);
    }

    @Override
    public int getItemCount() {
        return binders.size();
    }
}
