/*
 * Shows a community topic: a header with the topic's picture, title, text and heat sits above a
 * paged list of posts, filtered by a two-tab bar. The topic id comes from a link query parameter
 * or an intent extra, loadData requests the topic, and getTopicSuccess selects tab 0, which resets
 * paging and asks for page 1. Load-more then asks for page mNowPage + 1. The scroll offset summed
 * in mTotalScrollY sets the title bar's alpha and decides when a pinned copy of the tab bar
 * appears. Changes to a post's likes, comments and counts are written into the adapter data and
 * redrawn at data index plus headerLayoutCount. mRefreshDynamicIndex marks a post whose counts are
 * fetched again in onResume, and event bus messages update the user's avatar and remove deleted
 * comments.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.ViewUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.CommunityAdapter
import com.pelsano.ranyoumotorcycle.adapter.tab.BlackTextAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.community.CommentSimple
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.beans.community.Topic
import com.pelsano.ranyoumotorcycle.beans.eventbus.DeleteMyCommentMessage
import com.pelsano.ranyoumotorcycle.beans.eventbus.UpdateUserInfoMessage
import com.pelsano.ranyoumotorcycle.contracview.community.ITopicDetailView
import com.pelsano.ranyoumotorcycle.databinding.ActivityTopicDetailBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.WxShareUtils
import com.pelsano.ranyoumotorcycle.utils.videoCache.ProxyVideoCacheManager
import com.pelsano.ranyoumotorcycle.view_model.community.TopicDetailVM
import com.pelsano.ranyoumotorcycle.widget.dialog.ShareDialog
import com.qjmotor.videoControlUI.StandardVideoController
import com.qjmotor.videoControlUI.component.PrepareView
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.player.VideoViewManager

/**
 * @Description 话题详情页面
 */
class TopicDetailActivity :
    BaseActivity<ActivityTopicDetailBinding, TopicDetailVM>(), ITopicDetailView,
    CommunityAdapter.CommunityOperateListener {
    /**
     * Name of the topic id, used both as a link query parameter and as an intent extra.
     */
    companion object {
        const val TopicId = "topicId"
        /**
         * Tab positions: 0 is the first title and 1 the second, in the order passed to both tab
         * adapters in initTab.
         */
        const val Topic_Hot = 0
        const val Topic_New = 1
    }

    private lateinit var mDynamicAdapter: CommunityAdapter
    private lateinit var mHeadView: View
    /**
     * Stays null when neither the link nor the intent supplies an id, and then loadData requests
     * nothing.
     */
    private var mTopicId: String? = null
    private lateinit var mTopicBg: ImageView
    private lateinit var mTopicTitle: TextView
    private lateinit var mTopicContent: TextView
    private lateinit var mTopicHot: TextView
    private lateinit var mMagicIndicator: MagicIndicator
    private lateinit var mCommonNavigator: CommonNavigator
    /**
     * Navigator for the pinned tab bar acTopicDetailTabTemp, which changeTitleView shows once the
     * header has scrolled under the title bar.
     */
    private lateinit var mTempCommonNavigator: CommonNavigator
    /**
     * Adapter data index of a post the user opened, or -1 for none. While it is 0 or more,
     * onResume fetches that post's counts again, and refreshDynamicCommentSuccess sets it back to
     * -1.
     */
    private var mRefreshDynamicIndex = -1

    /**
     * Id of the logged-in user, left empty when the app has no user info; it is passed to the
     * comment list dialog.
     */
    private var mUserId = ""

    //滑动到底部隐藏标志
    private var isScrollToHide = false

    //总的滚动距离
    private var mTotalScrollY = 0f

    //沉浸状态栏参数
    private var mBarHeight = 0

    /**
     * Makes the status bar transparent and uses acTopicDetailStatusBar as its backdrop, so
     * changeTitleView can fade that view together with the title bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this, false).apply {
            transparentStatusBar()
            statusBarView(mViewBinding.acTopicDetailStatusBar)
            init()
        }.init()
    }


    override fun dynamicUI() {
        super.dynamicUI()
        // A link takes precedence: when intent.data is set, the extra is not read, even if the
        // link has no topicId parameter.
        val uri = intent.data

        if (uri != null) {
            if (uri.queryParameterNames.contains(TopicId)) {
                mTopicId = uri.getQueryParameter(TopicId).toString()
            }
        } else {
            if (intent.hasExtra(TopicId)) {
                mTopicId = intent.getStringExtra(TopicId)
            }
        }

        // Stays null without user info; after HttpConstance.getImgUrl it becomes the adapter's
        // image for the current user.
        var avatar: String? = null
        //用户信息
        val mApp = getApplication() as MotorcycleApp
        val userInfoBean = mApp.userInfo
        if (userInfoBean != null) {
            avatar = userInfoBean.avatar
            mUserId = userInfoBean.id
        }
        // The header is inflated without a parent and added to the adapter, so every list position
        // is shifted by headerLayoutCount and data index i is adapter position i +
        // headerLayoutCount.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.head_topic_detail, null)
        mTopicBg = mHeadView.findViewById(R.id.ac_topic_detail_backGround)
        mTopicTitle = mHeadView.findViewById(R.id.ac_topic_detail_title)
        mTopicContent = mHeadView.findViewById(R.id.ac_topic_detail_content)
        mTopicHot = mHeadView.findViewById(R.id.ac_topic_detail_hot)
        mMagicIndicator = mHeadView.findViewById(R.id.ac_topic_detail_tab)

        mDynamicAdapter = CommunityAdapter(HttpConstance.getImgUrl(avatar), false)
        mDynamicAdapter.listener = this
        mDynamicAdapter.addHeaderView(mHeadView)
        // Keeps the header, with its tabs, on screen when the empty view is shown, so the other
        // tab can still be chosen.
        mDynamicAdapter.headerWithEmptyEnable = true
        mViewBinding.acTopicDetailRecycler.apply {
            adapter = mDynamicAdapter
            // With no item animator, the notifyItemChanged calls made after likes and comments
            // redraw rows without the change animation.
            itemAnimator = null
            layoutManager = LinearLayoutManager(this@TopicDetailActivity)
        }

        mViewBinding.acTopicDetailRefresh.setOnLoadMoreListener {
            // mNowPage counts the pages already shown, so this asks for the next page of the
            // selected tab.
            mViewModel?.getDynamicList(mTopicId!!, mNowPage + 1, mCurPosition)
        }
        mViewBinding.acTopicDetailRefresh.setEnableRefresh(false) //禁止下拉刷新
        mViewBinding.acTopicDetailRefresh.setEnableAutoLoadMore(true)//开启自动加载功能，自动加载会触发loadmore

        // Height of the action bar plus the status bar. Together with the 44 dp title bar it sets
        // the point where the header counts as scrolled away.
        mBarHeight = ImmersionBar.getActionBarHeight(this) + ImmersionBar.getStatusBarHeight(this)
        // Adds 0 to mTotalScrollY, which starts at 0, so the title bar starts fully transparent
        // and its text hidden.
        changeTitleView(0)//初始默认置为全透明
        initTab()
    }

    //初始化导航栏
    private fun initTab() {
        // There are two tab bars with the same titles, one in the scrolling header and one pinned.
        // Each click callback runs chooseTab and then moves the other bar's helper to the same
        // position, so both show one selection.
        val mFragmentHelper = FragmentContainerHelper()
        mFragmentHelper.handlePageSelected(0, false)

        val mTempFragmentHelper = FragmentContainerHelper()
        mTempFragmentHelper.handlePageSelected(0, false)

        val mCommonAdapter = BlackTextAdapter(
            mutableListOf("热门", "最新"),
            this,
            mFragmentHelper
        ) { position ->
            chooseTab(position)
            mTempFragmentHelper.handlePageSelected(position)
        }

        val mTempCommonAdapter = BlackTextAdapter(
            mutableListOf("热门", "最新"),
            this,
            mTempFragmentHelper
        ) { position ->
            chooseTab(position)
            mFragmentHelper.handlePageSelected(position)
        }

        mFragmentHelper.attachMagicIndicator(mMagicIndicator)
        mCommonNavigator = CommonNavigator(this)
        mCommonNavigator.apply {
            rightPadding = SizeUtils.dp2px(12)
            leftPadding = SizeUtils.dp2px(12)
            adapter = mCommonAdapter
        }
        mMagicIndicator.setNavigator(mCommonNavigator)
        // The pinned bar is also attached to the header bar's helper, so selections handled by
        // that helper move both indicators.
        mFragmentHelper.attachMagicIndicator(mViewBinding.acTopicDetailTabTemp)
        mTempCommonNavigator = CommonNavigator(this)
        mTempCommonNavigator.apply {
            rightPadding = SizeUtils.dp2px(12)
            leftPadding = SizeUtils.dp2px(12)
            adapter = mTempCommonAdapter
        }
        mViewBinding.acTopicDetailTabTemp.setNavigator(mTempCommonNavigator)

    }

    /**
     * Only the topic is requested here. Posts follow once getTopicSuccess calls chooseTab(0).
     */
    override fun loadData() {
        super.loadData()
        if (!mTopicId.isNullOrEmpty()) {
            mViewModel?.getTopicDetail(mTopicId!!)
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acTopicDetailReturn.clickWithTrigger { onBackPressed() }
        mViewBinding.acTopicDetailJoin.clickWithTrigger { joinTopic() }
        mViewBinding.acTopicDetailShare.clickWithTrigger {
            DialogUtils().showShareDialog(this) { s -> share(s) }
        }

        mViewBinding.acTopicDetailRecycler.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy from each scroll event is added up in changeTitleView, so mTotalScrollY
                // follows the list's offset only as long as every scroll passes through here.
                changeTitleView(dy)
            }
        })
        // A tap on an item's avatar or name opens the author's home page; a tap elsewhere on the
        // item opens the post detail.
        mDynamicAdapter.addChildClickViewIds(
            R.id.item_community_header,
            R.id.item_community_name
        )   // 点击事件
        //单独点击头像
        mDynamicAdapter.setOnItemChildClickListener { _, _, position ->
            navigatePersonHome(position)
        }
        //进入动态详情
        mDynamicAdapter.setOnItemClickListener { _, _, position ->
            navigateDynamicDetail(position)
        }
    }

    //加入话题
    private fun joinTopic() {
        GsManagerUtils.postEvent("topic_detail_join_click", "topicId", mTopicId.toString())
        val i = Intent(this, PublishDynamicActivity::class.java)
        // mCurTopic is set only by getTopicSuccess, so before the topic loads the publish screen
        // opens with no topic attached.
        if(mCurTopic != null) {
            i.putExtra("topic", mCurTopic as Parcelable)
        }
        startActivity(i)
    }

    fun refresh() {
        // With mNowPage at 0, getDynamicListSuccess replaces the list instead of appending, and
        // the page counter restarts.
        mNowPage = 0
        mViewModel?.getDynamicList(mTopicId!!, 1, mCurPosition)
    }

    override fun getTopicSuccess(topic: Topic) {
        mCurTopic=topic
        ImageLoader.load(topic.url, mTopicBg, this)
        mTopicTitle.text = topic.name
        mTopicContent.text = topic.content
        mTopicHot.text = "${topic.heat}热度"
        mViewBinding.acTopicDetailTitleText.text = topic.name
        // The join row shows only for topics whose type is 3.
        mViewBinding.acTopicDetailJoinRl.visibility= if(topic.type==3){
            View.VISIBLE
        }else{
            View.GONE
        }
        // mCurPosition starts at -1, so the first topic load always loads tab 0. A later topic
        // load while tab 0 is selected does not reload the list.
        chooseTab(0)
    }

    /**
     * Selected tab, or -1 before the first chooseTab.
     */
    private var mCurPosition = -1
    /**
     * Number of non-empty pages shown so far; 0 means the next result replaces the list.
     */
    private var mNowPage = 0
    private fun chooseTab(position: Int) {
        // Choosing the tab that is already selected does not reload.
        if (mCurPosition == position) {
            return
        }
        mCurPosition = position
        refresh()
    }

    override fun getDynamicListSuccess(result: List<DynamicSimple>) {
        if (result.size > 0) {
            // The first page replaces the list and later pages are appended.
            if (mNowPage == 0) {
                mDynamicAdapter.setList(result)
            } else {
                mDynamicAdapter.addData(result)
            }
            // When the first page of a new tab arrives while the header is scrolled away, the list
            // jumps so the first post sits just below the title bar, and mTotalScrollY is set to
            // header height minus (44 dp + mBarHeight). For example, with a 600 px header, a 132
            // px title bar and a 90 px mBarHeight, it becomes 378, which equals dstHeight, so the
            // pinned tab bar stays visible.
            if (mNowPage == 0 && isScrollToHide)//滚动列表到相应位置
            {
                (mViewBinding.acTopicDetailRecycler.layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(
                        mDynamicAdapter.headerLayoutCount,
                        SizeUtils.dp2px(44) + mBarHeight
                    )
                mTotalScrollY =
                    (mHeadView.height - (SizeUtils.dp2px(44) + mBarHeight)).toFloat()
            }
            // Only non-empty pages advance the counter, so an empty later page leaves it
            // unchanged.
            mNowPage++
        } else {
            // An empty first page clears the list and shows the empty layout under the header.
            if (mNowPage == 0) //首页无数据时显示空图
            {
                mDynamicAdapter.setList(result)
                mDynamicAdapter.setEmptyView(R.layout.empty_list_top)
            }
        }

        // A page shorter than Constants.Dynamic_PageSize, or an empty one, ends load-more. For
        // example, if the page size were 10 and 7 posts came back, no more pages are requested
        // until resetNoMoreData runs after a full page.
        if (result.size < Constants.Dynamic_PageSize.toInt()) {
            mViewBinding.acTopicDetailRefresh.finishLoadMoreWithNoMoreData();
        } else {
            mViewBinding.acTopicDetailRefresh.resetNoMoreData()
        }
    }

    /**
     * index is a data index. A missing comment list is created first, the new comment is appended
     * at its end and the count goes up by one.
     */
    override fun replyDynamicSuccess(index: Int, newComment: CommentSimple) {
        //添加新增评论
        mDynamicAdapter.data[index].commentList = mDynamicAdapter.data[index].commentList
            ?: mutableListOf()
        mDynamicAdapter.data[index].commentList?.add(
            mDynamicAdapter.data[index].commentList!!.size,
            newComment
        )
        //数量+1
        mDynamicAdapter.data[index].commentCount = mDynamicAdapter.data[index].commentCount + 1
        mDynamicAdapter.notifyItemChanged(index + mDynamicAdapter.headerLayoutCount)
    }

    /**
     * Adjusts the local count by one instead of fetching it; for example, 5 becomes 6 on a like
     * and 4 on an unlike.
     */
    override fun likeDynamicSuccess(index: Int, isLike: Boolean) {
        if (isLike) {
            mDynamicAdapter.data[index].praiseCount = mDynamicAdapter.data[index].praiseCount + 1
        } else {
            mDynamicAdapter.data[index].praiseCount = mDynamicAdapter.data[index].praiseCount - 1
        }
        mDynamicAdapter.data[index].giveLike = isLike
        mDynamicAdapter.notifyItemChanged(index + mDynamicAdapter.headerLayoutCount)
    }

    /**
     * Replaces the local counts with the fetched values and clears the mark, so the next onResume
     * does not fetch again.
     */
    override fun refreshDynamicCommentSuccess(dynamicIndex: Int, result: DynamicCommentCount) {
        mRefreshDynamicIndex = -1
        mDynamicAdapter.data[dynamicIndex].commentCount = result.commentCount
        mDynamicAdapter.data[dynamicIndex].praiseCount = result.praiseCount
        mDynamicAdapter.data[dynamicIndex].giveLike = result.giveLike
        mDynamicAdapter.notifyItemChanged(dynamicIndex + mDynamicAdapter.headerLayoutCount)
    }

    //点赞动态
    override fun likeDynamic(index: Int, dynamicId: String, isLike: Boolean) {
        mViewModel?.likeDynamic(index, dynamicId, isLike)
    }

    /**
     * 评论
     */
    override fun comment(index: Int, dynamicId: String, dynamicType: String) {
        // The typed draft is kept under a key made from the post id. Blank input is dropped
        // without a request.
        DialogUtils().showCommentInputDialog(
            this,
            MMKVDataUtils.getDynamicCommentCacheKey(dynamicId)
        ) { result ->
            if (result.isNotBlank()) {
                mViewModel?.replyDynamic(index, result, dynamicId, dynamicType)
            }
        }
    }

    override fun showCommentList(
        index: Int,
        dynamicId: String,
        commentCount: Int,
        dynamicType: String
    ) {
        // When the dialog calls back, the post is marked and its counts are fetched at once.
        DialogUtils().showDynamicCommentListDialog(this, dynamicType, dynamicId, mUserId) {
            mRefreshDynamicIndex = index
            mViewModel?.refreshDynamicCommentCount(mRefreshDynamicIndex, dynamicId)
        }
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.acTopicDetailRefresh.finishLoadMore()
    }


    private fun navigateDynamicDetail(position: Int) {
        // Marking the post makes onResume fetch its counts when the user comes back from the
        // detail page.
        mRefreshDynamicIndex = position
        val i = Intent(this, DynamicDetailActivity::class.java)
        i.putExtra("dynamicId", mDynamicAdapter.getItem(position).id)
        startActivity(i)
    }

    //前往个人主页
    private fun navigatePersonHome(position: Int) {
        val info = mDynamicAdapter.getItem(position)
        // Only posts that carry account info open a profile; for the others the tap does nothing
        // and no post is marked.
        info.accountInfo?.let {
            mRefreshDynamicIndex = position
            val i = Intent(this, PersonalHomeActivity::class.java)
            i.putExtra("accountId", it.id)
            startActivity(i)
        }
    }

    //改变标题透明度
    private fun changeTitleView(scrollY: Int) {
        // Worked example: at a density of 3, 44 dp is 132 px, so a total offset of 66 px gives an
        // alpha of 0.5, an offset of 0 or less gives 0, and 132 or more gives 1.
        mTotalScrollY += scrollY
        val alphaValue = when {
            mTotalScrollY <= 0f -> {
                0f
            }
            mTotalScrollY >= SizeUtils.dp2px(44) -> {
                1f
            }
            else -> {
                mTotalScrollY / SizeUtils.dp2px(44)
            }
        }
        mViewBinding.acTopicDetailHeadBg.alpha = alphaValue
        mViewBinding.acTopicDetailStatusBar.alpha = alphaValue

        // On a light theme the status bar icons turn dark as soon as the title bar is even
        // slightly visible, and light again when it is fully transparent.
        if (alphaValue > 0f) {
            mViewBinding.acTopicDetailTitleText.visibility = View.VISIBLE
            if (!isDarkTheme()) {
                ImmersionBar.with(this, false)
                    .apply { statusBarDarkFont(true) }
                    .init()
            }
        } else {
            mViewBinding.acTopicDetailTitleText.visibility = View.GONE
            if (!isDarkTheme()) {
                ImmersionBar.with(this, false)
                    .apply { statusBarDarkFont(false) }
                    .init()
            }
        }

        // Offset at which the header's bottom meets the title bar. For example, a 600 px header
        // with 132 px plus a 90 px mBarHeight gives 378: at 378 or more the pinned tab bar shows
        // and isScrollToHide becomes true.
        val dstHeight = mHeadView.height - (SizeUtils.dp2px(44) + mBarHeight)
        if (mTotalScrollY < dstHeight) {
            isScrollToHide = false
            mViewBinding.acTopicDetailTabTemp.visibility = View.GONE
        } else {
            isScrollToHide = true
            mViewBinding.acTopicDetailTabTemp.visibility = View.VISIBLE
        }
    }

    //////////////////////////////分享处理///////////////////////////

    private var mCurTopic: Topic? = null
    private fun share(type: String) {
        // Does nothing before the topic has loaded.
        mCurTopic?.let {
            val topicName = it.name
            val topicContent = it.content
            // Reporting opens the report web page for this topic with reportType 6. Every other
            // type records the share through the view model and shares the topic's web page link,
            // using the topic image URL or an empty string.
            if (type == ShareDialog.share_Report) {
                ComWebActivity.start(this, H5Config.report + "id=$mTopicId&reportType=6")
            } else {
                //上传后台分享
                mViewModel?.share(mTopicId.toString(), type)
                ToastUtils.showShort("正在跳转分享，请稍后")
                WxShareUtils.mInstance.shareWebPage(
                    this@TopicDetailActivity,
                    WxShareUtils.getShareScene(type),
                    topicName,
                    topicContent,
                    H5Config.topic_Share + "id=$mTopicId",
                    it.url.takeIf { url -> !url.isNullOrEmpty() } ?: "") { }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetches fresh counts for the post opened before leaving, since they may have changed on
        // the detail or profile screen.
        if (mRefreshDynamicIndex >= 0) {
            mViewModel?.refreshDynamicCommentCount(
                mRefreshDynamicIndex,
                mDynamicAdapter.data[mRefreshDynamicIndex].id
            )
        }
    }

    override fun onPause() {
        super.onPause()
    }

    //////////////////////////////列表视频控制///////////////////////////
    private var mController: StandardVideoController? = null//控制组件
    /**
     * A single player that is moved into whichever list item is playing, so at most one item plays
     * at a time.
     */
    var mVideoView: VideoView? = null//播放器
    private var mCurPlayPosition = -1//当前播放位置
    private var mLastPlayPosition = -1//上次播放位置
    private var mLastPlayVideoUrl = ""
    /**
     * When the play state reaches 0, the player is taken out of its container and the current
     * position becomes the last position.
     */
    private fun initVideoView() {
        mController = StandardVideoController(this)
        mController!!.addDefaultControlComponent()
        mVideoView = VideoView(this)
        mVideoView!!.apply {
            setScreenScaleType(5)//设置画面缩放类型
            setOnStateChangeListener(object : BaseVideoView.SimpleOnStateChangeListener() {
                override fun onPlayStateChanged(playState: Int) {
                    if (playState == 0) {//释放视屏后移除
                        ViewUtils.removeViewFormParent(mVideoView)
                        mLastPlayPosition = mCurPlayPosition
                        mCurPlayPosition = -1
                    }
                }
            })
            setVideoController(mController)
        }
    }

    fun startPlay(position: Int, videoUrl: String) {

        //判断播放心位置是否合法
        if (mCurPlayPosition == position) {
            return
        }
        if (mVideoView == null) {
            return
        }
        //播放地址为空不处理
        if (videoUrl.isEmpty()) {
            return
        }
        //已有视频在播放则先释放
        if (mCurPlayPosition != -1) {
            LogUtils.d("startPlay->releaseVideoView")
            releaseVideoView()
        }
        //获取播放容器
        val playViewContainer = mDynamicAdapter.getViewByPosition(
            mDynamicAdapter.headerLayoutCount + position,
            R.id.item_community_video_container
        ) as FrameLayout
        //代理设置播放URL
        val proxyUrl = ProxyVideoCacheManager.getProxy(this@TopicDetailActivity).getProxyUrl(videoUrl)
        mVideoView!!.setUrl(proxyUrl)
        //获取封面
        val thumb = mDynamicAdapter.getViewByPosition(
            mDynamicAdapter.headerLayoutCount + position,
            R.id.item_community_video_prepare
        ) as PrepareView
        // The cover view joins the controller, and the player is moved from its old parent to the
        // back (index 0) of the new container, under any overlays.
        mController!!.addControlComponent(thumb, true)
        ViewUtils.removeViewFormParent(mVideoView)
        playViewContainer.addView(mVideoView, 0)
        VideoViewManager.instance().add(mVideoView, "List")
        mVideoView!!.start()

        mCurPlayPosition = position
        mLastPlayVideoUrl = videoUrl
    }

    /**
     * Releases playback, leaves full screen if needed and clears the current position so the next
     * startPlay is not skipped.
     */
    fun releaseVideoView() {
        //没有播放器时不处理
        if (mVideoView == null) {
            return
        }
        mVideoView?.release()
        if (mVideoView!!.isFullScreen) //退出全屏
        {
            mVideoView!!.stopFullScreen()
        }
        mCurPlayPosition = -1
    }

    fun setPausePlayRecycler(recyclerView: RecyclerView) {
        //子项移出屏幕时释放播放器
        recyclerView.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {}
            // Releases the player when the item holding it as the first child of its container
            // scrolls off screen, unless it is in full screen.
            override fun onChildViewDetachedFromWindow(view: View) {
                val container = view.findViewById<FrameLayout>(R.id.item_community_video_container)
                if (container != null) {
                    if (container.childCount > 0 && container.getChildAt(0) != null
                        && container.getChildAt(0) == mVideoView
                    ) {
                        if (!mVideoView!!.isFullScreen) //非全屏时划出屏幕即释放
                        {
                            releaseVideoView()
                        }
                    }
                }
            }
        })
    }
    /////////////////////////////EventBus///////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun getUpdateInfoMessage(event: UpdateUserInfoMessage) {
        LogUtils.d("获取到更新用户信息消息" + event)
        // A blank avatar is ignored. Otherwise the adapter's image for the current user changes
        // for later bindings.
        if (!event.avatar.isNullOrBlank()) {
            mDynamicAdapter.myHeader = HttpConstance.getImgUrl(event.avatar)
        }
    }

    //删除评论消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun getDeleteMyCommentMessage(event: DeleteMyCommentMessage) {
        LogUtils.d("收到删除评论消息：" + event)
        var needUpdate = false
        var findIndex = -1
        //找到index
        for (i in 0 until mDynamicAdapter.data.size) {
            val item = mDynamicAdapter.data[i]
            if (item.id == event.dynamicId) {
                findIndex = i
                break
            }
        }
        if (findIndex > -1) {
            if (mDynamicAdapter.data[findIndex].commentList != null) {
                val iterator = mDynamicAdapter.data[findIndex].commentList!!.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    // Every top-level comment with the matching id is removed, and the row is
                    // redrawn only when something was removed.
                    if (item.id == event.firstCommentId) {
                        iterator.remove()
                        needUpdate = true
                    }
                }
            }
        }
        if (needUpdate) {
            mDynamicAdapter.notifyItemChanged(findIndex + mDynamicAdapter.headerLayoutCount)
        }
    }

}
