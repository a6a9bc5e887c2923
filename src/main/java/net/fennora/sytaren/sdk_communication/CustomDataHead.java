/*
 * Views the first 16 bytes of a caller's array as four little-endian int fields through a wrapping
 * ByteBuffer, so the setters write straight into the caller's array.
 */
package net.fennora.sytaren.sdk_communication;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CustomDataHead {

    // Layout: cmd type, channel, send request flag, response sequence (4 bytes each)
    public static final int HEAD_SIZE = 16;
    private ByteBuffer mByteBuffer;

    public int getCmdType() {
        return mByteBuffer.getInt(0);
    }


    public void setCmdType(int i) {
        mByteBuffer.putInt(0, i);
    }


    public void setChannel(int channel) {
        mByteBuffer.putInt(4, channel);
    }

    public int getSendReq() {
        return mByteBuffer.getInt(8);
    }

    public void setSendReq(int i) {
        mByteBuffer.putInt(8, i);
    }

    public int getResponseSeq() {
        return mByteBuffer.getInt(12);
    }

    public void setResponseSeq(int i) {
        mByteBuffer.putInt(12, i);
    }

    public CustomDataHead(byte [] source) {
        if (source == null) {
            throw new NullPointerException("data is null！");
        }
        if (source.length < HEAD_SIZE) {
            throw new IndexOutOfBoundsException("data size is not enough！" + source.length);
        }

        // Absolute reads and writes use offsets 0 to 12, all inside the 16 bytes checked above.
        mByteBuffer = ByteBuffer.wrap(source, 0, HEAD_SIZE).order(ByteOrder.LITTLE_ENDIAN);

    }
}
