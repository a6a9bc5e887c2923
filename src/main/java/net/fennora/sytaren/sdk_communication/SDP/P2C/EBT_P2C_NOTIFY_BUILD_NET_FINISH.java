package net.fennora.sytaren.sdk_communication.SDP.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

/**
 * Tells the car over Bluetooth that the phone has joined its Wi-Fi P2P group, so the car can
 * open the PXC connection. No payload.
 */
public class EBT_P2C_NOTIFY_BUILD_NET_FINISH extends SendCmdProcessor {

    /**
     * There is no preRequest override, so only the header is sent.
     */
    public static final int CMD = 0x00020040;

    public EBT_P2C_NOTIFY_BUILD_NET_FINISH(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
