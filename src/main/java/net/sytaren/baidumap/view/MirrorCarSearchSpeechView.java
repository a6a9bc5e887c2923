package net.sytaren.baidumap.view;

import android.content.Context;

/**
 * The search page on a motorcycle head unit: the same search, tagged as coming from the head unit
 * (its keyboard's search key arrives through DataInputManager).
 */
public class MirrorCarSearchSpeechView extends SearchSpeechView {
    /**
     * Tag 2 marks every search from this page as the head unit's.
     */
    public MirrorCarSearchSpeechView(Context context) {
        super(context, 2);
    }
}
