/*
 * Shows a paged list of community topics for the user's default fuel type. A tap either returns
 * the chosen topic to the caller or opens that topic's detail screen. dynamicUI reads the mode and
 * fuel type, then wires up the list and the pull-to-refresh layout. Refresh and load-more requests
 * go to the view model, whose results come back through getTopicSuccess and the finish callbacks.
 * mNowPage links these steps by counting the pages already shown.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.TopicListAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.community.Topic
import com.pelsano.ranyoumotorcycle.contracview.community.IChooseTopicView
import com.pelsano.ranyoumotorcycle.databinding.ActivityChooseTopicBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.view_model.community.ChooseTopicVM
import kotlin.math.abs

class ChooseTopicActivity : BaseActivity<ActivityChooseTopicBinding, ChooseTopicVM>(), IChooseTopicView {
    companion object {
        const val Type = "type"
    }

    /**
     * Pages already shown, with 0 meaning the list is to be replaced. After a refresh whose first
     * page has items it becomes 1, so load-more then asks for page 2.
     */
    private var mNowPage: Int = 0
    private lateinit var mAdapter: TopicListAdapter
    /**
     * A value of 1 means pick mode, where a tap hands the topic back as a result; any other value
     * opens the topic detail.
     */
    private var mChooseType: Int = 0
    /**
     * Sent with every list request; it stays MotorFuelType.Null.type when no user info is held.
     */
    private var mCurMotorType: Int = MotorFuelType.Null.type
    /**
     * Action bar height plus status bar height, in pixels.
     */
    private var mBarHeight: Int = 0

    override fun initImmersionBar() {
        val barConfig = ImmersionBar.with(this, false)
        barConfig.transparentStatusBar()//透明状态栏，不写默认透明色
        barConfig.statusBarView(mViewBinding.acChooseTopicStatusBar)
        barConfig.statusBarDarkFont(true)//设置状态栏字体颜色，默认真黑色
        barConfig.init()
        barConfig.init()
    }

    override fun dynamicUI() {
        mBarHeight = ImmersionBar.getActionBarHeight(this) + ImmersionBar.getStatusBarHeight(this)
        ImageLoader.load("http://cdn.example/app/bbs/choose_topic_bg.png", mViewBinding.acChooseTopicBg, this)
        val app = application as MotorcycleApp
        val userDetail = app.getUserInfo()
        if (userDetail != null)
            mCurMotorType = userDetail.defaultFuel
        // A deep link takes the mode from its type query parameter instead of the extra. A link
        // without that parameter leaves mChooseType at 0, which is detail mode.
        if (intent.data != null) {
            val uri = intent.data
            uri?.let {
                if (uri.queryParameterNames.contains("type")) {
                    val topicId = uri.getQueryParameter("type")
                    mChooseType = topicId!!.toInt()
                }
            }
        } else {
            mChooseType = intent.getIntExtra(Type, 0)
        }
        // mAdapter is lateinit, so it must be assigned here before initClick attaches its item
        // listener.
        mAdapter = TopicListAdapter()
        mViewBinding.acChooseTopicRecycler.adapter = mAdapter
        mViewBinding.acChooseTopicRecycler.itemAnimator = null
        val linearLayoutManager = LinearLayoutManager(mViewBinding.acChooseTopicRecycler.context)
        mViewBinding.acChooseTopicRecycler.layoutManager = linearLayoutManager

        mViewBinding.acChooseTopicRefresh.setOnRefreshListener { refresh() }
        // Asks for the page after the last one shown, e.g. page 3 when mNowPage is 2.
        mViewBinding.acChooseTopicRefresh.setOnLoadMoreListener {
            mViewModel?.getTopicList(mNowPage + 1, mCurMotorType)
        }
        mViewBinding.acChooseTopicRefresh.setEnableAutoLoadMore(true)
    }

    override fun initClick() {
        mViewBinding.acChooseTopicReturn.clickWithTrigger { finish() }
        // In pick mode the tapped Topic is sent back under the key topic with RESULT_OK. Otherwise
        // its id is passed as a string to TopicDetailActivity.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (mChooseType == 1) {
                //选择话题
                val intent = Intent()
                intent.putExtra("topic", mAdapter.getItem(position))
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                //进入详情
                val intent = Intent(this, TopicDetailActivity::class.java)
                intent.putExtra("topicId", mAdapter.getItem(position).id.toString())
                startActivity(intent)
            }
        }
        // verticalOffset grows negative as the app bar collapses, so the title appears once the
        // bar has scrolled mBarHeight pixels.
        mViewBinding.appbar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (abs(verticalOffset) >= mBarHeight) {
                mViewBinding.title.visibility = View.VISIBLE
            } else {
                mViewBinding.title.visibility = View.GONE
            }
        }
    }

    override fun loadData() {
        super.loadData()
        refresh()
    }

    /**
     * Resetting to 0 makes getTopicSuccess replace the list instead of appending to it.
     */
    fun refresh() {
        mNowPage = 0
        mViewModel?.getTopicList(1, mCurMotorType)
    }

    override fun getTopicSuccess(result: List<Topic>) {
        // An empty first page shows the empty view and keeps mNowPage at 0.
        if (mNowPage == 0) {
            if (result.isEmpty()) {
                mAdapter.setEmptyView(R.layout.empty_dynamic_list)
            } else {
                mAdapter.setList(result)
                mNowPage++
            }
        } else {
            mAdapter.addData(result)
            mNowPage++
        }
        // A page shorter than the page size marks the end and turns off further load-more.
        if (result.size < Constants.Topic_PageSize.toInt()) {
            mViewBinding.acChooseTopicRefresh.finishLoadMoreWithNoMoreData()
        }
    }

    override fun finishRefresh() {
        super.finishRefresh()
        mViewBinding.acChooseTopicRefresh.finishRefresh()
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.acChooseTopicRefresh.finishLoadMore()
    }

}
