/*
 * Sends the stream parameters that come before audio data for one audio type: sample rate, ECP
 * channel count, format code, maximum data size and cache time, written as JSON in preRequest. The
 * defaults are 16000 Hz, mono, 16-bit PCM and a cache time of 500. Each music start is also copied
 * into a static snapshot, so getLastMusicStartConfig returns the most recent music configuration
 * that was prepared.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;
import android.media.AudioFormat;

import net.fennora.sytaren.sdk_communication.CmdBaseHead;
import net.fennora.sytaren.sdk_communication.ECAudioFormatType;
import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONObject;

public class ECP_P2C_AUDIO_START extends SendCmdProcessor {
	public static final int CMD = 131216;
	private int mSampleRateInHz = SampleRateInHz;
	/**
	 * Holds an AudioFormat channel mask rather than a count. convertToECPChannel maps it to 1 or 2
	 * for the payload.
	 */
	private int mChannelCnt = AudioFormat.CHANNEL_OUT_MONO;
	private int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private ECP_AUDIO_TYPE mAudioType;
	private int mBufferSize;
	private static ECP_P2C_AUDIO_START sLastMusicStartConfig;
	private int mCacheTime = 500;

	public ECP_P2C_AUDIO_START(Context context) {
		super(context);
	}

	public static ECP_P2C_AUDIO_START getLastMusicStartConfig() {
		return sLastMusicStartConfig;
	}

	public static final int SampleRateInHz = 16000;

	public static final int ECP_CHANNEL_MONO = 1;
	public static final String TAG = ECP_P2C_AUDIO_START.class.getSimpleName();

	@Override
	protected int preRequest() throws Exception {
		JSONObject jsonObject = new JSONObject();
		// mAudioType must be set first. An unsupported channel mask throws here, and the exception
		// propagates out of preRequest.
		jsonObject.put("type", mAudioType.val());
		jsonObject.put("sampleRate", mSampleRateInHz);
		jsonObject.put("channel", convertToECPChannel(mChannelCnt));
		jsonObject.put("format", ECAudioFormatType.getFromAudioFormat(mAudioFormat).val);
		jsonObject.put("maxDataSize", mBufferSize);
		jsonObject.put("cacheTime", mCacheTime);
		L.d(TAG, "send:" + jsonObject);
		mCmdBaseReq.setByteData(jsonObject.toString().getBytes());

		// The snapshot is taken after setByteData, so the copied request header carries this
		// payload.
		if(mAudioType == ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_MUSIC) {
			sLastMusicStartConfig = deepClone();
		}

		return 0;
	}

	/**
	 * Copies every configuration field and, where present, clones the request and response headers
	 * into new CmdBaseHead objects through cloneTo. The context is shared with the original rather
	 * than copied.
	 */
	private ECP_P2C_AUDIO_START deepClone() {
		ECP_P2C_AUDIO_START dst = new ECP_P2C_AUDIO_START(this.mContext);
		dst.mAudioType = this.mAudioType;
		dst.mAudioFormat = this.mAudioFormat;
		dst.mBufferSize = this.mBufferSize;
		dst.mCacheTime = this.mCacheTime;
		dst.mChannelCnt = this.mChannelCnt;
		dst.mSampleRateInHz = this.mSampleRateInHz;
		if(this.mCmdBaseReq != null) {
			dst.mCmdBaseReq = new CmdBaseHead();
			this.mCmdBaseReq.cloneTo(dst.mCmdBaseReq);
		}
		if(this.mCmdResp != null) {
			dst.mCmdResp = new CmdBaseHead();
			this.mCmdResp.cloneTo(dst.mCmdResp);
		}
		return dst;
	}

	public void setSampleRateInHz(int sampleRateInHz) {
		mSampleRateInHz = sampleRateInHz;
	}

	public void setChannelCnt(int channelCnt) {
		this.mChannelCnt = channelCnt;
	}

	public void setAudioFormat(int audioFormat) {
		mAudioFormat = audioFormat;
	}

	public void setAudioType(ECP_AUDIO_TYPE audioType) {
		mAudioType = audioType;
	}

	public void setBufferSize(int bufferSize) {
		this.mBufferSize = bufferSize;
	}

	public void setCacheTime(int mCacheTime) {
		this.mCacheTime = mCacheTime;
	}

	/**
	 * Maps an ECP channel count to an AudioFormat mask: 1 becomes mono and 2 becomes stereo. Any
	 * other count throws.
	 */
	public static int convertFromECPChannel(int channel) throws Exception {
		if(channel == ECP_CHANNEL_MONO) {
			return AudioFormat.CHANNEL_OUT_MONO;
		} else if(channel == 2) {
			return AudioFormat.CHANNEL_OUT_STEREO;
		} else {
			throw new Exception("unsupport channel count:" + channel);
		}
	}
	/**
	 * Does the reverse of convertFromECPChannel. Masks other than mono and stereo throw.
	 */
	public static int convertToECPChannel(int channel) throws Exception {
		if(channel == AudioFormat.CHANNEL_OUT_MONO) {
			return ECP_CHANNEL_MONO;
		} else if(channel == AudioFormat.CHANNEL_OUT_STEREO) {
			return 2;
		} else {
			throw new Exception("unsupport channel config:" + channel);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "send " + mAudioType;
	}

	@Override
	public int getCMD() {
		return CMD;
	}
}
