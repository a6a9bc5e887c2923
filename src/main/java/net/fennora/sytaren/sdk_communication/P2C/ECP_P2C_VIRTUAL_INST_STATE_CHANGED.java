/*
 * Reports a state change to the car with state, reason and msg, which setParams builds and
 * preRequest sends.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_VIRTUAL_INST_STATE_CHANGED extends SendCmdProcessor {

    public final static String TAG = ECP_P2C_VIRTUAL_INST_STATE_CHANGED.class.getSimpleName();
    public static final int CMD = 132272;
    private JSONObject requestBody;

    public ECP_P2C_VIRTUAL_INST_STATE_CHANGED(Context context) {
        super(context);
    }

    /**
     * Each call builds a new object that replaces earlier values. A null msg drops the msg key,
     * because org.json's put removes a key when given null.
     */
    public void setParams(int state, int reason, String msg) {
        try {
            requestBody = new JSONObject();
            requestBody.put("state", state);
            requestBody.put("reason", reason);
            requestBody.put("msg", msg);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
    }

    @Override
    protected int preRequest() {
        // Before any setParams call, no body is set here.
        if (requestBody != null) {
            mCmdBaseReq.setByteData(requestBody.toString().getBytes());
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return 132272;
    }

}
