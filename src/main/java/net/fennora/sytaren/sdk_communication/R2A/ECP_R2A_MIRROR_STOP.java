package net.fennora.sytaren.sdk_communication.R2A;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;

/**
 * The RV unit stops showing the mirror. No payload, no reply.
 */
public class ECP_R2A_MIRROR_STOP extends ReceiveCmdProcessor {

    public static final String TAG = "ECP_R2A_MIRROR_STOP";
    public static final int CMD = 0x00030030;

    public ECP_R2A_MIRROR_STOP(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        // Any payload is ignored. 0x30030 is in the no-reply list, so nothing is written back.
        mPxcCallback.onReceiveRvMirrorStop();
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
