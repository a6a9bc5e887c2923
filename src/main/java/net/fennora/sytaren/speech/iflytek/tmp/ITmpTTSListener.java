package net.fennora.sytaren.speech.iflytek.tmp;

/**
 * Messages of the iFlytek synthesiser; message 20000 means synthesized audio is ready to read.
 */
public interface ITmpTTSListener {

    void onProgress(int beginPos, int endPos);

    /**
     * When msg is 20000, read the audio with getAudioData.
     */
    void onTtsMsgProc(int msg, int cause, String text);
}
