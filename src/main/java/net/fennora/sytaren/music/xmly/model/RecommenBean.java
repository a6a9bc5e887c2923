package net.fennora.sytaren.music.xmly.model;

import java.util.List;

/**
 * Albums recommended, or of a category.
 */
public class RecommenBean {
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
