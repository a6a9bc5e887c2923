package net.fennora.sytaren.speech.engine;

import net.fennora.sytaren.speech.EngineCallback;
import net.fennora.sytaren.speech.iflytek.tmp.ITmplibissmvw;
import net.fennora.sytaren.speech.iflytek.tmp.ITmplibissse;
import net.fennora.sytaren.speech.iflytek.tmp.ITmplibisssr;
import net.fennora.sytaren.speech.iflytek.tmp.ITmplibisstts;
import net.fennora.sytaren.speech.txz.tmp.ITmpAdapterManager;
import net.fennora.sytaren.speech.txz.tmp.ITmpApplicationAdapter;
import net.fennora.sytaren.speech.txz.tmp.ITmpAsrManager;
import net.fennora.sytaren.speech.txz.tmp.ITmpInitManager;
import net.fennora.sytaren.speech.txz.tmp.ITmpTtsManager;
import net.fennora.sytaren.speech.txz.tmp.ITmpUIBridgeManager;

/**
 * A speech engine loaded by EngineManager: TXZ (net.fennora.sytaren.speech.txz.TxzEngine), iFlytek
 * (net.fennora.sytaren.speech.iflytek.IFlytekEngine) or the TTS-only default. The engine classes
 * have a constructor taking a Context. The TXZ parts (managers) and the iFlytek parts (libiss*)
 * are served by the engine that has them.
 */
public interface SpeechEngine {

    /**
     * IFlytekEngine hands out its MVW, ASR and TTS through this callback, so it returns null for
     * them before init.
     */
    void init(EngineCallback callback);

    /**
     * EngineManager.ENGINE_TYPE_*, 0 for the default engine.
     */
    int engineType();

    /**
     * Whether only getTTS works.
     */
    boolean supportTTSOnly();

    IEngineMVW getMVW();

    IEngineASR getASR();

    IEngineTTS getTTS();

    /**
     * An engine without TXZ parts returns null from these six managers.
     */
    ITmpAdapterManager adapterManager();

    ITmpAsrManager asrManager();

    ITmpTtsManager ttsManager();

    ITmpInitManager initManager();

    ITmpApplicationAdapter applicationAdapter();

    ITmpUIBridgeManager uIBridgeManager();

    ITmplibissmvw libissmvw();

    ITmplibisssr libisssr();

    ITmplibissse libissse();

    ITmplibisstts libisstts();

    void onEngineEnd();

    void release();
}
