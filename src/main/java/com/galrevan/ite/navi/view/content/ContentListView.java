package com.galrevan.ite.navi.view.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galrevan.ite.navi.view.ScrollLayout;

/**
 * A list inside a ScrollLayout: the panel may only be dragged while the list is scrolled to its
 * top, and the list's scrolling is reported to the panel's callback.
 */
public class ContentListView extends ListView {
    public ScrollLayout scrollLayout;
    /** The screen's own scroll listener; it hears every scroll too. */
    public OnScrollListener outerListener;

    public ContentListView(Context context) {
        super(context);
        init();
    }

    public ContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (outerListener != null) {
                    outerListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (outerListener != null) {
                    outerListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (scrollLayout == null) {
                    return;
                }
                View first = getChildAt(0);
                int top = first == null ? 0 : first.getTop();
                boolean atTop = firstVisibleItem == 0 && top >= getPaddingTop();
                scrollLayout.setDraggable(atTop);
                if (scrollLayout.scrollCallback != null) {
                    scrollLayout.scrollCallback.onChildScroll(-top);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        outerListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof ScrollLayout) {
                scrollLayout = (ScrollLayout) parent;
                scrollLayout.setAssociatedScrollView(this);
                break;
            }
        }
    }
}
