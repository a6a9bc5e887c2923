package net.fennora.sytaren.sdk_communication.R2A;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;

/**
 * A touch on the RV unit's mirror. Payload: five little-endian shorts x, y, phase, toggle id and
 * padding (the mirror of A2R SCREEN_EVENT). One-way (no reply).
 */
public class ECP_R2A_SCREEN_TOUCH extends ReceiveCmdProcessor {

    public static final String TAG = "ECP_R2A_SCREEN_TOUCH";
    public static final int CMD = 0x00030040;

    public ECP_R2A_SCREEN_TOUCH(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        // Five shorts need 10 bytes. A shorter touch is dropped with an error code and no
        // callback.
        if (mCmdBaseReqWithData.getByteData() == null || mCmdBaseReqWithData.getByteDataLength() < 10) {
            return -2147483647;
        }
        ByteBuffer buffer = ByteBuffer.wrap(mCmdBaseReqWithData.getByteData(), 0, 10).order(ByteOrder.LITTLE_ENDIAN);
        // Little-endian, so the bytes 0x10 0x00 give x = 16.
        short x = buffer.getShort();
        short y = buffer.getShort();
        short phase = buffer.getShort();
        short toggleId = buffer.getShort();
        // Padding is passed on unchanged, so the callback keeps the full five-field layout.
        short padding = buffer.getShort();
        mPxcCallback.onReceiveRvScreenTouch(x, y, phase, toggleId, padding);
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
