/*
 * Handles command 0x104C0. It decodes the payload as UTF-8 JSON and forwards the whole object to
 * onReceiveNotifyOtaFtpFile, so the callback reads the fields itself.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_C2P_NOTIFY_OTA_FTP_FILE extends ReceiveCmdProcessor {
    public static final int ECP_OTA_FILE_REQ = 1;
    public static final int ECP_OTA_FILE_LOG = 2;

    public ECP_C2P_NOTIFY_OTA_FTP_FILE(IPxcCallback pxcCallback) {
        super(pxcCallback);
    }

    @Override
    protected int process() {
        String jsonData = "";
        byte[] data;
        // A missing request or payload leaves jsonData empty; nothing is forwarded and 0 is
        // returned.
        if (mCmdBaseReqWithData != null && (data = mCmdBaseReqWithData.getByteData()) != null) {
            jsonData = new String(data, 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:" + jsonData);
        if (jsonData.length() > 0) {
            try {
                JSONObject receiveData = new JSONObject(jsonData);
                mPxcCallback.onReceiveNotifyOtaFtpFile(receiveData);
            } catch (JSONException e) {
                L.e(TAG, e);
                mProcessException = e;
                // On a parse failure the exception is stored in mProcessException and 0x80000001
                // is returned, so the callback is not reached.
                return 0x80000001;
            }
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return 0x104C0;
    }
}
