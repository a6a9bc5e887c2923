/*
 * Runs once per second on the activity's mHandler while the recording clock is shown, and reposts
 * itself until it is removed from that handler.
 */
package com.calrorel.camera.yizhi.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.utils.LogUtils;

/**
 * 录像计时任务，每秒递增并更新录制时间显示
 */
public final class RecordTimeTask implements Runnable {
    public final YizhiPreviewActivity activity;

    public RecordTimeTask(YizhiPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        LogUtils.e("recordTime = " + activity.recordTime);
        // Every 60 ticks, but not at zero, the camera is asked for its own record time, and
        // RecordTimeListener resyncs the activity from the answer.
        if (activity.recordTime != 0 && activity.recordTime % 60 == 0) {
            CameraUtils.getRecordTime(new RecordTimeListener(this));
        }
        // The pre-increment means the text shows the count after this tick. For example, 3660
        // becomes 3661, giving hh 1, mm 61/60 = 1 and ss 1, shown as 01:01:01.
        int hh = ++activity.recordTime / 3600;
        int mm = (activity.recordTime % 3600) / 60;
        int ss = activity.recordTime % 60;
        activity.mTvRecordTime.setText(
                new StringBuilder()
                        .append(String.format("%02d", hh))
                        .append(":")
                        .append(String.format("%02d", mm))
                        .append(":")
                        .append(String.format("%02d", ss))
                        .toString());
        activity.mHandler.postDelayed(this, 1000);
    }
}
