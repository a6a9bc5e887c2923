/*
 * Forwards an input action from the car, as actionId and keyCode, to onReceiveInputTextAction. A
 * payload that is not a JSON object returns -2147483647 with the exception kept in
 * mProcessException.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * car_input_text_action_comes
 */
public class ECP_C2P_INPUT_TEXT_ACTION extends ReceiveCmdProcessor {

    public static final int CMD = 0x00010500;

    public ECP_C2P_INPUT_TEXT_ACTION(IPxcCallback callback) {
        super(callback);
    }

    @Override
    protected int process() {
        String jsonData = "";
        // A zero-length payload decodes to an empty string, which skips parsing and returns 0.
        if (mCmdBaseReqWithData != null && mCmdBaseReqWithData.getByteData() != null) {
            jsonData = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:"  + jsonData);
        if (jsonData.length() > 0) {
            try {
                JSONObject json = new JSONObject(jsonData);
                // Missing or non-numeric values default to 0, so {"actionId":6} reports (6, 0).
                // The callback fires for any JSON object, even {}.
                int actionId = json.optInt("actionId");
                int keyCode = json.optInt("keyCode");
                mPxcCallback.onReceiveInputTextAction(actionId, keyCode);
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
