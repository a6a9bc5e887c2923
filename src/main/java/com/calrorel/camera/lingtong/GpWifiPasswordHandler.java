/*
 * Main-looper Handler that passes the bundle of each what-0 message to
 * GpWifiPasswordActivity.ParseGPCamStatus and ignores every other message code. It keeps a strong
 * reference to the activity for as long as it lives.
 */
package com.calrorel.camera.lingtong;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class GpWifiPasswordHandler extends Handler {
    public final GpWifiPasswordActivity activity;

    public GpWifiPasswordHandler(GpWifiPasswordActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                Bundle bData = msg.getData();
                activity.ParseGPCamStatus(bData);
                return;
            default:
                return;
        }
    }
}
