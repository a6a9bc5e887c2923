package net.fennora.sytaren.music.ui.mirror.xmly.main;

import android.content.Context;

import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.ui.mirror.CategoryLayerAdapter;

/**
 * The Ximalaya home grid in XmlyMainLayer.onClick order: daily listen, recommended, history,
 * subscribed, collected, purchased.
 */
public class MainLayerAdapter extends CategoryLayerAdapter {
    /**
     * The order follows the positions in XmlyMainLayer.onClick; change both together.
     */
    private static final int[] STRINGS = {R.string.xmly_main_daily_listen, R.string.xmly_main_recommend,
            R.string.xmly_main_history, R.string.xmly_main_subscribe, R.string.xmly_main_collection,
            R.string.xmly_main_bought};
    /**
     * Six entries, the same length as STRINGS. Only subscribed and collected have covers of their
     * own.
     */
    private static final int[] COVERS = {R.drawable.music_cover_default, R.drawable.music_cover_default,
            R.drawable.music_cover_default, R.drawable.xmly_my_sub_subed, R.drawable.xmly_play_collected,
            R.drawable.music_cover_default};

    public MainLayerAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getmStrings() {
        return STRINGS;
    }

    @Override
    protected int[] getCovers() {
        return COVERS;
    }
}
