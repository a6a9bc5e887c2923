/*
 * Drives a native wake-word engine through `EngineManager.getEngine().libissmvw()`, holding one
 * native handle in a process-wide singleton. `initMVW` creates the engine and registers
 * `recordCallBack`, so phone or car microphone bytes reach `appendAudioData`; it then installs a
 * merged keyword list. Global, page and car keyword sources are merged, deduplicated and cached in
 * the static `thresholdWordList`. Each list is sent as a JSON "Keywords" array with resolved
 * threshold levels to scene 4, which is then restarted while the shared ring cache is reset.
 * Engine events arrive in `onMVWMsgProc_`, which hands wake-ups to `MVWPresenter` or, for
 * command-prefix words, replays buffered audio into speech recognition as a one-shot request.
 */
package net.fennora.sytaren.speech.mvw;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.RecordCallBack;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.voice.record.RecordManager;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_MICRECORD_DATA;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.engine.IEngineMVW;
import net.fennora.sytaren.speech.iflytek.IFlytekUnZipUtil;
import net.fennora.sytaren.speech.iflytek.IflytekProcessInterceptor;
import net.fennora.sytaren.speech.iflytek.tmp.ITmpIMVWListener;
import net.fennora.sytaren.speech.iflytek.tmp.ITmpNativeHandle;
import net.fennora.sytaren.speech.inter.IBaseController;
import net.fennora.sytaren.speech.inter.IXfMvwWords;
import net.fennora.sytaren.speech.mirror.SpeechLayer;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.MVWWordUtils;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.utils.SpeechUtils;
import net.fennora.sytaren.speech.utils.ThresholdFilter;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFlytekMVW implements IEngineMVW, ITmpIMVWListener, IXfMvwWords {
    private static final String TAG = "IFlytekMVW";
    public static IFlytekMVW instance = null;
    /**
     * -1 before `init` and after `release` or `onEngineEnd`, 0 after success, otherwise the
     * failing code from `init` or `setGlobalWord`. `getInitState` is true only for 0, but
     * `startMVW` and `startConfirmMVW` refuse only on -1, so they still run after a nonzero
     * failure code.
     */
    private int initState = -1;
    /**
     * The single handle passed to every engine call; it is created once per instance and reused
     * across `createEx` and `destroy` cycles.
     */
    private final ITmpNativeHandle nativeHandle = new ITmpNativeHandle();
    /**
     * Static cache of the last list accepted for scene 4; `applyWordList` and `removeMVWWords`
     * compare against it to skip redundant engine calls, and its index order becomes the KeyWordId
     * order.
     */
    private static List<MvwThresholdWord> thresholdWordList = new ArrayList<>();
    private PXCForCar pxcForCar;
    /**
     * Punctuation-stripped word text mapped to a threshold level that overrides the word's own
     * level in `resolveThresholdLevel`. Two entries are seeded at 800; `addModifyData` and
     * `putWordThresholdByChannel` may add or replace entries, and the map is static, so all
     * callers share it.
     */
    private static final HashMap<String, Integer> thresholdOverrides = new HashMap<>();
    static {
        thresholdOverrides.put("你好猛士", 800);
        thresholdOverrides.put("你好小安", 800);
    }

    private IFlytekMVW() {
        L.d(TAG, "new instance = " + this);
    }

    /**
     * Null entries, empty words and levels of 0 or below are skipped, and a null list only logs.
     * Unicode punctuation (\p{P}) is stripped so keys match the lookup in `resolveThresholdLevel`:
     * "hello!" with level 600 is stored under "hello", replacing any earlier value. Levels are
     * read only when a keyword JSON is built, so changes apply from the next list update.
     */
    public static void addModifyData(List<MvwThresholdWord> level) {
        if (level != null) {
            for (MvwThresholdWord t : level) {
                if (t == null || TextUtils.isEmpty(t.getWord()) || t.getThresholdLevel() <= 0) {
                    continue;
                }
                String word = t.getWord().replaceAll("\\p{P}", "");
                thresholdOverrides.put(word, t.getThresholdLevel());
            }
        }
        L.d(TAG, "modifyMap = " + thresholdOverrides.toString());
    }

    public static IFlytekMVW getInstance() {
        if (instance == null) {
            synchronized (IFlytekMVW.class) {
                if(instance == null) {
                    instance = new IFlytekMVW();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a copy, so changes made by callers do not reach the overrides map.
     */
    public static HashMap<String, Integer> getModifyData() {
        return new HashMap<>(thresholdOverrides);
    }

    /**
     * Feeds bytes to the engine only when EngineManager's engine-type check passes; otherwise it
     * returns -1 without touching the engine. One specific result code is logged, and the engine's
     * result is returned unchanged either way.
     */
    public int appendAudioData(byte[] pBuf, int nLen) {
        int result = -1;
        if (EngineManager.isIFlytek()) {
            result = EngineManager.getEngine().libissmvw().appendAudioData(nativeHandle, pBuf, nLen);
            if (result == 10117) {
                L.d(TAG, "onRecordData: mvw --> buff full! ret = " + result);
            }
        }
        return result;
    }

    @Override
    public boolean getInitState() {
        return initState == 0;
    }

    /**
     * The type level (1 or 0) comes from the stored high-level setting and is set before the
     * engine is created. A `createEx` failure returns at once, skipping log setup, default
     * keywords and scene start. Otherwise the scene-1 default keywords are loaded and scene 1 is
     * started. The method returns 0 on full success or the code of the first failing step,
     * including a failed start.
     */
    public int init() {
        if (SpUtil.getSpeechEngineHighLevel(MainApplication.getInstance())) {
            EngineManager.getEngine().libissmvw().setTypeLevel(1);
        } else {
            EngineManager.getEngine().libissmvw().setTypeLevel(0);
        }
        String resDir = IFlytekUnZipUtil.getMVWResDir().getAbsolutePath();
        L.d(TAG, "initMVW() resDir = " + resDir);
        // This instance is registered as the listener, so engine messages for this handle come
        // back through `onMVWMsgProc_`.
        int ret = EngineManager.getEngine().libissmvw().createEx(nativeHandle, resDir, this);
        if (ret != 0) {
            L.e(TAG, "libissmvw.createEx failed ret = " + ret);
            return ret;
        }
        // Two log configuration parameters are set to enabled values in verbose debug mode and to
        // "0" otherwise.
        if (DebugManager.get().EnableVerboseLevel()) {
            EngineManager.getEngine().libissmvw().setLogCfgParam(1286, "-1");
            EngineManager.getEngine().libissmvw().setLogCfgParam(1287, "1");
            L.d(TAG, "enable log to file");
        } else {
            EngineManager.getEngine().libissmvw().setLogCfgParam(1286, "0");
            EngineManager.getEngine().libissmvw().setLogCfgParam(1287, "0");
            L.d(TAG, "disable log to file");
        }
        // Default keywords for scene 1 are loaded before scene 1 is started below.
        ret = setDefaultKeywords(1);

        if (ret != 0) {
            L.e(TAG, "libissmvw.setMvwDefaultKeyWords failed " + ret + ",scene=" + ret);
            return ret;
        }

        // Skipped when the Config flag is set; `onConnectReady` applies the same check.
        if (!Config.isFord()) {
            ret = EngineManager.getEngine().libissmvw().start(nativeHandle, 1);
            if (ret != 0) {
                L.e(TAG, "libissmvw.start failed " + ret + ",scene=" + ret);
            }
        }

        return ret;
    }

    /**
     * `pxcForCar` is fetched whether or not `init` succeeded, but audio callbacks are registered
     * only on success. The keyword list is applied and scene 1 started regardless of the `init`
     * result. A nonzero keyword code overwrites `initState`, so true needs both `init` and
     * `setGlobalWord` to return 0. If `init` failed and keywords succeed, `initState` keeps the
     * `init` failure code.
     */
    @Override
    public boolean initMVW(final List<MvwThresholdWord> level) {
        Application context = MainApplication.getInstance();
        initState = init();
        pxcForCar = PXCService.getInstance(context).getPXCForCar();
        L.d(TAG, "init_state = " + initState);
        if (initState == 0) {
            // Registered on both the phone recorder and the car channel, so audio from either
            // source can reach the engine.
            RecordManager.getManager().addMVMCallBack(recordCallBack);
            pxcForCar.setRecordMVMCallBack(recordCallBack);
        }
        // Interrupt words come first and the caller's list after; `setGlobalWord` prepends
        // interrupt words again, and `applyWordList` folds the duplicates.
        List<MvwThresholdWord> words = new ArrayList<>();
        words.addAll(SpeechUtils.getThresholdWord(strMVW_Interrupt_Words));
        words.addAll(level);
        int code = setGlobalWord(words);
        if (!Config.isFord()) {
            start(1);
        }
        if (code != 0) {
            initState = code;
        }
        return initState == 0;
    }

    @Override
    public void onConnectReady() {
        if (!Config.isFord()) {
            start(1);
        }
    }

    /**
     * Detaches the audio callbacks and marks the engine uninitialised but, unlike `release`,
     * leaves the native handle undestroyed.
     */
    @Override
    public void onEngineEnd() {
        RecordManager.getManager().removeCallBack(recordCallBack);
        if (null != pxcForCar) {
            pxcForCar.setRecordMVMCallBack(null);
            pxcForCar = null;
        }
        initState = -1;
    }

    /**
     *
     * @param lMsgID 消息ID
     * @param lParam 未使用
     * @param wParam JSON格式字符串
     *
     *  wParam 用到的 JSON属性: wakeup, WakeType, nMvwScene, nKeyword, nStartBytes, nEndBytes
     *
     * */
    @Override
    public void onMVWMsgProc_(long lMsgID, long lParam, String wParam) {
        // Null or empty payloads are logged and ignored, and the elapsed time is not logged.
        if (null == wParam || wParam.length() <= 0) {
            L.e(TAG, String.format("onMVWMsgProc_() return msgID:%s, noUse:%s, lParam:%s", lMsgID, lParam, wParam));
            return;
        }

        L.v(TAG, "onMVWMsgProc_() lParam:" + wParam);
        long start = System.currentTimeMillis();
        // the time taken is only logged for handled messages and failures
        boolean logTakeTime = false;
        try {
            JSONObject jsonObject = new JSONObject(wParam);
            String wakeUpTag = jsonObject.optString("wakeup");
            // Only wake-up events with a nonempty WakeType go further; anything else returns
            // quietly without a time log.
            if (!"1".equals(wakeUpTag) || jsonObject.optString("WakeType").length() == 0) {
                return;
            }
            // `getInt` and `getString` throw when a field is missing; the catch below logs the
            // error and the elapsed time.
            int nMvwScene = jsonObject.getInt("nMvwScene");
            String word = jsonObject.getString("nKeyword");

            // Scene 1 and scene 2 wake-ups go straight to the presenter; other scenes except 4 are
            // dropped, though their time is still logged.
            if (nMvwScene == 1) {
                logTakeTime = true;
                MVWPresenter.getInstance().handleMessage(jsonObject, new IflytekProcessInterceptor(nMvwScene));
                return;
            }
            if (nMvwScene != 4){
                logTakeTime = true;
                if(nMvwScene == 2){
                    MVWPresenter.getInstance().handleMessage(jsonObject, new IflytekProcessInterceptor(nMvwScene));
                }
                return;
            }
            //oneshot
            boolean isNeedOneShot = false;
            // Navigation prefixes count as one-shot words only when one of the two navigation
            // flags in the CustomMadeManager config is on.
            if (CustomMadeManager.config().supportNavi() || CustomMadeManager.config().supportBaiduNavi()) {
                isNeedOneShot = "我要去".equalsIgnoreCase(word)
                        || "带我去".equalsIgnoreCase(word)
                        || "导航去".equalsIgnoreCase(word)
                        || "我想回".equalsIgnoreCase(word)
                        || "我想去".equalsIgnoreCase(word)
                        || "导航到".equalsIgnoreCase(word)
                        || "导航回".equalsIgnoreCase(word);
            }
            // A scene-4 word that is not an enabled navigation prefix, a call prefix or a music
            // prefix is an ordinary wake command for the presenter. What remains are prefixes
            // whose spoken continuation has to be recovered from the ring buffer.
            if (!isNeedOneShot && !"打电话给".equalsIgnoreCase(word) && !"拨电话给".equalsIgnoreCase(word)
                    && !"我要听".equalsIgnoreCase(word)
                    && !"听一首".equalsIgnoreCase(word)
                    && !"我想听".equalsIgnoreCase(word)
            ) {
                L.e(TAG, "MVW--initSuccess--- result:" + word);
                logTakeTime = true;
                MVWPresenter.getInstance().handleMessage(jsonObject, new IflytekProcessInterceptor(nMvwScene));
                return;
            }

            // nStartBytes is the keyword's start position in the shared audio stream and is used
            // below as the read offset into the ring cache.
            long offsetStartByte = jsonObject.getLong("nStartBytes");
            long offsetEndByte = jsonObject.getLong("nEndBytes");
            VoicePresenter vp = VoicePresenter.getPresenter();
            // Each guard down to the game-pause check aborts the one-shot without starting
            // recognition; they run before the ring cache lock is taken.
            if (EngineManager.isDisableVR()) {
                L.e(TAG, "skip one shot when isDisableVR");
                return;
            }
            if (vp.isAlive()) {
                L.e(TAG, "skip one shot by voice present is alive.");
                return;
            }
            if (!EngineManager.getSettings().isEnableWakeup()) {
                L.e(TAG, "skip one-shot when disable wakeup");
                return;
            }
            // The stored engine setting defaults to 2, so with nothing stored this counts as cloud
            // speech and the one-shot is skipped. Car wake-up needs the key config flag plus an
            // SDK engine value of 2 or -1.
            boolean isCloudSpeech = SpUtil.getInt(MainApplication.getInstance(), "KEY_SPEECH_ENGINE", 2) == 2;
            boolean supportCarWakeUp = KeyConfig.get().supportWakeUp()
                    && (EngineManager.getSettings().getSdkSpeechEngine() == 2
                    || EngineManager.getSettings().getSdkSpeechEngine() == -1);

            if (isCloudSpeech || supportCarWakeUp) {
                L.e(TAG, "skip one shot in free version");
                return;
            }
            ActivityStackManager sm = ActivityStackManager.getInstance();
            Activity curActivity = sm.getTopActivity();
            // If `shouldShowTTSTips` returns true for a `BaseActivity` on top, the one-shot is
            // abandoned.
            if (curActivity instanceof BaseActivity && SpeechUtils.shouldShowTTSTips((BaseActivity) curActivity, "one-shot")) {
                return;
            }
            if (MVWPresenter.getInstance().isPauseGlobalMMVW()) {
                L.e(TAG, "skip one-shot as paused by PausedByGlobal");
                return;
            }
            if (!EngineManager.getSettings().isGlobalMVW()) {
                L.e(TAG, "skip one-shot when global mvw is close");
                return;
            }
            if (null != pxcForCar && pxcForCar.isCarReversing()) {
                L.d(TAG, "not open one-shot in car Reversing");
                return;
            }

            MVWPresenter presenter = MVWPresenter.getInstance();
            if (presenter.isPauseByGame()) {
                L.e(TAG, "skip one-shot when paused by game");
                return;
            }
            // The ring cache is read while holding `mOneShotLock`, so other code taking the same
            // lock cannot interleave with this read.
            synchronized (ECP_C2P_MICRECORD_DATA.mOneShotLock) {
                long lStart = System.currentTimeMillis();
                // Size is the bytes written since the keyword began: write index 96000 minus
                // nStartBytes 64000 gives 32000. If the cache was reset after the keyword started,
                // the index can fall below the offset; size is then 0 or less and only logged.
                int size = (int) (ECP_C2P_MICRECORD_DATA.mRingByteCache.getCurrentIndex() - offsetStartByte);
                if (size > 0) {
                    byte[] result = new byte[size];
                    ECP_C2P_MICRECORD_DATA.mRingByteCache.get(result, offsetStartByte, size);
                    // Recognition starts only when the top activity is a `BaseActivity`; otherwise
                    // the copied audio is discarded.
                    if (curActivity instanceof BaseActivity) {
                        // Navigation prefixes map to NAVI, music prefixes to MUSIC and call
                        // prefixes to PHONE.
                        SpeechSource source = SpeechSource.GLOBAL;
                        if (isNeedOneShot) {
                            source = SpeechSource.NAVI;
                        } else if ("我要听".equalsIgnoreCase(word)
                                || "听一首".equalsIgnoreCase(word)
                                || "我想听".equalsIgnoreCase(word)) {
                            source = SpeechSource.MUSIC;
                        } else if ("打电话给".equalsIgnoreCase(word)|| "拨电话给".equalsIgnoreCase(word)) {
                            source = SpeechSource.PHONE;
                        }
                        // The speech layer is shown here only when the car side reports it does
                        // not display recognition text itself.
                        if (!PXCService.getInstance(curActivity).getPXCForCar().isSupportSpeechVrShowText()) {
                            EngineManager.showSpeech(new SpeechLayer());
                        }
                        // The presenter is set up without UI, then given the captured bytes with
                        // 16000 and 1 as passed, and an action event tagged "ONESHOT-" plus the
                        // prefix is recorded.
                        vp.initWithoutUI(curActivity, VoiceStateProxy.get(), source, 32);
                        vp.startASR(result, 16000, 1);
                        MobclickAgent.onAction(NewMotion.GLOBAL_MVW_COMMAND, "ONESHOT-" + word);
                    }
                    L.d(TAG, "execute oneshot cost:" + (System.currentTimeMillis() - lStart));
                } else {
                    L.e(TAG, "size is " + size);
                }
            }
        } catch (Exception e) {
            // Any exception, JSON errors included, is logged and marks the elapsed time for
            // logging.
            L.e(TAG, e);
            logTakeTime = true;
        } finally {
            if (logTakeTime) {
                L.e(TAG, "MVM send message take:" + (System.currentTimeMillis() - start) + " at " + start);
            }
        }
    }

    @Override
    public void onMVWWakeup(int nMvwScene, int nMvwId, int nMvwScore, String paramString) {
        L.e(TAG, "nMvwScene " + nMvwScene + ",nMvwId " + nMvwId + ",nMvwScore " + nMvwScore + ",paramString " + paramString);
    }

    /**
     * Passes the live static map rather than a copy, so `ThresholdFilter` can add or change
     * overrides; they apply from the next keyword list update.
     */
    public void putWordThresholdByChannel(Context context) {
        ThresholdFilter.putWordByChannel(context, thresholdOverrides);
    }

    /**
     * Audio callbacks are detached before the handle is destroyed, so the recorder paths no longer
     * call `appendAudioData` for it. `initState` returns to -1 even when `destroy` fails, and that
     * code is returned. The static `thresholdWordList` is left as it is.
     */
    @Override
    public int release() {
        RecordManager.getManager().removeCallBack(recordCallBack);
        if (null != pxcForCar) {
            pxcForCar.setRecordMVMCallBack(null);
            pxcForCar = null;
        }
        int result = EngineManager.getEngine().libissmvw().destroy(nativeHandle);
        if (result != 0) {
            L.e(TAG, "unInit() libissmvw.destroy failed ret = " + result);
        }
        initState = -1;
        return result;
    }

    /**
     * A single probe object is reused for every word, so matching relies on
     * `MvwThresholdWord.equals`, and each call removes only the first equal entry. If nothing
     * matched, it returns 0 without an engine call. Returns -1 for null arguments or a per-word
     * JSON failure and -2 if the outer JSON fails. Unlike `applyWordList`, it has no empty-word or
     * phrase filtering.
     */
    @Override
    public int removeMVWWords(List<String> removerWords) {
        L.d(TAG, "top = " + LayerManager.get().getTop());
        if (thresholdWordList == null || removerWords == null) {
            return -1;
        }
        boolean existNotRemove = true;
        // If setKeywords then fails, the list as it was before the removal is restored.
        List<MvwThresholdWord> previousWordList = new ArrayList<>(thresholdWordList);
        MvwThresholdWord mvwThresholdWord = new MvwThresholdWord("");
        for (String word : removerWords) {
            mvwThresholdWord.setWord(word);
            if (thresholdWordList.contains(mvwThresholdWord)) {
                existNotRemove = false;
                thresholdWordList.remove(mvwThresholdWord);
            }
        }
        if (existNotRemove) {
            L.d(TAG, "skip set mvwSession.setKeywords by same content");
            return 0;
        }
        JSONObject mvwJsonObject = new JSONObject();
        JSONArray wordsArray = new JSONArray();
        // Ids follow the list index after removal, so they are renumbered: removing B from [A, B,
        // C] sends A as 0 and C as 1.
        for (int i = 0; i != thresholdWordList.size(); ++i) {
            JSONObject wordObj = new JSONObject();
            try {
                wordObj.put("KeyWordId", i);
                // As in applyWordList, the word text and its resolved threshold level are sent.
                wordObj.put("KeyWord", thresholdWordList.get(i).getWord());
                wordObj.put("ThresholdLevel", resolveThresholdLevel(thresholdWordList.get(i)));
                wordsArray.put(wordObj);
            } catch (JSONException e) {
                L.e(TAG, e);
                return -1;
            }
        }
        try {
            mvwJsonObject.put("Keywords", wordsArray);
            L.d(TAG, "wakeup words = " + mvwJsonObject.toString());
            int code = setKeywords(4, mvwJsonObject.toString());
            // On success, scene 4 is stopped and restarted and the ring cache reset, as in
            // `applyWordList`. The code returned is from `start(4)`, so a failed restart is
            // reported while the cached list stays updated.
            if (code == 0) {
                stop(4);
                code = start(4);
                ECP_C2P_MICRECORD_DATA.mRingByteCache.reset();
            } else {
                thresholdWordList = previousWordList;
            }
            return code;
        } catch (JSONException e) {
            L.e(TAG, e);
            return -2;
        }
    }

    /**
     * Rebuilds the scene-4 list from interrupt words, `MVWPresenter` global words and car global
     * words. Unlike `setCurrentPageMVWWords`, it leaves out the keywords stored in `SettingsDao`.
     */
    @Override
    public void resetPageMvw() {
        List<String> globalMVWWords = new ArrayList<>();
        List<String> pageMvwWords = MVWPresenter.getGlobalMvwWords();
        globalMVWWords.addAll(strMVW_Interrupt_Words);
        globalMVWWords.addAll(pageMvwWords);
        List<MvwThresholdWord> words = SpeechUtils.getThresholdWord(globalMVWWords);
        words.addAll(SpeechUtils.getGlobalWordForCar());

        int rtn = applyWordList(words);
        L.d(TAG, "resetPageMvw rtn = " + rtn);
    }

    @Override
    public void setApplicationPageMvw(IBaseController application) {
        // Controllers that do not implement `MVWListener` are ignored; a null or empty word list
        // falls back to `resetPageMvw`.
        if (application instanceof MVWListener) {
            List<String> keywords = ((MVWListener) application).getMvwWords();
            List<MvwThresholdWord> thresholdWords = SpeechUtils.getThresholdWord(keywords);
            if (keywords != null && !keywords.isEmpty()) {
                setCurrentPageMVWWords(thresholdWords);
            } else {
                L.e(TAG, "resetPageMvw when mvw words is null or empty !");
                resetPageMvw();
            }
        }
    }

    @Override
    public void setCarPageMvwDomain(String[] domain) {
        // Apart from this log, page wake-word domains have no effect here.
        L.d(TAG, "xf not support page mvw domain now!");
    }

    @Override
    public void setCarPageMvwWords(List<MvwThresholdWord> keywords) {
        if (keywords != null && keywords.size() != 0) {
            setCurrentPageMVWWords(keywords);
        } else {
            L.e(TAG, "resetPageMvw when mvw words is null or empty !");
            resetPageMvw();
        }
    }

    /**
     * Order is interrupt words, stored `SettingsDao` keywords, the page keywords, then car global
     * words; `keywords` must be non-null because `size()` is called on it. When entries are equal,
     * `applyWordList` keeps the later one at the later position, so a page word also stored in
     * settings takes the page entry's place and level.
     */
    @Override
    public int setCurrentPageMVWWords(List<MvwThresholdWord> keywords) {
        List<String> storeKeywords = MVWWordUtils.getMvwWords(SettingsDao.getInstance(MainApplication.getInstance()).getMvwKeywords());
        List<MvwThresholdWord> globalMVWWords = SpeechUtils.getGlobalWordForCar();
        List<MvwThresholdWord> place = new ArrayList<>(storeKeywords.size() + strMVW_Interrupt_Words.size() + keywords.size() + globalMVWWords.size());
        place.addAll(SpeechUtils.getThresholdWord(strMVW_Interrupt_Words));
        place.addAll(SpeechUtils.getThresholdWord(storeKeywords));
        place.addAll(keywords);
        place.addAll(globalMVWWords);
        return applyWordList(place);
    }

    public int setDefaultKeywords(int sceneId) {
        return EngineManager.getEngine().libissmvw().setMvwDefaultKeyWords(nativeHandle, sceneId);
    }

    @Override
    public int setGlobalWord(List<MvwThresholdWord> globalStoreWords) {
        // Order is interrupt words, the caller's words, then car global words; `globalStoreWords`
        // must be non-null because `size()` is called on it.
        List<MvwThresholdWord> globalMVWWords = SpeechUtils.getGlobalWordForCar();
        List<MvwThresholdWord> place = new ArrayList<>(globalStoreWords.size() + strMVW_Interrupt_Words.size() + globalMVWWords.size());
        place.addAll(SpeechUtils.getThresholdWord(strMVW_Interrupt_Words));
        place.addAll(globalStoreWords);
        place.addAll(globalMVWWords);
        return applyWordList(place);
    }

    public int setKeywords(int sceneId, String jsonKeywords) {
        return EngineManager.getEngine().libissmvw().setMvwKeyWords(nativeHandle, sceneId, jsonKeywords);
    }

    public int setLanguage(int language) {
        return EngineManager.getEngine().libissmvw().setMvwLanguage(language);
    }

    public int setParams(String key, String value) {
        int result = EngineManager.getEngine().libissmvw().setParam(nativeHandle, key, value);
        L.d(TAG, "setParams result is " + result);
        return result;
    }

    public int start(int sceneId) {
        L.d(TAG, "start() sceneid = " + sceneId);
        // Adds the scene to the running set; a nonzero result is logged with the scene and
        // returned.
        int result = EngineManager.getEngine().libissmvw().addstartscene(nativeHandle, sceneId);
        if (result != 0) {
            L.e(TAG, "libissmvw.addstartscene failed " + result + ",scene=" + sceneId);
        }
        return result;
    }

    @Override
    public void startConfirmMVW() {
        L.i(TAG, "-----startConfirmMVW-----");
        // Blocked only when uninitialised; scene 2 wake-ups reach the presenter through
        // `onMVWMsgProc_`, and the ring cache is reset.
        if (initState == -1) {
            L.e(TAG, "startConfirmMVW init_state = -1");
            return;
        }
        int reason = start(2);
        L.d(TAG, "startConfirmMVW code = " + reason);
        ECP_C2P_MICRECORD_DATA.mRingByteCache.reset();
    }

    @Override
    public void startMVW() {
        L.i(TAG, "-----startMVW-----");
        // Only -1 blocks the call. The result of starting scene 4 is not checked; the ring cache
        // is reset and the recorder is marked as feeding wake-word detection.
        if (initState == -1) {
            L.e(TAG, "startMVW init_state = -1");
            return;
        }
        start(4);
        ECP_C2P_MICRECORD_DATA.mRingByteCache.reset();
        RecordManager.getManager().setMVMStatus(true);
    }

    public int stop(int sceneId) {
        int code = EngineManager.getEngine().libissmvw().stopscene(nativeHandle, sceneId);
        L.d(TAG, "libissmvw.stopscene mvw result " + code);
        return code;
    }

    @Override
    public void stopMVW() {
        L.i(TAG, "------removeConfirmMVWRecord-----");
        // The recorder's wake-word status is cleared before it is stopped, and scene 4 is stopped
        // after that; the speech-wakeup setting is passed to `stopRecorder`.
        RecordManager.getManager().setMVMStatus(false);
        boolean isSpeechMMVW = EngineManager.getSettings().isSpeechWakeup();
        RecordManager.getManager().stopRecorder(isSpeechMMVW, "speechWeakUP");
        int code = stop(4);
        L.d(TAG, "mvwSession.stopMvw code = " + code);
    }

    /**
     * Drops null or empty words and two fixed phrases, then folds duplicates by removing any
     * earlier equal entry before adding. For input [A, B, A2], where A2 equals A, the result is
     * [B, A2], so the last duplicate wins and takes the later position. If the result matches the
     * cache it returns 0 without an engine call; otherwise it behaves like `removeMVWWords`'s
     * update path, with the same -1 and -2 codes.
     */
    private int applyWordList(List<MvwThresholdWord> newWordList) {
        final int len = newWordList.size();
        List<MvwThresholdWord> wakeupWords = new ArrayList<>(len);
        for (MvwThresholdWord word : newWordList) {
            if (word != null && !TextUtils.isEmpty(word.getWord())) {
                String strword = word.getWord();
                if ("你好小亿".equalsIgnoreCase(strword) || "小亿你好".equalsIgnoreCase(strword)) {
                    continue;
                }
                wakeupWords.remove(word);
                wakeupWords.add(word);
            }
        }
        boolean sameContent = false;
        // Same content needs equal size and pairwise `isExtraEquals` in order, so a reordered list
        // still triggers an update; a null cached entry counts as matching.
        if (thresholdWordList != null && thresholdWordList.size() == wakeupWords.size()) {
            sameContent = true;
            for (int i = 0; i < wakeupWords.size(); ++i) {
                MvwThresholdWord oldWord = thresholdWordList.get(i);
                if (oldWord != null && !oldWord.isExtraEquals(wakeupWords.get(i))) {
                    sameContent = false;
                    break;
                }
            }
        }
        if (sameContent) {
            L.d(TAG, "skip set mvwSession.setKeywords by same content");
            return 0;
        }
        // The cached list is replaced before the engine call. If setKeywords then fails, the
        // previous list is restored.
        List<MvwThresholdWord> previousWordList = thresholdWordList;
        thresholdWordList = wakeupWords;
        String notSupport = MainApplication.getInstance().getString(R.string.ford_not_support);
        MvwThresholdWord notSupportWord = new MvwThresholdWord(notSupport);
        if (Config.isFord()) {
            // This removes from the new cached list itself, so a later comparison runs against the
            // list without the word from the resource string.
            thresholdWordList.remove(notSupportWord);
        }
        JSONObject finalMvwJsonObject = new JSONObject();
        JSONArray wordsArray = new JSONArray();
        for (int i = 0; i != thresholdWordList.size(); ++i) {
            JSONObject wordObj = new JSONObject();
            try {
                MvwThresholdWord thresholdWord = thresholdWordList.get(i);
                if (thresholdWord != null && !TextUtils.isEmpty(thresholdWord.getWord())) {
                    wordObj.put("KeyWordId", i);
                    wordObj.put("KeyWord", thresholdWord.getWord());
                    wordObj.put("ThresholdLevel", resolveThresholdLevel(thresholdWord));
                    wordsArray.put(wordObj);
                }
            } catch (JSONException e) {
                L.e(TAG, e);
                return -1;
            }
        }
        try {
            finalMvwJsonObject.put("Keywords", wordsArray);
            L.d_tolong(TAG, "wakeup words = " + finalMvwJsonObject.toString());
            int code = setKeywords(4, finalMvwJsonObject.toString());
            if (code == 0) {
                stop(4);
                code = start(4);
                ECP_C2P_MICRECORD_DATA.mRingByteCache.reset();
            } else {
                thresholdWordList = previousWordList;
            }
            return code;
        } catch (JSONException e) {
            L.e(TAG, e);
            return -2;
        }
    }

    private int resolveThresholdLevel(MvwThresholdWord w) {
        // Level priority is: the debug intent value for words in `MVWPresenter`'s global list
        // (compared without stripping), then the override map keyed by punctuation-stripped text,
        // then the word's own level. For "hello!" with its own level 500 and the override
        // {"hello": 800}, the result is 800.
        if (DebugManager.get().enableChangeMvwWordIntent()) {
            List<String> globalMvwWords = MVWPresenter.getGlobalMvwWords();
            if (globalMvwWords.contains(w.getWord())) {
                return DebugManager.get().getMvwWordIntent();
            }
        }

        if (w.getWord() != null) {
            String word = w.getWord().replaceAll("\\p{P}", "");
            Integer tw = thresholdOverrides.get(word);
            if (tw != null) {
                L.e(TAG, "word = " + w);
                return tw;
            }
        }
        return w.getThresholdLevel();
    }

    /**
     * Only the byte-array callbacks are used, since `isReadShort` returns false; the short-array,
     * start, end and volume hooks do nothing.
     */
    final RecordCallBack recordCallBack = new RecordCallBack() {
        @Override
        public void OnRecordError(int error) {
            L.e(TAG, "OnRecordError:" + error);
        }

        @Override
        public boolean isReadShort() {
            return false;
        }

        @Override
        public void recordBuffer(short[] readBuffer, int length, int timestamp, int framePos) {
        }

        @Override
        public void recordBuffer(byte[] readBuffer, int length, int timestamp, int framePos) {
            if (readBuffer == null) {
                return;
            }
            // Phone audio is dropped when the car reports microphone support. Otherwise it goes to
            // the car's echo handling if phone wake-up is enabled, or straight to the engine if
            // not.
            if (pxcForCar != null && pxcForCar.isSupportMic(true)) return;
            if (EngineManager.getSettings().supportWakeUpByPhone()) {
                PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().getMicRecordDataInstance().onEchoResult(readBuffer, length);
            } else {
                IFlytekMVW.this.appendAudioData(readBuffer, length);
            }
        }

        @Override
        public void recordBufferByCar(byte[] readBuffer, int length, int timestamp, int framePos) {
            if (readBuffer == null) {
                return;
            }
            IFlytekMVW.this.appendAudioData(readBuffer, length);
        }

        @Override
        public void recordStart(int sampleRate, int channel) {
        }

        @Override
        public void recordEnd() {
        }

        @Override
        public void onVolumeChange(int volume) {
        }

    };

    @Override
    public int setNickName(String name,String route) {
        return 0;
    }

}
