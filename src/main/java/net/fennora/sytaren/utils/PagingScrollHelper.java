package net.fennora.sytaren.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a RecyclerView list by whole pages (one view height, or width for horizontal lists).
 */
public class PagingScrollHelper {
    /**
     * Any turnType other than PRE_PAGE turns forward.
     */
    public static final int PRE_PAGE = 0;
    public static final int NEXT_PAGE = 1;

    private RecyclerView mRecyclerView;

    public void setUpRecycleView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void turnPage(int turnType) {
        // Does nothing until setUpRecycleView has been called.
        if (mRecyclerView == null) return;
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        // Only a horizontal LinearLayoutManager, grids included since they extend it, scrolls
        // sideways; any other manager scrolls vertically.
        boolean horizontal = lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
        // e.g. a list 1080px wide moves by 1080px for one page.
        int page = horizontal ? mRecyclerView.getWidth() : mRecyclerView.getHeight();
        int delta = turnType == PRE_PAGE ? -page : page;
        if (horizontal) {
            mRecyclerView.smoothScrollBy(delta, 0);
        } else {
            mRecyclerView.smoothScrollBy(0, delta);
        }
    }
}
