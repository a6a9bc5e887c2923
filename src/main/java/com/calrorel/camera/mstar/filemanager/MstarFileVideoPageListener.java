/*
 * Notifies the shared view model as ViewPager2 pages change, sending 8 for page 0 and 16 for any
 * other page, but only while playback is active.
 */
package com.calrorel.camera.mstar.filemanager;

import androidx.viewpager2.widget.ViewPager2;

public final class MstarFileVideoPageListener extends ViewPager2.OnPageChangeCallback {
    public final MstarFileVideoActivity activity;

    public MstarFileVideoPageListener(MstarFileVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        super.onPageSelected(position);
        if (activity.mPresenter.playbackActive) {
            activity.sharedViewModel.notifyRefresh(position == 0 ? 8 : 16);
        }
    }
}
