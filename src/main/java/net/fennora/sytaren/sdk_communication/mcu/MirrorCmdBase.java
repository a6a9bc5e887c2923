/*
 * Frames one outgoing mirror packet: a fixed 21-byte little-endian header followed by an optional
 * payload, written to a stream that must be set with setOutputStream before write. The header
 * holds a type byte at offset 0 and a 4-byte total length at offset 1. No code here writes the
 * other header bytes, so they stay 0.
 */
package net.fennora.sytaren.sdk_communication.mcu;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MirrorCmdBase {
    /**
     * The header buffer is reused on every write, so the type set by setCmdType carries over to
     * later packets until it is changed.
     */
    private final byte[] mRealByteBuffer = new byte[21];
    private final ByteBuffer mByteBuffer = ByteBuffer.wrap(mRealByteBuffer).order(ByteOrder.LITTLE_ENDIAN);
    private OutputStream mOutputStream;
    private byte[] mByteData;
    private int mByteDataLength;
    public static final byte MCU_MIRROR_DATA_TYPE_VIDEO = 0;
    public static final byte MCU_MIRROR_DATA_TYPE_WEATHER = 1;
    public static final byte MCU_MIRROR_DATA_TYPE_GPS = 2;


    private int getCmdType() {
        return mByteBuffer.getInt(0);
    }

    public void setCmdType(byte type) {
        mByteBuffer.put(0, type);
    }

    private void setLength(int length) {
        mByteBuffer.putInt(1, length);
    }

    public void setOutputStream(OutputStream outputStream) {
        mOutputStream = outputStream;
    }

    public void setByteData(byte[] data) {
        mByteData = data;
        if (data != null) {
            mByteDataLength = data.length;
        } else {
            mByteDataLength = 0;
        }
    }

    public void write() throws IOException {
        if (mByteData != null && mByteDataLength > 0) {
            // The length counts header plus payload, so a 100-byte payload gives 121 and no
            // payload gives 21.
            setLength(mByteDataLength + 21);
        } else {
            setLength(21);
        }
        mOutputStream.write(mRealByteBuffer);
        if (mByteData != null && mByteData.length > 0) {
            mOutputStream.write(mByteData, 0, mByteDataLength);
        }
        mOutputStream.flush();
    }

    @Override
    public String toString() {
        return "MirrorCmdBase:0x" + Integer.toHexString(getCmdType());
    }
}
