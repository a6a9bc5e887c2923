package net.fennora.sytaren.sdk_communication.SDP.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

/**
 * First frame on the RFCOMM build-net channel (SdpBluetoothUtil.EBT_UUID): the bare header that
 * opens a phone-to-car exchange, as 0x20000 does on the TCP control port. The car answers
 * 0x20001; it is sent again until it does, so it doubles as a link check. No payload.
 */
public class EBT_CONN_TYPE_P2C extends SendCmdProcessor {

    /**
     * Same value as the TCP open command; the channel, not the value, tells them apart.
     */
    public static final int CMD = 0x00020000;

    public EBT_CONN_TYPE_P2C(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
