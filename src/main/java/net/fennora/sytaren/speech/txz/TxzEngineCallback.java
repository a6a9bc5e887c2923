package net.fennora.sytaren.speech.txz;

import net.fennora.sytaren.speech.engine.IEngineASR;
import net.fennora.sytaren.speech.engine.IEngineMVW;
import net.fennora.sytaren.speech.engine.IEngineTTS;

/**
 * What the TXZ engine asks of the app: the app-side recogniser, wake-up and TTS built on the
 * engine, and the start and end of the engine.
 */
public interface TxzEngineCallback {

    IEngineASR getTxzASR();

    IEngineMVW getTxzMVW();

    IEngineTTS getTxzTTS();

    /**
     * The engine started.
     */
    void onTxzInit();

    /**
     * The engine is released.
     */
    void releaseTxz();
}
