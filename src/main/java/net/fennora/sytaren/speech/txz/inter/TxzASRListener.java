package net.fennora.sytaren.speech.txz.inter;

import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.txz.TxzShowingObject;

/**
 * What the TXZ engine's dialog reports to the app's recognition session.
 */
public interface TxzASRListener {

    void asrBegin();

    void asrVolume(int volume);

    void asrRecognize(String text);

    void asrEnd();

    void asrError(int errorCode, String message);

    /**
     * The engine closed its dialog.
     */
    void asrExit();

    /**
     * 0 speaking, 1 listening, 2 recognising.
     */
    void callBackVoiceState(int state);

    /**
     * A recognised command; true when the app handled it.
     */
    boolean process(boolean isInDialog, TxzShowingObject object, IProcessInterceptor interceptor);

    /**
     * Something the engine shows (answer, list, text).
     */
    void show(TxzShowingObject object);
}
