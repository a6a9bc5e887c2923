package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

/**
 * Tells the car that the phone is ending the link service (the user left the app or reset its
 * connection settings), so the car closes the session instead of waiting for a reconnect. No
 * payload; the car answers with CMD + 1.
 */
public class ECP_P2C_STOP_SERVICE extends SendCmdProcessor {
    /**
     * The car's answer comes back as CMD + 1 (0x20011). Logs use the inherited TAG because none is
     * declared here.
     */
    public static final int CMD = 0x20010;

    public ECP_P2C_STOP_SERVICE(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
