package net.fennora.sytaren.speech.iflytek.tmp;

/**
 * Messages of the iFlytek recogniser (SR): volume, speech begin/end, results and errors.
 */
public interface ITmpISRListener {

    /**
     * Every recogniser message arrives here by id, with a parameter and text.
     */
    void onSRMsgProc_(long msg, long param, String content);
}
