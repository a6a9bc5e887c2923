// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control): live video stream from the dashcam.
package com.jieli.lib.dv.control.player;

import android.os.Handler;
import android.os.Looper;

import com.jieli.lib.dv.control.utils.Code;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Live stream of the dashcam (protocol 0: TCP from the device address, 1: UDP to a local port).
 * The device's stream framing is not available, so each packet (UDP) or read (TCP) is handed to
 * the listeners as one video frame. The setting "jieli.rts.port" (system property) replaces the
 * port the app names (0: any free local port). A stream that cannot be set up reports an error.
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

    private volatile java.io.Closeable channel;

    /** Opens the stream on the given port of the device at address; false when the device is not reachable. */
    public boolean create(int port, String address) {
        int target = Integer.getInteger("jieli.rts.port", port);
        close();
        try {
            if (protocol == 0) {
                java.net.Socket s = new java.net.Socket();
                s.connect(new java.net.InetSocketAddress(address, target), 3000);
                channel = s;
                read(() -> {
                    byte[] b = new byte[8192];
                    int n = s.getInputStream().read(b);
                    return n < 0 ? null : java.util.Arrays.copyOf(b, n);
                });
            } else {
                java.net.DatagramSocket s = new java.net.DatagramSocket(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), target));
                channel = s;
                read(() -> {
                    java.net.DatagramPacket packet = new java.net.DatagramPacket(new byte[65536], 65536);
                    s.receive(packet);
                    return java.util.Arrays.copyOf(packet.getData(), packet.getLength());
                });
            }
            return true;
        } catch (java.io.IOException e) {
            reportError("Device not connected (protocol " + protocol + ", port " + target + ", address " + address + "): " + e);
            return false;
        }
    }

    private interface Frames {
        byte[] next() throws java.io.IOException;
    }

    private void read(Frames frames) {
        Thread t = new Thread(() -> {
            try {
                byte[] frame;
                while ((frame = frames.next()) != null) {
                    byte[] data = frame;
                    receiving = true;
                    for (OnRealTimeListener listener : listeners) {
                        mainHandler.post(() -> listener.onVideo(0, 0, data, System.currentTimeMillis(), 0));
                    }
                }
            } catch (java.io.IOException ignored) {
                // closed
            }
            receiving = false;
        }, "rts-reader");
        t.setDaemon(true);
        t.start();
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

    /** True once the device's frames arrive on the open stream. */
    public boolean isReceiving() {
        return receiving;
    }

    public void close() {
        receiving = false;
        java.io.Closeable c = channel;
        channel = null;
        try {
            if (c != null) c.close();
        } catch (java.io.IOException ignored) {
            // closed already
        }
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
