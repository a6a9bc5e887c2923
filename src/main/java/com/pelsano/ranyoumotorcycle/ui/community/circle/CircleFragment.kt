/*
 * Shows a horizontal strip of circle channels above a ViewPager2 that holds one
 * CircleChannelFragment per channel, and keeps the two in step. The channel list arrives through
 * the fragment arguments and is read in onCreate. dynamicUI then builds the strip and the pages
 * and selects index 0. initClick needs dynamicUI to have run first, because mCircleChannelAdapter
 * is lateinit. A strip click and a page swipe both end in chooseChannel, and mCurPosition records
 * the shown index for both paths.
 */
package com.pelsano.ranyoumotorcycle.ui.community.circle

import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.pelsano.ranyoumotorcycle.adapter.ComChildFragmentVpAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.CircleChannelAdapter
import com.pelsano.ranyoumotorcycle.beans.community.CommunityChildChannel
import com.pelsano.ranyoumotorcycle.contracview.community.ICircleView
import com.pelsano.ranyoumotorcycle.databinding.FragmentCircleBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.view_model.community.circle.CircleVM
import com.pelsano.ranyoumotorcycle.widget.decoration.InformBrandItemDecoration

class CircleFragment : BaseFragment<FragmentCircleBinding, CircleVM>(), ICircleView {
    companion object {
        @JvmStatic
        fun newInstance(channelList: MutableList<CommunityChildChannel>?) =
            CircleFragment().apply {
                // Arguments stay null for a null or empty list, so onCreate keeps the empty
                // default list. The list is cast to ArrayList, so a caller must pass one.
                if (!channelList.isNullOrEmpty()) {
                    arguments = Bundle().apply {
                        putParcelableArrayList(CIRCLE_CHANNEL_LIST, channelList as ArrayList<CommunityChildChannel>)
                    }
                }
            }

        const val CIRCLE_CHANNEL_LIST = "circleChannelList"
    }

    private var mChannelList: MutableList<CommunityChildChannel> = mutableListOf()
    private lateinit var mCircleChannelAdapter: CircleChannelAdapter
    private val mFragments: MutableList<Fragment> = mutableListOf()
    private lateinit var mFragmentAdapter: FragmentStateAdapter
    /**
     * -1 means nothing is selected yet, so the first chooseCircle(0) from dynamicUI is not skipped
     * by its same-index check.
     */
    private var mCurPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! relies on newInstance always setting this key whenever it sets arguments at all.
        // API 33 and up use the typed getter, and older versions use the untyped one.
        arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mChannelList = it.getParcelableArrayList(CIRCLE_CHANNEL_LIST, CommunityChildChannel::class.java)!!.toMutableList()
            } else {
                mChannelList = it.getParcelableArrayList<CommunityChildChannel>(CIRCLE_CHANNEL_LIST)!!.toMutableList()
            }
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mCircleChannelAdapter = CircleChannelAdapter()
        mCircleChannelAdapter.setList(mChannelList)
        mViewBinding.recycler.let {
            it.adapter = mCircleChannelAdapter
            it.addItemDecoration(InformBrandItemDecoration())
            it.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        }
        // Pages are built in channel order, so a position means the same channel in both the strip
        // and the pager.
        mChannelList.forEach {
            mFragments.add(CircleChannelFragment.newInstance(it.code))
        }
        mFragmentAdapter = ComChildFragmentVpAdapter(this, mFragments)
        mViewBinding.viewPager.let {
            // Keeps every other page alive once there are three or more, e.g. 5 fragments give a
            // limit of 4. With 1 or 2 fragments the limit is 1.
            it.offscreenPageLimit = if (mFragments.size > 2) mFragments.size - 1 else 1
            it.adapter = mFragmentAdapter
            it.isUserInputEnabled = true
        }
        chooseCircle(0)
    }

    override fun initClick() {
        super.initClick()
        mCircleChannelAdapter.setOnItemClickListener { _, _, position ->
            chooseCircle(position)
        }
        mViewBinding.viewPager.run {
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Checks that the page index has a matching strip entry before highlighting it
                    // and scrolling the strip to it.
                    if (position < mCircleChannelAdapter.data.size) {
                        mViewBinding.recycler.smoothScrollToPosition(position)
                        chooseChannel(position)
                        mCurPosition = position
                    }
                }
            })
        }
    }

    fun chooseCircle(index: Int) {
        // Skips a repeat selection of the shown index. With no pages the pager is left alone and
        // only the strip highlight changes.
        if (mCurPosition == index) return
        if (mFragments.size > 0) {
            mViewBinding.viewPager.currentItem = index
        }
        chooseChannel(index)
        mCurPosition = index
    }

    fun chooseChannel(index: Int) {
        // Clears every flag except the chosen one, so exactly one item is chosen when index is in
        // range and none otherwise. The whole strip is then redrawn.
        mCircleChannelAdapter.data.forEachIndexed { position, communityChildChannel ->
            communityChildChannel.isChoose = position == index
        }
        mCircleChannelAdapter.notifyDataSetChanged()
    }

    fun chooseCircleByName(name: String) {
        var index = 0
        // The last matching title wins, and no match falls back to 0. For example, titles A, B, A
        // with name A select 2.
        mCircleChannelAdapter.data.forEachIndexed { position, communityChildChannel ->
            if (communityChildChannel.title == name) {
                index = position
            }
        }
        chooseCircle(index)
    }

    fun scrollTop() {
        val position = mViewBinding.viewPager.currentItem
        // The pager's current item lines up with mFragments, and this relies on each page being a
        // CircleChannelFragment as built in dynamicUI.
        val itemAdapter = mFragments[position] as CircleChannelFragment
        itemAdapter.scrollTop()
    }
}
