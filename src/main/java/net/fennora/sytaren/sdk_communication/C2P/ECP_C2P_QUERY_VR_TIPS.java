package net.fennora.sytaren.sdk_communication.C2P;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;

/**
 * The car asks for the voice tips (P2C VR_TIPS_RESULT). Once a car has asked, the voice
 * presenters keep sending it voice state; reset() clears that when the connection ends.
 */
public class ECP_C2P_QUERY_VR_TIPS extends ReceiveCmdProcessor {

    public static final String TAG = "ECP_C2P_QUERY_VR_TIPS";
    public static final int CMD = 0x00010640;
    /**
     * Volatile because process() writes it and the voice presenters read it through isHasQuery(),
     * possibly from another thread.
     */
    private volatile boolean hasQuery;

    public ECP_C2P_QUERY_VR_TIPS(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        // Set before the callback, so code run from the callback already sees isHasQuery() as
        // true.
        hasQuery = true;
        mPxcCallback.onReceiveQueryVrTips();
        return 0;
    }

    public boolean isHasQuery() {
        return hasQuery;
    }

    public void reset() {
        // Until the car asks again, the presenters stop sending it voice state.
        hasQuery = false;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
