// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control): UDP sender used to project the phone screen.
package com.jieli.lib.dv.control.projection;

import com.jieli.lib.dv.control.utils.Code;

/**
 * Sends the phone's screen frames to the device while projection is on. The stand-in has no
 * transport for the device's projection protocol, so the first frame written fails as with no
 * device, and the error listener is told.
 */
public class UDPSocketManager {
    private final String address;
    private final int port;
    private OnSocketErrorListener errorListener;
    private volatile boolean sending;

    public UDPSocketManager(String address, int port) {
        this.address = address;
        this.port = port;
    }

    public void setOnSocketErrorListener(OnSocketErrorListener listener) {
        this.errorListener = listener;
    }

    public void initSendThread() {
        sending = true;
    }

    /** Queues one frame of the given data type (2 = JPEG picture) for the device. */
    public void writeData(int type, byte[] data) {
        if (!sending || data == null) {
            return;
        }
        sending = false;
        OnSocketErrorListener listener = errorListener;
        if (listener != null) {
            listener.onError(Code.ERROR_NOT_CONNECTED);
        }
    }

    public void stopSendDataThread() {
        sending = false;
    }

    public void release() {
        stopSendDataThread();
        errorListener = null;
    }

    /** Told when the projection socket fails, with an error code. */
    public interface OnSocketErrorListener {
        void onError(int code);
    }
}
