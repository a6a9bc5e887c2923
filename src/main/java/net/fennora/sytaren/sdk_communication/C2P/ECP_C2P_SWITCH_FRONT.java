package net.fennora.sytaren.sdk_communication.C2P;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;

/**
 * The car asks the phone app to come to the foreground. No payload.
 */
public class ECP_C2P_SWITCH_FRONT extends ReceiveCmdProcessor {

    public static final String TAG = "ECP_C2P_SWITCH_FRONT";
    public static final int CMD = 0x00010490;

    public ECP_C2P_SWITCH_FRONT(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        // Acknowledged with 0 at once; bringing the app forward is left to the callback.
        mPxcCallback.onReceiveSwitchFront();
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
