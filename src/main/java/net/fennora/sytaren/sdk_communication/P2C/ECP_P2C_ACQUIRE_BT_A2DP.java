package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

/**
 * Asks the car to switch its audio source to the phone's Bluetooth A2DP stream; the car replies when it has switched. No payload.
 */
public class ECP_P2C_ACQUIRE_BT_A2DP extends SendCmdProcessor {

    public static final String TAG = "ECP_P2C_ACQUIRE_BT_A2DP";
    /**
     * Does not override preRequest(), so nothing is added to the request body here.
     */
    public static final int CMD = 0x00020200;

    public ECP_P2C_ACQUIRE_BT_A2DP(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
