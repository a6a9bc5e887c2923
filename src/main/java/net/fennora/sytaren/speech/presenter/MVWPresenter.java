/*
 * Routes wake-word results from the speech engine and keeps the engine's wake-word sets in step
 * with the current screen. A singleton owns one HandlerThread whose handler runs all queued work
 * in order. handleMessage posts each engine result to that thread, where handleMVMMessage either
 * wakes the voice UI for a global wake word or hands the word to registered MVWListeners. Page and
 * car-page word updates are sent as delayed handler messages: a newer request cancels the pending
 * one, and a request is retried until init has succeeded. Nothing reaches the engine until init
 * sets mIsInit, and release clears it; the pauseTypes set blocks global wake, and a MIC pause also
 * blocks listener dispatch.
 */
package net.fennora.sytaren.speech.presenter;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.ChinesePinYinUtils.PinyinMatchUnit;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.base.mirror.SpeechBaseLayer;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_MICRECORD_DATA;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_VR_TIPS_RESULT;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.MvWDispatcher;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IBaseController;
import net.fennora.sytaren.speech.inter.IGlobalMvw;
import net.fennora.sytaren.speech.inter.IMVWPresenter.PauseType;
import net.fennora.sytaren.speech.mirror.SpeechLayer;
import net.fennora.sytaren.speech.mvw.MVWListener;
import net.fennora.sytaren.speech.mvw.MvwThresholdWord;
import net.fennora.sytaren.speech.utils.SpeechUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MVWPresenter implements IGlobalMvw, CustomMadeManager.OnCustomMadeListener {
    private static final String TAG = "MVWPresenter";
    /**
     * Created lazily by getInstance; the constructor starts the worker thread, so only one such
     * thread exists per process through this path.
     */
    private static MVWPresenter instance;
    /**
     * Global wake words matched in handleMVMMessage; init and setGlobalWord replace the contents
     * in place, and getGlobalMvwWords hands out this same list.
     */
    private static final List<String> wakeWords = new ArrayList<>(); // 唤醒词
    /**
     * Worker thread and its handler, created once in the constructor; every message code and every
     * posted wake result runs on this one looper, one at a time.
     */
    private HandlerThread mvwThread;
    private Handler mvwHandler;

    /**
     * Single optional callback, fired after a global wake or after any listener accepts a word;
     * setting a new one replaces the old.
     */
    private OnMvwSuccessListener successListener;
    /**
     * Pages that want wake words; the check-then-add in addMVMCommandListener locks the list so
     * concurrent adds cannot insert duplicates.
     */
    private final List<MVWListener> listeners = Collections.synchronizedList(new ArrayList<MVWListener>());

    /**
     * Active pause reasons, each held at most once. Any entry blocks global wake, PAUSE_TYPE_MIC
     * also blocks listener dispatch, and the count is reported by getGlobalMVMStatus.
     */
    private final List<PauseType> pauseTypes = Collections.synchronizedList(new ArrayList<PauseType>());

    /**
     * True only after initMVW returned true in init and until release; methods that reach the
     * engine check it and log and return when it is false.
     */
    private final AtomicBoolean mIsInit = new AtomicBoolean(false);


    /**
     * Aliases checked alongside wakeWords for a global wake; init and setGlobalWord leave this
     * list unchanged.
     */
    private static final List<String> wakeWordsAlt = new ArrayList<>(); // 唤醒词 别名
    static {
        // Defaults in effect until init or setGlobalWord replaces wakeWords.
        wakeWords.add("你好小亿");
        wakeWords.add("小亿你好");
        wakeWordsAlt.add("你好小亿");
        wakeWordsAlt.add("小亿你好");
    }

    protected MVWPresenter() {
        // Registering here lets onCustomMadeResult queue message 3 on the handler created below.
        CustomMadeManager.get().registerCustomMadeListener(this);
        if (mvwThread == null) {
            mvwThread = new HandlerThread("MVW Play");
            mvwThread.start();
            mvwThread.setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
        }
        if (mvwHandler == null) {
            // Binding the handler to the worker looper makes handleMessage run on that thread
            // rather than on the caller's.
            mvwHandler = new MVWWordHandler(mvwThread.getLooper(), this);
        }
    }

    /**
     * Holds the presenter weakly, so queued messages do not keep it reachable. Codes: 0 refresh
     * page words, 1 set car-page domain, 2 set car-page words, 3 custom words ready.
     */
    private static final class MVWWordHandler extends Handler {
        private final WeakReference<MVWPresenter> presenterRef;

        public MVWWordHandler(Looper looper, MVWPresenter presenter) {
            super(looper);
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            // When the engine or VR is off, every message is dropped, and no retry is queued for
            // it.
            if (!EngineManager.enableEngine() || EngineManager.isDisableVR()) {
                return;
            }
            L.v(TAG, "handleMessage() msg: " + msg.what);
            PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            MVWPresenter mvwPresenter = presenterRef.get();
            switch (msg.what) {
                // Picks the page-word source in priority order: a SpeechLayer with words, then the
                // top activity's presentation if it is an MVWListener with words, then the top
                // layer if it is an IBaseController. Page words are reset only when projection is
                // connected or iFlytek has no car command list. If none of these match, the engine
                // keeps its current words.
                case 0:
                    if (mvwPresenter != null && mvwPresenter.mIsInit.get()) {
                        Layer top = LayerManager.get().getTop();
                        SpeechBaseLayer mSpeechLayer = EngineManager.getTop();
                        L.d(TAG, "mvwPresenter is init top = " + top);
                        Activity mActivity = ActivityStackManager.getInstance().getTopActivity();
                        MVWListener baseMvwListener = null;
                        if (mActivity instanceof BaseActivity) {
                            MirrorBasePresentation presentation = ((BaseActivity) mActivity).getPresentation();
                            if (presentation instanceof MVWListener) {
                                baseMvwListener = (MVWListener) presentation;
                            }
                        }
                        if (mSpeechLayer instanceof SpeechLayer && ((SpeechLayer) mSpeechLayer).getMvwWords() != null) {
                            L.d(TAG, "mvwPresenter speech top = " + mSpeechLayer);
                            EngineManager.getMVW().setApplicationPageMvw((IBaseController) mSpeechLayer);
                            return;
                        }
                        if (baseMvwListener != null && baseMvwListener.getMvwWords() != null) {
                            EngineManager.getMVW().setApplicationPageMvw(baseMvwListener);
                            return;
                        }
                        if (top instanceof IBaseController) {
                            EngineManager.getMVW().setApplicationPageMvw((IBaseController) top);
                            return;
                        }
                        if (MediaProjectService.getInstance().isProjectionConnected() ||
                                (pxcForCar.getCmdsDataMvwList() == null && EngineManager.isIFlytek())) {
                            EngineManager.getMVW().resetPageMvw();
                            return;
                        }
                    } else {
                        L.v(TAG, "mvwPresenter not init");
                        // Until init, keeps exactly one retry pending, checking again every 500
                        // ms.
                        removeMessages(0);
                        sendEmptyMessageDelayed(0, 500);
                    }
                    break;
                case 1:
                    // Drops any newer copy queued meanwhile, so the array carried by this message
                    // is the one applied or retried.
                    removeMessages(1);
                    if (mvwPresenter != null && mvwPresenter.mIsInit.get()) {
                        L.d(TAG, "setCarPageMvwDomain ");
                        EngineManager.getMVW().setCarPageMvwDomain((String[]) msg.obj);
                    } else {
                        L.d(TAG, "speech engine not init type = " + "isIFlytek: " + EngineManager.isIFlytek());
                        // Re-posts the same array every 1000 ms until init. For example, a domain
                        // sent 1000 ms before init is retried each second and applied on the first
                        // pass after mIsInit becomes true.
                        sendMessageDelayed(obtainMessage(msg.what, msg.obj), 1000);
                    }
                    break;
                case 2:
                    removeMessages(2);
                    if (mvwPresenter != null && mvwPresenter.mIsInit.get()) {
                        // Any obj that is not a List is dropped without a retry.
                        if (msg.obj instanceof List) {
                            EngineManager.getMVW().setCarPageMvwWords((List<MvwThresholdWord>) msg.obj);
                        } else {
                            return;
                        }
                    } else {
                        L.d(TAG, "speech engine not init type = " + "isIFlytek: " + EngineManager.isIFlytek());
                        sendMessageDelayed(obtainMessage(msg.what, msg.obj), 1000);
                    }
                    break;
                case 3:
                    // The engine is told the connection is ready only when initialized, but the
                    // tips to the car and the EventBus post happen either way.
                    L.d(TAG, "get custom_made_word");
                    if (mvwPresenter != null && mvwPresenter.mIsInit.get()) {
                        EngineManager.getMVW().onConnectReady();
                    }
                    // Wake-word tips are sent to the car only when it has asked for VR tips, is a
                    // DA product or can show speech text.
                    if (pxcForCar.getVrTips().isHasQuery() || pxcForCar.isDAProduct() || pxcForCar.isSupportSpeechVrShowText()) {
                        Application app = MainApplication.getInstance();
                        ECP_P2C_VR_TIPS_RESULT result = new ECP_P2C_VR_TIPS_RESULT(app);
                        result.addMvwWords(SpeechUtils.getMvmTipsList());
                        pxcForCar.addSendCmdIfConnected(result);
                    }
                    EventBus.getDefault().post("speech_change_mvw_words");
                    break;
            }
        }
    }

    /**
     * Returns true whenever no exception is thrown, including when a live session is left alone
     * because the car and the phone both lack echo cancellation; in that case the wake is ignored.
     * Without a live session it opens the speech dialog on the main thread.
     */
    private boolean wakeUpVoice() {
        try {
            VoicePresenter voicePresenter = VoicePresenter.getPresenter();
            PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            if (voicePresenter.isAlive()) {
                if (pxcForCar.isSupportEchoCancellation() || pxcForCar.isSupportEchoCancellationViaPhone()) {
                    voicePresenter.breakAndContinueListening();
                } else {
                    L.d(TAG, "skip wake when voice is alive but not support echoCancel");
                }
            } else {
                CBThreadPoolExecutor.runOnMainThread(() -> VoiceBridge.getImpl().showSpeechDialog(-1, 4, null));
            }
            return true;
        } catch (Exception e) {
            L.e(TAG, "e = " + e);
        }
        return false;
    }

    /**
     * 获取全局语音唤醒词
     */
    public static List<String> getGlobalMvwWords() {
        // Returns the live static list rather than a copy, so a later init or setGlobalWord
        // changes what callers already hold.
        return wakeWords;
    }

    /**
     * 获取单例
     * @return 单例
     */
    public static synchronized MVWPresenter getInstance() {
        // The method is already synchronized, so at most one instance is created.
        if (instance == null) {
            synchronized (MVWPresenter.class) {
                if (instance == null)
                    instance = new MVWPresenter();
            }
        }
        return instance;
    }


    @Override
    public void addMVMCommandListener(MVWListener mvwListener) {
        if (mvwListener != null) {
            L.d(TAG, "addMVMCommandListener " + mvwListener);
            synchronized (listeners) {
                if (!listeners.contains(mvwListener)) {
                    listeners.add(mvwListener);
                }
            }
            List<String> words = mvwListener.getMvwWords();
            if (words == null || words.size() == 0) {
                return;
            }
            if (!mIsInit.get()) {
                L.w(TAG, "setCurrentPageMVWWords() return because isInit false");
                return;
            }
            EngineManager.getMVW().setCurrentPageMVWWords(SpeechUtils.getThresholdWord(words));
        }
    }

    @Override
    public int getGlobalMVMStatus() {
        // Number of active pause reasons; 0 means global wake is not paused.
        return pauseTypes.size();
    }

    /**
     * Expects to run on the worker thread through handleMessage. It drops the word on null JSON,
     * disabled VR, pending TTS tips, car mic closed, reversing or a game pause. It then treats
     * interceptor types 1 and 4 as either a global wake or a page command.
     */
    public void handleMVMMessage(final JSONObject json, IProcessInterceptor interceptor) {
        if (null == json) {
            L.e(TAG, "skip mvw when json null");
            return;
        }
        if (EngineManager.isDisableVR()) {
            L.e(TAG, "skip mvw when isDisableVR");
            return;
        }
        String mvwword = json.optString("nKeyword");
        json.optLong("nStartBytes");
        // Byte offset in the mic ring cache where the wake word ended; the one-shot path copies
        // audio from here on.
        long nEndBytes = json.optLong("nEndBytes");
        Activity mActivity = ActivityStackManager.getInstance().getTopActivity();
        VoicePresenter voicePresenter = VoicePresenter.getPresenter();
        PXCForCar pxcForCar = PXCService.getInstance(mActivity).getPXCForCar();
        if (mActivity instanceof BaseActivity && SpeechUtils.shouldShowTTSTips((BaseActivity) mActivity, "handleMVMMessage")) {
            return;
        }

        if (!voicePresenter.isCarMicOpen()) {
            L.d(TAG, "not handle mvw in car mic state");
            return;
        }

        if (pxcForCar.isCarReversing()) {
            L.d(TAG, "not handle mvw in car Reversing");
            return;
        }
        if (getInstance().isPauseByGame()) {
            L.e(TAG, "skip mvw when paused by game");
            return;
        }

        long start = System.currentTimeMillis();
        int what = interceptor.getType();
        L.e(TAG, "MVWHandler msg.what=" + what + " " + mvwword
                + " at " + start + "  GlobalMVW pause cnt " + pauseTypes.size());
        // Types other than 1 and 4 only log the elapsed time.
        if (what == 4 || what == 1) {
            if (what == 1) {
                // Type 1 results are fuzzy-matched. A pinyin similarity above 0.9 replaces the
                // heard word with the first configured wake word it matches. For example, 0.95
                // counts as that wake word and 0.85 leaves the word as heard.
                PinyinMatchUnit matchUnit = new PinyinMatchUnit(mvwword);
                for (String validWord : wakeWords) {
                    PinyinMatchUnit pinyinMatchUnit = new PinyinMatchUnit(validWord);
                    double similarity = pinyinMatchUnit.SimilarityWith(matchUnit);
                    if (similarity > 0.9f) {
                        mvwword = validWord;
                        break;
                    }
                }
            }
            // A global wake requires zero pause reasons; a paused or unknown word falls through to
            // listener dispatch.
            if (pauseTypes.isEmpty()
                    && (wakeWords.contains(mvwword) || wakeWordsAlt.contains(mvwword))) {
                if (!EngineManager.getSettings().isEnableWakeup()) {
                    L.e(TAG, "skip wakeup when disable wakeup");
                    return;
                }
                //has one-shot and is not in voice page
                if (voicePresenter.enableAsrAllTime() && !VoicePresenter.getPresenter().isAlive()) {
                    // Holding the cache lock keeps the ring cache from moving while the index is
                    // read and the bytes are copied.
                    synchronized (ECP_C2P_MICRECORD_DATA.mOneShotLock) {
                        long current = System.currentTimeMillis();
                        // Bytes recorded since the wake word ended. Example: index 48000 and
                        // nEndBytes 32000 give a 16000-byte buffer read from offset 32000. A size
                        // of 0 or less skips one-shot and falls through to the normal wake below.
                        int actualSize = (int) (ECP_C2P_MICRECORD_DATA.mRingByteCache.getCurrentIndex()
                                - nEndBytes);
                        if (actualSize > 0) {
                            byte[] buffer = new byte[actualSize];
                            try {
                                ECP_C2P_MICRECORD_DATA.mRingByteCache.get(buffer, nEndBytes,
                                        actualSize);
                            } catch (Exception e) {
                                // A failed copy is only logged; the one-shot path still continues
                                // with this buffer.
                                L.cd(TAG, "handleMVMMessage get error");
                            }
                            if (mActivity instanceof BaseActivity) {
                                CBThreadPoolExecutor.runOnMainThread(() -> VoiceBridge.getImpl().showSpeechDialog(-1, 32, buffer));
                                MobclickAgent.onAction(NewMotion.GLOBAL_MVW_COMMAND, "ONESHOT-" + mvwword);
                            }
                            L.d(TAG, "execute oneshot cost:" + (System.currentTimeMillis() - current));
                            // Returns even when the top activity is not a BaseActivity, so no
                            // normal wake follows once audio was found.
                            return;
                        } else {
                            L.e(TAG, "size is " + actualSize);
                        }
                    }
                }
                // Marks the interceptor with type 1 before waking.
                interceptor.setType(1);
                if (wakeUpVoice()) {
                    if (successListener != null) {
                        successListener.onMvwSuccess();
                    }
                    MobclickAgent.onAction(NewMotion.GLOBAL_MVW_COMMAND, "全局唤醒词-" + mvwword);
                }
            } else {
                // Stored flag, default true; when false, only MvWDispatcher listeners are offered
                // the word.
                boolean useMirrorSpeech = SpUtil.getBoolean(MainApplication.getInstance(), "key_mwv", true);
                L.d(TAG, "mvwSuccess:" + mvwword + " type " + what + " "
                        + listeners.size() + "isMvw = " + useMirrorSpeech);
                if (!pauseTypes.contains(PauseType.PAUSE_TYPE_MIC)) {
                    // Every listener is offered the word, with no stop at the first match, so
                    // several can accept it and each acceptance fires the callback and a stat.
                    for (int i = 0; i < listeners.size(); i++) {
                        MVWListener mvwListener = listeners.get(i);
                        if ((mvwListener instanceof MvWDispatcher || useMirrorSpeech)
                                && mvwListener.mvwSuccess(mvwword, interceptor)) {
                            if (successListener != null) {
                                successListener.onMvwSuccess();
                            }
                            String statName = mvwListener.getStatFriendlyName();
                            if (statName != null && !statName.isEmpty()) {
                                MobclickAgent.onAction(NewMotion.GLOBAL_MVW_COMMAND,
                                        mvwListener.getStatFriendlyName() + "-" + mvwword);
                            }
                        }
                        if (!listeners.contains(mvwListener)) {
                            // A listener may remove itself inside mvwSuccess. Stepping the index
                            // back keeps the next listener from being skipped: with [A,B,C], if A
                            // leaves at i=0, i becomes -1, the loop raises it to 0 and B is
                            // handled.
                            --i;
                        }
                    }
                }
            }
        } else {
            L.e(TAG, "handleMessage take" + (System.currentTimeMillis() - start));
        }
    }

    public void handleMessage(final JSONObject json, IProcessInterceptor interceptor) {
        // Runs the wake result on the worker thread; the logged result is false if that looper is
        // no longer accepting work.
        boolean isSuccess = mvwHandler.post(() -> handleMVMMessage(json, interceptor));
        L.d(TAG, "handleMessage postResult = " + isSuccess);
    }

    public void init() {
        // Builds wake words from the stored keywords and car keywords, then replaces the global
        // list before initializing the engine.
        List<String> mvwWords = MVWWordUtils.getMvwWords(SettingsDao.getInstance(MainApplication.getInstance()).getMvwKeywords(),
                SettingsDao.getInstance(MainApplication.getInstance()).getCarMvwKeywords());
        wakeWords.clear();
        wakeWords.addAll(mvwWords);
        // 引擎类型为 1 时不注册全局唤醒词
        boolean hasAuth = EngineManager.getEngine().engineType() == 1;
        // For engine type 1 the engine is given no global words, yet wakeWords still holds them
        // for matching in handleMVMMessage.
        List<MvwThresholdWord> tempWords = hasAuth ? new ArrayList<>() : SpeechUtils.getThresholdWord(wakeWords);
        boolean success = EngineManager.getMVW().initMVW(tempWords);
        // Pending retries of messages 0, 1 and 2 pick up this flag on their next pass.
        mIsInit.set(success);
        L.d(TAG, "init() ->>> success: " + mIsInit.get());
    }

    public boolean isPauseByGame() {
        return pauseTypes.contains(PauseType.PAUSE_TYPE_GAME);
    }

    public boolean isPauseGlobalMMVW() {
        return !pauseTypes.isEmpty();
    }

    public boolean isPauseMVWWords() {
        return pauseTypes.contains(PauseType.PAUSE_TYPE_MIC);
    }

    @Override
    public void onCustomMadeResult() {
        if (EngineManager.enableEngine() && !EngineManager.isDisableVR()) {
            L.d(TAG, "onCustomMadeResult");
            if (mvwHandler != null) {
                mvwHandler.removeMessages(3);
                mvwHandler.sendEmptyMessageDelayed(3, 2000);
            }
        } else {
            L.e(TAG, "engine not able");
        }
    }

    public void onEasyConnect(boolean connect) {

    }

    @Override
    public void pauseGlobalMVW(PauseType type) {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        if (pxcForCar.isSupportMic() && type != PauseType.PAUSE_TYPE_GAME) {
            if (type == PauseType.PAUSE_TYPE_MIC
                    && (pxcForCar.isSupportEchoCancellation() || pxcForCar.isSupportEchoCancellationViaPhone())) {
                L.i(TAG, "pauseGlobalMVW by use car mic and isSupportEchoCancellation");
            } else {
                L.i(TAG, "skip pauseGlobalMVW by use car mic");
                return;
            }
        }
        synchronized (pauseTypes) {
            if (!pauseTypes.contains(type)) {
                pauseTypes.add(type);
            }
        }
        L.i(TAG, "pauseGlobalMVW--" + type + "------mvm status:" +
                MVWPresenter.getInstance().getGlobalMVMStatus());
    }

    /**
     * Drops every pending message and retry first, so nothing is applied after release. It returns
     * 0 in both branches and asks the engine to release only if init succeeded.
     */
    public int release() {
        if (mvwHandler != null) {
            mvwHandler.removeCallbacksAndMessages(null);
        }
        if (mIsInit.get()) {
            mIsInit.set(false);
            EngineManager.getMVW().release();
            return 0;
        } else {
            L.w(TAG, "release() return because isInit false");
            return 0;
        }
    }

    @Override
    public void removeMVMCommandListener(MVWListener mvwListener) {
        if (mvwListener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(mvwListener);
        }
        List<String> words = mvwListener.getMvwWords();
        if (!mIsInit.get()) {
            L.w(TAG, "removeMVWWords() return because isInit false");
            return;
        }
        EngineManager.getMVW().removeMVWWords(words);
    }

    /**
     * Clears car-page words for iFlytek or the car-page domain for TXZ; other engines are left
     * unchanged.
     */
    public void resetCarPage() {
        if (EngineManager.enableEngine() && !EngineManager.isDisableVR()) {
            if (!mIsInit.get()) {
                L.w(TAG, "resetCarPage() return because isInit false");
                return;
            }
            if (EngineManager.isIFlytek()) {
                EngineManager.getMVW().setCarPageMvwWords(null);
            } else if (EngineManager.isTxz()) {
                EngineManager.getMVW().setCarPageMvwDomain(null);
            }
        } else {
            L.e(TAG, "engine not able");
        }
    }

    @Override
    public synchronized void resumeGlobalMVW(PauseType type) {
        synchronized (pauseTypes) {
            pauseTypes.remove(type);
        }
        L.i(TAG, "resumeGlobalMVW--" + type + "------mvm status:" +
                MVWPresenter.getInstance().getGlobalMVMStatus());
    }

    /**
     * Returns -2 for null input, before init, or for an engine that is neither TXZ nor iFlytek.
     * wakeWords is replaced before the init check, so matching uses the new words even when the
     * engine is not updated. TXZ takes the stored car keyword plus this word as a nickname, and
     * iFlytek takes the threshold list.
     */
    public int setGlobalWord(String globalWord) {
        if (null == globalWord) {
            return -2;
        }
        List<String> mvwWords = MVWWordUtils.getMvwWords(globalWord);
        wakeWords.clear();
        wakeWords.addAll(mvwWords);
        if (!mIsInit.get()) {
            L.w(TAG, "setGlobalWord() return because isInit false");
            return -2;
        }
        if (EngineManager.isTxz()) {
            String mvwName = SettingsDao.getInstance(MainApplication.getInstance()).getCarMvwKeywords();
            return EngineManager.getMVW().setNickName(mvwName, globalWord);
        } else if (EngineManager.isIFlytek()) {
            return EngineManager.getMVW().setGlobalWord(SpeechUtils.getThresholdWord(wakeWords));
        }
        return -2;
    }

    public void setOnMvwSuccessListener(OnMvwSuccessListener successListener) {
        this.successListener = successListener;
    }

    /**
     * Forwards to the engine only after init; otherwise it only logs.
     */
    public void startConfirmMVW() {
        if (!mIsInit.get()) {
            L.w(TAG, "startConfirmMVW() return because isInit false");
            return;
        }
        EngineManager.getMVW().startConfirmMVW();
    }

    public void startMVW() {
        if (!mIsInit.get()) {
            L.w(TAG, "startMVW() return because isInit false");
            return;
        }
        EngineManager.getMVW().startMVW();
    }

    public void stopMVW() {
        if (!mIsInit.get()) {
            L.w(TAG, "stopMVW() return because isInit false");
            return;
        }
        EngineManager.getMVW().stopMVW();
    }

    /**
     * 更新车机页面的唤醒领域。
     *
     * @param wordExtras 车机页面唤醒领域
     */
    public void updateCarPageDomain(String[] wordExtras) {
        if (EngineManager.enableEngine() && !EngineManager.isDisableVR()) {
            if (mvwHandler != null) {
                // The array rides as msg.obj and reaches setCarPageMvwDomain unchanged in message
                // case 1.
                Message msg = mvwHandler.obtainMessage(1, wordExtras);
                boolean isOnSetSuccess;
                // Pending ones are cleared first. After init the message is delayed by 300 ms,
                // before init a 1000 ms delay is used.
                if (mIsInit.get()) {
                    mvwHandler.removeMessages(1);
                    isOnSetSuccess = mvwHandler.sendMessageDelayed(msg, 300);
                } else {
                    mvwHandler.removeMessages(1);
                    isOnSetSuccess = mvwHandler.sendMessageDelayed(msg, 1000);
                }
                L.d(TAG, "updateCarPageDomain sendResult = " +
                        isOnSetSuccess + " thread is alive = " + mvwThread.isAlive());
            } else {
                L.e(TAG, "handler = null");
            }
        } else {
            L.e(TAG, "engine not able");
        }
    }

    /**
     * 更新车机页面的唤醒词。
     *
     * @param keyWords 车机页面唤醒词
     */
    public void updateCarPageWords(List<MvwThresholdWord> keyWords) {
        // Uses message 2 with the same cancel-and-delay scheme as updateCarPageDomain: several
        // calls within 300 ms apply only the last list.
        if (EngineManager.enableEngine() && !EngineManager.isDisableVR()) {
            Message msg = mvwHandler.obtainMessage(2, keyWords);
            if (mIsInit.get()) {
                mvwHandler.removeMessages(2);
                mvwHandler.sendMessageDelayed(msg, 300);
            } else {
                mvwHandler.removeMessages(2);
                mvwHandler.sendMessageDelayed(msg, 1000);
            }
        } else {
            L.e(TAG, "engine not able");
        }
    }

    /**
     * Debounces page-word refreshes by 350 ms through message 0, which walks the page sources in
     * priority order.
     */
    public void updatePageDomain() {
        if (EngineManager.enableEngine() && !EngineManager.isDisableVR()) {
            L.e(TAG, "updatePageDomain()");
            if (mvwHandler != null) {
                mvwHandler.removeMessages(0);
                mvwHandler.sendEmptyMessageDelayed(0, 350);
            } else {
                L.d(TAG, "handler = null");
            }
        } else {
            L.e(TAG, "engine not able");
        }
    }

    /**
     * When reached through handleMessage, onMvwSuccess runs on the worker thread, not the main
     * thread.
     */
    public interface OnMvwSuccessListener {
        void onMvwSuccess();
    }
}
