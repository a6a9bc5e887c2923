package net.fennora.sytaren.sdk_communication.C2P;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;

/**
 * The car stops taking HUD turn info (the counterpart of ENABLE_DOWNLOAD_PHONE_HUD). No payload.
 */
public class ECP_C2P_DISABLE_DOWNLOAD_PHONE_HUD extends ReceiveCmdProcessor {

    public static final String TAG = "ECP_C2P_DISABLE_DOWNLOAD_PHONE_HUD";
    public static final int CMD = 0x00010050;

    public ECP_C2P_DISABLE_DOWNLOAD_PHONE_HUD(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        // The payload is never read. The answer is 0 whenever the callback returns without
        // throwing.
        mPxcCallback.onReceiveDisableDownloadPhoneHud();
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
