/*
 * Normalises a few whole-phrase recognition texts and parses a JSON recognition result into
 * SRData.
 */
package net.fennora.sytaren.speech.utils;

import java.util.regex.Pattern;

import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.utils.L;

import org.json.JSONObject;

public class XmlUtils {
    public static final String TAG = "XmlUtils";
    public static Pattern wantChatPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(兑奖|对讲)$");
    public static Pattern qiangmaiPattern = Pattern.compile("((抢|强|\u835e)(买|卖|麦)){1,5}");

    /**
     * Both rewrites apply only when the whole text matches. 我想兑奖 becomes 我想对讲. For a run of one to
     * five character pairs matching the second pattern, 强买, 强卖 and the escaped character followed
     * by 麦 are each replaced with 抢麦. Any other text is returned unchanged.
     */
    public static String executeSpecialRawText(String text) {
        String result = text;
        if (wantChatPattern.matcher(text).matches()){
            result = result.replace("兑奖", "对讲");
        }
        if (qiangmaiPattern.matcher(result).matches()) {
            result = result
                    .replace("强买", "抢麦")
                    .replace("强卖", "抢麦")
                    .replace("\u835e麦", "抢麦");

        }
        return result;
    }

    public static SRData parseContentToSRDAta(String content) {
        return parseJsonContentToSRDAta(content);
    }

    /**
     * Logs the raw input. On malformed JSON, or any exception thrown while parsing, it logs the
     * error and returns a new empty SRData instead of null.
     */
    public static SRData parseJsonContentToSRDAta(String jsonResult) {
        L.i(TAG, "jsonResult:" + jsonResult);
        SRData srData = new SRData();
        try {
            JSONObject jObj = new JSONObject(jsonResult);
            SRData data = SRData.parseFromJsonDocument(jObj);
            return data;
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return srData;
    }

}
