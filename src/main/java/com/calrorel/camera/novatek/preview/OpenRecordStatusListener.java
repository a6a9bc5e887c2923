/*
 * Reports the outcome of turning recording on, reaching the presenter through
 * RecordStartCallback's state. Both outcomes hide the loading indicator and rebuild the play view
 * from the presenter's playUrl. Only success marks the record state on, and only failure shows the
 * open-record-failed toast.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.garsavex.resource.R;

/**
 * 开启录像，请求成功后的回调
 */
public final class OpenRecordStatusListener implements CameraUtils.ToggleStatusListener {

    public final RecordStartCallback owner;

    public OpenRecordStatusListener(RecordStartCallback owner) {
        this.owner = owner;
    }

    @Override
    public void error(String cmd) {
        NovatekPreviewPresenter.getViewOpenErrorHide(owner.state.presenter).hideLoading();
        NovatekPreviewPresenter.getViewOpenErrorToast(owner.state.presenter)
                .showToast(R.string.open_record_failed);
        NovatekPreviewPresenter.getViewOpenErrorPlay(owner.state.presenter)
                .initPlayView(owner.state.presenter.playUrl);
    }

    @Override
    public void success() {
        NovatekPreviewPresenter.getViewOpenSuccessState(owner.state.presenter)
                .showRecordState(true);
        NovatekPreviewPresenter.getViewOpenSuccessHide(owner.state.presenter).hideLoading();
        // The play view is rebuilt on both paths, so preview resumes whether or not recording
        // started.
        NovatekPreviewPresenter.getViewOpenSuccessPlay(owner.state.presenter)
                .initPlayView(owner.state.presenter.playUrl);
    }
}
