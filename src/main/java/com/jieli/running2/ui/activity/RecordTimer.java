/*
 * Runnable that advances the preview's recording clock by one second on each run, shows it as
 * HH:MM:SS and reposts itself on the activity's handler every 1000 ms, so it keeps running until
 * it is removed. Before the step that follows each whole nonzero minute, it also asks the device
 * for the real recording time.
 */
package com.jieli.running2.ui.activity;

import android.widget.TextView;

import com.calrorel.camera.novatek.util.CameraUtils;

/**
 * 定时更新预览界面的录制时间。
 * 秒(s)更新由定时器完成，每隔1分钟从设备同步一次。
 */
public final class RecordTimer implements Runnable {
    public final JieliPreviewActivity activity;

    public RecordTimer(JieliPreviewActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        int previousSeconds = this.activity.recordTime;
        // 每满一分钟从设备同步录制时间
        if (previousSeconds != 0 && previousSeconds % 60 == 0) {
            CameraUtils.getRecordTime(new RecordTimeListener(this));
        }
        int totalSeconds = this.activity.recordTime + 1;
        this.activity.recordTime = totalSeconds;
        // For 3726 s: 3726 / 3600 = 1 h, 126 / 60 = 2 min and 3726 % 60 = 6 s, shown as 01:02:06.
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        TextView textView = this.activity.mTvRecordTime;
        StringBuilder sb = new StringBuilder();
        Object[] objArr = new Object[1];
        objArr[0] = Integer.valueOf(hours);
        StringBuilder append = sb.append(String.format("%02d", objArr)).append(":");
        Object[] objArr2 = new Object[1];
        objArr2[0] = Integer.valueOf(minutes);
        StringBuilder append2 = append.append(String.format("%02d", objArr2)).append(":");
        Object[] objArr3 = new Object[1];
        objArr3[0] = Integer.valueOf(seconds);
        textView.setText(append2.append(String.format("%02d", objArr3)).toString());
        this.activity.mHandler.postDelayed(this, 1000L);
    }
}
