/*
 * Pager adapter that creates one ImageFragment per image path. It hands each fragment this adapter
 * and the shared path list, so a fragment can remove its image and trigger a refresh.
 */
package com.quabetor.imagebrowse;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Location: com.quabetor.imagebrowse
 */

public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

    public final List<String> paths;

    public ImageViewPagerAdapter(FragmentManager fm, List<String> paths) {
        super(fm);
        this.paths = paths;
    }

    // Forces pages to be recreated after the list changes (e.g. an image was deleted).
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Reads the live list, so paths removed by fragments shrink the count on the next refresh.
        return paths.size();
    }

    @Override
    public Fragment getItem(int position) {
        ImageFragment fragment = ImageFragment.newInstance(paths.get(position));
        fragment.setAdapter(this, paths);
        return fragment;
    }
}
