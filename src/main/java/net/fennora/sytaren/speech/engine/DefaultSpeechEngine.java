/*
 * Supplies a speech engine that provides only text-to-speech. Apart from getTTS, every subsystem
 * accessor logs its name and returns a fresh anonymous object whose methods do nothing and return
 * 0, false, null or a fixed placeholder. The constructor captures the navigation bridge's inner
 * TTS engine once, if it implements IEngineTTS. On each call, getTTS chooses between that engine
 * and a locally owned DefaultTTS according to KeyConfig. Because the accessors keep no reference
 * to what they build, listeners, words and settings handed to those objects are dropped, and no
 * callback is fired back to the caller.
 */
package net.fennora.sytaren.speech.engine;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;

import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.speech.EngineCallback;
import net.fennora.sytaren.speech.asr.ASRInitListener;
import net.fennora.sytaren.speech.asr.ASRListener;
import net.fennora.sytaren.speech.iflytek.tmp.ITmpIMVWListener;
import net.fennora.sytaren.speech.iflytek.tmp.ITmpISRListener;
import net.fennora.sytaren.speech.iflytek.tmp.ITmpNativeHandle;
import net.fennora.sytaren.speech.iflytek.tmp.ITmpTTSListener;
import net.fennora.sytaren.speech.iflytek.tmp.ITmplibissmvw;
import net.fennora.sytaren.speech.iflytek.tmp.ITmplibissse;
import net.fennora.sytaren.speech.iflytek.tmp.ITmplibisssr;
import net.fennora.sytaren.speech.iflytek.tmp.ITmplibisstts;
import net.fennora.sytaren.speech.inter.IBaseController;
import net.fennora.sytaren.speech.mvw.MvwThresholdWord;
import net.fennora.sytaren.speech.txz.tmp.ITmpAdapterManager;
import net.fennora.sytaren.speech.txz.tmp.ITmpApplicationAdapter;
import net.fennora.sytaren.speech.txz.tmp.ITmpAsrManager;
import net.fennora.sytaren.speech.txz.tmp.ITmpCancelableTask;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataAppItemInfo;
import net.fennora.sytaren.speech.txz.tmp.ITmpDownloadListener;
import net.fennora.sytaren.speech.txz.tmp.ITmpDownloadStatus;
import net.fennora.sytaren.speech.txz.tmp.ITmpIAC;
import net.fennora.sytaren.speech.txz.tmp.ITmpIAppManager;
import net.fennora.sytaren.speech.txz.tmp.ITmpICall;
import net.fennora.sytaren.speech.txz.tmp.ITmpICallSearch;
import net.fennora.sytaren.speech.txz.tmp.ITmpILight;
import net.fennora.sytaren.speech.txz.tmp.ITmpILocation;
import net.fennora.sytaren.speech.txz.tmp.ITmpILog;
import net.fennora.sytaren.speech.txz.tmp.ITmpIMediaPlayer;
import net.fennora.sytaren.speech.txz.tmp.ITmpINLUInterceptor;
import net.fennora.sytaren.speech.txz.tmp.ITmpINav;
import net.fennora.sytaren.speech.txz.tmp.ITmpIPoiSearch;
import net.fennora.sytaren.speech.txz.tmp.ITmpISystemStatus;
import net.fennora.sytaren.speech.txz.tmp.ITmpIUE4AudioFocus;
import net.fennora.sytaren.speech.txz.tmp.ITmpIVoiceGUI;
import net.fennora.sytaren.speech.txz.tmp.ITmpIVolume;
import net.fennora.sytaren.speech.txz.tmp.ITmpIWechat;
import net.fennora.sytaren.speech.txz.tmp.ITmpIWindow;
import net.fennora.sytaren.speech.txz.tmp.ITmpInitListener;
import net.fennora.sytaren.speech.txz.tmp.ITmpInitManager;
import net.fennora.sytaren.speech.txz.tmp.ITmpModelListError;
import net.fennora.sytaren.speech.txz.tmp.ITmpSetModelError;
import net.fennora.sytaren.speech.txz.tmp.ITmpTTSModel;
import net.fennora.sytaren.speech.txz.tmp.ITmpTTSTheme;
import net.fennora.sytaren.speech.txz.tmp.ITmpTXZRecorder;
import net.fennora.sytaren.speech.txz.tmp.ITmpTtsListener;
import net.fennora.sytaren.speech.txz.tmp.ITmpTtsManager;
import net.fennora.sytaren.speech.txz.tmp.ITmpTxzPlayer;
import net.fennora.sytaren.speech.txz.tmp.ITmpUIBridgeManager;
import net.fennora.sytaren.speech.utils.DefaultTTS;
import net.fennora.sytaren.utils.L;

public class DefaultSpeechEngine implements SpeechEngine {

    /**
     * Set only in the constructor; it stays null when the bridge's object is not an IEngineTTS,
     * including when that object is null, since instanceof is false for null.
     */
    private IEngineTTS navTtsEngine = null;
    /**
     * Fallback returned by getTTS whenever the navigation engine is absent or disabled by config;
     * it is never null, so getTTS never returns null.
     */
    private final DefaultTTS defaultTts = new DefaultTTS();

    public DefaultSpeechEngine() {
        // The bridge is queried only here, so a navigation TTS engine that becomes available after
        // construction is never picked up by this instance. An object of another type is ignored
        // rather than causing a ClassCastException.
        if (NaviBridge.getImpl().getGaoDeInnerTTSEngine() instanceof IEngineTTS) {
            navTtsEngine = (IEngineTTS) NaviBridge.getImpl().getGaoDeInnerTTSEngine();
        }
        L.d("DefaultSpeechEngine", " tts = " + defaultTts + ",  gaoDeInnerTTSEngine = " + navTtsEngine);
    }

    @Override
    public void init(EngineCallback mInitCallback) {
        // The callback is not invoked, so a caller waiting on it for init completion gets no
        // signal from this engine.
        L.e("DefaultSpeechEngine", "init");
    }

    @Override
    public boolean supportTTSOnly() {
        // Tells callers this engine offers TTS alone; the ASR, wake-word and manager objects
        // returned below do no work.
        return true;
    }

    @Override
    public int engineType() {
        // Every method in this class except supportTTSOnly and getTTS logs its name at error level
        // when called, so each use of this engine shows up in the log.
        L.e("DefaultSpeechEngine", "engineType");
        return 0;
    }

    @Override
    public void onEngineEnd() {
        L.e("DefaultSpeechEngine", "onEngineEnd");
    }

    @Override
    public void release() {
        // Neither TTS field is shut down or cleared here, so getTTS keeps returning a usable
        // engine after release.
        L.e("DefaultSpeechEngine", "release");
    }

    @Override
    public IEngineMVW getMVW() {
        L.e("DefaultSpeechEngine", "getMVW");
        // A new object is built on every call, so two calls return distinct instances and nothing
        // passed to one is visible through another.
        return new IEngineMVW() {
            @Override
            public int release() {
                return 0;
            }

            @Override
            public void onEngineEnd() {

            }

            @Override
            public int removeMVWWords(List<String> list) {
                return 0;
            }

            // Page, global and car wake words are all ignored, and each int method returns 0
            // whatever the list holds, including null or an empty list.
            @Override
            public int setCurrentPageMVWWords(List<MvwThresholdWord> list) {
                return 0;
            }

            @Override
            public int setGlobalWord(List<MvwThresholdWord> list) {
                return 0;
            }

            @Override
            public void startMVW() {

            }

            @Override
            public void stopMVW() {

            }

            @Override
            public boolean getInitState() {
                // Reports the wake-word engine as never initialized, matching initMVW below, which
                // returns false.
                return false;
            }

            @Override
            public void startConfirmMVW() {

            }

            @Override
            public int setNickName(String s, String s1) {
                return 0;
            }

            @Override
            public void onConnectReady() {

            }

            @Override
            public void setApplicationPageMvw(IBaseController iBaseController) {

            }

            @Override
            public void setCarPageMvwWords(List<MvwThresholdWord> wakeupWords) {

            }

            @Override
            public void setCarPageMvwDomain(String[] domains) {

            }

            @Override
            public boolean initMVW(List<MvwThresholdWord> wakeupWords) {
                // False signals that the wake words were not loaded; the list is neither read nor
                // kept.
                return false;
            }

            @Override
            public void resetPageMvw() {

            }
        };
    }

    @Override
    public ITmpAdapterManager adapterManager() {
        L.e("DefaultSpeechEngine", "adapterManager");
        // Every setter accepts and discards its implementation, so registering call, navigation,
        // media or other handlers here has no effect and holds no reference to them.
        return new ITmpAdapterManager() {
            @Override
            public void updateConnectStatus(boolean b) {

            }

            @Override
            public void setCallImpl(ITmpICall iCall) {

            }

            @Override
            public void setLightImpl(ITmpILight iLight) {

            }

            @Override
            public void setNavImpl(ITmpINav iNav) {

            }

            @Override
            public void setWechatImpl(ITmpIWechat iWechat) {

            }

            @Override
            public void addMediaPlayer(ITmpIMediaPlayer iMediaPlayer) {

            }

            @Override
            public void setACManager(ITmpIAC itAC) {

            }

            @Override
            public void setAppManager(ITmpIAppManager appManager) {

            }

            @Override
            public void setPlayerBuilder(ITmpTxzPlayer.Builder playerBuilder) {

            }

            // The path is neither stored nor checked, so any value, including null, is accepted
            // silently.
            @Override
            public void setFileConfig(String algoPath) {

            }

            @Override
            public void setGUI(ITmpIVoiceGUI iVoiceGUI) {

            }

            @Override
            public void setLogManager(ITmpILog iLog) {

            }

            @Override
            public void syncAppInfoList(ArrayList<ITmpDataAppItemInfo> appList) {

            }

            @Override
            public void setSysStatus(ITmpISystemStatus systemStatus) {

            }

            @Override
            public void setWindowManager(ITmpIWindow iWindow) {

            }

            @Override
            public void setVolumeImpl(ITmpIVolume volume) {

            }

            @Override
            public void setPoiSearchImpl(ITmpIPoiSearch iPoiSearch) {

            }

            @Override
            public void setCallSearchImpl(ITmpICallSearch iCallSearch) {

            }

            @Override
            public void setLocationImpl(ITmpILocation location) {

            }

            @Override
            public void setAudioFocusAdapter(ITmpIUE4AudioFocus ue4AudioFocusAdapter) {

            }

            @Override
            public void setRecorder(ITmpTXZRecorder recorder) {

            }
        };
    }

    @Override
    public ITmplibissse libissse() {
        L.e("DefaultSpeechEngine", "libissse");
        // Each call returns 0 without touching its arguments, so output arrays such as maxChannel,
        // result, buffer1 and length keep whatever the caller put in them.
        return new ITmplibissse() {
            @Override
            public int create(ITmpNativeHandle ITmpNativeHandle, String param) {
                return 0;
            }

            @Override
            public int destroy(ITmpNativeHandle ITmpNativeHandle) {
                return 0;
            }

            @Override
            public int getPowerAndIndex(ITmpNativeHandle ITmpNativeHandle, int channel, int[] maxChannel, float[] result, int byteLength) {
                return 0;
            }

            @Override
            public int process(ITmpNativeHandle ITmpNativeHandle, byte[] buffer, int offset, byte[] buffer1, int[] length) {
                return 0;
            }

            @Override
            public int reset(ITmpNativeHandle ITmpNativeHandle) {
                return 0;
            }

            @Override
            public int setParam(ITmpNativeHandle ITmpNativeHandle, String key, String value) {
                return 0;
            }

            // audiodata is not written; a caller reading it after this call sees its own initial
            // contents.
            @Override
            public int getmicstate(ITmpNativeHandle ITmpNativeHandle, int[] audiodata) {
                return 0;
            }

            @Override
            public int setmicstate(ITmpNativeHandle ITmpNativeHandle) {
                return 0;
            }

            @Override
            public int setMachineCode(String code) {
                return 0;
            }

            @Override
            public int setLogCfgParam(int logLevel, String logCfgParam) {
                return 0;
            }

            @Override
            public int setTypeLevel(int level) {
                return 0;
            }
        };
    }

    @Override
    public ITmplibisssr libisssr() {
        L.e("DefaultSpeechEngine", "libisssr");
        // create and createEx keep no reference to the ISR listener, so no recognition result is
        // ever delivered to it.
        return new ITmplibisssr() {
            @Override
            public int create(String param, ITmpISRListener instance) {
                return 0;
            }

            @Override
            public int destroy() {
                return 0;
            }

            @Override
            public int createEx(int type, String params, ITmpISRListener instance) {
                return 0;
            }

            @Override
            public int resetSession() {
                return 0;
            }

            @Override
            public int setParam(String key, String value) {
                return 0;
            }

            // start, appendAudioData, endAudioData and stop all return 0 with no session ever
            // begun; audio passed in is discarded.
            @Override
            public int start(String params, int length, String extId) {
                return 0;
            }

            @Override
            public int setMvwKeyWords(int selectMvwTypes, String keywords) {
                return 0;
            }

            @Override
            public int setMachineCode(String code) {
                return 0;
            }

            @Override
            public int appendAudioData(byte[] audioData, int length) {
                return 0;
            }

            @Override
            public int endAudioData() {
                return 0;
            }

            @Override
            public int clearResult() {
                return 0;
            }

            @Override
            public int stop() {
                return 0;
            }

            @Override
            public int getActiveKey(String key) {
                return 0;
            }

            @Override
            public int setLogCfgParam(int logLevel, String param) {
                return 0;
            }

            @Override
            public int setSerialNumber(String number) {
                return 0;
            }

            @Override
            public int querySyncStatusResult(String key) {
                return 0;
            }

            @Override
            public int setTypeLevel(int level) {
                return 0;
            }

            @Override
            public String localNli(String question, String params) {
                // Returns null rather than an empty string, as mspSearch below also does, so
                // callers must null-check before parsing the result.
                return null;
            }

            @Override
            public int uploadData(String data, int idx) {
                return 0;
            }

            @Override
            public int uploadDict(String dict, int idx) {
                return 0;
            }

            @Override
            public String mspSearch(String svc, String param) {
                return null;
            }
        };
    }

    @Override
    public ITmplibissmvw libissmvw() {
        L.e("DefaultSpeechEngine", "libissmvw");
        // Handles passed in are never read or filled, and the listener given to create or createEx
        // is dropped, so no wake-up event is ever reported.
        return new ITmplibissmvw() {

            @Override
            public int create(ITmpNativeHandle handle, String params, ITmpIMVWListener client) {
                return 0;
            }

            @Override
            public int destroy(ITmpNativeHandle handle) {
                return 0;
            }

            @Override
            public int setParam(ITmpNativeHandle handle, String key, String param) {
                return 0;
            }

            @Override
            public boolean isCouldAppendAudioData() {
                // Returning false tells a caller that checks this first not to feed audio;
                // appendAudioData below also ignores its data.
                return false;
            }

            @Override
            public int appendAudioData(ITmpNativeHandle handle, byte[] audioData, int length) {
                return 0;
            }


            // Voiceprint start, stop and threshold calls all return 0 and change no state.
            @Override
            public int vprStart(ITmpNativeHandle key, int param, int param1, int param2) {
                return 0;
            }

            @Override
            public int vprStop(ITmpNativeHandle key, int param, int param1, int param2) {
                return 0;
            }

            @Override
            public int vprSetThreshold(ITmpNativeHandle key, int percls, double params) {
                return 0;
            }

            @Override
            public int addstartscene(ITmpNativeHandle key, int sceneType) {
                return 0;
            }

            @Override
            public int stopscene(ITmpNativeHandle key, int sceneType) {
                return 0;
            }

            @Override
            public int setMvwKeyWords(ITmpNativeHandle handle, int sceneType, String keywords) {
                return 0;
            }

            @Override
            public int setMvwDefaultKeyWords(ITmpNativeHandle handle, int sceneType) {
                return 0;
            }

            @Override
            public int setMvwLanguage(int language) {
                return 0;
            }

            @Override
            public String ResVersionQuery(ITmpNativeHandle handle) {
                // Returns null, not a version string; ResUpdate and ResRollBack below return 0
                // without touching any resource.
                return null;
            }

            @Override
            public int ResUpdate(ITmpNativeHandle handle) {
                return 0;
            }

            @Override
            public int ResRollBack(ITmpNativeHandle handle) {
                return 0;
            }

            @Override
            public int GetCacheAudioData(ITmpNativeHandle handle, int model, long type, int start_age, byte[] audioData,
                                         int[] reset_flag) {
                // audioData and reset_flag are left exactly as passed in.
                return 0;
            }

            @Override
            public int start(ITmpNativeHandle handle, int sceneType) {
                return 0;
            }

            @Override
            public int stop(ITmpNativeHandle handle) {
                return 0;
            }

            @Override
            public int setMachineCode(String code) {
                return 0;
            }

            @Override
            public int createEx(ITmpNativeHandle handle, String params, ITmpIMVWListener client) {
                return 0;
            }

            @Override
            public int setLogCfgParam(int logLevel, String param) {
                return 0;
            }

            @Override
            public int setThreshold(ITmpNativeHandle handle, int keyword, int threshold, int type) {
                return 0;
            }

            @Override
            public int setTypeLevel(int level) {
                return 0;
            }
        };
    }

    @Override
    public ITmplibisstts libisstts() {
        L.e("DefaultSpeechEngine", "libisstts");
        // Most methods here return void and do nothing, and the TTS listener passed to create is
        // not kept, so no synthesis callbacks occur. getAudioData leaves data and extraData
        // untouched. In this class only getTTS returns a working TTS engine.
        return new ITmplibisstts() {
            @Override
            public void create(ITmpNativeHandle handle, ITmpTTSListener main) {

            }

            @Override
            public void setParam(ITmpNativeHandle handle, int soft, int soft1) {

            }

            @Override
            public void start(ITmpNativeHandle handle, String content) {

            }

            @Override
            public void getAudioData(ITmpNativeHandle handle, byte[] data, int param, int[] extraData) {

            }

            @Override
            public void stop(ITmpNativeHandle handle) {

            }

            @Override
            public void start(ITmpNativeHandle handle, byte[] content) {

            }

            @Override
            public void destroy(ITmpNativeHandle handle) {

            }

            @Override
            public void setParamEx(ITmpNativeHandle handle, int param, String value) {

            }

            @Override
            public int initRes(String initParams, int length) {
                return 0;
            }

            @Override
            public int unInitRes() {
                return 0;
            }

            @Override
            public int setMachineCode(String code) {
                return 0;
            }

            @Override
            public int setLogCfgParam(int logLevel, String param) {
                return 0;
            }

            @Override
            public int setTypeLevel(int level) {
                return 0;
            }
        };
    }

    @Override
    public ITmpInitManager initManager() {
        L.e("DefaultSpeechEngine", "initManager");
        // setInitListener drops its listener and doInitialize ignores its data, so an init
        // sequence driven through this manager never reports completion or failure.
        return new ITmpInitManager() {
            @Override
            public void doInitialize(byte[] data) {

            }

            @Override
            public void setInitListener(ITmpInitListener listener) {

            }

            @Override
            public void doFinalize() {

            }
        };
    }

    @Override
    public ITmpApplicationAdapter applicationAdapter() {
        L.e("DefaultSpeechEngine", "applicationAdapter");
        // Lifecycle events given to this adapter are discarded; unlike ApplicationAdapterReflect,
        // it does not forward them anywhere.
        return new ITmpApplicationAdapter() {
            @Override
            public void onCreate() {

            }

            @Override
            public void attachBaseContext(Context context) {

            }

            @Override
            public void onConfigurationChanged(Configuration configuration) {

            }

            @Override
            public void onTerminate() {

            }

            @Override
            public void onTrimMemory(int level) {

            }

            @Override
            public void onLowMemory() {

            }
        };
    }

    @Override
    public ITmpAsrManager asrManager() {
        L.e("DefaultSpeechEngine", "asrManager");
        // Registered commands, contacts, app names, keywords and enable flags are all discarded,
        // so reading state back through the getters below reflects none of them.
        return new ITmpAsrManager() {
            @Override
            public void regCustomGlobalCommands(String... commands) {

            }

            @Override
            public void regContactMobile(String... mobile) {

            }

            @Override
            public void regContactWechat(String... wechat) {

            }

            @Override
            public void regAppNames(String... apps) {

            }

            @Override
            public void regAudioChannel(String name, String... name2) {

            }

            @Override
            public void enableOneshot(boolean enable) {

            }

            @Override
            public void enableWakeup(boolean enable) {

            }

            @Override
            public void enableWakeupAsr(boolean enable) {

            }

            @Override
            public void enableWakeupGlobal(boolean enable) {

            }

            @Override
            public void enableWakeupMain(boolean enable) {

            }

            @Override
            public void regListName(String task, String... items) {

            }

            @Override
            public void openDialogFlow() {

            }

            @Override
            public void closeDialogFlow() {

            }

            @Override
            public void stopDialogFlow(boolean stopTts) {

            }

            @Override
            public void nextDialogFlow(boolean stopTts) {

            }

            @Override
            public void setNicknameListener(ITmpNicknameListener listener) {

            }

            @Override
            public void updateAsrDomainKeywords(String engine, String domain, String... keywords) {

            }

            @Override
            public void updateCurrentDomain(String... domain) {

            }

            @Override
            public void updateDomainKeywords(String engine, String domain, String... keywords) {

            }

            @Override
            public void updateNickname(String nickname) {

            }

            @Override
            public void updateWakeupKeywords(String... words) {

            }

            @Override
            public void setNLUInterceptor(ITmpINLUInterceptor interceptor) {

            }

            @Override
            public void regListRange(String s, int i) {

            }

            @Override
            public ITmpNicknameListener getNicknameListener() {
                // Returns null even after setNicknameListener, since that setter keeps nothing.
                return null;
            }

            @Override
            public Boolean getEnableWakeup() {
                // Returns null rather than Boolean.FALSE; assigning the result to a primitive
                // boolean throws NullPointerException on unboxing.
                return null;
            }
        };
    }

    @Override
    public ITmpTtsManager ttsManager() {
        L.e("DefaultSpeechEngine", "ttsManager");
        // Unlike the other managers, several methods here return non-null placeholders, so a
        // caller that dereferences their results does not hit null.
        return new ITmpTtsManager() {
            @Override
            public void getTTSModelList(Function2<ITmpModelListError, List<ITmpTTSModel>, Void> function2) {

            }

            @Override
            public ITmpCancelableTask doSpeak(String text, boolean isFloating, ITmpTtsListener listener) {
                // A fresh task is returned even though nothing is spoken and the listener is never
                // called; passing it to cancel below does nothing.
                return new ITmpCancelableTask();
            }

            @Override
            public void setTTSModel(ITmpTTSTheme model) {

            }

            @Override
            public ITmpSetModelError setTTSModel(ITmpTTSModel model) {
                // Reports OK without storing the model, so getCurTTSModel still returns the
                // placeholder afterward.
                return ITmpSetModelError.OK;
            }

            @Override
            public ITmpTTSModel getCurTTSModel() {
                // Placeholder built anew on each call, with empty strings, a false flag, IDLE
                // status and both long fields 0, so two calls never return the same object.
                return new ITmpTTSModel("", "", false, ITmpDownloadStatus.IDLE, 0L, 0L, "");
            }

            @Override
            public boolean download(ITmpTTSModel model, ITmpDownloadListener listener) {
                // download, cancelDownload and deleteDownload all return false, and the download
                // listener is never called.
                return false;
            }

            @Override
            public boolean cancelDownload(ITmpTTSModel model) {
                return false;
            }

            @Override
            public boolean deleteDownload(ITmpTTSModel model) {
                return false;
            }

            @Override
            public void cancel(ITmpCancelableTask task) {

            }
        };
    }

    @Override
    public ITmpUIBridgeManager uIBridgeManager() {
        L.e("DefaultSpeechEngine", "uIBridgeManager");
        // Selection indices are ignored and not range-checked, so negative or out-of-range values
        // are accepted silently.
        return new ITmpUIBridgeManager() {
            @Override
            public void selectItem(int i) {

            }

            @Override
            public void selectPage(int i) {

            }
        };
    }

    @Override
    public IEngineASR getASR() {
        L.e("DefaultSpeechEngine", "getASR");
        // initASR never calls its ASRInitListener and setASRListenerAndStartASR keeps no listener,
        // so no recognition starts and no results arrive.
        return new IEngineASR() {

            @Override
            public void initASR(Context context, ASRInitListener listener) {

            }

            @Override
            public void setASRListenerAndStartASR(boolean showVolume, ASRListener listener) {

            }

            @Override
            public void removeASRListener() {

            }

            // The buffer is neither read nor retained, so the caller keeps full ownership of it.
            @Override
            public void setMVWBuffer(byte[] buffer, int delaySize, int delayMvwSize) {

            }

            @Override
            public void endASR() {

            }

            @Override
            public void release() {

            }

            @Override
            public boolean isASR() {
                // isASR and canStartContinuousMode both report false, so a caller checking them
                // sees recognition as inactive and continuous mode as unavailable.
                return false;
            }

            @Override
            public boolean canStartContinuousMode() {
                return false;
            }

            @Override
            public String mspSearch(String param) {
                // Returns null, like mspSearch on the libisssr object, so callers must null-check
                // the result.
                return null;
            }

            @Override
            public void onEngineEnd() {

            }

            @Override
            public void clearSceneSession() {

            }

        };
    }

    @Override
    public IEngineTTS getTTS() {
        // The config flag is read on every call, so changing supportBroadcastTTSByNav takes effect
        // at the next getTTS call. The null check comes first, so a missing navigation engine
        // never reaches the config lookup. Example: navTtsEngine set and flag true returns
        // navTtsEngine; navTtsEngine set and flag false, or navTtsEngine null, returns defaultTts.
        if (navTtsEngine != null && KeyConfig.get().supportBroadcastTTSByNav()) {
            return navTtsEngine;
        }
        // The same DefaultTTS instance is returned for the engine's whole lifetime, so all callers
        // share its state.
        return defaultTts;
    }
}
