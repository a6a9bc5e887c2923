/*
 * Shows one paged list of club activities for a single activity type, as one page of the club
 * activity pager. onCreate reads the arguments that newInstance packed. dynamicUI builds the
 * adapter and the load-more listener, and loadData asks the view model for page 1. Each page then
 * arrives in getClubActivityResult, which fills or extends the list and advances the page counter.
 * Tapping a row opens that activity's web detail page.
 */
package com.pelsano.ranyoumotorcycle.ui.community.club

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.ClubActivityAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.community.ActivityDetail
import com.pelsano.ranyoumotorcycle.contracview.community.IClubActivityView
import com.pelsano.ranyoumotorcycle.databinding.FragmentClubActivityChannelBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.view_model.community.club.ClubActivityVM

class ClubActivityChannelFragment : BaseFragment<FragmentClubActivityChannelBinding, ClubActivityVM>(),
    IClubActivityView {

    companion object{
        /**
         * Bundle key for the activity type; the other keys are literal strings that onCreate must
         * match exactly.
         */
        const val Activity_Type: String = "activityType"

        @JvmStatic
        fun newInstance(clubId: String, activityType: String, longitude: String, latitude: String): ClubActivityChannelFragment{
            val fragment = ClubActivityChannelFragment()
            val bundle = Bundle()
            bundle.putString("clubId", clubId)
            bundle.putString(Activity_Type, activityType)
            bundle.putString("longitude", longitude)
            bundle.putString("latitude", latitude)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mClubId: String? = null
    private var mLongitude: String=""
    private var mLatitude: String=""
    private var mActivityType: String? = null
    private lateinit var mClubActivityAdapter: ClubActivityAdapter
    /**
     * Count of pages already shown: it stays 0 until the first non-empty result, and the next
     * request is always mNowPage+1.
     */
    private var mNowPage: Int = 0;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mClubId = it.getString("clubId")
            mActivityType = it.getString(Activity_Type)
            mLongitude = it.getString("longitude").toString()
            mLatitude = it.getString("latitude").toString()
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()

        mClubActivityAdapter = ClubActivityAdapter()
        mViewBinding.recycler.run{
            adapter = mClubActivityAdapter
            // With no item animator, rows from setList and addData appear without the default item
            // animations.
            itemAnimator = null
            layoutManager = LinearLayoutManager(requireContext())
        }

        mViewBinding.refresh.run {
            setOnLoadMoreListener{
                // After pages 1 and 2 have loaded, mNowPage is 2, so this asks for page 3.
                mViewModel?.getClubActivity(mClubId, mActivityType,mLongitude,mLatitude, mNowPage+1)
            }
            // Only load-more is enabled; with pull-to-refresh off, nothing ever resets mNowPage
            // back to 0.
            setEnableRefresh(false)
            setEnableAutoLoadMore(true)
        }
    }

    override fun initClick() {
        super.initClick()
        // Needs dynamicUI to have run first, since the adapter is a lateinit set there.
        mClubActivityAdapter.run {
            // The tapped row's ActivityDetail id is appended to the H5 detail base address, and
            // ComWebActivity opens the result.
            setOnItemClickListener { _, _, position ->
                ComWebActivity.start(requireContext(), H5Config.activity_Detail+(data[position] as ActivityDetail).id)
            }
        }
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.getClubActivity(mClubId, mActivityType, mLongitude, mLatitude, 1)
    }

    /**
     * Page 0 replaces the list and later pages append to it; the counter only advances on
     * non-empty results, so an empty page leaves the next request number unchanged.
     */
    override fun getClubActivityResult(result: List<ActivityDetail>) {
        if(result.isNotEmpty()) {
            when(mNowPage) {
                0 -> mClubActivityAdapter.setList(result)
                else -> mClubActivityAdapter.addData(result)
            }
            mNowPage++
        } else if(mNowPage == 0) {
            mClubActivityAdapter.setEmptyView(R.layout.empty_list_top)
        }

        // A short page ends load-more: with a page size of 10, a page of 7 rows shows no more
        // data, while a page of 10 rows re-enables loading.
        if(result.size< Constants.Dynamic_PageSize.toInt()) {
            mViewBinding.refresh.finishLoadMoreWithNoMoreData()
        } else {
            mViewBinding.refresh.resetNoMoreData()
        }
    }

    /**
     * Scrolls the list back to the first row.
     */
    fun scrollTop() {
        mViewBinding.recycler.smoothScrollToPosition(0)
    }
}
