/*
 * Frames commands on a stream as a 16-byte little-endian head followed by a payload. The head
 * holds the command type at offset 0, the total length (head plus payload) at 4, and a check value
 * at 8 that equals type XOR length; bytes 12 to 15 are carried but never read or set here. read()
 * fills the head from the input stream, checks the XOR and the length, then reads the payload into
 * a reusable buffer. write() recomputes the length and check, sends head and payload, then
 * flushes. Both streams must be set before these calls, and the head and payload are instance
 * state reused across calls.
 */
package net.fennora.sytaren.sdk_communication;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import net.fennora.sytaren.utils.L;

/**
 * fennora-head cmd基类
 */
public class CmdBaseHead {
    protected InputStream mInputStream;
    protected OutputStream mOutputStream;

    public static final String TAG = CmdBaseHead.class.getSimpleName();

    /**
     * Backing array for the head; every field written through mByteBuffer lands here, and write()
     * sends these 16 bytes unchanged.
     */
    private final byte[] mRealByteBuffer = new byte[16];
    private final ByteBuffer mByteBuffer = ByteBuffer.wrap(mRealByteBuffer).order(ByteOrder.LITTLE_ENDIAN);
    /**
     * After read() this array may be longer than the payload, because it is reused and grown, so
     * only the first mByteDataLength bytes are valid.
     */
    private byte[] mByteData;
    private int mByteDataLength;


    public CmdBaseHead() {
    }


    public int getCmdType() {
        return mByteBuffer.getInt(0);
    }


    public void setCmdType(int i) {
        mByteBuffer.putInt(0, i);
    }


    int getLength() {
        return mByteBuffer.getInt(4);
    }


    void setLength(int i) {
        mByteBuffer.putInt(4, i);
    }


    int getMagic() {
        return mByteBuffer.getInt(8);
    }


    public byte[] getByteData() {
        return mByteData;
    }

    public int getByteDataLength() {
        return mByteDataLength;
    }


    public void setInputStream(InputStream inputStream) {
        mInputStream = inputStream;
    }

    public void setOutputStream(OutputStream outputStream) {
        // The buffer holds written bytes until write() flushes, so head and payload leave
        // together.
        mOutputStream = new BufferedOutputStream(outputStream);
    }

    public Status read() {
        // SocketTimeoutException is a subclass of IOException, so it must be caught first to map
        // to TimeOut rather than ReadHeadError.
        try {
            if (!receiveByteArray(mInputStream, 16, mRealByteBuffer)) {
                return Status.ReadHeadError;
            }
        } catch (SocketTimeoutException e0) {
            return Status.TimeOut;
        } catch (IOException e1) {
            L.e(TAG, e1);
            return Status.ReadHeadError;
        }

        // Example: type 0x100010 with length 28 (0x1C) needs a check value of 0x10000C.
        if ((getCmdType() ^ getLength()) != getMagic()) {
            return Status.MagicError;
        }

        // The length counts the 16-byte head, so a head-only message gives 0 payload bytes and any
        // length under 16 is rejected.
        mByteDataLength = getLength() - 16;
        if (mByteDataLength < 0) {
            return Status.LengthError;
        }

        try {
            // Passing the previous payload array lets it be reused, and a new array is made only
            // when the payload is larger.
            mByteData = receiveIntoBuffer(mInputStream, mByteDataLength,
                    mByteData == null ? new byte[0] : mByteData);
        } catch (IOException e2) {
            L.e(TAG, e2);
            return Status.ReadDataError;
        }

        return Status.OK;
    }

    public void write() throws IOException {
        int sendSize;
        // A null or empty payload sends the head alone with length 16; a 100-byte payload gives
        // length 116.
        if (mByteData == null || mByteDataLength <= 0) {
            sendSize = 16;
        } else {
            sendSize = mByteDataLength + 16;
        }

        setLength(sendSize);
        // Refreshes the check value from the length just set, so the same XOR test in read()
        // passes on the receiving side.
        mByteBuffer.putInt(8, getCmdType() ^ getLength());

        mOutputStream.write(mRealByteBuffer);
        // Only mByteDataLength bytes are sent even when the array is longer, which keeps the
        // payload in step with the length in the head.
        if (mByteData != null && mByteData.length > 0) {
            mOutputStream.write(mByteData, 0, mByteDataLength);
        }
        mOutputStream.flush();
    }

    public void setByteData(byte[] mbyteData) {
        mByteData = mbyteData;
        if(mbyteData != null) {
            mByteDataLength = mbyteData.length;
        } else {
            mByteDataLength = 0;
        }
    }

    /**
     * len lets a caller send a prefix of a larger array; it is not checked against the array's
     * size.
     */
    public void setByteData(byte[] mbyteData, int len) {
        mByteData = mbyteData;
        mByteDataLength = len;
    }

    /**
     * Loops until totalLen bytes are in target, asking for at most 8192 bytes per read; a read
     * returning 0 or -1 throws IOException, so it returns true only after a full read.
     */
    public static boolean receiveByteArray(InputStream inputStream, int totalLen, byte[] target) throws IOException {
        int off = 0;
        int len = totalLen;
        while (off < totalLen) {
            if (len > 8192) {
                len  = 8192;
            }

            int readed = inputStream.read(target, off, len);
            if (readed > 0) {
                off += readed;
                len = totalLen - off;
            } else {
                throw new IOException(inputStream + " readed " + readed);
            }
        }

        return true;
    }

    /**
     * Grows the buffer as data arrives: when it is full, the size doubles with a floor of 8192 and
     * a cap of totalLen. Example: an empty buffer with totalLen 20000 grows to 8192, then 16384,
     * then 20000. The result is either the array passed in or a new copy.
     */
    private static byte[] receiveIntoBuffer(InputStream inputStream, int totalLen, byte[] buffer) throws IOException {
        byte[] target = buffer;
        int off = 0;
        while (off < totalLen) {
            if (off == target.length) {
                long grown = Math.max(8192L, (long) target.length * 2);
                target = Arrays.copyOf(target, (int) Math.min((long) totalLen, grown));
            }
            int len = Math.min(Math.min(target.length, totalLen) - off, 8192);
            int readed = inputStream.read(target, off, len);
            if (readed > 0) {
                off += readed;
            } else {
                throw new IOException(inputStream + " readed " + readed);
            }
        }
        return target;
    }

    /**
     * Copies the head bytes and a trimmed copy of the payload; when this instance has no payload,
     * the target keeps whatever payload it already had.
     */
    public void cloneTo(CmdBaseHead cmdBaseHead) {
        System.arraycopy(mRealByteBuffer, 0, cmdBaseHead.mRealByteBuffer, 0, 16);
        if (getByteDataLength() > 0 && mByteData != null) {
            cmdBaseHead.setByteData(Arrays.copyOf(mByteData, getByteDataLength()));
        }
    }

    /**
     * Only the payload is dropped; the head bytes keep their last values.
     */
    public void clean() {
        mByteData = null;
        mByteDataLength = 0;
    }

    @Override
    public String toString() {
        // Example: a command type of 0x100010 prints as "CmdBaseHead:0x100010", or with the
        // subclass name when subclassed.
        return getClass().getSimpleName() + ":0x" + Integer.toHexString(getCmdType());
    }
}
