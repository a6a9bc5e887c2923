package net.fennora.sytaren.music.xmly.model;

import java.util.List;

/**
 * Albums the user bought.
 */
public class BoughtBean {
    /**
     * total is taken from the API and is not counted from items.
     */
    private int total;
    private List<AlbumBean> items;

    public int getTotal() {
        return total;
    }

    public List<AlbumBean> getItems() {
        return items;
    }
}
