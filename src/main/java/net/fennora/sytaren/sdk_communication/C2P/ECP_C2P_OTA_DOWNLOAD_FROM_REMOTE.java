/*
 * Handles command 0x10650, a request to download from a remote source. It decodes the payload as
 * UTF-8 JSON and forwards the whole object to onReceiveDownloadFromRemote.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_C2P_OTA_DOWNLOAD_FROM_REMOTE extends ReceiveCmdProcessor {
    /**
     * Public so other code can match this command code without an instance.
     */
    public static final int CMD = 0x10650;

    public ECP_C2P_OTA_DOWNLOAD_FROM_REMOTE(IPxcCallback pxcCallback) {
        super(pxcCallback);
    }

    @Override
    public int process() {
        String jsonData = "";
        byte[] data;
        // A missing request or payload leaves jsonData empty, so nothing is forwarded and 0 is
        // returned.
        if (mCmdBaseReqWithData != null && (data = mCmdBaseReqWithData.getByteData()) != null) {
            jsonData = new String(data, 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:" + jsonData);
        if (jsonData.length() > 0) {
            try {
                JSONObject receiveData = new JSONObject(jsonData);
                mPxcCallback.onReceiveDownloadFromRemote(receiveData);
            } catch (JSONException e) {
                L.e(TAG, e);
                mProcessException = e;
                // Malformed JSON is kept in mProcessException and answered with 0x80000001.
                return 0x80000001;
            }
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
