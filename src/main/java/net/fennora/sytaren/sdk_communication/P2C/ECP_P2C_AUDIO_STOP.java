/*
 * Sends a stop command for one audio type as a JSON payload whose only key, type, holds that
 * type's wire value. The type is set through setAudioType before sending and can be read back with
 * getAudioType.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_AUDIO_STOP extends SendCmdProcessor {
	public static final int CMD = 131280;
	private ECP_AUDIO_TYPE mAudioType;
	public static final String TAG = ECP_P2C_AUDIO_STOP.class.getSimpleName();

	public ECP_P2C_AUDIO_STOP(Context context) {
		super(context);
	}

	public void setAudioType(ECP_AUDIO_TYPE audioType) {
		mAudioType = audioType;
	}

	public ECP_AUDIO_TYPE getAudioType() {
		return mAudioType;
	}

	@Override
	protected int preRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
			// A null audio type throws NullPointerException here, outside the JSONException catch,
			// so setAudioType must be called first.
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
