/*
 * Shows a paged list of information items for one brand and channel, and opens an item's detail
 * page in a web screen when it is tapped. newInstance puts both values into the arguments Bundle,
 * and onCreate reads them back. dynamicUI builds the adapter that the later methods use, and
 * loadData starts the first refresh. Pull-to-refresh and load-more both ask the view model for
 * page mNowPage + 1. The answer returns through getInformationListSuccess, which replaces or
 * appends rows and advances mNowPage.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.SimpleInformationAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.community.SimpleInformation
import com.pelsano.ranyoumotorcycle.contracview.community.IInformationTypeView
import com.pelsano.ranyoumotorcycle.databinding.FragmentInformationTypeBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.view_model.community.InformationTypeVM
import com.pelsano.ranyoumotorcycle.widget.decoration.ComThinLineDecoration

/**
 * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
 * constants.
 */
private const val ChannelId = "channelId"
private const val BrandName = "brandName"

class InformationTypeFragment :
    BaseFragment<FragmentInformationTypeBinding, InformationTypeVM>(),
    IInformationTypeView {
    private var mChannelId: String? = null
    private var mBrandName: String? = null
    private lateinit var mInformationAdapter: SimpleInformationAdapter

    companion object {
        @JvmStatic
        fun newInstance(brandName: String, channelId: String) =
            InformationTypeFragment().apply {
                arguments = Bundle().apply {
                    putString(BrandName, brandName)
                    putString(ChannelId, channelId)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mChannelId = it.getString(ChannelId)
            mBrandName = it.getString(BrandName)
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // The adapter is created here, so initClick and getInformationListSuccess, which use the
        // lateinit mInformationAdapter, must run after dynamicUI.
        mInformationAdapter = SimpleInformationAdapter()
        mViewBinding.acInformationTypeRecycler.adapter = mInformationAdapter
        mViewBinding.acInformationTypeRecycler.layoutManager = LinearLayoutManager(requireContext())
        mViewBinding.acInformationTypeRecycler.addItemDecoration(
            ComThinLineDecoration(
                requireContext(),
                0,
                SizeUtils.dp2px(16)
            )
        )
    }

    override fun loadData() {
        super.loadData()
        //获取信息列表
        refresh()
    }

    /**
     * Number of pages loaded so far; requests always ask for mNowPage + 1, so 0 means the next
     * answer is page 1 and replaces the list.
     */
    private var mNowPage = 0
    override fun initClick() {
        super.initClick()
        // The detail address is the fixed detail prefix with the tapped item's id appended.
        mInformationAdapter.setOnItemClickListener { _, _, position ->
            ComWebActivity.start(
                requireContext(),
                H5Config.information_Detail + (mInformationAdapter.data[position] as SimpleInformation).id
            )
        }
        mViewBinding.acInformationTypeRefresh.setOnRefreshListener {
            refresh()
        }
        mViewBinding.acInformationTypeRefresh.setOnLoadMoreListener {
            loadMore()
        }
        mViewBinding.acInformationTypeRefresh.setEnableAutoLoadMore(true)
    }

    fun refresh() {
        if (mChannelId.isNullOrEmpty() || mChannelId.isNullOrEmpty())
            return
        // Resetting to 0 makes the next success call setList instead of addData, which discards
        // the earlier pages.
        mNowPage = 0
        mViewModel?.getInformationList(mNowPage + 1, mBrandName!!, mChannelId!!)
    }

    fun loadMore() {
        if (mChannelId.isNullOrEmpty() || mChannelId.isNullOrEmpty())
            return
        // mNowPage is not changed here; it only advances when a non-empty page arrives, so after
        // an empty answer the next request asks for the same page again.
        mViewModel?.getInformationList(mNowPage + 1, mBrandName!!, mChannelId!!)
    }

    override fun finishRefresh() {
        super.finishRefresh()
        mViewBinding.acInformationTypeRefresh.finishRefresh()
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.acInformationTypeRefresh.finishLoadMore()
    }

    override fun getInformationListSuccess(informationList: List<SimpleInformation>) {
        if (informationList.size > 0) {
            // With mNowPage 0 the first page replaces the rows. For example, after two pages
            // mNowPage is 2, so page 3's rows are appended and mNowPage becomes 3.
            if (mNowPage == 0)
                mInformationAdapter.setList(informationList)
            else
                mInformationAdapter.addData(informationList)
            mNowPage++
        } else {
            // The empty layout is set only when the very first page is empty; an empty later page
            // leaves the existing rows alone.
            if (mNowPage == 0) {
                mInformationAdapter.setEmptyView(R.layout.empty_list_top)
            }
        }
        // A page shorter than Constants.Dynamic_PageSize, including an empty one, is taken as the
        // last page and switches off further load-more.
        if (informationList.size < Constants.Dynamic_PageSize.toInt()) {
            mViewBinding.acInformationTypeRefresh.finishLoadMoreWithNoMoreData()
        }
    }

    override fun getInformationListFailure() {
    }
}
