/*
 * Base class for the speech handlers that VoiceSession routes recognized text to. Subclasses
 * implement process and getStatFriendlyName. The session calls process to handle text,
 * getProcessCertainty to rank alternatives to an unsure result, and newSession to clear
 * per-conversation state. ProcessResult carries the outcome back, with a ProcessResultCode and
 * overridable defaults for how it is shown and spoken. Equality and ordering both depend on
 * getStatFriendlyName, which is what lets the session replace or skip slavers by name.
 */
package net.fennora.sytaren.speech.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IBaseController;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.tts.TTS_SPEAK_LEVEL;
import net.fennora.sytaren.speech.utils.RandomStringUtils;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;

public abstract class VoiceSlaver implements Comparable<VoiceSlaver> {
    protected final static int MAX_UN_RECOGNIZED_TIMES = 2;
    protected final static int MAX_UN_SELECT_TIMES = 2;
    /**
     * lastProcess 上一次处理时间
     * unRecognizedTimes 上一次处理是未识别的词
     * unFoundTimes 上一次处理是未找到的词
     */
    protected double lastProcessTime;
    /**
     * Cleared by both newSession and resetSelectTimes, whereas unFoundTimes is cleared only by
     * newSession.
     */
    protected int unRecognizedTimes = 0;
    protected int unFoundTimes = 0;
    /**
     * Passes the raw text to mspSearch on the ASR of whichever engine EngineManager currently
     * returns; it uses no slaver state.
     */
    public static String IFLY_mspSearch(String rawText) {
        return EngineManager.getEngine().getASR().mspSearch(rawText);
    }

    /**
     * Set once VoiceSession accepts this slaver's result. Nothing in this class clears it, and
     * newSession leaves it set.
     */
    private boolean succeedUsedFlag;//标记，该子类是否已经命中过
    /**
     * 用来保存上次的语音数据
     */
    protected SRData keepSRData;
    /**
     * mSelectTimes 如果是多选 已经选择了多少次
     */
    protected int mSelectTimes;
    /**
     * Pattern does not override equals, so membership is by instance: supportPatter matches only
     * the same Pattern objects that were passed to initSupportList.
     */
    private Set<Pattern> supportPatterns = new HashSet<>();

    /**
     * VoiceSession makes a slaver its context holder only when this returns true.
     */
    public boolean supportKeepContext() {
        return false;
    }

    /**
     * Called by VoiceSession.switchContext on the slaver whose source matches, and its return
     * value is passed back to the caller.
     */
    public String switchContext() {
        return null;
    }

    public enum ProcessResultCode {
        None, TTS, Succeed, Fail, Exit, DESTROY, Fragment, Layer, Dialog, MultiSelect, MultiRefresh,
        Succeed_With_NotSure, Succeed_With_WAITING_CLOSE, TTS_With_NotSure,
        // speak the reply and keep the choice list; speak through a full TTS entry (with or
        // without the list); speak once the current speech has ended; exit once it has ended
        TTSAndMulSelect, TTSEntry, TTSEntryAndMulSelect, DeferredTTSEntry, deferredExit
    }

    /**
     * The outcome of process. Only getResult, getTTS and getObject must be supplied; the other
     * members are defaults that a result may override.
     */
    public abstract static class ProcessResult {

        public TTS_SPEAK_LEVEL getTTSLevel() {
            return TTS_SPEAK_LEVEL.SELF;
        }

        public boolean clearXFSession = false;

        public boolean isCloseSpeechMulti() {
            return false;
        }

        //执行方法
        public void doAction() {

        }

        public abstract ProcessResultCode getResult();

        public abstract String getTTS();

        public abstract Object getObject();

        public SpeechConstant.CustomItem getCustomItem() {
            return null;
        }

        public boolean isReplaceFragment() {
            return true;
        }

        public boolean isReplaceLayer() {
            return true;
        }

        public Bundle getBundle() {
            return null;
        }

        /**
         * Defaults to true; the result built by VoiceSession.denyAll overrides it to false.
         */
        public boolean isExit() {
            return true;
        }

        public boolean switchEasyConnect;

        public boolean switchECFront() {
            return switchEasyConnect;
        }

        public Object getCustomObject() {
            return null;
        }

        public boolean keepPreslaver() {
            return true;
        }

        public boolean isCallPhone() {
            return false;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("ProcessResult").append("{")
                    .append("tts = ").append(getTTS())
                    .append(", ")
                    .append("result = ").append(getResult())
                    .append("}");
            return builder.toString();
        }

        public int getSelectedIndexFromDialog() {
            return -1;
        }

        private boolean stopSpeak;
        private boolean showTtsText;

        public int getRefreshPage() {
            return 0;
        }

        public boolean isShowTTsText() {
            return showTtsText;
        }

        public boolean isStopSpeak() {
            return stopSpeak;
        }

        public void setShowTTsText(boolean showTtsText) {
            this.showTtsText = showTtsText;
        }

        public void setStopSpeak(boolean stopSpeak) {
            this.stopSpeak = stopSpeak;
        }

        /**
         * While the presenter is alive the runnable is deferred until the presenter is destroyed;
         * otherwise it runs at once.
         */
        public void runOnVoiceDestroy(Runnable runnable){
            if (VoicePresenter.getPresenter().isAlive()){
                VoicePresenter.getPresenter().addOnDestroy(runnable);
            }else {
                runnable.run();
            }
        }

        public void setFinishListener(OnExeFinishListener listener) {
            this.finishListener = listener;
        }

        public OnExeFinishListener finishListener;
    }

    @Override
    public int compareTo(VoiceSlaver o) {
        if (o == null) {
            return -1;
        }
        String order = getStatFriendlyName();
        return order.compareTo(o.getStatFriendlyName());
    }

    public abstract String getStatFriendlyName();

    public int getLevel() {
        return 0;
    }

    public interface OnExeFinishListener {
        void onExeFinish(ProcessResult prevProcessResult);
    }

    public ProcessResult processEmptyOrUnmeaning() {
        return null;
    }

    public int isConflictWord(boolean isCloudRecognise, String text) {
        return 1;
    }

    public String getMulSelectHelpTips() {
        return MainApplication.getInstance().getString(R.string.speech_multi_result_for_voice);
    }

    public String getHelpTips(boolean isAll) {
        return "";
    }

    /**
     * By default the level argument is ignored and the call goes to the one-argument form.
     */
    public String getHelpTips(boolean isAll, int level) {
        return getHelpTips(isAll);
    }

    protected String getMulSelectString() {
        return "";
    }

    public abstract ProcessResult process(SRData text, boolean isCloudRecognise);

    protected List<Pattern> getMatchPattern() {
        return null;
    }

    /**
     * Returns 1.0 as soon as any pattern from getMatchPattern fully matches the raw text, and 0
     * otherwise; there are no partial scores. Punctuation and whitespace are stripped only to test
     * for emptiness, so a raw text of " ." becomes "" and scores 0. Matching itself uses the
     * unstripped text, so a pattern sees any spaces or punctuation. If getMatchPattern returns
     * null, every input scores 0.
     */
    public float getProcessCertainty(SRData srData) {
        List<Pattern> datas = getMatchPattern();
        String text = srData.getRawText();
        if (text != null && text.length() > 0) {
            text = text.replaceAll("\\p{Punct}|\\p{Space}", "");
            if (datas != null && text != null && text.length() > 0) {
                for (Pattern data : datas) {
                    if (data.matcher(srData.getRawText()).matches()) {
                        return 1.0f;
                    }
                }
            }
        }
        return 0f;
    }

    /**
     * Clears the selection count and the unrecognized count; unFoundTimes and keepSRData are left
     * as they are.
     */
    protected void resetSelectTimes() {
        this.mSelectTimes = 0;
        this.unRecognizedTimes = 0;
    }

    /**
     * True when a virtual map is active or Config.isLHU() holds. Otherwise it is true only when no
     * projection is connected and the PXC car link is not connecting.
     */
    protected boolean isPhone() {
        Application application = MainApplication.getInstance();
        if (PXCService.getInstance(application).getPXCForCar().isVirtualMap()) {
            return true;
        }
        if (Config.isLHU()) {
            return true;
        }
        return !MediaProjectService.getInstance().isProjectionConnected() && !PXCService.getInstance(application).getPXCForCar().isConnecting();
    }

    protected boolean matcherPattern(Pattern pattern, SRData srData) {
        // A null srData or raw text yields false without a match attempt, and the whole raw text
        // must match.
        return srData != null && srData.getRawText() != null && pattern.matcher(srData.getRawText()).matches();
    }

    protected Activity getActivity() {
        return ActivityStackManager.getInstance().getLastRemainActivity();
    }

    public String denyAllResult() {
        L.d("VoiceSlaver", "denyAllResult");
        return null;
    }

    public void initSupportList(List<Pattern> supportList) {
        if (supportList != null) {
            supportPatterns.addAll(supportList);
        }
    }

    protected boolean getSucceedUsedFlag() {
        return this.succeedUsedFlag;
    }

    protected void setSucceedUsedFlag() {
        this.succeedUsedFlag = true;
    }

    /**
     * An empty set means every pattern is supported. Once initSupportList has added any pattern,
     * only those instances are supported.
     */
    protected boolean supportPatter(Pattern pattern) {
        return supportPatterns.isEmpty() || supportPatterns.contains(pattern);
    }

    protected String getRandomUnExecutableString(Context mContext) {
        return RandomStringUtils.getRandomUnExecutable(mContext);
    }

    protected String getUnExecutableString(Context mContext) {
        return mContext.getString(R.string.this_operation_is_not_supported);
    }

    /**
     * maximum fills the format placeholder of the resource string through String.format.
     */
    protected String getSizeOutOfRangeString(Context mContext, int maximum) {
        return String.format(mContext.getString(R.string.this_size_is_out_of_range), maximum);
    }

    protected boolean supportNiVoice() {
        // False unless the engine settings support Bluetooth voice; if they do, both isNiProduct
        // and isConnecting must hold.
        boolean canShowDialog = EngineManager.getSettings().supportBluetoothVoice();
        if (canShowDialog) {
            PXCForCar pxc = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            return pxc.isNiProduct() && pxc.isConnecting();
        }
        return false;
    }

    protected String getExecutableString(Context mContext) {
        return MainApplication.getInstance().getString(R.string.enter_ok);
    }

    /**
     * VoiceSession.switchContext matches slavers by this value, so every slaver that keeps this
     * default reports GLOBAL, and the first such slaver in the session wins.
     */
    public SpeechSource getSource() {
        return SpeechSource.GLOBAL;
    }

    public IBaseController initSlaverTools() {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof VoiceSlaver) {
            return compareTo((VoiceSlaver)obj) == 0;
        }
        return super.equals(obj);
    }

    /**
     * Clears per-conversation state; mSelectTimes and the succeeded flag are kept.
     */
    public void newSession() {
        this.keepSRData = null;
        this.lastProcessTime = 0;
        unFoundTimes = 0;
        unRecognizedTimes  = 0;
    }

    /**
     * Unlike the ProcessResult version, a null runnable is ignored.
     */
    protected void runOnVoiceDestroy(Runnable runnable){
        if (runnable != null) {
            if (VoicePresenter.getPresenter().isAlive()) {
                VoicePresenter.getPresenter().addOnDestroy(() -> runnable.run());
            } else {
                runnable.run();
            }
        }
    }
}
