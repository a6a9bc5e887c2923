/*
 * Handles command 0x10780, which carries log text from the car, and passes that text to
 * onReceiveNotifyRunningLog. The handler always returns 0, because a payload that is not JSON is
 * forwarded as raw text.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  日志
 */

public class ECP_C2P_NOTIFY_RUNNING_LOG extends ReceiveCmdProcessor {

    public ECP_C2P_NOTIFY_RUNNING_LOG(IPxcCallback pxcCallback) {
        super(pxcCallback);
    }

    @Override
    protected int process() {
        String jsonData = "";
        byte[] data = null;
        if(mCmdBaseReqWithData != null && (data = mCmdBaseReqWithData.getByteData()) != null){
            jsonData = new String(data, 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }

        if (!jsonData.isEmpty()){
            JSONObject receiveData;
            try {
                receiveData = new JSONObject(jsonData);
                L.d("ECP_C2P_NOTIFY_RUNNING_LOG", "receive:" + receiveData);
                // optString yields an empty string when "log" is absent, so a valid object without
                // it still triggers the callback with "".
                mPxcCallback.onReceiveNotifyRunningLog(receiveData.optString("log"));
            } catch (JSONException e) {
                L.e("ECP_C2P_NOTIFY_RUNNING_LOG", e);
                // Non-JSON payloads are not errors here: the whole raw text goes to the callback
                // as the log.
                mPxcCallback.onReceiveNotifyRunningLog(jsonData);
            }
        }

        return 0;
    }

    @Override
    public int getCMD() {
        return 0x10780;
    }
}

/*
{
    log:
}
 */
