/*
 * Keeps a sliding window of the most recently added bytes, addressed by absolute stream position.
 * mMinIndex is the position of the oldest byte held and mCurrentIndex is one past the newest. Two
 * equal-sized buffers alternate, and mDataIndex selects the one whose offset 0 holds position
 * mMinIndex. When a chunk does not fit, the older half of the window is dropped, and the newer
 * half plus the chunk are copied into the other buffer. Readers convert an absolute position to a
 * buffer offset by subtracting mMinIndex.
 */
package net.fennora.sytaren;

import java.lang.reflect.Array;

import net.fennora.sytaren.utils.L;

public class RingByteCache {
    /**
     * Capacity in bytes of each of the two buffers; add can replace it when it grows them.
     */
    private int mSize;
    private byte[][] mData;
    private int mDataIndex;
    private long mMinIndex;
    private long mCurrentIndex;

    public int getSize() {
        return mSize;
    }

    public long getMinIndex() {
        return mMinIndex;
    }

    public long getCurrentIndex() {
        return mCurrentIndex;
    }

    public RingByteCache(int maxSize) {
        mSize = maxSize;
    }

    private void checkData() {
        if (mSize > 0) {
            if (mData == null) {
                // Allocated lazily and only for a positive size. A cache built with size 0 gets
                // its buffers from the growth branch in add.
                mData = (byte[][]) Array.newInstance(byte.class, 2, mSize);
            }
        }
    }

    public void add(byte[] data) {
        add(data, data.length);
    }
    public synchronized void add(byte[] data, int size) {
        if (data == null || data.length == 0 || size==0 || size>data.length) {
            throw new IndexOutOfBoundsException("data is invalid!");
        } else {
            checkData();
            // Number of bytes currently held in the active buffer.
            long aByteSize = mCurrentIndex - mMinIndex;
            // grow the buffers when half the cached data plus the new chunk no longer fits
            if (aByteSize - aByteSize / 2 + size > mSize) {
                int min = Math.max(size, 16);
                // Example: a 100-byte chunk gives 100 & ~15 = 96, and shifting left by 2 gives a
                // capacity of 384. A 10-byte chunk is first raised to 16 and gives 64. Only the
                // active buffer's held bytes are carried over.
                mSize = ((min & (~0x0f)) << 2);
                byte[][] newByte = (byte[][]) Array.newInstance(byte.class, 2, mSize);
                if (mData != null) {
                    System.arraycopy(mData[mDataIndex], 0, newByte[mDataIndex], 0, (int) aByteSize);
                }
                mData = newByte;
                L.d("RingByteCache", "alloc new buffer " + mSize);
            }
            // The comparison is strict, so a chunk that would exactly fill the remaining space
            // takes the half-drop path.
            if (mSize - aByteSize > size) {
                System.arraycopy(data, 0, mData[mDataIndex], (int) aByteSize, size);
            } else {
                // drop the older half and continue in the other buffer
                int nextIndex = (mDataIndex + 1) % 2;
                // Example: with 300 bytes held, positions 150..299 move to offset 0 of the other
                // buffer, the chunk follows at offset 150, and mMinIndex rises by 150.
                int moveSize = ((int)aByteSize)/2;
                System.arraycopy(mData[mDataIndex], moveSize, mData[nextIndex], 0, ((int)aByteSize)-moveSize);
                System.arraycopy(data, 0, mData[nextIndex], ((int)aByteSize)-moveSize, size);
                mMinIndex += moveSize;
                mDataIndex = nextIndex;
                L.d("RingByteCache", "move  buffer " + moveSize + " of " + mSize);
            }
            mCurrentIndex += size;
        }
    }

    public synchronized byte get(int index) throws ArrayIndexOutOfBoundsException {
        if (index<mMinIndex) {
            throw new ArrayIndexOutOfBoundsException("index " + index + " <" + mMinIndex);
        } else {
            checkData();
            // The index is an absolute position, so the array offset is index minus mMinIndex.
            return mData[mDataIndex][((int)(index-mMinIndex))];
        }
    }

    public synchronized void get(byte[] buffer, long index, int size) {
        if (buffer.length < size) {
            throw new ArrayIndexOutOfBoundsException("len " + size + ", > byte size:" + buffer.length);
        } else {
            checkData();
            // Copies size bytes, starting at absolute position index, into the front of the
            // caller's buffer.
            System.arraycopy(mData[mDataIndex], (int) (index - mMinIndex), buffer, 0, size);
        }
    }

    public void reset() {
        // Only the positions are reset. The buffers and the current mSize are kept, and the next
        // add writes from offset 0 of buffer 0.
        mDataIndex =0;
        mCurrentIndex = mMinIndex = 0;
    }
}
