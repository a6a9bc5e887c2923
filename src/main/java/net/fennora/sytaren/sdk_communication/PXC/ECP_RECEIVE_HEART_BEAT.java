package net.fennora.sytaren.sdk_communication.PXC;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;

/**
 * The car's heartbeat on the control pipe; answering it (CMD + 1) is all there is to do.
 */
public class ECP_RECEIVE_HEART_BEAT extends ReceiveCmdProcessor {
    public static final int CMD = 0x70000000;

    public ECP_RECEIVE_HEART_BEAT(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int getCMD() {
        return CMD;
    }

    @Override
    protected int process() {
        // Always 0, so handleCmd writes the CMD + 1 reply. 0x70000000 is not in the no-reply list
        // of needReceiveReply.
        return 0;
    }
}
