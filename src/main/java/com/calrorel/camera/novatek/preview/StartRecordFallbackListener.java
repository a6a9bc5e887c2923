/*
 * Handles the result of toggling recording on after ToggleRecordCallback2's 2015 command failed to
 * send. On error it hides loading, rebuilds the play view from playUrl and shows the
 * open-record-failed toast. On success it shows the recording state, hides loading and rebuilds
 * the play view.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.garsavex.resource.R;

/**
 * 开启录像指令失败后，切换录像状态的回调
 */
public final class StartRecordFallbackListener implements CameraUtils.ToggleStatusListener {
    public final ToggleRecordCallback2 owner;

    public StartRecordFallbackListener(ToggleRecordCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void error(String cmd) {
        // The presenter sits four links back: ToggleRecordCallback2, StartRecordCmdCallback,
        // RecordStartCallback, then its state.
        NovatekPreviewPresenter.getViewFallbackFailHide(owner.owner.owner.state.presenter)
                .hideLoading();
        NovatekPreviewPresenter.getViewFallbackFailPlay(owner.owner.owner.state.presenter)
                .initPlayView(owner.owner.owner.state.presenter.playUrl);
        NovatekPreviewPresenter.getViewFallbackFailToast(owner.owner.owner.state.presenter)
                .showToast(R.string.open_record_failed);
    }

    @Override
    public void success() {
        NovatekPreviewPresenter.getViewFallbackOkState(owner.owner.owner.state.presenter)
                .showRecordState(true);
        NovatekPreviewPresenter.getViewFallbackOkHide(owner.owner.owner.state.presenter)
                .hideLoading();
        NovatekPreviewPresenter.getViewFallbackOkPlay(owner.owner.owner.state.presenter)
                .initPlayView(owner.owner.owner.state.presenter.playUrl);
    }
}
