/*
 * Handles command 0x104D0. It decodes the payload as UTF-8 JSON and forwards the whole object to
 * onReceiveNotifyOtaFtpFileDownload, leaving field handling to the callback.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_C2P_NOTIFY_OTA_FTP_FILE_DOWNLOAD extends ReceiveCmdProcessor {
    public ECP_C2P_NOTIFY_OTA_FTP_FILE_DOWNLOAD(IPxcCallback pxcCallback) {
        super(pxcCallback);
    }

    @Override
    protected int process() {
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
                mPxcCallback.onReceiveNotifyOtaFtpFileDownload(receiveData);
            } catch (JSONException e) {
                L.e(TAG, e);
                mProcessException = e;
                // Parse failures are kept in mProcessException and returned as 0x80000001.
                return 0x80000001;
            }
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return 0x104D0;
    }

}
