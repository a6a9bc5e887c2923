/*
 * Shows a paged history of card keys for one vehicle. dynamicUI reads the vehicle id from the
 * launching URI's carId query parameter or, when there is no URI, from a carId extra, and attaches
 * the adapter to the list. loadData asks the view model for the next page, and getHistorySuccess
 * replaces or appends rows, advances the page counter and stops load-more once a page comes back
 * short. An empty first page hides the list and shows the empty view instead.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.ActiveCardHistoryAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.car.CardKey
import com.pelsano.ranyoumotorcycle.contracview.car.IActiveCardHistoryView
import com.pelsano.ranyoumotorcycle.databinding.ActivityActiveCardHistoryBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.view_model.car.ActiveCardHistoryVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

class ActiveCardHistoryActivity : BaseActivity<ActivityActiveCardHistoryBinding,ActiveCardHistoryVM>(), IActiveCardHistoryView {
    private lateinit var mAdapter: ActiveCardHistoryAdapter
    /**
     * Number of non-empty pages received so far; 0 means nothing is shown yet, so the next request
     * is page 1 and its rows replace the list.
     */
    private var mNowPage = 0
    /**
     * Stays empty when neither source supplies an id, and then loadData sends no request.
     */
    private var mMotorId = ""
    override fun getStatusBarColor(): Int {
        return R.color.page_bg_gray
    }

    override fun dynamicUI() {
        super.dynamicUI()
        val uri  = intent.data
        // When a URI exists the extra is never read, even if the query parameter is blank; the run
        // branch runs only when intent.data is null.
        uri?.let {
            if (!uri.getQueryParameter("carId").isNullOrBlank()) {
                mMotorId = uri.getQueryParameter("carId")!!
            }
        } ?: run { if (intent.hasExtra("carId")) {
            mMotorId = intent.getStringExtra("carId")!!
        } }
        mAdapter = ActiveCardHistoryAdapter()
        mViewBinding.acActiveCardHistoryRecycler.run {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(this@ActiveCardHistoryActivity)
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acActiveCardHistoryTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener{
            override fun onTitleViewLeftClick() {
                finish()
            }
        })
    }

    override fun loadData() {
        super.loadData()
        if (mMotorId.isNotEmpty()) {
            // Page numbers sent are one-based: with mNowPage at 2 this requests page 3.
            mViewModel?.getHistoryList(mMotorId,mNowPage+1)
        }
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.refresh.finishLoadMore()
    }

    override fun getHistorySuccess(result: MutableList<CardKey>) {
        if (result.isNotEmpty()) {
            if (mNowPage == 0) {
                mAdapter.setList(result)
            } else {
                mAdapter.addData(result)
            }
            // Advancing only on a non-empty result means a failed or empty page is asked for again
            // on the next load.
            mNowPage++
            mViewBinding.refresh.visibility = View.VISIBLE
        }else {
            // An empty later page keeps the rows already shown visible.
            if (mNowPage == 0) {
                mViewBinding.refresh.visibility = View.GONE
                mViewBinding.llEmpty.visibility = View.VISIBLE
            }
        }
        // For example, if PageSize is "10" and 7 rows arrive, load-more is closed; an empty result
        // (0 rows) also closes it.
        if (result.size < Constants.PageSize.toInt()){
            mViewBinding.refresh.finishLoadMoreWithNoMoreData()
        }
    }

}
