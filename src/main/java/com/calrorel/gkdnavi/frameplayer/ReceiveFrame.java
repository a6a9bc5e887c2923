package com.calrorel.gkdnavi.frameplayer;

/**
 * One received video frame waiting to be decoded: data[off, off + length).
 */
public final class ReceiveFrame {
    public final byte[] data;
    public final int off;
    public final int length;

    /**
     * Keeps the array itself, not a copy. offerFrame passes its own copy with off 0.
     */
    public ReceiveFrame(byte[] data, int off, int length) {
        this.data = data;
        this.off = off;
        this.length = length;
    }
}
