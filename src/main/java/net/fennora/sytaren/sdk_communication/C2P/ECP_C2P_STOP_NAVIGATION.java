/*
 * Answers command 0x00010420 by calling onReceiveStopNavigation. The payload is never read, and
 * process always returns 0.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;

public class ECP_C2P_STOP_NAVIGATION extends ReceiveCmdProcessor {

    public static final String TAG = ECP_C2P_STATISTICS.class.getSimpleName();

    public static final int CMD = 0x00010420;

    public ECP_C2P_STOP_NAVIGATION(IPxcCallback pxcCallback) {
        super(pxcCallback);
    }

    @Override
    public int process() {
        // An exception from the callback is not caught here and leaves process.
        mPxcCallback.onReceiveStopNavigation();
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
