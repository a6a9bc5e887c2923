/*
 * Routes the phone's voice engine through one singleton: it wires the engine's recorder, player,
 * audio-focus, GUI, log and status adapters, starts initialization once, and registers the voice
 * businesses when initialization succeeds. Recognized text reaches the NLU interceptor first,
 * where screen, permission and Bluetooth checks may block it. Otherwise it goes through the ASR
 * listener to process(), which tries home-page handling, car control, the cancel tool, page
 * control and then each business in turn. Dialog open and close requests, ASR words and spoken
 * text are sent as numbered messages to one background handler thread. The atomic flags record
 * whether init was requested, is running or has succeeded, and whether the businesses are
 * registered.
 */
package net.fennora.sytaren.speech.txz;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.entity.PageDataInfo;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_VR_TTS_TEXT;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.engine.IEngineASR;
import net.fennora.sytaren.speech.engine.IEngineMVW;
import net.fennora.sytaren.speech.engine.IEngineTTS;
import net.fennora.sytaren.speech.inter.ITxzBusiness;
import net.fennora.sytaren.speech.inter.ITxzController;
import net.fennora.sytaren.speech.inter.TxzBusiness;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.txz.inter.TxzASRListener;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataPageInfo;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataVoiceImageStatus;
import net.fennora.sytaren.speech.txz.tmp.ITmpINLUInterceptor;
import net.fennora.sytaren.speech.txz.tmp.ITmpINLUInterceptorListener;
import net.fennora.sytaren.speech.txz.tmp.ITmpISystemStatus;
import net.fennora.sytaren.speech.txz.tmp.ITmpIUE4AudioFocus;
import net.fennora.sytaren.speech.txz.tmp.ITmpIVoiceGUI;
import net.fennora.sytaren.speech.txz.tmp.ITmpInitListener;
import net.fennora.sytaren.speech.txz.tools.TxzACMTools;
import net.fennora.sytaren.speech.txz.tools.TxzCancelTool;
import net.fennora.sytaren.speech.txz.tools.TxzLogTools;
import net.fennora.sytaren.speech.txz.tools.TxzNickNameTools;
import net.fennora.sytaren.speech.utils.SpeechUtils;
import net.fennora.sytaren.speech.utils.WakeUpNameUtils;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that also acts as the engine's callback, handing out the shared ASR, MVW and TTS
 * instances.
 */
public class TxzVoiceManager implements TxzEngineCallback {
    private static final String TAG = "TxzVoiceManager";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static TxzVoiceManager instance;
    /**
     * Matched against the whole recognized text in doProcess, ignoring case; a match is dropped
     * when isQqMusicSupported returns false.
     */
    private static final Pattern qq_music_pattern = Pattern.compile("^(打开)?qq音乐$", Pattern.CASE_INSENSITIVE);
    /**
     * Domain list that updatePhoneDomain sends straight to the ASR manager without storing it in
     * mCurrentDomain.
     */
    private static final String[] DOMAIN_INCOMING = {"incoming_only"};
    /**
     * When an answer equals one of these strings, doProcess reports it through the interceptor
     * with openDialog true and stops.
     */
    private static final List<String> exitList = Arrays.asList(
            "路径规划发生超时"
    );

    /**
     * Serializes the doShowing calls in show() and the mvwSuccess calls in doProcess, so two
     * threads never drive the business objects at the same time.
     */
    private final Object mLock = new Object();
    /**
     * Filled by registerBusinesses in VoiceSlaver order; that order decides which business wins in
     * show() and doProcess.
     */
    private final List<ITxzBusiness> mBusiness = new ArrayList<>();
    /**
     * Set by init and cleared by releaseTxz; init callbacks that arrive while it is false only
     * log.
     */
    private final AtomicBoolean isTxzRequestInit = new AtomicBoolean(false);
    /**
     * Prevents a second doInitialize while one is pending; cleared on success or failure.
     */
    private final AtomicBoolean isTxzIniting = new AtomicBoolean(false);
    /**
     * Once true it stays true, so later init calls take the re-init path and never call
     * doInitialize again.
     */
    private final AtomicBoolean isTxzInitSuccess = new AtomicBoolean(false);
    /**
     * Becomes true after the first registerBusinesses and is never reset, so onReInitSuccess and
     * onPxcConnected skip registration from then on.
     */
    private final AtomicBoolean isSetTxzComponent = new AtomicBoolean(false);

    private final Context mContext;

    /**
     * Last domain list from updateCurrentDomain; null until the first update, and then both domain
     * queries return false.
     */
    private String[] mCurrentDomain;
    private final TxzCancelTool mCancelTool;
    private final TxzNickNameTools mNickNameTools;
    private final TxzLogTools mLogTools;
    private final TxzRecorder mRecorder;
    private TxzASRListener mTxzAsrListener;
    private final TxzPlayerBuilder mPlayerBuilder;
    private TxzDialogInterceptor mDialogInterceptor;
    /**
     * Set in show() to the first matching business with isSelectBiz true, cleared by onASRDestroy,
     * and read by getPageInfo.
     */
    private ITxzController mCurrentController;
    /**
     * Backed by a dedicated HandlerThread, so the numbered messages run one at a time off the main
     * thread.
     */
    private final Handler handler;

    /**
     * Keeps only the application context, so the singleton does not hold an Activity that passes a
     * context in.
     */
    private TxzVoiceManager(Context context) {
        mContext = context.getApplicationContext();
        mCancelTool = new TxzCancelTool(mContext);
        mNickNameTools = new TxzNickNameTools();
        mLogTools = new TxzLogTools();
        mRecorder = TxzRecorder.createMono16K();
        mPlayerBuilder = new TxzPlayerBuilder();
        // The thread is started and never quit, so the handler stays usable for the whole process.
        HandlerThread handlerThread = new HandlerThread("TxzVoiceManager");
        handlerThread.start();
        handler = new DealHandler(handlerThread.getLooper());
    }


    /**
     * Dispatches the numbered messages: 1 opens the dialog flow, 2 closes it and queues 5, 3
     * forwards ASR words, 4 shows spoken text, 5 closes again and exits if the presenter is alive,
     * and 6 is the delayed wakeup.
     */
    private class DealHandler extends Handler {
        public DealHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Unknown message codes fall through and are ignored.
            switch (msg.what) {
                case 1:
                    L.d(TAG, "openDialogFlow");
                    EngineManager.getEngine().asrManager().openDialogFlow();
                    break;
                case 2:
                    L.d(TAG, "closeDialogFlow" + " isTxzInit = " + isTxzInitSuccess.get());
                    try {
                        if (isTxzInitSuccess.get()) {
                            EngineManager.getEngine().asrManager().closeDialogFlow();
                        }
                    } catch (Exception e) {
                        L.e(TAG, e);
                    }
                    // Runs even when the close above throws or is skipped. 100 ms later, message 5
                    // closes the flow again and calls asrExit, but only if VoicePresenter is still
                    // alive.
                    sendEmptyMessageDelayed(5, 100);
                    break;
                case 3://返回asr的结果
                    if (mTxzAsrListener != null) {
                        mTxzAsrListener.asrRecognize((String) msg.obj);
                    }
                    break;
                case 4:
                    // Wraps the spoken words as a chat-domain object so the listener shows them
                    // like any other result.
                    TxzShowingObject jsonObject = new TxzShowingObject();
                    jsonObject.setText((String) msg.obj);
                    jsonObject.setDomain("com.txznet.chat");
                    if (mTxzAsrListener != null) {
                        mTxzAsrListener.show(jsonObject);
                    }
                    break;
                case 5:
                    if (VoicePresenter.getPresenter().isAlive()) {
                        EngineManager.getEngine().asrManager().closeDialogFlow();
                        if (mTxzAsrListener != null) {
                            mTxzAsrListener.asrExit();
                        }
                    }
                    break;
                case 6: //showWakeupDelay
                    // Posted 500 ms after a one-shot wakeup from the interceptor; it marks the
                    // voice state active before showWakeup runs its own checks.
                    mPlayerBuilder.onVoiceStateChanged(true);
                    showWakeup();
                    break;
            }
        }
    }

    /**
     * Double-checked creation; the context passed on later calls is ignored.
     */
    public static TxzVoiceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TxzVoiceManager.class) {
                if (instance == null) {
                    instance = new TxzVoiceManager(context);
                }
            }
        }
        return instance;
    }

    public void addCancelListener(OnTxzCancelListener listener) {
        mCancelTool.addCancelListener(listener);
    }

    /**
     * The player state is changed on the caller's thread, but the engine close happens later on
     * the handler thread through message 2.
     */
    public void closeSpeech(boolean isNeedChangeSpeechState) {
        if (isNeedChangeSpeechState)
            mPlayerBuilder.onVoiceStateChanged(false);
        handler.sendEmptyMessage(2);
    }

    @Override
    public IEngineASR getTxzASR() {
        return TxzASR.getInstance();
    }

    @Override
    public IEngineMVW getTxzMVW() {
        return TxzMVW.getInstance();
    }

    @Override
    public IEngineTTS getTxzTTS() {
        return TxzTTS.getInstance();
    }

    /**
     * Call again after releaseTxz to restart. The runnable runs after the businesses are
     * registered and initialized and before applyInitState, on whichever thread the engine uses
     * for its init callback, or on the caller's thread when init already succeeded.
     */
    public void init(final Runnable runnable) {
        // Set before any engine work, so a success callback that arrives for this request is
        // allowed through.
        isTxzRequestInit.set(true);
        EngineManager.getEngine().adapterManager().updateConnectStatus(true);
        final ITmpInitListener initMgrListener = new ITmpInitListener() {
            @Override
            public void onReInitSuccess() {
                L.d(TAG, "onReInitSuccess()");
                // A release between the request and the callback makes this false, and the
                // businesses are then left alone.
                if (isTxzRequestInit.get()) {
                    // After a release and a new init, the registered businesses are reused and
                    // only onInit runs again.
                    if (!isSetTxzComponent.get()) {
                        registerBusinesses();
                    }
                    initBusinesses();
                    runnable.run();
                    applyInitState();
                    mTxzAsrListener = TxzASR.getInstance().getTxzAsrListener();
                    EventBus.getDefault().post("speech_change_mvw_words");
                } else {
                    L.d(TAG, " txz onReInitSuccess but pxc disconnect !");
                }
            }

            @Override
            public void onInitSuccess() {
                L.d(TAG, "onInitSuccess()");
                isTxzInitSuccess.set(true);
                isTxzIniting.set(false);
                // Unlike the re-init path, this registers businesses without checking
                // isSetTxzComponent.
                if (isTxzRequestInit.get()) {
                    registerBusinesses();
                    initBusinesses();
                    runnable.run();
                    applyInitState();
                    mTxzAsrListener = TxzASR.getInstance().getTxzAsrListener();
                    EventBus.getDefault().post("speech_change_mvw_words");
                } else {
                    L.d(TAG, " txz initSuccess but pxc disconnect !");
                }
            }

            @Override
            public void onInitRetry(int errCode, String errStr) {
                L.d(TAG, String.format("onInitRetry() reason:%s, desc:%s", errCode, errStr));
            }

            @Override
            public void onInitFailed(int errCode, String errStr) {
                isTxzIniting.set(false);
                L.d(TAG, String.format("onInitFailed() reason:%s, desc:%s", errCode, errStr));
            }
        };
        // Already initialized: the assets and file config are refreshed and the re-init callback
        // runs at once on this thread, with no new engine initialization.
        if (isTxzInitSuccess.get()) {
            copyProjectAssets();
            configureFileConfig();
            initMgrListener.onReInitSuccess();
            L.d(TAG, "InitManager Txz is alReady Init ");
            return;
        }
        // 初始化前置参数
        EngineManager.getEngine().adapterManager().setPlayerBuilder(mPlayerBuilder);
        EngineManager.getEngine().adapterManager().setRecorder(mRecorder);
        EngineManager.getEngine().adapterManager().setAudioFocusAdapter(mITmpIUE4AudioFocus);
        EngineManager.getEngine().adapterManager().setSysStatus(mISystemStatus);
        EngineManager.getEngine().adapterManager().setLogManager(mLogTools);
        EngineManager.getEngine().adapterManager().setGUI(mITmpIVoiceGUI);

        // The copy must come before configureFileConfig, because the config file is looked up
        // inside the copied project directory.
        copyProjectAssets();
        configureFileConfig();

        // 该接口用于注册语音的拦截器
        EngineManager.getEngine().asrManager().setNLUInterceptor(mITmpINLUInterceptor);
        // 该接口用于同步环境中的昵称修改
        EngineManager.getEngine().asrManager().setNicknameListener(mNickNameTools);
        // The listener is installed before doInitialize, so an early result is not missed.
        EngineManager.getEngine().initManager().setInitListener(initMgrListener);

        L.d(TAG, "isTxzInitIng = " + isTxzIniting.get());
        // A second init while the first is still running only refreshes the adapters and listener;
        // it does not start initialization again.
        if (!isTxzIniting.get()) {
            EngineManager.getEngine().initManager().doInitialize();
            isTxzIniting.set(true);
            L.d(TAG, "InitManager.doInitialize()");
        }
    }

    /**
     * True when the current domain list holds any of the four media or player domains, for example
     * ["launcher_app", "multimedia_radio"] gives true.
     */
    public boolean isCarMusicDomain() {
        if (mCurrentDomain == null) return false;
        final List<String> domains = Arrays.asList(mCurrentDomain);
        if (domains.contains("multimedia_btmusic")) return true;
        if (domains.contains("multimedia_radio")) return true;
        if (domains.contains("video_player")) return true;
        return domains.contains("multimedia_music_player");
    }

    /**
     * True only when the stored domain list contains launcher_app; used by updateCarPageDomain to
     * decide whether to notify the businesses.
     */
    public boolean isHomeAppPage() {
        if (mCurrentDomain == null) return false;
        final List<String> domains = Arrays.asList(mCurrentDomain);
        return domains.contains("launcher_app");
    }

    public boolean isTxzInit() {
        return isTxzInitSuccess.get();
    }

    /**
     * Clears the controller that getPageInfo reads, so page info becomes null until show() selects
     * a business again.
     */
    public void onASRDestroy() {
        mCurrentController = null;
    }

    public void onCarVrSpeakEnd() {
        mPlayerBuilder.onCarVrSpeakEnd();
    }

    public void onDestroy() {

    }

    /**
     * Ignores a failed connection. It stops phone TTS when the engine type is 1 and switches the
     * recorder to the car mic if the car supports it.
     */
    public void onPxcConnected(boolean result) {
        if (!result) return;
        if (EngineManager.getEngine().engineType() == 1) {
            TTSPresenter.getPresenter(mContext).stopSpeak();
        }
        PXCForCar ec = PXCService.getInstance(mContext).getPXCForCar();
        boolean useCarMic = ec.isSupportMic(false);
        L.d(TAG, "useCarMic = " + useCarMic + ", supportEchoCancellation = " +
                (ec.isSupportEchoCancellation() || ec.isSupportEchoCancellationViaPhone()));
        mRecorder.setRecordType(useCarMic);
        // Late registration: this runs only if init succeeded before the car connected and the
        // client reports speech engine support equal to 1.
        if (!isSetTxzComponent.get()) {
            ECP_C2P_CLIENT_INFO clientInfo = ec.getClientInfo();
            if (clientInfo == null) {
                L.e(TAG, "onPxcConnected but clientInfo == null");
                return;
            }
            if (clientInfo.getSupportSpeechEngine() != 1) {
                return;
            }
            if (isTxzInitSuccess.get()) {
                registerBusinesses();
            } else {
                L.e(TAG, "isTxzInit false");
            }
        }
    }

    /**
     * Copies the slaver list before iterating, so changes to the source list during setup do not
     * affect the loop.
     */
    private void registerBusinesses() {
        List<VoiceSlaver> slavers = new ArrayList<>(EngineManager.getInstance().getVoiceSlavers());
        for (VoiceSlaver slaver : slavers) {
            if (slaver != null) {
                // Each slaver's tool object must be an ITxzBusiness, or the cast throws; null
                // tools are skipped.
                ITxzBusiness business = (ITxzBusiness) slaver.initSlaverTools();
                if (business != null) {
                    L.d(TAG, "setTxzComponent() slaver: " + slaver + "  business: " + business);
                    business.setComponent();
                    mBusiness.add(business);
                }
            }
        }
        // Set even when no slaver produced a business, so registration is not tried again.
        isSetTxzComponent.set(true);
    }

    /**
     * Offers the text to the topmost non-speech layer only if it implements ITxzController; stats
     * are uploaded only when that controller accepts the text.
     */
    public boolean pageControl(TxzShowingObject object, TxzProcessInterceptor processInterceptor, boolean isInDialog) {
        final Layer top = LayerManager.get().getTopExcludeSpeech();
        if (top instanceof ITxzController) {
            L.d(TAG, "pageControl() execute top: " + top);
            boolean execute = ((ITxzController) top).mvwSuccess(object.getText(), processInterceptor);
            if (execute) {
                final String page = ((ITxzController) top).getStatFriendlyName();
                EngineManager.uploadStats(object.getText(), page, isInDialog);
            }
            return execute;
        }
        return false;
    }

    public void playPCMData(final byte[] data) {
        mPlayerBuilder.playPCMData(data);
    }

    /**
     * Public entry point that forwards to doProcess, which holds the routing rules.
     */
    public boolean process(boolean isInDialog, TxzShowingObject object, TxzProcessInterceptor processInterceptor) {
        return doProcess(isInDialog, object, processInterceptor);
    }

    //记录车机麦克风的数据
    public void recordByCar(byte[] buffer, int size, int rate, int channels) {
        mRecorder.recordByCar(buffer, size, rate, channels);
    }

    /**
     * Stops pending init callbacks from registering anything, tears down the cancel tool, every
     * business and the recorder, and drops the dialog interceptor. isTxzInitSuccess stays true, so
     * the next init takes the re-init path.
     */
    @Override
    public void releaseTxz() {
        isTxzRequestInit.set(false);
        EngineManager.getEngine().adapterManager().updateConnectStatus(false);
        mCancelTool.onDestroy();
        for (ITxzBusiness business : mBusiness) {
            if (business != null)
                business.onDestroy();
        }
        mDialogInterceptor = null;
        mRecorder.release();
    }

    public void removeCancelListener(OnTxzCancelListener listener) {
        mCancelTool.removeCancelListener(listener);
    }

    /**
     * Re-sends the stored domain list to the engine settings; applyInitState calls it so a domain
     * set before init reaches the engine.
     */
    public void resetPreDomain() {
        updateCurrentDomain(mCurrentDomain);
    }

    public void sendTtsText(String ttsText) {
        sendTtsText(ttsText, true);
    }

    public void setAsrListener(TxzASRListener asrListener) {
        mTxzAsrListener = asrListener;
    }

    public void setDialogInterceptor(TxzDialogInterceptor interceptor) {
        this.mDialogInterceptor = interceptor;
    }

    /**
     * A domain match on the cancel tool ends handling here. An interrupt match cancels and then
     * still lets the businesses show the object.
     */
    public void show(TxzShowingObject object) {
        if (mCancelTool.matchDomain(object)) {
            mCancelTool.execute(object, true);
            return;
        }
        if (mCancelTool.needInterrupt(object)) {
            mCancelTool.execute(object, true);
        }
        // Only the first business whose types match gets doShowing, under mLock.
        for (ITxzBusiness business : mBusiness) {
            if (business != null) {
                if (object.matchType(business.getBizTypes())) {
                    L.d(TAG, "arsBusiness() biz: " + business);
                    synchronized (mLock) {
                        business.doShowing(object);
                    }
                    break;
                }
            }
        }
        // Searched separately: the controller is the first matching business that is a selection
        // business, even if it is not the one that showed the object. With no such business, the
        // previous controller is kept.
        for (ITxzBusiness business : mBusiness) {
            if (business != null) {
                if (object.matchType(business.getBizTypes())) {
                    if (business.isSelectBiz()) {
                        mCurrentController = business;
                        break;
                    }
                }
            }
        }
    }

    /**
     * The dialog flow is opened asynchronously on the handler thread through message 1.
     */
    public void showSpeech() {
        mPlayerBuilder.onVoiceStateChanged(true);
        handler.sendEmptyMessage(1);
    }

    /**
     * Skipped when the Txz engine is active but the car is not connected, or while the car is
     * reversing. Otherwise it clears cached TTS text, marks the ASR as started by wakeup, and
     * opens the speech dialog on the main thread if none is alive.
     */
    public void showWakeup() {
        PXCForCar ec = PXCService.getInstance(mContext).getPXCForCar();
        if (EngineManager.isTxz() && !ec.isConnecting()) {
            L.d(TAG, "skip wake up in phone");
            return;
        }
        if (ec.isCarReversing()) {
            L.d(TAG, "not open speech dialog in car Reversing");
            return;
        }
        mPlayerBuilder.onVoiceStateChanged(true);
        ECP_P2C_VR_TTS_TEXT.clearCacheText();
        TxzASR.getInstance().setAsrByMww();
        if (!VoicePresenter.getPresenter().isAlive()) {
            CBThreadPoolExecutor.runOnMainThread(() -> VoiceBridge.getImpl().showSpeechDialog(-1, 0, null));
        }
    }

    public void stopSpeak() {
        mPlayerBuilder.onStopSpeak();
    }

    /**
     * Ignored before init succeeds. On the home app page, every business is told about the car
     * page on a pool thread, so this caller does not wait for them.
     */
    public void updateCarPageDomain(String[] domains) {
        if (isTxzInitSuccess.get()) {
            updateCurrentDomain(domains);
            boolean isHomePage = isHomeAppPage();
            L.d(TAG, "isHomePage = " + isHomePage);
            if (isHomePage) {
                final CBThreadPoolExecutor threadPoolExecutor = CBThreadPoolExecutor.getThreadPoolExecutor();
                threadPoolExecutor.execute(this::sendCarPageToBusinesses);
            }
        } else {
            L.e(TAG, "updateCarPageDomain txz is not init");
        }
    }

    /**
     * Keeps a local copy for the domain queries and also pushes the same array to the engine
     * settings.
     */
    public void updateCurrentDomain(String[] domains) {
        L.d(TAG, "updateDomain() domain: " + Arrays.toString(domains));
        mCurrentDomain = domains;
        EngineManager.getSettings().updateCurrentDomain(domains);
    }

    public void updateNickName(String changedNick) {
        WakeUpNameUtils.getInstance(mContext).updateWackUpName(changedNick);
        EventBus.getDefault().post("MVW_KEYWORDS_CHANGED");

    }

    /**
     * Changes only the engine's domain; mCurrentDomain keeps its value, so isCarMusicDomain and
     * isHomeAppPage are not affected.
     */
    public void updatePhoneDomain() {
        String[] domain = DOMAIN_INCOMING;
        L.d(TAG, "updateDomain() domain: " + Arrays.toString(domain));
        EngineManager.getEngine().asrManager().updateCurrentDomain(domain);
    }

    /**
     * Runs after each successful init or re-init to push the stored recorder source, wakeup,
     * global wakeup and see-and-say settings into the engine, then re-applies the last domain.
     */
    private void applyInitState() {
        Application app = MainApplication.getInstance();
        final PXCForCar ec = PXCService.getInstance(app).getPXCForCar();
        boolean useCarMic = ec.isSupportMic(false);
        L.d(TAG, "useCarMic = " + useCarMic + ", supportEchoCancellation = " + (ec.isSupportEchoCancellation() || ec.isSupportEchoCancellationViaPhone()));
        mRecorder.setRecordType(useCarMic);
        //更新语音唤醒状态
        boolean isSpeechWakeUp = EngineManager.getSettings().isSpeechWakeup();
        EngineManager.getSettings().enableWakeup(isSpeechWakeUp);
        //更新全局唤醒状态
        boolean isGlobeMvw = SpUtil.getBoolean(app, "key_globe_mvw", true);
        EngineManager.getSettings().enableWakeupGlobal(isGlobeMvw);
        //看见就能说状态
        boolean isSeeingCanBeSay = SpUtil.getBoolean(app, "key_seeing_can_be_say", false);
        EngineManager.getSettings().enableWakeupAsr(isSeeingCanBeSay);
        resetPreDomain();
        L.d(TAG, "init state speechWakeup = " + isSpeechWakeUp + ",isGlobeMvw = " + isGlobeMvw + ",isSeeingCanBeSay = " + isSeeingCanBeSay);
    }

    /**
     * One-time copy of the asset folder "project" into the project directory; the stored marker 1
     * is written only after a full copy, so a failed copy is retried on the next init.
     */
    private void copyProjectAssets() {
        Context ctx = MainApplication.getInstance();
        int last_txz_project = SpUtil.getInt(ctx, "txz_project", -1);
        if (1 == last_txz_project) {
            L.d(TAG, "is same txz project version");
            return;
        }
        File dstPath = FileStorageManager.getTxzProject();
        if (!dstPath.exists()) {
            boolean mkdirSuccess = dstPath.mkdir();
            L.d(TAG, "mkdir " + dstPath.getAbsolutePath() + " ret: " + mkdirSuccess);
        }
        final AssetManager amr = ctx.getAssets();
        // One 1 MiB buffer is shared by every file and every nested directory in the recursive
        // copy.
        byte[] buffer = new byte[1024 * 1024];
        try {
            copyAssetDir(amr, "project", dstPath, buffer);
            L.d(TAG, "txz project finish");
            SpUtil.put(ctx, "txz_project", 1);
        } catch (IOException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Walks an asset path: each entry is opened as a file and copied. If opening throws
     * FileNotFoundException, the entry is treated as a directory, created if it does not exist,
     * and copied recursively. Other IOExceptions end the whole copy.
     */
    private static void copyAssetDir(AssetManager amr, String path, File dstPath, byte[] buffer) throws IOException {
        // Returns null or an empty array for a plain file path, and then nothing is copied.
        String files[] = amr.list(path);
        if (files != null && files.length > 0) {
            for (String fileName : files) {
                final String filePath = String.format("%s/%s", path, fileName);
                File dstFileName = new File(dstPath, fileName);
                try {
                    InputStream inputStream = amr.open(filePath);
                    try (BufferedOutputStream dst = new BufferedOutputStream(new FileOutputStream(dstFileName))) {
                        int len = 0;
                        while ((len = inputStream.read(buffer)) > 0) {
                            dst.write(buffer, 0, len);
                        }
                        dst.flush();
                    }
                    L.d(TAG, String.format("copy %s -> %s", filePath, dstFileName));
                } catch (FileNotFoundException e) {
                    if (!dstFileName.exists()) {
                        boolean result = dstFileName.mkdir();
                        L.w(TAG, String.format("found dir -> %s, mkdir -> %s, ret:%s", e.getMessage(), dstFileName.getAbsolutePath(), result));
                    }
                    copyAssetDir(amr, filePath, dstFileName, buffer);
                }
            }
        }
    }

    @Override
    public void onTxzInit() {

    }

    /**
     * Gives the engine the current network state whenever it asks.
     */
    private final ITmpISystemStatus mISystemStatus = new ITmpISystemStatus() {
        @Override
        public boolean getNetworkStatus() {
            return (NetUtils.isOpenNetWork(mContext));
        }
    };

    //////////////////////////////////////////////////////////////////
    //                          拦截器                               //
    /////////////////////////////////////////////////////////////////
    private final ITmpINLUInterceptor mITmpINLUInterceptor = new ITmpINLUInterceptor() {

        // On Android 12 and above, both nearby-device permissions are checked and the message asks
        // for them too if either is missing. After the message, the permission screen opens and
        // message 2 closes the dialog.
        private void interceptBluetoothPermission(ITmpINLUInterceptorListener listener) {
            //判断蓝牙权限
            boolean hasPermission = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//android12
                hasPermission = PermissionCheck.checkPermissionGrant(new String[]{
                        "android.permission.BLUETOOTH_CONNECT",
                        "android.permission.BLUETOOTH_SCAN"
                });
            }
            String tts = mContext.getString(hasPermission ? R.string.please_connect_bluetooth :
                    R.string.please_connect_bluetooth_and_enable_connect_nearby_devices);
            if (listener != null) {
                listener.onIntercept(tts, false, () -> {
                    EngineManager.getInstance().showBlueToothPermission();
                    handler.sendEmptyMessage(2);
                });
            }
        }

        @Override
        public boolean process(boolean isInDialog, JSONObject object, ITmpINLUInterceptorListener listener) {
            L.d_tolong(TAG, "process = inDialog: " + isInDialog + " " + object);
            TxzShowingObject textObject = GsonUtils.fromJson(object.toString(), TxzShowingObject.class);
            if (textObject == null) {
                L.d(TAG, "object = null");
                return false;
            }
            //暂时全局唤醒开关
            if (MVWPresenter.getInstance().isPauseGlobalMMVW() && (textObject.isMVW() || textObject.isOneShot())) {
                L.e(TAG, "skip wake as paused by PausedByGlobal");
                return true;
            }
            if (MVWPresenter.getInstance().isPauseMVWWords()) {
                L.e(TAG, "skip execute process as paused by PausedByMvw");
                return true;
            }

            BluetoothAutoLinkHelper bluetoothManager = BluetoothAutoLinkHelper.getInstance();
            Activity currentActivity = ActivityStackManager.getInstance().getTopActivity();

            // While the danger page is on top, every branch intercepts. The order is Bluetooth
            // cover, locked or off screen, app not in front, then the permission prompt.
            if (ActivityBridge.getImpl().isTopDangerFragment()) {
                boolean showBlueToothCover = bluetoothManager.isBluetoothCoverShowing();
                if (showBlueToothCover) {
                    interceptBluetoothPermission(listener);
                    return true;
                }
                if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                    interceptWithMessage(listener, mContext.getString(R.string.please_unlock_screen));
                    return true;
                }
                if (currentActivity instanceof BaseActivity && !((BaseActivity) currentActivity).isShowing()) {
                    interceptWithMessage(listener, String.format(mContext.getString(R.string.please_open_use), mContext.getString(R.string.app_name)));
                    return true;
                }
                // When projection permission is being requested, the car is brought to the front
                // and an empty message is spoken instead of the permission text.
                boolean isShowProjectionPermission = requestProjectionPermission();
                String text = isShowProjectionPermission ? "" : mContext.getString(R.string.d_permission_tts);
                interceptWithMessage(listener, text);
                return true;
            } else if (isBluetoothAudioConnected() && !bluetoothManager.isShowBluetoothCover()) {
                if (textObject.isMVW()) {
                    // 记录本地是语音唤醒
                    mPlayerBuilder.onVoiceStateChanged(true);
                    showWakeup();
                    return false;
                } else if (textObject.isOneShot()) {
                    // A one-shot wakeup opens the dialog through message 6 after 500 ms instead of
                    // right away. Returning false lets the engine keep handling the object.
                    handler.sendEmptyMessageDelayed(6, 500);
                    return false;
                }
                // An exception from the listener is logged and the method returns false, so the
                // engine is not blocked.
                try {
                    if (mTxzAsrListener != null) {
                        return mTxzAsrListener.process(isInDialog, textObject,
                                new ProcessTxzProcessInterceptor(listener));
                    }
                } catch (Exception e) {
                    L.ps(TAG, "process error = " + e);
                }
            } else {
                // Without Bluetooth audio, or while the cover is shown, every object is
                // intercepted with the Bluetooth prompt.
                interceptBluetoothPermission(listener);
                return true;
            }
            return false;
        }
    };

    /**
     * Returns true only when projection is not connected and this is the first permission request;
     * only then is the car switched to the front.
     */
    private boolean requestProjectionPermission() {
        if (!MediaProjectService.getInstance().isProjectionConnected() && DangerPermissionCheckHelper.isFirstRequest()) {
            PXCForCar ec = PXCService.getInstance(mContext).getPXCForCar();
            ec.switchEc2Front("request permission when txz voice");
            return true;
        }
        return false;
    }

    /**
     * Adapts the engine's intercept listener to IProcessInterceptor for the listener's process
     * call; only callBackInterceptor and getInterceptState carry state, and the other methods
     * return fixed defaults.
     */
    private static class ProcessTxzProcessInterceptor implements IProcessInterceptor {
        /**
         * Becomes true on the first callBackInterceptor that has a listener; with a null listener
         * it stays false.
         */
        private boolean mHasIntercept = false;
        private final ITmpINLUInterceptorListener mITmpINLUInterceptorListener;

        public ProcessTxzProcessInterceptor(ITmpINLUInterceptorListener listener) {
            this.mITmpINLUInterceptorListener = listener;
        }

        @Override
        public void callBackInterceptor(final String content, final boolean openDialog, final Runnable afterRunnable) {
            L.d(TAG, "callBackInterceptor");
            if (mITmpINLUInterceptorListener != null) {
                mHasIntercept = true;
                // Exceptions thrown by afterRunnable are logged here, so they do not reach the
                // listener's caller.
                mITmpINLUInterceptorListener.onIntercept(content, openDialog, () -> {
                    L.d(TAG, "onIntercept");
                    if (afterRunnable != null) {
                        try {
                            afterRunnable.run();
                        } catch (Exception e) {
                            L.e(TAG, "afterRunnable exception = " + e);
                        }
                    } else {
                        L.d(TAG, "afterRunnable == null");
                    }
                });
            }
        }

        @Override
        public boolean getInterceptState() {
            return mHasIntercept;
        }

        @Override
        public void setType(int type) {

        }

        @Override
        public int getType() {
            return 0;
        }

        @Override
        public int getScore() {
            return 0;
        }

        @Override
        public TxzShowingObject getObject() {
            return null;
        }

        @Override
        public boolean isInDialog() {
            return false;
        }
    }


    /**
     * The after-action always posts message 2, so the dialog closes once the message has been
     * handled.
     */
    private void interceptWithMessage(ITmpINLUInterceptorListener listener, final String content) {
        if (listener != null) {
            listener.onIntercept(content, false, () -> handler.sendEmptyMessage(2));
        }
    }

    /**
     * Either an A2DP or a headset connection counts as Bluetooth audio.
     */
    private boolean isBluetoothAudioConnected() {
        return BluetoothUtil.isBlueToothA2DPConnected() || BluetoothUtil.isBlueToothHeadsetConnected();
    }

    /**
     * Returns true when the text was handled here. Order: connection check, exit answers, empty
     * text, qq_music_pattern gate, home-page domain, car-control domain, then cancel tool,
     * conflict type, car actions, and finally dialog businesses or page control and matching
     * businesses.
     */
    private boolean doProcess(final boolean isInDialog, final TxzShowingObject object, TxzProcessInterceptor processInterceptor) {
        if (object == null) {
            L.e(TAG, "process return false because object is bull");
            return false;
        }
        final PXCService ps = PXCService.getInstance(mContext);
        final PXCForCar ec = ps.getPXCForCar();
        // Without a car connection nothing is handled and no dialog is dismissed.
        if (!ec.isConnecting()) return false;
        // Any pending dialog is dismissed before routing, even when the text is later rejected.
        if (mDialogInterceptor != null) {
            mDialogInterceptor.dismissDialog();
        }
        final String exitReason = object.getAnswer();
        // Checked before the empty-text test, so an exit answer is handled even when the object
        // has no text.
        if (exitList.contains(exitReason)) {
            L.d(TAG, " exitList answer = " + exitReason);
            processInterceptor.callBackInterceptor(exitReason, true, () -> L.d(TAG, "exit !"));
            return true;
        }
        if (TextUtils.isEmpty(object.getText())) {
            L.e(TAG, "process return false because text is null");
            return false;
        }
        final String text = object.getText();

        {
            // Only the pattern match triggers the support check; other text passes through.
            if (qq_music_pattern.matcher(text).matches()) {
                // 若为QQMusic 未集成 不处理
                if (!isQqMusicSupported(mContext)) {
                    L.e(TAG, "process return false because qqmusic is not support");
                    return false;
                }
            }
        }

        final TxzBizDefault bizDefault = TxzBizDefault.getInstance();
        // Home-page handling wins outright: stats are uploaded and control falls to the final
        // return, giving true outside a dialog and false inside one.
        if (bizDefault.processHomePageDomain(object, processInterceptor)) {
            EngineManager.uploadStats(object.getText(), bizDefault.getStatFriendlyName(), isInDialog);
        } else if (object.isAppIntent() || !TxzACMTools.getInstance(mContext).processCarControlDomain(object, isInDialog, processInterceptor)) {
            if (mCancelTool.needInterrupt(object)) {
                mCancelTool.execute(object, isInDialog);
                EngineManager.uploadStats(object.getText(), mCancelTool.getStatFriendlyName(), isInDialog);
                // Outside a dialog the cancel counts as handled (true). Inside a dialog it returns
                // false, so the object keeps going in the dialog.
                return !isInDialog;
            }
            // A plain domain match is left to the dialog when one is open; otherwise it cancels
            // and reports handled.
            if (mCancelTool.matchDomain(object)) {
                if (isInDialog) {
                    return false;
                }
                mCancelTool.execute(object, false);
                EngineManager.uploadStats(object.getText(), mCancelTool.getStatFriendlyName(), false);
                return true;
            }

            // Parsed as (select domain || (text not empty && (pattern3 || pattern4))) ? 2 :
            // getConflictType(...). For example, an object whose domain is com.txznet.select gets
            // 2 without asking the engine.
            int conflictWith =
                    "com.txznet.select".equals(object.getDomain())
                            || !TextUtils.isEmpty(text)
                            && (SpeechUtils.multi_select_pattern3.matcher(text).matches()
                            || SpeechUtils.multi_select_pattern4.matcher(text).matches())
                            ? 2 :
                            EngineManager.getInstance().getConflictType(isInDialog, object.getText());
            // While projection is connected, conflict type 2 skips the car action.
            boolean isECConnected = MediaProjectService.getInstance().isProjectionConnected();

            L.d(TAG, "process words: " + object.getText() + " isECConnected: " + isECConnected + " processingType: " + TxzBusiness.getProcessingTypeStr(conflictWith));

            // Type 4 never runs a car action. Any type other than 2 or 4 always tries one, and
            // success is reported as handled.
            switch (conflictWith) {
                case 2:
                    if (!isECConnected) {
                        if (TxzACMTools.getInstance(mContext).doAction(object.getText(), isInDialog, processInterceptor)) {
                            EngineManager.uploadStats(object.getText(), TxzACMTools.getInstance(mContext).getStatFriendlyName(), isInDialog);
                            return true;
                        }
                    }
                    break;
                case 4:
                    L.d(TAG, "skip car control scene intercept text = " + object.getText());
                    break;
                default:
                    if (TxzACMTools.getInstance(mContext).doAction(object.getText(), isInDialog, processInterceptor)) {
                        EngineManager.uploadStats(object.getText(), TxzACMTools.getInstance(mContext).getStatFriendlyName(), isInDialog);
                        return true;
                    }
                    break;

            }

            // Inside a dialog only processInterceptorInDialog is tried, in list order; the first
            // business that accepts wins.
            if (isInDialog) {
                for (ITxzBusiness business : mBusiness) {
                    if (business != null)
                        if (business.processInterceptorInDialog(object, processInterceptor)) {
                            L.d(TAG, "object interceptor by " + business.getStatFriendlyName());
                            return true;
                        }
                }
                L.w(TAG, "process return false because VoicePresenter isAlive");
                return false;
            } else {
                // Outside a dialog the top page gets the first chance, before any business.
                if (pageControl(object, processInterceptor, false)) {
                    return true;
                }
                for (ITxzBusiness business : mBusiness) {
                    // TxzACMTools is skipped here because it already had its chance in doAction
                    // above.
                    if (business instanceof TxzACMTools) {
                        continue;
                    }
                    if (business != null)
                        if (object.matchType(business.getBizTypes())) {
                            // The first matching business whose mvwSuccess returns true ends the
                            // loop. A matching business that refuses lets the next one try.
                            synchronized (mLock) {
                                if (business.mvwSuccess(object.getText(), processInterceptor)) {
                                    EngineManager.uploadStats(object.getText(), business.getStatFriendlyName(), false);
                                    L.d(TAG, business + " execute arsControl()");
                                    return true;
                                }
                            }
                        }
                }
                return false;
            }

        } else {
            if (mCancelTool.needInterrupt(object)) {
                mCancelTool.execute(object, isInDialog);
                EngineManager.uploadStats(object.getText(), mCancelTool.getStatFriendlyName(), isInDialog);
            }
            EngineManager.uploadStats(object.getText(), TxzACMTools.getInstance(mContext).getStatFriendlyName(), isInDialog);
            return true;
        }
        // Reached only after processHomePageDomain succeeded, because every other path returns
        // above.
        return !isInDialog;
    }

    /**
     * SDK builds read the key config and other builds read the channel setting.
     */
    private boolean isQqMusicSupported(Context context) {
        boolean support;
        if (Config.isSdk()) {
            support = KeyConfig.get().supportQQMusic();
        } else {
            support = ChannelUtil.isQQMusicEnable(context);
        }
        L.d(TAG, "supportQQMusic = " + support);
        return support;
    }

    /**
     * A single status object, starting idle, that updateStatus merges each engine update into, so
     * fields missing from an update keep their earlier values.
     */
    private final ITmpDataVoiceImageStatus mITmpDataVoiceImageStatus = ITmpDataVoiceImageStatus.CONST_FLOAT_IDLE;

    // ---------------------------------- 音频管理 begin ----------------------------------------
    private final ITmpIUE4AudioFocus mITmpIUE4AudioFocus = new ITmpIUE4AudioFocus() {
        // Ends any earlier ASR on the listener before the recorder starts a new session, then
        // reports voice state 1.
        @Override
        public void onBeginASR() {
            if (mTxzAsrListener != null) {
                mTxzAsrListener.asrEnd();
            }
            mRecorder.beginAsr();
            if (mTxzAsrListener != null) {
                mTxzAsrListener.callBackVoiceState(1);
            }
        }

        @Override
        public void onEndASR() {
            if (mTxzAsrListener != null) {
                mTxzAsrListener.asrEnd();
            }
            mRecorder.endAsr();
            if (mTxzAsrListener != null) {
                mTxzAsrListener.callBackVoiceState(2);
            }
        }

        @Override
        public void onBeginTTS() {
            if (mTxzAsrListener != null) {
                mTxzAsrListener.callBackVoiceState(0);
            }
        }

        @Override
        public void onEndTTS() {
            if (mTxzAsrListener != null) {
                mTxzAsrListener.asrEnd();
            }
        }
    };
    // ---------------------------------- GUI管理 begin ----------------------------------------
    private final ITmpIVoiceGUI mITmpIVoiceGUI = new ITmpIVoiceGUI() {

        // Merges the update first, then reads the speaking flag and speaking info from the merged
        // state, while in_flow and the ASR status come from the update itself.
        @Override
        public void updateStatus(ITmpDataVoiceImageStatus statusObj) {
            if (statusObj != null) {
                mITmpDataVoiceImageStatus.update(statusObj, true);
                L.v(TAG, "updateStatus() \n" + "oldState: " + mITmpDataVoiceImageStatus + "\n" + "newState: " + statusObj
                        + "\n" + "inFlow: " + statusObj.getIn_flow());
                Boolean flag = mITmpDataVoiceImageStatus.getSpeaking();
                if (flag != null && flag) {
                    String info = mITmpDataVoiceImageStatus.getSpeaking_info();
                    if (info != null) {
                        try {
                            // Spoken text is shown only when the info is non-empty and the update
                            // is marked in_flow. For example, {"full_words":"turn left"} posts
                            // "turnleft" as message 4.
                            if (info.length() > 0 && statusObj.getIn_flow() != null && statusObj.getIn_flow()) {
                                JSONObject o = new JSONObject(info);
                                L.d(TAG, "speaking_info -> " + info);
                                String full_words = o.optString("full_words");
                                // Removes every whitespace and control character, so only
                                // non-blank text is posted.
                                full_words = full_words.replaceAll("\\s*|\t|\r|\n", "");
                                if (!TextUtils.isEmpty(full_words) && !TextUtils.isEmpty(full_words.trim())) {
                                    handler.obtainMessage(4, full_words).sendToTarget();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                try {
                    Integer asr = statusObj.getAsr();
                    if (asr != null) {
                        switch (asr) {
                            case 0: {
                                L.v(TAG, "STATUS_ASR_NONE");
                            }
                            break;
                            // Status 2 posts the listened words as message 3 even when they are
                            // empty after whitespace is removed.
                            case 2: {
                                String asrInfo = statusObj.getAsr_info();
                                if (asrInfo != null && asrInfo.length() > 0) {
                                    try {
                                        JSONObject o = new JSONObject(asrInfo);
                                        L.d(TAG, "STATUS_ASR_LISTEN -> " + asrInfo);
                                        String words = o.optString("words");
                                        words = words.replaceAll("\\s*|\t|\r|\n", "");
                                        handler.obtainMessage(3, words).sendToTarget();
                                    } catch (JSONException e) {
                                        L.e(TAG, e);
                                    }
                                }
                            }
                            break;
                            case 1: {
                                L.v(TAG, "STATUS_ASR_WAIT_WAKEUP");
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    L.e(TAG, "e = " + e);
                }
            }
        }

        @Override
        public ITmpDataPageInfo getPageInfo() {
            // Page info exists only when the current controller is a TxzBusiness that returns page
            // data; the four paging fields are copied as they are.
            if (mCurrentController instanceof TxzBusiness) {
                final PageDataInfo pi = ((TxzBusiness) mCurrentController).getPageInfo();
                if (pi == null) {
                    return null;
                }
                return new ITmpDataPageInfo(pi.pageCur, pi.pageTotal, pi.startInPage, pi.countInPage);
            }
            return null;
        }

        @Override
        public void show(JSONObject jsonObject) {
            L.d_tolong(TAG, "show() = " + jsonObject);
            final TxzShowingObject object = GsonUtils.fromJson(jsonObject.toString(), TxzShowingObject.class);
            // For wakeup objects the answer is shown as the text.
            if (object.isMVW()) {
                object.setText(object.getAnswer());
            }
            if (mTxzAsrListener != null) mTxzAsrListener.show(object);
        }

        @Override
        public void close() {
            L.d(TAG, "close ");
            if (mTxzAsrListener != null) {
                mTxzAsrListener.asrExit();
            }
        }
    };

    /**
     * Called on every init success after registration, including re-inits that reuse the same
     * objects.
     */
    private void initBusinesses() {
        for (ITxzBusiness business : mBusiness) {
            business.onInit();
        }
    }

    /**
     * Runs on a pool thread from updateCarPageDomain; every business receives page 0.
     */
    private void sendCarPageToBusinesses() {
        for (ITxzBusiness business : mBusiness) {
            business.receiveCarPage(0);
        }
    }

    /**
     * Does nothing if the car cannot show VR text. Otherwise it sends the text only when setText
     * accepts it, tagged with the current TTS sequence.
     */
    public void sendTtsText(String text, boolean isFinished) {
        final Application app = MainApplication.getInstance();
        final PXCForCar ec = PXCService.getInstance(app).getPXCForCar();
        if (ec.isSupportSpeechVrShowText()) {
            ECP_P2C_VR_TTS_TEXT ttsText = new ECP_P2C_VR_TTS_TEXT(MainApplication.getInstance());
            final boolean canAddText = ttsText.setText(text, isFinished);
            L.d(TAG, "text = " + text + ", sendTTsText = " + canAddText);
            if (canAddText) {
                ttsText.setSequence(TxzTTS.getInstance().getSequence());
                ttsText.setTextFrom(2);
                ec.addSendCmdIfConnected(ttsText);
            }
        }
    }

    /**
     * A JiZhi project uses the copied properties file if it exists and logs an error if not; other
     * projects clear the file config with null. Exceptions are logged, so init goes on.
     */
    private void configureFileConfig() {
        try {
            File dstPath = FileStorageManager.getTxzProject();
            L.d(TAG, "set config is JiZhi = " + PXCForCar.isJiZhiProject());
            if (PXCForCar.isJiZhiProject()) {
                File configFile = new File(dstPath, "txz_properties_fengye_v1.0");
                if (configFile.exists()) {
                    EngineManager.getEngine().adapterManager().setFileConfig(configFile.getAbsolutePath());
                } else {
                    L.e(TAG, "project file not exit'");
                }
            } else {
                EngineManager.getEngine().adapterManager().setFileConfig(null);
            }
        } catch (Exception e) {
            L.e(TAG, "setFileConfig e = " + e);
        }
    }
}
