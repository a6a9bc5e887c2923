/*
 * Sends the phone's signal strength to the head unit as a small JSON object under command 0x20160.
 * setPhoneSignal stores the value as text and preRequest wraps it in the payload.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * P2C: send JSON information from phone to car(head Unit)
 */
public class ECP_P2C_JSON_STRING extends SendCmdProcessor {

    public static final int CMD = 0x20160;

    public final static String TAG = ECP_P2C_JSON_STRING.class.getSimpleName();

    private String phoneSignal;

    public ECP_P2C_JSON_STRING(Context context) {
        super(context);
    }

    public void setPhoneSignal(int level, int total) {
        // Stored as "level,total", so level 3 of 5 becomes "3,5".
        phoneSignal = level + "," + total;
    }

    @Override
    protected int preRequest() throws Exception {
        JSONObject j = new JSONObject();
        try {
            j.put("phoneSignal", phoneSignal);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        mCmdBaseReq.setByteData(j.toString().getBytes());
        return 0;
    }

    @Override
    public String toString() {
        // Shows "null" for the signal if setPhoneSignal was never called.
        return super.toString() + " {phoneSignal:" + phoneSignal + "}";
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
