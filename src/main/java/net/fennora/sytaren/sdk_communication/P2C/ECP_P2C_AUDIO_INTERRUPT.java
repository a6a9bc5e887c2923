/*
 * Sends an audio interrupt command for one audio type, which is fixed at construction. The payload
 * is a JSON object whose only key, type, holds that type's wire value.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_AUDIO_INTERRUPT extends SendCmdProcessor {
    public static final int CMD = 131296;
    private ECP_AUDIO_TYPE mAudioType;
    public static final String TAG = ECP_P2C_AUDIO_INTERRUPT.class.getSimpleName();

    public ECP_P2C_AUDIO_INTERRUPT(Context context, ECP_AUDIO_TYPE audioType) {
        super(context);
        // audioType must be non-null, because preRequest calls val() on it outside the
        // JSONException catch and a null would throw there.
        mAudioType = audioType;
    }

    @Override
    protected int preRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", mAudioType.val());
        } catch (JSONException e) {L.e(TAG, e);
        }
        mCmdBaseReq.setByteData(jsonObject.toString().getBytes());
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + " send " + mAudioType;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
