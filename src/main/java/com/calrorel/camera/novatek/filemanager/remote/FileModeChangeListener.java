/*
 * Reacts to a camera mode change made for NovatekFilePresenter. If presenter.isPause is set, it
 * calls startRecord(false), and TimeWatermarkCheckListener finishes by exiting; otherwise the view
 * hides loading and exits at once. A failed mode change also hides loading and exits.
 */
package com.calrorel.camera.novatek.filemanager.remote;

import com.calrorel.camera.novatek.util.CameraUtils;

public final class FileModeChangeListener implements CameraUtils.ModeChangeListener {
    public final NovatekFilePresenter presenter;

    public FileModeChangeListener(NovatekFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void success() {
        if (presenter.isPause) {
            CameraUtils.startRecord(false, new TimeWatermarkCheckListener(this));

        } else {
            ((NovatekFileContract.View) NovatekFilePresenter.getSuccessLoadingView(presenter)).hideLoading();
            ((NovatekFileContract.View) NovatekFilePresenter.getSuccessExitView(presenter)).exit();   //退出
        }
    }

    @Override
    public void failure(Throwable throwable) {
        ((NovatekFileContract.View) NovatekFilePresenter.getFailureLoadingView(presenter)).hideLoading();
        ((NovatekFileContract.View) NovatekFilePresenter.getFailureExitView(presenter)).exit();
    }
}
