/*
 * Forwards the bundle of each what-0 message to GpWifissidActivity.ParseGPCamStatus on the looper
 * it was built with, and ignores other codes. The activity reference is held for the handler's
 * lifetime.
 */
package com.calrorel.camera.lingtong;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class GpWifissidHandler extends Handler {
    public final GpWifissidActivity activity;

    public GpWifissidHandler(GpWifissidActivity mapActivity, Looper looper) {
        super(looper);
        activity = mapActivity;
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
