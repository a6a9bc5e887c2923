package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

/**
 * The answer to a request the phone has no handler for. The car uses the same command when it
 * does not know a phone request.
 */
public class ECP_P2C_UNSUPPORT extends SendCmdProcessor {
    public static final int CMD = 0x80000010;

    public ECP_P2C_UNSUPPORT(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return CMD;
    }

    /**
     * None, as with the other error-style replies such as CMD_ERR and AUTH_FAIL: no answer is
     * handled after this is sent.
     */
    @Override
    public ResponseExecute getResponseProcessType() {
        return ResponseExecute.None;
    }
}
