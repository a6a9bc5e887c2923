/*
 * Shows collected information articles in a pull-to-refresh list paged through
 * CollectInformationVM, and opens each article in ComWebActivity at the information-detail address
 * followed by its id. mNowPage counts the pages loaded: refresh resets it and asks for page 1, and
 * load-more asks for the next page. getInformationListSuccess replaces the list on a first page
 * and appends otherwise. After every result, load-more is switched on or off by comparing the
 * result's size with the page size.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import androidx.recyclerview.widget.LinearLayoutManager
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.SimpleInformationAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.community.SimpleInformation
import com.pelsano.ranyoumotorcycle.contracview.community.ICollectInformationView
import com.pelsano.ranyoumotorcycle.databinding.ComRefreshRecyclerBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.view_model.community.CollectInformationVM
import com.pelsano.ranyoumotorcycle.widget.decoration.ComThinLineDecoration

class CollectInformationFragment :BaseFragment<ComRefreshRecyclerBinding,CollectInformationVM>(), ICollectInformationView {
    /**
     * Pages shown so far; 0 makes the next result replace the list rather than append to it.
     */
    private var mNowPage = 0
    private lateinit var mAdapter: SimpleInformationAdapter

    companion object {
        fun getInstance(): CollectInformationFragment = CollectInformationFragment()
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mAdapter = SimpleInformationAdapter()
        mViewBinding.comRefreshRecyclerRecycler.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(ComThinLineDecoration(requireContext(), 0, SizeUtils.dp2px(16)))
        }
        mViewBinding.comRefreshRecyclerRefresh.apply {
            setOnRefreshListener {
                refresh()
            }
            setOnLoadMoreListener {
                mViewModel?.getInformationList(mNowPage + 1)
            }
            setEnableAutoLoadMore(true)
        }
    }

    override fun initClick() {
        super.initClick()
        // The URL is the detail prefix followed directly by the article id, with no separator
        // added here.
        mAdapter.setOnItemClickListener { _, _, position ->
            ComWebActivity.start(requireActivity(), H5Config.information_Detail + (mAdapter.data[position] as SimpleInformation).id)
        }
    }

    override fun loadData() {
        super.loadData()
        refresh()
    }

    fun refresh() {
        // Unlike the collected-post list, load-more is not re-enabled here; it is set again only
        // when this page's result arrives.
        mNowPage = 0
        mViewModel?.getInformationList(1)
    }

    override fun getInformationListSuccess(result: List<SimpleInformation>) {
        // An empty first page clears any rows already shown and sets the empty view. A
        // non-empty one replaces them wholesale with no diff.
        if (mNowPage == 0) {
            if (result.isEmpty()) {
                mAdapter.setList(result)
                mAdapter.setEmptyView(R.layout.empty_dynamic_list)
            } else {
                mAdapter.setList(result)
                mNowPage++
            }
        } else {
            mAdapter.addData(result)
            mNowPage++
        }
        //少于页容量,取消继续加载
        mViewBinding.comRefreshRecyclerRefresh.setEnableLoadMore(result.size >= Integer.parseInt(Constants.Dynamic_PageSize))
    }

    override fun finishRefresh() {
        super.finishRefresh()
        mViewBinding.comRefreshRecyclerRefresh.finishRefresh()
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.comRefreshRecyclerRefresh.finishLoadMore()
    }
}
