// Stand-in for the qjmotor video controller UI (com.qjmotor.videoControlUI): page events of a
// ViewPagerLayoutManager.
package com.qjmotor.videoControlUI.widget;

public interface OnViewPagerListener {
    /** The first page is laid out. */
    void onInitComplete();

    /** A page left the screen; isNext: it was left by scrolling on to the next one. */
    void onPageRelease(boolean isNext, int position);

    /** A page settled on screen; isBottom: it is the last one. */
    void onPageSelected(int position, boolean isBottom);
}
