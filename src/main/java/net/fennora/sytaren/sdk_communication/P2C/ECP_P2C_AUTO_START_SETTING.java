package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the car whether the projection should start by itself when the phone connects.
 * Payload: {"status":true|false}.
 */
public class ECP_P2C_AUTO_START_SETTING extends SendCmdProcessor {

    public static final String TAG = "ECP_P2C_AUTO_START_SETTING";
    public static final int CMD = 0x00020370;

    /**
     * Stays false until setSettingStatus() is called.
     */
    private boolean status;

    public ECP_P2C_AUTO_START_SETTING(Context context) {
        super(context);
    }

    /**
     * Returns this so the setter can be chained into the send call.
     */
    public ECP_P2C_AUTO_START_SETTING setSettingStatus(boolean status) {
        this.status = status;
        return this;
    }

    @Override
    protected int preRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
        } catch (JSONException e) {
            // The exception is only logged. The body is still set from json, and 0 is returned.
            L.e(TAG, e);
        }
        // The body is built at send time, so the current status is what goes out.
        mCmdBaseReq.setByteData(json.toString().getBytes(StandardCharsets.UTF_8));
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
