/*
 * Sends the voice-recognition on/off status and its source tag to the car. setStatus also records
 * the value in a static field, so getCurrentVRStatus reports the last status set on any instance,
 * even before it is sent.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_VR_STATUS extends SendCmdProcessor {
    public static final int CMD = 131568;
    public final static String TAG = ECP_P2C_VR_STATUS.class.getSimpleName();
    private boolean mVRStatus;

    private String source;

    private static boolean sVRStatus; // 当前VR状态

    public static boolean getCurrentVRStatus(){
        return sVRStatus;
    }

    public ECP_P2C_VR_STATUS(Context context) {
        super(context);
    }

    public void setStatus(boolean vrStatus){
        mVRStatus = vrStatus;
        // Updated when set, not when sent.
        sVRStatus = vrStatus;
    }

    public void setSource(VR_STATUS_SOURCE vrSource){
        // A null argument leaves source unchanged. An unset source is null, and org.json then
        // leaves out the source key.
        if(vrSource == VR_STATUS_SOURCE.VR){
            source = "VR";
        }else if(vrSource == VR_STATUS_SOURCE.IM){
            source = "IM";
        }
    }

    @Override
    protected int preRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("status", mVRStatus);
            object.put("source", source);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        mCmdBaseReq.setByteData(object.toString().getBytes());
        // Runs after the body is set, so an override sees the encoded request.
        onEnCode();
        return 0;
    }

    /** Called once the status is encoded into the request, just before it is written. */
    public void onEnCode() {
    }

    @Override
    public String toString() {
        return super.toString() + "," + this.source + ",status:" + this.mVRStatus;
    }


    @Override
    public int getCMD() {
        return 131568;
    }

    public enum VR_STATUS_SOURCE{
        IM,
        VR,
    }
}
