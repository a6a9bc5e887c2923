package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONObject;

/**
 * The car asks for the phone's current location. The reply body is the JSON object of the map
 * the app gives back; with no location yet the command fails, and the car asks again.
 */
public class ECP_C2P_QUERY_GPS extends ReceiveCmdProcessor {

    public static final String TAG = "ECP_C2P_QUERY_GPS";
    public static final int CMD = 0x00010440;
    private JSONObject reply;

    public ECP_C2P_QUERY_GPS(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        Map<String, Object> gps = mPxcCallback.onReceiveQueryGps();
        // A null map and an empty map are both treated as "no location yet".
        if (gps == null || gps.isEmpty()) {
            L.d(TAG, "no location");
            // Clears the reply from an earlier call, so toString() does not show a stale location.
            reply = null;
            // The same failure code the other processors return; no reply body is set on this
            // path.
            return -2147483647;
        }
        reply = new JSONObject(gps);
        // The body is the map as JSON, encoded as UTF-8.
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
