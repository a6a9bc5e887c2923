/*
 * Answers the car's network check. process asks the callback for the network state, writes
 * {"status":true} or {"status":false} into the response head and returns 0.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_C2P_CHECK_NETWORK extends ReceiveCmdProcessor {
    private JSONObject reply;
    public final static int CMD = 0x10410;
    public final static String TAG = ECP_C2P_CHECK_NETWORK.class.getSimpleName();

    public ECP_C2P_CHECK_NETWORK(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        reply = new JSONObject();
        try {
            boolean status = mPxcCallback.onReceiveCheckNetwork();
            // Unlike the networking-capability reply, the status here is a JSON boolean rather
            // than 1 or 0.
            reply.put("status", status);
        } catch (JSONException e) {
            L.e(TAG, e);
            mProcessException = e;
            return -2147483647;
        }
        // The response body is set only on success; after a JSONException the method returns
        // before touching mCmdResp.
        mCmdResp.setByteData(reply.toString().getBytes());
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
