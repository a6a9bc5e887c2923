/*
 * Hosts the club's activity lists as swipeable pages, one per channel, with a horizontal tab strip
 * above them that stays in step with the pager. onCreate reads the club and location arguments and
 * builds the fixed two-channel list. dynamicUI turns each channel into a
 * ClubActivityChannelFragment keyed by its code. Both tab clicks and page swipes end in
 * chooseChannel, which moves the highlight, and mCurPosition holds the selected index shared by
 * the tab path and the pager path.
 */
package com.pelsano.ranyoumotorcycle.ui.community.club

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.pelsano.ranyoumotorcycle.adapter.ComChildFragmentVpAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.CircleChannelAdapter
import com.pelsano.ranyoumotorcycle.beans.community.CommunityChildChannel
import com.pelsano.ranyoumotorcycle.databinding.FragmentClubActivityBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.widget.decoration.InformBrandItemDecoration

class ClubActivityFragment : BaseFragment<FragmentClubActivityBinding, BaseViewModel<IBaseView>>() {

    companion object {
        @JvmStatic
        fun newInstance(clubId: String, longitude: String, latitude: String) =
            ClubActivityFragment().apply {
                arguments = Bundle().apply {
                    putString("clubId", clubId)
                    putString("longitude", longitude)
                    putString("latitude", latitude)
                }
            }
    }

    private lateinit var mCircleChannelAdapter: CircleChannelAdapter
    private lateinit var mFragmentAdapter: ComChildFragmentVpAdapter

    private var mClubId: String = ""
    private var mLongitude: String = ""
    private var mLatitude: String = ""
    /**
     * Channel i maps to mFragments[i] and to pager page i; chooseCircle, onPageSelected and
     * scrollTop all rely on this index match.
     */
    private val mChannelList: MutableList<CommunityChildChannel> = ArrayList()
    private val mFragments: MutableList<Fragment> = ArrayList()
    /**
     * -1 means nothing is chosen yet, so the first chooseCircle(0) is not skipped by its guard.
     */
    private var mCurPosition: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mClubId = it.getString("clubId").toString()
            mLongitude = it.getString("longitude").toString()
            mLatitude = it.getString("latitude").toString()
        }

        // Codes "0" and "1" are passed to each child as its activityType; the first channel starts
        // highlighted.
        mChannelList.add(CommunityChildChannel("0", "进行中", true))
        mChannelList.add(CommunityChildChannel("1", "已结束", false))
    }

    override fun dynamicUI() {
        super.dynamicUI()

        mCircleChannelAdapter = CircleChannelAdapter()
        mCircleChannelAdapter.setList(mChannelList)
        mViewBinding.recycler.run {
            adapter = mCircleChannelAdapter
            addItemDecoration(InformBrandItemDecoration())
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        }

        mChannelList.forEach {
            mFragments.add(
                ClubActivityChannelFragment.newInstance(
                    mClubId,
                    it.code,
                    mLongitude,
                    mLatitude
                )
            )
        }

        mFragmentAdapter = ComChildFragmentVpAdapter(
            this,
            mFragments
        )

        mViewBinding.viewPager.run {
            // With 2 pages this is 1, and with 3 pages it is 2, so every page other than the shown
            // one stays alive offscreen.
            offscreenPageLimit = if (mFragments.size > 2) mFragments.size - 1 else 1
            adapter = mFragmentAdapter
        }
        mViewBinding.viewPager.isUserInputEnabled = true

        // Selects the first page and its highlight once the pager has its adapter.
        chooseCircle(0)


    }

    override fun initClick() {
        super.initClick()
        // Tab taps go through chooseCircle, which moves the pager and the highlight together; this
        // needs dynamicUI to have set the lateinit adapter first.
        mCircleChannelAdapter.setOnItemClickListener { _, _, position ->
            chooseCircle(position)
        }

        mViewBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                /**滚动到指定的频道标签*/
                if (position < mCircleChannelAdapter.data.size) {
                    mViewBinding.recycler.smoothScrollToPosition(position)
                    chooseChannel(position)
                    mCurPosition = position
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }
        })

    }

    override fun loadData() {
        // Nothing is fetched here: each channel page requests its own list in its own loadData.
        super.loadData()
    }

    fun chooseCircle(index: Int) {
        // Skips re-selecting the current index; setCurrentItem can also trigger onPageSelected,
        // which updates the same highlight and mCurPosition.
        if (mCurPosition == index) return

        // setCurrentItem is only called when pages exist.
        if (mFragments.size > 0) {
            mViewBinding.viewPager.setCurrentItem(index)
        }

        chooseChannel(index)
        mCurPosition = index
    }


    fun chooseChannel(index: Int) {
        // Marks only the row at index as chosen and clears the rest; an index outside the list
        // leaves no row highlighted.
        mCircleChannelAdapter.data.forEachIndexed { index_, communityChildChannel ->
            communityChildChannel.isChoose = index_ == index
        }
        // Redraws every tab row, since two isChoose flags may have changed.
        mCircleChannelAdapter.notifyDataSetChanged()
    }

    /**
     * Scrolls the current page's activity list back to the first row; every page is a
     * ClubActivityChannelFragment.
     */
    fun scrollTop() {
        (mFragments[mViewBinding.viewPager.currentItem] as ClubActivityChannelFragment).scrollTop()
    }
}
