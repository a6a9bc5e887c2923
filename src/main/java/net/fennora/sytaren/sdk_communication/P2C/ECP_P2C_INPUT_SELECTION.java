/*
 * Tells the head unit that the selection in an input field changed, sending start and stop offsets
 * as JSON under command 0x70000030. The setters clamp negative offsets to zero. preRequest
 * serializes the two values and logs the message before setting it as byte data.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * P2C: input edittext selection change
 *
 */
public class ECP_P2C_INPUT_SELECTION extends SendCmdProcessor {

    public final static int CMD = 0x70000030;

    public final static String TAG = ECP_P2C_INPUT_SELECTION.class.getSimpleName();


    private ECP_AUDIO_TYPE mAudioType;

    private int mStart;
    private int mStop;


    public ECP_P2C_INPUT_SELECTION(Context context) {
        super(context);
    }


    public void setAudioType(ECP_AUDIO_TYPE type) {
        mAudioType = type;
    }

    public ECP_AUDIO_TYPE getAudioType() {
        return mAudioType;
    }


    public int getStart() {
        return mStart;
    }

    public void setStart(int start) {
        // Negative values become 0, so -3 gives 0; there is no upper bound.
        if (start >= 0) {
            mStart = start;
        } else {
            mStart = 0;
        }
    }


    public int getStop() {
        return mStop;
    }

    public void setmStop(int mStop) {
        // Uses the same clamping as setStart, so a stop of -1 is stored as 0.
        if (mStop >= 0) {
            this.mStop = mStop;
        } else {
            this.mStop = 0;
        }
    }

    @Override
    protected int preRequest() {
        JSONObject j = new JSONObject();
        try {
            j.put("start", mStart);
            j.put("stop", mStop);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        // The log runs even if a put failed, in which case the logged JSON lacks that field.
        L.d(TAG, "send:" + j);
        mCmdBaseReq.setByteData(j.toString().getBytes());
        return 0;
    }


    @Override
    public int getCMD() {
        return CMD;
    }
}
