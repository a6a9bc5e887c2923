package net.fennora.sytaren.sdk_communication.PXC;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

/**
 * Sent in place of the normal reply when the car failed the phone's authorisation (for example the user refused the connection). It has no payload and no answer.
 */
public class ECP_PXC_AUTH_FAIL extends SendCmdProcessor {
    public static final int CMD = 0x80000020;

    public ECP_PXC_AUTH_FAIL(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return CMD;
    }

    /**
     * None matches the rule that AUTH_FAIL gets no answer, so no response handling follows the
     * send.
     */
    @Override
    public ResponseExecute getResponseProcessType() {
        return ResponseExecute.None;
    }
}
