package com.calrorel.gkdnavi.fragment;

import androidx.viewpager.widget.ViewPager;

/**
 * Leaving a tab of the album leaves its edit mode, so the select buttons follow the tab shown.
 */
public final class AlbumPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final AlbumFragment fragment;

    public AlbumPageChangeListener(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        if (fragment.isEditMode()) {
            fragment.setEditMode(false);
        }
        // Reset on every page change, even when edit mode was already off, so a new tab starts
        // with nothing selected.
        fragment.allSelected = false;
        fragment.onModeChange(false);
    }
}
