/*
 * Carries one chunk of music audio bytes to the MCU. The caller loads the chunk with one of the
 * setAudioData overloads, preRequest sends it unchanged as the payload, and onResponse checks the
 * peer's JSON reply for acceptance. append2File can also append the same chunk to a raw file.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_AUDIO_MUSIC_DATA extends SendCmdProcessor {
	public static final int CMD = 1610612784;
	private byte[] mAudio;

	public ECP_P2C_AUDIO_MUSIC_DATA(Context context) {
		super(context);
	}

	public static final String TAG = ECP_P2C_AUDIO_MUSIC_DATA.class.getSimpleName();

	@Override
	protected int preRequest() {
		mCmdBaseReq.setByteData(mAudio);
		return 0;
	}

	@Override
	public int onResponse() {
		if(mCmdResp.getByteData() != null && mCmdResp.getByteDataLength() > 0) {
            String data = new String(mCmdResp.getByteData(), 0, mCmdResp.getByteDataLength(), StandardCharsets.UTF_8);
            try {
                JSONObject jsonObject = new JSONObject(data);
                String result = jsonObject.optString("accept");
                // A missing accept key reads as an empty string and counts as a rejection,
                // returning -1. Unparseable JSON or an empty reply returns 0.
                if(!"true".equalsIgnoreCase(result)) {
                    return -1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
		return 0;
	}

	@Override
	public ResponseExecute getResponseProcessType() {
		return SendCmdProcessor.ResponseExecute.None;
	}

	public byte[] getAudioData() {
		return mAudio;
	}

	/**
	 * The second argument is used as a byte count. That many bytes are read from the buffer's
	 * current position, and the read advances that position.
	 */
	public void setAudioData(ByteBuffer buffer, int offset) {
		mAudio = new byte[offset];
		buffer.get(mAudio, 0, offset);
	}

	public void setAudioData(byte[] buffer, int offset, int size) {
		if(buffer != null) {
			mAudio = new byte[size];
			System.arraycopy(buffer, offset, mAudio, 0, size);
		}else{
			mAudio = null;
		}
	}

	public void append2File() {
		if (mAudio == null) {
			return;
		}
		// The file is opened in append mode, so successive calls join their chunks together in
		// tts.raw. I/O errors are only logged.
		final File file = new File(FileStorageManager.getTtsDir(), "tts.raw");
		try (FileOutputStream outputStream = new FileOutputStream(file, true)) {
			outputStream.write(mAudio);
			outputStream.flush();
		} catch (final IOException e) {
			L.e(TAG, e);
		}
	}

	@Override
	public int getCMD() {
		return CMD;
	}
}
