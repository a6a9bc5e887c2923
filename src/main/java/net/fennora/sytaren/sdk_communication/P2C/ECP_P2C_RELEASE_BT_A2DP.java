package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

/**
 * Tells the car the phone no longer needs its Bluetooth A2DP source. No payload.
 */
public class ECP_P2C_RELEASE_BT_A2DP extends SendCmdProcessor {

    public static final String TAG = "ECP_P2C_RELEASE_BT_A2DP";
    /**
     * Carries no payload, so preRequest is not overridden and only the command value is sent.
     */
    public static final int CMD = 0x00020210;

    public ECP_P2C_RELEASE_BT_A2DP(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
