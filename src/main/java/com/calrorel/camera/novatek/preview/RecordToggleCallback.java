/*
 * Middle step of the record-start chain under StartRecordCmdCallback. A successful command turns
 * recording on and passes the outcome to RecordStateListener. A failed command hides loading,
 * shows set_failure and re-initialises the play view, without toggling recording.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

public final class RecordToggleCallback implements CameraUtils.CmdCallback {
    public final StartRecordCmdCallback parent;

    public RecordToggleCallback(StartRecordCmdCallback cmdCallback) {
        this.parent = cmdCallback;
    }

    @Override
    public final void success(int requestCode, String cmd, MovieRecord patchnote) {
        CameraUtils.toggleRecordStatus(true,new RecordStateListener( this));
    }

    @Override
    public final void failed(int requestCode, String cmd, String error) {
        NovatekPreviewPresenter. recordToggleFailHideView(parent.owner.state.presenter).hideLoading();
        NovatekPreviewPresenter. recordToggleFailToastView(parent.owner.state.presenter).showToast(R.string.set_failure);
        NovatekPreviewPresenter. recordToggleFailPlayView(parent.owner.state.presenter).initPlayView( parent.owner.state.presenter.isPhotoMode);
    }
}
