package net.fennora.sytaren.sdk_communication.R2A;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.L;

/**
 * The rear-view mirror (RV) unit names itself on its control pipe (0x30000). Payload: its HUID
 * as UTF-8 text. A known or accepted unit gets the normal reply; a refused one AUTH_FAIL, and
 * one waiting for the user AUTH_PENDING (see ServerCtrlExecuteThread).
 */
public class ECP_R2A_AUTH_HUID extends ReceiveCmdProcessor {

    public static final String TAG = "ECP_R2A_AUTH_HUID";
    public static final int CMD = 0x00030010;

    public ECP_R2A_AUTH_HUID(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        String huid = "";
        // A missing or empty payload leaves huid as "", and that value is still checked.
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            // Reads exactly getByteDataLength bytes, since the buffer can be longer than the
            // frame. trim drops surrounding whitespace and control characters.
            huid = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8).trim();
        }
        int check = ClientVerify.checkHUID(MainApplication.getInstance(), huid, huid, "");
        L.d(TAG, "huid:" + huid + " check:" + check);
        // 1 is the only accepted result. 0 and every other value map to two different non-zero
        // codes, which the receiving thread answers in place of the normal reply.
        if (check == 1) {
            return 0;
        }
        return check == 0 ? -2147483643 : -2147483644;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
