package net.fennora.sytaren.sdk_communication.C2P;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;

/**
 * The car asks the phone to end the connection (the phone then sends P2C STOP_SERVICE). No payload.
 */
public class ECP_C2P_REQUEST_STOP_SERVICE extends ReceiveCmdProcessor {

    public static final String TAG = "ECP_C2P_REQUEST_STOP_SERVICE";
    public static final int CMD = 0x00010690;

    public ECP_C2P_REQUEST_STOP_SERVICE(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        // The callback starts the teardown. This processor only acknowledges with 0; the phone's
        // P2C STOP_SERVICE follows separately.
        mPxcCallback.onReceiveStopService();
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
