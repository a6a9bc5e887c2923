package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A usage event counted on the car, passed on for the phone's statistics. Payload:
 * {"page":"...","index":"..."}.
 */
public class ECP_C2P_STATISTICS extends ReceiveCmdProcessor {

    public static final String TAG = "ECP_C2P_STATISTICS";
    public static final int CMD = 0x00010080;

    public ECP_C2P_STATISTICS(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        // A missing or empty body is ignored and reported as success, not as an error.
        if (mCmdBaseReqWithData.getByteData() == null || mCmdBaseReqWithData.getByteDataLength() <= 0) {
            return 0;
        }
        // Decodes only the first getByteDataLength() bytes, so nothing past that length is parsed.
        String jsonData = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        L.d(TAG, "receive:" + jsonData);
        try {
            JSONObject json = new JSONObject(jsonData);
            // optString gives "" for a missing key, so a body without "page" or "index" still
            // reaches the callback.
            mPxcCallback.onReceiveStatistics(json.optString("page"), json.optString("index"));
        } catch (JSONException e) {
            L.e(TAG, e);
            mProcessException = e;
            // Only malformed JSON counts as a failure here.
            return -2147483647;
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
