// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control): sends talk-back audio to the dashcam.
package com.jieli.lib.dv.control.intercom;

import com.jieli.lib.dv.control.projection.OnSendStateListener;
import com.jieli.lib.dv.control.utils.Code;

/**
 * Sends recorded audio to the device while talk-back is on. The stand-in has no transport for the
 * device's intercom protocol, so the first chunk sent fails as with no device, and the listener is told.
 */
public class IntercomManager {
    private static IntercomManager instance;

    private String address;
    private OnSendStateListener sendStateListener;
    private volatile boolean sending;

    private IntercomManager(String address) {
        this.address = address;
    }

    public static synchronized IntercomManager getInstance(String address) {
        if (instance == null) {
            instance = new IntercomManager(address);
        } else {
            instance.address = address;
        }
        return instance;
    }

    public void initSendThread() {
        sending = true;
    }

    public void setOnSendStateListener(OnSendStateListener listener) {
        this.sendStateListener = listener;
    }

    public void send(byte[] data) {
        if (!sending || data == null) {
            return;
        }
        sending = false;
        OnSendStateListener listener = sendStateListener;
        if (listener != null) {
            listener.onState(Code.ERROR_NOT_CONNECTED, Code.getCodeDescription(Code.ERROR_NOT_CONNECTED) + ": " + address);
        }
    }

    public void stopSendDataThread() {
        sending = false;
    }

    public void closeClient() {
        stopSendDataThread();
        sendStateListener = null;
        synchronized (IntercomManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
