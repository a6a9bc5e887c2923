/*
 * Feeds the search screen's ViewPager2 with the activity's prebuilt result fragments: the page
 * count is mFragments.size and each position returns that index's fragment.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class SearchCommunityActivityPagerAdapter internal constructor(private val activity: SearchCommunityActivity) :
    FragmentStateAdapter(activity) {


    override fun getItemCount(): Int = activity.mFragments.size

    override fun createFragment(position: Int): Fragment {
        return activity.mFragments[position]
    }
}
