package net.fennora.custom.home.palace_grid;

/**
 * Told when the pager's page count or current page changes after a layout pass.
 */
public interface OnLayoutChangedListener {
    /**
     * PalaceGridPager calls this from onLayout only when either value differs from the last
     * report. pageCount is 0 with no items.
     */
    void onLayoutChanged(int pageCount, int currentItem);
}
