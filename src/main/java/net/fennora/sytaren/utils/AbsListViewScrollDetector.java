/*
 * Turns AbsListView scroll callbacks into direction events, an end-of-list event and an
 * approximate vertical offset for subclasses. onScroll compares the first visible position and the
 * first child's top with the values saved from the previous call. The last-item event fires once
 * and is re-armed by resetPreLast. getFirstChildTop reads the list given to setListView or a
 * constructor, not the view passed to onScroll.
 */
package net.fennora.sytaren.utils;

import android.view.View;
import android.widget.AbsListView;

public abstract class AbsListViewScrollDetector implements AbsListView.OnScrollListener {
    public static final String TAG = "AbsListViewScrollDetector";
    private int previousLastItem = -1;
    private int previousFirstItem;
    private int scrollOffset;
    /**
     * Pixels the first child's top must move while the first visible position stays the same
     * before a direction is reported; zero by default.
     */
    private int scrollThreshold;
    private AbsListView listView;

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    public abstract void onScrollUp();

    public abstract void onScrollDown();

    /**
     * 列表的近似纵向滚动距离(由第一个可见item的位置和高度计算)
     */
    public abstract void onScrollY(int y);

    public abstract void onLastItemVisible();

    public AbsListViewScrollDetector() {

    }

    public AbsListViewScrollDetector(int scrollThreshold, AbsListView listView) {
        this.scrollThreshold = scrollThreshold;
        this.listView = listView;
    }

    public AbsListViewScrollDetector(final AbsListView listView) {
        this(0, listView);
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // ignore, we only care about overall scroll state
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        if (totalItemCount != 0) {
            if (firstVisibleItem == previousFirstItem) {
                final int newScrollOffset = getFirstChildTop();
                // Example: the offset goes from 0 to -30 with threshold 10; the difference of 30
                // exceeds 10 and the old value is larger, so onScrollUp fires.
                if (Math.abs(this.scrollOffset - newScrollOffset) > scrollThreshold) {
                    if (this.scrollOffset > newScrollOffset) {
                        onScrollUp();
                    } else {
                        onScrollDown();
                    }
                }
                this.scrollOffset = newScrollOffset;
            } else if (firstVisibleItem > previousFirstItem) {
                onScrollUp();
                this.scrollOffset = getFirstChildTop();
                previousFirstItem = firstVisibleItem;
            } else {
                onScrollDown();
                this.scrollOffset = getFirstChildTop();
                previousFirstItem = firstVisibleItem;
            }
            int lastItem = firstVisibleItem + visibleItemCount;
            // With first 15, 5 visible and 20 total, lastItem is 20; the event fires unless
            // previousLastItem is already 20 or 19.
            if (lastItem == totalItemCount && previousLastItem != lastItem && previousLastItem != lastItem - 1) {
                L.d(TAG, "onLastItemVisible-->preLast=" + previousLastItem + ",lastItem=" + lastItem);
                onLastItemVisible();
                previousLastItem = lastItem;
            }
        }
        View firstChild = view.getChildAt(0);
        if (view.getVisibility() == View.VISIBLE && firstChild != null) {
            final int pos = view.getFirstVisiblePosition();
            // Treats every row as having the first child's height: position 3, height 100 and top
            // -40 give 340.
            onScrollY(-firstChild.getTop() + pos * firstChild.getHeight());
        }
    }

    /**
     * Returns 0 when no list is set or the list has no children yet.
     */
    private int getFirstChildTop() {
        if (listView != null && listView.getChildAt(0) != null) {
            return listView.getChildAt(0).getTop();
        }
        return 0;
    }

    public void resetPreLast() {
        previousLastItem = -1;
    }

    public void setScrollThreshold(int scrollThreshold) {
        this.scrollThreshold = scrollThreshold;
    }
}
