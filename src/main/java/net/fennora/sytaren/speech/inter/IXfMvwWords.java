package net.fennora.sytaren.speech.inter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Words the iFlytek wake-up engine always listens for, ahead of the page words: the one-shot
 * openers, after which the command follows in the same breath.
 */
public interface IXfMvwWords {

    /**
     * Unmodifiable, so adding page words to it throws; merge them into a new list instead.
     */
    List<String> strMVW_Interrupt_Words = Collections.unmodifiableList(Arrays.asList(
            "我要去", "带我去", "导航去", "我想回", "我想去", "导航到", "导航回",
            "打电话给", "拨电话给", "我要听", "听一首", "我想听"));
}
