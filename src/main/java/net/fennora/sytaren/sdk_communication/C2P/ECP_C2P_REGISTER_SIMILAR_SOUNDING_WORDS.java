/*
 * Handles one incoming command by decoding its payload bytes as UTF-8 text and passing that text
 * to the callback's similar-sounding-words handler without parsing it. process needs
 * mCmdBaseReqWithData to be filled before it runs, and getCMD reports the id 0x00010670 it answers
 * to.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

public class ECP_C2P_REGISTER_SIMILAR_SOUNDING_WORDS extends ReceiveCmdProcessor {

    public static final int CMD = 0x00010670;

    public ECP_C2P_REGISTER_SIMILAR_SOUNDING_WORDS(IPxcCallback pxcCallback) {
        super(pxcCallback);
    }

    @Override
    public int process() {
        String content = "";
        // Only the first getByteDataLength bytes are decoded, so a null buffer or a length of zero
        // leaves content empty and the callback is skipped.
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            content = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:" + content);
        if (content.length() > 0) {
            try {
                mPxcCallback.onReceiveSimilarSoundingWords(content);
            } catch (Exception e) {
                L.e(TAG, e);
                mProcessException = e;
                return -2147483647;
            }
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
