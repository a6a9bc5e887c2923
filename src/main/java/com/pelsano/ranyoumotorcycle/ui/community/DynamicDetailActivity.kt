/*
 * Shows one community post by id. The header view built in dynamicUI holds the post body, and a
 * FirstCommentAdapter below it lists paged first-level comments with their replies. The id comes
 * from a deep link's query or from intent extras. loadData asks DynamicDetailVM for the post, and
 * getDynamicSuccess stores it in mDynamicDetail before showDynamicView inflates the ViewStubs the
 * post needs and requests comment page 1. The IDynamicDetailView callbacks patch the shared
 * adapter data, page counter and counts in place, notifying rows offset by headerLayoutCount, and
 * the activity lifecycle is forwarded to the map, banner and video.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.PersistableBundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.webkit.WebViewAssetLoader
import androidx.webkit.WebViewClientCompat

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.brinonex.utillibrary.util.ClipboardUtils
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.StringUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.ViewUtils
import com.pelsano.baselib.customview.CustomTextView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.DynamicBannerAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.DynamicDetailTopicAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.EventTagAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.FirstCommentAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.MotorLogoAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.community.ActivitySimple
import com.pelsano.ranyoumotorcycle.beans.community.ActivityStatus
import com.pelsano.ranyoumotorcycle.beans.community.ConcernPerson
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.beans.community.DynamicDetail
import com.pelsano.ranyoumotorcycle.beans.community.MotorLogo
import com.pelsano.ranyoumotorcycle.beans.community.ResultCommentListBody
import com.pelsano.ranyoumotorcycle.beans.community.RouteBook
import com.pelsano.ranyoumotorcycle.beans.community.RouteBookSimple
import com.pelsano.ranyoumotorcycle.beans.community.SocialComment
import com.pelsano.ranyoumotorcycle.beans.community.Track
import com.pelsano.ranyoumotorcycle.beans.community.TrackGpsPoint
import com.pelsano.ranyoumotorcycle.beans.eventbus.DeleteMyCommentMessage
import com.pelsano.ranyoumotorcycle.beans.eventbus.NewFollowMessage
import com.pelsano.ranyoumotorcycle.beans.request.DynamicMediaBean
import com.pelsano.ranyoumotorcycle.contracview.community.IDynamicDetailView
import com.pelsano.ranyoumotorcycle.databinding.ActivityDynamicDetailBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.BigImagePageActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.ui.community.circle.CircleDetailActivity
import com.pelsano.ranyoumotorcycle.ui.community.club.ClubDetailActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.MapUtilsNew
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.utils.videoCache.ProxyVideoCacheManager
import com.pelsano.ranyoumotorcycle.view_model.community.DynamicDetailVM
import com.pelsano.ranyoumotorcycle.widget.TopicLayoutManager
import com.pelsano.ranyoumotorcycle.widget.decoration.GridItemDecoration
import com.pelsano.ranyoumotorcycle.widget.dialog.CommunityOperateDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.DynamicDetailCommentListDialog
import com.qjmotor.videoControlUI.StandardVideoController
import com.qjmotor.videoControlUI.component.PrepareView
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import java.net.URLEncoder

import org.greenrobot.eventbus.EventBus

import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.player.VideoViewManager

/**
 * 动态详情页面
 */
class DynamicDetailActivity : BaseActivity<ActivityDynamicDetailBinding, DynamicDetailVM>(),
    IDynamicDetailView, FirstCommentAdapter.FirstCommentAdapterListener {

    /**
     * Kept from onCreate so showTrance can pass it to MapView.onCreate later, because the map view
     * exists only after the post has loaded and its stub is inflated.
     */
    private var savedInstanceState: Bundle? = null
    /**
     * Set once the comment named by mLocateCommentId has been inserted at the top;
     * getCommentListSuccess and getCommentByIdSuccess check it so the lookup and insert happen
     * once per page.
     */
    private var isHaveScrollHead = false
    /**
     * Holds the highlight timer started by highLightComment; its onFinish cancels and clears it.
     */
    private var countDownTimer: CountDownTimer? = null

    companion object {
        /**
         * Used both as a deep-link query parameter name and as an intent extra name.
         */
        const val DynamicId = "dynamicId"
    }

    /**
     * Post id passed to every view-model call on this page; it stays empty when a deep link lacks
     * the dynamicId parameter.
     */
    private var mDynamicId = ""
    /**
     * Comment to locate and highlight; empty means no lookup. It is sent with every comment-page
     * request.
     */
    private var mLocateCommentId = ""
    /**
     * Each stub is inflated by its own show method, and only when the post has that section.
     */
    private lateinit var mEventStub: ViewStub
    private lateinit var mRouteStub: ViewStub

    private lateinit var mTranceStub: ViewStub
    private lateinit var mBannerStub: ViewStub
    private lateinit var mVideoStub: ViewStub
    private lateinit var mArticleStub: ViewStub

    private lateinit var mWebView: WebView
    private lateinit var mHeadView: View
    private lateinit var mBannerEmpty: View

    private lateinit var mCommentLine: View
    private lateinit var mLinkLine: View

    private lateinit var mTitleText: TextView
    private lateinit var mContentText: TextView
    private lateinit var mTimeText: TextView
    private lateinit var mClubText: TextView
    private lateinit var mVehicleText: TextView
    private lateinit var mAiText: TextView
    private lateinit var mCountText: TextView
    private lateinit var mLinkTitle: TextView


    /**
     * Null until initVideo runs; onBackPressed uses it to leave full screen.
     */
    private var mController: StandardVideoController? = null
    private var mVideoView: VideoView? = null
    private var mBanner: Banner<String, DynamicBannerAdapter>? = null
    private var mBannerAdapter: DynamicBannerAdapter? = null
    /**
     * Shared by the banner adapter and the big-image viewer, so a tapped position indexes the same
     * list the banner shows.
     */
    private val mBannerUrls = mutableListOf<String>()
    private var mMapView: MapView? = null
    private var mAMap: AMap? = null
    private lateinit var mTopicRecycler: RecyclerView

    // 评论列表
    private lateinit var mAdapter: FirstCommentAdapter
    /**
     * Built on first use by showCommentDialog and reused; this page and the dialog exchange the
     * comment list, page and counts.
     */
    private var mCommentListDialog: DynamicDetailCommentListDialog? = null
    /**
     * Set by getDynamicSuccess before the views are filled; most click handlers skip while it is
     * null, and several helpers dereference it with !!.
     */
    private var mDynamicDetail: DynamicDetail? = null
    private var mAddIds: MutableList<String> = ArrayList() // 当前动态下本地新增评论的id
    /**
     * Number of first-level comment pages loaded; load-more asks for the next one, and
     * getCommentListSuccess increments it only for a page that has entries.
     */
    private var mCommentNowPage = 0
    /**
     * Total shown in the social bar and in the header; replaced by the server count on each page
     * and adjusted locally on add and delete.
     */
    private var mCommentCount = 0
    /**
     * Logged-in user's id, or empty when the app has no user info; passed to the adapter and the
     * dialogs.
     */
    private var mUserId = ""

    // 分享内容
    private var mCommunityOperateDialog: CommunityOperateDialog? = null

    // 富文本
    private lateinit var mAssetLoader: WebViewAssetLoader
    /**
     * Created in showArticle, so it is set only on article posts.
     */
    private lateinit var mOssUtils: OssUtils

    // 全屏显示
    private var mCustomView: View? = null
    /**
     * Callback of the current full-screen web view; it is told the view is hidden when
     * onHideCustomView removes it.
     */
    private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.savedInstanceState = savedInstanceState
    }

    /**
     * Builds the detached header view and caches its child views, reads the post and comment ids,
     * and wires the comment list with load-more paging. showDynamicView and the stub helpers use
     * these lateinit views, so they must be set before any post is shown.
     */
    override fun dynamicUI() {
        super.dynamicUI()
        (application as MotorcycleApp).userInfo?.let {
            mUserId = it.id
        }

        val mInflater = LayoutInflater.from(this)
        // Inflated with a null parent and added below as the adapter header, so the post body
        // scrolls together with the comments.
        mHeadView = mInflater.inflate(R.layout.head_dynamic_detail, null)
        mBannerEmpty = mHeadView.findViewById(R.id.head_dynamic_detail_banner_empty)
        mTitleText = mHeadView.findViewById(R.id.head_dynamic_detail_title)
        mTopicRecycler = mHeadView.findViewById(R.id.head_dynamic_detail_topic_recycler)
        mTimeText = mHeadView.findViewById(R.id.head_dynamic_detail_time)
        mAiText = mHeadView.findViewById(R.id.head_dynamic_detail_ai)
        mContentText = mHeadView.findViewById(R.id.head_dynamic_detail_content)
        mBannerStub = mHeadView.findViewById(R.id.head_dynamic_detail_stub_banner)
        mVideoStub = mHeadView.findViewById(R.id.head_dynamic_detail_stub_video)
        mTranceStub = mHeadView.findViewById(R.id.head_dynamic_detail_stub_trance)
        mEventStub = mHeadView.findViewById(R.id.head_dynamic_detail_stub_event)
        mRouteStub = mHeadView.findViewById(R.id.head_dynamic_detail_stub_route)
        mArticleStub = mHeadView.findViewById(R.id.head_dynamic_detail_stub_article)
        mClubText = mHeadView.findViewById(R.id.head_dynamic_detail_club)
        mVehicleText = mHeadView.findViewById(R.id.head_dynamic_detail_vehicle)
        mCountText = mHeadView.findViewById(R.id.head_dynamic_detail_comment_total)
        mCommentLine = mHeadView.findViewById(R.id.head_dynamic_detail_comment_line)
        mLinkLine = mHeadView.findViewById(R.id.head_dynamic_detail_link_line)
        mLinkTitle = mHeadView.findViewById(R.id.head_dynamic_detail_link_title)

        // 动态id
        val data = intent.data
        if (data != null) {//意图中带跳转的链接，则获取id，没有则取传过来的id
            // Each value is read only when present in the query; a link with no dynamicId
            // parameter leaves mDynamicId empty.
            if (data.queryParameterNames.contains(DynamicId)){
                mDynamicId = data.getQueryParameter(DynamicId).toString()
            }
            // 评论id
            if (data.queryParameterNames.contains("commentId")){
                mLocateCommentId = data.getQueryParameter("commentId").toString()
            }
        } else {
            // Without a deep link the dynamicId extra has to be present, since !! throws
            // otherwise; commentId is optional.
            mDynamicId = intent.getStringExtra(DynamicId)!!
            if (intent.hasExtra("commentId")){
                mLocateCommentId = intent.getStringExtra("commentId")!!
            }
        }


        mViewBinding.acDynamicDetailRecycler.layoutManager = LinearLayoutManager(this)
        // The adapter gets this activity as its FirstCommentAdapterListener, so comment taps,
        // likes, more-menu choices and reply paging come back through the override methods further
        // down.
        mAdapter = FirstCommentAdapter(this, mUserId)
        // Keeps the header row, which is the whole post body, shown even while the comment list is
        // empty.
        mAdapter.headerWithEmptyEnable = true
        mAdapter.addHeaderView(mHeadView)
        mViewBinding.acDynamicDetailRecycler.adapter = mAdapter
        mViewBinding.acDynamicDetailRefresh.setEnableNestedScroll(true)
        // The next page is mCommentNowPage + 1 (page 2 after page 1). Nothing is requested until
        // the post is known, because its type is part of the request, and mAddIds and
        // mLocateCommentId go along with every page.
        mViewBinding.acDynamicDetailRefresh.setOnLoadMoreListener {
            mDynamicDetail?.let {
                mViewModel?.getCommentList(mDynamicId, it.type, mCommentNowPage + 1, mAddIds, mLocateCommentId)
            }
        }
    }

    /**
     * Most handlers read mDynamicDetail and skip their work while it is still null.
     */
    override fun initClick() {
        super.initClick()
        // 返回
        mViewBinding.titleReturn.clickWithTrigger {
            onBackPressed()
        }

        // 点击更多操作
        mViewBinding.titleOperate.clickWithTrigger {
            // The title's more-button opens the same operate dialog as the social bar's share
            // button.
            share()
        }

        // 点击关注人的头像
        mViewBinding.titleAvatar.clickWithTrigger {
            mDynamicDetail?.let {
                val intent = Intent(this, PersonalHomeActivity::class.java)
                intent.putExtra("accountId", it.aid)
                startActivity(intent)
            }
        }
        // 关注或取消关注用户
        mViewBinding.titleFollow.clickWithTrigger {
            mDynamicDetail?.let {
                it.accountInfo?.let { info ->
                    if (info.focusType == 1) {
                        mViewModel?.follow(it.aid, false)
                    } else if (info.focusType == 2) {
                        mViewModel?.follow(it.aid, true)
                    }
                }
            }
        }

        // 点赞动态
        mViewBinding.acDynamicDetailIncludeSocial.acDynamicDetailLike.clickWithTrigger {
            mDynamicDetail?.let {
                // Requests the opposite of the current like state; likeDynamicSuccess then updates
                // the count and the icon.
                mViewModel?.likeDynamic(mDynamicId, !it.giveLike)
            }
        }

        // 显示评论列表
        mViewBinding.acDynamicDetailIncludeSocial.acDynamicDetailComment.clickWithTrigger {
            showCommentDialog()
        }

        // 分享动态
        mViewBinding.acDynamicDetailIncludeSocial.acDynamicDetailShare.clickWithTrigger {
            share()
        }

        // 评论动态
        mViewBinding.acDynamicDetailIncludeSocial.acDynamicDetailSay.clickWithTrigger {
            // The key from MMKVDataUtils is scoped to this post id and handed to the input dialog.
            MMKVDataUtils.getDynamicCommentCacheKey(mDynamicId).let {
                DialogUtils().showCommentInputDialog(this, it) { content ->
                    if (content.isNotBlank() && mDynamicId.isNotBlank() && mDynamicDetail != null) {
                        // The number of loaded first-level comments is passed as the index
                        // argument; commentDynamicSuccess puts the returned comment at data
                        // position 0.
                        val address = mAdapter.data.size
                        mViewModel?.commentDynamic(mDynamicId, mDynamicDetail!!.type, address, content)
                    }
                }
            }
        }

        // 跳转俱乐部详情
        mClubText.clickWithTrigger {
            mDynamicDetail?.let {
                // Only a post with a non-empty clubId opens the club page; mClubText is made
                // visible only when the post has a club.
                if (!it.clubId.isNullOrEmpty()) {
                    val intent = Intent(this, ClubDetailActivity::class.java)
                    intent.putExtra("clubId", it.clubId)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Creates the dialog once per activity and shares this page's data with it. Each show pushes
     * the adapter list, page, total and local ids into the dialog, and the dialog's callback
     * writes its state back here, replacing the adapter list and refreshing both count labels.
     * Creation needs mDynamicDetail, whose type the dialog receives.
     */
    private fun showCommentDialog() {
        if (mCommentListDialog == null && mDynamicDetail != null) {
            mCommentListDialog = DynamicDetailCommentListDialog.createDialog(this, mDynamicId,
                mDynamicDetail!!.type, mUserId) { list: MutableList<SocialComment>,
                                                  nowPage: Int,
                                                  total: Int,
                                                  addId: MutableList<String> ->
                mAdapter.setList(list)
                mCommentNowPage = nowPage
                mCommentCount = total
                // From here on, mAddIds refers to the list the dialog handed back.
                mAddIds = addId
                mViewBinding.acDynamicDetailIncludeSocial.acDynamicDetailComment.text =
                    mCommentCount.toString()
                mCountText.text = "评论 $mCommentCount"
            }
        }
        mCommentListDialog!!.setComment(mAdapter.data, mCommentNowPage, mCommentCount, mAddIds)
        mCommentListDialog!!.show()
    }

    /**
     * Reveals the page and fills the header text. It then picks the media block by category (0
     * images, 1 video, 2 article with cover images) and adds the event, track, topic, route book,
     * model and club sections, each only when the post has that data. It ends by requesting
     * comment page 1 and applying the follow and like state. Each stub section inflates its
     * ViewStub, which can be inflated once, so this runs once per page.
     */
    private fun showDynamicView(dynamic: DynamicDetail) {
        mViewBinding.acDynamicDetailRefresh.visibility = View.VISIBLE
        mViewBinding.acDynamicDetailIncludeSocial.acDynamicDetailShare.visibility = View.VISIBLE
        mViewBinding.acDynamicDetailPage.setBackgroundColor(
            ContextCompat.getColor(this,
                R.color.page_bg_white))

        // title userInfo
        dynamic.accountInfo?.let { person ->
            ImageLoader.loadCircle(HttpConstance.getImgUrl(person.avatar), mViewBinding.titleAvatar, this)
            mViewBinding.titleName.text = person.nickName
            showMotorLogo(person.modelDisplayName, person)
        }

        mTimeText.text = TimeUtil.getCommunityDistanceNow(dynamic.releaseTime)
        mAiText.visibility = if (dynamic.isAiTag()) View.VISIBLE else View.GONE
        // Articles show the content as a title; other posts show it as body text.
        if (dynamic.isArticle()) {
            mTitleText.visibility = View.VISIBLE
            mContentText.visibility = View.GONE
            mTitleText.text = dynamic.content
        } else {
            mTitleText.visibility = View.GONE
            mContentText.visibility = View.VISIBLE
            mContentText.text = dynamic.content
        }

        mBannerEmpty.visibility = View.GONE
        // 图片、视频、文章
        when (dynamic.category) {
            0 -> {
                // 显示图片
                val list: List<String> = getImageList(dynamic)
                initBanner(list)
            }

            1 -> {
                // 显示视频
                dynamic.mediaList?.let {
                    // Only the last media entry is played, and only when its imgUrl, used as the
                    // video source, is non-empty; with three entries, index 2 is used.
                    if (it.isNotEmpty() && !it[it.size - 1].imgUrl.isNullOrEmpty()) {
                        initVideo(it[it.size - 1])
                    }
                }
            }

            2 -> {
                // 显示文章
                initBanner(getImageList(dynamic))
                showArticle(dynamic)
            }
        }

        // 活动
        dynamic.activity?.let {
            showEvent(it)
        }

        // 足迹
        dynamic.track?.let {
            showTrance(it)
        }

        // 话题和圈子
        if (dynamic.getTopicCircleList().isNotEmpty()) {
            showTopic(dynamic)
        }

        // 路书
        dynamic.routeBook?.let {
            showRouteBook(it)
        }

        // 车辆型号
        if (!dynamic.modelName.isNullOrEmpty()) {
            mVehicleText.visibility = View.VISIBLE
            mVehicleText.text = dynamic.modelName
        }

        mViewBinding.acDynamicDetailIncludeSocial.acDynamicDetailSocial.visibility = View.VISIBLE
        mViewBinding.acDynamicDetailIncludeSocial.acDynamicDetailLike.text =
            dynamic.praiseCount.toString()
        mViewBinding.acDynamicDetailIncludeSocial.acDynamicDetailComment.text =
            dynamic.commentCount.toString()
        mViewBinding.acDynamicDetailIncludeSocial.acDynamicDetailShare.text =
            dynamic.sharingCount.toString()
        // Page 1 is requested here instead of in loadData because the request needs the post's
        // type.
        mViewModel?.getCommentList(mDynamicId, dynamic.type, 1, mAddIds, mLocateCommentId)


        // focusType 1 shows the followed look and 2 the follow look; other values leave the follow
        // button untouched.
        dynamic.accountInfo?.let {
            if (it.focusType == 1) {
                changeFansState(true)
            } else if (it.focusType == 2) {
                changeFansState(false)
            }
        }
        changeLikeState(dynamic.giveLike)

        dynamic.club?.let {
            mClubText.visibility = View.VISIBLE
            mClubText.text = it.name
        }
    }

    /**
     * 获取动态详情中的图片列表
     */
    private fun getImageList(dynamic: DynamicDetail): MutableList<String> {
        val imageList = ArrayList<String>()
        dynamic.mediaList?.let {
            if (it.isNotEmpty()) {
                for (media in it) {
                    imageList.add(HttpConstance.getImgUrl(media.imgUrl))
                }
            }
        }
        return imageList
    }

    /**
     * Inflates the banner stub and feeds it mBannerUrls. The URLs are appended to that field, so
     * the click handler opens the big-image viewer with the list the banner shows, starting at the
     * tapped position. The banner is bound to this activity's lifecycle, and onResume and onPause
     * also start and stop it.
     */
    private fun initBanner(imageList: List<String>) {
        val inflate = mBannerStub.inflate()
        mBanner = inflate.findViewById(R.id.child_dynamic_detail_banner)
        mBannerUrls.addAll(imageList)
        mBannerAdapter = DynamicBannerAdapter(this).apply {
            setDatas(mBannerUrls)
        }
        val indicator: CircleIndicator = inflate.findViewById(R.id.child_dynamic_detail_indicator)
        mBanner?.apply {
            setAdapter(mBannerAdapter!!)
            setStartPosition(0)
            setIndicator(indicator, false)
        }?.setOnBannerListener { _, position ->
            if (mBannerUrls.isNotEmpty()) {
                // 轮播图点击进入大图界面
                navigateToBigImage(mBannerUrls, position)
            }
        }?.addBannerLifecycleObserver(this)
    }

    /**
     * Inflates the video stub, sets the cover thumbnail from surfacePlot and routes playback
     * through the local cache proxy. The PrepareView is detached from the inflated layout and
     * given to the controller as a control component, and tapping it starts playback.
     */
    private fun initVideo(videoBean: DynamicMediaBean) {
        val inflate = mVideoStub.inflate()
        mVideoView = inflate.findViewById(R.id.child_dynamic_detail_video)
        val prepareView: PrepareView = inflate.findViewById(R.id.child_dynamic_detail_prepare)
        ImageLoader.load(videoBean.surfacePlot, prepareView.getThumb(), this)
        // A view can have only one parent, so it leaves the inflated layout before
        // addDefaultControlComponent adds it to the controller.
        ViewUtils.removeViewFormParent(prepareView)
        prepareView.setClickStart()
        // 缓存代理视频源：形如http://127.0.0.1:52115/xx.mp4
        val proxyUrl = ProxyVideoCacheManager.getProxy(this).getProxyUrl(videoBean.imgUrl)
        mController = StandardVideoController(this).apply {
            addDefaultControlComponent(prepareView)
        }
        mVideoView?.apply {
            setVideoController(mController)
            setUrl(proxyUrl)
            setLooping(false)
        }
        // The same media URL, run through getImgUrl, is loaded as a blurred drawable and set as
        // the player background when it arrives.
        ImageLoader.getBlurTransDrawable(HttpConstance.getImgUrl(videoBean.imgUrl), this) {
            mVideoView?.setPlayerBackgroundImage(it)
        }

        prepareView.clickWithTrigger {
            mVideoView!!.start()
        }
        // Set on the shared VideoViewManager instance, so it applies beyond this one VideoView.
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
    }

    /**
     * 获取摩托车厂牌
     */
    private fun showMotorLogo(logo: List<MotorLogo>?, accountInfo: DynamicAccountInfo) {
        mViewBinding.titleTagRecycler.let {
            MotorLogoAdapter.showMotorLogo(
                it, logo, accountInfo.isOfficialAccount()
            )
        }
    }

    /**
     * Inflates the track stub and creates its MapView with the state saved in onCreate, because an
     * AMap MapView needs onCreate before use. initMap then asks for the track's GPS points, which
     * getTrackPointsSuccess draws.
     */
    private fun showTrance(track: Track) {
        val stubView = mTranceStub.inflate()
        mMapView = stubView.findViewById(R.id.child_dynamic_trance_map)
        mMapView?.onCreate(savedInstanceState)
        mMapView?.tag = "MapView"
        // 初始化map对象
        mAMap = mMapView?.map
        initMap()
        // 里程数
        val distance: TextView = stubView.findViewById(R.id.child_dynamic_trance_distance)
        val speed: TextView = stubView.findViewById(R.id.child_dynamic_trance_speed)
        val duration: TextView = stubView.findViewById(R.id.child_dynamic_trance_duration)
        val maxSpeed: TextView = stubView.findViewById(R.id.child_dynamic_trance_max_speed)
        val startAddress: TextView = stubView.findViewById(R.id.child_dynamic_trance_start_address)
        val endAddress: TextView = stubView.findViewById(R.id.child_dynamic_trance_end_address)
        // The distance is divided by 1000 (12345 gives 12.345) and handed to getDecimalFormatValue
        // with 3.
        distance.text = StringUtils.getDecimalFormatValue(track.distance / 1000.toFloat(), 3, true)
        speed.text = track.averageSpeed
        duration.text = TimeUtil.timeFormat(track.trackTime, TimeUtil.HH_mm_ss)
        maxSpeed.text = track.maxSpeed
        startAddress.text = track.startLocation
        endAddress.text = track.endLocation
    }

    /**
     * Turns off location display and the zoom and rotate controls, keeps the scale bar, zooms to
     * level 15 and uses the night map type in dark theme. It reads mDynamicDetail!!.routeId, so it
     * depends on getDynamicSuccess storing the post before showDynamicView runs.
     */
    private fun initMap() {
        mAMap?.apply {
            this.isMyLocationEnabled = false
            this.moveCamera(CameraUpdateFactory.zoomTo(15F))
            this.mapType = if (isDarkTheme()) AMap.MAP_TYPE_NIGHT else AMap.MAP_TYPE_NORMAL;

            // 地图控件
            this.uiSettings.apply {
                this.isZoomControlsEnabled = false
                this.isRotateGesturesEnabled = false
                this.isMyLocationButtonEnabled = false
                this.isScaleControlsEnabled = true
                // 不显示logo
                setLogoBottomMargin(-100)
            }
        }

        mViewModel?.getTrackPointList(mDynamicDetail!!.routeId)
    }

    /**
     * 展示相关活动
     */
    private fun showEvent(activity: ActivitySimple) {
        mLinkTitle.visibility = View.VISIBLE
        mLinkLine.visibility = View.VISIBLE
        val stubView = mEventStub.inflate()
        val title: TextView = stubView.findViewById(R.id.child_dynamic_event_title)
        val time: TextView = stubView.findViewById(R.id.child_dynamic_event_time)
        val address: TextView = stubView.findViewById(R.id.child_dynamic_event_address)
        val count: TextView = stubView.findViewById(R.id.child_dynamic_event_count)
        val image: ImageView = stubView.findViewById(R.id.child_dynamic_event_image)
        val status: CustomTextView = stubView.findViewById(R.id.child_dynamic_event_status)
        val ll: LinearLayout = stubView.findViewById(R.id.child_dynamic_event_ll)
        val recycler: RecyclerView = stubView.findViewById(R.id.child_dynamic_event_recycler)
        if (activity.tags != null && activity.tags!!.isNotEmpty()) {
            recycler.visibility = View.VISIBLE
            val adapter = EventTagAdapter()
            val manager = TopicLayoutManager()
            manager.setAutoMeasureEnabled(true)
            recycler.adapter = adapter
            recycler.layoutManager = manager
            recycler.addItemDecoration(GridItemDecoration(0, 1, null))
            adapter.setList(activity.tags)
        } else {
            recycler.visibility = View.GONE
        }
        title.text = activity.title
        status.setCustomBg(ContextCompat.getColor(this@DynamicDetailActivity,
            ActivityStatus.getActivityStatusBg(activity.status)))
        status.text = ActivityStatus.getActivityStatusString(activity.status)
        // Both times use the MM/dd HH:mm pattern, joined by a hyphen.
        time.text = TimeUtils.millis2String(activity.startTime, "MM/dd HH:mm") + "-" +
                TimeUtils.millis2String(activity.endTime, "MM/dd HH:mm")
        address.text = activity.destination
        count.text = "${activity.participantNum}人已报名"
        if (!activity.url.isNullOrEmpty()) {
            ImageLoader.loadCorners(HttpConstance.getImgUrl(activity.url), image, this, 5,
                R.drawable.shape_image_placeholder,
                R.drawable.shape_image_placeholder)
        }

        ll.clickWithTrigger {
            skipEventDetail(activity.id)
        }
    }

    /**
     * An item with type 1 opens TopicDetailActivity and any other type opens CircleDetailActivity;
     * both receive the item id as a string extra.
     */
    private fun showTopic(dynamic: DynamicDetail) {
        mTopicRecycler.visibility = View.VISIBLE
        val adapter = DynamicDetailTopicAdapter()
        val manager = TopicLayoutManager()
        manager.setAutoMeasureEnabled(true)
        mTopicRecycler.adapter = adapter
        mTopicRecycler.layoutManager = manager

        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.data[position].type == 1) { // 跳转到话题详情
                val intent = Intent(this, TopicDetailActivity::class.java)
                intent.putExtra("topicId", adapter.getItem(position).id.toString())
                startActivity(intent)
            } else { // 跳转到圈子详情
                val intent = Intent(this, CircleDetailActivity::class.java)
                intent.putExtra("circleId", adapter.getItem(position).id.toString())
                startActivity(intent)
            }
        }

        adapter.setList(dynamic.getTopicCircleList())
    }

    /**
     * Tapping the start or end address asks the view model for the full route book with type 1 or
     * 2, and getRouteBookSuccess uses that type to pick which GPS point to navigate to. A tap
     * elsewhere on the card opens the route-book web page by id through WebUtils.bannerSkip.
     */
    private fun showRouteBook(routeBook: RouteBookSimple) {
        mLinkTitle.visibility = View.VISIBLE
        mLinkLine.visibility = View.VISIBLE
        val inflate = mRouteStub.inflate()
        val title: TextView = inflate.findViewById(R.id.child_dynamic_route_book_title)
        val ll: LinearLayout = inflate.findViewById(R.id.child_dynamic_route_ll)
        val start: TextView = inflate.findViewById(R.id.child_dynamic_route_book_start)
        val end: TextView = inflate.findViewById(R.id.child_dynamic_route_book_end)
        val image: ImageView = inflate.findViewById(R.id.child_dynamic_route_book_image)

        title.text = routeBook.name
        start.text = routeBook.startAddress
        end.text = routeBook.endAddress
        if (!routeBook.trackPic.isNullOrEmpty()) {
            ImageLoader.loadCorners(HttpConstance.getImgUrl(routeBook.trackPic), image, this, 5,
                R.drawable.shape_image_placeholder,
                R.drawable.shape_image_placeholder)
        }

        // 列表不处理点击事件，交给后台返回后处理
        start.clickWithTrigger {
            mViewModel?.getRouteBook(routeBook.id, 1)
        }
        end.clickWithTrigger {
            mViewModel?.getRouteBook(routeBook.id, 2)
        }
        ll.clickWithTrigger {
            WebUtils.bannerSkip(this, H5Config.route_Book_Detail + routeBook.id)

        }
    }

    /**
     * Inflates the article stub, sets up the WebView and loads the bundled richTextH5.html page.
     * The article URL is URL-encoded as its url query value so characters such as ? or = inside it
     * do not split the query; for example "a?b=1" becomes "a%3Fb%3D1".
     */
    private fun showArticle(dynamic: DynamicDetail) {
        mWebView = mArticleStub.inflate().findViewById(R.id.child_dynamic_article_web)
        mOssUtils = OssUtils(this)
        initWebView(mWebView)
        var encode = URLEncoder.encode(dynamic.getArticleUrl(), "UTF-8")
        mWebView.loadUrl("file:///android_asset/richTextH5.html?url=$encode")
    }

    // 初始化本地加载富文本文件
    private fun initWebView(webView: WebView) {
        // Maps /assets/ paths to the app's assets folder; shouldInterceptRequest below consults it
        // for each request.
        mAssetLoader = WebViewAssetLoader.Builder()
            .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(this))
            .build()

        val webSettings = webView.settings
        // 自适应屏幕大小
        webSettings.loadWithOverviewMode = true
        // 允许加载本地文件
        webSettings.allowFileAccess = true
        // 禁止访问其他应用内容
        webSettings.allowContentAccess = false
        // 启用JavaScript支持
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // 打开本地缓存提供JS调用
        webSettings.domStorageEnabled = true
        // 滚动条不显示
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false

        // One full-screen view is kept at a time: when one is already shown, the new request's
        // callback is told the view is hidden and nothing is added.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                // 已有全屏视图时直接结束本次请求
                if (mCustomView != null) {
                    callback?.onCustomViewHidden()
                    return
                }
                // 将全屏视图加到页面根布局中显示
                mCustomView = view
                mCustomView?.visibility = View.VISIBLE
                mCustomViewCallback = callback
                // onHideCustomView removes this view from acDynamicDetailRootFl again.
                mViewBinding.acDynamicDetailRootFl.addView(mCustomView)
            }

            override fun onHideCustomView() {
                // Returns when nothing is shown, so a hide without a prior show changes nothing.
                if (mCustomView == null)
                    return
                mCustomView?.visibility = View.GONE
                mViewBinding.acDynamicDetailRootFl.removeView(mCustomView)
                mCustomView = null
                // Any exception from the callback is printed and swallowed, so
                // super.onHideCustomView still runs.
                try {
                    mCustomViewCallback?.onCustomViewHidden()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                super.onHideCustomView()
            }
        }
        webView.webViewClient = object : WebViewClientCompat() {
            override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest,
            ): WebResourceResponse? {
                // The asset loader returns null for paths it does not handle, and the WebView then
                // loads those itself.
                return mAssetLoader.shouldInterceptRequest(request.url)
            }
        }
    }


    /**
     * Only the post is requested here; the comments follow from showDynamicView once the post
     * arrives.
     */
    override fun loadData() {
        super.loadData()
        // 获取动态详情
        mViewModel?.getDynamic(mDynamicId)
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        // Ends the refresh layout's load-more state after the base class has run.
        mViewBinding.acDynamicDetailRefresh.finishLoadMore()
    }

    override fun getDynamicSuccess(result: DynamicDetail) {
        // mDynamicDetail must be set first because showDynamicView's helpers, such as initMap and
        // changeFansState, read it.
        mDynamicDetail = result
        showDynamicView(result)
    }

    override fun getDynamicFailure() {
        // 展示动态获取失败界面
        mViewBinding.acDynamicDetailFailure.inflate()
        mViewBinding.acDynamicDetailRefresh.visibility = View.GONE
        // INVISIBLE keeps the share button's space in the social bar while hiding it.
        mViewBinding.acDynamicDetailIncludeSocial.acDynamicDetailShare.visibility = View.INVISIBLE
        mViewBinding.acDynamicDetailPage
            .setBackgroundColor(ContextCompat.getColor(this, R.color.page_bg_gray))
    }

    /**
     * changeFansState runs first, so the ConcernPerson built next carries the updated focusType (1
     * after a follow, 2 after an unfollow). The person and the follow flag are then posted on the
     * default EventBus.
     */
    override fun followSuccess(isFollow: Boolean) {
        changeFansState(isFollow)
        val accountInfo = mDynamicDetail?.accountInfo!!
        val person = ConcernPerson(accountInfo.id,
            accountInfo.nickName,
            accountInfo.avatar,
            accountInfo.focusType)
        LogUtils.d(person)
        EventBus.getDefault().post(NewFollowMessage(person, isFollow))
    }

    /**
     * Adjusts the local count by one instead of reloading: with praiseCount 7, a like shows 8 and
     * an unlike shows 6. giveLike and the icon follow isLike.
     */
    override fun likeDynamicSuccess(isLike: Boolean) {
        mDynamicDetail?.let {
            it.giveLike = isLike
            if (isLike) {
                it.praiseCount = it.praiseCount + 1
                mViewBinding.acDynamicDetailIncludeSocial.acDynamicDetailLike.text =
                    it.praiseCount.toString()
            } else {
                it.praiseCount = it.praiseCount - 1
                mViewBinding.acDynamicDetailIncludeSocial.acDynamicDetailLike.text =
                    it.praiseCount.toString()
            }
            changeLikeState(isLike)
        }
    }

    /**
     * Flips the comment's like flag and moves its count by one from its current local state. The
     * row is notified at the data index plus headerLayoutCount; with one header, data index 0 is
     * adapter position 1.
     */
    override fun likeCommentSuccess(likeFirstCommentIndex: Int) {
        if (mAdapter.data[likeFirstCommentIndex].giveLike) {
            mAdapter.data[likeFirstCommentIndex].giveLike = false
            mAdapter.data[likeFirstCommentIndex].praiseCount--
        } else {
            mAdapter.data[likeFirstCommentIndex].giveLike = true
            mAdapter.data[likeFirstCommentIndex].praiseCount++
        }
        mAdapter.notifyItemChanged(likeFirstCommentIndex + mAdapter.headerLayoutCount)
    }

    /**
     * Flips a reply's like flag and count inside its parent's childComment, changing nothing when
     * the index is past the list. The parent row is redrawn because replies render inside it, and
     * childComment!! expects the parent to have a reply list.
     */
    override fun likeSecondCommentSuccess(
        likeFirstCommentIndex: Int,
        likeSecondCommentIndex: Int,
    ) {
        val childComment = mAdapter.data[likeFirstCommentIndex].childComment
        if (childComment!!.size > likeSecondCommentIndex) {
            if (childComment[likeSecondCommentIndex].giveLike) {
                childComment[likeSecondCommentIndex].giveLike = false
                childComment[likeSecondCommentIndex].praiseCount--
            } else {
                childComment[likeSecondCommentIndex].giveLike = true
                childComment[likeSecondCommentIndex].praiseCount++
            }
        }
        mAdapter.notifyItemChanged(likeFirstCommentIndex + mAdapter.headerLayoutCount)
    }

    /**
     * The new comment goes to data position 0, and its id joins mAddIds, which later page requests
     * send along.
     */
    override fun commentDynamicSuccess(firstCommentIndex: Int, comment: SocialComment) {
        mAdapter.addData(0, comment)
        mAddIds.add(comment.id)
        changeCommentCountAdd()
    }

    /**
     * Puts the reply at the top of the parent's replies, creating the list when there is none, and
     * counts it in replyNum and localInsertCount. Its id is appended to the comma-separated
     * excludeIds that later reply-page requests send: "a,b" becomes "a,b,c", and a blank value
     * becomes "c". localInsertCount lets getSecondCommentListSuccess leave these local replies out
     * of its page check.
     */
    override fun commentCommentSuccess(firstCommentIndex: Int, replyComment: SocialComment) {
        mAdapter.data[firstCommentIndex].replyNum++
        mAdapter.data[firstCommentIndex].localInsertCount++
        var childComment = mAdapter.data[firstCommentIndex].childComment
        if (childComment == null) {
            childComment = ArrayList()
            mAdapter.data[firstCommentIndex].childComment = childComment
        }
        childComment?.add(0, replyComment)

        if (!mAdapter.data[firstCommentIndex].excludeIds.isNullOrBlank()) {
            mAdapter.data[firstCommentIndex].excludeIds =
                mAdapter.data[firstCommentIndex].excludeIds + "," + replyComment.id
        } else {
            mAdapter.data[firstCommentIndex].excludeIds = replyComment.id
        }
        mAdapter.notifyItemChanged(firstCommentIndex + mAdapter.headerLayoutCount)
        changeCommentCountAdd()
    }

    /**
     * Raises both the post's commentCount and mCommentCount by one and refreshes both labels; the
     * two counters are kept separately, so each add path must update both.
     */
    private fun changeCommentCountAdd() {
        mDynamicDetail?.let {
            it.commentCount = it.commentCount + 1
        }
        mCommentCount++
        mViewBinding.acDynamicDetailIncludeSocial.acDynamicDetailComment.text =
            mCommentCount.toString()
        mCountText.text = "评论 $mCommentCount"
    }

    /**
     * The single-reply delete counterpart of changeCommentCountAdd.
     */
    private fun changeSecondCommentCountCut() {
        mDynamicDetail?.let {
            it.commentCount = it.commentCount - 1
        }
        mCommentCount--
        mViewBinding.acDynamicDetailIncludeSocial.acDynamicDetailComment.text =
            mCommentCount.toString()
        mCountText.text = "评论 $mCommentCount"
    }

    /**
     * Deleting a first-level comment also removes its loaded replies, so the total drops by the
     * reply count plus one: 10 with 3 loaded replies becomes 6. When the reply list is null the
     * total is left as it was. The post's commentCount is then set to mCommentCount instead of
     * being decremented. Callers reach this before the comment leaves the adapter, since it reads
     * that entry.
     */
    private fun changeFirstCommentCountCut(firstCommentIndex: Int) {
        val list = mAdapter.data[firstCommentIndex].childComment
        if (firstCommentIndex < mAdapter.data.size && list != null) {
            mCommentCount -= (list.size + 1)
        }
        mDynamicDetail?.let {
            it.commentCount = mCommentCount
        }
        mViewBinding.acDynamicDetailIncludeSocial.acDynamicDetailComment.text =
            mCommentCount.toString()
        mCountText.text = "评论 $mCommentCount"
    }

    /**
     * Appends a page to the adapter and bumps mCommentNowPage only when the page has entries. A
     * page shorter than Constants.Comment_PageSize, an empty page or a missing list turns
     * load-more off and shows the no-more-data footer, while a full page keeps load-more on. The
     * total is then taken from the server. Until the located comment has been inserted, each page
     * also triggers a getCommentById lookup.
     */
    override fun getCommentListSuccess(result: ResultCommentListBody) {
        result.listPage?.commentList?.let {
            mCommentLine.visibility = View.VISIBLE
            if (it.isNotEmpty()) {
                mCommentNowPage++
                mAdapter.addData(it)
                if (it.size < Constants.Comment_PageSize.toInt()) {
                    mViewBinding.acDynamicDetailRefresh.setEnableLoadMore(false)
                    mViewBinding.acDynamicDetailRefresh.finishLoadMoreWithNoMoreData()
                } else {
                    mViewBinding.acDynamicDetailRefresh.setEnableLoadMore(true)
                }
            } else {
                mViewBinding.acDynamicDetailRefresh.setEnableLoadMore(false)
                mViewBinding.acDynamicDetailRefresh.finishLoadMoreWithNoMoreData()
            }
        } ?: let {
            mViewBinding.acDynamicDetailRefresh.setEnableLoadMore(false)
            mViewBinding.acDynamicDetailRefresh.finishLoadMoreWithNoMoreData()
        }
        mCommentCount = result.commentNum
        mCountText.text = "评论 $mCommentCount"
        // mCommentNowPage reaches 1 right after the first non-empty page (0 to 1), and that is
        // when mAddIds is cleared; an empty first page leaves it at 0 and keeps the ids.
        if (mCommentNowPage == 1) {
            mAddIds.clear()
        }

        // 定位评论
        if (mLocateCommentId.length > 0){
            if (!isHaveScrollHead){
                mViewModel?.getCommentById(mLocateCommentId)
            }
        }
    }

    override fun getTrackPointsSuccess(result: List<TrackGpsPoint>) {
        // mAMap!! relies on showTrance having run, and showTrance is what requested these points.
        MapUtilsNew.addTracker(this, mAMap!!, result.toMutableList())
    }

    /**
     * The index is checked against the data first. The count is reduced and the delete event
     * posted while the comment is still in the list, because both read it, and only then is the
     * row removed at its header-offset position.
     */
    override fun deleteFirstCommentSuccess(firstCommentIndex: Int) {
        LogUtils.d("删除一级评论之后，刷新位置：$firstCommentIndex")
        if (firstCommentIndex < mAdapter.data.size && mDynamicDetail != null) {
            changeFirstCommentCountCut(firstCommentIndex)
            EventBus.getDefault()
                .post(DeleteMyCommentMessage(mDynamicId,
                    mAdapter.data[firstCommentIndex].id))
            mAdapter.data.removeAt(firstCommentIndex)
            mAdapter.notifyItemRemoved(mAdapter.headerLayoutCount + firstCommentIndex)
        }
    }

    /**
     * getItem takes the data index. The reply is removed only when secondCommentIndex is inside
     * the child list; replyNum, the totals, the event and the redraw happen either way.
     */
    override fun deleteSecondCommentSuccess(
        firstCommentIndex: Int,
        secondCommentIndex: Int,
    ) {
        (mAdapter.getItem(firstCommentIndex) as SocialComment).let { first ->
            first.replyNum--
            var commentId = ""
            first.childComment?.let {
                if (it.size > secondCommentIndex) {
                    LogUtils.d("二级删除$firstCommentIndex,  $secondCommentIndex")
                    commentId = it[secondCommentIndex].id
                    it.removeAt(secondCommentIndex)
                }
            }
            changeSecondCommentCountCut()
            EventBus.getDefault().post(DeleteMyCommentMessage(mDynamicId, commentId))
            mAdapter.notifyItemChanged(mAdapter.headerLayoutCount + firstCommentIndex)
        }
    }

    /**
     * Guarded by isHaveScrollHead, the located comment is inserted once at data index 0 and
     * highlighted for three seconds by highLightComment. The scroll target is headerLayoutCount
     * because the first comment sits right after the header rows.
     */
    override fun getCommentByIdSuccess(comment: SocialComment) {
        // 添加一级评论，然后滚动到顶部
        if (!isHaveScrollHead) {
            isHaveScrollHead = true
            mAdapter.addData(0, comment)
            highLightComment(0)
            mViewBinding.acDynamicDetailRecycler.smoothScrollToPosition(mAdapter.headerLayoutCount)
        }

    }

    /**
     * WebView calls have to run on the main thread, hence runOnUiThread. The bundled page is
     * replaced by the formatted HTML, with the dark-theme flag passed to getH5Format, and mWebView
     * has to have been set by showArticle.
     */
    override fun getArticleH5Result(h5Data: String) {
        runOnUiThread {
            mWebView.loadDataWithBaseURL(null,
                HttpConstance.getH5Format(h5Data, false, isDarkTheme()),
                "text/html",
                "utf-8",
                null)
        }
    }

    /**
     * type mirrors the 1 (start) or 2 (end) sent from showRouteBook. A missing GPS point for that
     * side, or any other type, shows the no-map-info toast, and LatLng takes latitude before
     * longitude.
     */
    override fun getRouteBookSuccess(result: RouteBook, type: Int) {
        if (type == 1 && result.startGps != null) {// start
            val lng = LatLng(result.startGps!!.latitude, result.startGps!!.longitude)
            DialogUtils.showBottomNav(this, lng, result.startAddress)
        } else if (type == 2 && result.endGps != null) { // end
            val lng = LatLng(result.endGps!!.latitude, result.endGps!!.longitude)
            DialogUtils.showBottomNav(this, lng, result.endAddress)
        } else {
            ToastUtils.show("暂无地图信息")
        }
    }

    /**
     * 打开分享
     */
    private fun share() {
        if (mDynamicDetail == null) return
        if (mCommunityOperateDialog == null) {
            val isCollected = mDynamicDetail!!.isCollected
            val showShare = mDynamicDetail!!.category != 2
            mCommunityOperateDialog =
                CommunityOperateDialog.createOperateDialog(this,
                    mDynamicDetail!!,
                    mUserId,
                    "1",
                    false,
                    isCollected,
                    showShare) {
                    when (it) {
                        1 -> { // 已分享
                            mDynamicDetail!!.sharingCount = mDynamicDetail!!.sharingCount + 1
                            mViewBinding.acDynamicDetailIncludeSocial.acDynamicDetailShare.text =
                                mDynamicDetail!!.sharingCount.toString()
                        }
                        3 -> { // 已收藏
                            mDynamicDetail!!.isCollected = true
                        }
                        4 -> { // 已取消收藏
                            mDynamicDetail!!.isCollected = false
                        }
                        5 -> {//已删除
                            finish()
                        }
                    }
                }
        }
        mCommunityOperateDialog!!.show()
    }

    /**
     * 更改关注状态
     */
    private fun changeFansState(isFans: Boolean) {
        mViewBinding.titleFollow.visibility = View.VISIBLE
        mDynamicDetail?.let {
            if (it.accountInfo != null) {
                if (isFans) {
                    it.accountInfo!!.focusType = 1
                    mViewBinding.titleFollow.text = "已关注"
                    mViewBinding.titleFollow.setTextColor(ColorUtils.getColor(this,
                        R.color.font_bold))
                    mViewBinding.titleFollow.setBackgroundResource(R.drawable.shape_border_abacb3_radius_15)
                } else {
                    it.accountInfo!!.focusType = 2
                    mViewBinding.titleFollow.text = "关注"
                    mViewBinding.titleFollow.setTextColor(ColorUtils.getColor(this,
                        R.color._d7000f))
                    mViewBinding.titleFollow.setBackgroundResource(R.drawable.shape_border_d7000f_radius_15)
                }
            }
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are first set to its
     * intrinsic size; a drawable with empty bounds would not show.
     */
    private fun changeLikeState(isLike: Boolean) {
        val likeView = mViewBinding.acDynamicDetailIncludeSocial.acDynamicDetailLike
        val drawable = if (isLike) {
            AppCompatResources.getDrawable(this, R.drawable.icon_community_like_2)
        } else {
            AppCompatResources.getDrawable(this, R.drawable.icon_community_unlike_2)
        }
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        likeView.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * Passes secondIndex -1, which marks a first-level comment for onMoreComment.
     */
    override fun onFirstCommentMoreClick(index: Int, moreType: Int, comment: SocialComment) {
        onMoreComment(index, -1, moreType, comment)
    }

    override fun onSecondCommentMoreClick(
        firstIndex: Int,
        secondIndex: Int,
        moreType: Int,
        comment: SocialComment,
    ) {
        onMoreComment(firstIndex, secondIndex, moreType, comment)
    }

    /**
     * Opens the reply input with a cache key for this post and comment. The index sent is the
     * item's current data position from getItemPosition, not the passed index, so it matches the
     * row that commentCommentSuccess updates. The reply-target user id is empty for a reply to a
     * first-level comment.
     */
    override fun onFirstCommentClick(index: Int, item: SocialComment) {
        LogUtils.d("点击一级评论的位置：" + mAdapter.getItemPosition(item))
        var hit = ""
        item.accountInfo?.let {
            if (!it.nickName.isNullOrBlank()) {
                hit = "回复：${it.nickName}"
            }
        }
        MMKVDataUtils.getDynamicCommentCacheKey(mDynamicId, item.id).let {
            DialogUtils().showCommentInputDialog(this, it) { content ->
                if (content.isNotBlank() && mDynamicDetail != null) {
                    mViewModel?.commentComment(mDynamicId,
                        mDynamicDetail!!.type,
                        mAdapter.getItemPosition(item),
                        item.id,
                        "",
                        content)
                }
            }
        }
    }

    /**
     * For a reply to a reply, the key adds the parent comment id and the reply author's aid, which
     * aid!! requires. The passed index is the parent's index, and commentCommentSuccess uses it as
     * such.
     */
    override fun onSecondCommentClick(
        index: Int,
        firstComment: SocialComment,
        secondComment: SocialComment,
    ) {
        var hit = ""
        secondComment.accountInfo?.let {
            if (!it.nickName.isNullOrBlank()) {
                hit = "回复：${it.nickName}"
            }
        }
        val firstCommentId = firstComment.id
        val secondCommentUserId = secondComment.aid!!

        MMKVDataUtils.getDynamicCommentCacheKey(mDynamicId,
            firstCommentId,
            secondCommentUserId).let {
            DialogUtils().showCommentInputDialog(this, it) { content ->
                if (content.isNotBlank() && mDynamicDetail != null) {
                    mViewModel?.commentComment(mDynamicId,
                        mDynamicDetail!!.type,
                        index,
                        firstCommentId,
                        secondCommentUserId,
                        content)
                }
            }
        }
    }

    /**
     * Sends the comment author's aid, which must be non-null; likeCommentSuccess flips the local
     * state once the request succeeds.
     */
    override fun likeFirstComment(index: Int, comment: SocialComment, isLike: Boolean) {
        mViewModel?.likeComment(index, comment.id, comment.aid!!, isLike)
    }

    override fun likeSecondComment(
        firstIndex: Int,
        secondIndex: Int,
        comment: SocialComment,
        isLike: Boolean,
    ) {
        mViewModel?.likeSecondComment(firstIndex,
            secondIndex,
            comment.id,
            comment.aid!!,
            isLike)
    }

    /**
     * Asks for reply page pageNum + 1 and sends excludeIds, which lists the replies added locally
     * through commentCommentSuccess.
     */
    override fun onLoadSecondCommentClick(index: Int, comment: SocialComment, pageNum: Int) {
        mViewModel?.getSecondCommentList(mDynamicId,
            mDynamicDetail!!.type,
            index,
            comment.id,
            pageNum + 1,
            comment.excludeIds)
    }

    /**
     * Increments the page count and appends the replies. It then sets hasMoreSecond by checking
     * whether the server-loaded replies (list size minus localInsertCount) number exactly 2 plus 3
     * per counted page. At childCommentPageNum 1 with 8 replies, 3 of them local, 8 - 3 = 5 = 2 +
     * 1 * 3, so hasMoreSecond is true; with 4 server replies it is false.
     */
    override fun getSecondCommentListSuccess(firstCommentIndex: Int, result: List<SocialComment>) {
        val ori = mAdapter.data[firstCommentIndex]
        ori.childCommentPageNum++
        var oriList: MutableList<SocialComment>? = ori.childComment
        // A fresh list made here is stored back on the comment when it had no child list.
        if (oriList == null) {
            oriList = ArrayList()
            ori.childComment = oriList
        }
        oriList.addAll(result)
        if (ori.childCommentPageNum == 0) {
            ori.hasMoreSecond = oriList.size - ori.localInsertCount == 2
        } else {
            ori.hasMoreSecond =
                oriList.size - ori.localInsertCount == 2 + ori.childCommentPageNum * 3
        }
        LogUtils.d("是否有更多的二级评论：${ori.hasMoreSecond}")
        mAdapter.notifyItemChanged(firstCommentIndex + mAdapter.headerLayoutCount)
    }

    /**
     * 举报评论
     */
    private fun reportComment(commentId: String) {
        ComWebActivity.start(this, H5Config.report + "id=$commentId&reportType=2")
    }

    /**
     * 评论的更多操作
     */
    private fun onMoreComment(
        firstIndex: Int,
        secondIndex: Int = -1,
        moreType: Int,
        comment: SocialComment,
    ) {
        when (moreType) {
            0 -> { // 举报
                reportComment(comment.id)
            }

            1 -> { // 复制
                copyComment(comment.content)
            }

            2 -> { // 删除
                mViewModel?.deleteComment(comment.id, firstIndex, secondIndex)
            }
        }
    }


    /**
     * 跳转到活动详情
     */
    private fun skipEventDetail(activityId: String) {
        ComWebActivity.start(this, H5Config.activity_Detail + activityId)
    }

    /**
     * 跳转到大图浏览
     */
    private fun navigateToBigImage(imgManage: List<String>, currentPosition: Int) {
        val intent = Intent(this, BigImagePageActivity::class.java).apply {
            putStringArrayListExtra("urls", imgManage as ArrayList<String>)
            putExtra("currentPosition", currentPosition)
        }
        startActivity(intent)
    }


    override fun getShareLinkSuccess() {
        //获取分享链接成功
    }


    /**
     * 复制评论
     */
    private fun copyComment(content: String) {
        ClipboardUtils.copyText(content)
        ToastUtils.showShort("复制成功")
    }

    /**
     * The AMap MapView needs these lifecycle calls; a null map or banner means the post had no
     * such section.
     */
    override fun onResume() {
        super.onResume()
        mMapView?.onResume()
        mBanner?.start()
    }

    override fun onPause() {
        super.onPause()
        mMapView?.onPause()
        mBanner?.stop()
        // The video is paused here, and onResume does not restart it.
        mVideoView?.pause()
    }

    /**
     * Releases the map, its cache and the player after the base teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMapView?.onDestroy()
        mAMap?.clear()
        mAMap?.removecache()
        mVideoView?.release()
    }

    /**
     * The MapView state is saved only once a map exists; the two overloads do the same.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (mAMap != null) {
            mMapView?.onSaveInstanceState(outState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        if (mAMap != null) {
            mMapView?.onSaveInstanceState(outState)
        }
    }


    /**
     * After three seconds, with the one-second ticks ignored, clears the highlight on the comment
     * at this data index, or on its replies when the comment itself is not highlighted. It then
     * redraws the row at position plus headerLayoutCount and drops the timer. Position is read
     * when the timer ends, so inserts before then change which row it refers to.
     */
    private fun highLightComment(position: Int) {
        countDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                if (mAdapter.data.get(position).isHighLight) {
                    mAdapter.data.get(position).isHighLight = false
                } else {
                    mAdapter.data.get(position).childComment?.let {
                        for (comment in it) {
                            if (comment.isHighLight) {
                                comment.isHighLight = false
                            }
                        }
                    }
                }
                mAdapter.notifyItemChanged(position + mAdapter.headerLayoutCount)
                countDownTimer?.let {
                    it.cancel()
                    countDownTimer = null
                }
            }
        }.start()
    }

    /**
     * Back first leaves full-screen video, but only while it is playing; otherwise the page closes
     * normally.
     */
    override fun onBackPressed() {
        if (mVideoView != null) {
            if (mVideoView!!.isPlaying) {
                // 退出全屏
                if (mVideoView!!.isFullScreen) {
                    mController?.exitFullScreen()
                    return
                }
            }
        }
        super.onBackPressed()
    }
}
