/*
 * Reports the result of a photo-mode command issued from SetRecordStateCallback. Success and
 * failure both run the same three steps on views obtained from the owner's presenter. They hide
 * loading, show the set_failure toast, and re-initialise the play view.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

public final class PhotoModeCallback implements CameraUtils.CmdCallback {
    public final SetRecordStateCallback parent;

    public PhotoModeCallback(SetRecordStateCallback setRecordStateCallback) {
        this.parent = setRecordStateCallback;
    }

    @Override
    public final void success(int requestCode, String cmd, MovieRecord patchnote) {
        NovatekPreviewPresenter. photoModeDoneHideView(parent.owner.presenter).hideLoading();
        NovatekPreviewPresenter.photoModeDoneToastView(parent.owner.presenter).showToast(R.string.set_failure);
        // The play view is rebuilt from the presenter's isPhotoMode as it stands when the reply
        // arrives.
        NovatekPreviewPresenter. photoModeDonePlayView(parent.owner.presenter).initPlayView( parent.owner.presenter.isPhotoMode);
    }

    @Override
    public final void failed(int requestCode, String cmd, String error) {
        NovatekPreviewPresenter. photoModeFailHideView(parent.owner.presenter).hideLoading();
        NovatekPreviewPresenter.photoModeFailToastView(parent.owner.presenter).showToast(R.string.set_failure);
        NovatekPreviewPresenter. photoModeFailPlayView(parent.owner.presenter).initPlayView( parent.owner.presenter.isPhotoMode);
    }
}
