package net.fennora.sytaren.music.ui.normal.xmly.main;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.ui.mirror.CategoryLayerAdapter;

/**
 * The rows of the phone's Ximalaya home in XmlyMainFragment.onClick order: daily listen,
 * recommended, history, subscribed, collected, purchased, search, my Ximalaya.
 */
public class MainFragemntAdapter extends CategoryLayerAdapter {
    /**
     * Eight entries in XmlyMainFragment.onClick order: the six of the mirror grid plus search and
     * mine. COVERS must match in length.
     */
    private static final int[] STRINGS = {R.string.xmly_main_daily_listen, R.string.xmly_main_recommend,
            R.string.xmly_main_history, R.string.xmly_main_subscribe, R.string.xmly_main_collection,
            R.string.xmly_main_bought, R.string.abc_searchview_description_search, R.string.mine};
    private static final int[] COVERS = {R.drawable.music_cover_default, R.drawable.music_cover_default,
            R.drawable.music_cover_default, R.drawable.xmly_my_sub_subed, R.drawable.xmly_play_collected,
            R.drawable.music_cover_default, R.drawable.music_cover_default, R.drawable.music_cover_default};

    public MainFragemntAdapter() {
        // The constructor takes no context, so the application context is used, and theme lookups
        // go through it.
        super(MainApplication.getInstance());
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
