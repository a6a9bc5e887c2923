package net.fennora.sytaren.music.xmly.model;

import java.util.List;

/**
 * Tracks the user marked as favourite.
 */
public class FavouriteBean {
    /**
     * total is taken from the API and is not counted from items.
     */
    private int total;
    private List<TrackBean> items;

    public int getTotal() {
        return total;
    }

    public List<TrackBean> getItems() {
        return items;
    }
}
