package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

/**
 * Asks the car to open its Bluetooth settings, so the user can pair the phone there. No payload.
 */
public class ECP_P2C_CAR_BLUETOOTH_SETTING extends SendCmdProcessor {

    public static final String TAG = "ECP_P2C_CAR_BLUETOOTH_SETTING";
    public static final int CMD = 0x00020140;

    public ECP_P2C_CAR_BLUETOOTH_SETTING(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
