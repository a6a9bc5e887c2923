package net.fennora.sytaren.speech.iflytek.tmp;

/**
 * Messages of the iFlytek wake-up (MVW) engine.
 */
public interface ITmpIMVWListener {

    /**
     * A wake word was heard in a scene, with its id and score.
     */
    void onMVWWakeup(int scene, int id, int score, String result);

    /**
     * Every other engine message arrives here by id, with its parameter and text.
     */
    void onMVWMsgProc_(long msgId, long param, String content);
}
