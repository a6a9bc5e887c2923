/*
 * Shows one circle's detail screen. It takes the circle id from a deep-link query parameter, or
 * from an intent extra, and asks the view model for the circle's details. getCircleDetailResult
 * fills the header and the topic strip, then builds the two post tabs. The join and exit callbacks
 * flip the cached CircleDetail and the isRefreshCircle flag, which the return paths report to the
 * caller. dynamicUI must run before initClick, because initClick registers a listener on the
 * adapter that dynamicUI creates.
 */
package com.pelsano.ranyoumotorcycle.ui.community.circle

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.adapter.ComFragmentVpAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.CircleTopicAdapter
import com.pelsano.ranyoumotorcycle.adapter.tab.RedNavigatorAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.community.CircleDetail
import com.pelsano.ranyoumotorcycle.contracview.community.ICircleDetailView
import com.pelsano.ranyoumotorcycle.databinding.ActivityCircleDetailBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.community.ArticleEditActivity
import com.pelsano.ranyoumotorcycle.ui.community.PublishDynamicActivity
import com.pelsano.ranyoumotorcycle.ui.community.TopicDetailActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.view_model.community.circle.CircleDetailVM
import com.pelsano.ranyoumotorcycle.widget.dialog.OnlyShareOperateDialog
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * @description 圈子详情
 */
class CircleDetailActivity : BaseActivity<ActivityCircleDetailBinding, CircleDetailVM>(),
    ICircleDetailView {

    companion object {
        /**
         * The same key names the deep-link query parameter and the intent extra that dynamicUI
         * reads.
         */
        const val CircleId = "circleId"
        const val CircleType = "circleType"
    }

    private lateinit var mCircleTopicAdapter: CircleTopicAdapter
    private lateinit var mComFragmentVpAdapter: ComFragmentVpAdapter

    /**
     * Null until getCircleDetailResult runs. While it is null, share does nothing and the join and
     * exit buttons ignore taps. The publish button shows the join prompt, because a null isJoin is
     * not true.
     */
    private var mCircleDetail: CircleDetail? = null
    /**
     * Stays empty when neither the deep link nor the extras carry an id, and then loadData sends
     * no request.
     */
    private var mCircleId = ""
    /**
     * The order matches the fragments in initTab: index 0 is type "0" and index 1 is type "1".
     */
    private var mTabTitleList = ArrayList<String>()
    /**
     * Set by joinCircleSuccess and exitCircleSuccess. Both return paths then report RESULT_OK, so
     * the calling screen knows membership changed.
     */
    private var isRefreshCircle = false//标记是否刷新列表

    private val mFragments = ArrayList<Fragment>()

    override fun initImmersionBar() {
        // The status bar is made transparent, with mViewBinding.statusBar as its placeholder view.
        // This lets changeTitleStatus fade the placeholder together with the header.
        ImmersionBar.with(this, false).apply {
            transparentStatusBar()
            statusBarView(mViewBinding.statusBar)
            statusBarDarkFont(true)
            init()
        }.init()
    }

    /**
     * Runs at construction, so the titles exist before initTab reads them.
     */
    init {
        mTabTitleList.add("热门")
        mTabTitleList.add("最新")
    }

    override fun dynamicUI() {
        super.dynamicUI()
        GsManagerUtils.postEvent("circle_detail_enter")
        // The lambda ends in an if with no else, so let returns Unit, not null. The elvis branch
        // therefore runs only when the intent has no data URI. A deep link without the parameter
        // never falls back to the extras.
        intent.data?.let {
            if (it.queryParameterNames.contains(CircleId)) {
                mCircleId =
                    it.getQueryParameter(CircleId)
                        .toString()
            }
        } ?: intent.run {
            if (hasExtra(CircleId)) {
                mCircleId = getStringExtra(CircleId).toString()
            }
        }

        mCircleTopicAdapter = CircleTopicAdapter()
        mViewBinding.recyclerTag.adapter = mCircleTopicAdapter
        mViewBinding.recyclerTag.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Scroll 0 gives alpha 0, so the header starts fully transparent.
        changeTitleStatus(0)
    }

    override fun initClick() {
        super.initClick()

        // Only scrollY is used, so vertical scrolling alone drives the header fade.
        mViewBinding.scroll.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            changeTitleStatus(scrollY)
        }

        mViewBinding.imageReturn.clickWithTrigger {
            // Unlike onBackPressed, this path sets the result both ways, returning RESULT_CANCELED
            // when membership did not change.
            setResult(if (isRefreshCircle) RESULT_OK else RESULT_CANCELED)
            finish()
        }
        mViewBinding.imageShare.clickWithTrigger {
            GsManagerUtils.postEvent("circle_detail_share_click")
            share()
        }

        mViewBinding.imagePublish.clickWithTrigger {
            GsManagerUtils.postEvent("circle_detail_post_click")
            // A user who is not a member is asked to join first. After a successful join the user
            // must tap publish again; the dialog does not reopen by itself.
            if (mCircleDetail?.isJoin == true) {
                showDetailPublishDialog()
            } else {
                DialogUtils.noticeUserDialog(
                    this,
                    "发布前需加入圈子，是否加入？", ""
                ) { yesOrNo ->
                    if (yesOrNo) {
                        mViewModel?.joinCircle(mCircleId)
                    }
                }
            }
        }

        mViewBinding.textCancelJoin.clickWithTrigger {
            GsManagerUtils.postEvent("circle_detail_exit_click")
            // Leaving is offered only when the cached detail says the user is a member.
            if (mCircleDetail?.isJoin == true) {
                DialogUtils.noticeUserDialog(
                    this,
                    "确认退出圈子？", ""
                ) { yesOrNo ->
                    if (yesOrNo) {
                        mViewModel?.exitClub(mCircleId)
                    }
                }

            }

        }
        mViewBinding.llJoin.clickWithTrigger {
            // Checked against false, not "not true", so taps before the detail loads send no join
            // request.
            if (mCircleDetail?.isJoin == false) {
                mViewModel?.joinCircle(mCircleId)
            }
        }
        mCircleTopicAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(this, TopicDetailActivity::class.java).apply {
                    // The topic id is passed as a string under "topicId".
                    putExtra("topicId", mCircleTopicAdapter.getItem(position).id.toString())
                }
            )
        }
    }

    override fun loadData() {
        super.loadData()

        if (mCircleId.isNotEmpty()) {
            mViewModel?.getCircleDetail(mCircleId)
        }
    }

    private fun initTab() {
        // Called from getCircleDetailResult, so the tabs stay hidden until the detail loads. The
        // "0" and "1" arguments line up with the "热门" and "最新" titles.
        mViewBinding.tab.visibility = View.VISIBLE
        mFragments.add(CircleDynamicFragment.newInstance(mCircleId, "0"))
        mFragments.add(CircleDynamicFragment.newInstance(mCircleId, "1"))

        mComFragmentVpAdapter =
            ComFragmentVpAdapter(this, mFragments)
        mViewBinding.viewPager.adapter = mComFragmentVpAdapter


        val mApplyNavigator: CommonNavigator =
            CommonNavigator(this) //实例化导航
        // Adjust mode splits the width evenly between the two titles.
        mApplyNavigator.adapter =
            RedNavigatorAdapter(
                mTabTitleList,
                mViewBinding.viewPager,
                this
            ) //实例化导航适配器
        //设置为均分模式
        mApplyNavigator.isAdjustMode = true
        mViewBinding.tab.navigator = mApplyNavigator
        // The pager events are forwarded by hand to the indicator so it tracks swipes and settles.
        // The same callback logs which tab was selected.
        mViewBinding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> {
                        GsManagerUtils.postEvent("circle_detail_tab_hot_click")
                    }
                    1 -> {
                        GsManagerUtils.postEvent("circle_detail_tab_newest_click")
                    }
                }
                mViewBinding.tab.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                mViewBinding.tab.onPageScrollStateChanged(state)

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                mViewBinding.tab.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
        })
    }

    private fun changeTitleStatus(scrollY: Int) {
        // The alpha rises linearly over the first 54dp of scroll and is then clamped. For example,
        // at a density of 3, 54dp is 162px, so scrollY 81 gives 0.5, and any scrollY of 162 or
        // more gives 1.
        val alpha =
            when {
                scrollY <= 0 -> {
                    0f
                }
                scrollY >= SizeUtils.dp2px(54) -> {
                    1f
                }
                else -> {
                    scrollY.toFloat() / SizeUtils.dp2px(54)
                }
            }
        mViewBinding.statusBar.alpha = alpha
        mViewBinding.viewHead.alpha = alpha
    }


    override fun getCircleDetailResult(detail: CircleDetail) {
        mCircleDetail = detail
        ImageLoader.load(detail.coverImgUrl, mViewBinding.imageCircleBg, this)
        ImageLoader.loadCircle(detail.imgUrl, mViewBinding.imageAccount, this)
        mViewBinding.textCircleName.text = detail.name
        mViewBinding.textCircleDesc.text = detail.introduction
        mViewBinding.textNumber.text = detail.num
        // Only one of the two controls is made visible here. The join and exit callbacks later
        // swap them.
        if (detail.isJoin) {
            mViewBinding.textCancelJoin.visibility = View.VISIBLE
        } else {
            mViewBinding.llJoin.visibility = View.VISIBLE
        }
        // The topic strip shows detail.topicList as given.
        mCircleTopicAdapter.setList(detail.topicList)
        initTab()
    }

    override fun getCircleDetailError(msg: String) {
        // Share and publish are hidden because both need a loaded detail. The empty view shows the
        // message from the view model.
        mViewBinding.imageShare.visibility = View.GONE
        mViewBinding.imagePublish.visibility = View.GONE
        mViewBinding.circleEmpty.visibility = View.VISIBLE
        mViewBinding.textEmpty.text = msg
    }

    override fun joinCircleSuccess() {
        isRefreshCircle = true
        // The cached detail is updated in place, with no reload, so the publish and exit checks
        // see the new membership at once.
        mCircleDetail?.isJoin = true
        mViewBinding.textCancelJoin.visibility = View.VISIBLE
        mViewBinding.llJoin.visibility = View.GONE
    }

    override fun exitCircleSuccess() {
        isRefreshCircle = true
        // This mirrors joinCircleSuccess: the exit control is hidden and the join control shown
        // again.
        mCircleDetail?.isJoin = false
        mViewBinding.textCancelJoin.visibility = View.GONE
        mViewBinding.llJoin.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        // When membership did not change, no result is set, so the caller receives the platform
        // default, RESULT_CANCELED.
        if (isRefreshCircle) {
            setResult(RESULT_OK)
        }
        super.onBackPressed()
    }

    /**
     * 分享
     */
    private fun share() {
        val circleData = mCircleDetail ?: return
        // The share link is H5Config.share_Circle with the circle id appended. The circle's avatar
        // (imgUrl) serves as the share image.
        val oneKeyShareDialog =
            OnlyShareOperateDialog.createShareDialog(
                this,
                "欢迎加入圈子一起讨论",
                "快来加入飞驰骑行" + circleData.name + "圈子一起讨论吧~",
                H5Config.share_Circle + mCircleId,
                circleData.imgUrl
            )
        oneKeyShareDialog.show()
    }

    private fun showDetailPublishDialog() {
        // The floating publish button is hidden while the dialog is open, and the dialog callback
        // restores it. Choice 1 opens the dynamic post editor and choice 2 opens the article
        // editor. Both receive changeCircleTags() under "circle", and each only when the detail
        // has loaded.
        mViewBinding.imagePublish.visibility = View.GONE
        DialogUtils.showDetailPublishDialog(this) {
            mViewBinding.imagePublish.visibility = View.VISIBLE
            if (it == 1 && mCircleDetail != null) {
                startActivity(
                    Intent(this, PublishDynamicActivity::class.java).also { intent ->
                        intent.putExtra("circle", mCircleDetail!!.changeCircleTags())
                    }
                )
            } else if (it == 2) {
                if (mCircleDetail != null) {
                    startActivity(
                        Intent(this, ArticleEditActivity::class.java).also { intent ->
                            intent.putExtra("circle", mCircleDetail!!.changeCircleTags())
                        }
                    )
                }
            }
        }
    }
}
