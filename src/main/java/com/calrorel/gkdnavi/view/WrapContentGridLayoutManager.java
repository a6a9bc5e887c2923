package com.calrorel.gkdnavi.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.gkdnavi.utils.LogUtils;

/**
 * A grid for the camera file lists, whose data change from other threads while the list lays
 * out: the "Inconsistency detected" error RecyclerView then throws is logged instead of
 * crashing, and the next layout catches up.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only IndexOutOfBoundsException is caught. That layout pass is dropped, and other
            // exceptions still propagate.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.e("WrapContentGridLayoutManager", String.valueOf(e));
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Off, so RecyclerView runs no pre-layout pass for predictive item animations.
        return false;
    }
}
