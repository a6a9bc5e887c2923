package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the car whether the phone is navigating. Payload: {"naviStatus":true|false}.
 */
public class ECP_P2C_NAVI_STATUS extends SendCmdProcessor {

    public static final String TAG = "ECP_P2C_NAVI_STATUS";
    public static final int CMD = 0x00020220;

    /**
     * Stays false until setNaviStatus() is called.
     */
    private boolean naviStatus;

    public ECP_P2C_NAVI_STATUS(Context context) {
        super(context);
    }

    public void setNaviStatus(boolean naviStatus) {
        this.naviStatus = naviStatus;
    }

    @Override
    protected int preRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("naviStatus", naviStatus);
        } catch (JSONException e) {
            // The exception is only logged, and the body is still sent with 0.
            L.e(TAG, e);
        }
        // Built at send time, so the latest setNaviStatus() value is what goes out.
        mCmdBaseReq.setByteData(json.toString().getBytes(StandardCharsets.UTF_8));
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + " naviStatus=" + naviStatus;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
