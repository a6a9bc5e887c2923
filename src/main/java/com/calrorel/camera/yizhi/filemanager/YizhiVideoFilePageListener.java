/*
 * When a page is selected in playback mode, asks the shared view model to refresh with 8 for the
 * first page and 16 for any other page.
 */
package com.calrorel.camera.yizhi.filemanager;

import androidx.viewpager2.widget.ViewPager2;

public final class YizhiVideoFilePageListener extends ViewPager2.OnPageChangeCallback {
    public final YizhiVideoFileActivity activity;

    public YizhiVideoFilePageListener(YizhiVideoFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        super.onPageSelected(position);
        if (activity.mPresenter.inPlaybackMode) {
            activity.sharedViewModel.notifyRefresh(position == 0 ? 8 : 16);
        }

    }
}
