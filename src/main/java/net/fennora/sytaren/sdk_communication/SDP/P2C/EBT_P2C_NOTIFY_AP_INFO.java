package net.fennora.sytaren.sdk_communication.SDP.P2C;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The phone's hotspot, for the car to join. Payload: {"ssid","pwd","auth","ip"}.
 */
public class EBT_P2C_NOTIFY_AP_INFO extends SendCmdProcessor {

    public static final String TAG = "EBT_P2C_NOTIFY_AP_INFO";
    public static final int CMD = 0x00020030;

    private String ssid;
    private String pwd;
    private String auth;
    private String ip;

    public EBT_P2C_NOTIFY_AP_INFO(Context context) {
        super(context);
    }

    public void setSSID(String ssid) {
        this.ssid = ssid;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    protected int preRequest() {
        JSONObject json = new JSONObject();
        try {
            // A field that was never set is left out, since org.json drops null values.
            json.put("ssid", ssid);
            json.put("pwd", pwd);
            json.put("auth", auth);
            json.put("ip", ip);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        // Built at send time, so the setters must run first.
        mCmdBaseReq.setByteData(json.toString().getBytes(StandardCharsets.UTF_8));
        return 0;
    }

    @Override
    public String toString() {
        // pwd and auth are left out of the text, so logging does not print the password.
        return super.toString() + " ssid=" + ssid + " ip=" + ip;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
