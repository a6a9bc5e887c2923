/*
 * Receives the camera's recording time during RecordTimeTicker's once-a-minute sync. Depending on
 * CameraUtils.isRecording, it either restarts the on-screen timer from leftTime or stops it.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;

/**
 * 录像时间返回
 */
public final class RecordTimeListener implements CameraUtils.RecordTimeCallback {

    public final RecordTimeTicker ticker;

    public RecordTimeListener(RecordTimeTicker ticker) {
        this.ticker = ticker;
    }

    @Override
    public void success(int leftTime) {
        if (CameraUtils.isRecording) {
            ticker.activity.startRecordTime(leftTime);
        } else {
            ticker.activity.stopRecordTime();
        }
    }

    /**
     * Errors are ignored, and the ticker keeps counting locally.
     */
    @Override
    public void error(String msg) {

    }
}
