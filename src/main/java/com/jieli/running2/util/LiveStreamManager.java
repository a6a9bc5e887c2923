package com.jieli.running2.util;

import com.jieli.lib.dv.control.player.RealtimeStream;

/**
 * Keeps the one live stream of the dashcam. A request for another protocol replaces the stream.
 */
public final class LiveStreamManager {

    private static RealtimeStream stream;
    /**
     * Only meaningful while stream is not null.
     */
    private static int streamProtocol;

    private LiveStreamManager() {
    }

    /** The live stream for the protocol (0: from the device address, 1: to a local port). */
    public static synchronized RealtimeStream getInstance(int protocol) {
        // Switching protocol releases the old stream before a new one is built, so at most one
        // stream exists.
        if (stream != null && streamProtocol != protocol) {
            stream.release();
            stream = null;
        }
        if (stream == null) {
            stream = new RealtimeStream(protocol);
            streamProtocol = protocol;
        }
        return stream;
    }

    /** Closes and drops the stream; the next getInstance builds a new one. */
    public static synchronized void release() {
        if (stream != null) {
            stream.release();
            // Cleared so the next getInstance builds a fresh stream instead of returning the
            // released one.
            stream = null;
        }
    }
}
