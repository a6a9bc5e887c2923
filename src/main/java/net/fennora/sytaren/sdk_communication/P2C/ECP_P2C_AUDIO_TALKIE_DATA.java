/*
 * Holds one chunk of talkie audio as a byte array and sends it as the raw payload of command
 * 0x60000020, with no response processing. Callers fill the chunk through setAudioData or
 * addAudioData before the request runs. preRequest then puts that array into the request, and
 * append2File can also dump it to disk.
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
 * P2C: send talkie audio data from phone to car(head unit)
 * mAudio binary audio data
 *
 */
public class ECP_P2C_AUDIO_TALKIE_DATA extends SendCmdProcessor {

    public static final int CMD = 0x60000020;


    public static final String TAG = ECP_P2C_AUDIO_TALKIE_DATA.class.getSimpleName();

    private byte[] mAudio;


    public ECP_P2C_AUDIO_TALKIE_DATA(Context context) {
        super(context);
    }

    @Override
    public ResponseExecute getResponseProcessType() {
        return ResponseExecute.None;
    }

    public void setAudioData(ByteBuffer talkBuffer, int offset) {
        // Copies exactly offset bytes from the buffer's current position into a fresh array and
        // moves that position forward; if fewer bytes remain, get throws BufferUnderflowException.
        mAudio = new byte[offset];
        talkBuffer.get(mAudio, 0, offset);
    }

    /**
     * Replaces the chunk rather than appending to it. copyOf truncates or zero-pads to
     * mTalkBufferLen, so a 4-byte array with length 6 gives 6 bytes ending in two zeros; a null
     * array keeps the previous chunk.
     */
    public void addAudioData(byte[] mTalkBuffer, int mTalkBufferLen) {

        if (mTalkBuffer != null)
            mAudio = Arrays.copyOf(mTalkBuffer, mTalkBufferLen);
    }

    public byte[] getAudioData() {
        return mAudio;
    }

    @Override
    protected int preRequest() {
        mCmdBaseReq.setByteData(mAudio);
        return 0;
    }

    public void append2File() {
        if (mAudio == null)
            return;
        File tts = new File(FileStorageManager.getTtsDir(), "tts.raw");
        // Opens tts.raw in append mode, so each call adds this chunk after earlier ones; write
        // errors are only logged.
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
