/*
 * Carries VR audio to the head unit as the raw payload of command 0x60000010, with no response
 * processing. A setAudioData overload stores the chunk, preRequest passes it to the request, and
 * append2File can append it to tts.raw.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.L;

/**
 * P2C: send Audio VR data from phone to car(head unit)
 * mAudio binary audio data
 *
 */
public class ECP_P2C_AUDIO_VR_DATA extends SendCmdProcessor {

    public static final int CMD = 0x60000010;


    public static final String TAG = ECP_P2C_AUDIO_VR_DATA.class.getSimpleName();

    private byte[] mAudio;


    public ECP_P2C_AUDIO_VR_DATA(Context context) {
        super(context);
    }


    @Override
    public ResponseExecute getResponseProcessType() {
        return ResponseExecute.None;
    }

    @Override
    protected int preRequest() {
        mCmdBaseReq.setByteData(mAudio);
        return 0;
    }


    public byte[] getAudioData() {
        return mAudio;
    }

    public void setAudioData(ByteBuffer mVRBuffer, int VRBufferLen) {

        mAudio = new byte[VRBufferLen];
        // Saving and restoring the position makes this read non-consuming. With position 10 and
        // VRBufferLen 4, bytes 10 to 13 are copied and the position returns to 10, while the TTS
        // and talkie versions leave it at 14.
        int currentPosition = mVRBuffer.position();
        mVRBuffer.get(mAudio, 0, VRBufferLen);
        mVRBuffer.position(currentPosition);
    }

    public void setAudioData(byte[] mVRBuffer, int VRBufferLen) {
        // A null array clears the chunk; otherwise copyOf truncates or zero-pads to VRBufferLen.
        if (mVRBuffer != null)
            mAudio = Arrays.copyOf(mVRBuffer, VRBufferLen);
        else
            mAudio = null;
    }

    public void setAudioData(byte[] mVRBuffer, int fromIndex, int endIndex) {
        if (mVRBuffer != null)
            try {
                // Copies from fromIndex inclusive to endIndex exclusive. An invalid range is
                // logged and the previous chunk is kept, and a null array also leaves it
                // unchanged.
                mAudio = Arrays.copyOfRange(mVRBuffer, fromIndex, endIndex);
            } catch (Exception e) {
                L.e(TAG, e);
            }
    }

    public void append2File() {
        if (mAudio == null)
            return;
        // Writes in append mode into the same tts.raw file that the TTS and talkie classes use.
        File tts = new File(FileStorageManager.getTtsDir(), "tts.raw");
        try (FileOutputStream fos = new FileOutputStream(tts, true)) {
            fos.write(mAudio);
            fos.flush();
        } catch (IOException e) {
            L.e(TAG, e);
        }
    }


    @Override
    public int getCMD() {
        return CMD;
    }
}
