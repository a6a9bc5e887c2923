/*
 * Forwards wrapper messages to the settings activity. Messages with what 0 carry a status bundle,
 * which is passed to ParseGPCamStatus on this handler's thread; all other messages are dropped.
 */
package com.calrorel.camera.lingtong.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class StatusMessageHandler extends Handler {
    public final GpNewCameraSettingActivity activity;

    /**
     * No looper is given, so the handler uses the looper of the thread that creates it; the
     * activity creates it in its field initializer.
     */
    public StatusMessageHandler(GpNewCameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // only status messages are handled here
        if (message.what != 0) {
            return;
        }
        Bundle GPCamStatusData = message.getData();
        activity.ParseGPCamStatus(GPCamStatusData);
    }
}
