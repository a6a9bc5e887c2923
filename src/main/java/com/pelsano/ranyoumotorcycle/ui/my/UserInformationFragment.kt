/*
 * Shows a paged list of information items for one account, with optional pull-to-refresh and
 * automatic load-more. The account id and the refresh flag come in through the arguments Bundle
 * built by getInstance and are read back in onCreate. Refresh and load-more both ask
 * UserInformationVM for a page, and the result comes back through getInformationListSuccess. That
 * method uses mNowPage to decide whether to replace the list or append to it. finishRefresh and
 * finishLoadMore stop the matching indicator on the refresh layout.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.SimpleInformationAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.community.SimpleInformation
import com.pelsano.ranyoumotorcycle.contracview.my.IUserInformationView
import com.pelsano.ranyoumotorcycle.databinding.ComRefreshRecyclerBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.view_model.my.UserInformationVM
import com.pelsano.ranyoumotorcycle.widget.decoration.ComThinLineDecoration

/**
 * Bundle keys written by getInstance and read back in onCreate; both sides must use the same
 * constant.
 */
private const val CanRefresh = "canRefresh"
private const val AccountId = "accountId"

class UserInformationFragment :
    BaseFragment<ComRefreshRecyclerBinding, UserInformationVM>(),
    IUserInformationView {


    private var canRefresh: Boolean = false
    private var mAccountId: String? = null
    /**
     * Number of pages already shown; 0 means the next successful result replaces the list rather
     * than being appended.
     */
    private var mNowPage = 0
    private lateinit var mAdapter: SimpleInformationAdapter

    companion object {
        /**
         * canRefresh defaults to false, so pull-to-refresh stays off unless the caller asks for
         * it.
         */
        fun getInstance(accountId: String, canRefresh: Boolean = false) =
            UserInformationFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(CanRefresh, canRefresh)
                    putString(AccountId, accountId)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            canRefresh = it.getBoolean(CanRefresh)
            mAccountId = it.getString(AccountId)
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mAdapter = SimpleInformationAdapter()
        mViewBinding.comRefreshRecyclerRecycler.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(ComThinLineDecoration(requireContext(), (0), SizeUtils.dp2px(16)))
        }
        mViewBinding.comRefreshRecyclerRefresh.setOnRefreshListener {
            refresh()
        }
        mViewBinding.comRefreshRecyclerRefresh.setOnLoadMoreListener {
            // Asks for the page after the last one counted; with mNowPage = 2 this requests page
            // 3. Nothing is requested when the account id is null or empty.
            if (!mAccountId.isNullOrEmpty()) {
                mViewModel?.getInformationList(mAccountId!!, mNowPage + 1)
            }
        }
        mViewBinding.comRefreshRecyclerRefresh.setEnableRefresh(canRefresh)
        mViewBinding.comRefreshRecyclerRefresh.setEnableAutoLoadMore(true)
    }

    override fun initClick() {
        super.initClick()
        mAdapter.setOnItemClickListener { _, _, position ->
            ComWebActivity.start(requireActivity(), H5Config.information_Detail + mAdapter.data[position].id)
        }
    }

    override fun loadData() {
        super.loadData()
        refresh()
    }

    /**
     * Resets the counter before requesting page 1, so getInformationListSuccess treats the reply
     * as a fresh list instead of appending it.
     */
    fun refresh() {
        mNowPage = 0
        if (!mAccountId.isNullOrEmpty()) {
            mViewModel?.getInformationList(mAccountId!!, 1)
        }
    }

    /**
     * On a first page, an empty result shows the empty view and leaves mNowPage at 0; otherwise
     * the counter is advanced and the rows are set or appended.
     */
    override fun getInformationListSuccess(result: List<SimpleInformation>) {
        if (mNowPage == 0) {
            if (result.isEmpty()) {
                mAdapter.setEmptyView(R.layout.empty_dynamic_list)
            } else {
                mNowPage++
                mAdapter.setList(result)
            }
        } else {
            mNowPage++
            mAdapter.addData(result)
        }
        // A page shorter than Constants.Dynamic_PageSize is taken as the last one, so further
        // load-more is turned off; a full page leaves it on.
        if (result.size < Constants.Dynamic_PageSize.toInt())
            mViewBinding.comRefreshRecyclerRefresh.finishLoadMoreWithNoMoreData()
    }

    /**
     * Stops the pull-to-refresh indicator once the base class signals that the request has ended.
     */
    override fun finishRefresh() {
        super.finishRefresh()
        mViewBinding.comRefreshRecyclerRefresh.finishRefresh()
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.comRefreshRecyclerRefresh.finishLoadMore()
    }
}
