/*
 * First step of NovatekVideoFilePresenter.goBack: after the mode change to 1 succeeds it calls
 * CameraUtils.startRecord(false) and lets GsensorCheckedListener finish; if the mode change fails,
 * loading is hidden and the view exits without that call.
 */
package com.calrorel.camera.novatek.filemanager.remote;

import com.calrorel.camera.novatek.util.CameraUtils;

public final class RecordStopCallback implements CameraUtils.ModeChangeListener {
    public final NovatekVideoFilePresenter presenter;

    public RecordStopCallback(NovatekVideoFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void success() {
        CameraUtils.startRecord(false, new GsensorCheckedListener(this));
    }

    @Override
    public void failure(Throwable throwable) {
        ((NovatekVideoFileContract.View) NovatekVideoFilePresenter.getLoadingView(presenter)).hideLoading();
        ((NovatekVideoFileContract.View) NovatekVideoFilePresenter.getFailureView(presenter)).exit();
    }
}
