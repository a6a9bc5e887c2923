package com.qjmotor.videoControlUI.widget;

/** Page events of a ViewPagerLayoutManager. */
public interface OnViewPagerListener {
    /** The first page is laid out. */
    void onInitComplete();

    /** A page left the screen; isNext: it was left by scrolling on to the next one. */
    void onPageRelease(boolean isNext, int position);

    /** A page settled on screen; isBottom: it is the last one. */
    void onPageSelected(int position, boolean isBottom);
}
