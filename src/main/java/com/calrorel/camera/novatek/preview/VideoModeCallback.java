/*
 * Reports the result of a video-mode command from SetRecordStateCallback. Success and failure run
 * identical steps on views fetched from the owner's presenter. They hide the loader, show the
 * set_failure toast, and rebuild the play view from the presenter's isPhotoMode.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

public final class VideoModeCallback implements CameraUtils.CmdCallback {
    public final SetRecordStateCallback parent;

    public VideoModeCallback(SetRecordStateCallback patchnote) {
        this.parent = patchnote;
    }

    @Override
    public final void success(int requestCode, String cmd, MovieRecord patchnote) {
        NovatekPreviewPresenter. videoModeDoneHideView(parent.owner.presenter).hideLoading();
        NovatekPreviewPresenter. videoModeDoneToastView(parent.owner.presenter).showToast(R.string.set_failure);
        // isPhotoMode is read when the reply arrives, so the play view follows the presenter's
        // state at that moment.
        NovatekPreviewPresenter. videoModeDonePlayView(parent.owner.presenter).initPlayView( parent.owner.presenter.isPhotoMode);
    }

    @Override
    public final void failed(int requestCode, String cmd, String error) {
        NovatekPreviewPresenter. videoModeFailHideView(parent.owner.presenter).hideLoading();
        NovatekPreviewPresenter.videoModeFailToastView(parent.owner.presenter).showToast(R.string.set_failure);
        NovatekPreviewPresenter. videoModeFailPlayView(parent.owner.presenter).initPlayView( parent.owner.presenter.isPhotoMode);
    }
}
