package net.fennora.sytaren.sdk_communication.R2A;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;

/**
 * The RV unit starts showing the mirror. Payload: two little-endian ints, width and height of
 * its mirror area. One-way (no reply).
 */
public class ECP_R2A_MIRROR_START extends ReceiveCmdProcessor {

    public static final String TAG = "ECP_R2A_MIRROR_START";
    public static final int CMD = 0x00030020;

    public ECP_R2A_MIRROR_START(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        // Fewer than 8 bytes cannot hold both ints, so this fails before the callback fires.
        if (mCmdBaseReqWithData.getByteData() == null || mCmdBaseReqWithData.getByteDataLength() < 8) {
            return -2147483647;
        }
        // Only the first 8 bytes are read. Any extra bytes in the buffer are ignored.
        ByteBuffer buffer = ByteBuffer.wrap(mCmdBaseReqWithData.getByteData(), 0, 8).order(ByteOrder.LITTLE_ENDIAN);
        int width = buffer.getInt();
        int height = buffer.getInt();
        mPxcCallback.onReceiveRvMirrorStart(width, height);
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
