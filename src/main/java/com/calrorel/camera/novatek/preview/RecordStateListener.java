/*
 * Ends the record chain reached through RecordToggleCallback, whose presenter is found via parent,
 * parent, owner and state. Success shows recording as on, hides loading and re-initialises the
 * play view. Error hides loading, shows the open_record_failed toast and re-initialises the play
 * view. Both paths use the presenter's current photo-mode flag.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.garsavex.resource.R;

public final class RecordStateListener implements CameraUtils.ToggleStatusListener {
   public final RecordToggleCallback parent;

    public RecordStateListener( RecordToggleCallback toggleListener) {
        this.parent = toggleListener;
    }

    @Override
    public final void success() {
        NovatekPreviewPresenter. recordDoneStateView(parent.parent.owner.state.presenter).showRecordState(true);
        NovatekPreviewPresenter. recordDoneHideView(parent.parent.owner.state.presenter).hideLoading();
        NovatekPreviewPresenter. recordDonePlayView(parent.parent.owner.state.presenter).initPlayView(parent.parent.owner.state.presenter.isPhotoMode);
    }

    @Override
    public final void error(String error) {
        NovatekPreviewPresenter.recordFailHideView(parent.parent.owner.state.presenter).hideLoading();
        NovatekPreviewPresenter. recordFailToastView(parent.parent.owner.state.presenter).showToast(R.string.open_record_failed);
        NovatekPreviewPresenter. recordFailPlayView(parent.parent.owner.state.presenter).initPlayView(parent.parent.owner.state.presenter.isPhotoMode);
    }

}
