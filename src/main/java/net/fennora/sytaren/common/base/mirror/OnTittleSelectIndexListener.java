package net.fennora.sytaren.common.base.mirror;

/** Selection of a tab (by index) in a layer title bar. */
public interface OnTittleSelectIndexListener {
    /**
     * Only the index is given; OnTabSelectedListener passes the tab itself.
     */
    void onSelectIndex(int index);
}
