package net.fennora.sytaren.speech;

import net.fennora.sytaren.speech.engine.IEngineASR;
import net.fennora.sytaren.speech.engine.IEngineMVW;
import net.fennora.sytaren.speech.engine.IEngineTTS;
import net.fennora.sytaren.speech.txz.TxzEngineCallback;

/**
 * What a speech engine asks of EngineManager: the app-side recogniser, wake-up and TTS built on
 * the engine, and the start and end of the engine.
 */
public interface EngineCallback extends TxzEngineCallback {

    /**
     * IFlytekEngine hands these out as its getASR, getMVW and getTTS.
     */
    IEngineASR getIFlytekASR();

    IEngineMVW getIFlytekMVW();

    IEngineTTS getIFlytekTTS();

    /**
     * The iFlytek engine started.
     */
    void onIFlytekInit();

    /**
     * IFlytekEngine.release calls this before it shuts down its own TTS and recognizer.
     */
    void releaseIFlytek();

    /**
     * The engine stopped on its own.
     */
    void onEngineEnd();
}
