/*
 * Same bridge as MainModeChangeListener but for SoundRecordingCheckListener: a successful mode
 * change posts message 12 after 300 ms to start the file fetch, and failure opens
 * NovatekFilePresenter's failure dialog.
 */
package com.calrorel.camera.novatek.filemanager.remote;

import com.calrorel.camera.novatek.util.CameraUtils;

public final class ParkingMonitorCheckListener implements CameraUtils.ModeChangeListener {
    public final SoundRecordingCheckListener handler;

    public ParkingMonitorCheckListener(SoundRecordingCheckListener handler) {
        this.handler = handler;
    }

    @Override
    public void success() {
        handler.sendEmptyMessageDelayed(12, 300L);
    }

    @Override
    public void failure(Throwable throwable) {
        handler.presenter.showFailedDialog();
    }
}
