/*
 * Receives a request from the car to close an app page. process decodes the UTF-8 JSON payload and
 * forwards its type, pageType and channel integers to onReceiveClosePage. An empty payload is
 * ignored. Malformed JSON stores the exception and returns the error code.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_C2P_CLOSE_APP_PAGE extends ReceiveCmdProcessor {
    public static final String TAG = ECP_C2P_CLOSE_APP_PAGE.class.getSimpleName();
    public static final int CMD = 0x10720;

    public ECP_C2P_CLOSE_APP_PAGE(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        String mJson = "";
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            mJson = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:" + mJson);
        if (mJson.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(mJson);
                // optInt returns 0 for a missing or non-numeric key, so absent fields reach the
                // callback as 0 instead of failing. For example, {"type":2} gives type 2, pageType
                // 0 and channel 0.
                int type = jsonObject.optInt("type");
                int pageType = jsonObject.optInt("pageType");
                int channel = jsonObject.optInt("channel");
                mPxcCallback.onReceiveClosePage(type, pageType, channel);
            } catch (JSONException e) {
                L.e(TAG, e);
                mProcessException = e;
                return -2147483647;
            }
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
