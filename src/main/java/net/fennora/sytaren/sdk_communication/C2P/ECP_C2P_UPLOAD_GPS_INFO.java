package net.fennora.sytaren.sdk_communication.C2P;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;

/**
 * The car asks the phone to keep sending its location. No payload.
 */
public class ECP_C2P_UPLOAD_GPS_INFO extends ReceiveCmdProcessor {

    public static final String TAG = "ECP_C2P_UPLOAD_GPS_INFO";
    public static final int CMD = 0x00010660;

    public ECP_C2P_UPLOAD_GPS_INFO(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        // Acknowledged with 0 at once; the ongoing location sending is left to the callback.
        mPxcCallback.onReceiveUploadGpsInfo();
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
