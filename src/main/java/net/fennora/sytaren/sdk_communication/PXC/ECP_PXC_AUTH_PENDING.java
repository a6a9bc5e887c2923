package net.fennora.sytaren.sdk_communication.PXC;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

/**
 * Sent in place of the normal reply when authorisation is still waiting for the user; the car may ask again. It has no payload and no answer.
 */
public class ECP_PXC_AUTH_PENDING extends SendCmdProcessor {
    public static final int CMD = 0x80000030;

    public ECP_PXC_AUTH_PENDING(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return CMD;
    }

    /**
     * None: a later try by the car arrives as a new request, not as an answer to this frame.
     */
    @Override
    public ResponseExecute getResponseProcessType() {
        return ResponseExecute.None;
    }
}
