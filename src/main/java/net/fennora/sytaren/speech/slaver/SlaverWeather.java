/*
 * Claims recognizer results whose focus is weather and speaks the recognizer's own content as the
 * reply. getProcessCertainty scores such results 1. process returns the content as TTS and stores
 * the SRData and time in inherited context fields. A raw text that is exactly an open-weather
 * phrase gets code None, so this slaver declines it even under weather focus.
 */
package net.fennora.sytaren.speech.slaver;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;

public class SlaverWeather extends VoiceSlaver {
    /**
     * Anchored at both ends, with optional pronoun and 想/要 prefixes: 我想打开天气 and 打开天气 both fit.
     */
    public final static Pattern pattern_open_weather = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?打开天气$");
    private Context context;

    public SlaverWeather(Context context) {
        // 明天/后天 query pattern, compiled but not used
        Pattern.compile("那?你?(?:知道)?((?:明|后)天)(?:多少)?(?:知道)?(?:呢|嘛|吗|么)?");
        this.context = context;
    }

    @Override
    public float getProcessCertainty(SRData keepSRData) {
        return "weather".equalsIgnoreCase(keepSRData.getFocus())?1:0;
    }

    @Override
    public ProcessResult process(SRData keepSRData, boolean shouldExecute) {
        WeatherProcessResult result = new WeatherProcessResult();
        result.resultCode = ProcessResultCode.None;
        // Checked first so the open-weather phrase never gets the spoken weather content, even
        // when the focus is weather and certainty scored it 1.
        Matcher m1 = pattern_open_weather.matcher(keepSRData.getRawText());
        if (m1.matches())
            return result;

        // Interrupt-type results keep code None and no TTS.
        if ("weather".equalsIgnoreCase(keepSRData.getFocus()) && !keepSRData.isInterruptType()) {
            this.keepSRData = keepSRData;
            result.tts = keepSRData.getResult().getContent();
            result.resultCode = ProcessResultCode.TTS;
            lastProcessTime = System.currentTimeMillis();
        }
        return result;
    }

    @Override
    public String getStatFriendlyName() {
        return "天气";
    }

    @Override
    public String getHelpTips(boolean isShort) {
        if (!isShort) {
            return context.getString(R.string.speech_tips_slaver_weather_summary);
        }
        return "";
    }

    public class WeatherProcessResult extends ProcessResult {

        private ProcessResultCode resultCode;
        private String tts;

        @Override
        public Object getObject() {
            return null;
        }

        @Override
        public ProcessResultCode getResult() {
            return resultCode;
        }

        /**
         * isExit is true for every weather result, including ones with code None.
         */
        @Override
        public boolean isExit() {
            return true;
        }

        @Override
        public String getTTS() {
            return tts;
        }

    }

    @Override
    public boolean supportKeepContext() {
        return true;
    }
}
