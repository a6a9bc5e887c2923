/*
 * Shows the detail page for one activity record passed in as a Parcelable extra: banner images,
 * time and addresses, like, collect and comment counters, the applicant pile, a paged comment list
 * and a two-column grid of linked recommendations. Lifecycle hooks send requests through the
 * SuggestVM view model. Answers come back either to resultData, keyed by the result class and a
 * type string, or to the IScocialView callbacks likeState, collectState, commentState and
 * followState. Comment paging shares nowPage and totalSize across refresh, load-more and
 * isAllShow. Like and collect clicks move their counters before the request, and the callbacks
 * undo the move when isSuccess is false.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.customview.PileLayout
import com.pelsano.baselib.customview.StateButton
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.AppUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.circle.CireHomeAdaper
import com.pelsano.ranyoumotorcycle.adapter.circle.CommentAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.ActivityAccountBean
import com.pelsano.ranyoumotorcycle.beans.ActivityInfo
import com.pelsano.ranyoumotorcycle.beans.Comment
import com.pelsano.ranyoumotorcycle.beans.CommentBean
import com.pelsano.ranyoumotorcycle.beans.DynamicItem
import com.pelsano.ranyoumotorcycle.beans.Recommend
import com.pelsano.ranyoumotorcycle.beans.RecommendBean
import com.pelsano.ranyoumotorcycle.beans.TraceInfo
import com.pelsano.ranyoumotorcycle.contracview.IScocialView
import com.pelsano.ranyoumotorcycle.ui.common.BigImageActivity
import com.pelsano.ranyoumotorcycle.widget.NumIndicator
import com.pelsano.ranyoumotorcycle.utils.ShareUtil
import com.pelsano.ranyoumotorcycle.utils.SoftKeyBroadManager
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.my.SuggestVM
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.config.IndicatorConfig
import com.lorvivo.comLib.comView.CustomLinearLayout
import com.lorvivo.comLib.comView.CustomTextView

import java.io.Serializable

/**
 * Serves as both the screen and the IScocialView that the view model reports like, collect,
 * comment and follow outcomes to. The list, applicant and detail results arrive separately through
 * resultData. Nearly every method dereferences activityInfo with !!, so the screen relies on the
 * "activityInfo" extra being present.
 */
class CircleCampaignDetailActivity : BaseActivity<SuggestVM>(), IScocialView {
    /**
     * Copied from activityInfo.id at the end of dynamicUI. Every comment request, comment refresh
     * and CommentDetailActivity launch uses it as the target id.
     */
    var sid: Long = 0
    var activityInfo: ActivityInfo? = null
    var isMyActivity: Boolean = false
    /**
     * The current user's application status. It is set from the applicant-list result and from the
     * "apply" or "cancel" results, and applyOrCancleActivity reads it to choose between applying
     * and cancelling.
     */
    var isApply: Int? = 0
    /**
     * The comment page last requested. Refresh and a successful comment reset it to 1, and
     * isAllShow multiplies it by the page size to decide whether every comment has been loaded.
     */
    var nowPage = 1
    /**
     * Holds the latest first page of applicants. showApplyAccount dereferences it with !!, so it
     * must be assigned before that call, and showActivityState reads its applicant for the running
     * case.
     */
    var accountBean: ActivityAccountBean? = null
    /**
     * The social type sent with every comment request and passed on to CommentDetailActivity as
     * "type".
     */
    var suchType: Int = Constants.SOCIAL_ACTIVITY
    /**
     * Seeded from activityInfo in dynamicUI. The counters then change only through the like and
     * collect clicks and through the state callbacks.
     */
    var commentCount: Int = 0
    var isComment: Boolean = false
    var likeCount: Int = 0
    /**
     * The like state last reported to likeState. The like click sends this value unchanged to
     * socialControl and moves likeCount in the opposite direction before any answer arrives.
     */
    var isLike: Boolean = false
    var collectCount: Int = 0
    var isCollect: Boolean = false
    private var softKeyBroadManager: SoftKeyBroadManager? = null
    var listAdaper: CireHomeAdaper? = null
    var mAdapter: CommentAdapter? = null
    /**
     * Set by followState and sent as-is to followUser when the follow button is tapped.
     */
    var isFollow: Boolean = false
    /**
     * Zero means the next comment goes to the activity itself. A successful comment resets it to
     * 0, and so does closing the keyboard with an empty input.
     */
    var replyCid: Long = 0//评论某条评论的id
    /**
     * Total from whichever RecommendBean or CommentBean result arrived last, since both overwrite
     * it. isAllShow compares it against the pages loaded.
     */
    var totalSize: Int = 0

    /**
     * The extra is read before super.onCreate, so the field is already filled when the base class
     * setup runs. A missing extra leaves it null, and the later !! dereferences then throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        activityInfo = intent.getParcelableExtra("activityInfo")
        super.onCreate(savedInstanceState)
    }

    /**
     * Re-requests the first page of applicants on every resume. Returning from the applicant
     * review screen therefore refreshes the avatar pile, the status text and the apply button. The
     * answer arrives in resultData as GET_ACTIVITY_ACCOUNT_FIRST_PAGE.
     */
    override fun onResume() {
        super.onResume()
        //获取报名列表
        mViewModel?.getActivityAccount(activityInfo!!.id, 1, Constants.ACTIVITY_STATE_SUCCESS)
    }

    /**
     * Issues the initial requests for follow state, like and collect state, linked recommendations
     * and the first comment page. The answers are handled by the IScocialView callbacks and by
     * resultData, not here.
     */
    override fun loadData() {
        super.loadData()
        //获取关注状态
        mViewModel?.findFollow(activityInfo?.accountInfo?.id)
        //获取点赞收藏状态
        mViewModel?.findState(activityInfo?.id, Constants.SOCIAL_ACTIVITY)
        // Its RecommendBean answer fills listAdaper in resultData and enables load-more once a
        // non-empty page has arrived.
        mViewModel?.findPageDataByLinked(activityInfo!!.id, 1, 2)
        mViewModel?.getCommentReplyList(sid, suchType, nowPage)
    }

    /**
     * Builds every view that depends only on activityInfo and wires the two adapters and the
     * keyboard watcher. Clicks are attached separately in initClick.
     */
    override fun dynamicUI() {
        super.dynamicUI()
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "活动详情"
        val rightTv = findViewById<TextView>(R.id.tvTitleRight)
        // setCompoundDrawables draws nothing for a drawable without bounds, so the share icon is
        // sized to its intrinsic width and height first.
        val drawable: Drawable =
            AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_circle_share, null)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        // compoundDrawables is ordered left, top, right, bottom. Only the left slot is replaced,
        // and the other three are kept. The same pattern is used for the like, collect and comment
        // icons further down.
        rightTv.setCompoundDrawables(
            drawable,
            rightTv.compoundDrawables[1],
            rightTv.compoundDrawables[2],
            rightTv.compoundDrawables[3]
        )
        listAdaper = CireHomeAdaper()
        findViewById<RecyclerView>(R.id.listrv).adapter = listAdaper
        // Recommendations are laid out in two vertical staggered columns.
        findViewById<RecyclerView>(R.id.listrv).layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Compares the stored user id string with the publisher id turned into a string. When
        // accountInfo is null, the right side becomes the text "null", so the screen is treated as
        // someone else's activity.
        isMyActivity =
            SpUtil.getUserId() == activityInfo!!.accountInfo?.id.toString()
        // The owner gets the review label on the main button. The publisher block is hidden with
        // INVISIBLE rather than GONE, so its space in the layout is kept.
        if (isMyActivity) {
            findViewById<StateButton>(R.id.btTakeIn).text = "审核活动"
            findViewById<LinearLayout>(R.id.llOwern).visibility = View.INVISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llOwern).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPostAccount).text =
                activityInfo!!.accountInfo?.nickName
            // A blank or missing publisher nickname falls back to a fixed display name.
            if (findViewById<TextView>(R.id.tvPostAccount).text.isNullOrBlank()) {
                findViewById<TextView>(R.id.tvPostAccount).text =
                    "示例官方助手"
            }
            // The avatar is fetched only for a non-null, non-empty path. Otherwise the default
            // avatar is set directly, with no request made.
            if (activityInfo!!.accountInfo?.avatar != "" && activityInfo!!.accountInfo?.avatar != null) {
                ImageLoader.load(
                    HttpConstance.getImgUrl(activityInfo!!.accountInfo?.avatar),
                    findViewById(R.id.ivPostAccout),
                    this,
                    R.mipmap.img_defaultavatar,
                    R.mipmap.img_defaultavatar
                )
            } else {
                findViewById<RoundedImageView>(R.id.ivPostAccout)
                    .setImageResource(R.mipmap.img_defaultavatar)
            }
        }
        findViewById<TextView>(R.id.tvActivityTitle).text = activityInfo!!.title
        // Start and end times use the same yyyyMMddHHmm pattern and are joined by a dash into one
        // line.
        findViewById<TextView>(R.id.tvTime).text =
            TimeUtil.timeFormat(
                activityInfo!!.activityStartTime,
                TimeUtil.yyyyMMddHHmm
            ) + "—" + TimeUtil.timeFormat(
                activityInfo!!.activityEndTime,
                TimeUtil.yyyyMMddHHmm
            )
        //地址
        var address = activityInfo!!.destination
        findViewById<TextView>(R.id.tvAddress).text = address
        var musterAddress = activityInfo!!.rallyDestination
        findViewById<TextView>(R.id.tvMusterAddress).text = musterAddress
        findViewById<TextView>(R.id.tvContent).text = activityInfo!!.content
        // praiseCount, collectCount and commentCount are dereferenced with !!, so a null count in
        // the extra throws here.
        likeCount = activityInfo?.praiseCount!!
        findViewById<TextView>(R.id.btLike).text = likeCount.toString()
        collectCount = activityInfo?.collectCount!!
        findViewById<TextView>(R.id.btCollect).text = collectCount.toString()
        commentCount = activityInfo?.commentCount!!
        findViewById<TextView>(R.id.btCommentNum).text = commentCount.toString()
        // With no images the banner is hidden entirely, and no adapter or indicator is set on it.
        if (activityInfo?.imgManages!!.isEmpty()) {
            findViewById<Banner<String, BannerAdapter<String, BaseViewHolder>>>(R.id.banner).visibility =
                View.GONE
        } else {
            // 创建自定义数据集合
            val dataList = mutableListOf<String>()
            if (activityInfo!!.imgManages?.isEmpty()!!) {
                dataList.add("")
            } else {
                // Entries that are null or have a null imgUrl are skipped, so dataList can hold
                // fewer items than imgManages. For example, three entries with one null url give a
                // two-page banner.
                for (index in activityInfo!!.imgManages!!.indices) {
                    activityInfo!!.imgManages!![index]?.imgUrl?.let {
                        dataList.add(
                            it
                        )
                    }
                }
            }
            // NumIndicator takes the place of the default dot indicator.
            findViewById<Banner<String, BannerAdapter<String, BaseViewHolder>>>(R.id.banner).setIndicator(
                NumIndicator(this)
            )
            findViewById<Banner<String, BannerAdapter<String, BaseViewHolder>>>(R.id.banner).setAdapter(
                object : BannerAdapter<String, BaseViewHolder>(dataList) {
                    // Each banner page is a bare ImageView filling its parent with centre crop,
                    // wrapped in BaseViewHolder so the banner can recycle it.
                    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
                        // 创建自定义布局
                        val view = ImageView(this@CircleCampaignDetailActivity).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                        return BaseViewHolder(view)
                    }

                    override fun onBindView(
                        holder: BaseViewHolder?,
                        data: String?,
                        position: Int,
                        size: Int
                    ) {
                        // Only ImageView item views are loaded. The relative path is turned into a
                        // full url by getImgUrl, and the loading image serves as both placeholder
                        // and error image.
                        if (holder?.itemView is ImageView) {
                            // 获取图片路径
                            var imageUrl = HttpConstance.getImgUrl(data)
                            // 使用图片加载工具进行显示
                            ImageLoader.load(
                                imageUrl,
                                (holder?.itemView) as ImageView,
                                this@CircleCampaignDetailActivity,
                                R.mipmap.img_loading_no,
                                R.mipmap.img_loading_no
                            )
                        }
                    }
                })

            // Moves the page indicator to the right side.
            findViewById<Banner<String, BannerAdapter<String, BaseViewHolder>>>(R.id.banner).setIndicatorGravity(
                IndicatorConfig.Direction.RIGHT
            )
        }

        // sid is assigned only here, so any comment request made before dynamicUI runs carries the
        // initial 0.
        sid = activityInfo?.id!!
        //评论
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        mAdapter = CommentAdapter()
        // Registering tvReplyNum is what makes setOnItemChildClickListener in initClick fire for
        // taps on the reply count.
        mAdapter!!.addChildClickViewIds(R.id.tvReplyNum)
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
        // Watches the root view for keyboard changes. softKeyboardStateListener resets the reply
        // bar when the keyboard closes with nothing typed.
        softKeyBroadManager = SoftKeyBroadManager(findViewById(R.id.totalPage))
        softKeyBroadManager?.addSoftKeyboardStateListener(softKeyboardStateListener)
    }

    //判断是否全部加载完毕
    private fun isAllShow(): Boolean {
        // True once the loaded pages can cover the total. If pageSize were 10, a total of 25 gives
        // false at nowPage 2 (25 <= 20 fails) and true at nowPage 3 (25 <= 30).
        return totalSize <= Constants.pageSize.toInt() * nowPage
    }

    /**
     * Attaches every click, refresh and list listener. Load-more starts disabled and is switched
     * on later by resultData.
     */
    override fun initClick() {
        super.initClick()
        //返回
        findViewById<ImageView>(R.id.ivBack).clickWithTrigger {
            onBackPressed()
        }
        //刷新
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            // Refresh restarts comment paging at page 1 and reloads only comments. The
            // recommendation grid is not requested again.
            nowPage = 1
            mViewModel?.getCommentReplyList(sid, suchType, nowPage)
        }
        //加载
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadMoreListener(
            CircleCampaignDetailActivityCommentLoadMoreListener(this)
        )
        //评论
        findViewById<TextView>(R.id.ivPost).clickWithTrigger {
            // Null or empty input is turned into an empty string, and blank text returns early so
            // that no request is sent.
            var content =
                (if (findViewById<TextView>(R.id.tvReply).text.isNullOrEmpty()) "" else findViewById<TextView>(
                    R.id.tvReply
                ).text).toString()
            if (content.isNullOrBlank()) {
                return@clickWithTrigger
            }
            // Sends the typed text with sid, suchType and replyCid, where a replyCid of 0 means a
            // top-level comment. The outcome returns to resultData as type "COMMENT".
            mViewModel?.comment(
                (if (findViewById<TextView>(R.id.tvReply).text.isNullOrEmpty()) "" else findViewById<TextView>(
                    R.id.tvReply
                ).text).toString(),
                sid,
                suchType,
                replyCid
            )
        }
        //点击评论进行回复
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as Comment
            // The synthetic footer row added by resultData (a Comment built with isAllShow true)
            // is not a real comment, so taps on it are ignored.
            if (item.isAllShow) {
                return@setOnItemClickListener
            }
            // Stores the tapped comment's id so the next send becomes a reply. It then reveals the
            // reply bar, focuses the input, forces the keyboard up and shows the replied-to
            // nickname in the hint.
            replyCid = item.id
            findViewById<CustomLinearLayout>(R.id.llReply).visibility = View.VISIBLE
            findViewById<EditText>(R.id.tvReply).requestFocus();
            val imm: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
            //焦点
            imm.showSoftInput(findViewById(R.id.tvReply), InputMethodManager.SHOW_FORCED);
            findViewById<EditText>(R.id.tvReply).hint = "回复" + item.accountInfo?.nickName
        }
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as Comment
            // The footer row is skipped here too. Any real row opens CommentDetailActivity for
            // that comment, with the same sid and type.
            if (item.isAllShow) {
                return@setOnItemChildClickListener
            }
            startActivity(
                Intent(this, CommentDetailActivity::class.java).apply {
                    putExtra("sid", sid)
                    putExtra("type", suchType)
                    putExtra("replyId", item.id)

                }
            )
        }
        // Long presses are handled by CircleCampaignDetailActivityCommentLongClickListener, which
        // is given this activity.
        mAdapter?.setOnItemLongClickListener(CircleCampaignDetailActivityCommentLongClickListener(this))
        //查看用户
        findViewById<RoundedImageView>(R.id.ivPostAccout).clickWithTrigger {
            // Opens the publisher's page. When accountInfo is null, the page still opens, but with
            // no aid, nickName or avatar extras.
            val intent = Intent(this@CircleCampaignDetailActivity, CircleDynamicActivity::class.java)
            activityInfo?.accountInfo?.let { accountInfo ->
                intent.putExtra("aid", accountInfo.id as Serializable?)
                intent.putExtra("nickName", accountInfo.nickName)
                intent.putExtra("avatar", accountInfo.avatar)
            }
            startActivity(intent)
        }
        //地址
        findViewById<TextView>(R.id.tvMusterAddress).clickWithTrigger {
            // Passes both the rally point and the destination coordinates, and uses the address
            // texts as currently displayed, with empty text sent as an empty string.
            startActivity(
                Intent(
                    this@CircleCampaignDetailActivity,
                    CircleActivityLocationActivity::class.java
                ).apply {
                    putExtra("musterLatitude", activityInfo?.rallyLatitude)
                    putExtra("musterLongitude", activityInfo?.rallyLongtitude)
                    putExtra(
                        "musterAdress",
                        (if (findViewById<TextView>(R.id.tvMusterAddress).text.isNullOrEmpty()) "" else findViewById<TextView>(
                            R.id.tvMusterAddress
                        ).text).toString()
                    )
                    putExtra("locationLatitude", activityInfo?.latitude)
                    putExtra("locationLongitude", activityInfo?.longtitude)
                    putExtra(
                        "locationAdress",
                        (if (findViewById<TextView>(R.id.tvAddress).text.isNullOrEmpty()) "" else findViewById<TextView>(
                            R.id.tvAddress
                        ).text).toString()
                    )
                }
            )
        }
        // Hands the tap to tvMusterAddress through callOnClick, so both address lines open the
        // same location screen.
        findViewById<TextView>(R.id.tvAddress).clickWithTrigger {
            findViewById<TextView>(R.id.tvMusterAddress).callOnClick()
        }
        //所有报名
        findViewById<PileLayout>(R.id.pileLayout).clickWithTrigger {
            // Opens the applicant list for this activity. isNeedControl carries isMyActivity, so
            // only the owner's view of that list gets the control flag.
            startActivity(
                Intent(
                    this@CircleCampaignDetailActivity,
                    CircleCampaignAccountCheckActivity::class.java
                ).apply {
                    putExtra("amid", activityInfo!!.id)
                    putExtra("isNeedControl", isMyActivity)
                }

            )
        }
        //报名参加
        findViewById<StateButton>(R.id.btTakeIn).clickWithTrigger(block = CircleCampaignDetailActivityApplyClick(this))
        //查看队友
        findViewById<StateButton>(R.id.btTeam).clickWithTrigger(block = CircleCampaignDetailActivityTeamMapClick(this))
        //关注
        findViewById<StateButton>(R.id.btFollow).clickWithTrigger {
            // Sends the current follow state. The button is only redrawn when followState is
            // called back.
            mViewModel?.followUser(activityInfo?.accountInfo?.id, isFollow)

        }
        //点赞
        findViewById<TextView>(R.id.btLike).clickWithTrigger {
            // Moves the counter before the request but does not redraw it, because the text is
            // written only in likeState. For example, with isLike false and likeCount 5, the count
            // becomes 6. If the callback then reports isLike false with isSuccess false, likeState
            // subtracts one, back to 5.
            likeCount = if (isLike) likeCount - 1 else likeCount + 1
            mViewModel?.socialControl(
                activityInfo?.id,
                Constants.SOCIAL_LIKE_ACTIVITY, isLike
            )
        }
        //收藏
        findViewById<TextView>(R.id.btCollect).clickWithTrigger {
            // Same optimistic pattern as likes: collectCount moves now, and collectState writes
            // the text and reverses the move when isSuccess is false.
            collectCount = if (isCollect) collectCount - 1 else collectCount + 1
            mViewModel?.socialControl(
                activityInfo?.id,
                Constants.SOCIAL_COLLECT_ACTIVITY, isCollect
            )
        }
        //评论
        findViewById<CustomTextView>(R.id.btComment).clickWithTrigger {
            // Opens the reply bar without touching replyCid. A reply target chosen earlier
            // therefore stays in place until a comment succeeds or the keyboard closes empty.
            findViewById<CustomLinearLayout>(R.id.llReply).visibility = View.VISIBLE
            findViewById<EditText>(R.id.tvReply).requestFocus();
            val imm: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
            //焦点
            imm.showSoftInput(findViewById(R.id.tvReply), InputMethodManager.SHOW_FORCED);
        }
        // The comment counter forwards its tap to btComment, so both open the input bar.
        findViewById<TextView>(R.id.btCommentNum).clickWithTrigger {
            findViewById<CustomTextView>(R.id.btComment).callOnClick()
        }
        //分享
        findViewById<TextView>(R.id.tvTitleRight).clickWithTrigger(block = CircleCampaignDetailActivityShareClick(this))
        //设置不可以加载更多
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(
            false
        )
        listAdaper?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            // Only Recommend items trigger a lookup. The detail result's type string later decides
            // which screen opens.
            if (item is Recommend) {
                mViewModel?.findRecommendDetail(item.type, item.id)
            }
        }
        //查看大图
        findViewById<Banner<String, BannerAdapter<String, BaseViewHolder>>>(R.id.banner).setOnBannerListener { data, position ->
            if (data is String) {
                // Returns when the activity has no images. Otherwise BigImageActivity receives the
                // image count, the banner's current page and one "imageUrl<index>" extra per
                // entry; an entry with a null url leaves its key absent.
                if (activityInfo!!.imgManages?.isEmpty()!!) {
                    return@setOnBannerListener
                }
                startActivity(
                    Intent(
                        this@CircleCampaignDetailActivity,
                        BigImageActivity::class.java
                    ).apply {
                        putExtra(
                            "imageCount",
                            (activityInfo!!.imgManages?.size) as Serializable?
                        )
                        putExtra(
                            "currentCount",
                            findViewById<Banner<String, BannerAdapter<String, BaseViewHolder>>>(R.id.banner).currentItem
                        )
                        for (index in activityInfo!!.imgManages!!.indices) {
                            activityInfo!!.imgManages!![index]?.imgUrl?.let {
                                putExtra(
                                    "imageUrl$index",
                                    it
                                )
                            }
                        }

                    }
                )
            }
        }
    }

    /**
     * Without images, the web page is shared at once with no thumbnail. Otherwise the first image
     * is loaded as a bitmap, and the share happens only when the loader calls back. A null bitmap
     * is passed through unchanged.
     */
    fun share(name: String) {
        if (activityInfo?.imgManages!!.isEmpty()) {
            ShareUtil.shareWebPage(
                name,
                activityInfo?.title,
                activityInfo?.content,
                "https://share.example:8000/web/download?" + "type=1&id=" + activityInfo?.id,
                null,
                null
            )
        } else {
            ImageLoader.loadBitmap(
                HttpConstance.getImgUrl(activityInfo?.imgManages!![0].imgUrl),
                this,
                object : ImageLoader.OnLoadBitmapListener {
                    override fun bitmap(bitmap: Bitmap?) {
                        ShareUtil.shareWebPage(
                            name,
                            activityInfo?.title,
                            activityInfo?.content,
                            "https://share.example:8000/web/download?" + "type=1&id=" + activityInfo?.id,
                            null,
                            bitmap
                        )
                    }
                })
        }


    }

    /**
     * 报名或者取消活动
     */
    fun applyOrCancleActivity() {
        // Statuses 0, 3 and 4 send an apply request, and every other value sends a cancel,
        // including null, because null equals none of the three. The outcome arrives in resultData
        // as "apply" or "cancel".
        if (isApply == 0 || isApply == 3 || isApply == 4) {
            mViewModel?.applyActivity(activityInfo!!.id)
        } else {
            mViewModel?.cancelActivity(activityInfo!!.id)
        }
    }

    /**
     * The blocks below are independent ifs rather than one chain. A CommentBean is handled
     * whatever its type string is, and only the choice between setList and addData depends on that
     * string.
     */
    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        if (dt is RecommendBean) {
            // Once any non-empty recommendation page arrives, load-more is enabled, and nothing
            // here disables it again.
            if (!dt.lists.isNullOrEmpty()) {
                findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(
                    true
                )
            }
            // Overwrites the same totalSize that comment paging uses in isAllShow.
            totalSize = dt.total
            if (type == "FIND_RECOMMEND_FIRST_PAGE") {
                listAdaper?.setList(dt.lists)
            } else if (type == "FIND_RECOMMEND_OTHER_PAGE") {
                listAdaper?.addData(dt.lists)
            }
            // Both refresh and load-more animations are ended, since either gesture could have
            // caused the request.
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        }
        //绑定报名列表
        if ("GET_ACTIVITY_ACCOUNT_FIRST_PAGE" == type &&
            dt is ActivityAccountBean
        ) {
            // accountBean is assigned first because showApplyAccount dereferences it with !!.
            // showActivityState runs next, because for a running activity it reads the applicant's
            // status to decide whether to show the team button.
            accountBean = dt
            // isApply falls back to 0 when no applicant record comes back. applyOrCancleActivity then
            // takes the apply branch.
            isApply = dt.applicant?.getapplyStatus() ?: 0
            showApplyAccount()
            showActivityState(activityInfo?.activityStatus)
            showApplyState(accountBean?.applicant?.getapplyStatus())

        }
        // Joins the area text and the destination only when the area is non-blank. For example, an
        // address "A" with destination "B" becomes "AB", while a null or blank address gives just
        // "B". The rally address is built the same way.
        if ("ENTER_OR_EXIT_COMPASS" == type) {
            var address =
                if (activityInfo!!.address != "" && activityInfo!!.address?.isNotBlank() == true) {
                    "${activityInfo!!.address}${activityInfo!!.destination}"
                } else {
                    activityInfo!!.destination
                }
            var musterAddress =
                if (activityInfo!!.rallyAddress != "" && activityInfo!!.rallyAddress?.isNotBlank() == true) {
                    "${activityInfo!!.rallyAddress}${activityInfo!!.rallyDestination}"
                } else {
                    activityInfo!!.rallyDestination
                }
            // Opens the team map with both coordinate pairs, both composed addresses and the
            // activity id.
            startActivity(
                Intent(this, CircleTeamMapActivity::class.java).apply {
                    putExtra("activityLatitude", activityInfo!!.latitude)
                    putExtra("activityLongitude", activityInfo!!.longtitude)
                    putExtra("locationAdress", address)
                    putExtra("activityId", activityInfo!!.id)
                    putExtra("musterLatitude", activityInfo?.rallyLatitude)
                    putExtra("musterLongitude", activityInfo?.rallyLongtitude)
                    putExtra("musterAdress", musterAddress)
                }

            )
        }
        //报名或者取消活动
        if (type == "apply" || type == "cancel") {
            // The result is cast straight to Int, so a non-Int payload for these types throws
            // ClassCastException.
            isApply = dt as Int
            showApplyState(isApply)
        }
        // An ActivityInfo result opens a new instance of this same screen for the recommended
        // activity. A TraceInfo opens the share detail, and a DynamicItem opens the dynamic detail
        // with its fields copied into extras.
        if (type == "FIND_RECOMMEND_DETAIL_ACTIVITY") {
            if (dt is ActivityInfo) {
                startActivity(
                    //点击某个推荐的跳转行为
                    Intent(this, CircleCampaignDetailActivity::class.java).apply {
                        putExtra("activityInfo", dt as Parcelable)
                    }

                )
            }
        } else if (type == "FIND_RECOMMEND_DETAIL_TRACK") {
            if (dt is TraceInfo) {
                startActivity(
                    Intent(this, CircleShareDetailActivity::class.java).apply {//分享
                        putExtra("traceInfo", dt as Parcelable)
                    }

                )
            }
        } else if (type == "FIND_RECOMMEND_DETAIL_DYNAMIC") {
            if (dt is DynamicItem) {
                startActivity(
                    Intent(this, CircleDynamicDetailActivity::class.java).apply {//点击某个动态的跳转行为
                        dt.let {
                            putStringArrayListExtra("DynamicImg", it.imgPaths)
                            putExtra("DynamicId", it.id)
                            putExtra("DynamicContent", it.content)
                            putExtra("praiseCount", it.praiseCount)
                            putExtra("collectCount", it.collectCount)
                            putExtra("commentCount", it.commentCount)
                            putExtra("activityId", it.activityId)

                        }
                    }
                )
            }
        }
        //评论
        if (dt is CommentBean) {
            // The comment total replaces totalSize before isAllShow is checked below.
            totalSize = dt.total
            if (type == "GET_COMMENT_FIRST_PAGE") {
                mAdapter?.setList(dt.lists)
            } else if (type == "GET_COMMENT_OTHER_PAGE") {
                mAdapter?.addData(dt.lists)
            }
            // Appends the footer row once every comment is loaded. This happens on a first page
            // too: if pageSize were 10, a total of 3 at nowPage 1 gives three comments followed by
            // the footer.
            if (isAllShow()) {
                mAdapter?.addData(Comment(isAllShow = isAllShow()))
            }
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
        }
        if ("COMMENT" == type) {
            // Only the exact "comment success" payload clears the input, restores the hint, drops
            // the reply target and reloads page 1. Any other payload leaves the input as it was.
            if (dt is String && dt == "comment success") {
                findViewById<EditText>(R.id.tvReply).setText("")
                findViewById<EditText>(R.id.tvReply).hint = "说点儿什么..."
                replyCid = 0.toLong()
                nowPage = 1
                mViewModel?.getCommentReplyList(sid, suchType, nowPage)
            }
            // Spinners are stopped even when the comment did not succeed.
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
        }
    }

    /**
     * 展示已报名的用户信息
     */
    fun showApplyAccount() {
        // A total of 0 and totals from 1 to 4 share the plain label. Totals above 4 get a prefixed
        // form, since only four avatars are drawn; a total of 7 shows the prefixed label with four
        // faces.
        if (accountBean!!.total == 0) {
            findViewById<TextView>(R.id.tvTotalNum).text = "${accountBean!!.total}人已报名"
        } else if (accountBean!!.total > 4) {
            findViewById<TextView>(R.id.tvTotalNum).text = "等${accountBean!!.total}人已报名"
        } else {
            findViewById<TextView>(R.id.tvTotalNum).text = "${accountBean!!.total}人已报名"
        }
        // Clears the pile, then adds at most four avatars. getOrNull tolerates a lists shorter
        // than total, in which case a null path is passed to getImgUrl.
        findViewById<PileLayout>(R.id.pileLayout).removeAllViews()
        for (index in 0 until accountBean!!.total) {
            if (index < 4) {
                var avatar = accountBean?.lists?.getOrNull(index)?.accountInfo?.avatar
                findViewById<PileLayout>(R.id.pileLayout)
                    .addUrl(HttpConstance.getImgUrl(avatar))
            } else {
                break
            }
        }
    }

    /**
     * 展示报名状态
     */
    private fun showApplyState(applyState: Int?) {
        // The owner always gets the review label in green. Other users get a label only while the
        // activity status is ACTIVITY_STATE_SUCCESS. In any other status, or for an apply state
        // none of the branches names, the button text is left as it was.
        if (isMyActivity) {
            findViewById<StateButton>(R.id.btTakeIn).text = "审核活动"
            findViewById<StateButton>(R.id.btTakeIn).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color._171C21
                )
            );
            findViewById<StateButton>(R.id.btTakeIn).setNormalBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.text_green
                )
            )
        } else {
            if (activityInfo?.activityStatus == Constants.ACTIVITY_STATE_SUCCESS) {
                findViewById<StateButton>(R.id.btTakeIn).visibility = View.VISIBLE
                when (applyState) {
                    Constants.ACTIVITY_APPLY_STATE_NONE, Constants.ACTIVITY_APPLY_STATE_CANCEL -> {
                        findViewById<StateButton>(R.id.btTakeIn).text = "报名参加"
                        findViewById<StateButton>(R.id.btTakeIn).setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color._171C21
                            )
                        );
                        findViewById<StateButton>(R.id.btTakeIn).setNormalBackgroundColor(
                            ContextCompat.getColor(
                                this,
                                R.color.text_green
                            )
                        )
                    }
                    Constants.ACTIVITY_APPLY_STATE_CHECKING -> {
                        findViewById<StateButton>(R.id.btTakeIn).text = "审核中"
                        findViewById<StateButton>(R.id.btTakeIn).setTextColor(
                            Color.parseColor(
                                "#ffffff"
                            )
                        );
                        findViewById<StateButton>(R.id.btTakeIn).setNormalBackgroundColor(
                            Color.parseColor("#16454A")
                        )
                    }
                    Constants.ACTIVITY_APPLY_STATE_SUCCESS -> {
                        findViewById<StateButton>(R.id.btTakeIn).text = "取消报名"
                        findViewById<StateButton>(R.id.btTakeIn).setTextColor(
                            Color.parseColor(
                                "#ffffff"
                            )
                        );
                        findViewById<StateButton>(R.id.btTakeIn).setNormalBackgroundColor(
                            Color.parseColor("#16454A")
                        )
                    }
                    Constants.ACTIVITY_APPLY_STATE_FAIL -> {
                        findViewById<StateButton>(R.id.btTakeIn).text = "报名失败"
                        findViewById<StateButton>(R.id.btTakeIn).setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color._171C21
                            )
                        )
                        findViewById<StateButton>(R.id.btTakeIn).setNormalBackgroundColor(
                            ContextCompat.getColor(
                                this,
                                R.color.text_green
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * 展示活动状态
     */
    private fun showActivityState(activityState: Int?) {
        // Sets the status text and the visibility of the team and apply buttons for each activity
        // state. A state not listed leaves all three views unchanged.
        if (isMyActivity) {
            when (activityState) {
                Constants.ACTIVITY_STATE_CHECKING -> {
                    findViewById<StateButton>(R.id.btTeam).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tvApplying).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvApplying).text = "审核中..."
                    findViewById<StateButton>(R.id.btTakeIn).visibility = View.INVISIBLE//审核中不显示
                }
                Constants.ACTIVITY_STATE_SUCCESS -> {
                    findViewById<StateButton>(R.id.btTeam).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tvApplying).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvApplying).text = "报名中..."
                    findViewById<StateButton>(R.id.btTakeIn).visibility = View.VISIBLE
                }
                Constants.ACTIVITY_STATE_FAIL -> {
                    findViewById<StateButton>(R.id.btTeam).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tvApplying).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvApplying).text = "审核失败"
                    findViewById<StateButton>(R.id.btTakeIn).visibility = View.INVISIBLE
                }
                Constants.ACTIVITY_STATE_RUNNING -> {
                    findViewById<StateButton>(R.id.btTeam).text = "查看队友"
                    findViewById<StateButton>(R.id.btTeam).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvApplying).visibility = View.INVISIBLE
                    findViewById<StateButton>(R.id.btTakeIn).visibility = View.INVISIBLE

                }
                Constants.ACTIVITY_STATE_END -> {
                    findViewById<StateButton>(R.id.btTeam).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tvApplying).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvApplying).text = "活动结束"
                    findViewById<StateButton>(R.id.btTakeIn).visibility = View.INVISIBLE

                }
                Constants.ACTIVITY_STATE_CANCEL -> {
                    findViewById<StateButton>(R.id.btTeam).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tvApplying).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvApplying).text = "活动取消"
                    findViewById<StateButton>(R.id.btTakeIn).visibility = View.INVISIBLE
                }
            }
        } else {
            // For other users, the apply button's visibility is not set here; showApplyState shows
            // it only in the ACTIVITY_STATE_SUCCESS status.
            when (activityState) {
                Constants.ACTIVITY_STATE_SUCCESS -> {
                    findViewById<StateButton>(R.id.btTeam).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tvApplying).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvApplying).text = "报名中..."
                }
                Constants.ACTIVITY_STATE_RUNNING -> {
                    // The team button is offered during a running activity only to a user whose
                    // application succeeded. Everyone else sees the in-progress text instead.
                    if (accountBean?.applicant?.getapplyStatus() != Constants.ACTIVITY_APPLY_STATE_SUCCESS) {
                        findViewById<StateButton>(R.id.btTeam).visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.tvApplying).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvApplying).text = "进行中..."
                    } else {
                        findViewById<StateButton>(R.id.btTeam).visibility = View.VISIBLE
                        findViewById<StateButton>(R.id.btTeam).text = "查看队友"
                        findViewById<TextView>(R.id.tvApplying).visibility = View.INVISIBLE
                    }
                }
                Constants.ACTIVITY_STATE_END -> {
                    findViewById<StateButton>(R.id.btTeam).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tvApplying).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvApplying).text = "活动结束"
                }
                Constants.ACTIVITY_STATE_CANCEL -> {
                    findViewById<StateButton>(R.id.btTeam).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tvApplying).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvApplying).text = "活动取消"
                }
            }
        }
    }

    /**
     * 点赞状态
     */
    override fun likeState(isLike: Boolean, sid: Long?, type: Int, isSuccess: Boolean) {
        // The sid parameter shadows the field. Callbacks for any other id are ignored, so results
        // for other posts cannot change this screen.
        if (sid != activityInfo?.id) {
            return
        }
        this.isLike = isLike
        //成功不处理，失败将点赞数取反
        if (!isSuccess) {
            // Undoes the click's change using the reported state. With isLike true and isSuccess
            // false, one is added back; with isLike false, one is removed.
            likeCount = if (isLike) likeCount + 1 else likeCount - 1
        }
        // Swaps only the left icon between the liked and unliked images, keeping the other three
        // drawable slots.
        if (this.isLike) {
            //展示已点赞
            val drawable: Drawable =
                AppUtils.mAppContent.resources.getDrawable(
                    R.mipmap.icon_circle_activity_like_1,
                    null
                )
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            findViewById<TextView>(R.id.btLike).setCompoundDrawables(
                drawable,
                findViewById<TextView>(R.id.btLike).compoundDrawables[1],
                findViewById<TextView>(
                    R.id.btLike
                ).compoundDrawables[2],
                findViewById<TextView>(R.id.btLike).compoundDrawables[3]
            )
        } else {
            val drawable: Drawable =
                AppUtils.mAppContent.resources.getDrawable(
                    R.mipmap.icon_circle_activity_like_0,
                    null
                )
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            findViewById<TextView>(R.id.btLike).setCompoundDrawables(
                drawable,
                findViewById<TextView>(R.id.btLike).compoundDrawables[1],
                findViewById<TextView>(
                    R.id.btLike
                ).compoundDrawables[2],
                findViewById<TextView>(R.id.btLike).compoundDrawables[3]
            )
        }
        // The only place the like count text is written, so the number on screen changes when this
        // callback runs, not when the button is tapped.
        findViewById<TextView>(R.id.btLike).text = likeCount.toString()
    }

    /**
     * 收藏状态
     */
    override fun collectState(isCollectState: Boolean, sid: Long?, type: Int, isSuccess: Boolean) {
        if (sid != activityInfo?.id) {
            return
        }
        isCollect = isCollectState
        //成功不处理，失败将收藏数取反
        if (!isSuccess) {
            // Mirrors likeState. A failed request reverses the count change made by the collect
            // click, using the reported state to choose the direction.
            collectCount = if (isCollectState) collectCount + 1 else collectCount - 1
        }
        if (isCollect) {
            //展示已收藏
            val drawable: Drawable =
                AppUtils.mAppContent.resources.getDrawable(
                    R.mipmap.icon_circle_activity_collect_1,
                    null
                )
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            findViewById<TextView>(R.id.btCollect).setCompoundDrawables(
                drawable,
                findViewById<TextView>(R.id.btCollect).compoundDrawables[1],
                findViewById<TextView>(
                    R.id.btCollect
                ).compoundDrawables[2],
                findViewById<TextView>(R.id.btCollect).compoundDrawables[3]
            )
        } else {
            val drawable: Drawable =
                AppUtils.mAppContent.resources.getDrawable(
                    R.mipmap.icon_circle_activity_collect_0,
                    null
                )
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            findViewById<TextView>(R.id.btCollect).setCompoundDrawables(
                drawable,
                findViewById<TextView>(R.id.btCollect).compoundDrawables[1],
                findViewById<TextView>(
                    R.id.btCollect
                ).compoundDrawables[2],
                findViewById<TextView>(R.id.btCollect).compoundDrawables[3]
            )
        }
        // The only place the collect count text is written.
        findViewById<TextView>(R.id.btCollect).text = collectCount.toString()
    }

    /**
     * 评论状态
     */
    override fun commentState(isCommentState: Boolean, sid: Long?, type: Int, isSuccess: Boolean) {
        // Only the comment icon reflects this state. commentCount and its text are not changed
        // here.
        if (sid != activityInfo?.id) {
            return
        }
        isComment = isCommentState
        if (isComment) {
            //展示已评论
            val drawable: Drawable =
                AppUtils.mAppContent.resources.getDrawable(
                    R.mipmap.icon_circle_activity_comment_1,
                    null
                )
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            findViewById<TextView>(R.id.btCommentNum).setCompoundDrawables(
                drawable,
                findViewById<TextView>(R.id.btCommentNum).compoundDrawables[1],
                findViewById<TextView>(
                    R.id.btCommentNum
                ).compoundDrawables[2],
                findViewById<TextView>(R.id.btCommentNum).compoundDrawables[3]
            )
        } else {
            val drawable: Drawable =
                AppUtils.mAppContent.resources.getDrawable(
                    R.mipmap.icon_circle_activity_comment_0,
                    null
                )
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            findViewById<TextView>(R.id.btCommentNum).setCompoundDrawables(
                drawable,
                findViewById<TextView>(R.id.btCommentNum).compoundDrawables[1],
                findViewById<TextView>(
                    R.id.btCommentNum
                ).compoundDrawables[2],
                findViewById<TextView>(R.id.btCommentNum).compoundDrawables[3]
            )
        }

    }

    /**
     * Redraws the follow button from the reported state, with a muted text and stroke colour when
     * following and green text when not.
     */
    override fun followState(isFollowState: Boolean, sid: Long?) {
        isFollow = isFollowState
        if (isFollow) {
            //展示已关注
            findViewById<StateButton>(R.id.btFollow).text = "已关注"
            findViewById<StateButton>(R.id.btFollow).setTextColor(
                (ContextCompat.getColor(
                    this,
                    R.color._425C6E
                ))
            );
            findViewById<StateButton>(R.id.btFollow).setNormalStrokeColor(
                (ContextCompat.getColor(
                    this,
                    R.color._425C6E
                ))
            );
        } else {
            //展示未关注
            findViewById<StateButton>(R.id.btFollow).text = "+ 关注"
            findViewById<StateButton>(R.id.btFollow).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.text_green
                )

            );
            findViewById<StateButton>(R.id.btFollow).setNormalStrokeColor(
                ContextCompat.getColor(
                    this,
                    R.color._445E71
                )
            )
        }
    }

    /**
     * Layout inflated by the base class for this screen.
     */
    override fun getContentId(): Int = R.layout.circle_campaign_detail_activity
    /**
     * Only keyboard closing is handled. Opening needs no action, because the reply bar is already
     * shown by whichever click raised the keyboard.
     */
    private val softKeyboardStateListener: SoftKeyBroadManager.SoftKeyboardStateListener =
        object : SoftKeyBroadManager.SoftKeyboardStateListener {//键盘弹出的监听
            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
            }

            // With text still typed, the bar and the reply target stay as they were. Only an
            // exactly empty input, compared with "", restores the hint, clears replyCid and hides
            // the bar, so whitespace alone keeps it open.
            override fun onSoftKeyboardClosed() {
                //收回键盘且未输入内容时还原初始状态
                if (findViewById<EditText>(R.id.tvReply).text.toString() == "") {
                    findViewById<EditText>(R.id.tvReply).hint = "说点儿什么..."
                    replyCid = 0.toLong()
                    findViewById<CustomLinearLayout>(R.id.llReply).visibility = View.GONE
                }

            }
        }
}
