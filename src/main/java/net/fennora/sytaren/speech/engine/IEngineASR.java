package net.fennora.sytaren.speech.engine;

import android.content.Context;

import net.fennora.sytaren.speech.asr.ASRInitListener;
import net.fennora.sytaren.speech.asr.ASRListener;

/**
 * Speech recognition of an engine.
 */
public interface IEngineASR {

    /**
     * The outcome goes to the listener as asrInitSuccess or asrInitFail.
     */
    void initASR(Context context, ASRInitListener listener);

    /**
     * Starts listening and reports to the listener.
     */
    void setASRListenerAndStartASR(boolean showVolume, ASRListener listener);

    void removeASRListener();

    /**
     * Audio recorded around the wake word, recognised first.
     */
    void setMVWBuffer(byte[] buffer, int offset, int length);

    void endASR();

    boolean isASR();

    boolean canStartContinuousMode();

    /**
     * Searches the engine's online services; null when it has none.
     */
    String mspSearch(String param);

    void clearSceneSession();

    void onEngineEnd();

    void release();
}
