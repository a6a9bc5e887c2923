/*
 * Idle recording state. record asks the device client to start recording, and updateUI shows the
 * idle look by freeing the wake lock and hiding the recording indicator.
 */
package com.jieli.running2.device.record;

import android.content.Context;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;

import com.jieli.running2.util.ClientManager;

public final class NonRecordState implements IRecordController {
    static final String TAG = "NonRecordState";

    @Override
    public void record(Context ctx) {
        ClientManager.getClient().tryToRecordVideo(true, new NonRecordResponse(this));
    }

    @Override
    public void recordOneFile(Context ctx) {
        // Nothing
    }

    @Override
    public void updateUI(PowerManager.WakeLock wakeLock, ImageView carRecord, ImageView recordIcon) {
        // Releasing a wake lock that is not held can throw, hence the isHeld check.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Only carRecord changes; recordIcon is left as it is.
        carRecord.clearAnimation();
        carRecord.setVisibility(View.GONE);
    }

    @Override
    public void offline(PowerManager.WakeLock wakeLock, ImageView carRecord, ImageView recordIcon) {
        // Nothing
    }
}
