/*
 * Shows one channel's brands as a horizontal strip above a ViewPager2 with one
 * InformationBrandFragment page per brand, and keeps the highlighted brand and the visible page in
 * step. The channel code comes from the arguments in onCreate. loadData asks the view model for
 * that channel's brands, and getBrandListSuccess fills the strip and the pager in the same order,
 * so index i names the same brand in both. Tapping a brand moves the pager, and a page change
 * scrolls the strip and marks that brand, saving its id in mBrandId. dynamicUI must run before
 * initClick and getBrandListSuccess, because both use the lateinit adapters it creates.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.pelsano.ranyoumotorcycle.adapter.community.InformationBrandAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.InformationVpAdapter
import com.pelsano.ranyoumotorcycle.beans.community.InformationBrand
import com.pelsano.ranyoumotorcycle.contracview.community.ICommunityInformationView
import com.pelsano.ranyoumotorcycle.databinding.FragmentInformationBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.view_model.community.CommunityInformationVM
import com.pelsano.ranyoumotorcycle.widget.decoration.InformBrandItemDecoration
import kotlin.jvm.JvmStatic

/**
 * 社区-资讯板块
 */
class InformationFragment : BaseFragment<FragmentInformationBinding, CommunityInformationVM>(),
    ICommunityInformationView {

    companion object {
        @JvmStatic
        fun newInstance(channelCode: String): InformationFragment {
            // The channel code is stored under the key "channelCode", which onCreate reads back.
            return InformationFragment().apply {
                val bundle = Bundle()
                bundle.putString("channelCode", channelCode)
                arguments = bundle
            }
        }
    }

    //顶部适配器
    private lateinit var mBrandAdapter: InformationBrandAdapter

    //底部viewpager适配器
    private lateinit var mInformationVpAdapter: InformationVpAdapter

    //资讯渠道code
    private var mChannelCode = ""

    //品牌id
    private var mBrandId = ""

    //适配器内所有fragment
    private val mFragments = mutableListOf<InformationBrandFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // If the key is present but holds null, the string template gives the text "null", and
            // that text is what getBrandList receives.
            mChannelCode = "${requireArguments().getString("channelCode")}"
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mBrandAdapter = InformationBrandAdapter()
        mViewBinding.fgCommunityInformationRecycler.let {
            it.adapter = mBrandAdapter
            it.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            it.addItemDecoration(InformBrandItemDecoration())
        }
        // Keeps one page on each side of the visible page created as well.
        mViewBinding.fgCommunityInformationViewPager.offscreenPageLimit = 1
        mInformationVpAdapter = InformationVpAdapter(this.requireActivity())
        mViewBinding.fgCommunityInformationViewPager.adapter = mInformationVpAdapter
        mViewBinding.fgCommunityInformationViewPager.isUserInputEnabled = true
    }

    override fun initClick() {
        super.initClick()
        // Setting currentItem to a different page also fires onPageSelected below, which calls
        // chooseBrand again with the same index.
        mBrandAdapter.setOnItemClickListener { adapter, view, position ->
            chooseBrand(position)
            mViewBinding.fgCommunityInformationViewPager.currentItem = position
        }

        mViewBinding.fgCommunityInformationViewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // This guard skips pages that have no matching brand entry. Because each brand
                // adds exactly one page, the two counts normally match.
                if (position < mBrandAdapter.data.size) {
                    mViewBinding.fgCommunityInformationRecycler.smoothScrollToPosition(position)
                    chooseBrand(position)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }
        })
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.getBrandList(mChannelCode)
    }

    /**
     * 品牌选中
     */
    fun chooseBrand(position: Int) {
        // For example, with brands A, B and C and position 1, only B gets isChoose true and
        // mBrandId becomes B's id. A position outside the list clears every mark and leaves
        // mBrandId unchanged.
        mBrandAdapter.data.let {
            it.forEachIndexed { index, any ->
                (any as InformationBrand).apply {
                    isChoose = index == position
                    if (index == position) {
                        //将选中品牌id保存
                        mBrandId = id
                    }
                }
                // Because this call sits inside forEachIndexed, the whole list is refreshed once
                // per brand, so three brands mean three refreshes.
                mBrandAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 获取品牌信息成功
     * fragment应全部与品牌数据关联
     */
    override fun getBrandListSuccess(result: List<InformationBrand>) {
        mBrandAdapter.addData(result)
        // Creating one page per brand in result order keeps page i, brand i and mFragments[i]
        // aligned, and scrollTop relies on that alignment.
        result.forEach {
            // The page is built from the brand's title, not from its id.
            val informationBrandFragment = InformationBrandFragment.newInstance(it.title)
            mFragments.add(informationBrandFragment)
            mInformationVpAdapter.addFragment(informationBrandFragment)
            mInformationVpAdapter.notifyDataSetChanged()
        }
        // Shows the first brand's page after the list is filled.
        mViewBinding.fgCommunityInformationViewPager.currentItem = 0
    }

    /**
     * 当前品牌列表滚动到顶部
     */
    fun scrollTop() {
        //对应当前选中品牌
        val currentItem = mViewBinding.fgCommunityInformationViewPager.currentItem
        // Index into mFragments matches the pager page because getBrandListSuccess adds one
        // fragment per brand in the same order; before any brands load, the list is empty and
        // nothing is scrolled.
        mFragments.getOrNull(currentItem)?.scrollTop()
    }

}
