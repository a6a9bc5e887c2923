/*
 * Ties the activity's auto-hide of controls to scrolling. When scrolling stops, the activity
 * schedules hiding again. When the user starts dragging, the pending autoHideViewTask is removed
 * from the handler. The settling state changes nothing.
 */
package com.calrorel.camera.novatek.preview;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    public final NovatekPreviewActivity activity;
    public ScrollVisibilityListener(NovatekPreviewActivity novatekPreviewActivity) {
        this.activity=novatekPreviewActivity;
    }
    //滑动状态改变，用来判断何时应该显示或隐藏视图
    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (RecyclerView.SCROLL_STATE_IDLE == newState) {//滑动停止后，自动隐藏
            activity.autoHideView();
        } else if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {//正在滑动时，取消自动隐藏
            activity. mHandler.removeCallbacks(activity.autoHideViewTask);
        }
    }
}
