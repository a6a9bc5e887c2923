// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a ListView with a
// leading indicator row that asks for more items when its last row comes into view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * This stub is itself a ListView; in Android-PullToRefresh, PullToRefreshListView wraps its list,
 * which getRefreshableView() returns.
 */
public class PullToRefreshListView extends ListView {

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public final TextView indicator;
    public OnLastItemVisibleListener lastItemVisibleListener;
    public boolean refreshing;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setVisibility(View.GONE);
        addHeaderView(indicator, null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!refreshing && lastItemVisibleListener != null && totalItemCount > 1
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    refreshing = true;
                    indicator.setText("加载中...");
                    lastItemVisibleListener.onLastItemVisible();
                }
            }
        });
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        this.lastItemVisibleListener = listener;
    }

    /** Loading has finished; the next time the end is reached more is asked for again. */
    public void onRefreshComplete() {
        refreshing = false;
        indicator.setVisibility(View.GONE);
    }
}
