package net.fennora.sytaren.speech.slaver;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;

/**
 * Voice commands for the wake-up settings: "打开/关闭语音唤醒" turns the wake-up word on or off,
 * "打开/关闭可见即可说" the page commands said without the wake-up word.
 */
public class SlaverMVW extends VoiceSlaver {

    public static final Pattern SPEECH_WAKEUP_PATTERN = Pattern.compile("^(打开|开启|关闭|关掉)(语音)?唤醒(功能)?$");
    public static final Pattern SEE_CAN_SAY_PATTERN = Pattern.compile("^(打开|开启|关闭|关掉)可见即可说(功能)?$");

    private final Context context;
    private final List<Pattern> patterns = new ArrayList<>();

    public SlaverMVW(Context context) {
        this.context = context.getApplicationContext();
        patterns.add(SPEECH_WAKEUP_PATTERN);
        patterns.add(SEE_CAN_SAY_PATTERN);
    }

    @Override
    protected List<Pattern> getMatchPattern() {
        return patterns;
    }

    @Override
    public ProcessResult process(SRData data, boolean isCloudRecognise) {
        MVWResult result = new MVWResult();
        String text = data.getRawText() == null ? "" : data.getRawText().replaceAll("\\p{Punct}|\\p{P}|\\p{Space}", "");
        Matcher wakeup = SPEECH_WAKEUP_PATTERN.matcher(text);
        Matcher seeCanSay = SEE_CAN_SAY_PATTERN.matcher(text);
        if (wakeup.matches()) {
            final boolean open = isOpen(wakeup.group(1));
            result.action = () -> EngineManager.getSettings().setSpeechWakeup(open);
        } else if (seeCanSay.matches()) {
            final boolean open = isOpen(seeCanSay.group(1));
            result.action = () -> EngineManager.getSettings().setSeeingCanBeSay(open, true);
        } else {
            return result;
        }
        result.resultCode = ProcessResultCode.Succeed;
        result.tts = context.getString(R.string.speech_understand_music_ok);
        return result;
    }

    private static boolean isOpen(String verb) {
        return "打开".equals(verb) || "开启".equals(verb);
    }

    @Override
    public String getStatFriendlyName() {
        return "唤醒设置";
    }

    private static class MVWResult extends ProcessResult {
        private ProcessResultCode resultCode = ProcessResultCode.None;
        private String tts;
        private Runnable action;

        @Override
        public void doAction() {
            if (action != null) {
                action.run();
            }
        }

        @Override
        public ProcessResultCode getResult() {
            return resultCode;
        }

        @Override
        public String getTTS() {
            return tts;
        }

        @Override
        public Object getObject() {
            return null;
        }
    }
}
