package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.garsavex.resource.R;

/**
 * Result of turning recording back on after a rejected setting. The record indicator is set only
 * on success, and both paths rebuild the play view.
 */
public final class RecordResumeListener implements CameraUtils.ToggleStatusListener {
    public final ToggleRecordCallback parent;

    public RecordResumeListener(ToggleRecordCallback parent) {
        this.parent = parent;
    }

    @Override
    public void success() {
        // The presenter is reached through the callback chain, so both outcomes act on the same
        // preview screen.
        NovatekPreviewPresenter presenter = parent.parent.owner.state.presenter;
        presenter.view.showRecordState(true);
        presenter.view.hideLoading();
        // Rebuilt on both outcomes so the play view matches the current photo or video mode.
        presenter.view.initPlayView(presenter.isPhotoMode);
    }

    @Override
    public void error(String error) {
        NovatekPreviewPresenter presenter = parent.parent.owner.state.presenter;
        presenter.view.hideLoading();
        // A fixed message is shown; the error text passed in is not displayed.
        presenter.view.showToast(R.string.open_record_failed);
        presenter.view.initPlayView(presenter.isPhotoMode);
    }
}
