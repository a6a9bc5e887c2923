package net.fennora.sytaren.sdk_communication.R2A;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;

/**
 * The RV unit's version and control type. Payload: two little-endian ints.
 */
public class ECP_R2A_RVINFO extends ReceiveCmdProcessor {

    public static final String TAG = "ECP_R2A_RVINFO";
    public static final int CMD = 0x00030050;

    public ECP_R2A_RVINFO(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        // Version and control type need 8 bytes. A shorter payload fails without calling back.
        if (mCmdBaseReqWithData.getByteData() == null || mCmdBaseReqWithData.getByteDataLength() < 8) {
            return -2147483647;
        }
        ByteBuffer buffer = ByteBuffer.wrap(mCmdBaseReqWithData.getByteData(), 0, 8).order(ByteOrder.LITTLE_ENDIAN);
        int version = buffer.getInt();
        int controlType = buffer.getInt();
        // Unlike the mirror commands, 0x30050 is not in the no-reply list, so a CMD + 1 reply
        // follows on success.
        mPxcCallback.onReceiveRvInfo(version, controlType);
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
