/*
 * Logs a marker and hides the loading indicator on the view bound to the presenter of the given
 * StreamRetryRunnable, which posts this once its retry loop ends.
 */
package com.calrorel.camera.lingtong.preview;

import com.calrorel.gkdnavi.utils.LogUtils;

public final class HideLoadingRunnable implements Runnable {

    public final StreamRetryRunnable task;

    public HideLoadingRunnable(StreamRetryRunnable runnable) {
        this.task = runnable;
    }

    @Override
    public final void run() {
        LogUtils.e("PlayVLCRunnable hideLoading");
        ((GPPreviewContract.View) GpPreviewPresenterNew.getBoundView(task.presenter)).hideLoading();
    }
}
