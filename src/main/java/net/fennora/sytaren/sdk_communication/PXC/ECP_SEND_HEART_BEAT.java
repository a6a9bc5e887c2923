package net.fennora.sytaren.sdk_communication.PXC;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

/**
 * The phone's heartbeat on the reverse pipe, sent when nothing else was sent for a heartbeat
 * period; the car answers with CMD + 1.
 */
public class ECP_SEND_HEART_BEAT extends SendCmdProcessor {
    /**
     * Same value as ECP_RECEIVE_HEART_BEAT. The two travel on different pipes, and that tells them
     * apart.
     */
    public static final int CMD = 0x70000000;

    public ECP_SEND_HEART_BEAT(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
