/*
 * Manages a fixed list of information-tab fragments for a ViewPager2. Instances added through the
 * two addFragment overloads are kept in one list, and that list backs the count, the page creation
 * and the item ids. createFragment returns the stored instance rather than building a new one. Ids
 * come from each fragment's hashCode, so containsItem matches them by scanning the same list.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.pelsano.ranyoumotorcycle.ui.community.InformationBrandFragment
import com.pelsano.ranyoumotorcycle.ui.community.InformationTypeFragment

class InformationVpAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
    /**
     * Order of insertion is page order; addFragment sends no change notification.
     */
    private val mFragments: ArrayList<Fragment> = ArrayList()

    override fun getItemCount(): Int {
        return mFragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is tied to the fragment instance, not to its position.
        return mFragments[position].hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        // Linear scan over the list; false for an id whose fragment is no longer held.
        mFragments.forEach {
            if (it.hashCode().toLong() == itemId) {
                return true
            }
        }
        return false
    }

    fun addFragment(fragment: InformationBrandFragment) {
        mFragments.add(fragment)
    }

    fun addFragment(fragment: InformationTypeFragment) {
        mFragments.add(fragment)
    }
}
