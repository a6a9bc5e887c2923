/*
 * Reports whether the camera stopped recording: success sends START through the presenter's
 * handler, and failure shows error 7, whose retry asks to stop once more.
 */
package com.calrorel.camera.novatek.filemanager;

import com.calrorel.camera.novatek.util.CameraUtils;

/**
 * Result of stopping the recording before the file list is loaded.
 */
public final class StopRecordingListener implements CameraUtils.ToggleStatusListener {

    public final NovatekFileManagerPresenter presenter;

    public StopRecordingListener(NovatekFileManagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void success() {
        presenter.sendMessageWhat(NovatekFileManagerPresenter.START);
    }

    @Override
    public final void error(String msg) {
        presenter.showError(7);
    }
}
