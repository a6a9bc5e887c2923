package net.sytaren.baidumap.view.mirror;

import android.content.Context;

import net.sytaren.baidumap.view.SearchSpeechView;

/**
 * The search page on a car head unit's mirrored screen, tagged as coming from the head unit.
 */
public class MirrorSearchView extends SearchSpeechView {
    public MirrorSearchView(Context context) {
        super(context, 2);
    }
}
