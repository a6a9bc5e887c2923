package com.pelsano.ranyoumotorcycle.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 通用 ViewPager2 页面适配器（页面是某个 Fragment 的子 Fragment）：按列表顺序显示给定的 Fragment。
 * 持有调用方的列表本身，列表变化后 notifyDataSetChanged 即可刷新。
 */
open class ComChildFragmentVpAdapter(fragment: Fragment, private val fragments: List<Fragment>) :
    FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = fragments.size

    /**
     * The list's own instance is handed out. Ids come from the instance, so the same Fragment must
     * not appear twice in the list.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]

    // 以 Fragment 实例区分页面，列表中替换了 Fragment 时旧页面会被移除
    override fun getItemId(position: Int): Long = fragments[position].hashCode().toLong()

    /**
     * This must use the same id as getItemId, or restored pages are dropped or stale ones kept.
     */
    override fun containsItem(itemId: Long): Boolean = fragments.any { it.hashCode().toLong() == itemId }
}
