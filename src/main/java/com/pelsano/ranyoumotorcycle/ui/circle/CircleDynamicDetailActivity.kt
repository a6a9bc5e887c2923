/*
 * Shows one social post: its text, an image banner, like, collect and comment counts read from the
 * intent extras, an optional linked activity card, and a paged comment list. loadData asks the
 * TrackVM for the post's state, the linked activity and the first comment page. Results come back
 * through resultData and the IScocialView callbacks (likeState, collectState, commentState), which
 * update the fields and redraw the buttons. Posting a comment goes through ivPost, with replyCid
 * choosing the target; a successful post reloads page one. initClick reaches mAdapter through ?.,
 * so its list listeners only attach if dynamicUI has already created the adapter.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.pelsano.ranyoumotorcycle.contracview.IScocialView
import com.pelsano.ranyoumotorcycle.ui.common.BigImageActivity
import com.pelsano.ranyoumotorcycle.widget.NumIndicator
import com.pelsano.ranyoumotorcycle.utils.ShareUtil
import com.pelsano.ranyoumotorcycle.utils.SoftKeyBroadManager
import com.pelsano.ranyoumotorcycle.view_model.my.TrackVM
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.config.IndicatorConfig
import kotlinx.android.synthetic.main.circle_dynamic_detail_activity.*

/**
 * 社交动态详情
 */
class CircleDynamicDetailActivity : BaseActivity<TrackVM>(), IScocialView {

    // Created in dynamicUI. It holds both real comments and, once every page is loaded, a trailing
    // Comment marker whose isAllShow is true.
    var mAdapter: CommentAdapter? = null

    // totalSize is the server's total comment count from the last CommentBean. nowPage is the
    // 1-based page last requested, and refresh and a successful comment reset it to 1.
    var totalSize = 0
    var nowPage = 1
    // Sent with every comment request and passed to CommentDetailActivity as its "type" extra.
    var suchType: Int = Constants.SOCIAL_DYNAMIC //动态
    // -1 is the default when the "DynamicId" extra is absent. Callbacks compare their sid against
    // this id before acting.
    var mDynamicId: Long = -1     //动态id
    var mDynamicContent: String = ""     //动态内容
    var DynamicImg: ArrayList<String> = arrayListOf() //动态图片

    var isLike: Boolean = false //是否喜欢
    var isCollect: Boolean = false  //是否收藏
    var isComment: Boolean = false  //是否评论

    var likeCount: Int = 0
    var collectCount: Int = 0
    var commentCount: Int = 0   //评论数量
    // -1 means no linked activity, and loadData then skips the getOne request.
    var activityId: Int = -1
    var mActivityInfo: ActivityInfo? = null

    private var softKeyBroadManager: SoftKeyBroadManager? = null
    // Id of the comment being replied to. 0 is the value used when no comment is targeted, and it
    // is restored after a successful post or when the keyboard closes with an empty input.
    var replyCid: Long = 0

    override fun dynamicUI() {
        super.dynamicUI()

        tvTitle.text = "动态详情"
        // Replaces only the left compound drawable with the share icon and keeps the other three.
        // setBounds is needed because setCompoundDrawables draws a drawable at the bounds it
        // already has.
        tvTitleRight.setCompoundDrawables(
            AppUtils.mAppContent.resources
                .getDrawable(R.mipmap.icon_circle_share, null)
                .apply {
                    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                }, tvTitleRight.compoundDrawables[1], tvTitleRight.compoundDrawables[2], tvTitleRight.compoundDrawables[3]
        )
        // Each extra falls back to a default when missing: -1 for the ids and 0 for the counts.
        mDynamicId = intent.getLongExtra("DynamicId", -1)
        mDynamicContent = intent.getStringExtra("DynamicContent")
        DynamicImg = intent.getStringArrayListExtra("DynamicImg")
        likeCount = intent.getIntExtra("praiseCount", 0)
        collectCount = intent.getIntExtra("collectCount", 0)
        commentCount = intent.getIntExtra("commentCount", 0)
        activityId = intent.getIntExtra("activityId", -1)

        btLike.text = likeCount.toString() //初始化喜欢数量
        btCollect.text = collectCount.toString() //初始化收藏数量
        btCommentNum.text = commentCount.toString() //初始化评论数量
        tvContent.text = mDynamicContent //初始化文字内容

        // With no images the banner is hidden. Its click listener, set in initClick, also returns
        // early on an empty list.
        if (DynamicImg.isEmpty()) {
            banner.visibility = View.GONE
        } else {
            val data = arrayListOf<String>()
            if (DynamicImg.isEmpty()) {
                data.add("")
            } else {
                for (i in DynamicImg.indices) {
                    data.add(DynamicImg[i])
                }
            }
            banner.indicator = NumIndicator(this)
            // Each page is a full-size, centre-cropped ImageView. onBindView shows a placeholder
            // first, then loads the URL that HttpConstance.getImgUrl builds from the page's path.
            banner.setAdapter(object : BannerAdapter<String, BaseViewHolder>(data) {

                override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
                    return BaseViewHolder(
                        (ImageView(this@CircleDynamicDetailActivity)).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                    )
                }

                override fun onBindView(
                    holder: BaseViewHolder?,
                    data: String?,
                    position: Int,
                    size: Int,
                ) {
                    if (holder?.itemView is ImageView) {
                        (holder?.itemView as ImageView).setImageResource(R.mipmap.img_activity_list_moto3)
                        ImageLoader.load(HttpConstance.getImgUrl(data),
                            holder.itemView as ImageView,
                            this@CircleDynamicDetailActivity,
                            R.mipmap.img_loading_no,
                            R.mipmap.img_loading_no
                        )
                    }
                }

            })
            banner.setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
        }

        rv.layoutManager = LinearLayoutManager(this@CircleDynamicDetailActivity)
        mAdapter = CommentAdapter().apply {
            addChildClickViewIds(R.id.tvReplyNum)
        }
        rv.adapter = mAdapter

        // Watches totalPage for keyboard show and hide events. Only the close event has behaviour,
        // in softKeyboardStateListener.
        softKeyBroadManager = SoftKeyBroadManager(totalPage)
        softKeyBroadManager?.addSoftKeyboardStateListener(softKeyboardStateListener)


    }

    // True once the pages requested so far cover the total. For example, with a page size of 10
    // and totalSize 25, page 2 gives 25 <= 20, which is false, and page 3 gives 25 <= 30, which is
    // true.
    private fun isAllShow(): Boolean {
        return totalSize <= Constants.pageSize.toInt() * nowPage
    }

    // Dispatches on the payload's class (ActivityInfo, CommentBean) and, for comment posting, on
    // the type string. More than one branch can run for one call.
    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        if (dt is ActivityInfo) {
            tvActivityTitle.text = dt.title
            // getOrNull(0) passes null to getImgUrl when the activity has no images, instead of
            // throwing.
            ImageLoader.load(HttpConstance.getImgUrl(dt.imgManages?.getOrNull(0)?.imgUrl),
                ivActivityImage,
                this,
                R.mipmap.img_loading_no,
                R.mipmap.img_activity_list_moto3
            )
            // Renders as "address|start—end", with both dates formatted by TimeUtil using M_d.
            tvAddress.text =
                "${dt.address}|${TimeUtil.timeFormat(dt.activityStartTime, TimeUtil.M_d)}—${
                    TimeUtil.timeFormat(
                        dt.activityEndTime,
                        TimeUtil.M_d
                    )
                }"
            tvActivityCount.text = "${dt.applyCount}人已报名"
            llActivityItem.visibility = View.VISIBLE
            // Stored for the card's click, which forwards it to CircleCampaignDetailActivity, and
            // for the activity branches of likeState and collectState.
            mActivityInfo = dt
        }
        if (dt is CommentBean) {
            // A first page replaces the list and any other page is appended. A type string
            // matching neither leaves the list untouched but still updates totalSize.
            totalSize = dt.total
            when (type) {
                "GET_COMMENT_FIRST_PAGE" -> {
                    mAdapter?.setList(dt.lists)
                }
                "GET_COMMENT_OTHER_PAGE" -> {
                    mAdapter?.addData(dt.lists)
                }
            }
            // Appends the end-of-list marker item. The click handlers recognise it by isAllShow
            // and ignore it.
            if (isAllShow()) {
                mAdapter?.addData(Comment(isAllShow()))
            }
            // Both indicators are stopped, because the same result serves both refresh and
            // load-more.
            srl.finishRefresh()
            srl.finishLoadMore()
        }

        when (type) {
            "COMMENT" -> {
                // Only the exact string "comment success" clears the input, restores the default
                // hint, drops the reply target and reloads page one. The indicators are stopped
                // either way.
                if (dt is String) {
                    if ("comment success" == dt) {
                        tvReply.setText("")
                        tvReply.setHint("说点儿什么...")
                        replyCid = 0
                        nowPage = 1
                        mViewModel?.getCommentReplyList(mDynamicId, suchType, nowPage)
                    }
                }
                srl.finishRefresh()
                srl.finishLoadMore()
            }
        }


    }

    override fun getContentId(): Int = R.layout.circle_dynamic_detail_activity

    override fun loadData() {
        super.loadData()
        // The post's state is queried with type SOCIAL_DYNAMIC, which is one of the types that
        // likeState and collectState accept for this post.
        mViewModel?.findState(mDynamicId, Constants.SOCIAL_DYNAMIC)
        if (activityId != -1) {
            mViewModel?.getOne(activityId)
        }
        mViewModel?.getCommentReplyList(mDynamicId, suchType, nowPage)
    }

    override fun initClick() {
        super.initClick()

        ivBack.clickWithTrigger {
            onBackPressed()
        }

        // A pull-to-refresh always goes back to page 1. Load-more is handled by a separate
        // listener object that receives this activity.
        srl.setOnRefreshListener {
            nowPage = 1
            mViewModel?.getCommentReplyList(mDynamicId, suchType, nowPage)
        }

        srl.setOnLoadMoreListener(CircleDynamicDetailActivityCommentLoadMoreListener(this))

        // Blank or whitespace-only input sends nothing. Otherwise the text is posted against this
        // post, as a reply to replyCid when it is non-zero.
        ivPost.clickWithTrigger {
            val comment = if (tvReply.text.isNullOrEmpty()) "" else tvReply.text.toString()
            if (comment.isBlank()) {
                return@clickWithTrigger
            }
            mViewModel?.comment(
                if (tvReply.text.isNullOrEmpty()) "" else tvReply.text.toString(),
                mDynamicId, suchType, replyCid
            )
        }

        // Tapping a real comment makes it the reply target, shows the input bar, forces the
        // keyboard open and puts the author's nickname in the hint.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val comment = adapter.getItem(position) as Comment
            if (comment.isAllShow) {
                return@setOnItemClickListener
            }

            replyCid = comment.id

            llReply.visibility = View.VISIBLE
            tvReply.requestFocus()
            val mInputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            mInputMethodManager.showSoftInput(tvReply, InputMethodManager.SHOW_FORCED)
            tvReply.setHint("回复" + comment.accountInfo?.nickName)

        }

        // Only tvReplyNum is registered as a clickable child. It opens the reply thread for that
        // comment, keyed by the post id, its type and the comment id.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val comment = adapter.getItem(position) as Comment
            if (comment.isAllShow) {
                return@setOnItemChildClickListener
            }

            Intent(this@CircleDynamicDetailActivity, CommentDetailActivity::class.java).apply {
                putExtra("sid", mDynamicId)   //类型id
                putExtra("type", suchType)      //类型
                putExtra("replyId", comment.id) //评论id
                startActivity(this)
            }
        }

        mAdapter?.setOnItemLongClickListener(CircleDynamicDetailActivityCommentLongClickListener(this))

        // The count moves by one here, before any response arrives. isLike is not flipped and the
        // button text is not updated here; likeState does both when the result comes back.
        btLike.clickWithTrigger {
            likeCount = if (isLike) {
                likeCount - 1
            } else {
                likeCount + 1
            }
            mViewModel?.socialControl(mDynamicId, Constants.SOCIAL_LIKE_DYNAMIC, isLike)
        }

        // Same pattern as the like button. The current isCollect is sent so the view model can
        // tell a collect from an un-collect.
        btCollect.clickWithTrigger {
            collectCount = if (isCollect) {
                collectCount - 1
            } else {
                collectCount + 1
            }
            mViewModel?.socialControl(mDynamicId, Constants.SOCIAL_COLLECT_DYNAMIC, isCollect)
        }

        btComment.clickWithTrigger {
            llReply.visibility = View.VISIBLE
            tvReply.requestFocus()
            val mInputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            mInputMethodManager.showSoftInput(tvReply, InputMethodManager.SHOW_FORCED);
        }

        // The card only becomes visible after resultData has stored mActivityInfo, so the extra is
        // normally set when this runs.
        llActivityItem.clickWithTrigger {
            Intent(this, CircleCampaignDetailActivity::class.java).apply {
                putExtra("activityInfo", mActivityInfo)
                startActivityForResult(this, Constants.LINK_REQUEST_CODE)
            }
        }


        btCommentNum.clickWithTrigger {
            // Makes the count button act exactly like the comment button, opening the input bar
            // and keyboard.
            btComment.callOnClick()
        }

        tvTitleRight.clickWithTrigger(block = CircleDynamicDetailActivityShareClick(this))

        // BigImageActivity receives the image count, the tapped index and each URL as a separate
        // extra, imageUrl0, imageUrl1 and so on.
        banner.setOnBannerListener { data, position ->
            if (data is String) {
                if (DynamicImg.isEmpty()) {
                    return@setOnBannerListener
                }
                Intent(this, BigImageActivity::class.java).apply {
                    putExtra("imageCount", DynamicImg.size)
                    putExtra("currentCount", position)
                    for (i in DynamicImg.indices) {
                        putExtra("imageUrl$i", DynamicImg[i])
                    }
                    startActivity(this)
                }
            }
        }

    }

    // For this post, b becomes the new collected state. When isSuccess is false the count moves
    // one step towards b; for example, b true with collectCount 5 gives 6. The icon and the number
    // are then redrawn.
    override fun collectState(b: Boolean, sid: Long?, type: Int, isSuccess: Boolean) {
        if ((type == Constants.SOCIAL_COLLECT_DYNAMIC || type == Constants.SOCIAL_DYNAMIC) && sid != null && sid == mDynamicId) {
            isCollect = b
            if (!isSuccess) {
                collectCount = if (b) {
                    collectCount + 1
                } else {
                    collectCount - 1
                }
            }
            if (b) {
                btCollect.setCompoundDrawables(
                    AppUtils.mAppContent.resources
                        .getDrawable(R.mipmap.icon_circle_activity_collect_1, null)
                        .apply {
                            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        },
                    btCollect.compoundDrawables[1],
                    btCollect.compoundDrawables[2],
                    btCollect.compoundDrawables[3]
                )
            } else {
                btCollect.setCompoundDrawables(
                    AppUtils.mAppContent.resources
                        .getDrawable(R.mipmap.icon_circle_activity_collect_0, null)
                        .apply {
                            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        },
                    btCollect.compoundDrawables[1],
                    btCollect.compoundDrawables[2],
                    btCollect.compoundDrawables[3]
                )
            }
            btCollect.text = collectCount.toString()
            return
        }
        // For the linked activity, only a successful result changes the stored ActivityInfo's
        // collectCount; nothing on screen is redrawn.
        if (type == Constants.SOCIAL_COLLECT_ACTIVITY) {
            if (sid != null && sid == mActivityInfo?.id && isSuccess) {
                mActivityInfo?.let {
                    it.collectCount = if (b) {
                        it.collectCount + 1
                    } else {
                        it.collectCount - 1
                    }
                }
            }
        }
    }

    // Mirrors collectState for likes: b becomes isLike, a result with isSuccess false moves
    // likeCount one step towards b, then the icon and number are redrawn.
    override fun likeState(b: Boolean, sid: Long?, type: Int, isSuccess: Boolean) {
        if ((type == Constants.SOCIAL_LIKE_DYNAMIC || type == Constants.SOCIAL_DYNAMIC) && sid != null && sid == mDynamicId) {
            isLike = b
            if (!isSuccess) {
                likeCount = if (b) {
                    likeCount + 1
                } else {
                    likeCount - 1
                }
            }
            if (b) {
                btLike.setCompoundDrawables(
                    AppUtils.mAppContent.resources
                        .getDrawable(R.mipmap.icon_circle_activity_like_1, null)
                        .apply {
                            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        },
                    btLike.compoundDrawables[1],
                    btLike.compoundDrawables[2],
                    btLike.compoundDrawables[3]
                )
            } else {
                btLike.setCompoundDrawables(
                    AppUtils.mAppContent.resources
                        .getDrawable(R.mipmap.icon_circle_activity_like_0, null)
                        .apply {
                            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        },
                    btLike.compoundDrawables[1],
                    btLike.compoundDrawables[2],
                    btLike.compoundDrawables[3]
                )
            }
            btLike.text = likeCount.toString()
            return
        }
        // A successful activity like only adjusts the stored ActivityInfo's praiseCount.
        if (type == Constants.SOCIAL_LIKE_ACTIVITY) {
            if (sid != null && sid == mActivityInfo?.id && isSuccess) {
                mActivityInfo?.let {
                    it.praiseCount = if (b) {
                        it.praiseCount + 1
                    } else {
                        it.praiseCount - 1
                    }
                }
            }
        }
    }

    // When the keyboard closes with an empty input, the reply target is cleared, the default hint
    // comes back and the input bar is hidden. Text that has been typed keeps the bar and the
    // target in place.
    private val softKeyboardStateListener: SoftKeyBroadManager.SoftKeyboardStateListener = object :
        SoftKeyBroadManager.SoftKeyboardStateListener {
        override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
        }

        override fun onSoftKeyboardClosed() {
            if (tvReply.text.toString() == "") {
                tvReply.setHint("说点儿什么...")
                replyCid = 0
                llReply.visibility = View.GONE
            }

        }
    }

    // Follow results do not affect this screen.
    override fun followState(b: Boolean, sid: Long?) {
    }

    // Ignores results for other posts. Only the comment icon changes; the comment count shown on
    // btCommentNum is left as it is.
    override fun commentState(isComment: Boolean, sid: Long?, type: Int, isSuccess: Boolean) {
        sid ?: return
        if (mDynamicId != sid) {
            return
        }
        this.isComment = isComment
        if (isComment) {
            btCommentNum.setCompoundDrawables(
                AppUtils.mAppContent.resources
                    .getDrawable(R.mipmap.icon_circle_activity_comment_1, null)
                    .apply {
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                    },
                btCommentNum.compoundDrawables[1],
                btCommentNum.compoundDrawables[2],
                btCommentNum.compoundDrawables[3]
            )
        } else {
            btCommentNum.setCompoundDrawables(
                AppUtils.mAppContent.resources
                    .getDrawable(R.mipmap.icon_circle_activity_comment_0, null)
                    .apply {
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                    },
                btCommentNum.compoundDrawables[1],
                btCommentNum.compoundDrawables[2],
                btCommentNum.compoundDrawables[3]
            )
        }
    }

    // With images, the first one is loaded as a bitmap and the share starts inside the load
    // callback, using that bitmap. Without images, the share starts at once with no bitmap. Both
    // paths share the post text and a download-page address built from mDynamicId.
    fun share(type: String) {
        if (DynamicImg.isNotEmpty()) {
            ImageLoader.loadBitmap(
                HttpConstance.getImgUrl(DynamicImg[0]),
                this@CircleDynamicDetailActivity
            ) {
                ShareUtil.shareWebPage(
                    type, null, mDynamicContent,
                    "https://download.example:8000/app-web/web/download?type=3&id=" + mDynamicId, null,
                    it
                )
            }
        } else {
            ShareUtil.shareWebPage(
                type, null, mDynamicContent,
                "https://download.example:8000/app-web/web/download?type=3&id=" + mDynamicId, null,
                null
            )
        }
    }
}
