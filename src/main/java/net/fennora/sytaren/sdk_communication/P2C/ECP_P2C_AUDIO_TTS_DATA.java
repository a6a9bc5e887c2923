/*
 * Carries TTS audio bytes to the head unit under command 0x60000000, with no response processing.
 * One of three setAudioData overloads loads the chunk, preRequest hands that array to the outgoing
 * request, and append2File can append it to a raw file.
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
 * P2C: send Audio TTS data from phone to car(head unit)
 * mAudio binary audio data
 *
 */
public class ECP_P2C_AUDIO_TTS_DATA extends SendCmdProcessor {

    public static final int CMD = 0x60000000;


    public static final String TAG = ECP_P2C_AUDIO_TTS_DATA.class.getSimpleName();

    private byte[] mAudio;


    public ECP_P2C_AUDIO_TTS_DATA(Context context) {
        super(context);
    }


    @Override
    public ResponseExecute getResponseProcessType() {
        return ResponseExecute.None;
    }

    @Override
    protected int preRequest() {
        // mAudio is passed as the last setter left it, so a null set by the two-argument byte[]
        // overload is what setByteData receives.
        mCmdBaseReq.setByteData(mAudio);
        return 0;
    }


    public byte[] getAudioData() {
        return mAudio;
    }

    public void setAudioData(ByteBuffer ttsBuffer, int ttsSize) {
        // Reads ttsSize bytes from the current position and leaves the buffer advanced past them.
        mAudio = new byte[ttsSize];
        ttsBuffer.get(mAudio, 0, ttsSize);
    }

    public void setAudioData(byte[] mTtsBuffer, int mTtsBufferLen) {
        // Unlike the range overload, a null array clears the chunk here; a length longer than the
        // array zero-pads the copy.
        if (mTtsBuffer != null) {
            mAudio = Arrays.copyOf(mTtsBuffer, mTtsBufferLen);
        } else {
            mAudio = null;
        }
    }

    public void setAudioData(byte[] mTtsBuffer, int fromIndex, int endIndex) {
        if (mTtsBuffer != null) {
            try {
                // Copies from fromIndex inclusive to endIndex exclusive, so 2 and 6 give 4 bytes.
                // An endIndex past the array zero-pads, and an invalid range is logged while the
                // old chunk stays.
                mAudio = Arrays.copyOfRange(mTtsBuffer, fromIndex, endIndex);
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
    }


    public void append2File() {
        if (mAudio == null)
            return;
        File tts = new File(FileStorageManager.getTtsDir(), "tts.raw");
        // Appends to tts.raw in the TTS directory, the same file that the talkie and VR classes
        // write.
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
