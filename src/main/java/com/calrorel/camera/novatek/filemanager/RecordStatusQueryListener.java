/*
 * Reacts to the camera's recording-status query. An active recording is first stopped through
 * toggleRecordStatus with a StopRecordingListener; otherwise message 0 is posted so the handler
 * switches the camera mode. A failed query hides the loading and shows presenter error 6.
 */
package com.calrorel.camera.novatek.filemanager;

import com.calrorel.camera.novatek.util.CameraUtils;

// 查询录像状态回调
public final class RecordStatusQueryListener implements CameraUtils.RecordStatusListener {

    public final NovatekFileManagerPresenter presenter;

    public RecordStatusQueryListener(NovatekFileManagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void success(boolean isRecording) {
        if (isRecording) {
            CameraUtils.toggleRecordStatus(false, new StopRecordingListener(presenter));
            return;
        }
        presenter.sendMessageWhat(0);
    }

    @Override
    public void error(String e) {
        NovatekFileManagerContract.View view =
                NovatekFileManagerPresenter.getViewCopy3(presenter);
        view.hideLoading();
        presenter.showError(6);
    }
}
