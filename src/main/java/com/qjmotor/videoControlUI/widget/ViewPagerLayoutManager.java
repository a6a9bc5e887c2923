package com.qjmotor.videoControlUI.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/** A list that moves one full page at a time (snapping), reporting pages as they are selected and released. */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener listener;
    /**
     * Last scroll amount; its sign gives the direction of a page release, with 0 counted as next.
     */
    private int drift;
    /**
     * -1 until the first page is reported, so whichever page settles first counts as new.
     */
    private int lastSelected = -1;
    private boolean initReported;

    public ViewPagerLayoutManager(Context context, int orientation) { this(context, orientation, false); }

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) { this.listener = listener; }

    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // Only the first child attached before any report counts as the first page. It
                    // is taken as position 0, so settling on it later is not reported again.
                    if (listener != null && !initReported && getChildCount() == 1) {
                        initReported = true;
                        lastSelected = 0;
                        listener.onInitComplete();
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    if (listener == null) return;
                    // Drift comes from the latest scroll, not from this view; zero or forward
                    // counts as leaving for the next page.
                    listener.onPageRelease(drift >= 0, getPosition(view));
                }
            };

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Makes drags and flings settle on one whole page.
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Removed so a detached list stops reporting to the listener.
        view.removeOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Pages are reported only once scrolling has stopped.
        if (state != RecyclerView.SCROLL_STATE_IDLE || listener == null) return;
        View snap = snapHelper.findSnapView(this);
        if (snap == null) return;
        int position = getPosition(snap);
        // A page that settles back where it was is not reported again.
        if (position == lastSelected) return;
        lastSelected = position;
        // isBottom is true only for the last item, e.g. position 9 of 10.
        listener.onPageSelected(position, position == getItemCount() - 1);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Remembered before scrolling so a release during this scroll knows its direction.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
