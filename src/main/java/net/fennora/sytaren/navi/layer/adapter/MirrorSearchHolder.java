package net.fennora.sytaren.navi.layer.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the mirrored search list; finds (and caches) its child views by id.
 */
public class MirrorSearchHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public MirrorSearchHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        // A cached null counts as a miss, so an id that is not in the row is searched again on
        // every call.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    /**
     * A click on the whole row.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        // Sets the listener on itemView, so it covers the whole row rather than a child view.
        itemView.setOnClickListener(listener);
    }
}
