/*
 * Handles the camera's reported record time, requested by RecordTimeTask once a minute. While
 * YizhiCamera's isRecording flag is set, it passes the time to the activity's startRecordTime;
 * otherwise it calls stopRecordTime. Errors are dropped.
 */
package com.calrorel.camera.yizhi.preview;

import androidx.annotation.NonNull;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.camera.yizhi.camera.YizhiCamera;

public final class RecordTimeListener implements CameraUtils.RecordTimeCallback {
  public final RecordTimeTask timerTask;

  public RecordTimeListener(RecordTimeTask timerTask) {
    this.timerTask = timerTask;
  }

  @Override public final void success(int time) {
    if (YizhiCamera.getInstance().isRecording) {
      timerTask.activity.startRecordTime(time);
    } else {
      timerTask.activity.stopRecordTime();
    }
  }

  @Override public final void error(@NonNull String msg) {

  }
}
