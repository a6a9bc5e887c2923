/*
 * Continues a mode switch that should end with recording started. On failure it restores preview
 * and shows the unchanged CameraUtils.CURRENT_MODE with a toast. On success it stores the new mode
 * and clears isVideoMode. Only when an SD card is present does it ask the camera to start
 * recording, with StartRecordResponseListener finishing the flow.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.garsavex.resource.R;

/**
 * 切换模式后开始录制
 */
public final class StartRecordModeListener implements CameraUtils.ModeChangeListener {
    public final NovatekPreviewPresenter presenter;
    public final int mode;

    public StartRecordModeListener(NovatekPreviewPresenter presenter, int mode) {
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
        presenter.isVideoMode = false;
        CameraUtils.CURRENT_MODE = mode;
        presenter.view.currentMode(CameraUtils.CURRENT_MODE);

        if (CameraUtils.hasSDCard()) {
            presenter.recordStateSaving = true;
            CameraUtils.saveChangeRecordState(true, new StartRecordResponseListener(this));
        } else {
            presenter.view.hideLoading();

            // Without a card no record request is made, and preview restarts in the non-video mode
            // just set.
            presenter.view.startPreview(presenter.isVideoMode);
        }
    }
}
