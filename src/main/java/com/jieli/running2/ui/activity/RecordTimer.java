package com.jieli.running2.ui.activity;

import android.widget.TextView;

import com.calrorel.camera.novatek.util.CameraUtils;

/**
 * 定时更新预览界面的录制时间。
 * 秒(s)更新由定时器完成，每隔1分钟从设备同步一次。
 */
public final class RecordTimer implements Runnable {
    public final JieliPreviewActivity activity;

    public RecordTimer(JieliPreviewActivity jieliPreviewActivity) {
        this.activity = jieliPreviewActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The check uses the count before the increment, so the device sync starts when the count
        // has just reached 60, 120 and so on, not when it is 0.
        int i = this.activity.recordTime;
        // 每满一分钟从设备同步录制时间
        if (i != 0 && i % 60 == 0) {
            CameraUtils.getRecordTime(new RecordTimeListener(this));
        }
        int i2 = this.activity.recordTime + 1;
        this.activity.recordTime = i2;
        // Splits the seconds into hours, minutes and seconds, for example 3725 gives 01:02:05;
        // hours are not capped at 99.
        int i3 = i2 / 3600;
        int i4 = (i2 % 3600) / 60;
        int i5 = i2 % 60;
        TextView textView = this.activity.mTvRecordTime;
        StringBuilder sb = new StringBuilder();
        Object[] objArr = new Object[1];
        objArr[0] = Integer.valueOf(i3);
        StringBuilder append = sb.append(String.format("%02d", objArr)).append(":");
        Object[] objArr2 = new Object[1];
        objArr2[0] = Integer.valueOf(i4);
        StringBuilder append2 = append.append(String.format("%02d", objArr2)).append(":");
        Object[] objArr3 = new Object[1];
        objArr3[0] = Integer.valueOf(i5);
        textView.setText(append2.append(String.format("%02d", objArr3)).toString());
        // Reschedules itself every second, so it keeps ticking until something removes this
        // runnable from mHandler.
        this.activity.mHandler.postDelayed(this, 1000L);
    }
}
