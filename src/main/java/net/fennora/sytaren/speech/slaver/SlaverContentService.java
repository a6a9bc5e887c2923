/*
 * Speaks content that the recognizer has already produced, such as jokes, stories, poems and info
 * topics, and handles follow-ups like "再来一个". getProcessCertainty accepts an utterance by its
 * topic, falling back to its focus. process takes the result content, removes markup tags and
 * newlines, returns it as TTS and records a canned query for the topic in the static currentQuery.
 * On a later utterance with focus "joke", if keepSRData is set and the text matches mNextJoke, the
 * canned query is sent through IFLY_mspSearch. The XML reply is parsed into SRData and passed back
 * into process.
 */
package net.fennora.sytaren.speech.slaver;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.utils.XmlUtils;
import net.fennora.sytaren.utils.L;

/**
 * 笑话
 *
 */
public class SlaverContentService extends VoiceSlaver {

    public static final String ttsTopicStringJoke = "chat_笑话_说笑话";
    public static final String ttsTopicStringIdiom = "chat_故事_成语故事";
    public static final String ttsTopicStringAdult = "chat_故事_成人故事";
    public static final String ttsTopicStringStory = "chat_故事_讲故事";
    public static final String ttsTopicStringBrainTwister = "chat_脑筋急转弯_脑筋急转弯";
    public static final String ttsTopicStringTongueTwister = "chat_绕口令_说个绕口令";
    public static final String ttsTopicStringPoetry = "chat_诗词名句_背首诗";
    public static final String ttsTopicStringHello = "chat_问候";
    public static final String ttsTopicStringRiddle = "chat_谜语_猜谜语";

    /**
     * Static, so it is shared by all instances; it is empty for accepted topics that have no
     * canned query, such as "chat" or "baike".
     */
    private static String currentQuery;

    /**
     * Matched against the raw text with trailing full stops stripped, so "再来一个。" also matches.
     */
    public static Pattern mNextJoke = Pattern.compile("(([在再])?([讲来])?一个(笑话|成语故事|故事)?)|不好听|继续");
    Context context;

    public SlaverContentService(Context context) {
        this.context = context;
    }

    @Override
    public String getHelpTips(boolean mixMode) {
        return mixMode?"":context.getString(R.string.speech_tips_slaver_joke_summary);
    }

    @Override
    public String getStatFriendlyName() { return "笑话"; }

    @Override
    public boolean supportKeepContext() { return true; }

    @Override
    public float getProcessCertainty(SRData data) {
        String topic = data.getResult().getResultObject().getTopic();
        // An empty topic falls back to the focus, so data with no topic and focus "joke" is still
        // accepted.
        if(TextUtils.isEmpty(topic)){
            topic = data.getFocus();
        }

        if (!TextUtils.isEmpty(topic)
                && (ttsTopicStringJoke.equalsIgnoreCase(topic)
                || ttsTopicStringIdiom.equalsIgnoreCase(topic)
                || ttsTopicStringAdult.equalsIgnoreCase(topic)
                || ttsTopicStringStory.equalsIgnoreCase(topic)
                || ttsTopicStringBrainTwister.equalsIgnoreCase(topic)
                || ttsTopicStringTongueTwister.equalsIgnoreCase(topic)
                || ttsTopicStringPoetry.equalsIgnoreCase(topic)

                || "poetry".equalsIgnoreCase(topic)
                || "datetimeX".equalsIgnoreCase(topic)
                || "calc".equalsIgnoreCase(topic)
                || "historyToday".equalsIgnoreCase(topic)
                || "carNumber".equalsIgnoreCase(topic)
                || "baike".equalsIgnoreCase(topic)

                || "joke".equalsIgnoreCase(topic)
                || "chat".equalsIgnoreCase(topic)
                || "holiday".equalsIgnoreCase(topic))) {
            return 1.0f;
        }
        return 0.0f;
    }

    @Override
    public ProcessResult process(SRData srData, boolean keepSRData) {
        SlaverJokeResult result = new SlaverJokeResult();
        result.resultCode = ProcessResultCode.None;
        String topic = srData.getResult().getResultObject().getTopic();
        if(TextUtils.isEmpty(topic)){
            topic = srData.getFocus();
        }

        // Interrupt-type data is not spoken; storing keepSRData is what later allows the follow-up
        // branch.
        if (getProcessCertainty(srData) == 1.0f && !srData.isInterruptType()) {
            this.keepSRData = srData;
            String content = srData.getResult().getContent();
            if (null != content && content.endsWith("。")) {
                content = content.substring(0, content.length() - 1);
            }

            // Empty content returns the default None code after logging.
            if (TextUtils.isEmpty(content)) {
                L.e("SlaverContentService", "content empty");
                return result;
            }

            // Removes tags made of k or h followed by one digit, e.g. "从前[k3]有座山[h0]" becomes
            // "从前有座山".
            content = content.replaceAll("\\[[kh]\\d\\]", "");
            content = content.replaceAll("\\n", "");
            result.tts = content;
            result.resultCode = ProcessResultCode.TTS;
            lastProcessTime = System.currentTimeMillis();

            // The topic is non-empty here, because a certainty of 1.0 requires it, so the String
            // switch never gets null.
            switch (topic) {
                case ttsTopicStringJoke: {
                    currentQuery = "讲个笑话";
                    break;
                }

                case ttsTopicStringIdiom: {
                    currentQuery = "讲个成语故事";
                    break;
                }

                case ttsTopicStringAdult: {
                    currentQuery = "讲个成人故事";
                    break;
                }

                case ttsTopicStringStory: {
                    currentQuery = "讲个故事";
                    break;
                }

                case ttsTopicStringBrainTwister: {
                    currentQuery = "脑筋急转弯";
                    break;
                }

                case ttsTopicStringTongueTwister: {
                    currentQuery = "绕口令";
                    break;
                }

                case ttsTopicStringPoetry: {
                    currentQuery = "背首诗";
                    break;
                }

                case ttsTopicStringRiddle: {
                    currentQuery = "讲个谜语";
                    break;
                }

                case "joke": {
                    currentQuery = "讲个笑话";
                    break;
                }

                default: {
                    currentQuery = "";
                }
            }
        } else if ("joke".equalsIgnoreCase(srData.getFocus()) && this.keepSRData != null) {
            // Trailing "。" or "." characters are removed before matching, and matches() requires
            // the whole rest to be a follow-up phrase such as "继续".
            Matcher m = mNextJoke.matcher(srData.getRawText().replaceAll("[。.]+$", ""));
            if (m.matches()) {
                String ret = IFLY_mspSearch(currentQuery);

                if (!TextUtils.isEmpty(ret)) {
                    srData = XmlUtils.parseContentToSRDAta(ret);
                    // The parsed reply goes through the full certainty check again, so only a
                    // reply with an accepted topic is spoken.
                    return process(srData, keepSRData);
                } else {
                    // When the search returns nothing, the code is TTS with no speech text set.
                    result.resultCode = ProcessResultCode.TTS;
                    lastProcessTime = System.currentTimeMillis();
                }
            } else {
                result.resultCode = ProcessResultCode.None;
            }
        }
        // Data that is neither accepted nor a joke follow-up keeps the default None code.
        return result;
    }

    public static class SlaverJokeResult extends ProcessResult {
        private ProcessResultCode resultCode;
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

        @Override
        public boolean isExit() {
            // Every result of this slaver reports exit, whatever its code.
            return true;
        }
    }
}
