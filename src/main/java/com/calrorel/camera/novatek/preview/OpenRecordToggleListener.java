/*
 * Handles the result of toggling recording on in the chain that StartRecordCmdCallback begins and
 * ToggleRecordCallback2 continues. On error it hides loading, restarts the play view from playUrl
 * and shows the open-record-failed toast. On success it shows the recording state, hides loading
 * and restarts the play view.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.garsavex.resource.R;

/**
 * 开启录像，请求成功后的回调
 */
public final class OpenRecordToggleListener implements CameraUtils.ToggleStatusListener {

    public final ToggleRecordCallback2 owner;

    public OpenRecordToggleListener(ToggleRecordCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void error(String cmd) {
        // The presenter is four links back: ToggleRecordCallback2, StartRecordCmdCallback,
        // RecordStartCallback, then its state, so renaming any of those fields breaks this path.
        NovatekPreviewPresenter.getViewOpenRetryHide(owner.owner.owner.state.presenter)
                .hideLoading();
        NovatekPreviewPresenter.getViewOpenRetryPlay(owner.owner.owner.state.presenter)
                .initPlayView(owner.owner.owner.state.presenter.playUrl);
        NovatekPreviewPresenter.getViewOpenRetryToast(owner.owner.owner.state.presenter)
                .showToast(R.string.open_record_failed);
    }

    @Override
    public void success() {
        NovatekPreviewPresenter.getViewOpenOkState(owner.owner.owner.state.presenter)
                .showRecordState(true);
        NovatekPreviewPresenter.getViewOpenOkHide(owner.owner.owner.state.presenter)
                .hideLoading();
        NovatekPreviewPresenter.getViewOpenOkPlay(owner.owner.owner.state.presenter)
                .initPlayView(owner.owner.owner.state.presenter.playUrl);
    }
}
