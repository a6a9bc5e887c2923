/*
 * Receives the camera's remaining record time and drives the activity's record timer from the
 * shared CameraUtils.isRecording flag. While recording, it starts the timer with that value;
 * otherwise it stops the timer. Errors are ignored.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;

public final class RecordTimerCallback implements CameraUtils.RecordTimeCallback {
    public final  NovatekPreviewActivity activity;
    public RecordTimerCallback( NovatekPreviewActivity novatekPreviewActivity) {
        this.activity=novatekPreviewActivity;
    }
    @Override
    public final void success(int remainTime) {
        if (CameraUtils.isRecording) {
            activity.startRecordTime(remainTime);
        } else {
            activity.stopRecordTime();
        }
    }

    @Override
    public final void error(String error) {
    }
}
