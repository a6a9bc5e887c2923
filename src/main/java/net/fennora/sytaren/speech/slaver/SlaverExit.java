/*
 * Recognizes requests to stop the voice assistant. The base class gets SPEECH_EXIT_PATTERN through
 * getMatchPattern. process checks the stripped text against the exit and cancel patterns first,
 * then goodbye and exit topics, and then an app-close request. An app-close request exits only
 * when the target is empty, "语音" or "语音助手"; any other target gets an unsupported-action reply. A
 * phrase about leaving a talk group is not handled here while the talkie is disabled.
 */
package net.fennora.sytaren.speech.slaver;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;

public class SlaverExit extends VoiceSlaver {

    public static final Pattern SPEECH_EXIT_PATTERN = Pattern.compile("^((关闭|退出)(语音)?|滚(蛋)?|没事[了呢儿]|([再在])([见会])|[拜白(bye)][拜白(bye)]|[退]下)+(妈|大爷)?([点的呢吧了啦拉])?$", Pattern.CASE_INSENSITIVE);
    /**
     * Used with matches(), so only the whole texts "取消", "取消选择" or "返回" count.
     */
    public static final Pattern SPEECH_MULTI_CANCEL = Pattern.compile("(取消(选择)?|返回)");
    /**
     * Matches texts such as "我要退出对讲群" or "离开房间".
     */
    public static Pattern LEAVE_ROOM_PATTERN = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:退出?|离开)(?:对讲|兑奖)?(?:群|房间)$");

    private final Context context;
    /**
     * Filled once in the constructor and holds only SPEECH_EXIT_PATTERN.
     */
    private final List<Pattern> patterns = new ArrayList<>();
    public SlaverExit(final Context context) {
        this.context = context;
        patterns.add(SPEECH_EXIT_PATTERN);
    }

    @Override
    protected List<Pattern> getMatchPattern() {
        return patterns;
    }

    @Override
    public ProcessResult process(SRData data, boolean keepSRData) {
        SlaverExitResult result = new SlaverExitResult();

        String rawText = data.getRawText();
        rawText = rawText.replaceAll("\\p{Punct}|\\p{Space}", "");
        Matcher ma = SPEECH_EXIT_PATTERN.matcher(rawText);
        Matcher ma_multi_cancel = SPEECH_MULTI_CANCEL.matcher(rawText);

        // Either pattern gives a spoken acknowledgement and the Exit code.
        if (ma.matches() || ma_multi_cancel.matches()) {
            result.tts = MainApplication.getInstance().getString(R.string.speech_understand_music_ok);
            result.resultCode = ProcessResultCode.Exit;
        } else if (ImDispatcher.get().isTalkieEnabled() || !LEAVE_ROOM_PATTERN.matcher(rawText).matches()) {
            String topic = data.getResult().getResultObject().getTopic();
            if ("chat_英语_goodbye".equalsIgnoreCase(topic) ||
                "chat_问候_再见".equalsIgnoreCase(topic) ||
                "chat_助理及讯飞相关_退出软件".equalsIgnoreCase(topic)
            ) {
                result.tts = "";
                result.resultCode = ProcessResultCode.Exit;
            } else {
                String focus = data.getResult().getFocus();
                String operation = data.getResult().getAction().getOperation();
                String name = data.getResult().getResultObject().getName();
                if ("app".equalsIgnoreCase(focus) && "close".equalsIgnoreCase(operation)) {
                    // A named target other than the voice assistant gets an unsupported-action
                    // TTS; an empty name or a voice-assistant name exits silently.
                    if(!TextUtils.isEmpty(name) && !"语音".equalsIgnoreCase(name) && !"语音助手".equalsIgnoreCase(name)) {
                        if(!TextUtils.isEmpty(name)) {
                            result.tts = context.getString(R.string.speech_unsupport_action);
                            result.resultCode = ProcessResultCode.TTS;
                        }
                    }else{
                        result.tts = "";
                        result.resultCode = ProcessResultCode.Exit;
                    }
                }
            }
        }

        return result;
    }

    @Override
    public String getStatFriendlyName() { return "退出"; }

    public static class SlaverExitResult extends ProcessResult {
        /**
         * Defaults to None, so input that no branch handles reports None.
         */
        private ProcessResultCode resultCode = ProcessResultCode.None;
        private String tts;

        @Override
        public ProcessResultCode getResult() {
            return this.resultCode;
        }

        @Override
        public String getTTS() {
            return this.tts;
        }

        @Override
        public Object getObject() {
            return null;
        }

    }
}
