package net.fennora.sytaren.sdk_communication.C2P;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;

/**
 * The car stops taking the phone's audio streams (the counterpart of ENABLE_DOWNLOAD_PHONE_AUDIO). No payload.
 */
public class ECP_C2P_DISABLE_DOWNLOAD_PHONE_AUDIO extends ReceiveCmdProcessor {

    public static final String TAG = "ECP_C2P_DISABLE_DOWNLOAD_PHONE_AUDIO";
    public static final int CMD = 0x00010030;

    public ECP_C2P_DISABLE_DOWNLOAD_PHONE_AUDIO(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        // The payload is never read. The answer is 0 whenever the callback returns without
        // throwing.
        mPxcCallback.onReceiveDisableDownloadPhoneAudio();
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
