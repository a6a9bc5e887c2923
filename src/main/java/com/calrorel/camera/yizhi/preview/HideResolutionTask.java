/*
 * Sets the activity's mLlResolution view to GONE, which also removes it from layout; it touches a
 * view, so it must run on the UI thread.
 */
package com.calrorel.camera.yizhi.preview;

import android.view.View;

/**
 * 隐藏分辨率选择面板的任务
 */
public final class HideResolutionTask implements Runnable {
    public final YizhiPreviewActivity activity;

    public HideResolutionTask(YizhiPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.mLlResolution.setVisibility(View.GONE);
    }
}
