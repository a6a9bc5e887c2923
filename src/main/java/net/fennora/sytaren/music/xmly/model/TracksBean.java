package net.fennora.sytaren.music.xmly.model;

import java.util.List;

/**
 * A page of tracks.
 */
public class TracksBean {
    private int total;
    /**
     * This has no initializer, so it stays null unless the parsed response fills it.
     */
    private List<TrackBean> items;

    public int getTotal() {
        return total;
    }

    public List<TrackBean> getItems() {
        return items;
    }
}
