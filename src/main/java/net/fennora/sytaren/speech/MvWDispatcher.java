/*
 * Routes wake-word (mvw) results to the first handler that accepts them, and gates that routing on
 * connection and settings state. When the voice presenter is not alive, the order is the
 * vehicle-control listener, then the top page's presentation and top layer, then the registered
 * slavers in list order. When it is alive and speaking, the order is page-break listeners, then
 * multi-select listeners matched by word index. An accepted result goes either to handleSuccess,
 * which may first bring the projection to the front and delay the action, or to handleTts, which
 * queues speech. The flags supportDecreaseNoise, seeCanBeSay and globalMvw are refreshed by
 * onEasyConnect and read on each dispatch.
 */
package net.fennora.sytaren.speech;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.sdk_communication.FennoRaRVHelper;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.MvwForMulSelectListener;
import net.fennora.sytaren.speech.inter.MvwForSlaverListener;
import net.fennora.sytaren.speech.mvw.MVWListener;
import net.fennora.sytaren.speech.presenter.TTSPlayEntry;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.tts.TTS_SPEAK_LEVEL;
import net.fennora.sytaren.speech.utils.EasyConnectListenerForVoice;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class MvWDispatcher implements MVWListener {

    /**
     * Created lazily by get() and never replaced afterwards.
     */
    private static MvWDispatcher instance;
    /**
     * Ordered list: earlier entries get the first chance in the global slaver loop. Every access
     * locks on the list itself.
     */
    private final List<MvwForSlaverListener> slaverListeners = new ArrayList<>();
    /**
     * Holds only those slavers that also implement the multi-select interface. It is consulted
     * only while the presenter is alive and speaking.
     */
    private final List<MvwForMulSelectListener> mulSelectListeners = new ArrayList<>();
    /**
     * Consulted first while the presenter is speaking. Registration order sets priority.
     */
    private final List<MVWListener> pageBreakListeners = new ArrayList<>();
    /**
     * Stays false until onEasyConnect computes it. Together with mic support, it enables wake-word
     * orders when Bluetooth wakeup is not available.
     */
    private     boolean supportDecreaseNoise;
    /**
     * Set only through the one-argument addSlaver. It is tried before any page, layer or slaver,
     * even when globalMvw is off, and clearListener and revomeSlaver never reset it.
     */
    private     MvwForSlaverListener vehicleControlListener;

    /**
     * Defaults to true. When false, the top presentation and top layer are skipped.
     */
    private     boolean seeCanBeSay = true;
    /**
     * Defaults to true. When false, the registered slaver loop is skipped.
     */
    private     boolean globalMvw = true;

    private MvWDispatcher() {

    }

    public static MvWDispatcher get() {
        if (instance == null) {
            synchronized (MvWDispatcher.class) {
                if (instance == null) {
                    instance = new MvWDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * A null listener is ignored, and contains() (equals) stops duplicates. New listeners are
     * appended, so earlier registrations keep priority.
     */
    public void addPageBreakListener(MVWListener listener) {
        synchronized (pageBreakListeners) {
            if (listener != null) {
                if (!pageBreakListeners.contains(listener)) {
                    synchronized (pageBreakListeners) {
                        pageBreakListeners.add(listener);
                    }
                }
            }
        }
    }

    public void removePageBreakListener(MVWListener listener) {
        synchronized (pageBreakListeners) {
            if (listener != null) {
                pageBreakListeners.remove(listener);
            }
        }
    }

    // addlistener
    public void addSlaver(MvwForSlaverListener listener, int index) {
        // Re-adding an existing listener moves it, because it is removed before insertion. For
        // example, with [A,B], adding C at 0 gives [C,A,B], and then adding A with -1 gives
        // [C,B,A]. An index larger than the list size makes List.add throw
        // IndexOutOfBoundsException.
        if (listener == null) {
            return;
        }

        synchronized (slaverListeners) {
            slaverListeners.remove(listener);
            if (index != -1) {
                slaverListeners.add(index, listener);
            } else {
                slaverListeners.add(listener);
            }
        }

        // Multi-select listeners are also kept in their own list at the same requested index, or
        // at its end when that index lies beyond it, so that list's order can differ from the
        // slaver order when only some slavers implement it.
        if (listener instanceof MvwForMulSelectListener) {
            synchronized (mulSelectListeners) {
                mulSelectListeners.remove(listener);
                if (index != -1 && index <= mulSelectListeners.size()) {
                    mulSelectListeners.add(index, (MvwForMulSelectListener) listener);
                } else {
                    mulSelectListeners.add((MvwForMulSelectListener) listener);
                }
            }
        }
    }

    /**
     * Empties only the slaver and multi-select lists. Page-break listeners and
     * vehicleControlListener stay registered.
     */
    public void clearListener() {
        synchronized (slaverListeners) {
            slaverListeners.clear();
        }
        synchronized (mulSelectListeners) {
            mulSelectListeners.clear();
        }
    }

    /**
     * Removes the listener from both lists when present. A listener stored as
     * vehicleControlListener is not in either list, so this call leaves it in place.
     */
    public void revomeSlaver(MvwForSlaverListener listener) {
        synchronized (slaverListeners) {
            slaverListeners.remove(listener);
        }

        if (listener instanceof MvwForMulSelectListener) {
            synchronized (mulSelectListeners) {
                mulSelectListeners.remove(listener);
            }
        }
    }

    /**
     * Accepts only plain Succeed and TTS. The NotSure variants, which processGlobalMvw does
     * accept, are only logged here.
     */
    public void asrTools(VoiceSlaver.ProcessResult result) {
        if (result.getResult() == VoiceSlaver.ProcessResultCode.Succeed) {
            handleSuccess(result);
        } else if (result.getResult() == VoiceSlaver.ProcessResultCode.TTS) {
            handleTts(result);
        } else {
            L.e("MvWDispatcher", "skip other code");
        }
    }

    @Override
    public boolean mvwSuccess(String resultStr, IProcessInterceptor interceptor) {
        // Returns true as soon as one handler consumes the word. Returning false means nobody took
        // it.
        VoicePresenter voicePresenter = VoicePresenter.getPresenter();
        Application context = MainApplication.getInstance();
        // With wakeup disabled in settings, nothing is dispatched and no state is touched.
        if (!EngineManager.getSettings().isEnableWakeup()) {
            L.d("MvWDispatcher", "not support mvw when wakeup close");
            return false;
        }

        L.d("MvWDispatcher", "mvwSuccess result =  " + resultStr
                + ", VoicePresenter is alive = " + voicePresenter.isAlive()
                + ",isSpeaking = " + voicePresenter.isSpeaking());
        // Without Bluetooth wakeup or noise-cancel-plus-mic on a live connection, every wake word
        // is ignored.
        if (supportMvwOrder()) {
            if(!voicePresenter.isAlive()) {
                // vehicleControlListener gets the first chance. processGlobalMvw returns false
                // when it is still null, so dispatch simply continues.
                if (processGlobalMvw(resultStr, context, vehicleControlListener)) {
                    return true;
                }
                // Page-level handling also needs Bluetooth wakeup to be off. When it is on, pages
                // and layers are bypassed and only the slaver loop can respond.
                if(seeCanBeSay && !EngineManager.getSettings().supportWakeupAndBlueToothIsConnected()) {
                    Activity top = ActivityStackManager.getInstance().getTopActivity();
                    if (top instanceof BaseActivity) {
                        MirrorBasePresentation presentation = ((BaseActivity) top).getPresentation();
                        if (presentation instanceof MVWListener) {
                            if(((MVWListener) presentation).mvwSuccess(resultStr, interceptor)) {
                                // Cuts off ongoing speech once the page consumes the word:
                                // naviEndSpeak first, then stopSpeak.
                                if (TTSPresenter.getPresenter(MainApplication.getInstance()).isSpeaking()) {
                                    L.d("MvWDispatcher", "removeAll");
                                    TTSPresenter.getPresenter(MainApplication.getInstance()).naviEndSpeak("");
                                    TTSPresenter.getPresenter(MainApplication.getInstance()).stopSpeak();
                                }
                                L.d("MvWDispatcher", "processed by page mvw");
                                return true;
                            }
                        }
                    }


                    // The speech layer is excluded, so the topmost visible non-speech layer
                    // decides. Unlike the presentation branch, a consumed word here records a
                    // statistic but does not stop speech.
                    Layer topLayer = LayerManager.get().getTopExcludeSpeech();
                    if(topLayer instanceof MVWListener) {
                        MVWListener mvwListener = (MVWListener) topLayer;
                        if(((MVWListener) topLayer).mvwSuccess(resultStr, interceptor)) {
                            MobclickAgent.onAction(NewMotion.GLOBAL_MVW_COMMAND,
                                    mvwListener.getStatFriendlyName() + "-" + resultStr);
                            L.d("MvWDispatcher", "processed by page mvw");
                            return true;
                        }
                    }
                } else {
                    L.e("MvWDispatcher", "isSeeCanBeSay close");
                }


                if (globalMvw) {
                    // Holding the lock runs dispatchMvw callbacks inside it. A callback that adds
                    // or removes slavers on this thread would hit ConcurrentModificationException
                    // from the for-each iterator.
                    synchronized (slaverListeners) {
                        for (MvwForSlaverListener listener : slaverListeners) {
                            // The first slaver returning any Succeed or TTS code wins, and later
                            // slavers never see the word.
                            if (processGlobalMvw(resultStr, context, listener)) {
                                return true;
                            }
                        }
                        L.d("MvWDispatcher", "not processed by global mvw!");
                    }
                } else {
                    L.e("MvWDispatcher", "isGlobalMVW close");
                }

                L.d("MvWDispatcher", "not processed by page mvw");
            } else {
                // While alive but silent nothing is tried, so false is returned.
                if (voicePresenter.isSpeaking()) {
                    synchronized (pageBreakListeners) {
                        // Page-break listeners run before multi-select listeners. A null entry is
                        // skipped rather than aborting the loop.
                        for (MVWListener listener : pageBreakListeners) {
                            if (listener != null) {
                                L.d("MvWDispatcher","listener = " + listener);
                                if (listener.mvwSuccess(resultStr, interceptor)) {
                                    L.d("MvWDispatcher", "processed by page break!");
                                    MobclickAgent.onAction(NewMotion.GLOBAL_MVW_COMMAND,
                                            listener.getStatFriendlyName() + "-" + resultStr);
                                    return true;
                                }
                            }
                        }
                    }
                    L.d("MvWDispatcher", "not processed by page break !");

                    synchronized (mulSelectListeners) {
                        for (MvwForMulSelectListener listener : mulSelectListeners) {
                            // The array is fetched again below, so a listener whose array changes
                            // between the two calls is handled with the second value.
                            if (listener != null && listener.getMulSelectArray() != null) {

                                // Case-sensitive exact match, and the first match wins. For
                                // example, with array {"one","two","three"} and resultStr "two",
                                // index becomes 1 and onMulSelect(1) is called.
                                int index = -1;
                                String[] array = listener.getMulSelectArray();
                                if (array != null && resultStr != null) {
                                    for (int i = 0; i < array.length; i++) {
                                        if (resultStr.equals(array[i])) {
                                            index = i;
                                            break;
                                        }
                                    }
                                }

                                if (index != -1) {
                                    VoiceSlaver.ProcessResult proxy = listener.onMulSelect(index);
                                    // Only Succeed or TTS consumes the word. Any other code falls
                                    // through to the next multi-select listener.
                                    if (proxy.getResult() == VoiceSlaver.ProcessResultCode.Succeed) {
                                        handleSuccess(proxy);
                                        MobclickAgent.onAction(NewMotion.GLOBAL_MVW_COMMAND,
                                                listener.getStatFriendlyName() + "-" + resultStr);
                                        return true;
                                    } else if (proxy.getResult() == VoiceSlaver.ProcessResultCode.TTS) {
                                        handleTts(proxy);
                                        MobclickAgent.onAction(NewMotion.GLOBAL_MVW_COMMAND,
                                                listener.getStatFriendlyName() + "-" + resultStr);
                                        return true;
                                    }
                                }
                            }
                        }

                    }

                    L.d("MvWDispatcher", "not processed by slaver break!");

                } else {
                    L.d("MvWDispatcher", "not processed by  all break when not speaking!");
                }
            }
        } else {
            // Reached when supportMvwOrder is false, so the word is dropped and false is returned.
            L.d("MvWDispatcher", "skip when not support supportDecreaseNoise ?" + resultStr);
        }
        return false;
    }

    private boolean processGlobalMvw(String resultStr, Context context, MvwForSlaverListener slaverListener) {
        // A null listener, or a result code outside the four accepted ones, returns false so the
        // caller moves on.
        if(slaverListener != null) {
            VoiceSlaver.ProcessResult result = slaverListener.dispatchMvw(resultStr);
            L.d("MvWDispatcher", slaverListener+" = "+result);
            if (result.getResult() == VoiceSlaver.ProcessResultCode.Succeed
                    || result.getResult() == VoiceSlaver.ProcessResultCode.Succeed_With_NotSure) {

                // Current speech is stopped only when it is playing and either the result asks for
                // it or phone wakeup is supported. Otherwise the action runs alongside speech.
                if (TTSPresenter.getPresenter(context).isSpeaking() && (result.isStopSpeak() || EngineManager.getSettings().supportWakeUpByPhone())) {
                    L.d("MvWDispatcher", "removeAll");
                    TTSPresenter.getPresenter(context).naviEndSpeak("");
                    TTSPresenter.getPresenter(context).stopSpeak();
                }

                L.d("MvWDispatcher", "processed by global mvw! success!");
                // Goes through handleSuccess, so a result with switchECFront may run its action
                // later.
                handleSuccess(result);

                MobclickAgent.onAction(NewMotion.GLOBAL_MVW_COMMAND,
                        slaverListener.getStatFriendlyName() + "-" + resultStr);
                return true;
            } else if (result.getResult() == VoiceSlaver.ProcessResultCode.TTS
                    || result.getResult() == VoiceSlaver.ProcessResultCode.TTS_With_NotSure) {
                // TTS results stop current speech inside handleTts regardless of isStopSpeak.
                handleTts(result);
                L.d("MvWDispatcher", "processed by global mvw! tts!");
                MobclickAgent.onAction(NewMotion.GLOBAL_MVW_COMMAND,
                        slaverListener.getStatFriendlyName() + "-" + resultStr);
                return true;
            }
        }
        return false;
    }

    private void handleSuccess(VoiceSlaver.ProcessResult result) {

        // A null application context logs and drops the result, so neither its action nor its TTS
        // runs.
        Application context = MainApplication.getInstance();
        if (null != context) {
            PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
            boolean isTrueMirror = MediaProjectService.getInstance().isTrueMirror();
            L.d("MvWDispatcher", "switchECFront = " + result.switchECFront() + ",isTrueMirror: " + isTrueMirror+",isConnecting = "+pxcForCar.isConnecting()+
            ",isECConnected = "+MediaProjectService.getInstance().isProjectionConnected());
            // Bringing the projection forward first dismisses dialogs, flags a pending layer,
            // drops true-mirror mode and stops the overlay when a control type is set. Only then
            // is the switch requested.
            if (result.switchECFront()) {
                DialogFactory.dismissAll();
                // Reset to false by doSuccess2 after the action has run, including the delayed
                // path.
                VoiceStateProxy.get().setWaitToAddLayer(true);
                if (isTrueMirror) {
                    MediaProjectService.getInstance().setTrueMirror(false);
                }
                if(MediaProjectService.getInstance().getControlType() > 0) {
                    FennoRaRVHelper.getInstance().stopOverLay(Integer.MAX_VALUE);
                }

                pxcForCar.switchEc2Front(" MvwDispatcher.handleSuccess: switchECFront ");
                // The connection state is re-read on the main thread after the switch request.
                // Still connecting without a projection, on either matching product, means the
                // action waits for the next connection.
                CBThreadPoolExecutor.runOnMainThread(
                        () -> {
                            if (pxcForCar.isConnecting() && !MediaProjectService.getInstance().isProjectionConnected() && (MediaProjectService.getInstance().isDAProduct() ||  Config.isFord())) {
                                // run the action once the projection is connected again
                                L.e("MvWDispatcher", "need to switch front");
                                // Runs at most through the delayed callback, so if no connection
                                // follows, the action and waitToAddLayer reset never happen.
                                EasyConnectListenerForVoice.getInstance().addOnEasyConnectedDelay(() -> doSuccess2(result));
                            } else {
                                doSuccess2(result);
                            }
                        }
                );

            } else {
                doSuccess2(result);
            }
        } else {
            L.e("MvWDispatcher", "exception for null");
        }
    }

    private void doSuccess2(VoiceSlaver.ProcessResult result) {
        L.e("MvWDispatcher", "doSuccess()");
        // The action runs on the main thread, but the TTS entry below is queued right away on the
        // calling thread. Speech can therefore be enqueued before the action has executed.
        CBThreadPoolExecutor.runOnMainThread(
                () -> {
                    result.doAction();
                    VoiceStateProxy.get().setWaitToAddLayer(false);
                }
        );
        if (!TextUtils.isEmpty(result.getTTS())) {
            TTS_SPEAK_LEVEL tryToSpeakLevel;
            // SELF while the voice presenter is alive, otherwise REAL_TIME. The level is captured
            // in a final copy for the anonymous entry.
            if (VoicePresenter.getPresenter().isAlive()) {
                tryToSpeakLevel = TTS_SPEAK_LEVEL.SELF;
            } else {
                tryToSpeakLevel = TTS_SPEAK_LEVEL.REAL_TIME;
            }
            TTS_SPEAK_LEVEL finalTryToSpeakLevel = tryToSpeakLevel;
            TTSPresenter.getPresenter(MainApplication.getInstance())
                    .addEntry(new TTSPlayEntry() {
                        @Override
                        public String ttsContentHead() {
                            return result.getTTS();
                        }

                        @Override
                        public TTS_SPEAK_LEVEL playLevel() {
                            return finalTryToSpeakLevel;
                        }

                        @Override
                        public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus status) {
                            // Play-status changes are ignored, and 0 is returned for every status.
                            return 0;
                        }
                    });
        }
    }
    private void handleTts(VoiceSlaver.ProcessResult result) {
        // Empty or null TTS text does nothing, and unlike doSuccess2 no action is run here.
        if (!TextUtils.isEmpty(result.getTTS())) {
            Application context = MainApplication.getInstance();
            // Any ongoing speech is stopped before the new entry is queued, so the reply replaces
            // rather than waits behind it.
            if (TTSPresenter.getPresenter(context).isSpeaking()) {
                L.d("MvWDispatcher","removeAll");
                TTSPresenter.getPresenter(MainApplication.getInstance()).naviEndSpeak("");
                TTSPresenter.getPresenter(MainApplication.getInstance()).stopSpeak();
            }

            TTS_SPEAK_LEVEL tryToSpeakLevel;
            // Same level rule as doSuccess2: SELF when alive, REAL_TIME otherwise.
            if (VoicePresenter.getPresenter().isAlive()) {
                tryToSpeakLevel = TTS_SPEAK_LEVEL.SELF;
            } else {
                tryToSpeakLevel = TTS_SPEAK_LEVEL.REAL_TIME;
            }
            TTS_SPEAK_LEVEL finalTryToSpeakLevel = tryToSpeakLevel;
            TTSPresenter.getPresenter(MainApplication.getInstance())
                    .addEntry(new TTSPlayEntry() {
                        @Override
                        public String ttsContentHead() {
                            return result.getTTS();
                        }

                        @Override
                        public TTS_SPEAK_LEVEL playLevel() {
                            return finalTryToSpeakLevel;
                        }
                    });
        }
    }

    @Override
    public String getStatFriendlyName() {
        // The dispatcher supplies an empty statistic name and, below, no wake words of its own.
        return "";
    }

    @Override
    public List<String> getMvwWords() {
        return null;
    }

    public void onEasyConnect() {
        // Recomputes all three routing flags from the current connection, debug and settings
        // state. This overwrites any values set through setSeeCanBeSay or setGlobalMVW.
        Application application = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
        // True if either echo-cancellation path is available or the debug manager enables mvw.
        supportDecreaseNoise = pxcForCar.isSupportEchoCancellation()
                || pxcForCar.isSupportEchoCancellationViaPhone()
                || DebugManager.get().isEnableMVW();

        seeCanBeSay = EngineManager.getSettings().isSeeingCanBeSay();
        globalMvw = EngineManager.getSettings().isGlobalMVW();
        L.d("MvWDispatcher", "onEasyConnect isSeeCanBeSay = " + seeCanBeSay +", isGlobalMVMVW = " + globalMvw+", supportDecreaseNoise = " + supportDecreaseNoise);

        // Persists supportDecreaseNoise under this key, so the stored value always reflects the
        // most recent connection.
        SpUtil.put(application, "key_mwv_for_ec", supportDecreaseNoise);
    }

    /**
     * Same gate as supportMvwOrder, plus a check that the presenter is speaking. For example,
     * connecting with no Bluetooth wakeup, noise cancellation and mic support returns true only
     * while speaking.
     */
    public boolean supportMvwBreak() {
        if(!VoicePresenter.getPresenter().isSpeaking()) {
            return false;
        }

        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        if (pxcForCar.isConnecting()) {
            if(EngineManager.getSettings().supportWakeupAndBlueToothIsConnected()) {
                return true;
            } else if(supportDecreaseNoise && pxcForCar.isSupportMic()){
                return true;
            }
        }
        return false;
    }

    public boolean supportMvwOrder() {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        // False whenever the car side is not connecting, whatever the flags hold.
        if (pxcForCar.isConnecting()) {
            if(EngineManager.getSettings().supportWakeupAndBlueToothIsConnected()) {
                return true;
            } else if(supportDecreaseNoise && pxcForCar.isSupportMic()){
                return true;
            }
        }
        return false;
    }

    public boolean isSeeCanBeSay() {
        return seeCanBeSay;
    }

    /**
     * Takes effect on the next dispatch and lasts until onEasyConnect reloads it from settings.
     */
    public void setSeeCanBeSay(boolean seeCanBeSay) {
        this.seeCanBeSay = seeCanBeSay;
        L.d("MvWDispatcher", "setSeeCanBeSay = " + seeCanBeSay);
    }

    public boolean isGlobalMVMVW() {
        return globalMvw;
    }

    /**
     * Takes effect on the next dispatch and lasts until onEasyConnect reloads it from settings.
     */
    public void setGlobalMVW(boolean globalMVW) {
        this.globalMvw = globalMVW;
        L.d("MvWDispatcher", "globalMVW = " + globalMVW);
    }

    public void addSlaver(MvwForSlaverListener listener) {
        // A listener whose name equals the fixed label replaces vehicleControlListener and never
        // enters the slaver lists. Every other listener, including null, goes to addSlaver with
        // -1, which appends it or ignores null.
        if (listener != null && "车身控制".equals(listener.getStatFriendlyName())) {
            vehicleControlListener = listener;
            return;
        }
        addSlaver(listener, -1);
    }

}
