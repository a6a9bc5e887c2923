/*
 * Turns a UTF-8 JSON payload with integer "code" and "type" fields into a call to
 * onReceiveSendBtnEventToPhone. Nothing is parsed or sent when the buffer is null or has zero
 * length. Only malformed JSON stores an exception and returns the failure value.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_C2P_SEND_BTN_EVENT_TO_PHONE extends ReceiveCmdProcessor {

    public static final String TAG = ECP_C2P_SEND_BTN_EVENT_TO_PHONE.class.getSimpleName();

    public static final int CMD = 0x00010350;

    public ECP_C2P_SEND_BTN_EVENT_TO_PHONE(IPxcCallback pxcCallback) {
        super(pxcCallback);
    }

    @Override
    public int process() {
        String content = "";
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            content = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(),
                    StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:" + content);
        if (content.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // Missing or non-numeric fields fall back to 0 through optInt, so {"code":5}
                // arrives as code 5 and type 0.
                int code = jsonObject.optInt("code");
                int type = jsonObject.optInt("type");
                mPxcCallback.onReceiveSendBtnEventToPhone(code, type);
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
