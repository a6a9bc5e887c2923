/*
 * Chooses, starts and tears down the speech engine, and routes speech UI layers to whichever
 * display container is registered: car, virtual map or phone. switchEngine loads the TXZ or
 * IFlytek engine class by reflection, ends the previous engine first, and passes in the callback
 * whose init hooks bring up the TTS, wake-word and voice presenters and set engineInitSuccess.
 * Until an engine exists, getEngine falls back to one shared default engine, so
 * getASR/getMVW/getTTS always have an object to delegate to. Wake-word setters and connection
 * changes end in notifyVRTipsState, which debounces on a background handler thread and sends the
 * connected car an action flag (1 or 0). A nested listener reacts to calls, screen changes and
 * activity resumes by stopping the recorder or restarting the voice helper.
 */
package net.fennora.sytaren.speech.engine;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.SpeechBaseLayer;
import net.fennora.sytaren.common.base.mirror.SpeechContainer;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.inter.IPhoneListener;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.common.voice.record.RecordManager;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_NOTIFY_SPEECH_ACTION;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.EngineCallback;
import net.fennora.sytaren.speech.MvWDispatcher;
import net.fennora.sytaren.speech.asr.IFlytekASR;
import net.fennora.sytaren.speech.echocancel.ISSSEEchoCancel;
import net.fennora.sytaren.speech.iflytek.IFlytekUnZipUtil;
import net.fennora.sytaren.speech.iflytek.UnZipResultListener;
import net.fennora.sytaren.speech.mvw.IFlytekMVW;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.task.VoiceHelperTask;
import net.fennora.sytaren.speech.tts.IFlytekTTS;
import net.fennora.sytaren.speech.txz.OnTxzCancelListener;
import net.fennora.sytaren.speech.txz.TxzDialogInterceptor;
import net.fennora.sytaren.speech.txz.TxzVoiceManager;
import net.fennora.sytaren.speech.utils.ScoStateManager;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SpUtil;

public class EngineManager {
    /**
     * Engine type codes compared with SpeechEngine.engineType(). The codes 2, 2001 and 2002 are
     * all IFlytek, and switchEngine treats a switch among them as no change.
     */
    public static int ENGINE_TYPE_TXZ = 1;
    public static int ENGINE_TYPE_IFLYTEK = 2;
    public static int ENGINE_TYPE_IFLYTEK_ADVANCED = 2001;
    public static int ENGINE_TYPE_IFLYTEK_PRO = 2002;
    private static final String TAG = "EngineManager";
    /**
     * Returned by getEngine whenever mEngine is null, so the static getters never hand back a null
     * engine.
     */
    private static final SpeechEngine defaultEngine = new DefaultSpeechEngine();
    private static EngineManager sInstance;
    /**
     * Static display targets set by the setters below and cleared by the matching destroyBy*
     * method; showSpeech picks one of them by priority and dismissAllSpeech visits every non-null
     * one.
     */
    private static SpeechContainer carContainer, virtualMapContainer, phoneContainer;
    /**
     * Computed once at class load by probing both engine class names. When neither class is
     * present, enableEngine() is false, both isDisableVR overloads return true and switchEngine
     * stops after ending the current engine.
     */
    private static final boolean engineSupported = enableTxz() || enableIFlytek();
    // 弹出蓝牙权限授权
    public void showBlueToothPermission() {
        // Returns without asking when there is no top activity, on Android below S (API 31), where
        // the BLUETOOTH_CONNECT and BLUETOOTH_SCAN runtime permissions do not exist, or when
        // PermissionCheck reports them granted. Otherwise it starts the request.
        final Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity == null) {
            L.d(TAG, "showBlueToothPermission activity == null !");
            return;
        }
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.S) {
            L.d(TAG, "showBlueToothPermission sdk version = " + sdk);
            return;
        }
        if (PermissionCheck.checkPermissionGrant(new String[]{Manifest.permission.BLUETOOTH_CONNECT
                , Manifest.permission.BLUETOOTH_SCAN})) {
            L.d(TAG, "already grant bluetooth permission !");
            return;
        }
        PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_BLUETOOTH_CONNECT);
    }

    @NonNull
    private EngineSettings settings;
    private SpeechEngine mEngine;
    /**
     * A single instance is registered and unregistered in onPxcConnectChanged, so the removal call
     * gets the same object that was added.
     */
    private final PhoneStateListener phoneStateListener = new PhoneStateListener();
    /**
     * Cleared by release() but left unchanged by onCurrentEngineEnd(), so a plain engine switch
     * keeps the current value.
     */
    private final AtomicBoolean slaverFirstInit = new AtomicBoolean(false);

    private final Context mContext;

    /**
     * Set to true only inside the engine's init callbacks; for TXZ that happens after
     * TxzVoiceManager finishes its own init. Cleared by onCurrentEngineEnd and release.
     */
    private final AtomicBoolean engineInitSuccess = new AtomicBoolean(false);

    /**
     * Shared by all containers. In this class the only push comes right after showSpeech has
     * emptied the stack, so after showSpeech it holds just the layer being shown.
     */
    private static final Stack<SpeechBaseLayer> layerStack = new Stack<>();

    /**
     * getConflictType queries slavers in insertion order. initVoiceSlaver moves a re-added slaver
     * to the end, which changes who answers first.
     */
    private final Collection<VoiceSlaver> voiceSlavers = Collections.synchronizedCollection(new ArrayList<>());
    /**
     * Passed to SpeechEngine.init. The engine pulls its ASR, wake-word and TTS parts through the
     * getters and reports readiness or shutdown through the other hooks.
     */
    private final EngineCallback callback = new EngineCallback() {
        @Override
        public IEngineASR getIFlytekASR() {
            return IFlytekASR.getInstance();
        }

        @Override
        public IEngineMVW getIFlytekMVW() {
            return IFlytekMVW.getInstance();
        }

        @Override
        public IEngineTTS getIFlytekTTS() {
            return IFlytekTTS.getInstance();
        }


        @Override
        public IEngineASR getTxzASR() {
            return TxzVoiceManager.getInstance(mContext).getTxzASR();
        }

        @Override
        public IEngineMVW getTxzMVW() {
            return TxzVoiceManager.getInstance(mContext).getTxzMVW();
        }

        @Override
        public IEngineTTS getTxzTTS() {
            return TxzVoiceManager.getInstance(mContext).getTxzTTS();
        }

        @Override
        public void onEngineEnd() {
            MVWPresenter.getInstance().release();
            VoicePresenter.getPresenter().destroy(true);
        }

        @Override
        public void onIFlytekInit() {
            // The ready flag is set before the presenters start. MVW init is posted 100 ms later
            // on the pool, so VoicePresenter.init runs before the wake-word presenter is
            // initialised.
            engineInitSuccess.set(true);
            settings.refreshIFlytekSettings();
            TTSPresenter.getPresenter(mContext).init();
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> MVWPresenter.getInstance().init(), 100);
            VoicePresenter.getPresenter().init();
        }

        @Override
        public void onTxzInit() {
            // TXZ startup is asynchronous: everything here runs in the completion callback, so
            // isEngineInitSuccess() stays false until TxzVoiceManager calls back. getTTS() goes
            // through mEngine and falls back to the default engine if mEngine is null at that
            // moment.
            TxzVoiceManager.getInstance(mContext).init(() -> {
                engineInitSuccess.set(true);
                settings.refreshTxzSettings();
                EngineManager.getTTS().initTTS(mContext);
                MVWPresenter.getInstance().init();
                VoicePresenter.getPresenter().init();
            });
        }

        @Override
        public void releaseIFlytek() {
            // Besides shutting down the presenters and the echo canceller, this clears the
            // canceller from the car mic record data, undoing what setEchoCancelProcesser and
            // onStartCarMicRecord installed.
            TTSPresenter.getPresenter(mContext).release();
            MVWPresenter.getInstance().release();
            VoicePresenter.getPresenter().destroy(true);
            ISSSEEchoCancel.getInstance().release();
            PXCService.getInstance(mContext).getPXCForCar().getMicRecordDataInstance()
                    .setEchoCancelProcesser(null);
        }


        @Override
        public synchronized void releaseTxz() {
            // Synchronized on the callback object, not on EngineManager, so it does not share a
            // lock with switchEngine or release.
            TxzVoiceManager.getInstance(mContext).releaseTxz();
            TTSPresenter.getPresenter(mContext).release();
            MVWPresenter.getInstance().release();
            VoicePresenter.getPresenter().destroy(true);
        }
    };

    private EngineManager() {
        // Runs once, from getInstance. It starts a dedicated HandlerThread whose looper serves
        // switchHandler, so VR tip notifications are built off the caller's thread.
        mContext = MainApplication.getInstance();
        settings = new EngineSettings(mContext);
        HandlerThread thread = new HandlerThread("switchEngine thread");
        thread.start();
        switchHandler = new SwitchEngineHandler(thread.getLooper());
    }

    public static void attachBaseContext(Context base) {
        // This and the other static lifecycle methods forward application events to
        // ApplicationAdapterReflect, which the host is expected to call from its Application.
        ApplicationAdapterReflect.attachBaseContext(base);
    }

    /**
     * 车机端语音销毁
     */
    public static void destroyByCar() {
        if (carContainer != null) {
            // dismissAllSpeech empties the shared stack and asks every non-null container to drop
            // each layer, not only the car one. After that the car reference is cleared, so
            // showSpeech stops choosing it.
            if (layerStack.size() > 0) {
                dismissAllSpeech();
            }
            carContainer.dismiss();
            carContainer = null;
        }
    }

    /**
     * 手机端语音销毁
     */
    public static void destroyByPhone() {
        if (phoneContainer != null) {
            // Same sequence as destroyByCar, applied to the phone container.
            if (layerStack.size() > 0) {
                dismissAllSpeech();
            }
            phoneContainer.dismiss();
            phoneContainer = null;
        }
    }

    /**
     * 虚拟地图端语音销毁
     */
    public static void destroyByVirtualMap() {
        if (virtualMapContainer != null) {
            // Same sequence as destroyByCar, applied to the virtual map container.
            if (layerStack.size() > 0) {
                dismissAllSpeech();
            }
            virtualMapContainer.dismiss();
            virtualMapContainer = null;
        }
    }

    /**
     * 销毁语音的各个界面
     */
    public static void dismissAllSpeech() {
        // Pops until the stack is empty; a null entry stops the loop and leaves anything below it.
        // The stack does not record which container showed a layer, so each popped layer is
        // offered to all three.
        while (layerStack.size() > 0) {
            SpeechBaseLayer speechLayer = layerStack.pop();
            if (speechLayer == null) {
                break;
            }
            L.d(TAG, "dismiss speechLayer = " + speechLayer);
            if (carContainer != null) {
                carContainer.dismissSpeechLayer(speechLayer);
            }
            if (virtualMapContainer != null) {
                virtualMapContainer.dismissSpeechLayer(speechLayer);
            }
            if (phoneContainer != null) {
                phoneContainer.dismissSpeechLayer(speechLayer);
            }
        }
    }

    public static boolean enableEngine() {
        return engineSupported;
    }

    public static boolean isDisableVR(ECP_C2P_CLIENT_INFO info) {
        // Checks run in order: no engine means disabled, the stand build means enabled, otherwise
        // the stored "key_disable_vr" flag decides, with false as default. Unlike the no-argument
        // overload, it does not disable VR for a TTS-only engine.
        if (!EngineManager.enableEngine()) {
            return true;
        }
        if (Config.isStand()) {
            return false;
        }
        return SpUtil.getBoolean(MainApplication.getInstance(), "key_disable_vr", false);
    }

    public static boolean enableIFlytek() {
        // Looks for the engine class by name on each call; a ClassNotFoundException means that
        // engine is not in the build, which is logged and reported as false.
        try {
            Class.forName("net.fennora.sytaren.speech.iflytek.IFlytekEngine");
            return true;
        } catch (ClassNotFoundException ex) {
            Log.e(TAG, "not support iflytek");
            return false;
        }
    }

    public static boolean enableTxz() {
        try {
            Class.forName("net.fennora.sytaren.speech.txz.TxzEngine");
            return true;
        } catch (ClassNotFoundException ex) {
            Log.e(TAG, "not support txz");
            return false;
        }
    }

    @NonNull
    public static IEngineASR getASR() {
        return getEngine().getASR();
    }

    @NonNull
    public static SpeechEngine getEngine() {
        // Reads mEngine through getInstance(), so the first call creates the manager. A null
        // engine is logged at verbose level in SDK builds and otherwise through L.ps, and the
        // default engine is used in its place.
        SpeechEngine speechEngine = EngineManager.getInstance().mEngine;
        if (speechEngine == null) {
            if (Config.isSdk()) {
                L.v(TAG, "use default engine");
            } else {
                L.ps(TAG, "getEngine() null");
            }
            speechEngine = defaultEngine;
        }
        return speechEngine;
    }

    public static EngineManager getInstance() {
        // Lazy creation with a second check inside the lock, so concurrent first calls build only
        // one manager and one handler thread.
        if (sInstance == null) {
            synchronized (EngineManager.class) {
                if (sInstance == null) {
                    sInstance = new EngineManager();
                }
            }
        }
        return sInstance;
    }

    public static IEngineMVW getMVW() {
        return getEngine().getMVW();
    }

    public static EngineSettings getSettings() {
        return getInstance().settings;
    }

    public static EngineSupportSettings getSupportSettings() {
        return getInstance().settings.getSupportSettings();
    }

    public static IEngineTTS getTTS() {
        return getEngine().getTTS();
    }

    public static SpeechBaseLayer getTop() {
        // Looks at the top layer without removing it; returns null when nothing is shown.
        return layerStack.size() > 0 ? layerStack.peek() : null;
    }

    public static boolean isDisableVR() {
        // Order of checks: no engine, then a TTS-only engine, both return disabled; the stand
        // build returns enabled; otherwise the stored "key_disable_vr" flag decides.
        if (!engineSupported) return true;
        final boolean supportTxzOnly = getEngine().supportTTSOnly(); // 只支持tts 不支持asr, 禁掉VR.
        if (supportTxzOnly) return true;
        if (Config.isStand()) {
            return false;
        }
        return SpUtil.getBoolean(MainApplication.getInstance(), "key_disable_vr", false);
    }

    public static boolean isEngineInitSuccess() {
        return getInstance().engineInitSuccess.get();
    }

    public static boolean isIFlytek() {
        // True for any of the three IFlytek codes. With no engine set, the answer depends on the
        // default engine's engineType().
        return isIFlytekStandard() || isIFlytekAdvanced() || isIFlytekPro();
    }

    public static boolean isIFlytekAdvanced() {
        return getEngine().engineType() == ENGINE_TYPE_IFLYTEK_ADVANCED;
    }

    public static boolean isIFlytekPro() {
        return getEngine().engineType() == ENGINE_TYPE_IFLYTEK_PRO;
    }

    public static boolean isIFlytekStandard() {
        return getEngine().engineType() == ENGINE_TYPE_IFLYTEK;
    }

    public static boolean isTxz() {
        return getEngine().engineType() == ENGINE_TYPE_TXZ;
    }

    public static boolean onBackPressed() {
        // Back is consumed only when no car container is set and a layer is showing. With a car
        // container present it returns false even if layers are up.
        if (carContainer == null && layerStack.size() > 0) {
            dismissAllSpeech();
            return true;
        }
        return false;
    }

    public static void onConfigurationChanged(Configuration config) {
        ApplicationAdapterReflect.onConfigurationChanged(config);
    }

    public static void onCreate(UnZipResultListener callback) {
        // Besides forwarding onCreate, starts unzipping the engine resources and reports the
        // result to the caller's listener.
        ApplicationAdapterReflect.onCreate();
        // unzip resource
        IFlytekUnZipUtil.unZipRes(callback);
    }

    public static void onLowMemory() {
        ApplicationAdapterReflect.onLowMemory();
    }

    public static void onTerminate() {
        ApplicationAdapterReflect.onTerminate();
    }

    public static void onTrimMemory(int level) {
        ApplicationAdapterReflect.onTrimMemory(level);
    }

    public static void refreshThresholdLevel() {
        Application context = MainApplication.getInstance();
        // Goes straight to the IFlytek wake-word singleton, whatever engine is current.
        IFlytekMVW.getInstance().putWordThresholdByChannel(context);
    }

    public static void setCarSpeechContainer(SpeechContainer container) {
        EngineManager.carContainer = container;
    }

    public static void setPhoneSpeechContainer(SpeechContainer container) {
        EngineManager.phoneContainer = container;
    }

    public static void setVirtualMapContainer(SpeechContainer virtualMapContainer) {
        EngineManager.virtualMapContainer = virtualMapContainer;
    }

    public static void showSpeech(SpeechBaseLayer speechLayer) {
        showSpeech(speechLayer, null);
    }

    public static void uploadStats(String eventID, String op_name, boolean isTxZVoice) {
        // Voice actions are logged under GLOBAL_SPEECH with op_name alone. Wake-word commands are
        // logged under GLOBAL_MVW_COMMAND with op_name and eventID joined by a dash, for example
        // "next" and "7" become "next-7".
        if (isTxZVoice) {
            MobclickAgent.onAction(NewMotion.GLOBAL_SPEECH, "txz_use", op_name);
        } else {
            MobclickAgent.onAction(NewMotion.GLOBAL_MVW_COMMAND, "txz_use", op_name + "-" + eventID);
        }
    }

    public void addCancelListener(OnTxzCancelListener listener) {
        // This and the other TXZ-only instance methods do nothing when the current engine is not
        // TXZ.
        if (isTxz()) {
            TxzVoiceManager.getInstance(mContext).addCancelListener(listener);
        }
    }

    public void closeSpeech(boolean delay) {
        if (isTxz()) {
            TxzVoiceManager.getInstance(mContext).closeSpeech(delay);
        }
    }

    public int getConflictType(boolean isPhoneOnly, String tag) {
        // Returns the first slaver answer that is not 1, and 1 when every slaver answers 1 or
        // there are none. Example: answers 1, 3, 2 give 3.
        for (VoiceSlaver voiceSlavers : this.voiceSlavers) {
            final int wordType = voiceSlavers.isConflictWord(isPhoneOnly, tag);
            if (wordType == 1) continue;
            return wordType;
        }
        return 1;
    }

    public Collection<VoiceSlaver> getVoiceSlavers() {
        return voiceSlavers;
    }

    public void initVoiceSlaver(Collection<VoiceSlaver> voiceSlavers) {
        // A null argument is ignored. An already present slaver, found with equals, is removed and
        // re-added, so it moves to the end: existing [A, B] plus input [A] gives [B, A].
        if (voiceSlavers != null) {
            for (VoiceSlaver voiceSlaver : voiceSlavers) {
                if (this.voiceSlavers.contains(voiceSlaver)) {
                    this.voiceSlavers.remove(voiceSlaver);
                    this.voiceSlavers.add(voiceSlaver);
                } else {
                    this.voiceSlavers.add(voiceSlaver);
                }
            }
        }
    }

    public boolean isCarMusicDomain() {
        return isTxz() && TxzVoiceManager.getInstance(mContext).isCarMusicDomain();
    }

    public boolean isHomeAppPage() {
        return isTxz() && TxzVoiceManager.getInstance(mContext).isHomeAppPage();
    }

    public boolean isSlaverFistInit() {
        return slaverFirstInit.get();
    }

    public void notifyVRTipsState() {
        // Debounce: any pending message 0 is dropped and a new one is posted 200 ms ahead, so
        // several settings changes in a row produce one notification to the car, built from the
        // state 200 ms after the last change.
        switchHandler.removeMessages(0);
        switchHandler.sendEmptyMessageDelayed(0, 200);
    }

    public void onASRDestroy() {
        if (isTxz()) {
            TxzVoiceManager.getInstance(mContext).onASRDestroy();
        }
    }

    public synchronized void onCurrentEngineEnd() {
        if (mEngine != null) {
            // The ready flag is cleared before teardown. The order is TTS, ASR, wake word, then
            // the engine itself, and mEngine is nulled, so getEngine falls back to the default
            // until the next engine is created.
            engineInitSuccess.set(false);
            L.d(TAG, "onCurrentEngineEnd() engine: " + mEngine);
            mEngine.getTTS().onEngineEnd();
            mEngine.getASR().onEngineEnd();
            mEngine.getMVW().onEngineEnd();
            mEngine.onEngineEnd();
            mEngine = null;
        }
    }

    public void onPxcConnectChanged(boolean isEasyConnect) {
        // On disconnect, reverse state is reset first; because the car is not connecting,
        // setCarReverseState turns wake-up off and starts no recorder. The car mic status for 4160
        // is then cleared.
        if (!isEasyConnect) {
            setCarReverseState(false);
            VoicePresenter.getPresenter().setCarMicStatus(4160, false);
        }
        TxzVoiceManager.getInstance(mContext).onPxcConnected(isEasyConnect);
        MVWPresenter.getInstance().onEasyConnect(isEasyConnect);
        if (isEasyConnect) {
            // Call and screen events are followed only while connected, since the listener's
            // handlers act on the connected car.
            PhoneListenerUtils.getInstance(mContext).addPhoneListener(phoneStateListener);
            ScreenBrightnessUtils.addScreenListener(phoneStateListener);
        } else {
            PhoneListenerUtils.getInstance(mContext).removePhoneListener(phoneStateListener);
            ScreenBrightnessUtils.addScreenListener(phoneStateListener);
        }
        final boolean support = KeyConfig.get().supportBluetoothVoice();
        L.d(TAG, "onPxcConnectChanged = " + isEasyConnect + ", supportBluetoothVoice = " + support);
        // SCO state follows the connection only when the key config allows Bluetooth voice.
        if (support) {
            ScoStateManager.getInstance().onPxcConnectChange(isEasyConnect);
        }
    }

    public void onStartCarMicRecord() {
        // 设置回音消除器
        if (isIFlytek()
                && settings.getSupportSettings().supportCarMic()) {
            PXCService.getInstance(mContext).getPXCForCar().getMicRecordDataInstance()
                    .setEchoCancelProcesser(ISSSEEchoCancel.getInstance());
        }
    }

    public synchronized void release() {
        // Like onCurrentEngineEnd but calls release() on each part, and it also clears
        // slaverFirstInit.
        if (mEngine != null) {
            engineInitSuccess.set(false);
            slaverFirstInit.set(false);
            L.d(TAG, "release() engine: " + mEngine);
            mEngine.getTTS().release();
            mEngine.getASR().release();
            mEngine.getMVW().release();
            mEngine.release();
            mEngine = null;
        }
    }

    public void removeCancelListener(OnTxzCancelListener listener) {
        if (isTxz()) {
            TxzVoiceManager.getInstance(mContext).removeCancelListener(listener);
        }
    }

    public void resetPreDomain() {
        if (isTxz()) {
            TxzVoiceManager.getInstance(mContext).resetPreDomain();
        }
    }

    public void setCarReverseState(boolean carInReverse) {
        Application context = MainApplication.getInstance();
        boolean wakeUp = SettingsDao.getInstance(context).querySpeechWakeUp(context);
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        L.d(TAG, "onCarReverseStateCallBack = " + carInReverse);
        // Reversing while the voice presenter is alive closes all speech layers first.
        if (VoicePresenter.getPresenter().isAlive() && carInReverse) {
            EngineManager.dismissAllSpeech();
        }
        // Wake-up is enabled only when not reversing, the stored wake-up setting is on, and the
        // car is connected. Example: reversing gives setMvwState(false, ...) and no recorder
        // start.
        setMvwState(!carInReverse && wakeUp && pxcForCar.isConnecting(), false, false);
        // The car recorder starts only when not reversing, connected, the car reports mic support,
        // and wake-up is on.
        if (!carInReverse && pxcForCar.isConnecting()) {
            boolean supportCar = pxcForCar.isSupportMic();
            L.d(TAG, "support mic = " + supportCar + ", wakeUp = " + wakeUp);
            if (supportCar && wakeUp) {
                RecordManager.getManager().startCarRecorder();
            }
        }
    }

    public void setDialogInterceptor(TxzDialogInterceptor interceptor) {
        if (isTxz()) {
            TxzVoiceManager.getInstance(mContext).setDialogInterceptor(interceptor);
        }
    }

    // 设置回音消除器
    public void setEchoCancelProcesser() {
        // Unlike onStartCarMicRecord, this checks the car's reported mic support rather than the
        // engine's support settings.
        if (isIFlytek()) {
            PXCForCar pxcForCar = PXCService.getInstance(mContext).getPXCForCar();
            if (pxcForCar.isSupportMic()) {
                pxcForCar.getMicRecordDataInstance().setEchoCancelProcesser(ISSSEEchoCancel.getInstance());
            }
        }
    }

    public void setGlobeMvw(Context context, boolean globeMvw, boolean save) {
        // TXZ stores the choice in EngineSettings under "key_globe_mvw", and IFlytek sends it to
        // MvWDispatcher under "key_mwv". For any other engine nothing is changed, yet the car is
        // still notified.
        if (isTxz()) {
            L.d(TAG, "setGlobeMvw  = " + globeMvw);
            getSettings().enableWakeupGlobal(globeMvw);
            if (save) {
                SpUtil.put(context, "key_globe_mvw", globeMvw);
            }
        } else {
            if (isIFlytek()) {
                MvWDispatcher.get().setGlobalMVW(globeMvw);
                if (save) {
                    SpUtil.put(context, "key_mwv", globeMvw);
                }
            }
        }
        notifyVRTipsState();
    }

    public void setMvwState(boolean wakeUp, boolean speechInit, boolean useNewThread) {
        // Motor-tool builds skip the voice helper task, but the car is always told about the
        // current tip state.
        if (!Config.isMotorTool()) {
            VoiceHelperTask.getInstance(useNewThread)
                    .execute(wakeUp, speechInit);
        }
        notifyVRTipsState();
    }

    public void setSeeingCanBeSay(Context context, boolean asrMVW, boolean save) {
        // Same split as setGlobeMvw: TXZ uses "key_seeing_can_be_say", IFlytek uses
        // "key_seeing_can_be_say_xf", and the notification always follows.
        if (isTxz()) {
            L.d(TAG, "setSeeingCanBeSay  = " + asrMVW);
            getSettings().enableWakeupAsr(asrMVW);
            if (save) {
                SpUtil.put(context, "key_seeing_can_be_say", asrMVW);
            }
        } else {
            if (isIFlytek()) {
                MvWDispatcher.get().setSeeCanBeSay(asrMVW);
                if (save) {
                    SpUtil.put(context, "key_seeing_can_be_say_xf", asrMVW);
                }
            }
        }
        notifyVRTipsState();
    }

    public void setSlaverFistInit(boolean slaverFistInit) {
        this.slaverFirstInit.set(slaverFistInit);
    }

    public void showWakeup() {
        if (isTxz()) {
            TxzVoiceManager.getInstance(mContext).showWakeup();
        }
    }


    public void updateNickName(String nickName) {
        if (isTxz()) {
            TxzVoiceManager.getInstance(mContext).updateNickName(nickName);
        }
    }

    public void updatePhoneDomain() {
        if (isTxz()) {
            TxzVoiceManager.getInstance(mContext).updatePhoneDomain();
        }
    }

    public static void showSpeech(SpeechBaseLayer speechLayer, Bundle args) {
        // Clears any layer being shown before anything else, so a null layer just closes the
        // current speech. The new layer is pushed before a container is chosen.
        EngineManager.dismissAllSpeech();
        if (speechLayer == null) return;
        layerStack.push(speechLayer);
        boolean fromPhone = false;
        if (args != null) {
            fromPhone = args.getInt("speechFrom") == -100;
        }
        // Priority: the phone container, only when args mark the request with speechFrom -100;
        // then the car container; then the virtual map, unless from the phone. Example: from the
        // phone with no phone container but a car container, it shows on the car. With neither,
        // the layer stays on the stack without being shown.
        if (EngineManager.phoneContainer != null && fromPhone) {
            EngineManager.phoneContainer.showSpeechLayer(speechLayer, args);
            return;
        }
        if (EngineManager.carContainer != null) {
            EngineManager.carContainer.showSpeechLayer(speechLayer, args);
            return;
        }
        if (EngineManager.virtualMapContainer != null && !fromPhone) {
            EngineManager.virtualMapContainer.showSpeechLayer(speechLayer, args);
        }
    }

    synchronized void switchEngine(int targetEngineType) {
        // Synchronized on the manager, the same lock as release and onCurrentEngineEnd. An unknown
        // type code throws at once, before any state changes.
        if (targetEngineType != ENGINE_TYPE_TXZ
                && targetEngineType != ENGINE_TYPE_IFLYTEK
                && targetEngineType != ENGINE_TYPE_IFLYTEK_ADVANCED
                && targetEngineType != ENGINE_TYPE_IFLYTEK_PRO) {
            throw new RuntimeException(String.format("engineType(%s) not support", targetEngineType));
        }

        // 检测是否为相同的引擎类型
        if (mEngine != null) {
            final int currentEngineTypeId = mEngine.engineType();
            L.d(TAG, "isEngineSame() current: " + currentEngineTypeId + " next: " + targetEngineType);
            if (currentEngineTypeId == targetEngineType) {
                L.e(TAG, "return because engine same");
                return;
            }
            // Any IFlytek code to any other IFlytek code counts as the same engine, so 2 to 2002
            // keeps the running engine.
            if ((currentEngineTypeId == ENGINE_TYPE_IFLYTEK || currentEngineTypeId == ENGINE_TYPE_IFLYTEK_PRO || currentEngineTypeId == ENGINE_TYPE_IFLYTEK_ADVANCED)
                    && (targetEngineType == ENGINE_TYPE_IFLYTEK || targetEngineType == ENGINE_TYPE_IFLYTEK_PRO || targetEngineType == ENGINE_TYPE_IFLYTEK_ADVANCED)) {
                L.e(TAG, "return because engine same");
                return;
            }
        }

        // 检测是否支持
        if (Config.isSdk()) {
            if (targetEngineType == ENGINE_TYPE_TXZ) {
                if (!enableTxz()) {
                    L.e(TAG, "return! sdk not support txz");
                    return;
                }
            }
            if (targetEngineType == ENGINE_TYPE_IFLYTEK || targetEngineType == ENGINE_TYPE_IFLYTEK_ADVANCED || targetEngineType == ENGINE_TYPE_IFLYTEK_PRO) {
                if (!enableIFlytek()) {
                    L.e(TAG, "return! sdk not support IFLYTEK");
                    return;
                }
            }
        }

        // 结束上个引擎
        this.onCurrentEngineEnd();

        // 初始化下个引擎
        if (!EngineManager.enableEngine()) {
            L.e(TAG, "return because not support engine");
            return;
        }

        try {
            String engineClassName;
            Class<?> engineClass;
            if (targetEngineType == ENGINE_TYPE_TXZ) {
                engineClassName = "net.fennora.sytaren.speech.txz.TxzEngine";
            } else {
                engineClassName = "net.fennora.sytaren.speech.iflytek.IFlytekEngine";
            }
            engineClass = Class.forName(engineClassName);
            // Both engine classes must have a public constructor taking a Context. init(callback)
            // then starts the engine, which later calls back into onIFlytekInit or onTxzInit.
            this.mEngine = (SpeechEngine) engineClass.getConstructor(Context.class).newInstance(mContext);
            L.d(TAG, "switchSpeechEngine() engine: " + mEngine + " support tts only " + mEngine.supportTTSOnly());
            if (mEngine != null) {
                mEngine.init(this.callback);
            } else {
                L.ps(TAG, "switchSpeechEngine() mEngine null");
                throw new RuntimeException(String.format("Engine newInstance null engineType:%s className:%s", targetEngineType, engineClassName));
            }
        } catch (Exception ex) {
            L.ps(TAG, "switchSpeechEngine() newInstance exception");
            throw new RuntimeException(ex);
        }
    }

    /**
     * Assigned in the constructor, and its looper is the one started there.
     */
    private final Handler switchHandler;

    /**
     * Static, so it reaches settings and singletons through static accessors rather than through a
     * manager reference.
     */
    private static class PhoneStateListener extends ActivityStackManager.OnActivityLifeListener implements IPhoneListener, ScreenBrightnessUtils.OnScreenStateUpdateListener {
        @Override
        public void onActivityResume(Activity activity) {
            super.onActivityResume(activity);
            // Skips the restart once the application is exiting, so a late resume does not start
            // the voice helper.
            if (CBThreadPoolExecutor.isApplicationExit()) return;
            tryStartVoiceHelper("onActivityResume");
        }

        @Override
        public void onPhoneAnswer(String phoneNum) {
            // When waking by phone is supported, answering a call stops the recorder, with the
            // same reason tag as screen-off.
            if (getSettings().supportWakeUpByPhone()) {
                RecordManager.getManager().stopRecorder(false, "whenScreenOff");
            }
        }

        @Override
        public void onPhoneEnd() {
            final boolean easyConnected = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting();
            // After a call, when Bluetooth audio is connected, Bluetooth voice is supported and
            // the car is connected, the SCO state is reset on the main thread 200 ms later. The
            // voice helper is then retried either way.
            if (BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected()) {
                final boolean support = KeyConfig.get().supportBluetoothVoice();
                L.d(TAG, "onPxcConnectChanged = " + easyConnected + ", supportBluetoothVoice = " + support);
                if (support && easyConnected) {
                    CBThreadPoolExecutor.runOnMainThread(() -> ScoStateManager.getInstance().resetBluetoothScoState(true), 200);
                }
            }
            tryStartVoiceHelper("onPhoneEnd");
        }

        @Override
        public void onPhoneRinging(String phoneNum) {
        }

        @Override
        public void whenScreenOff() {
            // Same stop as on call answer: when waking by phone is supported, the recorder stops
            // while the screen is off.
            if (getSettings().supportWakeUpByPhone()) {
                RecordManager.getManager().stopRecorder(false, "whenScreenOff");
            }
        }

        @Override
        public void whenScreenUserPresent() {
            tryStartVoiceHelper("whenScreenUserPresent");
        }

        private void tryStartVoiceHelper(String from) {
            // Starts the voice helper with wake-up on only when the wake-up setting is on, the app
            // is started and the car is connected; otherwise it only logs.
            boolean speechWakeup = getSettings().isSpeechWakeup();
            boolean easyConnected = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting();
            boolean isAppStarted = ActivityStackManager.getInstance().isAppStarted();
            L.d(TAG, "speechWakeup = " + speechWakeup + ", isAppStarted" + isAppStarted + ",isEasyConnected = " + easyConnected + ", from = " + from);
            if (speechWakeup && isAppStarted && easyConnected) {
                VoiceHelperTask.getInstance(false).execute(true, false);
            }
        }
    }

    /**
     * 通知车机端语音提示状态
     */
    private static class SwitchEngineHandler extends Handler {

        public SwitchEngineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0, posted by notifyVRTipsState, is the only one handled. Any other value is
            // ignored.
            switch (msg.what) {
                case 0:
                    Application context = MainApplication.getInstance();
                    PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();

                    EngineSettings settings = getSettings();
                    boolean query = settings.isEnableWakeup();
                    boolean query2 = settings.isSeeingCanBeSay();
                    boolean globalMvw = settings.isGlobalMVW();
                    boolean pauseByGame = MVWPresenter.getInstance().isPauseByGame();

                    int action = 0;
                    // Action is 1 only when VR is enabled, the car is connected, see-and-say,
                    // global wake-word and wake-up are all on, and a game has not paused wake-up.
                    // Any failing condition sends 0.
                    if (!isDisableVR() && pxcForCar.isConnecting() && query2 && globalMvw && query && !pauseByGame) {
                        action = 1;
                    }
                    L.d(TAG, "setSeeingCanBeSay  = " + query2 + ", querySpeechWakeUp = " + query
                            + ", globalMvw = " + globalMvw + ", isPauseByGame = " + pauseByGame);
                    ECP_P2C_NOTIFY_SPEECH_ACTION cmd = new ECP_P2C_NOTIFY_SPEECH_ACTION(context);
                    cmd.setAction(action);
                    // The command is queued only if the car is connected; otherwise the flag is
                    // dropped.
                    PXCService.getInstance(context).getPXCForCar().addSendCmdIfConnected(cmd);
                    break;
                default:
            }
        }
    }
}
