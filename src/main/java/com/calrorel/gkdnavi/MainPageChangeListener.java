/*
 * Keeps the tab radio buttons in step with the ViewPager: when a page is selected, the matching
 * button in MainTabActivity is checked; the scroll callbacks do nothing.
 */
package com.calrorel.gkdnavi;

import androidx.viewpager.widget.ViewPager;

public final class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    public final MainTabActivity activity;

    public MainPageChangeListener(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int scrollState) {}

    @Override
    public final void onPageScrolled(int currentPageIndex, float positionOffest, int positionOffsetPixels) {}

    @Override
    public final void onPageSelected(int enabledPageIndex) {
        // Page 0 falls through its empty case to the statement after the switch and checks
        // mRbAblum; page 1 checks mRbApp, page 2 checks mRbMine, and any other index returns with
        // nothing changed.
        switch (enabledPageIndex) {
            default: {
                return;
            }
            case 2: {
                activity.mRbMine.setChecked(true);
                return;
            }
            case 1: {
                activity.mRbApp.setChecked(true);
                return;
            }
            case 0:
        }
        activity.mRbAblum.setChecked(true);
    }
}
