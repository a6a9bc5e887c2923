/*
 * ViewPager2 adapter that serves pre-built fragments from a list, hosted by either a parent
 * fragment or an activity. Pages must be added with addFragment before the pager asks for them.
 */
package com.quabetor.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * Location: com.quabetor.adapters
 */

public class SectionsPagerAdapter2 extends FragmentStateAdapter {

    public final ArrayList<Fragment> fragments = new ArrayList<>();


    public SectionsPagerAdapter2(Fragment fragment) {
        super(fragment);
    }

    public SectionsPagerAdapter2(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance instead of creating a new one. getFragment reads the same
        // list without going through the pager.
        return fragments.get(position);
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
