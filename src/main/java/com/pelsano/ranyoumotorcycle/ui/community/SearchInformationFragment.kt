/*
 * Shows paged search results for information articles of one motor fuel type, which newInstance
 * passes in through the arguments Bundle. A host calls sendSearch with a key, which resets paging
 * and asks the view model for page 1. The view model answers through searchInformationResult and
 * finishLoadMore. mNowPage counts the pages already shown, so every request (search, load-more and
 * loadData) asks for mNowPage + 1.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.SearchInformationAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.community.RecommendInformation
import com.pelsano.ranyoumotorcycle.contracview.community.ISearchInformationView
import com.pelsano.ranyoumotorcycle.databinding.FragmentSearchInformationBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.view_model.community.SearchInformationVM

class SearchInformationFragment : BaseFragment<FragmentSearchInformationBinding, SearchInformationVM>(),
    ISearchInformationView {

    companion object{
        /**
         * Bundle key for the fuel type, written by newInstance and read back in onCreate.
         */
        const val Fuel = "fuelType"

        fun newInstance(fuelType: Int): SearchInformationFragment{
            val args = Bundle()
            args.putInt(Fuel,fuelType)
            val fragment = SearchInformationFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var mInfoAdapter: SearchInformationAdapter? = null
    /**
     * Pages shown so far; while it is 0 the next non-empty reply replaces the list instead of
     * appending.
     */
    private var mNowPage = 0

    private var mCurMotorType: Int = MotorFuelType.Null.type
    /**
     * Empty until sendSearch sets it, and every request path is skipped while it is empty.
     */
    private var mSearchKey = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments the type stays MotorFuelType.Null; with arguments but no Fuel key it
        // becomes Oil.
        arguments?.let {
            mCurMotorType = it.getInt(Fuel,MotorFuelType.Oil.type)
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mInfoAdapter = SearchInformationAdapter()
        mViewBinding.fgSearchInfoRecycler.adapter = mInfoAdapter
        mViewBinding.fgSearchInfoRecycler.layoutManager = LinearLayoutManager(requireContext())
        mViewBinding.fgSearchInfoRecycler.itemAnimator = null
    }

    override fun initClick() {
        super.initClick()
        // Asks for the page after the last one shown, e.g. page 3 after two non-empty replies.
        mViewBinding.fgSearchInfoRefresh.setOnLoadMoreListener { refreshLayout ->
            if (mSearchKey.isNotEmpty()) {
                mViewModel?.searchInformation(mCurMotorType,mSearchKey,mNowPage + 1)
            }
        }

        mInfoAdapter?.setOnItemClickListener { adapter, view, position ->
            if (mInfoAdapter != null){
                // The detail page address is H5Config.information_Detail with the tapped item's id
                // appended.
                ComWebActivity.start(requireContext(),
                    H5Config.information_Detail + mInfoAdapter!!.data[position].id)
            }
        }
    }

    override fun loadData() {
        super.loadData()

        // Only refetches when sendSearch has already set a key, so a first load with no key
        // requests nothing.
        if (mSearchKey.isNotEmpty()){
            mViewModel?.searchInformation(mCurMotorType,mSearchKey,mNowPage + 1)
        }
    }

    override fun searchInformationResult(result: List<RecommendInformation>) {
        if (result.isNotEmpty()) {
            // First page: clears any earlier no-more-data state so load-more works again, then
            // replaces the old results.
            if (mNowPage == 0) {
                mViewBinding.fgSearchInfoRefresh.setNoMoreData(false)
                mInfoAdapter?.setList(result)
            } else {
                mInfoAdapter?.addData(result)
            }
            mNowPage ++
        }else{
            // An empty first page shows the empty layout; an empty later page leaves the list as
            // it is.
            if (mNowPage == 0){
                mInfoAdapter?.setList(ArrayList<RecommendInformation>())
                mInfoAdapter?.setEmptyView(R.layout.empty_search_list)
            }
        }

        // A reply shorter than Constants.Dynamic_PageSize, empty replies included, is taken as the
        // last page and stops load-more.
        if (result.size < Constants.Dynamic_PageSize.toInt()){
            mViewBinding.fgSearchInfoRefresh.finishLoadMoreWithNoMoreData()
        }
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.fgSearchInfoRefresh.finishLoadMore()
    }

    fun sendSearch(searchKey: String){
        if (searchKey.isEmpty()) return
        mSearchKey = searchKey
        // Resetting to 0 makes the request ask for page 1 and makes its reply replace the list.
        mNowPage = 0
        mViewModel?.searchInformation(mCurMotorType,mSearchKey,mNowPage + 1)
    }

    /**
     * Clears the rows and the empty layout but keeps mSearchKey and mNowPage, so a later loadData
     * or load-more still uses the old key.
     */
    fun cleanSearch(){
        mInfoAdapter?.setList(ArrayList<RecommendInformation>())
        mInfoAdapter?.removeEmptyView()
    }
}
