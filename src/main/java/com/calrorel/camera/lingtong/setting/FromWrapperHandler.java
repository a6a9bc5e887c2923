package com.calrorel.camera.lingtong.setting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the camera's replies (message 0, a bundle from CamWrapper) to the sub-setting screen on the
 * given looper.
 */
public final class FromWrapperHandler extends Handler {
    public final GpCameraSubSettingActivity activity;

    /**
     * The looper decides which thread ParseGPCamStatus runs on, so pass the main looper if that
     * method touches views.
     */
    public FromWrapperHandler(GpCameraSubSettingActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Other message codes are ignored.
        if (message.what == 0) {
            activity.ParseGPCamStatus(message.getData());
        }
    }
}
