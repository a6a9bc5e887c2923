/*
 * Routes main-looper messages to the fragment it wraps. Code 2 marks the device connected, hides
 * the progress dialog and calls onDeviceReady. Code -1 shows the unauthorized-device toast, and
 * any other code is ignored.
 */
package com.calrorel.gkdnavi.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garsavex.resource.R;

public final class AccessHandler extends Handler {
    public final SimpleApplicationFragment fragment;

    public AccessHandler(SimpleApplicationFragment fragment, Looper mainLooper) {
        super(mainLooper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                fragment.connected = true;
                fragment.hidepDialog();
                fragment.onDeviceReady();
                break;
            case -1:
                fragment.showToast(R.string.devices_unauthorized);
                break;
        }
    }
}
