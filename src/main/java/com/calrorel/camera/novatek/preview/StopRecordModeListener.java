/*
 * Completes a switch to the mode given at construction. On success recording is marked off,
 * isVideoMode becomes true, CameraUtils.CURRENT_MODE takes the mode, and preview restarts in video
 * mode with pictureVisible(true). On failure it mirrors StartRecordModeListener, restoring preview
 * and showing the old mode with a toast.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.garsavex.resource.R;

/**
 * 切换另一个模式
 */
public final class StopRecordModeListener implements CameraUtils.ModeChangeListener {
    public final NovatekPreviewPresenter presenter;
    public final int mode;

    public StopRecordModeListener(NovatekPreviewPresenter presenter, int mode) {
        this.presenter = presenter;
        this.mode = mode;
    }

    @Override
    public final void failure(Throwable e) {
        presenter.view.hideLoading();

        presenter.view.startPreview();
        presenter.view.currentMode(CameraUtils.CURRENT_MODE);
        presenter.view.showToast(R.string.switch_failed);
    }

    @Override
    public final void success() {

        CameraUtils.isRecording = false;

        presenter.view.showRecordState(false);

        presenter.isVideoMode = true;
        CameraUtils.CURRENT_MODE = mode;

        presenter.view.startPreview(true);
        presenter.view.currentMode(CameraUtils.CURRENT_MODE);

        presenter.view.pictureVisible(true);
    }
}
