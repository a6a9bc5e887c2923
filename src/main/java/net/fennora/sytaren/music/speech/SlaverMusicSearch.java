package net.fennora.sytaren.music.speech;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;

import org.greenrobot.eventbus.EventBus;

/**
 * The voice processor of a music search page (added while the page's voice input is open): what the
 * rider says becomes the search keyword, posted as a MusicSpeechModel that the page searches.
 */
public class SlaverMusicSearch extends VoiceSlaver {
    protected final Context context;

    public SlaverMusicSearch(Context context) {
        this.context = context;
    }

    /** Any non-blank text is a keyword for the open search page. */
    @Override
    public float getProcessCertainty(SRData srData) {
        // Certainty is all or nothing: while this processor is added it claims every utterance
        // that has anything left after stripping.
        return srData != null && !TextUtils.isEmpty(keyword(srData)) ? 1.0f : 0f;
    }

    private static String keyword(SRData srData) {
        String raw = srData.getRawText();
        // Drops ASCII punctuation, all whitespace and the listed full-width marks. Text made only
        // of those becomes empty and is refused.
        return raw == null ? null : raw.replaceAll("\\p{Punct}|\\p{Space}|[\u3002\uff0c\uff1f\uff01]", "");
    }

    @Override
    public ProcessResult process(SRData srData, boolean isCloudRecognise) {
        SearchResult result = new SearchResult();
        String keyword = srData == null ? null : keyword(srData);
        if (TextUtils.isEmpty(keyword)) {
            result.resultCode = ProcessResultCode.Fail;
            return result;
        }
        MusicSpeechModel model = new MusicSpeechModel();
        model.setKeyWord(keyword);
        // Only the keyword is set; the action stays DEFAULT and sourceAction stays 0.
        EventBus.getDefault().post(model);
        result.resultCode = ProcessResultCode.Succeed;
        return result;
    }

    @Override
    public String getStatFriendlyName() {
        return "QQ\u97f3\u4e50\u641c\u7d22"; // QQ music search
    }

    public static class SearchResult extends ProcessResult {
        /**
         * Starts as None. It is package-private so SlaverQQMusic can set it through this same
         * class.
         */
        ProcessResultCode resultCode = ProcessResultCode.None;

        @Override
        public ProcessResultCode getResult() {
            return resultCode;
        }

        @Override
        public String getTTS() {
            // Nothing is spoken back.
            return "";
        }

        @Override
        public Object getObject() {
            return null;
        }
    }
}
