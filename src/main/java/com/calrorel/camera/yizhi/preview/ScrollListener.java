/*
 * Reacts to scroll state changes by re-arming the activity's auto-hide through autoHideView when
 * the list goes idle.
 */
package com.calrorel.camera.yizhi.preview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表滚动停止后重新计时自动隐藏，开始拖动时取消计时
 */
public final class ScrollListener extends RecyclerView.OnScrollListener {
    public final YizhiPreviewActivity activity;

    public ScrollListener(YizhiPreviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            activity.autoHideView();
        } else if (1 == newState) {
            activity.mHandler.removeCallbacks(activity.autoHideViewTask);
        }
    }
}
