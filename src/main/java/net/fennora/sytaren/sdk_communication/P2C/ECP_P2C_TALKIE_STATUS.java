/*
 * Reports the talkie mute and login flags to the car as a JSON object with the boolean keys ismute
 * and islogin. Both flags start false and are read when preRequest builds the body, so the setters
 * must run before the request is sent.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_TALKIE_STATUS extends SendCmdProcessor {
    public static final int CMD = 131856;
    public final static String TAG = ECP_P2C_TALKIE_STATUS.class.getSimpleName();
    private boolean ismute;
    private boolean isLogin;

    public ECP_P2C_TALKIE_STATUS(Context context) {
        super(context);
    }

    public boolean isMute() {
        return ismute;
    }

    public void setIsMute(boolean isMute) {
        this.ismute = isMute;
    }


    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    @Override
    protected int preRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("ismute", this.ismute);
            // The key is lowercase islogin even though the field is isLogin.
            object.put("islogin", this.isLogin);
        } catch (JSONException e) {
            // A failed put is logged, and the keys already added are still sent.
            L.e(TAG, e);
        }
        mCmdBaseReq.setByteData(object.toString().getBytes());
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + ",ismute:" + this.ismute + ",isLogin:" + this.isLogin;
    }

    @Override
    public int getCMD() {
        return 131856;
    }
}
