package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

/**
 * Asks the car to open its own Bluetooth phone page (dialler, contacts). No payload.
 */
public class ECP_P2C_OPEN_BLUETOOTH_PHONE extends SendCmdProcessor {

    public static final String TAG = "ECP_P2C_OPEN_BLUETOOTH_PHONE";
    public static final int CMD = 0x00020130;

    public ECP_P2C_OPEN_BLUETOOTH_PHONE(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
