// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control): live video stream from the dashcam.
package com.jieli.lib.dv.control.player;

import android.os.Handler;
import android.os.Looper;

import com.jieli.lib.dv.control.utils.Code;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Live stream of the dashcam (protocol 0: stream from the device address, 1: stream to a local
 * port). The stand-in has no transport for the device's stream protocol, so it behaves as with no
 * device on the network: create fails and listeners get an error.
 */
public class RealtimeStream {
    private final int protocol;
    private final List<OnRealTimeListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean receiving;
    private int soTimeout;
    private boolean deviceTimestamp;
    private int configA;
    private int configB;

    public RealtimeStream(int protocol) {
        this.protocol = protocol;
    }

    public RealtimeStream() {
        this(0);
    }

    public void registerStreamListener(OnRealTimeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterStreamListener(OnRealTimeListener listener) {
        listeners.remove(listener);
    }

    /** Opens the stream on the given port of the device at address; false when the device is not reachable. */
    public boolean create(int port, String address) {
        reportError("Device not connected (protocol " + protocol + ", port " + port + ", address " + address + ")");
        return false;
    }

    /** Opens the stream on the given local port; false when no device stream can be set up. */
    public boolean create(int port) {
        return create(port, null);
    }

    public void setSoTimeout(int timeoutMs) {
        this.soTimeout = timeoutMs;
    }

    public void useDeviceTimestamp(boolean use) {
        this.deviceTimestamp = use;
    }

    public void configure(int first, int second) {
        this.configA = first;
        this.configB = second;
    }

    public boolean isReceiving() {
        return receiving;
    }

    public void close() {
        receiving = false;
    }

    public void release() {
        close();
        listeners.clear();
    }

    private void reportError(String message) {
        for (OnRealTimeListener listener : listeners) {
            mainHandler.post(() -> listener.onError(Code.ERROR_NOT_CONNECTED, message));
        }
    }
}
