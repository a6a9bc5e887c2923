/*
 * Reacts to device broadcasts during preview. It restarts or stops the real-time stream when
 * emergency recording changes, clears data after an SD card format, and opens the stream once
 * device details have loaded. Nothing runs once the activity is finishing, and empty or unknown
 * actions are ignored.
 */
package com.jieli.running2.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calrorel.gkdnavi.utils.LogUtils;
import com.example.ipcamera.application.BsdzApplication;

/**
 * 预览过程中的广播处理
 */
public final class PreviewReceiver extends BroadcastReceiver {
    public final JieliPreviewActivity activity;

    public PreviewReceiver(JieliPreviewActivity jieliPreviewActivity) {
        this.activity = jieliPreviewActivity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // Checked first so that a closing screen does not restart or stop the stream.
        if (this.activity.isFinishing()) {
            return;
        }
        String action = intent.getAction();
        if (context == null || TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case "com.jieli.dv.running2_projection_status":
                intent.getBooleanExtra("projection_status", false);
                return;
            case "com.jieli.dv.running2_emergency_video_state":
                int videoState = intent.getIntExtra("video_state", -1);
                int errorCode = intent.getIntExtra("error_code", -1);
                // With no error code, state 1 stops the stream and state 3 reopens it after 300
                // ms; any other state does nothing.
                if (errorCode == -1) {
                    if (videoState != 1) {
                        if (videoState == 3 && this.activity.mHandler != null) {
                            LogUtils.e("openRTS 333");
                            this.activity.mHandler.postDelayed(() -> this.activity.openRTS(), 300L);
                        }
                        return;
                    }
                    LogUtils.e("closeRTS 666");
                    this.activity.closeRTS();
                    return;
                }
                // Any reported error reopens the stream after 300 ms, and nothing happens when
                // there is no handler.
                if (this.activity.mHandler != null) {
                    LogUtils.e("openRTS 444");
                    this.activity.mHandler.postDelayed(() -> this.activity.openRTS(), 300L);
                    return;
                }
                return;
            case "com.jieli.dv.running2_format_sdcard":
                this.activity.clearDataAndUpdate();
                return;
            case "com.jieli.dv.running2_load_device_des":
                // Clears the first-entry flag, drops any queued 2567 message and opens the stream
                // after 1.5 s.
                BsdzApplication.isFirstEnterJieli = false;
                LogUtils.e("9528 收到获取设备信息成功广播 准备开启预览");
                this.activity.mHandler.removeMessages(2567);
                this.activity.mHandler.postDelayed(() -> this.activity.tryToOpenStream(), 1500L);
                return;
            default:
        }
    }
}
