/*
 * Handles the result of toggling recording off. On error it hides loading, shows
 * stop-recording-failed and restarts preview. On success it shows recording as off, shows a
 * please-wait loading message and sends command 2015 with "0", handing itself to
 * RecordStartCallback for the next step.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.garsavex.resource.R;

/**
 * 停止录像请求回调
 * @see CameraUtils#sendCmd(int, String, CameraUtils.CmdCallback)
 */
public final class StopRecordToggleListener implements CameraUtils.ToggleStatusListener {

    public final NovatekPreviewPresenter presenter;
    public final int modeValue;
    /**
     * The constructor takes requestCmd first and modeValue second, and keeps requestCmd under the
     * name cmdCode.
     */
    public final int cmdCode;

    public StopRecordToggleListener(NovatekPreviewPresenter presenter, int requestCmd, int modeValue) {
        this.presenter = presenter;
        this.cmdCode = requestCmd;
        this.modeValue = modeValue;
    }

    @Override
    public void error(String cmd) {
        NovatekPreviewPresenter.getViewStopFailHide(presenter).hideLoading();
        NovatekPreviewPresenter.getViewStopFailToast(presenter).showToast(R.string.stop_recording_failed);
        NovatekPreviewPresenter.getViewStopFailPreview(presenter).startPreview();
    }

    @Override
    public void success() {
        NovatekPreviewPresenter.getViewStopOkState(presenter).showRecordState(false);
        NovatekPreviewPresenter.getViewStopOkLoading(presenter).showLoading(R.string.please_wait);

        CameraUtils.sendCmd(2015, "0", new RecordStartCallback(this));
    }
}
