package net.fennora.sytaren.sdk_communication.SDP.P2C;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

/**
 * Asks the car how to build the network. No payload; the reply body is JSON:
 * {"status":-1 auth pending|-2 auth fail|0 built|1 phone must build|2 use the phone's AP,
 * "phoneApFrequency":n,"packagename","channel","flavor","HUName","HUID",
 * "carNetDeviceInfo":{...}} (see SdpBluetoothUtil).
 */
public class EBT_P2C_REQUEST_BUILD_NET extends SendCmdProcessor {

    public static final int CMD = 0x00020020;

    public EBT_P2C_REQUEST_BUILD_NET(Context context) {
        super(context);
    }

    /**
     * The reply body as UTF-8 text, or null when it had none.
     */
    public String getResponse() {
        // A missing body and an empty body both give null, so callers have a single no-answer
        // case.
        if (mCmdResp.getByteData() == null || mCmdResp.getByteDataLength() <= 0) {
            return null;
        }
        // Only getByteDataLength bytes are decoded; anything past them in the buffer is ignored.
        return new String(mCmdResp.getByteData(), 0, mCmdResp.getByteDataLength(), StandardCharsets.UTF_8);
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
