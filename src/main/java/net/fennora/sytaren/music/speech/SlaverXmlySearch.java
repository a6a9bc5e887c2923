package net.fennora.sytaren.music.speech;

import android.content.Context;

/** The voice processor of the Ximalaya search page: what the rider says is searched there. */
public class SlaverXmlySearch extends SlaverMusicSearch {

    public SlaverXmlySearch(Context context) {
        super(context);
    }

    @Override
    public String getStatFriendlyName() {
        // Keyword handling is inherited unchanged; only the stat name differs.
        return "\u559c\u9a6c\u62c9\u96c5\u641c\u7d22"; // Ximalaya search
    }
}
