/*
 * Sends a volume setting for one audio type as a JSON payload holding the type and an integer
 * volume on a 0 to 100 scale. For music, the requested volume is further scaled by the phone's
 * current music stream level. sendCurrentVolume works out a volume from the stored TTS setting and
 * queues one command for the TTS type and one for the VR type.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.sdk_communication.PXCBasePair;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_AUDIO_SET_VOLUME extends SendCmdProcessor {
	public static final int CMD = 131232;
	private int mVolume;
	private ECP_AUDIO_TYPE mAudioType;
	public static final int ECP_CHANNEL_MONO = 1;
	public static final String TAG = ECP_P2C_AUDIO_SET_VOLUME.class.getSimpleName();

	public ECP_P2C_AUDIO_SET_VOLUME(Context context) {
		super(context);
		this.mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

	public void setVolume(float volume) {
		// Truncates to an integer percentage, so 0.5 becomes 50. No clamping is applied.
		this.mVolume = (int) (volume * 100.f);
	}

	public void setAudioType(ECP_AUDIO_TYPE audioType) {
		mAudioType = audioType;
	}

    private AudioManager mAudioManager;

    @Override
	protected int preRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
            int volume = mVolume;
            if (mAudioManager != null && mAudioType == ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_MUSIC) {
                int victrolaCurVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int victrolaMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (victrolaMaxVolume != 0) {
                    // Scales by the current stream volume over the maximum, so 80 with the stream
                    // at 6 of 15 gives 32. A maximum of zero skips the scaling, which avoids a
                    // division by zero.
                    volume = (int) ((double) volume * victrolaCurVolume / victrolaMaxVolume);
                }
            }
			jsonObject.put("type", mAudioType.val());
            jsonObject.put("volume", volume);
		} catch (JSONException e) {L.e(TAG, e);
		}
		mCmdBaseReq.setByteData(jsonObject.toString().getBytes());
		return 0;
	}

	@Override
	public int getCMD() {
		return CMD;
	}

    public static void sendCurrentVolume(Context context) {
        PXCBasePair mPxcForCar = PXCService.getInstance(context).getPXCForCar();
        int ttsVolume = SpUtil.getInt(context, "tts_setting_volume", 100);
        // A missing setting, or a stored value outside 0 to 100, falls back to 100.
        if (ttsVolume < 0 || ttsVolume > 100) {
            ttsVolume = 100;
        }
        // 音量控制函数
        float n = AudioTrack.getMaxVolume() * (float) (1 - (Math.log(101 - ttsVolume) / Math.log(101)));
        ECP_P2C_AUDIO_SET_VOLUME cmdP2CAudioSetVolume = new ECP_P2C_AUDIO_SET_VOLUME(MainApplication.getInstance());
        cmdP2CAudioSetVolume.setVolume(n);
        cmdP2CAudioSetVolume.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_TTS);
        mPxcForCar.addSendCmdIfConnected(cmdP2CAudioSetVolume);
        // A new instance is built for the VR type rather than reusing the first one, which has
        // already been handed to addSendCmdIfConnected.
        cmdP2CAudioSetVolume = new ECP_P2C_AUDIO_SET_VOLUME(MainApplication.getInstance());
        cmdP2CAudioSetVolume.setVolume(n);
        L.d(TAG, "setVolume to car :" + n);
        cmdP2CAudioSetVolume.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_VR);
        mPxcForCar.addSendCmdIfConnected(cmdP2CAudioSetVolume);
    }
}
