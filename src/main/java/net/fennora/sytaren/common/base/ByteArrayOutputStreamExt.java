package net.fennora.sytaren.common.base;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The encoded-image buffer shared by the encoder and the video data thread: a
 * ByteArrayOutputStream whose backing array is handed out without a copy, guarded by a lock
 * while one side fills or sends it.
 */
public class ByteArrayOutputStreamExt extends ByteArrayOutputStream {
    /**
     * Only lock() and unlock() take this lock. The inherited write methods never take it.
     */
    private final ReentrantLock mLock = new ReentrantLock();
    private final int mMinCapacity;

    public ByteArrayOutputStreamExt(int capacity) {
        super(capacity);
        // Kept separately because buf grows past the initial capacity on larger writes. This field
        // always keeps the size that was asked for.
        mMinCapacity = capacity;
    }

    /**
     * The size it was made for; a larger image needs a new stream.
     */
    public int getMinCapacity() {
        return mMinCapacity;
    }

    /**
     * The live backing array; only the first size() bytes are valid.
     */
    public byte[] getRawByteArray() {
        // A write that grows the stream replaces buf. After that, a reference taken from here is
        // stale.
        return buf;
    }

    public void lock() {
        mLock.lock();
    }

    public void unlock() {
        mLock.unlock();
    }
}
