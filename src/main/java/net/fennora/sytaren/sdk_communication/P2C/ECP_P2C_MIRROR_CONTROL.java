/*
 * Tells the head unit to start or stop the mirror engine, sending one control value as JSON under
 * command 0x20590. setControl stores the value and preRequest serializes it as {"control":n}.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * P2C: mirror engine wantstart/wantstop control
 *
 */
public class ECP_P2C_MIRROR_CONTROL extends SendCmdProcessor {

    public final static String TAG = ECP_P2C_MIRROR_CONTROL.class.getSimpleName();

    /**
     * 0 and 1 are the two named values, but setControl does not limit input to them.
     */
    public final static int ECP_MIRROR_CONTROL_STOP = 0;

    public final static int ECP_MIRROR_CONTROL_START = 1;

    private int mControl;

    public ECP_P2C_MIRROR_CONTROL(Context context) {
        super(context);
    }

    public void setControl(int control) {
        // Any int is stored; before this call the value is 0, which matches STOP.
        mControl = control;
    }

    public int getControl() {
        return mControl;
    }

    @Override
    protected int preRequest() {
        JSONObject j = new JSONObject();
        try {
            j.put("control", mControl);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        mCmdBaseReq.setByteData(j.toString().getBytes());
        return 0;
    }


    @Override
    public String toString() {
        // Any value other than 1 is labelled STOP, so control 2 prints "control=2(STOP)".
        return super.toString() + " control=" + mControl
                + (mControl == ECP_MIRROR_CONTROL_START ? "(START)" : "(STOP)");
    }

    @Override
    public int getCMD() {
        return 0x20590;
    }
}
