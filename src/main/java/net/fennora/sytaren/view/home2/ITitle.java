package net.fennora.sytaren.view.home2;

/**
 * The title bar above the scrolling home: its height, and whether the content is scrolled to the
 * top (solid bar) or under it (see-through bar).
 */
public interface ITitle {

    float getViewHeight();

    /**
     * isTop true asks for the solid bar, false for the see-through one.
     */
    void onChanged(boolean isTop);
}
