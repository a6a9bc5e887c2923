package com.calrorel.gkdnavi.fragment.square;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of the given height (dp) under every row of a list but the last.
 */
public class LineDecoration extends RecyclerView.ItemDecoration {
    private final int heightDp;

    public LineDecoration(int heightDp) {
        this.heightDp = heightDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // The position is -1 (NO_POSITION) for a view without an adapter position, so such a view
        // gets no gap, and neither does the last row.
        if (adapter != null && position >= 0 && position < adapter.getItemCount() - 1) {
            // Converts dp to pixels, rounded: 8 dp at density 2.75 gives 22 px.
            outRect.bottom = Math.round(heightDp * view.getResources().getDisplayMetrics().density);
        }
    }
}
