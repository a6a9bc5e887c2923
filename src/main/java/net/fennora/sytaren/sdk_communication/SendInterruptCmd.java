package net.fennora.sytaren.sdk_communication;

import android.content.Context;

/**
 * Never sent: queued by ReverseServerCtrlExecuteConnection.quit() to wake its sending loop, which
 * stops when it takes a command -1.
 */
public class SendInterruptCmd extends SendCmdProcessor {
    /**
     * -1 is the stop marker of the sending loop, so no real command may use it.
     */
    public static final int CMD = -1;

    public SendInterruptCmd(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
