package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

/**
 * Asks the car to bring the projection to the front. No payload.
 */
public class ECP_P2C_SWITCH_FRONT extends SendCmdProcessor {

    public static final String TAG = "ECP_P2C_SWITCH_FRONT";
    /**
     * The opposite of SWITCH_FENNORA_TO_BACKGROUND, and also header-only.
     */
    public static final int CMD = 0x00020060;

    public ECP_P2C_SWITCH_FRONT(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
