package net.fennora.sytaren.speech.utils;

import android.content.Context;

import java.util.Map;

import net.fennora.sytaren.speech.mvw.MvwThresholdWord;
import net.fennora.sytaren.utils.L;

/**
 * Wake-word thresholds that depend on the connected car: the words the car registered with their
 * own threshold levels override the app's defaults.
 */
public class ThresholdFilter {

    private static final String TAG = "ThresholdFilter";

    /**
     * Puts each car word (punctuation removed, as the wake-up engine compares them) with its level
     * into overrides.
     */
    public static void putWordByChannel(Context context, Map<String, Integer> overrides) {
        // A null map is left as it is and nothing is logged.
        if (overrides == null) {
            return;
        }
        for (MvwThresholdWord word : SpeechUtils.getGlobalWordForCar()) {
            // Words without a positive level keep the app's default.
            if (word.getWord() != null && word.getThresholdLevel() > 0) {
                // A later car word with the same stripped text replaces an earlier one.
                overrides.put(word.getWord().replaceAll("\\p{P}", ""), word.getThresholdLevel());
            }
        }
        L.d(TAG, "thresholds = " + overrides);
    }
}
