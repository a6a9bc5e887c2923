/*
 * Shows a club's detail page: it reads the club id from a deep link or an intent extra, asks the
 * view model for the club, and changes the header and the join button to match the membership
 * state. Once the detail arrives, a chain of location-permission, GPS and location steps runs.
 * Every branch of that chain ends in initTab, which builds the four tab fragments with whatever
 * coordinates were obtained. Join, exit and publish actions go through dialogs and the view model,
 * whose results come back through the IClubDetailView callbacks. A flag records any membership
 * change so the activity can finish with RESULT_OK.
 */
package com.pelsano.ranyoumotorcycle.ui.community.club

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.ComFragmentVpAdapter
import com.pelsano.ranyoumotorcycle.adapter.tab.RedNavigatorAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.community.ClubDetail
import com.pelsano.ranyoumotorcycle.contracview.community.IClubDetailView
import com.pelsano.ranyoumotorcycle.databinding.ActivityClubDetailBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.ui.community.ArticleEditActivity
import com.pelsano.ranyoumotorcycle.ui.community.PublishDynamicActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.MapUtilsNew
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.view_model.community.club.ClubDetailVM
import com.pelsano.ranyoumotorcycle.widget.dialog.OnlyShareOperateDialog
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * Description: 俱乐部详情
 */
class ClubDetailActivity :
    BaseActivity<ActivityClubDetailBinding, ClubDetailVM>(), IClubDetailView {

    /**
     * Keys for the query parameter and extras. Only ClubId is read in this class.
     */
    companion object {
        const val ClubId = "clubId"
        const val Longitude = "longitude"
        const val Latitude = "latitude"
    }

    /**
     * Null until getClubDetailResult runs, so every click handler that depends on it does nothing
     * before the detail loads.
     */
    private var mClubDetail: ClubDetail? = null

    private lateinit var mFragmentAdapter: ComFragmentVpAdapter

    /**
     * Stays empty if neither the deep link nor the extras carry an id, and loadData then sends no
     * request.
     */
    private var mClubId: String = ""
    /**
     * Kept as strings because the tab fragments take them that way. They stay empty unless a
     * location fix succeeds.
     */
    private var mLongitude: String = ""
    private var mLatitude: String = ""

    /**
     * Becomes true after a join or exit succeeds. It decides whether the return button and back
     * press report RESULT_OK.
     */
    private var isRefreshCircle = false

    //标题数据
    private var mTabTitleList = mutableListOf("动态", "活动", "成员", "公告")

    //多个fragment
    private val mFragments = mutableListOf<Fragment>()

    /**
     * The statusBar view set here is the same view whose alpha changeTitleStatus fades.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this, false).apply {
            transparentStatusBar()
            statusBarView(mViewBinding.statusBar)
            statusBarDarkFont(true)
            init()
        }.init()
    }

    override fun dynamicUI() {
        super.dynamicUI()
        GsManagerUtils.postEvent("club_detail_enter")
        // When the intent has data, the extras are never consulted, even if the link lacks a
        // clubId parameter. The let returns Unit, which is non-null, so the elvis branch is
        // skipped.
        intent.data?.let {
            if (it.queryParameterNames.contains(ClubId)) {
                mClubId = it.getQueryParameter(ClubId).toString()
            }
        } ?: let {
            if (intent.hasExtra(ClubId)) {
                mClubId = intent.getStringExtra(ClubId).toString()
            }
        }
        // Called with 0, so the status bar and header start fully transparent.
        changeTitleStatus(0)
    }

    //点击事件
    override fun initClick() {
        super.initClick()

        mViewBinding.imageReturn.clickWithTrigger {
            // The result must be set before finish so the caller receives it.
            setResult(if (isRefreshCircle) RESULT_OK else RESULT_CANCELED)
            finish()
        }
        mViewBinding.imageShare.clickWithTrigger {
            GsManagerUtils.postEvent("club_detail_share_click")
            share()
        }
        mViewBinding.imagePublish.clickWithTrigger {
            GsManagerUtils.postEvent("club_detail_post_click")
            // Joined members get the publish menu and pending applicants get a toast. Everyone
            // else goes through the eligibility check, with true meaning the check came from
            // publishing.
            mClubDetail?.let {
                if (it.isJoin()) {
                    showDetailPublishDialog()
                } else {
                    if (it.isJoinWait()) {
                        ToastUtils.show("加入俱乐部申请审核中，加入后可在俱乐部发布内容。")
                    } else {
                        // A passing check comes back through judgeJoinClubSuccess(true), which
                        // shows the join-to-publish dialog.
                        mViewModel?.judgeJoinClub(true)
                    }
                }
            }
        }

        mViewBinding.imageExit.clickWithTrigger {
            GsManagerUtils.postEvent("club_detail_exit_click")
            // The exit icon is only visible in the joined state, and this guard also makes the tap
            // do nothing for non-members.
            mClubDetail?.let {
                if (it.isJoin()) {
                    showOptionClubDialog()
                }
            }
        }

        mViewBinding.textJoin.clickWithTrigger {
            mClubDetail?.let {
                // Only the exited state starts the join check, with false meaning it came from the
                // join button. Taps in the joined state do nothing.
                if (it.isExit()) {
                    mViewModel?.judgeJoinClub(false)
                } else if (it.isJoinWait()) {
                }
            }
        }

    }

    override fun loadData() {
        super.loadData()
        // With an empty id no request is sent, and no tabs are ever built.
        if (mClubId.isNotEmpty()) {
            mViewModel?.getClubDetail(mClubId)
        }
    }

    /**
     * 更新俱乐部详情信息
     */
    private fun initClubInfo() {
        // Fills the header from the loaded detail and reveals the join button, which stays hidden
        // until data exists.
        mClubDetail?.let { detail ->
            ImageLoader.load(detail.bannerImgUrl, mViewBinding.imageClubBg, this)
            ImageLoader.loadCircle(detail.markerImgUrl, mViewBinding.imageClubIcon, this)
            ImageLoader.load(detail.brandImgUrl, mViewBinding.imageClubBrand, this)
            mViewBinding.textClubName.text = detail.name
            mViewBinding.textClubDesc.text = detail.introduction
            mViewBinding.llJoin.visibility = View.VISIBLE
            //是否加入
            if (detail.isExit()) setExitView()
            else {
                if (detail.isJoinWait()) {
                    setJoinWaitView()
                } else {
                    setJoinView()
                }
            }
        }
    }

    /**
     * 加载fragment
     */
    private fun initTab() {
        // Runs once at the end of the location chain. The coordinates passed to the fragments are
        // whatever mLongitude and mLatitude hold at that moment.
        mViewBinding.line.visibility = View.VISIBLE
        // The fragment order must match mTabTitleList and the position numbers used for analytics
        // in onPageSelected.
        mFragments.add(ClubDynamicFragment.newInstance(mClubId, mLongitude, mLatitude))
        mFragments.add(ClubActivityFragment.newInstance(mClubId, mLongitude, mLatitude))
        mFragments.add(ClubMemberFragment.newInstance(mClubId))
        // The notice tab receives the detail's H5 url, or an empty string if no detail is stored.
        mClubDetail?.let {
            mFragments.add(ClubNoticeFragment.newInstance(it.getDescribeH5Url()))
        } ?: let {
            mFragments.add(ClubNoticeFragment.newInstance(""))
        }
        mFragmentAdapter = ComFragmentVpAdapter(this, mFragments)
        // With four pages, a limit of 3 keeps every page created once it has been visited, so
        // switching tabs does not reload them.
        mViewBinding.viewPager.offscreenPageLimit = 3
        mViewBinding.viewPager.adapter = mFragmentAdapter
        val adapter = RedNavigatorAdapter(mTabTitleList, mViewBinding.viewPager, this)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = adapter
        commonNavigator.isAdjustMode = true
        mViewBinding.tab.navigator = commonNavigator
        // The MagicIndicator tab is not bound to ViewPager2 directly. Each scroll, state and
        // selection event is forwarded by hand to keep the indicator in sync.
        mViewBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                mViewBinding.tab.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Positions 0 to 3 correspond to the titles 动态, 活动, 成员 and 公告. Any other position
                // posts no event.
                when (position) {
                    0 -> GsManagerUtils.postEvent("club_detail_tab_dynamic_click")
                    1 -> GsManagerUtils.postEvent("club_detail_tab_activity_click")
                    2 -> GsManagerUtils.postEvent("club_detail_tab_member_click")
                    3 -> GsManagerUtils.postEvent("club_detail_tab_notice_click")
                }
                mViewBinding.tab.onPageSelected(position)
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

    /**
     * 修改标题栏渐变
     */
    private fun changeTitleStatus(scrollY: Int) {
        // Alpha rises linearly over the first 54dp of scroll. For example, if 54dp converts to
        // 162px, a scrollY of 81 gives 81/162 = 0.5. A value at or past 162 is clamped to 1, and a
        // value at or below 0 to 0.
        val alpha = when {
            scrollY <= 0 -> {
                0f
            }
            scrollY >= SizeUtils.dp2px(54) -> {
                1f
            }
            else -> {
                scrollY.toFloat() / SizeUtils.dp2px(54).toFloat()
            }
        }
        mViewBinding.statusBar.alpha = alpha
        mViewBinding.viewHead.alpha = alpha
    }

    /**
     * 拿到详情数据
     */
    override fun getClubDetailResult(clubDetail: ClubDetail) {
        // The detail is stored before initClubInfo reads it. The permission request comes last
        // because its chain is what finally builds the tabs.
        mClubDetail = clubDetail
        initClubInfo()
        //请求定位权限。
        requestPermission()
    }

    /**
     * On failure the share and publish buttons are hidden and the message is shown in the empty
     * view. No tabs are built on this path.
     */
    override fun getClubDetailError(msg: String) {
        mViewBinding.imagePublish.visibility = View.GONE
        mViewBinding.imageShare.visibility = View.GONE
        mViewBinding.clubEmpty.visibility = View.VISIBLE
        mViewBinding.textEmpty.text = msg
    }

    /**
     * 跳转绑定摩托车
     */
    override fun showBindMotorDialog() {
        DialogUtils.showJoinClubDialog(
            this, "加入俱乐部需要进行车主认证", "去绑车"
        ) { confirm ->
            if (confirm) {
                // Opens the motorcycle-binding web page only when the user confirms.
                ComWebActivity.start(this, H5Config.motor_Add)
            }
        }
    }

    /**
     * 跳转实名认证
     */
    override fun showRealNameDialog() {
        DialogUtils.showJoinClubDialog(
            this, "加入俱乐部需要进行实名认证", "去实名认证"
        ) { confirm ->
            if (confirm) {
                ComWebActivity.start(this, H5Config.account_Real)
            }
        }
    }

    /**
     * 更新相应弹框
     */
    override fun judgeJoinClubSuccess(isPublish: Boolean) {
        // The flag passed to judgeJoinClub comes back here and selects the dialog: true for the
        // publish flow, false for the join button.
        if (isPublish) {
            //详情发布
            showJoinPublishDialog()
        } else {
            //详情申请加入
            showJoinClubDialog()
        }
    }

    /**
     * 申请加入成功
     */
    override fun joinClubSuccess() {
        // Updates the local detail and the button together, so later taps see the pending state
        // without a reload.
        isRefreshCircle = true
        mClubDetail?.setJoinWait()
        setJoinWaitView()
    }

    /**
     * Joined state: the exit icon is shown and the button reads 已加入 in the disabled colour.
     */
    fun setJoinView() {
        mViewBinding.imageExit.visibility = View.VISIBLE
        mViewBinding.llJoin.setBackgroundResource(R.drawable.shape_border_abacb3_radius_15)
        mViewBinding.textJoin.text = "已加入"
        mViewBinding.textJoin.setTextColor(
            ColorUtils.getColor(
                this,
                R.color.text_un_enable_line
            )
        )
    }

    /**
     * Pending state: like the joined state, but the exit icon is hidden and the text is 申请中.
     */
    fun setJoinWaitView() {
        mViewBinding.imageExit.visibility = View.GONE
        mViewBinding.llJoin.setBackgroundResource(R.drawable.shape_border_abacb3_radius_15)
        mViewBinding.textJoin.text = "申请中"
        mViewBinding.textJoin.setTextColor(
            ColorUtils.getColor(
                this,
                R.color.text_un_enable_line
            )
        )
    }

    /**
     * 退出俱乐部
     */
    override fun exitClubSuccess() {
        // Marks the detail as not joined, so the next isExit check leads back to the join flow.
        isRefreshCircle = true
        mClubDetail?.setJoinState(false)
        setExitView()
    }

    /**
     * Exited state: the exit icon is hidden, and a solid dark background with white 申请加入 text
     * makes the join button look active.
     */
    fun setExitView() {
        mViewBinding.imageExit.visibility = View.GONE
        mViewBinding.llJoin.setBackgroundResource(R.drawable.shape_solid_363840_radius_15)
        mViewBinding.textJoin.text = "申请加入"
        mViewBinding.textJoin.setTextColor(ColorUtils.getColor(this, R.color.com_white))
    }

    /**
     *  -------------------------弹框信息-------------------------------------
     */

    /**
     * 退出俱乐部
     */
    private fun showOptionClubDialog() {
        // The first dialog only offers the option. A positive answer leads to the confirmation
        // dialog, and only that one calls exitClub.
        DialogUtils.showOptionClubDialog(
            this,
        ) { next ->
            if (next) {
                showExitClubDialog()
            }
        }
    }

    /**
     * 退出俱乐部二次确认
     */
    private fun showExitClubDialog() {
        DialogUtils.showNoticeTipDialog(
            this,
            "是否确认退出俱乐部？",
            "您确定要退出「[俱乐部名称]」吗？此操作不可逆，您将：\n" +
                    "• 从俱乐部成员列表中移除\n" +
                    "• 失去在俱乐部发布动态以及参与活动的权限", "",
            R.drawable.ic_cancellation,
            "退出",
            "取消", callBack = { confirm ->
                if (confirm) {
                    // Uses mClubId rather than the detail's own fields, so it works as long as the
                    // id was read at start.
                    mViewModel?.exitClub(mClubId)
                }
            })
    }

    private fun share() {
        // Sharing does nothing until the detail has loaded. The link is the share_Club prefix
        // followed directly by the club id.
        mClubDetail?.let { detail ->
            val desc = "快来加入${detail.name}"
            val link = "${H5Config.share_Club}${mClubId}"
            val shareDialog = OnlyShareOperateDialog.createShareDialog(
                this,
                "欢迎加入车友俱乐部",
                desc,
                link,
                detail.markerImgUrl
            )
            shareDialog.show()
        }
    }

    /**
     * Every outcome ends in either getLocation or initTab. A denial, an open GPS setting or an
     * already granted permission all still build the tabs.
     */
    private fun requestPermission() {
        if (!XXPermissionUtils.isLocationGranted(this)) {
            XXPermissionUtils.getLocationPermission(
                this, "当你需要查看俱乐部板块附近的内容时，需要申请使用“定位”权限，是否前往申请？"
            ) { next ->
                if (next) {
                    // Permission alone is not enough, because GPS must also be on before a
                    // location is requested.
                    if (!LocationUtils.isGpsEnabled()) {
                        showOpenGpsSettingsDialog()
                    } else {
                        getLocation()
                    }
                } else {
                    //没开启定位权限，也需要加载页面
                    initTab()
                }
            }
        } else {
            if (!LocationUtils.isGpsEnabled()) {
                showOpenGpsSettingsDialog()
            } else {
                getLocation()
            }
        }
    }

    private fun showOpenGpsSettingsDialog() {
        DialogUtils.showNoticeTipDialog(
            this,
            "定位未开启",
            "开启定位后才能查看俱乐部板块附近的内容，是否使用定位服务", "",
            R.drawable.ic_dialog_question,
            "确定",
            "取消", callBack = { confirm ->
                if (confirm) {
                    // The settings screen is opened through a launcher, so the result is handled
                    // by openGpsLauncher after the user returns.
                    LocationUtils.openGpsSettingsLauncher(openGpsLauncher)
                } else {
                    //没开启定位权限，也需要加载页面
                    initTab()
                }
            })
    }

    /**
     * Registered as a property initializer so the registration happens during construction. The
     * Activity Result API requires registration before the activity is started.
     */
    private val openGpsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (LocationUtils.isGpsEnabled()) getLocation()
            else {
                //没开启定位权限，也需要加载页面
                initTab()
            }
        }

    private fun getLocation() {
        // initTab runs once the location outcome is known. Coordinates are only set when
        // errorCode is 0.
        MapUtilsNew.startLocation(this) {
            // 0 表示定位成功
            if (it.errorCode == 0) {
                LogUtils.d("城市名：${it.city},经度=${it.longitude}" + ",纬度=${it.latitude}")
                // Coordinates are converted to strings here because the fragment factories take
                // String arguments.
                mLongitude = it.longitude.toString()
                mLatitude = it.latitude.toString()
                initTab()
            } else {
                initTab()
            }
        }
    }

    /**
     * 详情发布
     */
    private fun showJoinPublishDialog() {
        DialogUtils.showJoinClubDialog(
            this, "俱乐部成员才能发布内容，请先加入", "申请加入"
        ) { next ->
            if (next) {
                mViewModel?.joinClub(mClubId)
            }
        }
    }

    /**
     * 加入俱乐部
     */
    private fun showJoinClubDialog() {
        DialogUtils.showJoinClubDialog(
            this, "是否确认申请加入俱乐部？", "确定"
        ) { next ->
            if (next) {
                mViewModel?.joinClub(mClubId)
            }
        }
    }

    /**
     * 详情-发布
     */
    private fun showDetailPublishDialog() {
        // The publish button is hidden while the menu is open. The callback restores it whichever
        // option was chosen.
        mViewBinding.imagePublish.visibility = View.GONE
        DialogUtils.showDetailPublishDialog(this) { index ->
            mViewBinding.imagePublish.visibility = View.VISIBLE
            var intent: Intent? = null
            // Index 1 opens PublishDynamicActivity and index 2 opens ArticleEditActivity. Any
            // other index leaves intent null, so nothing starts.
            if (index == 1) {
                // 动态
                mClubDetail?.let {
                    intent = Intent(
                        this,
                        PublishDynamicActivity::class.java
                    )
                }
            } else if (index == 2) {
                //文章
                intent = Intent(this, ArticleEditActivity::class.java)
            }
            // Both targets receive the club title and id under the extras keys clubTitle and
            // clubId.
            intent?.let { mIntent ->
                mClubDetail?.let {
                    mIntent.putExtra("clubTitle", it.name)
                    mIntent.putExtra("clubId", mClubId)
                    startActivity(mIntent)
                }
            }
        }
    }

    override fun onBackPressed() {
        // RESULT_OK is set here after a membership change, so callers can tell it apart from the
        // default result.
        if (isRefreshCircle) {
            setResult(RESULT_OK)
        }
        // The result must be set before this call because the default back handling finishes the
        // activity.
        super.onBackPressed()
    }

}
