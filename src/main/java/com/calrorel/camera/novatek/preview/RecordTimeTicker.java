/*
 * Runnable that advances the activity's recordTime counter by one second, writes it as HH:MM:SS to
 * mTvRecordTime and reposts itself on the activity's handler every 1000 ms.
 */
package com.calrorel.camera.novatek.preview;

import android.widget.TextView;

import com.calrorel.camera.novatek.util.CameraUtils;

/**
 * 录像时间计时器，每秒刷新一次
 */
public final class RecordTimeTicker implements Runnable {

    public final NovatekPreviewActivity activity;

    public RecordTimeTicker(NovatekPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The sync check runs before the increment, when the count is a nonzero multiple of 60,
        // such as 60 or 120. A count of 0 at the start skips it.
        if (activity.recordTime != 0 && activity.recordTime % 60 == 0) {
            /** 每分钟向相机同步一次录像时间 */
            CameraUtils.getRecordTime(new RecordTimeListener(this));
        }
        int hour = 0, minute = 0, second = 0;
        // Pre-increment means a count of 3725 becomes 3726, which shows as 01:02:06.
        second = (++activity.recordTime) % 60;
        minute = (activity.recordTime % 3600) / 60;
        // Hours are not capped at 24, so a count of 90000 shows 25:00:00.
        hour = (activity.recordTime) / 3600;
        TextView mTvRecordTime = activity.mTvRecordTime;
        mTvRecordTime.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second));
        activity.mHandler.postDelayed(this, 1000);

    }

}
