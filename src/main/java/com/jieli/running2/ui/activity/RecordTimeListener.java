/*
 * Receives the elapsed recording seconds and drives the activity's record timer. If CameraUtils no
 * longer reports recording, the timer is stopped; otherwise it is started at the given second
 * count. Errors are ignored.
 */
package com.jieli.running2.ui.activity;

import com.calrorel.camera.novatek.util.CameraUtils;

public final class RecordTimeListener implements CameraUtils.RecordTimeCallback {
    public final RecordTimer recordHolder;

    public RecordTimeListener(RecordTimer recordHolder) {
        this.recordHolder = recordHolder;
    }

    @Override
    public final void success(int sec) {
        if (!CameraUtils.isRecording) {
            recordHolder.activity.stopRecordTime();
            return;
        }
        recordHolder.activity.startRecordTime(sec);
    }

    @Override
    public final void error(String msg) {

    }
}
