/*
 * Answers the car's query about whether the app can use the network. process asks the callback,
 * writes {"status":1} or {"status":0} into the response head and returns 0. The reply is kept in a
 * field so that toString can show it.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_C2P_CHECK_APP_NETWORKING_CAPABILITY extends ReceiveCmdProcessor {
    private JSONObject reply;
    public final static int CMD = 0x10750;
    public final static String TAG = ECP_C2P_CHECK_APP_NETWORKING_CAPABILITY.class.getSimpleName();

    public ECP_C2P_CHECK_APP_NETWORKING_CAPABILITY(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        reply = new JSONObject();
        try {
            // The boolean is sent as an integer; for example, true becomes 1.
            int status = mPxcCallback.onReceiveCheckAppNetworkingCapability() ? 1 : 0;
            reply.put("status", status);
        } catch (JSONException e) {
            L.e(TAG, e);
            mProcessException = e;
            return -2147483647;
        }
        mCmdResp.setByteData(reply.toString().getBytes());
        return 0;
    }

    @Override
    public String toString() {
        // Before process runs, reply is null and the string ends in "null".
        return super.toString() + " " + reply;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
