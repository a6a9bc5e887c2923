/*
 * Feeds a ViewPager2 from a caller-supplied list of fragment instances. The adapter holds that
 * list by reference and edits it in place through replaceFragment, removeFragment and addFragment,
 * and each edit calls notifyDataSetChanged. Stable ids come from each fragment's hashCode, so the
 * pager can tell which pages still exist.
 */
package com.pelsano.ranyoumotorcycle.adapter.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment

class MainFragmentPageAdapter(
    fragmentActivity: FragmentActivity,
    private var mFragment: MutableList<BaseFragment<*, *>>
): FragmentStateAdapter(fragmentActivity){
    override fun getItemCount(): Int {
        return mFragment.size
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the stored instance instead of building a new one, so each position always maps
        // to the object held in the list.
        return mFragment[position]
    }

    override fun getItemId(position: Int): Long {
        // Overriding getItemId together with containsItem lets FragmentStateAdapter drop the state
        // of fragments that have left the list. Position-based ids would stay the same after a
        // replace.
        return mFragment[position].hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        mFragment.forEach {
            if (it.hashCode().toLong() == itemId) {
                return true
            }
        }
        return false
    }

    fun replaceFragment(index: Int,fragment: BaseFragment<*,*>) {
        // index must lie in 0 until size (0..size for addFragment), or the list throws
        // IndexOutOfBoundsException before any notify happens.
        mFragment[index] = fragment
        notifyDataSetChanged()
    }

    fun removeFragment(index: Int) {
        mFragment.removeAt(index)
        notifyDataSetChanged()
    }
    fun addFragment(index: Int,fragment: BaseFragment<*,*>) {
        mFragment.add(index,fragment)
        notifyDataSetChanged()
    }


}
