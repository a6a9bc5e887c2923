/*
 * Shows a paged, pull-to-refresh list of information items for one brand, below a header that
 * holds a two-column grid of navigation categories. A refresh resets the page counter and first
 * asks the view model for the navigation list. Page 1 of the information list is requested only
 * when that call succeeds, so the two loads run one after the other. Load-more asks for the page
 * after mNowPage, and each non-empty result advances that counter. Tapping a category opens the
 * navigation screen, and tapping an item opens a web page built from the item's id.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.InformationNavigationAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.SimpleInformationAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.community.InformationNavigation
import com.pelsano.ranyoumotorcycle.beans.community.SimpleInformation
import com.pelsano.ranyoumotorcycle.contracview.community.IInformationBrandView
import com.pelsano.ranyoumotorcycle.databinding.FragmentInformationBrandBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.view_model.community.InformationBrandVM
import com.pelsano.ranyoumotorcycle.widget.decoration.ComThinLineDecoration
import com.pelsano.ranyoumotorcycle.widget.decoration.GridItemDecoration

class InformationBrandFragment : BaseFragment<FragmentInformationBrandBinding, InformationBrandVM>(),
    IInformationBrandView {
    /**
     * Set only from the "brandName" argument; while it is null or empty, refresh and load-more
     * request nothing.
     */
    private var mBrandName: String? = null
    /**
     * Number of pages already shown. At 0 the next result replaces the list; above 0 it is
     * appended. After page 1 arrives it becomes 1, so load-more then asks for page 2.
     */
    private var mNowPage = 0
    private lateinit var mInformationAdapter: SimpleInformationAdapter
    private lateinit var mNavigationAdapter: InformationNavigationAdapter
    private lateinit var mHeadView: View
    private lateinit var mTitle: TextView
    private lateinit var mSortRecyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mBrandName = requireArguments().getString("brandName")
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // Inflated without a parent because the information adapter hosts it as a header view.
        mHeadView = LayoutInflater.from(requireContext()).inflate(R.layout.head_fg_information, null)
        mTitle = mHeadView.findViewById(R.id.head_fg_information_title)
        mSortRecyclerView = mHeadView.findViewById(R.id.head_fg_information_recycler)
        mNavigationAdapter = InformationNavigationAdapter()
        mSortRecyclerView.adapter = mNavigationAdapter
        mSortRecyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        mSortRecyclerView.addItemDecoration(GridItemDecoration(0, 1, null))

        mInformationAdapter = SimpleInformationAdapter()
        mInformationAdapter.addHeaderView(mHeadView)
        // Keeps the header with the navigation grid visible even while the empty view is shown.
        mInformationAdapter.headerWithEmptyEnable = true

        // 访问ViewBinding中的控件
        mViewBinding.fgCommunityInformationBrandRecycler.adapter = mInformationAdapter
        mViewBinding.fgCommunityInformationBrandRecycler.layoutManager = LinearLayoutManager(requireContext())
        mViewBinding.fgCommunityInformationBrandRecycler.addItemDecoration(
            ComThinLineDecoration(
                requireContext(),
                1,
                SizeUtils.dp2px(16)
            )
        )

        // Reflection writes RecyclerView's private touch slop as 5 pixels, so a smaller finger
        // movement counts as a scroll; if the field lookup or write throws, the message is logged
        // and the default slop stays.
        val recyclerView: Class<out RecyclerView> = mViewBinding.fgCommunityInformationBrandRecycler.javaClass
        try {
            val mTouchSlop = recyclerView.getDeclaredField("mTouchSlop")
            mTouchSlop.isAccessible = true
            mTouchSlop.setInt(mViewBinding.fgCommunityInformationBrandRecycler, 5)
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
    }

    override fun initClick() {
        super.initClick()
        mNavigationAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(requireContext(), InformationNavigationActivity::class.java)
            intent.putExtra("InformationSort", mNavigationAdapter.data[position])
            startActivity(intent)
        }
        mInformationAdapter.setOnItemClickListener { _, _, position ->
            ComWebActivity.start(
                requireActivity(),
                H5Config.information_Detail + "" + mInformationAdapter.data[position].id
            )
        }

        // 访问ViewBinding中的SmartRefreshLayout
        mViewBinding.fgCommunityInformationBrandRefresh.setOnRefreshListener { refresh() }
        mViewBinding.fgCommunityInformationBrandRefresh.setOnLoadMoreListener {
            if (!mBrandName.isNullOrEmpty()) {
                // Asks for the page after the last one that returned items; because mNowPage
                // advances only on non-empty results, an empty page leaves the next request at the
                // same number.
                mViewModel?.getInformationList(mNowPage + 1, mBrandName!!)
            }
        }
        mViewBinding.fgCommunityInformationBrandRefresh.setEnableAutoLoadMore(true)
    }

    override fun loadData() {
        super.loadData()
        refresh()
    }

    /**
     * Does not clear the list itself; the next information result replaces it because the counter
     * is back at 0.
     */
    fun refresh() {
        mNowPage = 0
        if (!mBrandName.isNullOrEmpty()) {
            mViewModel?.getNavigationList(mBrandName!!)
        }
    }

    override fun getNavigationListSuccess(list: List<InformationNavigation>) {
        mNavigationAdapter.setList(list)
        if (!mBrandName.isNullOrEmpty()) {
            // Always page 1, chained after the navigation result; if the navigation call fails,
            // this request is never made from here.
            mViewModel?.getInformationList(1, mBrandName!!)
        }
    }

    override fun getInformationListSuccess(informationList: List<SimpleInformation>) {
        if (informationList.isNotEmpty()) {
            if (mNowPage == 0) {
                mTitle.visibility = View.VISIBLE
                mInformationAdapter.setList(informationList)
            } else {
                mInformationAdapter.addData(informationList)
            }
            mNowPage++
        } else {
            // An empty first page shows the empty view only when the navigation grid is also
            // empty; otherwise the header is left on its own.
            if (mNowPage == 0) {
                if (mNavigationAdapter.data.size == 0) {
                    mInformationAdapter.setEmptyView(R.layout.empty_list_200)
                }
            }
        }
        // A page shorter than Dynamic_PageSize is taken as the last one and stops further
        // load-more; an empty page also counts, since its size is 0.
        if (informationList.size < Constants.Dynamic_PageSize.toInt()) {
            mViewBinding.fgCommunityInformationBrandRefresh.finishLoadMoreWithNoMoreData()
        }
    }

    override fun getInformationListFailure() {
        // Only a failed first load with an empty navigation grid shows the empty view; failures on
        // later pages leave the list unchanged.
        if (mNowPage == 0) {
            if (mNavigationAdapter.data.size == 0) {
                mInformationAdapter.setEmptyView(R.layout.empty_list_200)
            }
        }
    }

    override fun finishRefresh() {
        super.finishRefresh()
        mViewBinding.fgCommunityInformationBrandRefresh.finishRefresh()
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.fgCommunityInformationBrandRefresh.finishLoadMore()
    }

    fun scrollTop() {
        refresh()
        // Reloads from page 0 and scrolls the list back to its first position.
        mViewBinding.fgCommunityInformationBrandRecycler.smoothScrollToPosition(0)
    }

    companion object {
        @JvmStatic
        fun newInstance(brandName: String): InformationBrandFragment {
            // The brand name travels in the arguments bundle so that onCreate can read it back,
            // including when the fragment is recreated.
            return InformationBrandFragment().apply {
                val args = Bundle()
                args.putString("brandName", brandName)
                arguments = args
            }
        }
    }
}
