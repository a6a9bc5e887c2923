/*
 * Shows a paged list of hot topics in a bottom sheet, filtered by the current vehicle's fuel type.
 * onCreate sets up the list and loads page 1. Each load-more request asks for page mNowPage + 1.
 * getTopicSuccess either fills or extends the list and advances mNowPage. A short page stops
 * further loading. When mType is 1, tapping a topic hands it to callBack. Any other mType opens
 * that topic's detail screen instead. Both paths close the dialog.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.TopicListAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.community.ResultTopicListPage
import com.pelsano.ranyoumotorcycle.beans.community.Topic
import com.pelsano.ranyoumotorcycle.databinding.DialogChooseTopicBinding
import com.pelsano.ranyoumotorcycle.ui.community.TopicDetailActivity
import com.zhouyou.http.EasyHttp

class ChooseTopicDialog(
    private val mActivity: FragmentActivity,
    private val mType: Int, //1.发帖 2.进入话题
    //当前车辆燃料类型，用于筛选话题
    private val mCurMotorType: Int,
) :
    BottomPopupView(mActivity) {

    private lateinit var mViewBinding: DialogChooseTopicBinding
    private lateinit var mAdapter: TopicListAdapter

    var callBack: ((topic: Topic) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogChooseTopicBinding.bind(popupImplView)
        mAdapter = TopicListAdapter()

        mViewBinding.recycler.apply {
            adapter = mAdapter
            itemAnimator = null
            layoutManager = LinearLayoutManager(context)
        }

        // mNowPage counts the pages already shown, so after page 1 loads, this requests page 2.
        mViewBinding.refresh.setOnLoadMoreListener { getTopicList(mNowPage + 1, mCurMotorType) }
        mViewBinding.refresh.setEnableAutoLoadMore(true)
        initClick()

        getTopicList(1, mCurMotorType)
    }

    /**
     * The value 0 means no page has been shown yet, and getTopicSuccess reads it to decide between
     * replacing and appending.
     */
    private var mNowPage = 0

    fun initClick() {
        mViewBinding.icClose.clickWithTrigger { dismiss() }

        // Both branches use the adapter item at the tapped position. The detail screen receives
        // the topic id as a string under "topicId".
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (mType == 1) {
                //选择后回调所选话题
                callBack?.invoke(mAdapter.getItem(position))
                dismiss()
            } else {
                //选择后跳转详情
                val intent =
                    Intent(mActivity, TopicDetailActivity::class.java)
                intent.putExtra("topicId", mAdapter.getItem(position).id.toString())
                mActivity.startActivity(intent)
                dismiss()
            }
        }
    }

    fun getTopicList(pageNum: Int, fuelType: Int) {
        val request = EasyHttp.get("bbs-center/topic/getTopicHotList")
            .params("pageNum", "$pageNum")
            .params("pageSize", Constants.Topic_PageSize)

        // Bicycle maps to vehicleType "2", while Electric and Oil map to "1". Any other fuel type
        // sends no vehicleType, so the request is unfiltered.
        when (fuelType) {
            MotorFuelType.Bicycle.type -> {
                request.params("vehicleType", "2")
            }

            MotorFuelType.Electric.type,
            MotorFuelType.Oil.type -> request.params("vehicleType", "1")
        }

        // doFinally ends the load-more indicator on both success and failure.
        request.execute(ResultTopicListPage::class.java)
            .doFinally { mViewBinding.refresh.finishLoadMore() }
            .subscribe({
                // A missing list becomes empty so that getTopicSuccess always receives a non-null
                // list.
                if (it.topicList == null) {
                    it.topicList = mutableListOf()
                }
                getTopicSuccess(it.topicList)
            }, {
                // mNowPage is left unchanged on error, so the next load-more asks for the same
                // page again.
                HTTPErrorCode.dealError(it)
            })
    }

    fun getTopicSuccess(result: MutableList<Topic>) {
        // An empty first page shows the empty view and leaves mNowPage at 0. A non-empty first
        // page replaces the list.
        if (mNowPage == 0) {
            if (result.isEmpty()) {
                mAdapter.setEmptyView(R.layout.empty_dynamic_list)
            } else {
                mAdapter.setList(result)
                ++mNowPage
            }
        } else {
            // Later pages are appended, and mNowPage advances even when the page is empty.
            mAdapter.addData(result)
            ++mNowPage
        }

        // A page shorter than the page size is treated as the last one. For example, with a page
        // size of 20 and 12 results, load-more is disabled.
        if (result.size < Constants.Topic_PageSize.toInt()) {
            mViewBinding.refresh.finishLoadMoreWithNoMoreData()
        }

    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_choose_topic
    }
}
