/*
 * Ties the preview activity's auto-hide timer to list scrolling. Dragging cancels the pending hide
 * task on the activity's handler, and returning to idle calls autoHideView to schedule it again.
 */
package com.calrorel.camera.mstar.preview;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollAutoHideListener extends RecyclerView.OnScrollListener {
    public final MstarPreviewActivity activity;

    /**
     * Instantiates a new Scroll auto hide listener.
     *
     * @param activity the activity
     */
    public ScrollAutoHideListener(MstarPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                activity.autoHideView();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                activity.mHandler.removeCallbacks(activity.autoHideViewTask);
                break;
            // Settling after a fling leaves any scheduled hide untouched.
            default:
                break;
        }
    }
}
