/*
 * Handles a record toggle and restarts preview after 500 ms whether or not it succeeded. On
 * success it shows the requested recording state and clears recordPending; on error that flag
 * stays set.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;

public final class PreviewDelayListener implements CameraUtils.ToggleStatusListener {
    public final NovatekPreviewPresenter presenter;
    public final boolean recording;
    public PreviewDelayListener(NovatekPreviewPresenter novatekPreviewPresenter,boolean bool) {
        presenter = novatekPreviewPresenter;
        recording=bool;
    }

    @Override
    public final void success() {
        NovatekPreviewPresenter. recordStateView(presenter).showRecordState(recording);
        presenter.delayStartPreView(500);
        presenter.recordPending = false;
    }

    @Override
    public final void error(String error) {
        presenter.delayStartPreView(500);
    }
}
