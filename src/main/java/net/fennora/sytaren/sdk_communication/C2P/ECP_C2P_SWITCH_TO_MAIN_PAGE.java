package net.fennora.sytaren.sdk_communication.C2P;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;

/**
 * The car asks the phone to show its main (home) page. No payload.
 */
public class ECP_C2P_SWITCH_TO_MAIN_PAGE extends ReceiveCmdProcessor {

    public static final String TAG = "ECP_C2P_SWITCH_TO_MAIN_PAGE";
    public static final int CMD = 0x00010070;

    public ECP_C2P_SWITCH_TO_MAIN_PAGE(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        // Acknowledged with 0 at once; showing the main page is left to the callback.
        mPxcCallback.onReceiveSwitchToMainPage();
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
