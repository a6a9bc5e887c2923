package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The car sets its clock from the phone. The reply body is
 * {"time":ms since 1970 UTC,"timeZone":"id","offset":ms from UTC now}.
 */
public class ECP_C2P_QUERY_TIME extends ReceiveCmdProcessor {

    public static final String TAG = "ECP_C2P_QUERY_TIME";
    public static final int CMD = 0x00010450;
    private JSONObject reply;

    public ECP_C2P_QUERY_TIME(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        // The time is read once and used for both "time" and "offset", so the offset fits that
        // exact instant even across a daylight-saving change.
        long now = System.currentTimeMillis();
        TimeZone zone = TimeZone.getDefault();
        reply = new JSONObject();
        try {
            reply.put("time", now);
            reply.put("timeZone", zone.getID());
            // Includes daylight saving at that instant. For example, a zone at UTC+8 gives
            // 28800000 (8 × 3600 × 1000).
            reply.put("offset", zone.getOffset(now));
        } catch (JSONException e) {
            L.e(TAG, e);
            // Kept so the caller can see the cause; no reply body is set when this fails.
            mProcessException = e;
            return -2147483647;
        }
        mCmdResp.setByteData(reply.toString().getBytes(StandardCharsets.UTF_8));
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + " " + reply;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
