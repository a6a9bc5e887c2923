package net.fennora.sytaren.music.xmly.model;

import java.util.List;

/**
 * Albums the user subscribes to.
 */
public class SubscribeBean {
    private int total;
    /**
     * This has no initializer, so it stays null unless the parsed response fills it.
     */
    private List<AlbumBean> items;

    public int getTotal() {
        return total;
    }

    public List<AlbumBean> getItems() {
        return items;
    }
}
