/*
 * Gates loading a camera file list on the recording status. If the camera is recording, it asks to
 * stop and lets StopRecordingListener send START; otherwise it sends START at once. A failed query
 * shows error 6, whose retry queries again.
 */
package com.calrorel.camera.novatek.filemanager;

import com.calrorel.camera.novatek.util.CameraUtils;

public final class RecordStatusCheckListener implements CameraUtils.RecordStatusListener {
    public final NovatekFileManagerPresenter presenter;

    public RecordStatusCheckListener(NovatekFileManagerPresenter presenter) {
        this.presenter = presenter;

    }

    @Override
    public final void success(boolean isRecording) {
        if (isRecording) {
            CameraUtils.toggleRecordStatus(false, new StopRecordingListener(presenter));
        } else {
            presenter.sendMessageWhat(NovatekFileManagerPresenter.START);
        }
    }

    @Override
    public final void error(String msg) {
        presenter.showError(6);
        presenter.getView().hideLoading();
    }
}
