/*
 * Runs one voice-assistant session at a time as a process-wide singleton. init or initWithoutUI
 * resets state, starts the recognizer, pauses other audio and tells the car that voice is active.
 * Recognizer callbacks arrive through the ASRListener methods and move the ASRStatue state
 * machine. Recognized text goes to a VoiceSession, and the ProcessResult it returns is routed by
 * result code to a handler that queues a TTSPlayEntry; that entry's status callback restarts
 * listening, completes the view or calls destroy. destroy tears down the engine, recorder and
 * audio focus, and a watchdog re-armed on each state change closes sessions stuck for two minutes.
 */
package net.fennora.sytaren.speech.presenter;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.RunnableWithParameter;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.EcpEventBridge;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.inter.SpeechChoiceActionListener;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.voice.record.RecordManager;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.sdk_communication.CarAudioPlayEndDispatcher;
import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.sdk_communication.FennoRaRVHelper;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_INTERRUPT;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_MUSIC_DATA;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_TALKIE_DATA;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_TTS_DATA;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_VR_STATUS;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_VR_TTS_TEXT;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.asr.ASRInitListener;
import net.fennora.sytaren.speech.asr.ASRListener;
import net.fennora.sytaren.speech.asr.IASREventListener;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.ITTSListener;
import net.fennora.sytaren.speech.inter.IVoicePresenter;
import net.fennora.sytaren.speech.inter.IVoiceView;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.slaver.SlaverContentService;
import net.fennora.sytaren.speech.slaver.SlaverExit;
import net.fennora.sytaren.speech.tts.TTS_SPEAK_LEVEL;
import net.fennora.sytaren.speech.utils.EasyConnectListenerForVoice;
import net.fennora.sytaren.speech.utils.RandomStringUtils;
import net.fennora.sytaren.speech.utils.ScoStateManager;
import net.fennora.sytaren.speech.utils.SpeechUtils;
import net.fennora.sytaren.utils.BlueToothPhoneTools;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both the presenter API used by views and the ASRListener callbacks. startListening hands
 * this object to the engine as its listener, so every recognition event for the session lands in
 * the methods below.
 */
public class VoicePresenter implements IVoicePresenter, ASRListener {
    private static final String TAG = "VoicePresenter";
    /**
     * Set by init to the application context, or by initWithoutUI to the caller's context as
     * given. It is null until the first init, and releaseAsr, handleResult2, runWhenEcConnecting
     * and several result handlers return early while it is null.
     */
    Context context;
    /**
     * The view of the current session. destroy drops it unless it is a VoiceStateProxy, so TTS
     * callbacks that fire after destroy usually find null; many of them then call destroy(false)
     * instead of completing the view.
     */
    IVoiceView voiceView;
    /**
     * True while a list choice is open: set for the ROUTE source, by MultiSelect results and by
     * continueMonitorSelect. asrSuccess and asrError branch on it, and startListening passes it to
     * the engine.
     */
    boolean multiSelect;
    private static VoicePresenter instance;
    /**
     * One counter shared by the partial and final text frames sent to the car. decrementAndGet
     * makes the first frame -1, the next -2, and so on.
     */
    private final AtomicInteger sequence = new AtomicInteger();
    private final PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();

    /**
     * Starts at 4160, the value that isCarMicOpen reports as open. setCarMicStatus replaces it.
     */
    private int carMicStatus = 4160;
    /**
     * Decides in releaseAsr whether the mic and the paused audio are released. resetState sets it
     * to 0, startListening on a phone mic sets it to 1 and addReference sets it to 2. releaseAsr
     * decrements first and releases only at 0 or below, so 2 becomes 1 and that release is
     * skipped.
     */
    private final AtomicInteger referenceCount = new AtomicInteger(0);
    /**
     * Run once by destroy after the engine is released, then cleared. addOnDestroy runs a task at
     * once instead when no session is alive.
     */
    private final CopyOnWriteArrayList<Runnable> onDestroyRunnables = new CopyOnWriteArrayList<>();
    /**
     * Run at the very start of destroy, before the engine is released, then cleared.
     */
    private final CopyOnWriteArrayList<Runnable> clearTasks = new CopyOnWriteArrayList<>();
    /**
     * Set by most asrError branches, and initWithoutUI skips its one-shot start while it is true.
     * resetState clears it, so it only matters when an error is reported between that reset and
     * the check.
     */
    private boolean startError = false;
    /**
     * 120 * 1000 ms, that is two minutes. This is how long a state may last before monitorRunnable
     * checks on the session.
     */
    private final static int MONITOR_CHECK_INTERVAL = 120 * 1000;
    /**
     * Main-looper handler for the watchdog and for the delayed one-shot start. Its removeCallbacks
     * calls cancel both of them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Watchdog posted by every accepted state change. Two minutes later, if the session is alive
     * and TTS is still speaking, it re-posts itself. If the session is alive and TTS is silent, it
     * closes the speech dialog and speaks the error prompt. A destroyed session is left alone.
     */
    private final Runnable monitorRunnable = () -> {
        L.e(TAG, "mMonitorCheckRunnable is running!");
        if (isAlive()) {
            if (TTSPresenter.getPresenter(context).isSpeaking()) {
                handler.postDelayed(this.monitorRunnable, MONITOR_CHECK_INTERVAL);
            } else {
                VoiceBridge.getImpl().dismissSpeechDialog();
                VoiceBridge.getImpl().tts(0, context.getString(R.string.speech_status_error));
            }
        }
    };
    /**
     * When false during multi-select, asrSuccess shows the recognized text but stops before
     * processing it. resetState sets it back to true.
     */
    private boolean continueListening = true;
    /**
     * Chooses the branch in handleMultiDialog: when true, the page position returned by the view
     * decides which hint is spoken after a refresh.
     */
    private boolean refreshEnabled = true;
    /**
     * The queue that plays every TTSPlayEntry built here. init() fetches it again from the
     * application.
     */
    private TTSPresenter ttsPresenter = TTSPresenter.getPresenter(MainApplication.getInstance());
    /**
     * Created on the first init and then kept across sessions; startNewSession restarts it. It
     * turns recognized text into ProcessResult values and supplies tips and help text.
     */
    private VoiceSession voiceSession;
    /**
     * Spoken for error 1002, appended to the 1007 message, and said by destroy when a multi-select
     * quit asks for speech.
     */
    private String exitText = MainApplication.getInstance().getString(R.string.speech_exit_1);
    /**
     * Caller tag stored by each init. playWelcome does not start listening when it is 32, and
     * handleExit keeps listening during multi-select when it is 1.
     */
    private int speechFrom = 0;

    /**
     * Time mark used only to log how long the welcome took to start and to end.
     */
    private long welcomeTimeMillis;


    /**
     * Values passed to initAsr. Only INIT_TYPE_TXZ changes what initAsr does: it allows the
     * Bluetooth path without audio focus and skips starting the car recorder.
     */
    public static final int INIT_TYPE_XF = 1;
    public static final int INIT_TYPE_XF_ONE_SHOT = 2;
    public static final int INIT_TYPE_TXZ = 3;
    /**
     * Source-only marker on initAsr's parameter, naming the INIT_TYPE values it accepts.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface InitType {}

    /**
     * Told about engine start (phone-mic path), end, errors and destroy. A single listener is
     * held, and setASREventListener replaces it.
     */
    private IASREventListener asrEventListener;

    /**
     * Set by fakeAsrSuccess. After that, asrSuccess ignores real results, continueMonitorSelect
     * does nothing, handleTtsEntry treats the reply as an exit, and an interrupted handleTtsResult
     * entry does not restart listening.
     */
    private boolean finished;

    /**
     * When true, startListening changes state and starts recorders but never starts the engine.
     */
    private boolean autoTesting;

    /**
     * Non-null after fakeAsrSuccess. The next asrSuccessSync call clears it and discards its own
     * result, so exactly one engine result arriving after a fake one is lost.
     */
    private SRData droppedData;
    /**
     * Deferred start of context and welcome, used by initWithoutUI, which stores the source in it
     * as a parameter. It does nothing once the session is destroyed. In always-on mode it is
     * posted with a 500 ms delay, and asrRealTimeTextSync or asrSuccess cancel it if speech
     * arrives first.
     */
    private final RunnableWithParameter<SpeechSource> oneShotWakeup = new RunnableWithParameter<SpeechSource>() {
        private SpeechSource speechSource;
        @Override
        public void run() {
            L.d(TAG, "speechSource = " + speechSource);
            if (asrStatue == ASRStatue.Destroy) {
                L.e(TAG, "skip one-shot wakeup when voice Destroy");
                return;
            }
            initSpeechContext(context, speechSource);
        }

        @Override
        public SpeechSource getParameter() {
            return speechSource;
        }

        @Override
        public void setParameter(SpeechSource speechSource) {
            this.speechSource = speechSource;
        }
    };
    /**
     * Current state. It starts at Destroy, so isAlive is false before the first init. Only
     * changeAsrStatue writes it.
     */
    private ASRStatue asrStatue = ASRStatue.Destroy;
    /**
     * Set by initAsr when it requested audio focus. releaseAsr abandons focus only when it is set.
     */
    private boolean audioFocusRequested = false;
    /**
     * Fixed Exit result used when the user cancels a multi-select list by voice.
     */
    private final VoiceSlaver.ProcessResult exitResult = new VoiceSlaver.ProcessResult() {
        @Override
        public VoiceSlaver.ProcessResultCode getResult() {
            return VoiceSlaver.ProcessResultCode.Exit;
        }

        @Override
        public String getTTS() {
            // Java precedence reads this as (projection connected and cover mode) or the
            // poi-select setting. In either case the cancel prompt is empty; otherwise the cancel
            // text is followed by the continue prompt.
            if (isProjectionConnected() && PXCService.getInstance(context).getPXCForCar().isCoverMode() || KeyConfig.sdkConfig().isShowPoiSelectOnNi()) {
                return "";
            }
            return context.getString(R.string.speech_multi_dialog_cancel) + context.getString(R.string.speech_continue);
        }

        @Override
        public boolean isExit() {
            if (context != null) {
                // Here the setting counts only while projection is connected: connected and (cover
                // mode or poi-select). Example: with the setting on and no projection, getTTS
                // returns an empty prompt, yet isExit is false.
                return isProjectionConnected() && (PXCService.getInstance(context).getPXCForCar().isCoverMode() || KeyConfig.sdkConfig().isShowPoiSelectOnNi());
            }
            // With no context yet, a cancel is treated as an exit.
            return true;
        }

        @Override
        public Object getObject() {
            return null;
        }
    };
    /**
     * Serialises engine start in startListening, the state reset, engine teardown in destroy and
     * result processing in asrSuccess.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Wall-clock time at which the last destroy finished its teardown; exposed through
     * getLastDestroyTime.
     */
    private long lastDestroyTime;
    /**
     * Kept across sessions. Each listener is called with this presenter and the source whenever a
     * session is created or restarted by init, initWithoutUI or prepareSession.
     */
    private final List<IOnInitCompleteEvent> onInitCompleteListeners = new ArrayList<>();

    /**
     * Source of the current session. reset, resetState and destroy clear it; init and
     * initSpeechContext set it again.
     */
    private SpeechSource speechSource;

    /**
     * Run once after the next successful startListening, then cleared. destroy discards any that
     * have not run yet.
     */
    private final List<Runnable> onResumeRunnables = new ArrayList<>();

    /**
     * Start of the 15 s window used in always-on mode. Inside it, results with rc 10015 or 10006,
     * or a "..." result while TTS speaks, are ignored. Any other result resets it to now, and
     * resetState sets it to 0.
     */
    private long firstSkipTime;
    /**
     * Set when a joke result starts speaking and cleared 1 s after it stops. While it is set,
     * always-on noise results are ignored no matter how old the window is.
     */
    private boolean jokePlaying = false;
    /**
     * True once the last result leads to ending the session. In always-on mode asrSuccess then
     * ignores further results and stops restarting the engine.
     */
    private boolean lastOrderExit = false;
    /**
     * Set by a multi-select page's back button: whether the destroy that follows says the exit
     * prompt (null: not asked, nothing is said). Each destroy consumes it.
     */
    private Boolean multiQuitSpeech;

    /**
     * Private, so the lazily created instance from getPresenter is the only one.
     */
    private VoicePresenter() {
    }

    /**
     * synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized VoicePresenter getPresenter() {
        if (instance == null) {
            instance = new VoicePresenter();
        }
        return instance;
    }

    private boolean isProjectionConnected() {
        return MediaProjectService.getInstance().isProjectionConnected();
    }


    /**
     * Runnables equal to one already queued are added only once. The queue runs at the start of
     * the next destroy.
     */
    public void addClearTask(Runnable runnable) {
        if (!clearTasks.contains(runnable)) {
            clearTasks.add(runnable);
        }
    }

    /**
     * Null is ignored. With no live session, the runnable runs right away on the caller's thread;
     * otherwise it is kept, once, until destroy.
     */
    public void addOnDestroy(final Runnable runnable) {
        if (runnable != null) {
            if (!isAlive()) {
                runnable.run();
            } else {
                if (!onDestroyRunnables.contains(runnable)) {
                    onDestroyRunnables.add(runnable);
                }
            }
        }
    }

    /**
     * Listeners stay registered across sessions until removed or cleared. Duplicates are ignored.
     * This plain list is not synchronised, unlike the destroy lists.
     */
    public void addOnInitComplete(final IOnInitCompleteEvent onInitCompleteListener) {
        if (!onInitCompleteListeners.contains(onInitCompleteListener)) {
            onInitCompleteListeners.add(onInitCompleteListener);
        }
    }

    /**
     * Duplicates are ignored. The runnable runs after the next successful engine start, on the
     * thread that started it.
     */
    public void addOnResume(Runnable onResumeRunnable) {
        if (!onResumeRunnables.contains(onResumeRunnable)) {
            onResumeRunnables.add(onResumeRunnable);
        }
    }


    /**
     * Ignored before the first session creates voiceSession.
     */
    public void addProcessor(VoiceSlaver processor) {
        if (voiceSession != null) {
            voiceSession.addProcessor(processor);
        }
    }

    /**
     * Sets the count to 2, so the next releaseAsr decrements it to 1 and leaves the mic and the
     * paused audio as they are. A later startListening on a phone mic sets it back to 1.
     */
    public void addReference() {
        referenceCount.set(2);
    }


    /**
     * Runs the result's action on the main thread without queuing any speech. The TTS text is only
     * logged.
     */
    public void asrActionSkipTTs(VoiceSlaver.ProcessResult result) {
        L.d(TAG, "asrActionSkipTTs resultTTs = " + result.getTTS());
        CBThreadPoolExecutor.runOnMainThread(result::doAction);
    }

    @Override
    public void asrBegin() {
    }

    /**
     * Ignored after destroy; otherwise the view switches to its recognizing look on the main
     * thread.
     */
    @Override
    public void asrEnd() {
        L.i(TAG, "-----asrEnd-------");
        if (asrStatue == ASRStatue.Destroy) {
            return;
        }
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (voiceView != null) {
                voiceView.recognizing();
            }
        });
    }

    /**
     * Chooses a spoken message by error code and, through the entry's status callback, what
     * happens once it has been said. The event listener hears every error, even after destroy;
     * everything else runs only for a live session.
     */
    @Override
    public void asrError(int errorCode, String errorMessage) {
        L.i(TAG, "-----asrError-----" + errorMessage + "----" + errorCode);
        if (asrEventListener != null) {
            asrEventListener.onASRError();
        }
        if (asrStatue == ASRStatue.Destroy) {
            return;
        }
        if (multiSelect) {
            // During multi-select, codes other than 1003 and 2005 keep the list open. 2004 speaks
            // a no-response prompt and then completes the view; any other code silently restarts
            // listening for a choice.
            if (errorCode != 1003 && errorCode != 2005) {
                if (errorCode == 2004) {
                    final String tts = RandomStringUtils.getRandomNotResponseString(context);
                    CBThreadPoolExecutor.runOnMainThread(() -> {
                        if (voiceView != null) {
                            voiceView.onlyReadAction(tts);
                        }
                    });
                    // Any status other than Start, whether end or interruption, completes the
                    // view, or destroys the session when no view is left.
                    ttsPresenter.addEntry(new TTSPlayEntry() {
                        @Override
                        public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                            if (state != TTSPresenter.TTSPlayStatus.Start) {
                                CBThreadPoolExecutor.runOnMainThread(() -> {
                                    if (voiceView != null) {
                                        voiceView.actionComplete(true);
                                    } else {
                                        L.e(TAG, "asrError2:iVoiceView is null!");
                                        destroy(false);
                                    }
                                });
                            }
                            return 0;
                        }

                        @Override
                        public TTS_SPEAK_LEVEL playLevel() {
                            return TTS_SPEAK_LEVEL.SELF;
                        }

                        @Override
                        public String ttsContentHead() {
                            return tts;
                        }
                    });
                    return;
                }
                // Moves back to SpeakingTTS, which is accepted from Processing or Inited, before
                // queuing the silent entry whose end restarts the engine.
                changeAsrStatue(ASRStatue.SpeakingTTS);
                continueMonitorSelect("", false);
                return;
            }
            // 1003 speaks the network-unavailable prompt and 2005 the license prompt. Once speech
            // stops, the selection is cancelled with index -2 and the view completed.
            final String tts = errorCode == 1003 ? RandomStringUtils.getRandomNetUnavailableString(context)
                    : MainApplication.getInstance().getString(R.string.error_for_no_license);
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (voiceView != null) {
                    voiceView.onlyReadAction(tts);
                }
            });
            ttsPresenter.addEntry(new TTSPlayEntry() {
                @Override
                public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                    if (state != TTSPresenter.TTSPlayStatus.Start) {
                        CBThreadPoolExecutor.runOnMainThread(() -> {
                            if (voiceView != null) {
                                voiceView.speechSelect(-2);
                                voiceView.actionComplete(true);
                            } else {
                                L.e(TAG, "asrError:iVoiceView is null!");
                                destroy(false);
                            }
                        });
                    }
                    return 0;
                }

                @Override
                public TTS_SPEAK_LEVEL playLevel() {
                    return TTS_SPEAK_LEVEL.SELF;
                }

                @Override
                public String ttsContentHead() {
                    return tts;
                }
            });
            return;
        }
        // Only errors that carry a message are counted in analytics.
        if (!TextUtils.isEmpty(errorMessage)) {
            MobclickAgent.onAction(NewMotion.GLOBAL_SPEECH, Motion.SPEECH_MAIN_INSTRUCT_ASR_ERROR.toString());
        }
        // The rest runs on the main thread. The view first shows "..." as placeholder text, then
        // each code picks its own prompt, and each branch returns after queuing one entry.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (voiceView != null) {
                voiceView.recognizedSuccess("...");
            }
            // 1002 speaks the exit text and completes the view once it stops. startError is not
            // set.
            if (errorCode == 1002) {
                if (voiceView != null) {
                    voiceView.onlyReadAction(exitText);
                }
                ttsPresenter.addEntry(new TTSPlayEntry() {
                    @Override
                    public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                        if (state != TTSPresenter.TTSPlayStatus.Start) {
                            CBThreadPoolExecutor.runOnMainThread(() -> {
                                if (voiceView != null) {
                                    voiceView.actionComplete(true);
                                } else {
                                    L.e(TAG, "asrError3:iVoiceView is null!");
                                    destroy(false);
                                }
                            });
                        }
                        return 0;
                    }

                    @Override
                    public TTS_SPEAK_LEVEL playLevel() {
                        return TTS_SPEAK_LEVEL.SELF;
                    }

                    @Override
                    public String ttsContentHead() {
                        return exitText;
                    }
                });
                return;
            }
            // The message depends on device state. A dark or locked screen gives the unlock
            // prompt. Mic permission granted but app not in front gives the foreground prompt.
            // Otherwise a generic failure is spoken, after which the recorder permission check
            // starts.
            if (errorCode == 1004) {
                String failedText;
                boolean checkPermission = false;
                if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                    failedText = MainApplication.getInstance().getString(R.string.not_support_operation_unlock_screen);
                } else if (PermissionCheck.checkPermissionGrant("android.permission.RECORD_AUDIO")
                        && !ActivityStackManager.getInstance().isAppStarted()) {
                    failedText = MainApplication.getInstance().getString(R.string.speech_action_need_app_foreground);
                } else {
                    failedText = MainApplication.getInstance().getString(R.string.speech_action_failed);
                    checkPermission = true;
                }
                startError = true;
                final String tts = failedText;
                final boolean needCheckPermission = checkPermission;
                // The view shows the message with code 1004 only after speech stops, while
                // onlyReadAction below shows it at once.
                ttsPresenter.addEntry(new TTSPlayEntry() {
                    @Override
                    public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                        if (state != TTSPresenter.TTSPlayStatus.Start) {
                            CBThreadPoolExecutor.runOnMainThread(() -> {
                                if (voiceView != null) {
                                    voiceView.recognized(tts, 1004);
                                    voiceView.actionComplete(true);
                                } else {
                                    L.e(TAG, "asrError4:iVoiceView is null!");
                                    destroy(false);
                                }
                                if (needCheckPermission) {
                                    PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_RECORDER);
                                }
                            });
                        }
                        return 0;
                    }

                    @Override
                    public TTS_SPEAK_LEVEL playLevel() {
                        return TTS_SPEAK_LEVEL.SELF;
                    }

                    @Override
                    public String ttsContentHead() {
                        return tts;
                    }
                });
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    if (voiceView != null) {
                        voiceView.onlyReadAction(tts);
                    }
                });
                return;
            }
            // 1005 speaks and shows the same "other" failure text, then completes the view.
            if (errorCode == 1005) {
                startError = true;
                ttsPresenter.addEntry(new TTSPlayEntry() {
                    @Override
                    public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                        if (state != TTSPresenter.TTSPlayStatus.Start) {
                            CBThreadPoolExecutor.runOnMainThread(() -> {
                                if (voiceView != null) {
                                    voiceView.recognized(context.getString(R.string.speech_action_failed2_other), 1005);
                                    voiceView.actionComplete(true);
                                } else {
                                    L.e(TAG, "asrError5:iVoiceView is null!");
                                    destroy(false);
                                }
                            });
                        }
                        return 0;
                    }

                    @Override
                    public TTS_SPEAK_LEVEL playLevel() {
                        return TTS_SPEAK_LEVEL.SELF;
                    }

                    @Override
                    public String ttsContentHead() {
                        return context.getString(R.string.speech_action_failed2_other);
                    }
                });
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    if (voiceView != null) {
                        voiceView.onlyReadAction(context.getString(R.string.speech_action_failed2_other));
                    }
                });
                return;
            }
            // 1007 speaks the reboot message followed by the exit text. The view is shown a
            // shorter failure text at once, and the reboot text with code 1004 after speech stops.
            if (errorCode == 1007) {
                startError = true;
                ttsPresenter.addEntry(new TTSPlayEntry() {
                    @Override
                    public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                        if (state != TTSPresenter.TTSPlayStatus.Start) {
                            CBThreadPoolExecutor.runOnMainThread(() -> {
                                if (voiceView != null) {
                                    voiceView.recognized(context.getString(R.string.speech_action_failed2_reboot), 1004);
                                    voiceView.actionComplete(true);
                                } else {
                                    L.e(TAG, "asrError5:iVoiceView is null!");
                                    destroy(false);
                                }
                            });
                        }
                        return 0;
                    }

                    @Override
                    public TTS_SPEAK_LEVEL playLevel() {
                        return TTS_SPEAK_LEVEL.SELF;
                    }

                    @Override
                    public String ttsContentHead() {
                        return context.getString(R.string.speech_action_failed2_reboot) + ";" + exitText;
                    }
                });
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    if (voiceView != null) {
                        voiceView.onlyReadAction(context.getString(R.string.speech_action_failed1));
                    }
                });
                return;
            }
            // 1006 does not end the session: it speaks the no-location message, restarts listening
            // once speech stops, and leaves startError unchanged.
            if (errorCode == 1006) {
                ttsPresenter.addEntry(new TTSPlayEntry() {
                    @Override
                    public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                        if (state != TTSPresenter.TTSPlayStatus.Start) {
                            startASR();
                        }
                        return 0;
                    }

                    @Override
                    public boolean playEndWav() {
                        // End tone only when neither echo-cancellation path is supported and the
                        // debug MVW switch is off.
                        return !pxcForCar.isSupportEchoCancellation() && !pxcForCar.isSupportEchoCancellationViaPhone() && !DebugManager.get().isEnableMVW();
                    }

                    @Override
                    public TTS_SPEAK_LEVEL playLevel() {
                        return TTS_SPEAK_LEVEL.SELF;
                    }

                    @Override
                    public String ttsContentHead() {
                        return context.getString(R.string.speech_understand_map_destination_no_location);
                    }
                });
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    if (voiceView != null) {
                        // Shows the engine's message next to the no-location text as an
                        // unsupported action.
                        voiceView.unsupportAction(errorMessage, context.getString(R.string.speech_understand_map_destination_no_location), 1002, context.getString(R.string.speech_understand_map_destination_no_location));
                    }
                });
                return;
            }
            // Outside multi-select, 2004 speaks a random no-response prompt and then completes the
            // view.
            if (errorCode == 2004) {
                startError = true;
                final String tts = RandomStringUtils.getRandomNotResponseString(context);
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    if (voiceView != null) {
                        voiceView.onlyReadAction(tts);
                    }
                });
                ttsPresenter.addEntry(new TTSPlayEntry() {
                    @Override
                    public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                        if (state != TTSPresenter.TTSPlayStatus.Start) {
                            CBThreadPoolExecutor.runOnMainThread(() -> {
                                if (voiceView != null) {
                                    voiceView.actionComplete(true);
                                } else {
                                    L.e(TAG, "asrError6:iVoiceView is null!");
                                    destroy(false);
                                }
                            });
                        }
                        return 0;
                    }

                    @Override
                    public TTS_SPEAK_LEVEL playLevel() {
                        return TTS_SPEAK_LEVEL.SELF;
                    }

                    @Override
                    public String ttsContentHead() {
                        return tts;
                    }
                });
                return;
            }
            // Every remaining code: 2005 speaks the license prompt and anything else a random
            // network-unavailable prompt. The view completes after speech stops.
            final String tts = errorCode == 2005 ? MainApplication.getInstance().getString(R.string.error_for_no_license)
                    : RandomStringUtils.getRandomNetUnavailableString(context);
            startError = true;
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (voiceView != null) {
                    voiceView.onlyReadAction(tts);
                }
            });
            ttsPresenter.addEntry(new TTSPlayEntry() {
                @Override
                public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                    if (state != TTSPresenter.TTSPlayStatus.Start) {
                        CBThreadPoolExecutor.runOnMainThread(() -> {
                            if (voiceView != null) {
                                voiceView.actionComplete(true);
                            } else {
                                L.e(TAG, "asrError7:iVoiceView is null!");
                                destroy(false);
                            }
                        });
                    }
                    return 0;
                }

                @Override
                public TTS_SPEAK_LEVEL playLevel() {
                    return TTS_SPEAK_LEVEL.SELF;
                }

                @Override
                public String ttsContentHead() {
                    return tts;
                }
            });
        });
    }

    /**
     * Builds the partial transcript by joining every "w" found in text.ws[].cw[]. Example:
     * ws=[{cw:[{w:"he"}]},{cw:[{w:"llo"}]}] gives "hello". Any partial result first cancels the
     * pending one-shot start. Malformed JSON is printed and dropped.
     */
    @Override
    public void asrRealTimeTextSync(String asrResultString) {
        handler.removeCallbacks(oneShotWakeup);
        try {
            JSONObject json = new JSONObject(asrResultString);
            if (!json.has("text")) {
                return;
            }
            JSONObject text = json.getJSONObject("text");
            if (text == null || !text.has("ws")) {
                return;
            }
            JSONArray ws = text.getJSONArray("ws");
            if (ws == null) {
                return;
            }
            StringBuilder resultText = new StringBuilder();
            for (int i = 0; i < ws.length(); i++) {
                JSONObject item = ws.getJSONObject(i);
                JSONArray cw = item.getJSONArray("cw");
                for (int j = 0; j < cw.length(); j++) {
                    JSONObject w = cw.getJSONObject(j);
                    resultText.append(w.getString("w"));
                }
            }
            // Empty partial text is sent nowhere.
            if (TextUtils.isEmpty(resultText.toString())) {
                return;
            }
            // Partial text goes to the car with text source 1; asrSuccess sends the final text
            // with source 2.
            if (pxcForCar.isSupportSpeechVrShowText()) {
                ECP_P2C_VR_TTS_TEXT ttsTx = new ECP_P2C_VR_TTS_TEXT(context);
                ttsTx.setSequence(sequence.decrementAndGet());
                ttsTx.setTextFrom(1);
                ttsTx.setText(resultText.toString());
                pxcForCar.addSendCmdIfConnected(ttsTx);
            }
            CBThreadPoolExecutor.runOnMainThread(() -> {
                // With Bluetooth voice on, partial text is not shown in the view.
                if (voiceView != null && !EngineManager.getSettings().supportBluetoothVoice()) {
                    voiceView.recognizedSuccess(resultText.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void asrRecognize(final String string) {
        // The view is checked here but read again later on the main thread, when it may already be
        // null.
        if (voiceView != null) {
            CBThreadPoolExecutor.runOnMainThread(() -> voiceView.recognizedSuccess(string));
        }
    }

    /**
     * Main path for a finished utterance. It filters stale, fake-after-finish and always-on noise
     * results, takes the lock, moves to Processing and stops speech, then mirrors the text to the
     * car and the view. voiceSession or a multi-select shortcut produces a ProcessResult, which
     * goes to handleResult2 and handleResultType.
     */
    @Override
    public void asrSuccess(SRData srData)  {
        L.d(TAG, "asrSuccess asrStatus = " + asrStatue + ", text = " + srData.getRawText());
        if (asrStatue == ASRStatue.Destroy) {
            L.d(TAG, "process is destroy " + asrStatue);
            return;
        }

        // After fakeAsrSuccess, only the fake result itself gets through.
        if (finished && !srData.isFakeResult) {
            L.d(TAG, "process IsFinished !");
            return;
        }

        // Local copy, so the decision below uses the value as it was on entry.
        final boolean lastOrderExit = this.lastOrderExit;
        // In always-on mode the engine is restarted before processing so the mic stays open. After
        // an exit order, results are ignored and no restart happens.
        if (enableAsrAllTime()) {
            if (lastOrderExit) {
                L.d(TAG, "last order is exit !");
                return;
            } else {
                startListening();
            }
        }

        handler.removeCallbacks(oneShotWakeup);

        final long now = System.currentTimeMillis();
        // A "..." result while TTS speaks counts as noise as well.
        final boolean isSpeakContentService = TTSPresenter.getPresenter(context).isSpeaking() && "...".equals(srData.getRawText());

        // Example: a normal result at t=95 s sets firstSkipTime to 95 s. An rc 10015 result at
        // t=101 s gives timeSkip 6000 < 15000 and is dropped. One at t=111 s gives 16000 and goes
        // on, unless a joke is being read.
        if (!enableAsrAllTime() || (srData.getRc() != 10015 && srData.getRc() != 10006 && !isSpeakContentService)) {
            firstSkipTime = now;
        } else {
            if (firstSkipTime == 0) {
                firstSkipTime = now;
            }
            final int timeSkip = (int) (now - firstSkipTime);
            final boolean isJokeService = isAlive() && TTSPresenter.getPresenter(context).isSpeaking() && jokePlaying;
            L.d(TAG, "timeSkip = " + timeSkip + ", isSpeakContentService = " + isJokeService);
            if (timeSkip < 15 * 1000 || isJokeService) {
                L.d(TAG, "skip asrSuccess when enableAsrAllTime");
                return;
            }
        }

        // Always-on results use tryLock, so a result arriving while another is processed is
        // dropped instead of waiting. Otherwise callers block on the lock.
        final boolean locked;
        if (enableAsrAllTime()) {
            locked = lock.tryLock();
        } else {
            lock.lock();
            locked = true;
        }
        if (locked) {
            try {
                // From Listening this moves to Processing. From any other state the change is
                // refused and the state stays as it was.
                changeAsrStatue(ASRStatue.Processing);
                ttsPresenter.stopSpeak();
                L.i(TAG, asrStatue + " asrSuccess---------" + srData.getRawText());
                // destroy may have run while this thread waited for the lock.
                if (asrStatue == ASRStatue.Destroy) {
                    return;
                }

                if (pxcForCar.isSupportSpeechVrShowText()) {
                    ECP_P2C_VR_TTS_TEXT ttsTx = new ECP_P2C_VR_TTS_TEXT(context);
                    // Sequence and source are set and the frame sent only when setText accepts the
                    // text.
                    if (ttsTx.setText(srData.getRealRawText())) {
                        ttsTx.setSequence(sequence.decrementAndGet());
                        ttsTx.setTextFrom(2);
                        pxcForCar.addSendCmdIfConnected(ttsTx);
                    }
                }

                CBThreadPoolExecutor.runOnMainThread(() -> {
                    if (voiceView != null) {
                        voiceView.recognizedSuccess(srData.getRealRawText());
                    }
                });
                if (voiceSession == null) {
                    return;
                }

                // With listening paused during multi-select, the text is shown but no choice is
                // made.
                if (multiSelect && !continueListening) {
                    return;
                }

                VoiceSlaver.ProcessResult result;
                // During multi-select, a deny-all phrase goes to voiceSession.denyAll. A cancel
                // phrase, except on a phone-route page, uses exitResult, clears the selection with
                // -2 and restarts the session. Anything else goes to voiceSession; a null result,
                // or a destroy during processing, ends here.
                if (multiSelect && SpeechUtils.DENY_ALL.matcher(srData.getRawText()).matches()) {
                    result = voiceSession.denyAll();
                } else if (multiSelect && SlaverExit.SPEECH_MULTI_CANCEL.matcher(srData.getRawText()).matches() && !isVoiceFromPhoneRoute()) {
                    result = exitResult;
                    if (voiceView != null) {
                        voiceView.speechSelect(-2);
                    }
                    voiceSession.startNewSession();
                } else {
                    result = voiceSession.asrSuccess(srData, multiSelect);
                    if (result == null) {
                        return;
                    }
                    if (!isAlive()) {
                        return;
                    }
                }
                // A pick from the list is highlighted in the view unless it came from a fake
                // result; -1 means nothing was picked.
                if (multiSelect) {
                    final int selectedIndex = result.getSelectedIndexFromDialog();
                    if (selectedIndex != -1 && voiceView != null && !srData.isFakeResult) {
                        voiceView.speechSelect(selectedIndex);
                    }
                }

                // No match during multi-select: the result's prompt is spoken and shown, then
                // listening for a choice starts again.
                if (multiSelect && result.getResult() == VoiceSlaver.ProcessResultCode.None) {
                    continueMonitorSelect(result.getTTS(), true);

                    changeAsrStatue(ASRStatue.SpeakingTTS);
                    return;
                }

                changeAsrStatue(ASRStatue.SpeakingTTS);
                // Repeats the 15 s window test with the same now. An always-on rc 10015 or 10006
                // result still inside the window is logged and dropped here as well, without any
                // handler.
                if (enableAsrAllTime() && (srData.getRc() == 10015 || srData.getRc() == 10006) && now - firstSkipTime < 15 * 1000) {
                    L.d(TAG, "skip srData:" + srData.getRealRawText());
                } else {
                    handleResult2(result);
                    handleResultType(srData, result);
                }
            } finally {
                lock.unlock();
            }
        } else {
            L.e(TAG, "try lock fail");
        }
    }

    /**
     * Engine-side entry point. It drops the one result following a fake one, then runs asrSuccess
     * on the shared pool rather than on the calling thread, so that thread does not wait on the
     * lock.
     */
    @Override
    public void asrSuccessSync(SRData srData) {
        if (asrStatue == ASRStatue.Destroy) {
            L.d(TAG, "process is destroy!!");
            return;
        }
        if (droppedData != null) {
            droppedData = null;
            L.d(TAG, "drop :" + srData);
            return;
        }
        CBThreadPoolExecutor.getThreadPoolExecutor().executeImmediately(() -> asrSuccess(srData));
    }

    /**
     * Alternate route for a result built outside voiceSession. It moves to SpeakingTTS when there
     * is a prompt, applies the front-switch check, resets the launch page for MultiSelect when a
     * DA product is connected without projection, and dispatches on the main thread once
     * runWhenEcConnecting allows.
     */
    public void asrTools(SRData srData, final VoiceSlaver.ProcessResult result) {
        if (!TextUtils.isEmpty(result.getTTS())) {
            changeAsrStatue(ASRStatue.SpeakingTTS);
        }
        handleResult2(result);
        if (result.getResult() == VoiceSlaver.ProcessResultCode.MultiSelect && context != null) {
            PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
            if (pxcForCar.isConnecting() && !MediaProjectService.getInstance().isProjectionConnected() && pxcForCar.isDAProduct()) {
                MirrorBasePresentation.resetLaunchLayerPage();
            }
        } else if (context == null) {
            L.e(TAG, "context = null");
        }
        runWhenEcConnecting(() -> CBThreadPoolExecutor.runOnMainThread(() -> dispatchResult(result, srData)));
    }

    @Override
    public void asrVolume(final int volume) {
        if (asrStatue == ASRStatue.Destroy) {
            return;
        }
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (voiceView != null) {
                voiceView.monitoring(volume);
            }
        });
    }

    /**
     * Same as the text variant, using a random welcome line.
     */
    public void breakAndContinueListening() {
        breakAndContinueListening(RandomStringUtils.getRandomWelcome(context));
    }

    public void changeASRStateForTxz(final ASRStatue asrStatue) {
        changeAsrStatue(asrStatue);
    }

    public void clearOnInitCompleteListener() {
        onInitCompleteListeners.clear();
    }

    /**
     * Asks the engine to drop its scene context. handleResultType calls this when a result sets
     * clearXFSession.
     */
    public void clearSceneSession() {
        EngineManager.getASR().clearSceneSession();
    }

    /**
     * 释放，界面要退出时，要调用此接口
     */
    @Override
    public void destroy(boolean stopTTS) {
        final long start = System.currentTimeMillis();
        // Computed before the state changes, so a second destroy on a session already destroyed
        // finds Destroy and says nothing.
        final boolean quitMulti = multiSelect && asrStatue != ASRStatue.Destroy;
        // Destroy is set first, so callbacks arriving during teardown see a dead session and
        // return.
        changeAsrStatue(ASRStatue.Destroy);
        L.ps(TAG, "-------destroy------" + start + " " + asrStatue + " refCnt:" + referenceCount.get() + " stopTTS " + stopTTS);
        startError = false;
        if (stopTTS) {
            ttsPresenter.stopSpeakByLevel(TTS_SPEAK_LEVEL.SELF);
        }
        // The exit prompt goes through VoiceBridge, not the local queue, and only when a live
        // multi-select is quit and the back button asked for speech.
        if (quitMulti && Boolean.TRUE.equals(multiQuitSpeech)) {
            VoiceBridge.getImpl().tts(0, exitText);
        }
        multiQuitSpeech = null;
        notifyRunnables(clearTasks);
        // SCO state is reset only for Bluetooth voice when wake-up with a connected headset is not
        // supported.
        if (EngineManager.getSettings().supportBluetoothVoice() && !EngineManager.getSettings().supportWakeupAndBlueToothIsConnected()) {
            ScoStateManager.getInstance().resetBluetoothScoState(false);
        }

        // Engine release happens under the lock so it cannot interleave with startListening or
        // with result processing in asrSuccess.
        lock.lock();
        try {
            speechSource = null;
            EngineManager.getASR().removeASRListener();
            EngineManager.getASR().release();
            EngineManager.getInstance().onASRDestroy();
            releaseAsr();
        } finally {
            lock.unlock();
        }

        if (asrEventListener != null) {
            asrEventListener.onASRDestroy();
        }
        changeAsrStatue(ASRStatue.Destroy);
        L.i(TAG, "-------destroy done------" + (System.currentTimeMillis() - start) + " " + asrStatue + " mOnDestroyRunnables " + onDestroyRunnables.size());
        // Destroy runnables run only after the engine and recorder refs are released.
        notifyRunnables(onDestroyRunnables);

        // With wake-up off the recorder is stopped here; with wake-up on, releaseAsr has already
        // decided whether it keeps running.
        if (!EngineManager.getSettings().isSpeechWakeup()) {
            RecordManager.getManager().stopRecorder(false, "VoicePresenter destroy");
        }
        // A VoiceStateProxy view stays attached across sessions, and any other view is dropped. As
        // a result, only a proxy reaches onDestroy below.
        if (!(voiceView instanceof VoiceStateProxy)) {
            voiceView = null;
        }
        onResumeRunnables.clear();

        lastDestroyTime = System.currentTimeMillis();
        if (voiceView != null) {
            voiceView.onDestroy();
        }
        PXCForCar pxcCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();

        VMBridge.getImpl().setVmMute(false, "voice destroy");

        // When the car is connected without its own mic and mirroring shows this app in front, the
        // app is moved to the background.
        if (pxcCar.isConnecting() && !pxcCar.isSupportMic()) {
            boolean isFront = ActivityStackManager.getInstance().isAppStarted();
            final boolean onMirroring = SplitMirrorManager.getInstance().onMirroring();
            if (onMirroring && isFront) {
                CheckFrontAppUtils.moveToBackGround("VoicePresenter destroy");
            }
        }

    }

    /**
     * Always-on listening needs all of these: network, a connected car with its own mic, echo
     * cancellation on the car or via the phone, engine setting 2001 or 2002, and consecutive talk
     * on. Consecutive talk defaults to on; the engine setting defaults to -1, which fails.
     */
    public boolean enableAsrAllTime() {
        Application application = MainApplication.getInstance();
        if (!NetUtils.isOpenNetWork(application)) {
            return false;
        }
        if (pxcForCar.isConnecting() && !pxcForCar.isSupportMic()) {
            return false;
        }
        final boolean continuousTalk = SpUtil.getBoolean(application, "key_consecutive_talk", true);
        final int speechEngine = SpUtil.getInt(application, "KEY_SPEECH_ENGINE", -1);
        return pxcForCar.isConnecting() && (pxcForCar.isSupportEchoCancellation() || pxcForCar.isSupportEchoCancellationViaPhone()) && (speechEngine == 2002 || speechEngine == 2001) && continuousTalk;
    }


    /**
     * 用于告诉引擎，当前录音可以结束了
     */
    @Override
    public void endASR() {
        // When no recognition is running, ending means stopping the current speech instead.
        if (EngineManager.getASR().isASR()) {
            EngineManager.getASR().endASR();
            L.i(TAG, "---------endASR--------");
        } else {
            ttsPresenter.stopSpeak();
        }
        if (asrEventListener != null) {
            asrEventListener.onASREnd();
        }
    }

    /**
     * Injects a result as if it had been recognized. It marks the session finished and remembers
     * the result so the engine's own next result is dropped. Then it stops speech and recording
     * and processes the result synchronously on the caller's thread; a fake Exit ends in
     * handleFakeExit.
     */
    public void fakeAsrSuccess(SRData srData) {
        finished = true;
        this.droppedData = srData;
        srData.isFakeResult = true;
        L.d(TAG, "fakeAsrSuccess");
        stopSpeak();
        endASR();
        asrSuccess(srData);
    }

    public long getLastDestroyTime() {
        return lastDestroyTime;
    }

    public int getReferenceCount() {
        return referenceCount.get();
    }

    public int getSpeechFrom() {
        return speechFrom;
    }

    public SpeechSource getSpeechSource() {
        return speechSource;
    }

    /**
     * Null before the first session exists.
     */
    public List<String> getTips(){
        if(voiceSession != null){
            return voiceSession.getTips();
        } else {
            return null;
        }
    }

    /**
     * Refreshes the TTS queue and registers a listener that forwards car audio-end events. Each
     * call adds another listener.
     */
    public void init() {
        L.d(TAG, "init() ->>>>>");
        ttsPresenter = TTSPresenter.getPresenter(MainApplication.getInstance());
        CarAudioPlayEndDispatcher.get().addListener(type -> EcpEventBridge.getImpl().onVrSpeakEnd(type));
    }

    /**
     * Starts a session without init's welcome path. It keeps the given context as is, ends the
     * previous session, resets, and starts the engine with INIT_TYPE_XF_ONE_SHOT. Context, welcome
     * and listening then come from oneShotWakeup.
     */
    public void initWithoutUI(final Context context, final IVoiceView voiceView, SpeechSource speechSource, int speechFrom) {
        this.context = context;
        // The old view is completed before destroy runs, unless it is the proxy.
        if (this.voiceView != null && !(this.voiceView instanceof VoiceStateProxy)) {
            this.voiceView.actionComplete(true);
        }
        if (asrStatue != ASRStatue.Destroy) {
            destroy(true);
        }
        resetState();
        this.voiceView = voiceView;
        this.speechFrom = speechFrom;
        this.speechSource = speechSource;
        boolean initASR = initAsr(INIT_TYPE_XF_ONE_SHOT);
        L.d(TAG, "initASR result = " + initASR);
        // The init listeners run after the session is created or restarted, so processors they add
        // belong to the new session.
        if (voiceSession == null) {
            voiceSession = new VoiceSession(this.context);
            for(IOnInitCompleteEvent onInitComplete : onInitCompleteListeners) {
                onInitComplete.onInitComplete(this, speechSource);
            }
        } else {
            voiceSession.startNewSession();
            for(IOnInitCompleteEvent onInitComplete : onInitCompleteListeners) {
                onInitComplete.onInitComplete(this, speechSource);
            }
        }

        pauseAudioForAsr();

        // initAsr, a listener or pauseAudioForAsr may have led to destroy; the car is then not
        // told that voice is active.
        if (asrStatue == ASRStatue.Destroy) {
            L.e(TAG, "skip one-shot wakeup when voice Destroy");
            return;
        }

        ECP_P2C_VR_STATUS vr_status = new ECP_P2C_VR_STATUS(context);
        vr_status.setSource(ECP_P2C_VR_STATUS.VR_STATUS_SOURCE.VR);
        vr_status.setStatus(true);
        pxcForCar.addSendCmdIfConnected(vr_status);
        if (!startError) {
            oneShotWakeup.setParameter(this.speechSource);
            // In always-on mode the start waits 500 ms and is cancelled if speech arrives first;
            // otherwise it runs at once.
            if (enableAsrAllTime()) {
                handler.postDelayed(oneShotWakeup, 500);
            } else {
                oneShotWakeup.run();
            }
        }
        L.d(TAG, "initWithoutUI isStartError:" + startError);
        MobclickAgent.onAction(NewMotion.GLOBAL_CONNECTED_USE_FUNCTION, NewMotion.GLOBAL_SPEECH + (MediaProjectService.isDataReceiving() ? "-Connected" : "-NotConnected"));
        if (voiceView != null) {
            voiceView.onInit();
        }
        L.d(TAG, "initWithoutUI with:" + this.speechSource + ",Cnt:" + voiceSession.getAllProcessorSize());
    }

    @Override
    public boolean isAlive() {
        return asrStatue != ASRStatue.Destroy;
    }

    public boolean isCarMicOpen() {
        return carMicStatus == 4160;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * True only while multi-select is open and the session lists that processor as its
     * multi-select one.
     */
    public boolean isMultiSelectSlaver(VoiceSlaver voiceSlaver) {
        return multiSelect && voiceSession != null && voiceSession.isMultiSelectSlaver(voiceSlaver);
    }

    public boolean isSpeaking() {
        return asrStatue == ASRStatue.SpeakingTTS;
    }

    /**
     * True when the view reports page voice type 2. Such pages ignore the cancel phrase and get an
     * empty exit prompt when handleExit keeps listening.
     */
    public boolean isVoiceFromPhoneRoute() {
        return voiceView instanceof SpeechChoiceActionListener.VoicePageTypeListener && ((SpeechChoiceActionListener.VoicePageTypeListener) voiceView).getPageVoiceType() == 2;
    }

    public void removeOnDestroyRunnable(final Runnable runnable) {
        if (runnable != null) {
            onDestroyRunnables.remove(runnable);
        }
    }

    public void removeOnInitComplete(final IOnInitCompleteEvent onInitCompleteListener) {
        onInitCompleteListeners.remove(onInitCompleteListener);
    }

    public void removeProcessor(final VoiceSlaver processor) {
        if (voiceSession != null) {
            voiceSession.removeProcessor(processor);
        }
    }

    /**
     * Clears only the source; state and engine are untouched.
     */
    @Override
    public void reset() {
        speechSource = null;
    }

    public void setASREventListener(final IASREventListener asrEventListener) {
        this.asrEventListener = asrEventListener;
    }

    public void setAutoTesting(final boolean autoTesting) {
        this.autoTesting = autoTesting;
    }

    /**
     * Stores the status. With open set, 4161 ends a live session through the proxy, and 4160
     * starts the car recorder when the car has a mic and wake-up is on. Other values are only
     * stored.
     */
    public void setCarMicStatus(int carMicStatus, boolean open) {
        this.carMicStatus = carMicStatus;
        if (open) {
            if (this.carMicStatus == 4161) {
                if (isAlive()) {
                    VoiceStateProxy.get().destroyVoice();
                } else {
                    L.d(TAG, "setCarMicStatus but speech is not alive");
                }
            } else if (this.carMicStatus == 4160) {
                boolean supportMic = pxcForCar.isSupportMic();
                boolean speechWakeup = EngineManager.getSettings().isSpeechWakeup();
                L.d(TAG, "support mic = " + supportMic + ", speechWakeup = " + speechWakeup);
                if (supportMic && speechWakeup) {
                    RecordManager.getManager().startCarRecorder();
                }
            }
        }
    }

    @Override
    public void setContinueListening(boolean continueListening) {
        this.continueListening = continueListening;
    }

    /**
     * Read and cleared by the next destroy.
     */
    public void setMulitQuitSpeech(boolean speak) {
        this.multiQuitSpeech = speak;
    }

    public void setMultiContinueListening(boolean continueListening) {
        this.continueListening = continueListening;
    }

    /**
     * Starts listening synchronously on the caller's thread, then hands the engine the wake-word
     * audio with the offset and length of its stable part.
     */
    public void startASR(byte[] rawWakeup, int wakeupSteadyOffset, int wakeupSteadyLength) {
        startListening();
        EngineManager.getASR().setMVWBuffer(rawWakeup, wakeupSteadyOffset, wakeupSteadyLength);
    }

    @Override
    public void startASR() {
        // Posted to the main thread, so TTS callbacks on other threads can call it.
        CBThreadPoolExecutor.runOnMainThread(this::startListening);
    }

    /**
     * ContinuousMode is accepted from any other state, so it replaces the Listening just set.
     * Returns false without touching state when the engine refuses.
     */
    public boolean startContinuousMode() {
        if (EngineManager.getASR().canStartContinuousMode()) {
            startListening();
            changeAsrStatue(ASRStatue.ContinuousMode);
            return true;
        }
        return false;
    }

    @Override
    public void stopSpeak() {
        ttsPresenter.stopSpeak();
    }

    public void stopSpeakAndCancelEntryCallback() {
        ttsPresenter.stopSpeakAndCancelEntryCallback();
    }


    /**
     * Routes results that came through asrTools. TTS restarts listening after speech; TTSEntry and
     * DeferredTTSEntry run the action after speech; Exit completes or destroys. Codes not listed
     * are ignored.
     */
    private void dispatchResult(VoiceSlaver.ProcessResult result, final SRData srData) {
        L.d(TAG,"asrTools() result: " + result.getResult());
        switch (result.getResult()) {
            case TTS -> {
                final String tts = result.getTTS();
                ttsPresenter.addEntry(new TTSPlayEntry() {
                    @Override
                    public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                        if (state != TTSPresenter.TTSPlayStatus.Start) {
                            startASR();
                        }
                        return 0;
                    }

                    @Override
                    public TTS_SPEAK_LEVEL playLevel() {
                        return TTS_SPEAK_LEVEL.SELF;
                    }

                    @Override
                    public String ttsContentHead() {
                        return tts;
                    }
                });
            }
            case TTSEntry -> ttsPresenter.addEntry(new TTSPlayEntry() {
                @Override
                public Object getCustomObject() {
                    return result.getCustomObject();
                }

                @Override
                public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                    if (state != TTSPresenter.TTSPlayStatus.Start) {
                        CBThreadPoolExecutor.runOnMainThread(result::doAction);
                    }
                    return 0;
                }

                @Override
                public TTS_SPEAK_LEVEL playLevel() {
                    return result.getTTSLevel();
                }

                @Override
                public String ttsContentHead() {
                    return result.getTTS();
                }
            });
            case Exit -> ttsPresenter.addEntry(new TTSPlayEntry() {
                @Override
                public Object getCustomObject() {
                    return result.getCustomObject();
                }

                @Override
                public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                    if (state != TTSPresenter.TTSPlayStatus.Start) {
                        CBThreadPoolExecutor.runOnMainThread(() -> {
                            if (voiceView != null) {
                                voiceView.actionComplete(true);
                            } else {
                                destroy(false);
                            }
                        });
                    }
                    return 0;
                }

                @Override
                public TTS_SPEAK_LEVEL playLevel() {
                    return result.getTTSLevel();
                }

                @Override
                public String ttsContentHead() {
                    return result.getTTS();
                }
            });
            // MultiSelect queues no speech here; it only opens the list in the view.
            case MultiSelect -> {
                multiSelect = true;
                if (voiceView != null) {
                    List object = (List) result.getObject();
                    voiceView.supportAction(srData.getRawText(), result.getTTS(), result.getCustomItem(), object, result.getRefreshPage(), result.getSelectedIndexFromDialog());
                }
            }
            case DeferredTTSEntry -> ttsPresenter.addEntry(new TTSPlayEntry() {
                @Override
                public Object getCustomObject() {
                    return result.getCustomObject();
                }

                @Override
                public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                    if (state != TTSPresenter.TTSPlayStatus.Start) {
                        CBThreadPoolExecutor.runOnMainThread(result::doAction);
                    }
                    return 0;
                }

                @Override
                public TTS_SPEAK_LEVEL playLevel() {
                    return result.getTTSLevel();
                }

                @Override
                public String ttsContentHead() {
                    return result.getTTS();
                }
            });
        }
    }

    /**
     * Pauses local TTS. If the car is connected, it also drops queued unsent music, TTS and talkie
     * audio and sends interrupts for the music, IM and TTS channels.
     */
    private void pauseAudioForAsr() {
        ttsPresenter.pauseSpeak();

        if (pxcForCar.isConnecting()) {
            pxcForCar.removeNotSendFromQueue(ECP_P2C_AUDIO_MUSIC_DATA.class, ECP_P2C_AUDIO_TTS_DATA.class, ECP_P2C_AUDIO_TALKIE_DATA.class);
            pxcForCar.addSendCmdIfConnected(new ECP_P2C_AUDIO_INTERRUPT(context, ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_MUSIC));
            pxcForCar.addSendCmdIfConnected(new ECP_P2C_AUDIO_INTERRUPT(context, ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_IM));
            pxcForCar.addSendCmdIfConnected(new ECP_P2C_AUDIO_INTERRUPT(context, ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_TTS));
        }
    }

    /**
     * Returns per-session flags to their start values. The state moves to Inited under the lock,
     * which arms the watchdog; from a live state this change is only logged, so destroy should
     * come first.
     */
    private void resetState() {
        L.d(TAG, "resetInit");
        multiSelect = false;
        startError = false;

        lock.lock();
        try {
            changeAsrStatue(ASRStatue.Inited);
        } finally {
            lock.unlock();
        }

        finished = false;
        continueListening = true;
        speechSource = null;
        droppedData = null;
        firstSkipTime = 0;
        lastOrderExit = false;

        referenceCount.set(0);
        VoiceStateProxy.get().setWaitToAddLayer(false);
    }

    /**
     * Starts the engine for a live session and then runs the pending resume runnables outside the
     * lock.
     */
    private void startListening() {
        lock.lock();
        try {
            if (asrStatue == ASRStatue.Destroy) {
                L.e(TAG, "skip startASR by :" + asrStatue);
                return;
            }

            // Without always-on mode, a second start while listening or processing is ignored. In
            // always-on mode the engine is restarted but the state stays, because Listening is not
            // accepted from Processing or Listening.
            if ((asrStatue == ASRStatue.Processing || asrStatue == ASRStatue.Listening) && !enableAsrAllTime()) {
                L.e(TAG, "skip startASR by :" + asrStatue);
                return;
            }
            changeAsrStatue(ASRStatue.Listening);
            if (!autoTesting) {
                EngineManager.getASR().setASRListenerAndStartASR(multiSelect, this);
            }
            L.d(TAG,"---------startASR--------" + System.currentTimeMillis() + " " + asrStatue + ",isAutoTesting " + autoTesting);
            // Without a car mic, the phone recorder is used and the reference count set to 1, so
            // the next releaseAsr (1 to 0) releases it.
            if (!pxcForCar.isSupportMic()) {
                if (asrEventListener != null) {
                    asrEventListener.onASRStart();
                }
                RecordManager.getManager().startRecorder(context);
                referenceCount.set(1);
            }
        } finally {
            lock.unlock();
        }

        for (Runnable runnable : onResumeRunnables) {
            if (runnable != null) {
                runnable.run();
            }
        }
        onResumeRunnables.clear();
    }

    /**
     * Queues the welcome prompt. Its start moves the state to SpeakingTTS and shows the text; its
     * end restarts listening unless speechFrom is 32. The text is spoken only when sendToTTs is
     * set and the EngineManager engine test passes; otherwise the entry is empty.
     */
    private void playWelcome(final String string, final boolean sendToTTs) {
        welcomeTimeMillis = System.currentTimeMillis();
        final String ttsHead = (sendToTTs && EngineManager.isIFlytek()) ? string : "";
        L.d(TAG, "initTTS welcome = " + string + ", sendToTTs = " + sendToTTs);
        ttsPresenter.addEntry(new TTSPlayEntry() {
            @Override
            public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                if (state == TTSPresenter.TTSPlayStatus.Start) {
                    L.i(TAG, "------welcome_time tts start =" + (System.currentTimeMillis() - welcomeTimeMillis));
                    welcomeTimeMillis = System.currentTimeMillis();
                    changeAsrStatue(ASRStatue.SpeakingTTS);
                } else {
                    L.i(TAG, "------welcome_time end =" + (System.currentTimeMillis() - welcomeTimeMillis));
                    welcomeTimeMillis = System.currentTimeMillis();
                    if (speechFrom != 32) {
                        startASR();
                    }
                }
                return 0;
            }

            @Override
            public boolean playEndWav() {
                return !EngineManager.isTxz();
            }

            @Override
            public TTS_SPEAK_LEVEL playLevel() {
                return TTS_SPEAK_LEVEL.SELF;
            }

            @Override
            public String ttsContentHead() {
                return ttsHead;
            }

            @Override
            public boolean isVoiceStartEntry() {
                return true;
            }

            @Override
            public void onEntryStartPlay() {
                super.onEntryStartPlay();
                showWelcomeText();
            }

            private void showWelcomeText() {
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    if (voiceView != null && !TextUtils.isEmpty(ttsHead)) {
                        // Strips inline tags of the form [=letters plus one digit], so "Hi[=n2]
                        // there" is shown as "Hi there".
                        voiceView.onlyReadAction(ttsHead.replaceAll("\\[=[a-zA-Z]+\\d\\]", ""));
                    }
                });
            }
        });
    }

    /**
     * Only interrupts a live session that is currently speaking. It drops all queued SELF entries
     * without their callbacks, then speaks the text and listens again.
     */
    public void breakAndContinueListening(final String text) {
        if (!isSpeaking() || !isAlive()) {
            return;
        }
        L.d(TAG, "breakAndContinueListening");
        lastOrderExit = false;
        stopSpeakAndCancelEntryCallback();
        ttsPresenter.removeAllEntry(TTS_SPEAK_LEVEL.SELF);
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (voiceView != null) {
                voiceView.onlyReadAction(text);
            }
        });
        ttsPresenter.addEntry(new TTSPlayEntry() {
            @Override
            public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                if (state != TTSPresenter.TTSPlayStatus.Start) {
                    startASR();
                }
                return 0;
            }

            @Override
            public TTS_SPEAK_LEVEL playLevel() {
                return TTS_SPEAK_LEVEL.SELF;
            }

            @Override
            public String ttsContentHead() {
                return text;
            }

            @Override
            public boolean playEndWav() {
                return true;
            }
        });
    }

    /**
     * Final release of mic and paused audio, skipped while other references remain. It does
     * nothing at all without a context, not even decrement.
     */
    private void releaseAsr() {
        if (context == null) {
            return;
        }

        // Example: from 0 or 1 the decrement reaches -1 or 0 and the release runs; from 2 it
        // reaches 1 and is skipped.
        if (referenceCount.decrementAndGet() <= 0) {
            if (pxcForCar.isSupportMic()) {
                final boolean speechWakeup = EngineManager.getSettings().isSpeechWakeup();
                pxcForCar.stopCarMICRecord(speechWakeup);
            }
            VoiceStateProxy.get().setWaitToAddLayer(false);
            // The latch is counted down when the voice-off frame is encoded for sending.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            ECP_P2C_VR_STATUS vr_status = new ECP_P2C_VR_STATUS(context) {
                @Override
                public void onEnCode() {
                    super.onEnCode();
                    countDownLatch.countDown();
                }
            };
            vr_status.setSource(ECP_P2C_VR_STATUS.VR_STATUS_SOURCE.VR);
            vr_status.setStatus(false);
            boolean send = pxcForCar.addSendCmdIfConnected(vr_status);
            // For this project type with original music playing, resuming waits up to 1800 ms for
            // the voice-off frame to be encoded, then a further 200 ms, so the car gets it before
            // music resumes.
            if (send && pxcForCar.isConnecting() && pxcForCar.isYKT_XX_Project() && MusicPlayerStatusManager.isOriginalPlaying()) {
                try {
                    synchronized (countDownLatch) {
                        countDownLatch.await(1800, TimeUnit.MILLISECONDS);
                    }
                    synchronized (countDownLatch) {
                        countDownLatch.wait(200);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Undoes the pauses made at start: music paused for ASR or TTS, the local TTS queue,
            // and audio focus if initAsr took it.
            MusicPlayerStatusManager.getInstance(context).resumePlayByASR();
            MusicPlayerStatusManager.getInstance(context).resumePlayByTTS();
            TTSPresenter.getPresenter(context).resumeSpeak();
            if (audioFocusRequested) {
                MusicPlayerStatusManager.getInstance(context).abandonAudioFocusBySelf(2, "ASR");
            }

            final boolean speechWakeup = EngineManager.getSettings().isSpeechWakeup();
            BaseActivity baseActivity = null;
            final Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
            if (topActivity instanceof BaseActivity && !topActivity.isDestroyed()) {
                baseActivity = (BaseActivity) topActivity;
            }
            final boolean isShow = baseActivity != null && baseActivity.isShowing();
            final boolean showWakeupByPhoneOption = EngineManager.getSettings().supportWakeUpByPhone();
            // The count is forced to 0 whatever the decrement gave.
            referenceCount.set(0);
            // With wake-up on and a visible app activity or the phone wake-up option, the recorder
            // keeps running; otherwise it stops.
            if (speechWakeup && (isShow || showWakeupByPhoneOption)) {
                RecordManager.getManager().startRecorder(context);
            } else {
                RecordManager.getManager().stopRecorder(false, "destroy");
            }

        }
    }

    /**
     * Starts a full session on the application context. It completes and destroys any previous
     * one, resets state, opens multi-select for ROUTE, starts the engine, pauses audio, mutes VM
     * and tells the car that voice is active.
     */
    @Override
    public void init(Context context, IVoiceView voiceView, SpeechSource speechSource, int speechFrom) {
        final Context application = context.getApplicationContext();
        L.d(TAG, "initVoice is Txz = " + EngineManager.isTxz());
        ECP_P2C_VR_TTS_TEXT.clearCacheText();
        if (this.voiceView != null && !(this.voiceView instanceof VoiceStateProxy)) {
            this.voiceView.actionComplete(true);
        }
        this.speechFrom = speechFrom;
        // The previous session is destroyed with TTS stopped while context still refers to it,
        // which releaseAsr needs.
        if (asrStatue != ASRStatue.Destroy) {
            destroy(true);
        }
        this.context = application;
        this.voiceView = voiceView;
        resetState();
        this.speechSource = speechSource;
        if (speechSource == SpeechSource.ROUTE) {
            multiSelect = true;
        }
        startError = false;
        // The isTxz engine branch starts listening directly, with no welcome. The other branch
        // plays a welcome through initSpeechContext, and that prompt's end starts listening.
        if (EngineManager.isTxz()) {
            boolean initAsr = initAsr(INIT_TYPE_TXZ);
            L.d(TAG, "initASR result = " + initAsr);
            ECP_P2C_VR_STATUS vr_status = new ECP_P2C_VR_STATUS(application);
            vr_status.setSource(ECP_P2C_VR_STATUS.VR_STATUS_SOURCE.VR);
            vr_status.setStatus(true);
            pxcForCar.addSendCmdIfConnected(vr_status);
            MusicPlayerStatusManager.getInstance(application).pausePlayByASR();
            prepareSession(speechSource);
            startASR();
        } else {
            boolean initAsr = initAsr(INIT_TYPE_XF);
            L.d(TAG, "initASR result = " + initAsr);
            prepareSession(speechSource);
            pauseAudioForAsr();
            ECP_P2C_VR_STATUS vr_status = new ECP_P2C_VR_STATUS(application);
            vr_status.setSource(ECP_P2C_VR_STATUS.VR_STATUS_SOURCE.VR);
            vr_status.setStatus(true);
            pxcForCar.addSendCmdIfConnected(vr_status);
            initSpeechContext(application, speechSource);
            MusicPlayerStatusManager.getInstance(application).pausePlayByASR();
        }
        VMBridge.getImpl().setVmMute(true, "initVoice");
        if (voiceView != null) {
            voiceView.onInit();
        }
        MobclickAgent.onAction(NewMotion.GLOBAL_CONNECTED_USE_FUNCTION, NewMotion.GLOBAL_SPEECH + (MediaProjectService.isDataReceiving() ? "-Connected" : "-NotConnected"));
        L.d(TAG, "init with:" + this.speechSource + ",Cnt:" + (voiceSession == null ? "0" : voiceSession.getAllProcessorSize()));
    }

    /**
     * Opens the layer the result carries. With no prompt it completes the view and opens it at
     * once; with a prompt, only after speech ends. Interruption does not open it. A missing layer
     * or context does nothing.
     */
    private void handleLayer(final VoiceSlaver.ProcessResult result) {
        final Layer layer = (Layer) result.getObject();
        if (layer == null || context == null) {
            return;
        }
        final String tts = result.getTTS();
        if (tts == null || tts.length() == 0) {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (voiceView != null) {
                    voiceView.actionComplete(true);
                } else {
                    L.e(TAG, "handleLayer:iVoiceView is null!");
                    destroy(false);
                }
                if (result.isReplaceLayer()) {
                    LayerManager.get().replace(layer, result.getBundle());
                } else {
                    LayerManager.get().add(layer, result.getBundle());
                }
            });
        } else {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (voiceView != null) {
                    voiceView.onlyReadAction(tts);
                }
            });
            ttsPresenter.addEntry(new TTSPlayEntry() {
                @Override
                public String ttsContentHead() {
                    return tts;
                }

                @Override
                public Object getCustomObject() {
                    return result.getCustomObject();
                }

                @Override
                public TTS_SPEAK_LEVEL playLevel() {
                    return result.getTTSLevel();
                }

                @Override
                public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus status) {
                    if (status == TTSPresenter.TTSPlayStatus.End) {
                        CBThreadPoolExecutor.runOnMainThread(() -> {
                            if (voiceView != null) {
                                voiceView.actionComplete(true) ;
                            } else {
                                L.e(TAG, "handleLayer2:iVoiceView is null!");
                                destroy(false);
                            }
                            if (result.isReplaceLayer()) {
                                LayerManager.get().replace(layer, result.getBundle());
                            } else {
                                LayerManager.get().add(layer, result.getBundle());
                            }
                        });
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Refreshes the open list, waiting for the projection front switch when one is pending.
     */
    private void handleMultiRefresh(VoiceSlaver.ProcessResult result) {
        if (context != null) {
            PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
            L.d(TAG, "isSwitchMulSelect = " + VoiceStateProxy.get().isWaitToLayer() + ",isConnecting = " + pxcForCar.isConnecting() + ",isECConnected = " + MediaProjectService.getInstance().isProjectionConnected() + ",isDAProduct = " + MediaProjectService.getInstance().isDAProduct());
            runWhenEcConnecting(() -> refreshMultiDialog(result));
        } else {
            L.e(TAG, "multiRefresh exception for null");
        }
    }

    /**
     * Creates the session on first use. Here listeners run before startNewSession, unlike
     * initWithoutUI.
     */
    private void prepareSession(final SpeechSource speechSource) {
        if (voiceSession == null) {
            voiceSession = new VoiceSession(context);
        }
        for(IOnInitCompleteEvent onInitCompleteEvent : onInitCompleteListeners) {
            onInitCompleteEvent.onInitComplete(this, speechSource);
        }
        voiceSession.startNewSession();
    }

    /**
     * Speaks a reply and, once speech stops, runs the result's action and completes or continues
     * the session. Number and pinyin replacement are turned on.
     */
    private void handleTtsEntry(final VoiceSlaver.ProcessResult result) {
        final TTSPlayEntry ttsPlayEntry = new TTSPlayEntry() {
            private boolean replied = false;

            @Override
            public String ttsContentHead() {
                return result.getTTS();
            }

            @Override
            public Object getCustomObject() {
                return result.getCustomObject();
            }

            @Override
            public boolean replaceTTSNumber() {
                return true;
            }

            @Override
            public boolean replaceTTSPinyinMistake() {
                return true;
            }

            @Override
            public TTS_SPEAK_LEVEL playLevel() {
                return result.getTTSLevel();
            }

            @Override
            public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                // finished forces an exit, so a fake result never continues the session.
                boolean isExit = result.isExit() || finished;
                if (state == TTSPresenter.TTSPlayStatus.Start) {
                    // Recorded at start, so an always-on result arriving during the reply already
                    // knows whether it was an exit.
                    lastOrderExit = isExit;
                } else {
                    // Only the first non-Start status acts; a later end after an interruption is
                    // ignored.
                    if (replied) {
                        L.d(TAG, "skip call back status = " + state);
                        return 0;
                    }
                    L.d(TAG, "callback state = " + state);
                    replied = true;
                    boolean exit = isExit;
                    CBThreadPoolExecutor.runOnMainThread(() -> {
                        boolean isWaitToLayer = VoiceStateProxy.get().isWaitToLayer();
                        L.d(TAG, "isWaitToLayer = " + isWaitToLayer + ",isConnecting = " + pxcForCar.isConnecting());
                        // While a projection switch is pending, the action waits for the
                        // connection.
                        if (pxcForCar.isConnecting() && isWaitToLayer) {
                            runWhenEcConnecting(result::doAction);
                        } else {
                            result.doAction();
                        }
                        if (voiceView != null) {
                            voiceView.actionComplete(exit);
                        } else if (exit) {
                            L.e(TAG, "iVoiceView is null!");
                            destroy(false);
                        }
                        // Not an exit: the list is closed, the session restarted, and the continue
                        // prompt spoken, after which listening restarts.
                        if (!exit) {
                            multiSelect = false;
                            voiceSession.startNewSession();
                            String hint = context.getString(R.string.speech_continue);
                            speakAndListen(hint);
                        }
                    });
                }
                return 0;
            }
        };
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (voiceView != null) {
                voiceView.onlyReadAction(ttsPlayEntry.ttsContentHead());
            }
        });
        ttsPresenter.addEntry(ttsPlayEntry);
    }

    /**
     * Decides only whether later actions wait for the projection to come to front. The flag stays
     * set when the result asks for that, the car is connected and it is not a Ni product. Any
     * front switch also closes the send layer and all dialogs.
     */
    private void handleResult2(VoiceSlaver.ProcessResult  rst) {
        if (context == null || rst == null) {
            L.e(TAG, "handleResult context == null " + (context == null));
            return;
        }
        L.d(TAG, "handleResult() -->>>> rst.isExit: " + rst.isExit());
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        final boolean isDataReceiving = MediaProjectService.getInstance().isTrueMirror();
        L.d(TAG, "switchECFront = " + rst.switchECFront() + ",isConnecting = " + pxcForCar.isConnecting() + ",isECConnected = " + MediaProjectService.getInstance().isProjectionConnected() + ",trueMirror = " + isDataReceiving);
        if (rst.switchECFront() && pxcForCar.isConnecting()) {
            EventBus.getDefault().post("CLOSE_WECHAT_SEND_LAYER");
            DialogFactory.dismissAll();
        }
        if (rst.switchECFront() && pxcForCar.isConnecting() && !pxcForCar.isNiProduct()) {
            L.e(TAG, "handleResult need to switch front");
            VoiceStateProxy.get().setWaitToAddLayer(true);
        } else {
            L.d(TAG, "isConnecting = " + pxcForCar.isConnecting());
            VoiceStateProxy.get().setWaitToAddLayer(false);
        }
    }

    /**
     * Each runnable is isolated by the catch. The list is cleared afterwards; since iteration on
     * these lists sees a snapshot, a runnable added during the loop is cleared without running.
     */
    private void notifyRunnables(final List<Runnable> runnableList) {
        for (Runnable runnable : runnableList) {
            try {
                runnable.run();
            } catch (Throwable throwable) {
                L.e(TAG, throwable);
            }
        }
        L.d(TAG, "notifyRunnable runnableList.size = " + runnableList.size());
        runnableList.clear();
    }

    public interface IOnInitCompleteEvent {
        void onInitComplete(VoicePresenter voicePresenter, SpeechSource speechSource);
    }

    /**
     * Speaks the prompt, then runs the action with a finish listener attached. When the action
     * finishes, its own prompt ends the session through handleExit, or an empty prompt just
     * completes the view. lastOrderExit is set at once.
     */
    private void handleDeferred(final VoiceSlaver.ProcessResult result) {
        lastOrderExit = true;
        final TTSPlayEntry entry = new TTSPlayEntry() {
            @Override
            public Object getCustomObject() {
                return result.getCustomObject();
            }

            @Override
            public TTS_SPEAK_LEVEL playLevel() {
                return result.getTTSLevel();
            }

            @Override
            public String ttsContentHead() {
                return result.getTTS();
            }

            @Override
            public boolean replaceTTSNumber() {
                return true;
            }

            @Override
            public boolean replaceTTSPinyinMistake() {
                return true;
            }

            @Override
            public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                if(state != TTSPresenter.TTSPlayStatus.Start) {
                    CBThreadPoolExecutor.runOnMainThread(() -> {
                        boolean isWaitToLayer = VoiceStateProxy.get().isWaitToLayer();
                        // The listener is set before doAction, so it is in place however soon the
                        // action finishes.
                        result.setFinishListener(rst -> {
                            if(!TextUtils.isEmpty(rst.getTTS())) {
                                handleExit(rst, true);
                            } else {
                                if(voiceView != null) {
                                    voiceView.actionComplete(true);
                                }
                            }
                        });
                        L.d(TAG, "isWaitToLayer = " + isWaitToLayer + ",isConnecting = " + pxcForCar.isConnecting());
                        if (pxcForCar.isConnecting() && isWaitToLayer) {
                            runWhenEcConnecting(result::doAction);
                        } else {
                            result.doAction();
                        }
                    });
                }
                return 0;
            }

        };
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if(voiceView != null) {
                voiceView.onlyReadAction(entry.ttsContentHead());
            }
        });
        ttsPresenter.addEntry(entry);
    }

    /**
     * Requests audio focus unless the Bluetooth path applies, asks the engine to init, and starts
     * the car recorder when the car has a mic and no reference is held. It always returns true.
     */
    private boolean initAsr(final @InitType int initType) {
        final boolean isBluetoothVoice = BlueToothPhoneTools.isClientConnected() && pxcForCar.isConnecting() && initType == INIT_TYPE_TXZ;
        audioFocusRequested = false;
        L.d(TAG, "isHeadSet Connected = " + BlueToothPhoneTools.isClientConnected() + ",isConnecting = " + pxcForCar.isConnecting() + ", isProject = " + pxcForCar.isDAProduct());
        if (!isBluetoothVoice) {
            MusicPlayerStatusManager.getInstance(context).requestAudioFocusBySelf(3, 2, "ASR");
            audioFocusRequested = true;
        }
        EngineManager.getASR().initASR(context, new ASRInitListener() {
            @Override
            public void asrInitFail(int code) {
                L.e(TAG, "asrInitFail " + code);
            }

            @Override
            public void asrInitSuccess() {
                // On success the state is set to Inited again, and always-on mode starts listening
                // at once.
                changeAsrStatue(ASRStatue.Inited);
                L.d(TAG, "mASRStatue:" + asrStatue);
                if (enableAsrAllTime()) {
                    startASR();
                }
            }
        });

        // Skipped for INIT_TYPE_TXZ, and when a reference is still held from a session not yet
        // released.
        if(pxcForCar.isSupportMic() && referenceCount.get() == 0) {
            if (initType == INIT_TYPE_TXZ) {
                L.d(TAG, "skip startCarMICRecord for txz");
            } else {
                RecordManager.getManager().startCarRecorder(true);
            }
        }
        return true;
    }

    /**
     * Opens the fragment the result carries. With no prompt it completes the view and adds or
     * replaces it at once, without the bundle. With a prompt, that happens after speech ends and
     * with the bundle when present.
     */
    private void handleFragment(final VoiceSlaver.ProcessResult result) {
        final BaseFragment fragment = (BaseFragment) result.getObject();
        if (fragment == null || context == null) {
            return;
        }
        final String tts = result.getTTS();
        if (tts == null || tts.length() == 0) {
            CBThreadPoolExecutor.runOnMainThread(() -> handleFragmentAction(result, fragment));
        } else {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (voiceView != null) {
                    voiceView.onlyReadAction(tts);
                }
            });
            ttsPresenter.addEntry(new TTSPlayEntry() {
                @Override
                public String ttsContentHead() {
                    return tts;
                }

                @Override
                public Object getCustomObject() {
                    return result.getCustomObject();
                }

                @Override
                public TTS_SPEAK_LEVEL playLevel() {
                    return result.getTTSLevel();
                }

                @Override
                public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus status) {
                    if (status == TTSPresenter.TTSPlayStatus.End) {
                        CBThreadPoolExecutor.runOnMainThread(() -> {
                            if (voiceView != null) {
                                voiceView.actionComplete(true);
                            } else {
                                L.e(TAG, "handleFragment2:iVoiceView is null!");
                                destroy(false);
                            }
                            if (result.getBundle() != null) {
                                if (result.isReplaceFragment()) {
                                    ActivityBridge.getImpl().replaceFragment(fragment, result.getBundle());
                                } else {
                                    ActivityBridge.getImpl().addFragment(fragment, result.getBundle());
                                }
                            } else {
                                if (result.isReplaceFragment()) {
                                    ActivityBridge.getImpl().replaceFragment(fragment);
                                } else {
                                    ActivityBridge.getImpl().addFragment(fragment);
                                }
                            }
                        });
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Only change of asrStatue. Allowed moves: any to Destroy; any other state to Inited; Inited
     * or Processing to SpeakingTTS; Inited or SpeakingTTS to Listening; Listening to Processing;
     * any to ContinuousMode. Each call cancels the watchdog, and each accepted non-Destroy move
     * re-posts it. A refused move keeps the state and returns true only if it already equals the
     * target.
     */
    private boolean changeAsrStatue(final ASRStatue toStatue) {
        L.d(TAG, asrStatue + " changing to mASRStatue:" + toStatue);
        handler.removeCallbacks(monitorRunnable);
        if (toStatue == ASRStatue.Destroy) {
            asrStatue = toStatue;
            return true;
        }
        if (toStatue == ASRStatue.Inited && asrStatue != toStatue) {
            if (asrStatue != ASRStatue.Destroy) {
                L.e(TAG, "init from not Destroy!");
            }
            asrStatue = toStatue;
            handler.postDelayed(monitorRunnable, MONITOR_CHECK_INTERVAL);
            return true;
        }
        if (toStatue == ASRStatue.SpeakingTTS && asrStatue != toStatue && (asrStatue == ASRStatue.Inited || asrStatue == ASRStatue.Processing)) {
            asrStatue = toStatue;
            handler.postDelayed(monitorRunnable, MONITOR_CHECK_INTERVAL);
            return true;
        }
        if (toStatue == ASRStatue.Listening && asrStatue != toStatue && (asrStatue == ASRStatue.Inited || asrStatue == ASRStatue.SpeakingTTS)) {
            asrStatue = toStatue;
            handler.postDelayed(monitorRunnable, MONITOR_CHECK_INTERVAL);
            return true;
        }
        if (toStatue == ASRStatue.Processing && asrStatue != toStatue && asrStatue == ASRStatue.Listening) {
            asrStatue = toStatue;
            handler.postDelayed(monitorRunnable, MONITOR_CHECK_INTERVAL);
            return true;
        }
        if (toStatue == ASRStatue.ContinuousMode && asrStatue != toStatue) {
            asrStatue = toStatue;
            handler.postDelayed(monitorRunnable, MONITOR_CHECK_INTERVAL);
            return true;
        }

        if (asrStatue != toStatue) {
            L.e(TAG, toStatue + " init Illegal statue from :" + asrStatue);
        }
        return asrStatue == toStatue;
    }

    /**
     * Shows the dialog the result carries. With no prompt it completes the view and shows it at
     * once; with a prompt, after speech ends, running the action instead when there is no dialog.
     */
    private void handleDialog(final VoiceSlaver.ProcessResult result) {
        final String tts = result.getTTS();
        if (tts == null || tts.length() == 0) {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (voiceView != null) {
                    voiceView.actionComplete(true);
                } else {
                    L.e(TAG, "handleDialog:iVoiceView is null!");
                    destroy(false);
                }
                Dialog dialog = (Dialog) result.getObject();
                if(dialog != null) {
                    dialog.show();
                }
            });
        } else {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (voiceView != null) {
                    voiceView.onlyReadAction(tts);
                }
            });
            ttsPresenter.addEntry(new TTSPlayEntry() {
                @Override
                public String ttsContentHead() {
                    return tts;
                }

                @Override
                public Object getCustomObject() {
                    return result.getCustomObject();
                }

                @Override
                public TTS_SPEAK_LEVEL playLevel() {
                    return result.getTTSLevel();
                }

                @Override
                public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus status) {
                    if (status == TTSPresenter.TTSPlayStatus.End) {
                        CBThreadPoolExecutor.runOnMainThread(() -> {
                            if (voiceView != null) {
                                voiceView.actionComplete(true);
                            } else {
                                L.e(TAG, "handleDialog2:iVoiceView is null!");
                                destroy(false);
                            }
                            Dialog dialog = (Dialog) result.getObject();
                            if(dialog != null) {
                                dialog.show();
                            } else {
                                result.doAction();
                            }
                        });
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Asks the view to move to the requested page and uses the position it returns. -1, 1 and 3
     * speak a page hint, after which listening restarts; 0 listens again at once; any other value
     * queues nothing.
     */
    private void handleMultiDialog(VoiceSlaver.ProcessResult result) {
        if (refreshEnabled) {
            int itemPosition = 0;
            if (voiceView != null) {
                itemPosition = voiceView.refreshMultiDialog(result.getRefreshPage(), itemPosition);
            }
            // -1: first page, 1: last page, 3: only one page
            if (itemPosition == -1) {
                speakMultiHint(context.getString(R.string.speech_multi_page_first));
            } else if (itemPosition == 1) {
                speakMultiHint(context.getString(R.string.speech_multi_page_last));
            } else if (itemPosition == 3) {
                speakMultiHint(context.getString(R.string.speech_multi_page_only_one));
            } else if (itemPosition == 0) {
                continueMonitorSelect("", true);
            }
        } else {
            if (voiceView != null) {
                voiceView.refreshMultiDialog(result.getRefreshPage(), 0);
            }
            continueMonitorSelect("", false);
        }
    }

    /**
     * Speaks a plain reply and then runs the action and listens again. A result that closes
     * multi-select closes the list first on the main thread.
     */
    private void handleTtsResult(final VoiceSlaver.ProcessResult result) {
        final String tts = result.getTTS();
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (voiceView != null) {
                voiceView.onlyReadAction(tts);
            }
            if (result.isCloseSpeechMulti() && multiSelect) {
                multiSelect = false;
                if (voiceView != null) {
                    voiceView.actionComplete(false);
                }
            }
        });
        ttsPresenter.addEntry(new TTSPlayEntry() {
            @Override
            public boolean playEndWav() {
                return !TextUtils.isEmpty(tts);
            }

            @Override
            public Object getCustomObject() {
                return result.getCustomObject();
            }

            @Override
            public TTS_SPEAK_LEVEL playLevel() {
                return result.getTTSLevel();
            }

            @Override
            public String ttsContentHead() {
                return tts;
            }

            @Override
            public boolean replaceTTSNumber() {
                return true;
            }

            @Override
            public boolean replaceTTSPinyinMistake() {
                return true;
            }

            @Override
            public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                // After a normal end or removal, the action runs, or waits for the projection when
                // a switch is pending and projection is not yet connected, and listening restarts.
                if (state == TTSPresenter.TTSPlayStatus.End || state == TTSPresenter.TTSPlayStatus.Removed) {
                    checkJokeResult(result);
                    final boolean isWaitToLayer = VoiceStateProxy.get().isWaitToLayer();
                    if (pxcForCar.isConnecting() && !isProjectionConnected() && isWaitToLayer) {
                        runWhenEcConnecting(result::doAction);
                    } else {
                        result.doAction();
                    }
                    startASR();
                } else if (state == TTSPresenter.TTSPlayStatus.Interrupted) {
                    checkJokeResult(result);
                    if (asrStatue == ASRStatue.Destroy) {
                        return 0;
                    }
                    if (!finished) {
                        startASR();
                    }
                } else if (state == TTSPresenter.TTSPlayStatus.Start) {
                    if (result instanceof SlaverContentService.SlaverJokeResult) {
                        jokePlaying = true;
                    }
                }
                return 0;

            }
        });
    }

    /**
     * Speaks a page hint; when it ends, an empty entry restarts listening for a choice.
     */
    private void speakMultiHint(String hint) {
        ttsPresenter.addEntry(new TTSPlayEntry() {
            @Override
            public Object getCustomObject() {
                return null;
            }

            @Override
            public TTS_SPEAK_LEVEL playLevel() {
                return TTS_SPEAK_LEVEL.SELF;
            }

            @Override
            public String ttsContentHead() {
                return hint;
            }

            @Override
            public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus status) {
                L.d(TAG, "handleMultiTTS OnPlayStatusChange" + status);
                if (status == TTSPresenter.TTSPlayStatus.End) {
                    continueMonitor(false);
                }
                return 0;
            }
        });

        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (voiceView != null) {
                voiceView.onlyReadAction(hint);
            }
        });
    }

    private void continueMonitor(final boolean showMulSelectText) {
        continueMonitorSelect("", showMulSelectText);
    }

    /**
     * Keeps the list open and listens again after an entry with end tone. The entry speaks the
     * text only when showMulSelectText is set. Does nothing once the session is finished.
     */
    private void continueMonitorSelect(final String continueText, boolean showMulSelectText) {
        final String exitHint = continueText;
        L.d(TAG, "continueMonitorSelect mIsFinished " + finished + ", text = " + exitHint + ", showMulSelectText = " + showMulSelectText);
        if (!finished) {
            multiSelect = true;
            if (showMulSelectText && voiceView != null) {
                CBThreadPoolExecutor.runOnMainThread(() -> voiceView.onlyReadAction(exitHint));
            }
            ttsPresenter.addEntry(new TTSPlayEntry() {
                @Override
                public Object getCustomObject() {
                    return null;
                }

                @Override
                public boolean playEndWav() {
                    return true;
                }

                @Override
                public boolean replaceTTSNumber() {
                    return true;
                }

                @Override
                public boolean replaceTTSPinyinMistake() {
                    return true;
                }

                @Override
                public TTS_SPEAK_LEVEL playLevel() {
                    return TTS_SPEAK_LEVEL.SELF;
                }

                @Override
                public String ttsContentHead() {
                    return showMulSelectText ? exitHint : "";
                }

                @Override
                public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                    // Start only notifies; interruption or any other status restarts listening.
                    if (ttsListener != null) {
                        if (state == TTSPresenter.TTSPlayStatus.Start) {
                            ttsListener.onTTSPlayBegin();
                        } else if (state == TTSPresenter.TTSPlayStatus.Interrupted) {
                            ttsListener.onTTSPlayInterrupted();
                        } else {
                            ttsListener.onTTSPlayCompleted();
                        }
                    }
                    return 0;
                }
            });

            if (voiceView != null) {
                voiceView.resetMultiDialog();
            }
        }
    }

    /**
     * Shared by the multi-select entries. Both end and interruption restart listening and switch
     * the view to selection monitoring.
     */
    private final ITTSListener ttsListener = new ITTSListener() {
        @Override
        public void onTTSPlayBegin() {

        }

        @Override
        public void onTTSPlayCompleted() {
            startASR();
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (voiceView != null) {
                    voiceView.monitorSelect(true);
                }
            });
        }

        @Override
        public void onTTSPlayInterrupted() {
            startASR();
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (voiceView != null) {
                    voiceView.monitorSelect(true);
                }
            });
        }

        @Override
        public void onTTSProgressReturn(int begin, int end) {
        }
    };

    /**
     * Opens the list returned by a MultiSelect result once the projection allows, resetting the
     * launch page first when a DA product is connected without projection.
     */
    private void handleMultiSelect(final VoiceSlaver.ProcessResult result, final SRData data) {
        if (context != null) {
            PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
            L.d(TAG, "isSwitchMulSelect = " + VoiceStateProxy.get().isWaitToLayer() + ",isConnecting = " + pxcForCar.isConnecting() + ",isECConnected = " + MediaProjectService.getInstance().isProjectionConnected() + ",isDAProduct = " + pxcForCar.isDAProduct());
            if (pxcForCar.isConnecting() && !MediaProjectService.getInstance().isProjectionConnected() && pxcForCar.isDAProduct()) {
                MirrorBasePresentation.resetLaunchLayerPage();
            }
            runWhenEcConnecting(() -> handleMultiResult(result, data));
        }
        else {
            L.e(TAG, "multiSelect exception for null");
        }
    }

    /**
     * Ends a fake Exit at once, without speech: closes the dialog and completes the view.
     */
    private void handleFakeExit() {
        lastOrderExit = true;
        L.d(TAG, "handleFakeExit");
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (voiceView != null) {
                voiceView.dismissMyDialog();
            }
            if (voiceView != null) {
                voiceView.actionComplete(true);
            }
        });
    }



    /**
     * Speaks the exit prompt and then either keeps the list listening or ends the session.
     * finishDirectly forces the end path and the full prompt.
     */
    private void handleExit(final VoiceSlaver.ProcessResult result, boolean finishDirectly) {
        final String tts = result.getTTS();
        // Example: multi-select open, finishDirectly false, speechFrom 0 and an exit result give
        // playWav false, so lastOrderExit is true and the session ends. Any non-exit result in
        // multi-select gives playWav true and keeps listening.
        final boolean playWav = multiSelect && !finishDirectly && (speechFrom == 1 || !result.isExit());
        lastOrderExit = !playWav;
        final TTSPlayEntry entry = new TTSPlayEntry() {
            @Override
            public boolean playEndWav() {
                return playWav;
            }

            @Override
            public Object getCustomObject() {
                return result.getCustomObject();
            }

            @Override
            public TTS_SPEAK_LEVEL playLevel() {
                return result.getTTSLevel();
            }

            @Override
            public boolean replaceTTSPinyinMistake() {
                return true;
            }

            @Override
            public String ttsContentHead() {
                // When listening continues on a phone-route page the prompt is empty; otherwise
                // the full prompt is spoken.
                if (finishDirectly) {
                    return tts;
                } else {
                    return playWav && isVoiceFromPhoneRoute() ? "" : tts;
                }
            }

            @Override
            public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                // Start, a destroyed session or a missing context do nothing.
                if (asrStatue == ASRStatue.Destroy || context == null || state == TTSPresenter.TTSPlayStatus.Start) {
                    return 0;
                }
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    L.d(TAG, "isMultiSelect = " + multiSelect);
                    if (multiSelect && voiceView != null) {
                        voiceView.hiddenSpeechImage();
                        voiceView.dismissMyDialog();
                    }
                });
                CBThreadPoolExecutor.runOnMainThread(() -> handleExitResult(playWav, result));
                return 0;
            }

            private void handleExitResult(final boolean playWav, VoiceSlaver.ProcessResult result) {
                if (playWav) {
                    multiSelect = false;
                    startASR();
                } else {
                    if (voiceView != null) {
                        // Continuous mode, when the engine allows it, keeps the session alive;
                        // otherwise the view completes.
                        boolean sceneContinueListening = startContinuousMode();
                        voiceView.actionComplete(!sceneContinueListening);
                        if(!sceneContinueListening) {
                            // When the session ends and the result carries a bundle while the
                            // system virtual display can be used, its "text" is sent to the system
                            // and the projection is switched to true mirror in front. Any failure
                            // is logged.
                            if (result.getBundle() != null && MediaProjectService.getInstance().canUseSystemVirtualDisplay()) {
                                try {
                                    MediaProjectService.getInstance().sendAsrTextToSystem(result.getBundle().getString("text"));
                                    ActivityBridge.getImpl().moveTaskToBack("jovi text", true);
                                    MediaProjectService.getInstance().setTrueMirror(true);
                                    if (!ActivityStackManager.getInstance().getTopActivity().isDestroyed()) {
                                        ActivityBridge.getImpl().onProjectionTypeChanged(ProjectionType.TRUE_MIRROR);
                                    }
                                    pxcForCar.switchEc2Front("jovi");
                                } catch (Throwable e) {
                                    L.e(TAG, e);
                                }
                            }
                        }
                    } else {
                        L.e(TAG, "handleExit:iVoiceView is null!");
                        if (!startContinuousMode()) {
                            destroy(false);
                        }
                    }
                }
            }
        };
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if(voiceView != null) {
                voiceView.onlyReadAction(entry.ttsContentHead());
            }
        });
        ttsPresenter.addEntry(entry);
    }
    /**
     * Completes the view, or destroys without one, then adds or replaces the fragment without a
     * bundle.
     */
    private void handleFragmentAction(final VoiceSlaver.ProcessResult result, final BaseFragment fragment) {
        if (voiceView != null) {
            voiceView.actionComplete(true);
        } else {
            L.e(TAG, "handleFragment:iVoiceView is null!");
            destroy(false);
        }
        if (result.isReplaceFragment()) {
            ActivityBridge.getImpl().replaceFragment(fragment);
        } else {
            ActivityBridge.getImpl().addFragment(fragment);
        }
    }

    /**
     * Speaks the text and restarts listening once it ends or is interrupted.
     */
    private void speakAndListen(final String text) {
        final TTSPlayEntry entry = new TTSPlayEntry() {
            @Override
            public Object getCustomObject() {
                return null;
            }

            @Override
            public TTS_SPEAK_LEVEL playLevel() {
                return TTS_SPEAK_LEVEL.SELF;
            }

            @Override
            public String ttsContentHead() {
                return text;
            }

            @Override
            public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                if (state != TTSPresenter.TTSPlayStatus.Start) {
                    CBThreadPoolExecutor.runOnMainThread(VoicePresenter.this::startASR);
                }
                return 0;
            }
        };
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (voiceView != null) {
                voiceView.onlyReadAction(entry.ttsContentHead());
            }
        });
        ttsPresenter.addEntry(entry);
    }

    private void refreshMultiDialog(final VoiceSlaver.ProcessResult result) {
        CBThreadPoolExecutor.runOnMainThread(() -> handleMultiDialog(result));
    }

    /**
     * Opens the list in the view and speaks the result's prompt, or a help hint with the item
     * count, then listens for a choice when speech ends or is interrupted.
     */
    private void handleMultiResult(final VoiceSlaver.ProcessResult result, final SRData data) {
        List object = (List) result.getObject();
        // "###" becomes the item count, for example 3 items give "3" in place of "###"; a null
        // list counts as 0.
        final String hint = voiceSession != null ? voiceSession.getMulSelectHelpTips()
                .replace("###", (object != null ? object.size() : 0) + ""):
                context.getResources().getString(R.string.speech_multi_result_for_voice).replace("###", (object != null ? object.size() : 0) + "");
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (voiceView != null) {
                voiceView.supportAction(data.getRawText(), TextUtils.isEmpty(result.getTTS()) ? hint : result.getTTS(), result.getCustomItem(), object, result.getRefreshPage(), result.getSelectedIndexFromDialog());
                voiceView.onlyReadAction(!TextUtils.isEmpty(result.getTTS()) ? result.getTTS() : hint);
            }
        });
        multiSelect = true;
        ttsPresenter.addEntry(new TTSPlayEntry() {
            @Override
            public Object getCustomObject() {
                return result.getCustomObject();
            }

            @Override
            public TTS_SPEAK_LEVEL playLevel() {
                return result.getTTSLevel();
            }

            @Override
            public String ttsContentHead() {
                return TextUtils.isEmpty(result.getTTS()) ? hint : result.getTTS();
            }

            @Override
            public boolean playEndWav() {
                return true;
            }

            @Override
            public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus state) {
                L.i(TAG, "--------" + state + "---" + toString());
                if (state == TTSPresenter.TTSPlayStatus.End) {
                    ttsListener.onTTSPlayCompleted();
                } else if (state == TTSPresenter.TTSPlayStatus.Interrupted) {
                    ttsListener.onTTSPlayInterrupted();
                }
                return 0;
            }
        });
    }

    /**
     * Runs the runnable on the main thread. When a projection switch is pending it first clears
     * true mirror, stops the overlay if a control type is set, selects the voice page, and brings
     * the projection to front.
     */
    private void runWhenEcConnecting(final Runnable runnable) {
        if (context == null) {
            L.e(TAG, "runWhenEcConnecting context exception for null");
            return;
        }
        final PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        final boolean isDataReceiving = MediaProjectService.getInstance().isTrueMirror();
        if (VoiceStateProxy.get().isWaitToLayer()) {
            if (isDataReceiving) {
                MediaProjectService.getInstance().setTrueMirror(false);
            }
            if (MediaProjectService.getInstance().getControlType() > 0) {
                FennoRaRVHelper.getInstance().stopOverLay(Integer.MAX_VALUE);
            }
            if (pxcForCar.isConnecting() && !MediaProjectService.getInstance().isProjectionConnected()) {
                MirrorBasePresentation.setVoiceSelectPage(MirrorBasePresentation.VOICE_MUL_SELECT);
            }
            pxcForCar.switchEc2Front(" runWhenEcConnecting: isSwitchMulSelect ");
            CBThreadPoolExecutor.runOnMainThread(() -> runWhenConnected(pxcForCar, runnable));
        } else {
            CBThreadPoolExecutor.runOnMainThread(runnable);
        }
    }

    private void checkJokeResult(VoiceSlaver.ProcessResult state) {
        if (state instanceof SlaverContentService.SlaverJokeResult) {
            // Cleared after a 1 s delay, which keeps always-on results just after the joke
            // ignored.
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> jokePlaying = false, 1000);
        }
    }

    /**
     * While connected without projection, the runnable waits for the projection connection;
     * otherwise it runs on the main thread.
     */
    private void runWhenConnected(final PXCForCar pxcForCar, final Runnable runnable) {
        if (pxcForCar.isConnecting() && !MediaProjectService.getInstance().isProjectionConnected()) {
            L.e(TAG, "runWhenEcConnecting need to switch front");
            EasyConnectListenerForVoice.getInstance().addOnEasyConnectedDelay(runnable);
        } else {
            CBThreadPoolExecutor.runOnMainThread(runnable);
        }
    }

    /**
     * States driven by changeAsrStatue. Destroy is both the initial and the final state, and only
     * it counts as not alive.
     */
    public enum ASRStatue {
        Inited,
        SpeakingTTS,
        Listening,
        Processing,
        ContinuousMode,
        Destroy,
    }

    /**
     * Maps each result code to its handler; codes not listed are only logged. A result flagged
     * clearXFSession also clears the engine's scene session after its handler has queued its work.
     */
    private void handleResultType(SRData srData, VoiceSlaver.ProcessResult result) {
        switch (result.getResult()) {
            case TTS, TTSAndMulSelect -> handleTtsResult(result);
            case Succeed, TTSEntry, TTSEntryAndMulSelect -> handleTtsEntry(result);
            case Exit -> {
                if (!srData.isFakeResult) {
                    handleExit(result, false);
                } else {
                    handleFakeExit();
                }
            }
            case DeferredTTSEntry -> handleDeferred(result);
            case deferredExit -> handleExit(result, true);
            case MultiSelect -> handleMultiSelect(result, srData);
            case MultiRefresh -> handleMultiRefresh(result);
            case Fragment -> handleFragment(result);
            case Layer -> handleLayer(result);
            case Dialog -> handleDialog(result);
            default -> L.e(TAG, "unsupport :" + result.getResult());
        }

        if (result.clearXFSession) {
            clearSceneSession();
        }
    }

    /**
     * Picks the welcome: for a non-GLOBAL source the session's context switch may return one,
     * spoken only for the listed sources. When it returns nothing, a random welcome is always
     * spoken. Listening starts when the welcome ends.
     */
    private void initSpeechContext(final Context context, final SpeechSource speechSource) {
        String str = null;
        this.speechSource = speechSource;

        if (speechSource != SpeechSource.GLOBAL && voiceSession != null) {
            str = voiceSession.switchContext(speechSource);
        }
        if (!TextUtils.isEmpty(str)) {
            final boolean sendToTTs = speechSource == SpeechSource.SIMPLE_NAVI || speechSource == SpeechSource.ROUTE || speechSource == SpeechSource.WEIXIN
                    || speechSource == SpeechSource.WEIXIN_REPLY || speechSource == SpeechSource.HOME_ADDRESS || speechSource == SpeechSource.COMPANY_ADDRESS
                    || speechSource == SpeechSource.SEARCH_MUSIC || speechSource == SpeechSource.SEARCH_XMLY;
            playWelcome(str, sendToTTs);
        } else {
            playWelcome(RandomStringUtils.getRandomWelcome(context), true);
        }
    }
}
