/*
 * Shows a nearby community feed: a header row of KingKong image shortcuts above a paged list of
 * Recommend items (type 1 dynamic posts, type 2 information articles, type 3 adverts), filtered by
 * a province-plus-city string. The first load asks for location permission and GPS, runs a single
 * AMap fix to set the city, and then refreshes; every denial or failure path still refreshes
 * without changing the city. The view model reports back through the ICommunityNearbyView
 * callbacks, which edit adapter data in place and redraw with the header offset.
 * mRefreshDynamicIndex and mRefreshDynamicId remember which item the user opened so counts can be
 * re-fetched on return, and EventBus messages patch or remove items changed elsewhere.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.RecommendMultiAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.H5ChooseCity
import com.pelsano.ranyoumotorcycle.beans.community.CommentSimple
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.KingKong
import com.pelsano.ranyoumotorcycle.beans.community.Recommend
import com.pelsano.ranyoumotorcycle.beans.eventbus.DeleteDynamicMessage
import com.pelsano.ranyoumotorcycle.beans.eventbus.DeleteMyCommentMessage
import com.pelsano.ranyoumotorcycle.beans.eventbus.UpdateUserInfoMessage
import com.pelsano.ranyoumotorcycle.beans.user.UserInfo
import com.pelsano.ranyoumotorcycle.contracview.community.ICommunityNearbyView
import com.pelsano.ranyoumotorcycle.databinding.FragmentCommunityNearbyBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.ui.community.club.ClubDetailActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.view_model.community.CommunityNearbyVM
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommunityNearbyFragment :
    BaseFragment<FragmentCommunityNearbyBinding, CommunityNearbyVM>(), ICommunityNearbyView {

    /**
     * Header view inflated in dynamicUI and added to the adapter; it holds both the KingKong row
     * and the top corner view.
     */
    private lateinit var mHeadView: View
    private lateinit var mTopCornerView: LinearLayout// 头部圆角

    private lateinit var mKingKongLinearLayout: LinearLayout//金刚区
    /**
     * Created in dynamicUI; initClick and every callback below read it, so they rely on dynamicUI
     * having run first, or the lateinit access throws.
     */
    private lateinit var mRecommendAdapter: RecommendMultiAdapter

    //高德定位声明
    private var mLocationClient: AMapLocationClient? = null
    /**
     * Option and listener are rebuilt on every initLocation call and stay unset until the
     * permission and GPS checks pass.
     */
    private lateinit var mLocationOption: AMapLocationClientOption
    private lateinit var mLocationListener: AMapLocationListener
    /**
     * Stored only on a successful fix; a failed fix leaves the previous value.
     */
    private var curAMapLocation: AMapLocation? = null//当前地址

    /**
     * Counts pages already shown: refresh resets it to 0 and requests page 1, each non-empty page
     * adds 1, and load-more requests mNowPage + 1. Example: after two pages it is 2, so the next
     * load asks for page 3.
     */
    private var mNowPage: Int = 0//当前页数

    /**
     * Single slot set by setReturnCallBack, invoked with the city after a GPS fix or a city choice
     * and skipped while unset.
     */
    private var mCityNameCallBack: ((String) -> Unit)? = null//城市名回调

    /**
     * Province and city are concatenated with no separator as the area argument of getRecommend;
     * both start empty, so requests before any fix or choice send an empty string.
     */
    private var mChooseCity: String = ""//当前选择的城市名字
    private var mChooseProvince: String = ""//当前选择的城市省份

    /**
     * Read from the arguments written by newInstance and passed to every KingKong, recommend and
     * video request.
     */
    private var mChannelCode = "" //渠道
    private var accountInfo: UserInfo? = null

    /**
     * Stays empty when the application holds no user info; passed to the comment list dialog.
     */
    private var mUserId: String = ""//userId

    // 刷新动态index
    private var mRefreshDynamicIndex = -1
    /**
     * Index and id of the item whose detail page or comment dialog was opened; index -1 and an
     * empty id mean nothing is pending. The id is compared again before use, because refreshes or
     * deletions can shift indexes in the meantime.
     */
    private var mRefreshDynamicId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments come from newInstance under the key channelCode.
        arguments?.let {
            mChannelCode = it.getString("channelCode").toString()
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // Builds the header views and the adapter that initClick and every view callback read, so
        // this must run before them.
        mHeadView = LayoutInflater.from(requireContext())
            .inflate(R.layout.head_community_nearby, null)
        mKingKongLinearLayout = mHeadView.findViewById(R.id.head_community_nearby_ll)
        mTopCornerView = mHeadView.findViewById(R.id.head_community_nearby_top)
        // User info is read once here; mUserId and the adapter's avatar stay as they are until an
        // UpdateUserInfoMessage changes the avatar.
        accountInfo = (requireActivity().application as MotorcycleApp).userInfo
        if (accountInfo != null) {
            mUserId = accountInfo!!.id
        }
        // 刷新控件设置
        mViewBinding.refresh.setOnRefreshListener {
            refresh()
        }
        // Load-more asks for the page after the last one counted in mNowPage, with the same
        // channel and area as the refresh.
        mViewBinding.refresh.setOnLoadMoreListener {
            mViewModel?.getRecommend(
                mNowPage + 1,
                mChannelCode,
                mChooseProvince + mChooseCity
            )
        }
        mViewBinding.refresh.setEnableAutoLoadMore(true) // 手势滑动后，自动触发加载
        // 修改RecyclerView滑动阈值问题
        try {
            // Reflection writes RecyclerView's private touch-slop field so a smaller drag starts
            // scrolling; if the field cannot be found or written, the exception is only logged and
            // the default threshold stays.
            val recyclerViewClass: Class<*> = mViewBinding.recycler.javaClass
            val mScrollingField = recyclerViewClass.getDeclaredField("mTouchSlop")
            mScrollingField.isAccessible = true
            mScrollingField.setInt(mViewBinding.recycler, 5) // 5即为修改滑动阈值，这里可根据具体问题进行调整
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
        // The adapter receives the current user's avatar URL, which getUpdateInfoMessage may later
        // replace.
        mRecommendAdapter = RecommendMultiAdapter(HttpConstance.getImgUrl(accountInfo?.avatar))
        mRecommendAdapter.run {
            // 添加头布局
            addHeaderView(mHeadView)
            // 设置有头布局时，空布局也显示头布局
            headerWithEmptyEnable = true
        }
        mViewBinding.recycler.run {
            adapter = mRecommendAdapter
            // With no item animator, the many notifyItemChanged calls below redraw items without
            // change animations.
            itemAnimator = null
            layoutManager = LinearLayoutManager(requireContext())
        }
    }

    override fun loadData() {
        super.loadData()
        // KingKong shortcuts are requested once per load, while refresh(true) routes the first
        // list load through the permission and GPS checks.
        mViewModel?.getKingKong(mChannelCode)
        refresh(true)
    }

    override fun initClick() {
        super.initClick()
        // Only these child ids reach onAdapterChildViewClick; a click elsewhere on an item goes to
        // navigateRecommendDetail.
        mRecommendAdapter.addChildClickViewIds(
            R.id.item_community_like,
            R.id.item_community_comment_input,
            R.id.item_community_comment,
            R.id.item_community_comment_ll,
            R.id.item_recommend_info_like,
            R.id.item_recommend_info_comment,
            R.id.item_community_video_container,
            R.id.item_community_club,
        )
        mRecommendAdapter.run {
            setOnItemChildClickListener { _, view, position ->
                onAdapterChildViewClick(view, position)
            }
            setOnItemClickListener { _, _, position ->
                navigateRecommendDetail(position)
            }
        }
    }

    /**
     * 请求权限
     */
    private fun requestPermission() {
        // Three outcomes: granted with GPS on starts a fix, granted with GPS off shows the
        // settings dialog, and a denied request refreshes with the current area.
        if (!XXPermissionUtils.isLocationGranted(requireContext())) { // 这种情况引导用户开启
            XXPermissionUtils.getLocationPermission(requireContext(), "当你需要查看同城板块时，需要申请使用“定位”权限，是否前往申请？") {
                if (it) {
                    if (!LocationUtils.isGpsEnabled()) {
                        showOpenGpsSettingsDialog()
                    } else {
                        initLocation()
                    }
                } else {
                    refresh()
                }
            }
        } else {
            // Already granted, so only the GPS switch decides between the settings dialog and a
            // fix.
            if (!LocationUtils.isGpsEnabled()) {
                showOpenGpsSettingsDialog()
            } else {
                initLocation()
            }

        }

    }

    private fun showOpenGpsSettingsDialog() {
        // Confirm opens the system GPS settings through openGpsLauncher; cancel refreshes without
        // a location.
        DialogUtils.showNoticeTipDialog(
            requireActivity(),
            "定位未开启",
            "开启定位后才能发现同城信息，是否使用定位服务",
            "",
            R.drawable.ic_dialog_question,
            "确定",
            "取消"
        ) {
            if (it) {
                LocationUtils.openGpsSettingsLauncher(openGpsLauncher)
            } else {
                refresh()
            }
        }
    }

    /**
     * Registered as a property initializer so it exists before the fragment starts, as the
     * Activity Result API requires. The result code is ignored; only the GPS state after returning
     * decides between a fix and a plain refresh.
     */
    private val openGpsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (LocationUtils.isGpsEnabled()) {
            initLocation()
        } else {
            refresh()
        }
    }

    /**
     * 刷新
     */
    fun refresh(isNeedCheckPermission: Boolean = false) {
        // Resetting the page count first means the next non-empty result replaces the list instead
        // of appending to it.
        mNowPage = 0
        if (isNeedCheckPermission) {
            requestPermission()
        } else {
            // Always page 1; getRecommendListSuccess uses mNowPage == 0 to tell a refresh from a
            // load-more.
            mViewModel?.getRecommend(1, mChannelCode, mChooseProvince + mChooseCity)
        }
    }

    private fun initLocation() {
        //初始化client
        mLocationOption = AMapLocationClientOption()

        // These settings set up the client for a single fix that carries address fields, from
        // which getLocation reads the province and city names.
        mLocationOption.locationPurpose =
            AMapLocationClientOption.AMapLocationPurpose.SignIn
        /**
         * 设置是否返回地址信息（默认返回地址信息）
         */
        mLocationOption.isNeedAddress = true
        //获取最近3s内精度最高的一次定位结果
        mLocationOption.isOnceLocationLatest = true
        // Each call builds a new client and listener; the previous client is destroyed first.
        mLocationClient?.onDestroy()
        // stopLocation before startLocation halts any request still running on the client; the
        // progress dialog stays up until getLocation hides it.
        mLocationClient = AMapLocationClient(requireContext())
        mLocationListener = AMapLocationListener { amapLocation ->
            getLocation(amapLocation)
        }
        mLocationClient?.run {
            //设置定位参数
            setLocationOption(mLocationOption)
            // 设置定位监听
            setLocationListener(mLocationListener)
            //启动定位
            stopLocation()
            startLocation()

            showProgressDialog()
        }
    }

    private fun getLocation(amapLocation: AMapLocation?) {
        // errorCode 0 marks a successful fix; on failure the list is refreshed with the old city
        // kept.
        if (amapLocation != null && amapLocation.errorCode == 0) {
            //定位成功回调信息，设置相关消息
            LogUtils.d("城市名：${amapLocation.city}")
            // Province and city are overwritten together, so the following refresh filters by the
            // located area.
            curAMapLocation = amapLocation
            mChooseProvince = amapLocation.province
            mChooseCity = amapLocation.city
            mCityNameCallBack?.invoke(amapLocation.city)

            refresh()
        } else {
            refresh()
        }

        // Hidden on both paths, so a failed fix does not leave the dialog showing.
        hideProgress()
    }



    override fun finishRefresh() {
        super.finishRefresh()
        // Forwards the view model's completion to the refresh layout so its header indicator
        // stops.
        mViewBinding.refresh?.finishRefresh()
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        // Same for the load-more footer.
        mViewBinding.refresh?.finishLoadMore()
    }

    /**
     * 滚动顶部
     */
    fun scrollTop() {
        // Reloads with the current area and no permission check while scrolling back to the
        // header.
        refresh()
        mViewBinding.recycler.smoothScrollToPosition(0)
    }

    override fun getKingKongSuccess(kingKongList: List<KingKong>) {
        // An empty list hides the whole shortcut row instead of leaving a blank strip.
        if (kingKongList.isEmpty()) {
            mKingKongLinearLayout.visibility = View.GONE
        } else {
            mKingKongLinearLayout.visibility = View.VISIBLE
            addKingKong(kingKongList.toMutableList())
        }
    }

    /**
     * 为金刚菜单添加数据
     */
    private fun addKingKong(kingKongList: MutableList<KingKong>) {
        // Each shortcut is a 109dp wide, full-height image; the first gets a 16dp left margin and
        // the rest 8dp. Example: with three items the left edges sit at 16, 133 and 250 dp.
        for (i in kingKongList.indices) {
            val margin = if (i == 0) SizeUtils.dp2px(16) else SizeUtils.dp2px(8)
            val circleImg =
                ImageView(requireContext()).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
            val layoutParams =
                LinearLayout.LayoutParams(
                    SizeUtils.dp2px(109),
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            layoutParams.setMargins(margin, 0, 0, 0)
            circleImg.layoutParams = layoutParams
            circleImg.setOnClickListener {
                // The event name is the fixed prefix plus the item's content, and the jump link
                // gets the city read at click time, so a city chosen after the row was built is
                // the one sent.
                GsManagerUtils.postEvent("socail_nearby_vajraclick" + kingKongList[i].content)
                WebUtils.bannerSkip(
                    requireContext(),
                    kingKongList[i].jumpLink + "?cityName=" + mChooseCity
                )
            }
            ImageLoader.load(
                HttpConstance.getImgUrl(kingKongList[i].url), circleImg, context
            )
            mKingKongLinearLayout.addView(circleImg)
        }
    }

    override fun getRecommendListSuccess(result: List<Recommend>) {
        // An empty first page clears the list and shows the empty layout; an empty later page
        // changes nothing.
        if (result.isEmpty() && mNowPage == 0) {
            mRecommendAdapter.run {
                setList(result)
                setEmptyView(R.layout.empty_dynamic_list)
            }
        } else if (result.isNotEmpty()) {
            if (mNowPage == 0) {
                // The first non-empty page replaces the data and shows the corner view; later
                // pages append.
                mTopCornerView.visibility = View.VISIBLE
                mRecommendAdapter.setList(result)
            } else {
                mRecommendAdapter.addData(result)
            }
            // Counted only when items arrive.
            mNowPage += 1
            // A short page ends paging. Example: with a page size of 10, a page of 7 items marks
            // no more data.
            if (result.size < Constants.Dynamic_PageSize.toInt()) {
                mViewBinding.refresh.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun likeRecommendSuccess(index: Int, isLike: Boolean) {

        // index is a data index; the type picks whether the dynamic or the information record
        // holds the count. Liking adds 1 and unliking subtracts 1 from praiseCount, and giveLike
        // takes the new state.
        when ((mRecommendAdapter.data[index] as Recommend).type) {
            1 -> {//动态
                if ((mRecommendAdapter.data[index] as Recommend).dynamic != null) {
                    if (isLike) {
                        (mRecommendAdapter.data[index] as Recommend).dynamic!!.praiseCount++
                    } else {
                        (mRecommendAdapter.data[index] as Recommend).dynamic!!.praiseCount--
                    }
                    (mRecommendAdapter.data[index] as Recommend).dynamic!!.giveLike = isLike
                }


            }
            2 -> {//资讯
                if ((mRecommendAdapter.data[index] as Recommend).information != null) {
                    if (isLike) (mRecommendAdapter.data[index] as Recommend).information!!.praiseCount++ else (mRecommendAdapter.data[index] as Recommend).information!!.praiseCount--
                    (mRecommendAdapter.data[index] as Recommend).information!!.giveLike = isLike
                }


            }
        }
        // Adapter positions include the header, so the data index is shifted. Example: one header
        // and data index 3 redraw adapter position 4.
        mRecommendAdapter.notifyItemChanged(index + mRecommendAdapter.headerLayoutCount)
    }

    override fun replyRecommendSuccess(index: Int, newComment: CommentSimple) {
        // The new comment goes at the end, a missing list is replaced by a new one, and
        // commentCount rises by one; other types change nothing but are still redrawn.
        when ((mRecommendAdapter.data[index] as Recommend).type) {
            1 -> {
                if ((mRecommendAdapter.data[index] as Recommend).dynamic != null) {
                    val commentList =
                        (mRecommendAdapter.data[index] as Recommend).dynamic!!.commentList
                            ?: arrayListOf()
                    commentList.add(commentList.size, newComment)
                    (mRecommendAdapter.data[index] as Recommend).dynamic!!.commentList =
                        commentList
                    (mRecommendAdapter.data[index] as Recommend).dynamic!!.commentCount++
                }
            }
            2 -> {
                if ((mRecommendAdapter.data[index] as Recommend).information != null) {
                    val commentList =
                        (mRecommendAdapter.data[index] as Recommend).information!!.commentList
                            ?: arrayListOf()
                    commentList.add(commentList.size, newComment)
                    (mRecommendAdapter.data[index] as Recommend).information!!.commentList =
                        commentList
                    (mRecommendAdapter.data[index] as Recommend).information!!.commentCount++
                }

            }
        }
        mRecommendAdapter.notifyItemChanged(index + mRecommendAdapter.headerLayoutCount)
    }

    override fun refreshRecommendCommentSuccess(
        dynamicIndex: Int,
        result: DynamicCommentCount
    ) {
        // The size check and id comparison drop results whose item has moved or vanished since the
        // request; matching server counts then replace the local ones.
        if (mRecommendAdapter.data.size > dynamicIndex && (mRecommendAdapter.data[dynamicIndex] as Recommend).id.toString() == mRefreshDynamicId) {
            when ((mRecommendAdapter.data[dynamicIndex] as Recommend).type) {
                1 -> {
                    if ((mRecommendAdapter.data[dynamicIndex] as Recommend).dynamic != null) {
                        (mRecommendAdapter.data[dynamicIndex] as Recommend).dynamic?.commentCount =
                            result.commentCount
                        (mRecommendAdapter.data[dynamicIndex] as Recommend).dynamic?.praiseCount =
                            result.praiseCount
                        (mRecommendAdapter.data[dynamicIndex] as Recommend).dynamic?.giveLike =
                            result.giveLike
                        mRecommendAdapter.notifyItemChanged(dynamicIndex + mRecommendAdapter.headerLayoutCount)
                    }
                }
                2 -> {
                    if ((mRecommendAdapter.data[dynamicIndex] as Recommend).information != null) {
                        (mRecommendAdapter.data[dynamicIndex] as Recommend).information?.commentCount =
                            result.commentCount
                        (mRecommendAdapter.data[dynamicIndex] as Recommend).information?.praiseCount =
                            result.praiseCount
                        (mRecommendAdapter.data[dynamicIndex] as Recommend).information?.giveLike =
                            result.giveLike
                        mRecommendAdapter.notifyItemChanged(dynamicIndex + mRecommendAdapter.headerLayoutCount)
                    }
                }
            }
            // Cleared only when the ids matched, so onResume stops re-requesting this item.
            mRefreshDynamicIndex = -1
            mRefreshDynamicId = ""
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-fetches counts after returning from a detail page, but only while the stored index
        // still points at a type 1 item with a dynamic and the same id.
        if (mRefreshDynamicIndex >= 0 && mRefreshDynamicIndex < mRecommendAdapter.data.size && (mRecommendAdapter.data[this.mRefreshDynamicIndex] as Recommend).type == 1 && (mRecommendAdapter.data[this.mRefreshDynamicIndex] as Recommend).dynamic != null && mRefreshDynamicId == (mRecommendAdapter.data[this.mRefreshDynamicIndex] as Recommend).id.toString()) {
            // 说明是动态
            mViewModel?.refreshDynamicCommentCount(
                mRefreshDynamicIndex,
                (mRecommendAdapter.data[mRefreshDynamicIndex] as Recommend).dynamic!!.id
            ) // 跳转详情，刷新动态评论，点赞数
        }
    }

    /**
     * 跳转动态详情
     */
    private fun navigateRecommendDetail(position: Int) {
        // getItem(position) and data[position] are both used, so position is taken as a data
        // index.
        val recommendBean = mRecommendAdapter.getItem(position) as Recommend
        when (recommendBean.type) {
            // 动态
            1 -> {
                if (recommendBean.dynamic != null) {
                    // Stored before leaving so onResume can refresh this item's comment and like
                    // counts on return; information and adverts are not tracked.
                    mRefreshDynamicIndex = position
                    mRefreshDynamicId = (mRecommendAdapter.data[position] as Recommend).id.toString()
                    val intent = Intent(requireContext(), DynamicDetailActivity::class.java)
                    intent.putExtra("dynamicId", recommendBean.dynamic?.id)
                    startActivity(intent)
                }
            }
            // 资讯
            2 -> {
                if ((mRecommendAdapter.data[position] as Recommend).information != null) {
                    // The information id is appended directly to the detail page address.
                    ComWebActivity.start(
                        requireContext(),
                        H5Config.information_Detail + recommendBean.information?.id
                    )
                }
            }
            // 广告
            3 -> {
                if ((mRecommendAdapter.data[position] as Recommend).advert != null) {
                    // Adverts with an empty or missing link do nothing.
                    if (!(mRecommendAdapter.data[position] as Recommend).advert?.link.isNullOrEmpty()) {
                        WebUtils.bannerSkip(
                            requireContext(),
                            (mRecommendAdapter.data[position] as Recommend).advert?.link!!
                        )
                    }
                }
            }
        }
    }

    /**
     * 适配器子view点击事件
     */
    private fun onAdapterChildViewClick(view: View, position: Int) {
        val recommendBean = mRecommendAdapter.data[position] as Recommend
        // transmitType is "1" for a dynamic whose own type is non-zero, "3" for a dynamic of type
        // 0 and for adverts, and "4" for information. It is passed to the comment dialogs and to
        // replyRecommend.
        var transmitType = "3"
        when {
            recommendBean.type == 1 && recommendBean.dynamic != null -> {//动态
                transmitType = if (recommendBean.dynamic!!.type != 0) "1" else "3"
            }
            recommendBean.type == 2 -> {//资讯
                transmitType = "4"
            }
        }
        //动态id
        val dynamicId: String? = when (recommendBean.type) {
            1 -> recommendBean.dynamic?.id
            2 -> recommendBean.information?.id
            else -> ""
        }

        when (view.id) {
            R.id.item_community_like, R.id.item_recommend_info_like -> {//喜欢

                // Sends the current like state, not the new one; a missing record sends null and
                // adverts send false.
                var curIsLike: Boolean? = null

                when (recommendBean.type) {
                    1 -> {//动态
                        curIsLike = recommendBean.dynamic?.giveLike
                    }
                    2 -> {//资讯
                        curIsLike = recommendBean.information?.giveLike
                    }
                    else -> {
                        curIsLike = false
                    }
                }

                mViewModel?.likeRecommend(
                    position, recommendBean.type, dynamicId, curIsLike
                )
            }
            R.id.item_community_comment,//评论列表
            R.id.item_community_comment_ll,
            R.id.item_recommend_info_comment-> {
                if (!dynamicId.isNullOrEmpty()) {
                    // The comment count picks the dialog: a positive count opens the comment list,
                    // otherwise a comment input dialog.
                    val commentCount = when (recommendBean.type) {//动态
                        1 -> {
                            (recommendBean.dynamic?.commentCount)
                        }
                        2 -> {//资讯
                            (recommendBean.information?.commentCount)
                        }
                        3 -> {//广告
                            0
                        }
                        else -> {
                            0
                        }
                    }
                    // After the list dialog's callback, only dynamics record the refresh target
                    // and re-fetch counts.
                    if (commentCount != null && commentCount > 0) {
                        DialogUtils().showDynamicCommentListDialog(
                            requireActivity(), transmitType, dynamicId, mUserId
                        ) {
                            // 刷新动态
                            if (recommendBean.type == 1) {
                                mRefreshDynamicIndex = position
                                mRefreshDynamicId = (mRecommendAdapter.data[position] as Recommend).id.toString()
                                mViewModel?.refreshDynamicCommentCount(
                                    mRefreshDynamicIndex, dynamicId
                                ) // 刷新单条动态
                            }
                        }
                    } else {
                        // Draft text is cached under a key per id, and blank text is ignored.
                        // Recording the index and id lets refreshRecommendCommentSuccess accept a
                        // later count refresh for this item.
                        DialogUtils().showCommentInputDialog(
                            requireActivity(),
                            MMKVDataUtils.getDynamicCommentCacheKey(dynamicId),
                        ) {
                            if (it.isNotBlank()) {
                                mRefreshDynamicIndex = position
                                mRefreshDynamicId = (mRecommendAdapter.data[position] as Recommend).id.toString()
                                mViewModel?.replyRecommend(
                                    position, it, transmitType, dynamicId
                                )
                            }
                        }
                    }
                }
            }
            // 动态：动态点击弹出评论框
            R.id.item_community_comment_input -> {
                // This path replies directly and does not set mRefreshDynamicIndex or
                // mRefreshDynamicId.
                DialogUtils().showCommentInputDialog(
                    requireActivity(),
                    MMKVDataUtils.getDynamicCommentCacheKey(dynamicId),
                ) {
                    if (it.isNotBlank()) {
                        mViewModel?.replyRecommend(
                            position, it, transmitType, dynamicId
                        )
                    }
                }
            }
            R.id.item_community_club -> {
                val intent = Intent(requireActivity(), ClubDetailActivity::class.java)
                // clubId is taken from the dynamic, so it is null for items without one.
                intent.putExtra("clubId", recommendBean.dynamic?.clubId)
                startActivity(intent)
            }
            R.id.item_community_video_container -> {//视频
                // Only dynamics with a non-empty video URL open the video list, which is passed
                // the channel code.
                if (recommendBean.dynamic != null && recommendBean.dynamic!!.videoUrl.isNotEmpty()) {
                    DynamicVideoListActivity.lunch(
                        requireContext(),
                        recommendBean.dynamic!!.id,
                        mChannelCode
                    )
                }
            }
        }
    }

    /**
     * 监听更新用户信息的广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getUpdateInfoMessage(event: UpdateUserInfoMessage) {
        // Runs on the main thread; a blank or missing avatar leaves the adapter's header URL
        // unchanged, and no item is redrawn here.
        LogUtils.d("获取到更新用户信息消息$event")
        if (!event.avatar.isNullOrBlank()) {
            mRecommendAdapter.myHeader = HttpConstance.getImgUrl(event.avatar)
        }
    }

    /***
     * 处理删除评论消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDeleteMyCommentMessage(event: DeleteMyCommentMessage) {
        LogUtils.d("收到删除评论消息：$event")
        // Finds the first type 1 item whose dynamic id matches, then removes every comment in its
        // loaded list that has the deleted first-level comment id; removing through the iterator
        // avoids a concurrent-modification error.
        var index = -1
        var hasDelete = false
        for (i in mRecommendAdapter.data.indices) {
            if ((mRecommendAdapter.data[i] as Recommend).type == 1 && (mRecommendAdapter.data[i] as Recommend).dynamic?.id == event.dynamicId) {
                index = i
                break
            }
        }
        if (index > -1 && (mRecommendAdapter.data[index] as Recommend).dynamic?.commentList != null) {
            val mDynamic = (mRecommendAdapter.data[index] as Recommend).dynamic
            val mCommentIterator = mDynamic!!.commentList!!.iterator()
            while (mCommentIterator.hasNext()) {
                val mComment = mCommentIterator.next()
                if (mComment.id == event.firstCommentId) {
                    hasDelete = true
                    mCommentIterator.remove()
                }
            }
        }

        // Redraws only if a comment was removed, using the header offset.
        if (hasDelete) {// 如果去掉了相关的评论，刷新列表
            mRecommendAdapter.notifyItemChanged(index + mRecommendAdapter.headerLayoutCount)
        }
    }

    /***
     * 获取删除动态消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDeleteDynamicMessage(event: DeleteDynamicMessage) {
        LogUtils.d("获取删除动态消息$event")
        var index = -1
        // forEachIndexed does not stop early, so if several items match, the last index wins.
        mRecommendAdapter.data.forEachIndexed { i, recommend ->
            if (recommend.type == 1 && recommend.dynamic?.id == event.dynamicId) {
                index = i
            }
        }
        if (index > -1) {
            mRecommendAdapter.removeAt(index)
            // Restores the empty layout when the last item goes.
            if (mRecommendAdapter.data.size == 0) {
                mRecommendAdapter.setEmptyView(R.layout.empty_dynamic_list)
            }
        }
    }

    /**
     * 选择城市
     */
    fun chooseCity() {
        var url = H5Config.city_Select
        // With a known province or city, the page is opened with those values and allCityOption=0;
        // otherwise the plain address is used.
        if (mChooseProvince.isNotEmpty() || mChooseCity.isNotEmpty()) {
            url = H5Config.city_Select + "&allCityOption=0&province=$mChooseProvince&city=$mChooseCity"
        }
        chooseCityLauncher.launch(WebUtils.getSkipIntent("qjmotor://motorcycle/comWebview?url=$url"))
    }

    private val chooseCityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Only RESULT_CANCELED results are read; the web page returns its choice as JSON in the
        // result extra.
        if (it.resultCode == Activity.RESULT_CANCELED) {
            val data = it.data
            val result = data?.getStringExtra("result")
            try {
                // return@ only leaves the lambda, so an empty result keeps the current area.
                if (result.isNullOrEmpty()) return@registerForActivityResult
                val chooseCity =
                    GsonUtils.fromJson(result, H5ChooseCity::class.java)

                // If no city comes back, the province name stands in as the city name for the
                // callback and the request.
                mChooseCity = if (chooseCity.city.isNullOrEmpty()) {
                    chooseCity.province.toString()
                } else {
                    chooseCity.city.toString()
                }
                mChooseProvince = chooseCity.province
                mCityNameCallBack?.invoke(mChooseCity)
                refresh()
            } catch (e: Exception) {
                // A parse failure is shown as a toast without changing the area.
                ToastUtils.show(e.message)
            }
        }
    }

    /**
     * 设置返回给主页面的地址
     */
    fun setReturnCallBack(callBack: ((String) -> Unit)) {
        // Replaces any earlier callback.
        mCityNameCallBack = callBack
    }

    override fun onDestroy() {
        super.onDestroy()
        mViewModel?.disMissProgress()
        // Destroying and clearing the client stops location updates once the fragment is gone; a
        // later initLocation would build a new one.
        mLocationClient?.onDestroy()
        mLocationClient = null
    }

    companion object {

        @JvmStatic
        fun newInstance(channelCode: String) =
            CommunityNearbyFragment().apply {
                arguments = Bundle().apply {
                    putString("channelCode", channelCode)
                }
            }
    }
}
