package net.fennora.sytaren.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that logs and drops the "inconsistency detected" crash RecyclerView throws
 * when its data changes during a layout pass.
 */
public class CommonLinearLayoutManager extends LinearLayoutManager {
    public CommonLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught, and the rest of that layout pass is abandoned.
        // Other exceptions still throw.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            L.e("CommonLinearLayoutManager", "onLayoutChildren: " + e);
        }
    }
}
