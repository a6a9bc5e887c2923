package net.fennora.sytaren.sdk_communication.C2P;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;

/**
 * The car asks for the list of pages (apps) the phone offers; the phone answers later with P2C PAGE_LIST_RESULT. No payload.
 */
public class ECP_C2P_GET_PAGE_LIST extends ReceiveCmdProcessor {

    public static final String TAG = "ECP_C2P_GET_PAGE_LIST";
    public static final int CMD = 0x00010610;

    public ECP_C2P_GET_PAGE_LIST(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        // The immediate 0 only acknowledges the request and carries no pages.
        mPxcCallback.onReceiveGetPageList();
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
