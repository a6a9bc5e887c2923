/*
 * Attaches scroll listeners to a RecyclerView that uses a LinearLayoutManager: one reports
 * reaching the last item once per drag, the other reports the running vertical scroll distance.
 * Each method logs and attaches nothing when the layout manager is of another type or the callback
 * is null.
 */
package net.fennora.sytaren.music.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fennora.sytaren.utils.L;

public class RecyclerViewUtils {
    private static final String TAG = "RecyclerViewUtils";

    //判断滑动到最底部的接口
    public interface OnScrollEvent {
        void onScrollBottom();
    }

    public static void onScrollState(RecyclerView recyclerView, final OnScrollEvent onScrollEvent) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            L.w(TAG, "layoutManager is not LinearLayoutManager");
            return;
        }
        if (onScrollEvent == null) {
            L.w(TAG, "onScrollEvent is null");
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Latch so the bottom callback fires once per stop at the end; a new drag clears it,
            // letting the next stop at the bottom fire again.
            private boolean hadScrolled = false;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager _ll = (LinearLayoutManager) layoutManager;
                int lastVisibleItemPosition = _ll.findLastVisibleItemPosition();
                int visibleItemCount = _ll.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int state = recyclerView.getScrollState();
                L.i(TAG, "lastVisibleItemPosition:" + lastVisibleItemPosition+", visibleItemCount:"+visibleItemCount+", state:"+state);
                //如果停止滚动
                if (visibleItemCount > 0 && lastVisibleItemPosition == (totalItemCount - 1) && state == RecyclerView.SCROLL_STATE_IDLE && !hadScrolled) {
                    onScrollEvent.onScrollBottom();
                    hadScrolled = true;
                }
                if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                        hadScrolled = false;
                }
            }
        });
    }


    //竖直方向滚动距离变化的接口
    public interface onScrollYChangedListener {
        void onScrollYChanged(int scrollYDistance);
    }

    public static void onScrollChanged(RecyclerView recyclerView, final onScrollYChangedListener scrollYChangedListener) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            L.w(TAG, "layoutManager is not LinearLayoutManager");
            return;
        }
        if (scrollYChangedListener == null) {
            L.w(TAG, "scrollYChangedListener is null");
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts at 0 when the listener is added and sums every dy, so it measures scrolling
            // since attachment, not the list's absolute offset.
            private int mTotalVerticalScrollY = 0;//竖直方向滚动的距离
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mTotalVerticalScrollY += dy;
                scrollYChangedListener.onScrollYChanged(mTotalVerticalScrollY);
            }
        });
    }

}
