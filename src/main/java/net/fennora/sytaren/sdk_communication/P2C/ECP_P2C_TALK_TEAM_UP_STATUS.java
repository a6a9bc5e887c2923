/*
 * Tells the car whether the phone side has entered or left a talk team, sending the value from
 * setStatus as {"status": n}.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_TALK_TEAM_UP_STATUS extends SendCmdProcessor {
    public final static String TAG = ECP_P2C_TALK_TEAM_UP_STATUS.class.getSimpleName();
    private int status;
    public ECP_P2C_TALK_TEAM_UP_STATUS(Context context) {
        super(context);
    }

    public static final int CMD = 132240;

    /**
     * Values meant for setStatus. setStatus accepts any int without checking, and the field stays
     * 0, the exit value, if never set.
     */
    public static final int STATE_EXIT_TEAM = 0;
    public static final int STATE_ENTER_TEAM = 1;

    public void setStatus(int status) {
        this.status = status;
    }
    @Override
    protected int preRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("status" , status);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        // Logs the exact body, e.g. {"status":1} after setStatus(STATE_ENTER_TEAM).
        L.d(TAG,"ECP_P2C_TALK_TEAM_UP_STATUS: " + object);
        mCmdBaseReq.setByteData(object.toString().getBytes());
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + ",status:" + this.status;
    }

    @Override
    public int getCMD() {
        return 132240;
    }
}
