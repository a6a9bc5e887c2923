package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

/**
 * Stops the car's microphone stream started with START_CAR_MICRECORD. No payload.
 */
public class ECP_P2C_STOP_CAR_MICRECORD extends SendCmdProcessor {

    public static final String TAG = "ECP_P2C_STOP_CAR_MICRECORD";
    /**
     * Nothing overrides preRequest because the stop carries no payload. getInstance builds a fresh
     * object for each send.
     */
    public static final int CMD = 0x00020100;

    public ECP_P2C_STOP_CAR_MICRECORD(Context context) {
        super(context);
    }

    /**
     * A new command each time (see ECP_P2C_SWITCH_TO_SYSTEM_MAIN_PAGE.getInstance).
     */
    public static ECP_P2C_STOP_CAR_MICRECORD getInstance(Context context) {
        return new ECP_P2C_STOP_CAR_MICRECORD(context);
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
