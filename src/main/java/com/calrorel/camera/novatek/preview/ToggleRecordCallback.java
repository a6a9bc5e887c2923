/*
 * A step in the record-start chain under StartRecordCmdCallback. A successful command turns
 * recording on and hands the outcome to RecordResumeListener. A failed command hides loading,
 * shows set_failure and re-initialises the play view with the presenter's photo-mode flag, without
 * toggling recording.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

public final class ToggleRecordCallback implements CameraUtils.CmdCallback {
    public final StartRecordCmdCallback parent;
    public ToggleRecordCallback(StartRecordCmdCallback toggleListener) {
        this.parent = toggleListener;
    }

    @Override
    public final void success(int requestCode, String cmd, MovieRecord patchnote) {
        CameraUtils.toggleRecordStatus(true,new RecordResumeListener(this));
    }

    @Override
    public final void failed(int requestCode, String cmd, String error) {

        NovatekPreviewPresenter. toggleFailHideView(parent.owner.state.presenter).hideLoading();
        NovatekPreviewPresenter.toggleFailToastView(parent.owner.state.presenter).showToast(R.string.set_failure);
        NovatekPreviewPresenter. toggleFailPlayView(parent.owner.state.presenter).initPlayView( parent.owner.state.presenter.isPhotoMode);
    }
}
