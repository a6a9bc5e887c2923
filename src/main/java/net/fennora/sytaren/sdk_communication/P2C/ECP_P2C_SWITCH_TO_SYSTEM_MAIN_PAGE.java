package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

/**
 * Asks the car to leave the projection for its own system home page. No payload.
 */
public class ECP_P2C_SWITCH_TO_SYSTEM_MAIN_PAGE extends SendCmdProcessor {

    public static final String TAG = "ECP_P2C_SWITCH_TO_SYSTEM_MAIN_PAGE";
    /**
     * Header-only: nothing overrides preRequest. STOP_CAR_MICRECORD.getInstance points to the rule
     * on getInstance below, so keep the two in step.
     */
    public static final int CMD = 0x00020040;

    public ECP_P2C_SWITCH_TO_SYSTEM_MAIN_PAGE(Context context) {
        super(context);
    }

    /**
     * A new command each time: a queued command is sent once, so one instance cannot be queued
     * twice.
     */
    public static ECP_P2C_SWITCH_TO_SYSTEM_MAIN_PAGE getInstance(Context context) {
        return new ECP_P2C_SWITCH_TO_SYSTEM_MAIN_PAGE(context);
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
