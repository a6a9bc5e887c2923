package net.fennora.sytaren.speech.txz;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function2;

import net.fennora.sytaren.speech.EngineCallback;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.engine.IEngineASR;
import net.fennora.sytaren.speech.engine.IEngineMVW;
import net.fennora.sytaren.speech.engine.IEngineTTS;
import net.fennora.sytaren.speech.engine.ITmpNicknameListener;
import net.fennora.sytaren.speech.engine.SpeechEngine;
import net.fennora.sytaren.speech.iflytek.tmp.ITmplibissmvw;
import net.fennora.sytaren.speech.iflytek.tmp.ITmplibissse;
import net.fennora.sytaren.speech.iflytek.tmp.ITmplibisssr;
import net.fennora.sytaren.speech.iflytek.tmp.ITmplibisstts;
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
import net.fennora.sytaren.utils.L;

/**
 * The TXZ engine (loaded by name by EngineManager), on the platform's speech services in place of
 * the TXZ SDK: speech through android.speech.tts, the dialog flow through
 * android.speech.SpeechRecognizer. Each recognised sentence goes to the app's NLU interceptor as
 * the engine's JSON ({"text", "domain", "answer", "object"}), in the current domain the app set;
 * when the app does not take it, it is shown through the GUI adapter. The app's adapters (phone,
 * navigation, players, recorder...) are kept for the skills. The iFlytek libraries are not part of
 * this engine.
 */
public class TxzEngine implements SpeechEngine {

    private static final String TAG = "TxzEngine";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EngineCallback callback;

    private volatile TextToSpeech tts;
    private volatile boolean ttsReady;
    private volatile boolean ttsInitDone;
    private volatile ITmpInitListener initListener;
    private volatile boolean initialized;
    private volatile boolean pendingInitialize;
    private SpeechRecognizer recognizer;
    private volatile boolean inDialog;
    private volatile int dialogSession;

    public TxzEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void init(EngineCallback callback) {
        this.callback = callback;
        mainHandler.post(() -> tts = new TextToSpeech(context, status -> {
            ttsReady = status == TextToSpeech.SUCCESS;
            ttsInitDone = true;
            L.d(TAG, "tts ready " + ttsReady);
            if (pendingInitialize) {
                finishInitialize();
            }
        }));
        callback.onTxzInit();
    }

    @Override
    public int engineType() {
        return EngineManager.ENGINE_TYPE_TXZ;
    }

    @Override
    public boolean supportTTSOnly() {
        return false;
    }

    @Override
    public IEngineMVW getMVW() {
        return callback != null ? callback.getTxzMVW() : null;
    }

    @Override
    public IEngineASR getASR() {
        return callback != null ? callback.getTxzASR() : null;
    }

    @Override
    public IEngineTTS getTTS() {
        return callback != null ? callback.getTxzTTS() : null;
    }

    @Override
    public void onEngineEnd() {
        if (callback != null) {
            callback.onEngineEnd();
        }
    }

    @Override
    public void release() {
        if (callback != null) {
            callback.releaseTxz();
        }
        initialized = false;
        TextToSpeech t = tts;
        tts = null;
        ttsReady = false;
        ttsInitDone = false;
        mainHandler.post(() -> {
            if (t != null) {
                t.shutdown();
            }
            if (recognizer != null) {
                recognizer.destroy();
                recognizer = null;
            }
        });
    }

    // ------------------------------------------------------------------ init

    private void finishInitialize() {
        pendingInitialize = false;
        ITmpInitListener l = initListener;
        boolean again = initialized;
        initialized = true;
        if (l != null) {
            if (!ttsReady) {
                l.onInitFailed(-1, "no text-to-speech service");
                initialized = false;
            } else if (again) {
                l.onReInitSuccess();
            } else {
                l.onInitSuccess();
            }
        }
    }

    private final ITmpInitManager initManager = new ITmpInitManager() {
        @Override
        public void setInitListener(ITmpInitListener listener) {
            initListener = listener;
        }

        @Override
        public void doInitialize(byte[] config) {
            pendingInitialize = true;
            if (ttsInitDone) {
                mainHandler.post(() -> {
                    if (pendingInitialize) {
                        finishInitialize();
                    }
                });
            }
        }

        @Override
        public void doFinalize() {
            initialized = false;
        }
    };

    @Override
    public ITmpInitManager initManager() {
        return initManager;
    }

    // ------------------------------------------------------------------ adapters

    private volatile ITmpIVoiceGUI gui;
    private volatile ITmpINLUInterceptor nluInterceptor;
    private volatile ITmpIUE4AudioFocus audioFocus;
    private volatile ITmpILog log;
    private final Map<String, Object> adapters = new ConcurrentHashMap<>();
    private final List<ITmpIMediaPlayer> mediaPlayers = new CopyOnWriteArrayList<>();
    private volatile List<ITmpDataAppItemInfo> appList = new ArrayList<>();

    private final ITmpAdapterManager adapterManager = new ITmpAdapterManager() {
        private void keep(String name, Object adapter) {
            if (adapter == null) {
                adapters.remove(name);
            } else {
                adapters.put(name, adapter);
            }
        }

        @Override
        public void updateConnectStatus(boolean connected) {
            keep("connected", connected);
        }

        @Override
        public void setCallImpl(ITmpICall call) {
            keep("call", call);
        }

        @Override
        public void setCallSearchImpl(ITmpICallSearch callSearch) {
            keep("callSearch", callSearch);
        }

        @Override
        public void setNavImpl(ITmpINav nav) {
            keep("nav", nav);
        }

        @Override
        public void setPoiSearchImpl(ITmpIPoiSearch poiSearch) {
            keep("poiSearch", poiSearch);
        }

        @Override
        public void setLocationImpl(ITmpILocation location) {
            keep("location", location);
        }

        @Override
        public void addMediaPlayer(ITmpIMediaPlayer player) {
            if (player != null && !mediaPlayers.contains(player)) {
                mediaPlayers.add(player);
            }
        }

        @Override
        public void setAppManager(ITmpIAppManager appManager) {
            keep("app", appManager);
        }

        @Override
        public void syncAppInfoList(ArrayList<ITmpDataAppItemInfo> list) {
            appList = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }

        @Override
        public void setLightImpl(ITmpILight light) {
            keep("light", light);
        }

        @Override
        public void setACManager(ITmpIAC ac) {
            keep("ac", ac);
        }

        @Override
        public void setWechatImpl(ITmpIWechat wechat) {
            keep("wechat", wechat);
        }

        @Override
        public void setVolumeImpl(ITmpIVolume volume) {
            keep("volume", volume);
        }

        @Override
        public void setWindowManager(ITmpIWindow window) {
            keep("window", window);
        }

        @Override
        public void setPlayerBuilder(ITmpTxzPlayer.Builder builder) {
            keep("player", builder);
        }

        @Override
        public void setRecorder(ITmpTXZRecorder recorder) {
            keep("recorder", recorder);
        }

        @Override
        public void setAudioFocusAdapter(ITmpIUE4AudioFocus focus) {
            audioFocus = focus;
        }

        @Override
        public void setGUI(ITmpIVoiceGUI voiceGUI) {
            gui = voiceGUI;
        }

        @Override
        public void setSysStatus(ITmpISystemStatus status) {
            keep("status", status);
        }

        @Override
        public void setLogManager(ITmpILog logManager) {
            log = logManager;
        }

        @Override
        public void setFileConfig(String path) {
            keep("fileConfig", path);
        }
    };

    @Override
    public ITmpAdapterManager adapterManager() {
        return adapterManager;
    }

    private void log(String message) {
        ITmpILog l = log;
        if (l != null) {
            l.log(android.util.Log.DEBUG, TAG, message);
        }
    }

    // ------------------------------------------------------------------ dialog flow

    private final List<String> currentDomain = new CopyOnWriteArrayList<>();
    private volatile boolean enableWakeup = true;
    private volatile ITmpNicknameListener nicknameListener;

    private final RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
            ITmpIUE4AudioFocus f = audioFocus;
            if (f != null) {
                f.onBeginASR();
            }
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            ITmpIUE4AudioFocus f = audioFocus;
            if (f != null) {
                f.onEndASR();
            }
        }

        @Override
        public void onError(int error) {
            JSONObject json = new JSONObject();
            try {
                json.put("exit", error != SpeechRecognizer.ERROR_NO_MATCH && error != SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
            } catch (JSONException ignored) {
                // not reached
            }
            deliver(null, TxzShowingObject.TASK_ERROR, json);
        }

        @Override
        public void onResults(Bundle results) {
            ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            String text = texts == null || texts.isEmpty() ? "" : texts.get(0);
            String domain = currentDomain.isEmpty() ? TxzShowingObject.TASK_CHAT : currentDomain.get(0);
            deliver(text, domain, new JSONObject());
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };

    /**
     * Hands the understood sentence to the app; what it does not take is shown.
     */
    private void deliver(String text, String domain, JSONObject object) {
        JSONObject json = new JSONObject();
        try {
            json.put("text", text == null ? "" : text);
            json.put("domain", domain);
            json.put("object", object);
        } catch (JSONException e) {
            return;
        }
        log("nlu " + json);
        ITmpINLUInterceptor interceptor = nluInterceptor;
        boolean taken = interceptor != null && interceptor.process(inDialog, json,
                (content, openDialog, after) -> {
                    int session = dialogSession;
                    speakThen(content, () -> {
                        if (after != null) {
                            after.run();
                        }
                        if (openDialog) {
                            if (session == dialogSession) {
                                listen();
                            }
                        } else {
                            inDialog = false;
                        }
                    });
                });
        if (!taken) {
            ITmpIVoiceGUI g = gui;
            if (g != null) {
                g.show(json);
            }
        }
    }

    private void speakThen(String text, Runnable after) {
        if (text == null || text.isEmpty()) {
            mainHandler.post(after);
            return;
        }
        ttsManager.doSpeak(text, false, new ITmpTtsListener() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onEnd() {
                mainHandler.post(after);
            }
        });
    }

    private void listen() {
        mainHandler.post(() -> {
            if (!SpeechRecognizer.isRecognitionAvailable(context)) {
                deliver(null, TxzShowingObject.TASK_ERROR, new JSONObject());
                return;
            }
            if (recognizer == null) {
                recognizer = SpeechRecognizer.createSpeechRecognizer(context);
                recognizer.setRecognitionListener(recognitionListener);
            }
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
            recognizer.startListening(intent);
        });
    }

    private void stopListening() {
        mainHandler.post(() -> {
            if (recognizer != null) {
                recognizer.cancel();
            }
        });
    }

    private final ITmpAsrManager asrManager = new ITmpAsrManager() {
        private final Map<String, List<String>> words = new ConcurrentHashMap<>();

        private void reg(String key, String... values) {
            words.put(key, values == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(values)));
        }

        @Override
        public void regCustomGlobalCommands(String... commands) {
            reg("global", commands);
        }

        @Override
        public void regContactMobile(String... mobiles) {
            reg("mobile", mobiles);
        }

        @Override
        public void regContactWechat(String... names) {
            reg("wechat", names);
        }

        @Override
        public void regAppNames(String... apps) {
            reg("apps", apps);
        }

        @Override
        public void regAudioChannel(String name, String... aliases) {
            reg("channel:" + name, aliases);
        }

        @Override
        public void regListName(String task, String... items) {
            reg("list:" + task, items);
        }

        @Override
        public void regListRange(String task, int count) {
            reg("range:" + task, String.valueOf(count));
        }

        @Override
        public void enableOneshot(boolean enable) {
            reg("oneshot", String.valueOf(enable));
        }

        @Override
        public void enableWakeup(boolean enable) {
            enableWakeup = enable;
        }

        @Override
        public Boolean getEnableWakeup() {
            return enableWakeup;
        }

        @Override
        public void enableWakeupAsr(boolean enable) {
            reg("wakeupAsr", String.valueOf(enable));
        }

        @Override
        public void enableWakeupGlobal(boolean enable) {
            reg("wakeupGlobal", String.valueOf(enable));
        }

        @Override
        public void enableWakeupMain(boolean enable) {
            reg("wakeupMain", String.valueOf(enable));
        }

        @Override
        public void updateWakeupKeywords(String... keywords) {
            reg("wakeup", keywords);
        }

        @Override
        public void updateNickname(String nickname) {
            reg("nickname", nickname);
        }

        @Override
        public void setNicknameListener(ITmpNicknameListener listener) {
            nicknameListener = listener;
        }

        @Override
        public ITmpNicknameListener getNicknameListener() {
            return nicknameListener;
        }

        @Override
        public void updateCurrentDomain(String... domains) {
            currentDomain.clear();
            if (domains != null) {
                currentDomain.addAll(Arrays.asList(domains));
            }
        }

        @Override
        public void updateDomainKeywords(String engine, String domain, String... keywords) {
            reg("domain:" + engine + ":" + domain, keywords);
        }

        @Override
        public void updateAsrDomainKeywords(String engine, String domain, String... keywords) {
            reg("asrDomain:" + engine + ":" + domain, keywords);
        }

        @Override
        public void openDialogFlow() {
            inDialog = true;
            JSONObject json = new JSONObject();
            try {
                json.put("domain", TxzShowingObject.TASK_START);
            } catch (JSONException ignored) {
                // not reached
            }
            ITmpIVoiceGUI g = gui;
            if (g != null) {
                g.show(json);
            }
            listen();
        }

        @Override
        public void closeDialogFlow() {
            inDialog = false;
            dialogSession++;
            stopListening();
            ITmpIVoiceGUI g = gui;
            if (g != null) {
                g.close();
            }
        }

        @Override
        public void stopDialogFlow(boolean stopTts) {
            if (stopTts) {
                TextToSpeech t = tts;
                if (t != null) {
                    t.stop();
                }
            }
            closeDialogFlow();
        }

        @Override
        public void nextDialogFlow(boolean stopTts) {
            if (stopTts) {
                TextToSpeech t = tts;
                if (t != null) {
                    t.stop();
                }
            }
            listen();
        }

        @Override
        public void setNLUInterceptor(ITmpINLUInterceptor interceptor) {
            nluInterceptor = interceptor;
        }
    };

    @Override
    public ITmpAsrManager asrManager() {
        return asrManager;
    }

    // ------------------------------------------------------------------ speech

    private final Map<String, ITmpTtsListener> utterances = new ConcurrentHashMap<>();
    private final Map<Long, String> taskUtterances = new ConcurrentHashMap<>();

    private final UtteranceProgressListener utteranceListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String id) {
            ITmpTtsListener l = utterances.get(id);
            ITmpIUE4AudioFocus f = audioFocus;
            if (f != null) {
                f.onBeginTTS();
            }
            if (l != null) {
                l.onBegin();
            }
        }

        @Override
        public void onDone(String id) {
            ITmpTtsListener l = utterances.remove(id);
            end();
            if (l != null) {
                l.onProgress(1f);
                l.onComplete();
                l.onEnd();
            }
        }

        @Override
        public void onError(String id) {
            ITmpTtsListener l = utterances.remove(id);
            end();
            if (l != null) {
                l.onError();
                l.onEnd();
            }
        }

        @Override
        public void onStop(String id, boolean interrupted) {
            ITmpTtsListener l = utterances.remove(id);
            end();
            if (l != null) {
                l.onCancel();
                l.onEnd();
            }
        }

        private void end() {
            ITmpIUE4AudioFocus f = audioFocus;
            if (f != null) {
                f.onEndTTS();
            }
        }
    };

    private final ITmpTtsManager ttsManager = new ITmpTtsManager() {
        @Override
        public ITmpCancelableTask doSpeak(String text, boolean isFloating, ITmpTtsListener listener) {
            ITmpCancelableTask task = new ITmpCancelableTask();
            TextToSpeech t = tts;
            if (t == null || !ttsReady) {
                if (listener != null) {
                    listener.onError();
                    listener.onEnd();
                }
                return task;
            }
            String id = "txz-" + task.getToken();
            if (listener != null) {
                utterances.put(id, listener);
            }
            taskUtterances.put(task.getToken(), id);
            t.setOnUtteranceProgressListener(utteranceListener);
            t.speak(text, TextToSpeech.QUEUE_ADD, new Bundle(), id);
            return task;
        }

        @Override
        public void cancel(ITmpCancelableTask task) {
            String id = task == null ? null : taskUtterances.remove(task.getToken());
            TextToSpeech t = tts;
            if (id != null && t != null && utterances.containsKey(id)) {
                t.stop();
            }
        }

        @Override
        public void getTTSModelList(Function2<ITmpModelListError, List<ITmpTTSModel>, Void> cb) {
            List<ITmpTTSModel> list = new ArrayList<>();
            TextToSpeech t = tts;
            if (t != null && ttsReady && t.getVoices() != null) {
                for (Voice voice : t.getVoices()) {
                    list.add(toModel(voice));
                }
            }
            cb.invoke(ITmpModelListError.OK, list);
        }

        @Override
        public ITmpTTSModel getCurTTSModel() {
            TextToSpeech t = tts;
            Voice voice = t != null && ttsReady ? t.getVoice() : null;
            return voice != null ? toModel(voice) : new ITmpTTSModel("", "", false, ITmpDownloadStatus.IDLE, 0L, 0L, "");
        }

        @Override
        public ITmpSetModelError setTTSModel(ITmpTTSModel model) {
            TextToSpeech t = tts;
            if (t == null || model == null || t.getVoices() == null) {
                return ITmpSetModelError.NOT_FOUND;
            }
            for (Voice voice : t.getVoices()) {
                if (voice.getName().equals(model.getId())) {
                    if (voice.isNetworkConnectionRequired() && !model.getLocal()) {
                        return ITmpSetModelError.NOT_DOWNLOADED;
                    }
                    t.setVoice(voice);
                    return ITmpSetModelError.OK;
                }
            }
            return ITmpSetModelError.NOT_FOUND;
        }

        @Override
        public void setTTSModel(ITmpTTSTheme theme) {
            TextToSpeech t = tts;
            if (t != null && theme != null) {
                t.setSpeechRate(theme.getSpeed());
                t.setPitch(theme.getPitch());
            }
        }

        /**
         * Voices of the platform's speech service are installed by that service, not by the app.
         */
        @Override
        public boolean download(ITmpTTSModel model, ITmpDownloadListener listener) {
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
    };

    private static ITmpTTSModel toModel(Voice voice) {
        boolean local = !voice.isNetworkConnectionRequired();
        return new ITmpTTSModel(voice.getName(), voice.getLocale().getDisplayName(), local,
                local ? ITmpDownloadStatus.DOWNLOADED : ITmpDownloadStatus.IDLE, 0L, 0L, "");
    }

    @Override
    public ITmpTtsManager ttsManager() {
        return ttsManager;
    }

    // ------------------------------------------------------------------ application and UI

    private final ITmpApplicationAdapter applicationAdapter = new ITmpApplicationAdapter() {
        @Override
        public void attachBaseContext(Context base) {
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onConfigurationChanged(Configuration configuration) {
        }

        @Override
        public void onTrimMemory(int level) {
        }

        @Override
        public void onLowMemory() {
        }

        @Override
        public void onTerminate() {
            release();
        }
    };

    @Override
    public ITmpApplicationAdapter applicationAdapter() {
        return applicationAdapter;
    }

    /**
     * A choice made on the screen of a list read out: handed to the app as the engine's selection.
     */
    private final ITmpUIBridgeManager uiBridgeManager = new ITmpUIBridgeManager() {
        @Override
        public void selectItem(int index) {
            select("index", index);
        }

        @Override
        public void selectPage(int page) {
            select("page", page);
        }

        private void select(String key, int value) {
            JSONObject object = new JSONObject();
            try {
                object.put(key, value);
            } catch (JSONException ignored) {
                // not reached
            }
            String domain = currentDomain.isEmpty() ? TxzShowingObject.TASK_CHAT : currentDomain.get(0);
            deliver("", domain, object);
        }
    };

    @Override
    public ITmpUIBridgeManager uIBridgeManager() {
        return uiBridgeManager;
    }

    // ------------------------------------------------------------------ iFlytek parts: none

    @Override
    public ITmplibissmvw libissmvw() {
        return null;
    }

    @Override
    public ITmplibisssr libisssr() {
        return null;
    }

    @Override
    public ITmplibissse libissse() {
        return null;
    }

    @Override
    public ITmplibisstts libisstts() {
        return null;
    }
}
