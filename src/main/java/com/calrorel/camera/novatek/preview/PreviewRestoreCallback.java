/*
 * Finishes a restore step begun from SetRecordStateCallback. Success and failure each hide
 * loading, then re-initialise the play view with the presenter's current photo-mode flag, then
 * show the set_success toast. In this callback the play view is rebuilt before the toast appears.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

public final class PreviewRestoreCallback implements CameraUtils.CmdCallback {
    public final SetRecordStateCallback parent;
    public PreviewRestoreCallback(SetRecordStateCallback stateCallback) {
        this.parent = stateCallback;
    }

    @Override
    public final void success(int requestCode, String cmd, MovieRecord patchnote) {
        NovatekPreviewPresenter. restoreDoneHideView(parent.owner.presenter).hideLoading();
        NovatekPreviewPresenter. restoreDonePlayView(parent.owner.presenter).initPlayView(parent.owner.presenter.isPhotoMode);
        NovatekPreviewPresenter.restoreDoneToastView(parent.owner.presenter).showToast(R.string.set_success);
    }

    @Override
    public final void failed(int requestCode, String cmd, String error) {
        NovatekPreviewPresenter. restoreFailHideView(parent.owner.presenter).hideLoading();
        NovatekPreviewPresenter. restoreFailPlayView(parent.owner.presenter).initPlayView(parent.owner.presenter.isPhotoMode);
        NovatekPreviewPresenter. restoreFailToastView(parent.owner.presenter).showToast(R.string.set_success);
    }
}
