/*
 * Forwards the selection range (start, end) that the car reports for its text input to
 * onReceiveInputSelection. The payload is JSON, and a malformed one returns -2147483647 with the
 * exception kept in mProcessException.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * car_input_selection_comes
 */
public class ECP_C2P_INPUT_SELECTION extends ReceiveCmdProcessor {

    public static final int CMD =  0x70000030;

    public ECP_C2P_INPUT_SELECTION(IPxcCallback callback) {
        super(callback);
    }

    @Override
    protected int process() {
        String jsonData = "";
        // Here only a null request or null bytes are checked. A zero length still decodes to an
        // empty string, which skips parsing and returns 0.
        if (mCmdBaseReqWithData != null && mCmdBaseReqWithData.getByteData() != null) {
            jsonData = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:"  + jsonData);
        if (jsonData.length() > 0) {
            try {
                JSONObject json = new JSONObject(jsonData);
                // Missing keys default to 0, so {"end":4} reports (0, 4). No order or range check
                // is made, so start may exceed end.
                int start = json.optInt("start");
                int end = json.optInt("end");

                mPxcCallback.onReceiveInputSelection(start, end);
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
