/*
 * Routes each speech recognition result to one of several registered handlers (slavers) and
 * returns that handler's ProcessResult. asrSuccess tries the slaver holding conversational context
 * first, then each registered slaver in insertion order. On an unsure answer it hands over to
 * processWithSlaverResult, which picks the alternative with the highest certainty. If no slaver
 * claims the text, it falls back to fixed exit, global-wakeup, arithmetic and default slavers.
 * keepContextSlaver is the state shared across calls; startNewSession, switchContext and the
 * routing paths reset or replace it.
 */
package net.fennora.sytaren.speech.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver.ProcessResult;
import net.fennora.sytaren.speech.presenter.VoiceSlaver.ProcessResultCode;
import net.fennora.sytaren.speech.slaver.SlaverArithmetic;
import net.fennora.sytaren.speech.slaver.SlaverChangeGlobalMVM;
import net.fennora.sytaren.speech.slaver.SlaverDefault;
import net.fennora.sytaren.speech.slaver.SlaverExit;
import net.fennora.sytaren.utils.L;

public class VoiceSession {

    public final static String TAG = "VoiceSession";
    /**
     * Iterating over this synchronized wrapper is not atomic, so every loop below locks on slavers
     * itself, while add and remove use the wrapper's own lock.
     */
    private final Collection<VoiceSlaver> slavers = Collections.synchronizedCollection(new ArrayList<>());//多线程共享
    private final SlaverDefault defaultSlaver;
    private final SlaverChangeGlobalMVM globalMvmSlaver;
    private final SlaverExit exitSlaver;
    /**
     * Static, so one arithmetic slaver instance is shared by every VoiceSession.
     */
    private final static SlaverArithmetic arithmeticSlaver = new SlaverArithmetic();
    private final VoicePresenter presenter = VoicePresenter.getPresenter();
    /**
     * The slaver that last succeeded and supports keeping context. It is tried first on the next
     * utterance and is offered empty or meaningless input; null means no context is held.
     */
    private VoiceSlaver keepContextSlaver;
    public static final int MAX_UNRECOGNIZED_TIMES = 1;

    public VoiceSession(Context context) {
        defaultSlaver = new SlaverDefault(context);
        globalMvmSlaver = new SlaverChangeGlobalMVM(context);
        exitSlaver = new SlaverExit(context);
    }

    public synchronized void addProcessor(VoiceSlaver processor) {
        // Removal uses VoiceSlaver.equals, which compares stat-friendly names, so an existing
        // slaver with the same name is replaced and the new one moves to the end of the iteration
        // order.
        removeProcessor(processor);
        slavers.add(processor);
    }

    public int getAllProcessorSize() {
        return slavers.size();
    }

    public synchronized void removeProcessor(VoiceSlaver processor) {
        slavers.remove(processor);
    }

    public synchronized ProcessResult asrSuccess(SRData srData, boolean overAllSlavers) {
        // Dots are stripped before the empty/meaningless check and the exit pattern match, so "."
        // becomes "" and counts as empty; slavers still receive the untouched srData.
        String text = srData.getRawText().replaceAll("\\.", "");
        ProcessResult result = null;
        VoiceSlaver preferredSlaver = null;
        // Only when not covering all slavers: an ASR error or empty text never reaches the
        // registered slavers. The context holder may answer through processEmptyOrUnmeaning, and
        // otherwise the default slaver handles it.
        long errorCode = srData.getASRError();
        //为空字符或者是未解释的控制--交给保留上下文的Slaver，否则调用默认Slaver
        if ((errorCode != 0 || isEmptyOrUnmeaning(text)) && !overAllSlavers) {
            if (keepContextSlaver != null) {
                result = keepContextSlaver.processEmptyOrUnmeaning();
            }
            if (result != null) {
                return result;
            }
            return defaultSlaver.process(srData, false);
        }
        if (overAllSlavers) {
            // In all-slavers mode, exit and cancel phrases bypass every other slaver.
            if (SlaverExit.SPEECH_EXIT_PATTERN.matcher(text).matches() || SlaverExit.SPEECH_MULTI_CANCEL.matcher(text).matches()) {
                return exitSlaver.process(srData, true);
            }
        }
        // Records each slaver already tried, so the certainty search in processWithSlaverResult
        // skips them.
        List<VoiceSlaver> successUsers = new ArrayList<>();
        if (keepContextSlaver != null) {
            preferredSlaver = keepContextSlaver;
            result = preferredSlaver.process(srData, overAllSlavers);
            successUsers.add(preferredSlaver);
            L.d(TAG, "try:" + preferredSlaver.getClass().getSimpleName() + " ->" + (result != null ? result.getResult() : null));
            if (result != null) {
                // 结果不确定，按匹配度再找其他Slaver
                if (ProcessResultCode.TTS_With_NotSure == result.getResult()) {
                    // For the context holder only TTS_With_NotSure starts the search. A
                    // Succeed_With_NotSure from it falls into the success branch below, unlike in
                    // the loop over all slavers.
                    return processWithSlaverResult(srData, preferredSlaver, result, overAllSlavers, successUsers);
                }
                // Any code other than Fail or None counts as handled: the slaver is marked used,
                // the default slaver's session is reset unless the slaver is the default itself,
                // and the statistic is recorded.
                if (result.getResult() != ProcessResultCode.Fail && result.getResult() != ProcessResultCode.None) {
                    preferredSlaver.setSucceedUsedFlag();
                    if(!(preferredSlaver instanceof SlaverDefault)) {
                        defaultSlaver.newSession();
                    }
                    preferredSlaver.lastProcessTime = System.currentTimeMillis();
                    MobclickAgent.onAction(NewMotion.GLOBAL_SPEECH, preferredSlaver.getStatFriendlyName());
                    return result;
                }
            }
            // In all-slavers mode the context holder's result is final, even when it is null, Fail
            // or None; the remaining slavers are not tried.
            if (overAllSlavers) {
                return result;
            }
        }
        synchronized (slavers) {
            for (VoiceSlaver slaver : slavers) {
                // Routing stops as soon as the presenter is no longer alive, and null is returned
                // instead of a result.
                if(!presenter.isAlive()){
                    return null;
                }
                if (preferredSlaver == slaver) {
                    continue;
                }
                long time = System.currentTimeMillis();
                result = slaver.process(srData, overAllSlavers);
                successUsers.add(slaver);
                long end = System.currentTimeMillis();
                L.d(TAG, "[ASR] try:" + slaver.getStatFriendlyName() + " ->" + (result != null ? result.getResult() : null) + "-------" + ( end - time));
                if (result != null) {
                    // 结果不确定，按匹配度再找其他Slaver
                    if (ProcessResultCode.TTS_With_NotSure == result.getResult() || ProcessResultCode.Succeed_With_NotSure == result.getResult()) {
                        return processWithSlaverResult(srData, slaver, result, overAllSlavers, successUsers);
                    }
                    if (result.getResult() != ProcessResultCode.Fail && result.getResult() != ProcessResultCode.None){
                        slaver.lastProcessTime = System.currentTimeMillis();
                        // Another slaver took over, so the previous context holder's session state
                        // is cleared. keepContextSlaver is replaced only if the new slaver
                        // supports keeping context.
                        if(preferredSlaver != null) {
                            preferredSlaver.newSession();
                        }
                        if(slaver.supportKeepContext()) {
                            keepContextSlaver = slaver;
                        }
                        slaver.setSucceedUsedFlag();
                        if(!(slaver instanceof SlaverDefault)) {
                            defaultSlaver.newSession();
                        }
                        MobclickAgent.onAction(NewMotion.GLOBAL_SPEECH, slaver.getStatFriendlyName());
                        return result;
                    }
                }
            }
        }
        // No registered slaver handled the text, so the fixed slavers are tried in order: exit,
        // then global wakeup if the engine supports it, then arithmetic, then default.
        result = exitSlaver.process(srData, overAllSlavers);
        // 退出命令不清新上下文
        if(result.getResult() == ProcessResultCode.Exit || result.getResult() == ProcessResultCode.TTS) {
            return result;
        }
        //任务分支-全局的特殊处理【全局唤醒】
        if(EngineManager.getSupportSettings().supportSpeechWakeup()) {
            result = globalMvmSlaver.process(srData, overAllSlavers);
            if (result != null && result.getResult() != ProcessResultCode.Fail && result.getResult() != ProcessResultCode.None) {
                return result;
            }
        }
        // Context is dropped before the arithmetic and default slavers run, so the next utterance
        // starts with no preferred slaver.
        if(preferredSlaver != null) {
            preferredSlaver.newSession();
        }
        keepContextSlaver= null;
        result = arithmeticSlaver.process(srData, overAllSlavers);
        // Unlike the other paths, a Fail from arithmetic is also returned; only null or None fall
        // through to the default slaver.
        if(result != null && result.getResult() != ProcessResultCode.None) {
            MobclickAgent.onAction(NewMotion.GLOBAL_SPEECH, arithmeticSlaver.getStatFriendlyName());
            return result;
        }
        return defaultSlaver.process(srData, overAllSlavers);
    }

    /**
     * Picks a replacement for an unsure result. Among slavers not in successUsers, the one with
     * the highest getProcessCertainty above zero wins, and on a tie the earlier one is kept. The
     * exit slaver, and after it the global wakeup slaver, are scored only while no slaver has yet
     * been chosen. A chosen slaver processes the text again and becomes the context holder if it
     * supports that. With no winner, the original unsure result is returned and certainSlaver may
     * take over the context.
     */
    private ProcessResult processWithSlaverResult(SRData srData, VoiceSlaver certainSlaver, ProcessResult result, boolean overAllSlavers, List<VoiceSlaver> successUsers) {
        VoiceSlaver speakSlaver = null;
        // Starting at zero means a slaver must report a certainty strictly greater than 0 to be
        // chosen.
        float maxCertainty = 0f;
        synchronized (slavers) {
            for (VoiceSlaver slaver : slavers) {
                if(!presenter.isAlive()){
                    return null;
                }
                if (successUsers.contains(slaver)) {
                    continue;
                }
                float certainty = slaver.getProcessCertainty(srData);
                L.e(TAG, "try:" + slaver.getClass().getSimpleName() + " getProcessCertainty ->" + certainty);
                if (certainty > maxCertainty) {
                    maxCertainty = certainty;
                    speakSlaver = slaver;
                }
            }
        }
        if (speakSlaver == null) {
            float certainty = exitSlaver.getProcessCertainty(srData);
            L.d(TAG, "try:" + exitSlaver.getClass().getSimpleName() + " getProcessCertainty ->" + certainty);
            if (certainty > maxCertainty) {
                maxCertainty = certainty;
                speakSlaver = exitSlaver;
            }
        }
        //任务分支-全局的特殊处理【全局唤醒】
        if (speakSlaver == null && EngineManager.getSupportSettings().supportSpeechWakeup()) {
            float certainty = globalMvmSlaver.getProcessCertainty(srData);
            L.d(TAG, "try:" + globalMvmSlaver.getClass().getSimpleName() + " getProcessCertainty ->" + certainty);
            if (certainty > maxCertainty) {
                speakSlaver = globalMvmSlaver;
            }
        }
        if (speakSlaver != null) {
            result = speakSlaver.process(srData, overAllSlavers);
            speakSlaver.lastProcessTime = System.currentTimeMillis();
            speakSlaver.setSucceedUsedFlag();
            if(!(speakSlaver instanceof SlaverDefault)) {
                defaultSlaver.newSession();
            }
            // The previous context holder is reset whether or not it is replaced, since the chosen
            // slaver now handles the conversation.
            if (keepContextSlaver != null) {
                keepContextSlaver.newSession();
            }
            if(speakSlaver.supportKeepContext()) {
                keepContextSlaver = speakSlaver;
            }
            MobclickAgent.onAction(NewMotion.GLOBAL_SPEECH,  speakSlaver.getStatFriendlyName());
            return result;
        } else {
            if (keepContextSlaver != null) {
                // If the unsure slaver already held the context it keeps its own state; any other
                // holder is reset.
                if (keepContextSlaver != certainSlaver) {
                    keepContextSlaver.newSession();
                }
            }
            if(certainSlaver.supportKeepContext()) {
                keepContextSlaver = certainSlaver;
            }
            return result;
        }
    }

    /**
     * Collects one tip per registered slaver through getHelpTips(false), in iteration order; empty
     * strings returned by slavers are included too.
     */
    public List<String> getTips() {
        List<String> tips = new ArrayList<>();
        synchronized (slavers) {
            for (VoiceSlaver slaver : slavers) {
                tips.add(slaver.getHelpTips(false));
            }
            return tips;
        }
    }

    public boolean isMultiSelectSlaver(VoiceSlaver slaver) {
        // Uses identity rather than equals, so only the exact instance holding the context
        // matches.
        return keepContextSlaver != null && keepContextSlaver == slaver;
    }

    public String getMulSelectHelpTips() {
        if (keepContextSlaver != null) {
            return keepContextSlaver.getMulSelectHelpTips();
        }
        return defaultSlaver.getMulSelectHelpTips();
    }

    /**
     * Matches only whole, case-insensitive words. These words are treated like empty text, while
     * longer phrases that contain them are not.
     */
    public static boolean isEmptyOrUnmeaning(String text) {
        return TextUtils.isEmpty(text) || "dog".equalsIgnoreCase(text) ||
                "adas".equalsIgnoreCase(text) || "aux".equalsIgnoreCase(text)
                || "weather".equalsIgnoreCase(text);
    }

    /**
     * Resets every registered slaver and the default slaver and drops the context holder; the
     * fixed exit, wakeup and arithmetic slavers are not reset.
     */
    public void startNewSession() {
        synchronized (slavers) {
            for (VoiceSlaver slaver : slavers) {
                slaver.newSession();
            }
        }
        defaultSlaver.newSession();
        keepContextSlaver = null;
    }

    public String switchContext(SpeechSource source) {
        // Context is cleared first, so when no slaver reports the given source the session has no
        // context holder and "" is returned. When several match, the first in iteration order
        // wins.
        keepContextSlaver = null;
        synchronized (slavers) {
            for (VoiceSlaver slaver : slavers) {
                if(slaver.getSource().equals(source)) {
                    keepContextSlaver = slaver;
                    return slaver.switchContext();
                }
            }
        }
        return "";
    }

    /**
     * Asks the context holder for its deny-all reply. The returned result has code None when that
     * reply is null or empty and Exit otherwise, and its isExit is always false.
     */
    public ProcessResult denyAll() {
        String tts = "";
        if (keepContextSlaver != null) {
            tts = keepContextSlaver.denyAllResult();
        }
        final String finalTts = tts;
        return new ProcessResult() {

            @Override
            public ProcessResultCode getResult() {
                if (TextUtils.isEmpty(finalTts)) {
                    return ProcessResultCode.None;
                }
                return ProcessResultCode.Exit;
            }

            @Override
            public String getTTS() {
                return finalTts;
            }

            @Override
            public Object getObject() {
                return null;
            }

            @Override
            public boolean isExit() {
                return false;
            }
        };
    }
}
