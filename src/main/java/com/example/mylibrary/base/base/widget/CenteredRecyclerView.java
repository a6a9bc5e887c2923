/*
 * Horizontal list that scrolls a chosen item to its middle. A caller passes a position to
 * centerItem. If that item is already laid out it is centred at once; otherwise the list jumps to
 * it and centres it on a later message-loop turn. Centring jumps instantly until some scroll first
 * settles to idle, and animates after that. Adapters may report item widths through
 * ItemWidthProvider.
 */
package com.example.mylibrary.base.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CenteredRecyclerView extends RecyclerView {
    /**
     * Chooses instant over animated centring. The scroll listener clears it the first time a
     * scroll reaches idle, and nothing sets it again.
     */
    private boolean isInitialLoad = true;
    /**
     * Last in-range position passed to centerItem. User scrolling does not update it, so
     * getCenteredPosition can differ from what is on screen.
     */
    private int currentPosition = 0;

    public interface ItemWidthProvider {
        int getItemWidth(int position);
    }

    public CenteredRecyclerView(Context context) {
        super(context);
        init();
    }

    public CenteredRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CenteredRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The layout is fixed as horizontal and not reversed. centerView casts to
        // LinearLayoutManager and measures left and right edges, so it relies on this manager
        // type.
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isInitialLoad) {
                    isInitialLoad = false;
                }
            }
        });
    }

    public void centerItem(int position) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        // Out-of-range positions return early and leave currentPosition unchanged.
        if (layoutManager == null || position < 0 || position >= getAdapter().getItemCount()) {
            return;
        }
        currentPosition = position;
        View child = layoutManager.findViewByPosition(position);

        if (child != null) {
            centerView(child);
        } else {
            // The target is not laid out yet, so jump to it first. Centring is posted so it runs
            // after the layout requested by scrollToPosition has had a chance to place the view;
            // if the view is still missing then, nothing more happens.
            scrollToPosition(position);
            post(() -> {
                View newChild = getLayoutManager().findViewByPosition(position);
                if (newChild != null) {
                    centerView(newChild);
                }
            });
        }
    }

    private void centerView(View child) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager == null) return;
        int centerOfRecyclerView = getWidth() / 2;
        int childLeft = layoutManager.getDecoratedLeft(child);
        int childRight = layoutManager.getDecoratedRight(child);
        int centerOfChild = (childLeft + (childRight - childLeft) / 2);
        // A positive offset moves the content left. Example: a width of 1000 gives a centre of
        // 500, and a child spanning 600 to 800 has its centre at 700, so scrolling by 200 brings
        // it to 500. Decorated bounds include decoration insets.
        int offset = centerOfChild - centerOfRecyclerView;
        if (isInitialLoad) {
            scrollBy(offset, 0);
        } else {
            smoothScrollBy(offset, 0);
        }
    }

    public int getCenteredPosition() {
        return currentPosition;
    }

    private int getWidthBetweenPositions(int start, int end) {
        int width = 0;
        for (int i = start; i < end; i++) {
            // Sums width plus spacing over the half-open range from start to end, so start >= end
            // gives 0.
            width += getItemWidth(i) + getItemSpacing(i);
        }
        return width;
    }

    private int getItemWidth(int position) {
        if (getAdapter() instanceof ItemWidthProvider) {
            return ((ItemWidthProvider) getAdapter()).getItemWidth(position);
        }
        // Without a provider adapter, every width counts as 0.
        return 0;
    }

    private int getItemSpacing(int position) {
        Rect rect = new Rect();
        for (int i = 0; i < getItemDecorationCount(); i++) {
            // Every decoration writes into the same Rect, measured against the first attached
            // child, so the result is whatever the last one leaves. The position is not used, and
            // with no decorations the result is 0.
            getItemDecorationAt(i).getItemOffsets(rect, getChildAt(0), this, null);
        }
        return rect.left + rect.right;
    }
}
