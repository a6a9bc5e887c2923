package net.fennora.sytaren.sdk_communication.C2P;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;

/**
 * The car ends the running voice session (for example its own VR key was pressed). No payload.
 */
public class ECP_C2P_STOP_VR extends ReceiveCmdProcessor {

    public static final String TAG = "ECP_C2P_STOP_VR";
    public static final int CMD = 0x00010430;

    public ECP_C2P_STOP_VR(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        // Acknowledged with 0 at once; ending the voice session is left to the callback.
        mPxcCallback.onReceiveStopVR();
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
