package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

/**
 * Asks the car to put the projection in the background and show its own screen. No payload.
 */
public class ECP_P2C_SWITCH_FENNORA_TO_BACKGROUND extends SendCmdProcessor {

    public static final String TAG = "ECP_P2C_SWITCH_FENNORA_TO_BACKGROUND";
    /**
     * The counterpart of SWITCH_FRONT (0x00020060). Both are header-only, so preRequest is not
     * overridden.
     */
    public static final int CMD = 0x00020050;

    public ECP_P2C_SWITCH_FENNORA_TO_BACKGROUND(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
