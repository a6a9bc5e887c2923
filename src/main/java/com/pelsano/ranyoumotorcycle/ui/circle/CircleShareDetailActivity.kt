/*
 * Shows one shared riding-track post: the author, text, ride statistics, an image carousel, the
 * route drawn on an AMap map, a linked event card, like/collect/follow controls and a paged
 * comment list with replies. dynamicUI reads the TraceInfo extra and fills the static views, then
 * asks the TrackVM for the track points. loadData then requests follow state, like/collect state,
 * the linked event and the first comment page. Results come back through resultData and the
 * IScocialView callbacks, which update views and the shared counters. The like and collect
 * counters are changed before the request is sent, and the callbacks undo that change when the
 * request fails.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.AppUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.circle.CommentAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.ActivityInfo
import com.pelsano.ranyoumotorcycle.beans.Comment
import com.pelsano.ranyoumotorcycle.beans.CommentBean
import com.pelsano.ranyoumotorcycle.beans.TraceInfo
import com.pelsano.ranyoumotorcycle.beans.TrackDataBean
import com.pelsano.ranyoumotorcycle.contracview.IScocialView
import com.pelsano.ranyoumotorcycle.ui.common.BigImageActivity
import com.pelsano.ranyoumotorcycle.utils.MapUtils
import com.pelsano.ranyoumotorcycle.widget.NumIndicator
import com.pelsano.ranyoumotorcycle.utils.ShareUtil
import com.pelsano.ranyoumotorcycle.utils.SoftKeyBroadManager
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.my.TrackVM
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.circle_share_detail_activity.*

import java.util.ArrayList

/**
 * Acts as both the TrackVM screen and the IScocialView sink, so the view model reports like,
 * collect, comment and follow results straight back into this activity.
 */
class CircleShareDetailActivity : BaseActivity<TrackVM>(), IScocialView {
    /**
     * Filled from the "traceInfo" intent extra in dynamicUI; many later reads use !!, so a missing
     * extra or missing count fields stops the screen with a NullPointerException.
     */
    var traceInfo: TraceInfo? = null

    //控件状态
    var isLike = false
    var isCollect = false
    var isComment = false
    var isFollow = false
    /**
     * Counters shown on the like, collect and comment buttons; click handlers change like and
     * collect counts before the server answers.
     */
    var likeCount = 0
    var collectCount = 0
    var commentCount = 0
    /**
     * True when the logged-in user wrote this post; the follow button is then hidden.
     */
    var isMy = false

    //评论相关
    var totalSize = 0 //评论的总数量
    /**
     * Page number of the comment list; it is reset to 1 on pull-to-refresh and after a successful
     * post.
     */
    var nowPage = 1 //当前页码
    var suchType = Constants.SOCIAL_TRACK
    var sid = 0L
    /**
     * Target of the next post: 0 posts a top-level comment, any other value replies to the comment
     * with that id.
     */
    var replyCid = 0L //0时回复是评论 无0时为回复回复

    var mAdapter: CommentAdapter? = null
    private var softKeyBroadManager: SoftKeyBroadManager? = null
    var mActivityInfo: ActivityInfo? = null

    /**
     * Owns the map setup and the drawn track; it is created with the activity and destroyed in
     * onDestroy.
     */
    var mMapUtils = MapUtils()

    //轨迹类型
    var trackType: Int? = 0

    /**
     * Watches the root layout for the soft keyboard opening and closing.
     */
    private val softKeyboardStateListener: SoftKeyBroadManager.SoftKeyboardStateListener =
        object : SoftKeyBroadManager.SoftKeyboardStateListener {
            //软键盘显示
            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {}

            //软键盘隐藏
            override fun onSoftKeyboardClosed() {
                // Hiding the keyboard with an empty input drops a pending reply target, so the
                // next post goes to the post itself again; typed text keeps the reply target.
                if (tvReply.text.toString() == "") {
                    tvReply.hint = "说点儿什么..."
                    replyCid = 0L
                    llReply.visibility = View.GONE
                }
            }
        }

    override fun getContentId(): Int {
        return R.layout.circle_share_detail_activity
    }

    override fun dynamicUI() {
        super.dynamicUI()

        // The map is set up before any track data arrives, so addTracker later has a ready map.
        mMapUtils.initAmap(mapView.map, false)
        traceInfo = intent.getParcelableExtra("traceInfo")
        // Compares as strings, so a missing author id becomes "null" and does not match any stored
        // user id.
        isMy = SpUtil.getUserId() == traceInfo?.accountInfo?.id.toString()

        if (isMy) {
            btFollow.visibility = View.INVISIBLE
        }
        //头像 昵称
        if (traceInfo?.accountInfo != null) {
            ImageLoader.loadCircle(
                HttpConstance.getImgUrl(traceInfo?.accountInfo?.avatar), ivHeader,
                this
            )
            tvName.text = traceInfo?.accountInfo?.nickName
        }

        tvContent.text = traceInfo?.content

        // The ride stats and the track request run only when the post carries a history-track
        // document.
        if (null != traceInfo?.historyTrackDocument) {
            //轨迹类型
            trackType = traceInfo?.historyTrackDocument?.trackType
            tvStartAddress.text = traceInfo?.historyTrackDocument?.startLocation
            tvEndAddress.text = traceInfo?.historyTrackDocument?.endLocation
            if (null != traceInfo?.historyTrackDocument) {
                // The stored distance is divided by 1000 before the "km" label is added, e.g.
                // 12345 becomes 12.345 and is then formatted by SpUtil with the arguments 1 and
                // true.
                tvDistance.setText(
                    SpUtil.getDecimalFormatValue(
                        traceInfo?.historyTrackDocument!!.distance.toFloat() / 1000,
                        1,
                        true
                    ) + "km"
                )
                tvAverageSpeed.setText((traceInfo?.historyTrackDocument?.averageSpeed).toString() + "km/h")
                tvIdleDuration.setText(
                    TimeUtil.timeFormat(
                        traceInfo?.historyTrackDocument!!.trackTime, TimeUtil.HH_mm_ss
                    )
                )
                tvMaxSpeed.setText((traceInfo?.historyTrackDocument?.maxSpeed).toString() + "km/h")
            }
            // Mode 1 passes the imei and mode 2 passes the uid; both send the same
            // accOnTime/accOffTime window, and each !! here throws if that field is null.
            if (null == trackType || trackType != 2) {
                mViewModel?.findHistoryTrack(
                    1, traceInfo?.historyTrackDocument?.imei!!,
                    traceInfo?.historyTrackDocument?.accOnTime!!,
                    traceInfo?.historyTrackDocument?.accOffTime!!
                )
            } else {
                mViewModel?.findHistoryTrack(
                    2, traceInfo?.historyTrackDocument?.uid.toString(),
                    traceInfo?.historyTrackDocument?.accOnTime!!,
                    traceInfo?.historyTrackDocument?.accOffTime!!
                )
            }
        }

        //状态
        likeCount = traceInfo?.praiseCount!!
        // The three counts above are read with !!, so a post without praise, collect or comment
        // counts crashes here rather than showing zero.
        btLike.text = likeCount.toString()

        collectCount = traceInfo?.collectCount!!
        btCollect.text = collectCount.toString()

        commentCount = traceInfo?.commentCount!!
        btCommentNum.text = commentCount.toString()

        // 加载图片
        if (traceInfo?.imgPaths?.isEmpty()!!) {
            // With no images the carousel is hidden completely.
            banner.visibility = View.GONE
        } else {
            val imagePathArray = ArrayList<String>()
            if (traceInfo!!.imgPaths!!.isEmpty()) {
                imagePathArray.add("")
            } else {
                // Copies the paths into a plain list and skips null entries, so the carousel may
                // have fewer pages than imgPaths has entries.
                for (position in traceInfo!!.imgPaths!!.indices) {
                    traceInfo?.imgPaths?.get(position)?.let { imagePathArray.add(it) }
                }
            }
            // NumIndicator shows the page number, aligned to the right by setIndicatorGravity
            // below.
            banner.setIndicator(NumIndicator(this))
            banner.setAdapter(object :
                BannerAdapter<String, BaseViewHolder>(imagePathArray) {
                // Each page is a bare ImageView that fills the carousel and is cropped to fit, so
                // no layout is inflated.
                override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
                    val imageView = ImageView(this@CircleShareDetailActivity)
                    imageView.layoutParams =
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    return BaseViewHolder(imageView)
                }

                override fun onBindView(
                    holder: BaseViewHolder?,
                    data: String,
                    position: Int,
                    size: Int
                ) {
                    val itemView = holder?.itemView
                    if (itemView is ImageView) {
                        // A local placeholder is shown first, and ImageLoader then replaces it
                        // with the remote image, using img_loading_no while loading and on error.
                        itemView.setImageResource(R.mipmap.img_activity_list_moto3)
                        ImageLoader.load(
                            HttpConstance.getImgUrl(data),
                            itemView,
                            this@CircleShareDetailActivity,
                            R.mipmap.img_loading_no,
                            R.mipmap.img_loading_no
                        )
                    }
                }
            })
            banner.setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
        }

        map_container.setScrollView(scrollView)

        // Id of the post, used as the subject of every comment request and post.
        sid = traceInfo?.id!!

        rv.layoutManager = LinearLayoutManager(this)
        mAdapter = CommentAdapter()
        // Registers the reply-count view so that tapping it reaches the child-click handler set in
        // initClick.
        mAdapter?.addChildClickViewIds(R.id.tvReplyNum)
        rv.adapter = mAdapter

        // Keyboard state is measured on the totalPage root view.
        softKeyBroadManager = SoftKeyBroadManager(totalPage)
        softKeyBroadManager!!.addSoftKeyboardStateListener(softKeyboardStateListener)

    }

    /**
     * True when every comment fits within the pages loaded so far, e.g. 15 comments, page 2 and a
     * page size of 10 give 15 ≤ 20, so the list is complete.
     */
    private fun isAllShow(): Boolean {
        return totalSize <= nowPage * Constants.pageSize.toInt()
    }

    /**
     * One entry point for all view-model results; the branch is picked by the runtime class of dt,
     * and for lists and comments also by the type string.
     */
    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)

        // A linked event fills and shows the event card and is kept for the like/collect callbacks
        // and the card click.
        if (dt is ActivityInfo) {
            tvActivityTitle.text = dt.title
            ImageLoader.load(
                HttpConstance.getImgUrl(dt.imgManages?.getOrNull(0)?.imgUrl), ivActivityImage, this,
                R.mipmap.img_loading_no,
                R.mipmap.img_activity_list_moto3
            )
            // Shown as "address|start—end", with both dates formatted by TimeUtil.M_d.
            tvAddress.text =
                dt.address + "|" + TimeUtil.timeFormat(
                    dt.activityStartTime,
                    TimeUtil.M_d
                ) + "—" + TimeUtil.timeFormat(
                    dt.activityEndTime,
                    TimeUtil.M_d
                )
            tvActivityCount.text = dt.applyCount.toString() + "人已报名"
            llActivityItem.visibility = View.VISIBLE
            mActivityInfo = dt
        }

        if (dt is List<*>) {
            when (type) {
                "FIND_HISTORY_TRACK" -> {

                    // The point list is scanned on a plain background thread, so a long track does
                    // not block the main thread while the route and its extremes are built.
                    Thread {
                        val trackList = dt as List<TrackDataBean>
                        // A fixed coordinate used for start, end and all four extremes when the
                        // track has no usable point.
                        var startLatLng: LatLng = LatLng(30.245853, 120.209947);
                        var endLatLng: LatLng = LatLng(30.245853, 120.209947);
                        val latLngBounds: LatLngBounds.Builder
                        latLngBounds = LatLngBounds.builder()
                        var east: LatLng = LatLng(30.245853, 120.209947);
                        var west: LatLng = LatLng(30.245853, 120.209947);
                        var south: LatLng = LatLng(30.245853, 120.209947);
                        var north: LatLng = LatLng(30.245853, 120.209947);

                        val mLatLngList = java.util.ArrayList<LatLng>()
                        // Points with a zero latitude or longitude are skipped; the first usable
                        // point sets start and all four extremes, and later points are added and
                        // may move the extremes.
                        for (i in trackList.indices) {
                            if (trackList.get(i).latitude == 0.0 || trackList.get(i).longitude == 0.0) {
                                continue
                            } else if (mLatLngList.isEmpty()) {
                                startLatLng = LatLng(
                                    trackList.get(i).latitude,
                                    trackList.get(i).longitude
                                );
                                mLatLngList.add(
                                    LatLng(
                                        trackList.get(i).latitude,
                                        trackList.get(i).longitude
                                    )
                                );
                                east = startLatLng;
                                west = east;
                                south = west;
                                north = south;
                            } else if (i == trackList.size - 1) {
                                endLatLng = LatLng(
                                    trackList.get(i).latitude,
                                    trackList.get(i).longitude
                                )
                                mLatLngList.add(
                                    LatLng(
                                        trackList.get(i).latitude,
                                        trackList.get(i).longitude
                                    )
                                );
                                // east keeps the smallest latitude seen, west the largest
                                // latitude, south the smallest longitude and north the largest
                                // longitude.
                                if (east.latitude > endLatLng.latitude) {
                                    east = endLatLng;
                                }
                                if (west.latitude < endLatLng.latitude) {
                                    west = endLatLng;
                                }
                                if (south.longitude > endLatLng.longitude) {
                                    south = endLatLng;
                                }
                                if (north.longitude < endLatLng.longitude) {
                                    north = endLatLng;
                                }
                            } else {
                                mLatLngList.add(
                                    LatLng(
                                        trackList.get(i).latitude,
                                        trackList.get(i).longitude
                                    )
                                );
                                if (east.latitude > trackList.get(i).latitude) {
                                    east = LatLng(
                                        trackList.get(i).latitude,
                                        trackList
                                            .get(i).longitude
                                    );
                                }
                                if (west.latitude < trackList.get(i).latitude) {
                                    west = LatLng(
                                        trackList.get(i).latitude,
                                        trackList
                                            .get(i).longitude
                                    );
                                }
                                if (south.longitude > trackList.get(i).longitude) {
                                    south = LatLng(
                                        trackList.get(i).latitude,
                                        trackList.get(i).longitude
                                    );
                                }
                                if (north.longitude < trackList
                                        .get(i).longitude
                                ) {
                                    north = LatLng(
                                        trackList.get(i).latitude,
                                        trackList.get(i)
                                            .longitude
                                    );
                                }
                            }
                        }
                        // The four extreme points are all the bounds builder receives, which is
                        // enough to frame every point in the route.
                        latLngBounds.include(east);
                        latLngBounds.include(west);
                        latLngBounds.include(south);
                        latLngBounds.include(north);
                        // Hands start, end, the full route and the bounds to MapUtils, which is
                        // called from the background thread.
                        mMapUtils.addTracker(
                            this@CircleShareDetailActivity,
                            startLatLng,
                            endLatLng,
                            mLatLngList,
                            latLngBounds
                        )
                    }.start()
                }
            }
        }

        // The total is updated from every page; the first page replaces the list and later pages
        // are appended.
        if (dt is CommentBean) {
            totalSize = dt.total
            if ("GET_COMMENT_FIRST_PAGE" == type) {
                mAdapter?.setList(dt.lists)
            } else if ("GET_COMMENT_OTHER_PAGE" == type) {
                mAdapter?.addData(dt.lists)
            }

            // Once all comments are loaded, a marker Comment flagged as all-shown is added at the
            // end; both item click handlers return early on it.
            if (isAllShow()) mAdapter?.addData(Comment(isAllShow()))

            // Both refresh and load-more states are ended, because either gesture may have started
            // this request.
            srl.finishRefresh()
            srl.finishLoadMore()
        }

        // A "comment success" result clears the input and reply target and reloads from page 1, so
        // the new comment appears; any COMMENT result ends the loading states.
        if ("COMMENT" == type) {
            if (dt is String && "comment success" == dt) {
                tvReply.setText("")
                tvReply.hint = "说点儿什么..."
                replyCid = 0L
                nowPage = 1
                mViewModel?.getCommentReplyList(sid, suchType, nowPage)
            }

            srl.finishRefresh()
            srl.finishLoadMore()
        }

    }

    override fun initClick() {
        super.initClick()

        ivBack.clickWithTrigger {
            onBackPressed()
        }
        //下拉
        srl.setOnRefreshListener {
            nowPage = 1
            mViewModel?.getCommentReplyList(sid, suchType, nowPage)
        }
        //上拉
        srl.setOnLoadMoreListener(CircleShareDetailActivityCommentLoadMoreListener(this))

        ivPost.clickWithTrigger {
            // Blank or whitespace-only input sends nothing.
            if (tvReply.text.toString().isBlank()) return@clickWithTrigger
            // replyCid decides whether this is a top-level comment or a reply to the chosen
            // comment.
            mViewModel?.comment(tvReply.text.toString(), sid, suchType, replyCid)
        }

        // Tapping a comment makes it the reply target, opens the input bar with the keyboard, and
        // puts the author's nickname in the hint.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as Comment
            if (item.isAllShow) return@setOnItemClickListener
            replyCid = item.id
            llReply.visibility = View.VISIBLE
            tvReply.requestFocus()
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(tvReply, 2)
            tvReply.hint = "回复${item.accountInfo?.nickName}"
        }

        // Tapping a comment's reply count opens CommentDetailActivity with the post id, subject
        // type and the comment id.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as Comment
            if (item.isAllShow) return@setOnItemChildClickListener
            val intent = Intent(this@CircleShareDetailActivity, CommentDetailActivity::class.java)
            intent.putExtra("sid", sid)
            intent.putExtra("type", suchType)
            intent.putExtra("replyId", item.id)
            startActivity(intent)
        }

        mAdapter?.setOnItemLongClickListener(CircleShareDetailActivityCommentLongClickListener(this))

        //头像 昵称
        ivHeader.clickWithTrigger {
            val intent = Intent(this@CircleShareDetailActivity, CircleDynamicActivity::class.java)
            if (traceInfo?.accountInfo != null) {
                intent.putExtra("aid", traceInfo?.accountInfo?.id)
                intent.putExtra("nickName", traceInfo?.accountInfo?.nickName)
                intent.putExtra("signature", traceInfo?.accountInfo?.signature)
                intent.putExtra("avatar", traceInfo?.accountInfo?.avatar)
            }
            startActivity(intent)
        }
        tvName.clickWithTrigger {
            // The nickname reuses the avatar's click handler.
            ivHeader.callOnClick()
        }

        llActivityItem.clickWithTrigger {
            val intent =
                Intent(this@CircleShareDetailActivity, CircleCampaignDetailActivity::class.java)
            intent.putExtra("activityInfo",mActivityInfo)
            // Passes the ActivityInfo kept from resultData; it is still null if the event has not
            // loaded yet.
            startActivityForResult(intent, Constants.LINK_REQUEST_CODE)
        }

        //状态
        btFollow.clickWithTrigger {
            // The current follow state is sent along, and followState updates the button when the
            // result comes back.
            mViewModel?.followUser(traceInfo?.accountInfo?.id, isFollow)
        }
        btLike.clickWithTrigger {
            // The count changes before the request is sent, and the button text is refreshed only
            // in likeState.
            likeCount = if (isLike) {
                likeCount - 1
            } else {
                likeCount + 1
            }
            mViewModel?.socialControl(
                traceInfo?.id,
                Constants.SOCIAL_LIKE_TRACK,
                isLike
            )
        }
        btCollect.clickWithTrigger {
            // The collect count changes before the request in the same way, and collectState
            // refreshes the text or undoes the change.
            collectCount = if (isCollect) {
                collectCount - 1
            } else {
                collectCount + 1
            }
            mViewModel?.socialControl(
                traceInfo?.id,
                Constants.SOCIAL_COLLECT_TRACK,
                isCollect
            )
        }
        btComment.clickWithTrigger {
            llReply.visibility = View.VISIBLE
            tvReply.requestFocus()
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(tvReply, 2)
        }
        btCommentNum.clickWithTrigger {
            // The comment count button opens the input bar in the same way as the comment button.
            btComment.callOnClick()
        }

        // Sharing is handled by a separate click block that holds this activity.
        ivShare.clickWithTrigger(block = CircleShareDetailActivityShareClick(this))
        // Opens the full-screen viewer with the image count, the tapped position and one imageUrlN
        // extra per non-null path, where N is the index in imgPaths.
        banner.setOnBannerListener(OnBannerListener<String> { data, position ->
            // 处理点击事件，data是被点击的数据，position是被点击的位置
            if (data is String) {
                if (traceInfo!!.imgPaths!!.isEmpty()) {
                } else {
                    val intent = Intent(this, BigImageActivity::class.java)
                    intent.putExtra("imageCount", traceInfo!!.imgPaths?.size)
                    intent.putExtra("currentCount", position)
                    for (i in traceInfo!!.imgPaths!!.indices) {
                        traceInfo?.imgPaths?.get(i)?.let {
                            intent.putExtra("imageUrl$i", it)
                        }
                    }
                    startActivity(intent)
                }
            }
        })
    }

    /**
     * Loads the first image as a bitmap to use as the share thumbnail, or shares with a null
     * thumbnail when there are no images; the page address carries the post id.
     */
    fun share(name: String) {
        if (traceInfo?.imgPaths?.isNotEmpty()!!) {
            ImageLoader.loadBitmap(
                HttpConstance.getImgUrl(traceInfo!!.imgPaths!![0]),
                this,
                object : ImageLoader.OnLoadBitmapListener {
                    override fun bitmap(bitmap: Bitmap?) {
                        ShareUtil.shareWebPage(
                            name,
                            null,
                            traceInfo?.content,
                            "https://app.example:8000/mobile-web/web/download?type=2&id=${traceInfo?.id}",
                            null,
                            bitmap
                        )
                    }
                })
        } else {
            ShareUtil.shareWebPage(
                name,
                null,
                traceInfo?.content,
                "https://app.example:8000/mobile-web/web/download?type=2&id=${traceInfo?.id}",
                null,
                null
            )
        }
    }

    override fun loadData() {
        super.loadData()

        // Requests follow state, then like/collect state, then the linked event (only when
        // activityId is non-zero), then the current comment page.
        mViewModel?.findFollow(traceInfo?.accountInfo?.id)
        mViewModel?.findState(traceInfo?.id, Constants.SOCIAL_TRACK)
        traceInfo?.let {
            if (it.activityId != 0) {
                mViewModel?.getOne(it.activityId)
            }
        }
        mViewModel?.getCommentReplyList(sid, suchType, nowPage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The AMap MapView must receive the activity lifecycle callbacks, so each one is passed on
        // after the superclass call.
        mapView.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The map helper is released before the MapView itself is destroyed.
        mMapUtils.destroy()
        mapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        // The carousel autoplays only while the screen is in the foreground.
        banner.start()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
        banner.stop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Any Throwable from the superclass save is dropped, so the map state below is still
        // saved.
        try {
            super.onSaveInstanceState(outState)
        } catch (e: Throwable) {

        }
        mapView.onSaveInstanceState(outState)
    }

    /**
     * Accepts both the like-specific type and the general SOCIAL_TRACK type for this post,
     * updating the flag, icon and count, then returns before the event branch.
     */
    override fun likeState(isLike: Boolean, id: Long?, type: Int, isSuccess: Boolean) {
        if (type == Constants.SOCIAL_LIKE_TRACK || type == Constants.SOCIAL_TRACK) {
            if (id == traceInfo?.id) {
                this.isLike = isLike
                // Undoes the change made on click when the request failed, e.g. like pressed while
                // isLike was false raises 3 to 4, and a failed result with isLike false brings it
                // back to 3.
                if (!isSuccess) likeCount = if (isLike) likeCount + 1 else likeCount - 1
                if (isLike) {
                    btLike.apply {
                        // setCompoundDrawables needs bounds set on the drawable, so they are set
                        // to its natural size; the top, right and bottom drawables are kept.
                        val drawable = AppUtils.mAppContent.resources.getDrawable(
                            R.mipmap.icon_circle_activity_like_1,
                            null
                        )
                        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                        setCompoundDrawables(
                            drawable,
                            compoundDrawables[1], //1 = 上
                            compoundDrawables[2],
                            compoundDrawables[3]
                        )
                    }
                } else {
                    btLike.apply {
                        val drawable = AppUtils.mAppContent.resources.getDrawable(
                            R.mipmap.icon_circle_activity_like_0,
                            null
                        )
                        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                        setCompoundDrawables(
                            drawable,
                            compoundDrawables[1], //1 = 上
                            compoundDrawables[2],
                            compoundDrawables[3]
                        )
                    }
                }
                btLike.text = likeCount.toString()
                return
            }
        }
        // An event like only changes the stored event's count on success; the !! throws if that
        // count is null.
        if (type == Constants.SOCIAL_LIKE_ACTIVITY) {
            if (id == mActivityInfo?.id && isSuccess) {
                mActivityInfo?.praiseCount = if (isLike) {
                    mActivityInfo?.praiseCount?.plus(1)
                } else {
                    mActivityInfo?.praiseCount?.minus(1)
                }!!
            }
        }
    }

    /**
     * Same flow as likeState for collect: on a failed result the count change from the click is
     * undone, and event collects change only the stored event.
     */
    override fun collectState(isCollect: Boolean, id: Long?, type: Int, isSuccess: Boolean) {
        if (type == Constants.SOCIAL_COLLECT_TRACK || type == Constants.SOCIAL_TRACK) {
            if (id == traceInfo?.id) {
                this.isCollect = isCollect
                if (!isSuccess) collectCount = if (isCollect) collectCount + 1 else collectCount - 1
                if (isCollect) {
                    btCollect.apply {
                        val drawable = AppUtils.mAppContent.resources.getDrawable(
                            R.mipmap.icon_circle_activity_collect_1,
                            null
                        )
                        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                        setCompoundDrawables(
                            drawable,
                            compoundDrawables[1], //1 = 上
                            compoundDrawables[2],
                            compoundDrawables[3]
                        )
                    }
                } else {
                    btCollect.apply {
                        val drawable = AppUtils.mAppContent.resources.getDrawable(
                            R.mipmap.icon_circle_activity_collect_0,
                            null
                        )
                        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                        setCompoundDrawables(
                            drawable,
                            compoundDrawables[1], //1 = 上
                            compoundDrawables[2],
                            compoundDrawables[3]
                        )
                    }
                }
                btCollect.text = collectCount.toString()
                return
            }
        }
        if (type == Constants.SOCIAL_COLLECT_ACTIVITY) {
            if (id == mActivityInfo?.id && isSuccess) {
                mActivityInfo?.collectCount = (if (isCollect)
                    mActivityInfo?.collectCount?.plus(1)
                else
                    mActivityInfo?.collectCount?.minus(1))!!

            }
        }
    }

    /**
     * Only the comment icon changes here; results for other posts are ignored, and the comment
     * count is not touched.
     */
    override fun commentState(isComment: Boolean, id: Long?, type: Int, isSuccess: Boolean) {
        if (id != traceInfo?.id) return
        this.isComment = isComment
        if (isComment) {
            btCommentNum.apply {
                val drawable = AppUtils.mAppContent.resources.getDrawable(
                    R.mipmap.icon_circle_activity_comment_1,
                    null
                )
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                setCompoundDrawables(
                    drawable,
                    compoundDrawables[1], //1 = 上
                    compoundDrawables[2],
                    compoundDrawables[3]
                )
            }
        } else {
            btCommentNum.apply {
                val drawable = AppUtils.mAppContent.resources.getDrawable(
                    R.mipmap.icon_circle_activity_comment_0,
                    null
                )
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                setCompoundDrawables(
                    drawable,
                    compoundDrawables[1], //1 = 上
                    compoundDrawables[2],
                    compoundDrawables[3]
                )
            }
        }
    }

    /**
     * Sets the follow flag that the next follow click sends, and switches the button between the
     * followed and not-followed text and colors; the id is not checked.
     */
    override fun followState(isFollow: Boolean, id: Long?) {
        this.isFollow = isFollow
        if (isFollow) {
            btFollow.text = "已关注"
            btFollow.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color._425C6E
                )
            )
            btFollow.setNormalStrokeColor(
                ContextCompat.getColor(
                    this,
                    R.color._425C6E
                )
            )
        } else {
            btFollow.text = "+关注"
            btFollow.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.text_green
                )
            )
            btFollow.setNormalStrokeColor(
                ContextCompat.getColor(
                    this,
                    R.color._445E71
                )
            )
        }
    }
}
