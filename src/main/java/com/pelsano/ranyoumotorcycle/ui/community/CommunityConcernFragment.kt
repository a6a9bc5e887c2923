/*
 * Shows a community feed of followed people: a horizontal strip of followed accounts sits above a
 * paged list of Recommend items, where type 1 is a dynamic, 2 is information and 3 is an advert.
 * Loading goes through the view model in a chain. getConcernList fills the strip in
 * getConcernListSuccess, which then requests dynamics page mNowPage + 1, and getDynamicListSuccess
 * either replaces or appends rows and advances mNowPage. Clicks become view model calls for like,
 * reply and comment count; their success callbacks change the item model in place and notify the
 * row shifted by the header count. mRefreshDynamicIndex and mRefreshDynamicId are shared between
 * click handlers, onResume and the refresh callback, and EventBus handlers keep rows in step with
 * avatar changes and deletions.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.ConcernHeaderAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.RecommendMultiAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.community.CommentSimple
import com.pelsano.ranyoumotorcycle.beans.community.ConcernPerson
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.Recommend
import com.pelsano.ranyoumotorcycle.beans.eventbus.DeleteDynamicMessage
import com.pelsano.ranyoumotorcycle.beans.eventbus.DeleteMyCommentMessage
import com.pelsano.ranyoumotorcycle.beans.eventbus.UpdateUserInfoMessage
import com.pelsano.ranyoumotorcycle.contracview.community.ICommunityConcernView
import com.pelsano.ranyoumotorcycle.databinding.FragmentCommunityConcernBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.ui.community.club.ClubDetailActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.view_model.community.CommunityConcernVM
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements ICommunityConcernView so the view model's success and finish callbacks land on the
 * methods below; initClick reads mRecommendAdapter, which is lateinit and created in dynamicUI, so
 * dynamicUI must run first.
 */
class CommunityConcernFragment : BaseFragment<FragmentCommunityConcernBinding, CommunityConcernVM>(),
    ICommunityConcernView {
    private lateinit var mConcernHeaderAdapter: ConcernHeaderAdapter
    private lateinit var mRecommendAdapter: RecommendMultiAdapter
    private lateinit var mConcernRecycler: RecyclerView
    private lateinit var mHeadView: View
    /**
     * Number of dynamics pages already shown; 0 means the next result replaces the list. Requests
     * always ask for mNowPage + 1, so after the first page it is 1 and load-more asks for page 2.
     */
    private var mNowPage = 0
    /**
     * Read from the fragment arguments and passed to every dynamics request and to the video list
     * screen.
     */
    private var mChannelCode = ""
    /**
     * Filled from the application's userInfo in dynamicUI and handed to the comment list dialog;
     * it stays empty when no user info is present.
     */
    private var mUserId = ""

    //记录需要刷新评论数的index
    private var mRefreshDynamicIndex = -1

    //刷新评论id 可能因为进入详情界面持久化的动态
    private var mRefreshDynamicId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Reads the same "channelCode" key that newInstance writes.
            mChannelCode = it.getString("channelCode").toString()
        }

    }

    companion object {

        @JvmStatic
        fun newInstance(channelCode: String) = CommunityConcernFragment().apply {
            arguments = Bundle().apply {
                putString("channelCode", channelCode)
            }
        }

    }


    override fun dynamicUI() {
        super.dynamicUI()
        //初始化关注列表头部view数据
        mHeadView =
            LayoutInflater.from(requireContext()).inflate(R.layout.head_community_concern, null)
        // The strip's RecyclerView lives inside the separately inflated header view, not in the
        // fragment binding, so it is found on mHeadView.
        mConcernRecycler = mHeadView.findViewById(R.id.head_community_concern_recycler)
        mConcernHeaderAdapter = ConcernHeaderAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                val intent = Intent(requireContext(), PersonalHomeActivity::class.java)
                // Opens the clicked person's home page with their id as "accountId".
                intent.putExtra("accountId", (adapter.data[position] as ConcernPerson).id)
                startActivity(intent)
            }
        }
        mConcernRecycler.adapter = mConcernHeaderAdapter
        mConcernRecycler.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        //初始化动态列表
        var avatarImg: String? = null
        (requireActivity().application as MotorcycleApp).userInfo?.apply {
            avatarImg = avatar
            mUserId = id
        }
        // The adapter gets the current user's avatar URL, built from avatarImg, which stays null
        // when the application has no userInfo.
        mRecommendAdapter = RecommendMultiAdapter(HttpConstance.getImgUrl(avatarImg))
        mRecommendAdapter.addHeaderView(mHeadView)
        // Keeps the followed-people header visible even while the empty layout is shown.
        mRecommendAdapter.headerWithEmptyEnable = true

        mViewBinding.fgCommunityConcernRecycler.run {
            adapter = mRecommendAdapter
            layoutManager = LinearLayoutManager(requireContext())
            // With no item animator, the frequent notifyItemChanged calls after likes and comments
            // redraw rows without a change animation.
            itemAnimator = null
        }
        //刷新和获取更多
        mViewBinding.fgCommunityConcernRefresh.run {
            setOnRefreshListener {
                refresh()
            }
            setOnLoadMoreListener {
                // Load-more asks only for the next dynamics page; the followed-people strip is not
                // reloaded.
                mViewModel?.getConcernDynamicList(mNowPage + 1, mChannelCode)
            }
            setEnableAutoLoadMore(true)
        }
        //解决recyclerview滑动冲突
        val recyclerClass: Class<*> = mViewBinding.fgCommunityConcernRecycler.javaClass
        try {
            // Reads the RecyclerView private touch slop field by reflection and sets it to 5; any
            // exception is only logged and the list keeps its default slop.
            val field = recyclerClass.getDeclaredField("mTouchSlop").apply {
                isAccessible = true
            }
            //修改mTouchSlop为5
            field.setInt(mViewBinding.fgCommunityConcernRecycler, 5)

        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
    }

    override fun initClick() {
        super.initClick()
        mRecommendAdapter.run {
            // Only views with these ids report child clicks to onAdapterChildViewClick; any other
            // tap in a row counts as an item click and opens the detail.
            addChildClickViewIds(
                R.id.item_community_like,
                R.id.item_community_comment_input,
                R.id.item_community_comment,
                R.id.item_community_comment_ll,
                R.id.item_recommend_info_like,
                R.id.item_recommend_info_comment,
                R.id.item_community_video_prepare,
                R.id.item_community_club
            )
            setOnItemChildClickListener { _, view, i ->
                onAdapterChildViewClick(view, i)
            }
            setOnItemClickListener { _, _, i ->
                navigateRecommendDetail(i)
            }
        }
    }

    override fun loadData() {
        super.loadData()
        // Starts the load chain: followed people first, then the first dynamics page from
        // getConcernListSuccess.
        mViewModel?.getConcernList()
    }


    /**
     * 刷新推荐列表和关注列表
     */
    fun refresh() {
        // Resetting to 0 makes the next getDynamicListSuccess call setList instead of addData;
        // dynamics are re-requested only after the concern list returns.
        mNowPage = 0
        mViewModel?.getConcernList()
    }

    /**
     * 如果进了动态详情，返回此界面，可能需要刷新评论数
     */
    override fun onResume() {
        super.onResume()
        // The list may have changed since the detail screen was opened, so the stored index is
        // checked against both the current size and the stored Recommend id before the counts are
        // re-queried.
        if (mRefreshDynamicIndex >= 0 && mRefreshDynamicIndex < mRecommendAdapter.data.size) {
            //看看要刷新的还是不是原来的对象
            if (mRecommendAdapter.data[mRefreshDynamicIndex].type == 1 && mRecommendAdapter.data[mRefreshDynamicIndex].dynamic != null) {
                if (mRefreshDynamicId == mRecommendAdapter.data[mRefreshDynamicIndex].id.toString()) {
                    mViewModel?.refreshDynamicCommentCount(mRefreshDynamicIndex, mRecommendAdapter.data[mRefreshDynamicIndex].dynamic!!.id)
                }
            }
        }
    }

    /**
     * 点击子控件事件
     */
    private fun onAdapterChildViewClick(view: View, position: Int) {
        // Chooses the ref code passed to replies and the comment dialog: a dynamic whose own type
        // is 0 gives "3", any other dynamic gives "1", information gives "4", and anything else
        // keeps "3".
        var ref = "3"
        val recommend = mRecommendAdapter.data[position]
        when (recommend.type) {
            1 -> {
                if (recommend.dynamic != null) {
                    ref = when (recommend.dynamic!!.type) {
                        0 -> "3"
                        else -> "1"
                    }
                }
            }
            2 -> {
                ref = "4"
            }
        }
        // The id used for likes and comments comes from the dynamic or the information; an advert
        // gets "", so the comment branch below does nothing for it.
        val dynamicId: String? = when (recommend.type) {
            1 -> {
                recommend.dynamic?.id
            }
            2 -> {
                recommend.information?.id
            }
            else -> {
                ""
            }
        }
        when (view.id) {
            R.id.item_community_club -> {
                //跳转车友会
                startActivity(Intent(requireActivity(), ClubDetailActivity::class.java).apply {
                    putExtra("clubId", recommend.dynamic?.clubId)
                })
            }
            // Passes the row's current liked flag, or false for other types; likeRecommendSuccess
            // later receives the resulting state for this position.
            R.id.item_community_like -> {
                //动态点赞
                mViewModel?.likeRecommend(
                    position, recommend.type, dynamicId, when (recommend.type) {
                        1 -> {
                            recommend.dynamic?.giveLike
                        }
                        2 -> {
                            recommend.information?.giveLike
                        }
                        else -> {
                            false
                        }
                    }
                )
            }
            // Same call as the dynamic like button, so both ids behave the same way for either
            // item type.
            R.id.item_recommend_info_like -> {
                //资讯点赞
                mViewModel?.likeRecommend(
                    position, recommend.type, dynamicId, when (recommend.type) {
                        1 -> {
                            recommend.dynamic?.giveLike
                        }
                        2 -> {
                            recommend.information?.giveLike
                        }
                        else -> {
                            false
                        }
                    }
                )
            }
            // The input dialog keys its draft cache by this item's id; blank text is dropped, and
            // this path does not mark the row for a count refresh.
            R.id.item_community_comment_input -> {
                //回复
                DialogUtils().showCommentInputDialog(
                    requireActivity(),
                    MMKVDataUtils.getDynamicCommentCacheKey(dynamicId)
                ) {
                    if (it.isNotBlank()) {
                        mViewModel?.replyRecommend(position, it, ref, dynamicId)
                    }
                }
            }
            R.id.item_community_comment,
            R.id.item_community_comment_ll,
            R.id.item_recommend_info_comment -> {

                // Nothing happens without an id, for example for adverts.
                if (!dynamicId.isNullOrEmpty()) {
                    val commentCount = when (recommend.type) {
                        1 -> {
                            recommend.dynamic?.commentCount
                        }
                        2 -> {
                            recommend.information?.commentCount
                        }
                        else -> {
                            0
                        }
                    }
                    //已有评论 则跳转评论列表
                    if (commentCount != null && commentCount > 0) {
                        DialogUtils().showDynamicCommentListDialog(requireActivity(), ref, dynamicId, mUserId) {
                            if (recommend.type == 1) {
                                mRefreshDynamicIndex = position
                                mRefreshDynamicId = mRecommendAdapter.data[position].id.toString()
                                mViewModel?.refreshDynamicCommentCount(mRefreshDynamicIndex, dynamicId)
                            }
                        }
                    } else {
                        DialogUtils().showCommentInputDialog(
                            requireActivity(),
                            MMKVDataUtils.getDynamicCommentCacheKey(dynamicId)
                        ) {
                            if (it.isNotBlank()) {
                                mRefreshDynamicIndex = position
                                mRefreshDynamicId = mRecommendAdapter.data[position].id.toString()
                                mViewModel?.replyRecommend(position, it, ref, dynamicId)
                            }
                        }
                    }
                }
            }
            R.id.item_community_video_prepare -> {
                //动态视频
                if (recommend.dynamic?.videoUrl?.isNotEmpty() == true) {
                    recommend.dynamic?.let {
                        DynamicVideoListActivity.lunch(requireContext(), it.id, mChannelCode)
                    }
                }
            }
        }
    }

    /**
     * 跳转动态|资讯详情页或广告链接
     */
    private fun navigateRecommendDetail(position: Int) {
        // Positions from the click listeners are data indices, which is why the notify calls
        // elsewhere add headerLayoutCount to turn them into adapter positions.
        val model = mRecommendAdapter.getItem(position)
        when (model.type) {
            1 -> {
                //动态
                if (model.dynamic != null) {
                    // Remembers the row and its Recommend id before leaving, so onResume can
                    // refresh its comment and like counts on return.
                    mRefreshDynamicIndex = position
                    mRefreshDynamicId = mRecommendAdapter.data[position].id.toString()
                    Intent(requireContext(), DynamicDetailActivity::class.java).apply {
                        putExtra("dynamicId", model.dynamic?.id)
                    }.run {
                        startActivity(this)
                    }
                }
            }
            2 -> {
                //资讯
                if (model.information != null) {
                    // The information detail page URL is the configured prefix followed directly
                    // by the information id.
                    ComWebActivity.start(
                        requireContext(),
                        H5Config.information_Detail + model.information?.id
                    )
                }
            }
            3 -> {
                //广告
                if (model.advert != null && !model.advert!!.link.isNullOrEmpty()) {
                    WebUtils.bannerSkip(requireContext(), model.advert!!.link!!)
                }
            }
        }
    }


    /**
     * 获取关注列表成功 (刷新时才需要请求此接口)
     */
    override fun getConcernListSuccess(concernList: List<ConcernPerson>) {
        // The strip is replaced on every call; since refresh reset mNowPage to 0, the following
        // request asks for page 1.
        mConcernHeaderAdapter.setList(concernList)
        //获取动态
        mViewModel?.getConcernDynamicList(mNowPage + 1, mChannelCode)
    }

    /**
     * 获取动态成功
     */
    override fun getDynamicListSuccess(result: List<Recommend>) {
        // mNowPage advances only on a non-empty result. If the page size were 10, a full page of
        // 10 leaves load-more open while 7 items end it with no more data.
        if (result.isNotEmpty()) {
            if (mNowPage == 0) {
                mRecommendAdapter.setList(result)
            } else {
                mRecommendAdapter.addData(result)
            }
            mNowPage++
            if (result.size < Constants.Dynamic_PageSize.toInt()) {
                mViewBinding.fgCommunityConcernRefresh.finishLoadMoreWithNoMoreData()
            }
        } else {
            // An empty first page clears the list and shows the empty layout; an empty later page
            // leaves the current list untouched.
            if (mNowPage == 0) {
                mRecommendAdapter.setList(null)
                mRecommendAdapter.setEmptyView(R.layout.empty_dynamic_list)
            }
        }
    }

    /**
     * 点赞成功
     */
    override fun likeRecommendSuccess(index: Int, isLike: Boolean) {
        // Counts change locally by one instead of being re-fetched. For example, index 0 with one
        // header view notifies adapter position 1.
        val model = mRecommendAdapter.data[index]
        when (model.type) {
            1 -> {
                if (model.dynamic != null) {
                    if (isLike) {
                        model.dynamic!!.praiseCount += 1
                    } else {
                        model.dynamic!!.praiseCount -= 1
                    }
                    model.dynamic!!.giveLike = isLike
                }
            }
            2 -> {
                if (model.information != null) {
                    if (isLike) {
                        model.information!!.praiseCount += 1
                    } else {
                        model.information!!.praiseCount -= 1
                    }
                    model.information!!.giveLike = isLike
                }
            }
        }
        mRecommendAdapter.notifyItemChanged(index + mRecommendAdapter.headerLayoutCount)
    }

    /**
     * 评论成功
     */
    override fun replyRecommendSuccess(index: Int, newComment: CommentSimple) {
        // The new comment goes to the end of the inline comment list, and a list is created when
        // none existed; the count rises by one to match.
        val model = mRecommendAdapter.data[index]
        when (model.type) {
            1 -> {
                if (model.dynamic != null) {
                    val commentList = model.dynamic!!.commentList ?: mutableListOf()
                    commentList.add(commentList.size, newComment)
                    model.dynamic!!.commentList = commentList
                    model.dynamic!!.commentCount++
                }
            }
            2 -> {
                if (model.information != null) {
                    val commentList = model.information!!.commentList ?: mutableListOf()
                    commentList.add(commentList.size, newComment)
                    model.information!!.commentList = commentList
                    model.information!!.commentCount++
                }
            }
        }
        mRecommendAdapter.notifyItemChanged(index + mRecommendAdapter.headerLayoutCount)
    }

    /**
     * 刷新动态的评论和点赞详情
     */
    override fun refreshRecommendCommentSuccess(dynamicIndex: Int, result: DynamicCommentCount) {
        // Applies only when the row still exists and still holds the Recommend whose id was
        // stored, so a reply that arrives after a refresh or deletion is ignored.
        if (mRecommendAdapter.data.size > dynamicIndex) {
            if (mRecommendAdapter.data[dynamicIndex].id.toString() == mRefreshDynamicId) {
                when (mRecommendAdapter.data[dynamicIndex].type) {
                    1 ->
                        if (mRecommendAdapter.data[dynamicIndex].dynamic != null) {
                            mRecommendAdapter.data[dynamicIndex].dynamic!!.run {
                                commentCount = result.commentCount
                                praiseCount = result.praiseCount
                                giveLike = result.giveLike
                            }
                            mRecommendAdapter.notifyItemChanged(dynamicIndex + mRecommendAdapter.headerLayoutCount)
                        }
                    2 ->
                        if (mRecommendAdapter.data[dynamicIndex].information != null) {
                            mRecommendAdapter.data[dynamicIndex].information!!.run {
                                commentCount = result.commentCount
                                praiseCount = result.praiseCount
                                giveLike = result.giveLike
                            }
                            mRecommendAdapter.notifyItemChanged(dynamicIndex + mRecommendAdapter.headerLayoutCount)
                        }
                }
                //置空mRefreshDynamicIndex
                mRefreshDynamicIndex = -1
                // Clearing the marker stops onResume from querying this row again; the marker
                // stays set when the id check above fails.
                mRefreshDynamicId = ""
            }
        }
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        // Stops the load-more indicator of the refresh layout after the base class handling.
        if (mViewBinding.fgCommunityConcernRefresh != null)
            mViewBinding.fgCommunityConcernRefresh.finishLoadMore()
    }

    override fun finishRefresh() {
        super.finishRefresh()
        // Stops the pull-to-refresh indicator the same way.
        if (mViewBinding.fgCommunityConcernRefresh != null)
            mViewBinding.fgCommunityConcernRefresh.finishRefresh()
    }

    /**
     * 总线
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getUpdateInfoMessage(event: UpdateUserInfoMessage) {
        // Only a non-blank avatar replaces the adapter's myHeader URL; no notify call is made
        // here.
        LogUtils.d("获取到更新用户信息消息$event")
        if (!event.avatar.isNullOrBlank()) {
            mRecommendAdapter.myHeader = HttpConstance.getImgUrl(event.avatar)
        }

    }

    /**
     * 删除自己发表的评论
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDeleteMyCommentMessage(event: DeleteMyCommentMessage) {
        LogUtils.d("收到删除评论消息：$event")
        // Finds the first dynamic with the event's id, then removes every inline comment whose id
        // equals firstCommentId; commentCount is left unchanged.
        var dynamicIndex = -1
        var isFind = false
        //找到动态
        val recommendIterator = mRecommendAdapter.data.iterator()
        var i = 0

        while (recommendIterator.hasNext()) {
            val recommend = recommendIterator.next()
            if (recommend.type == 1 && recommend.dynamic?.id == event.dynamicId) {
                dynamicIndex = i
                break
            }
            i++
        }


        //找到评论
        if (dynamicIndex > -1) {
            val commentIterator = mRecommendAdapter.data[dynamicIndex].dynamic?.commentList?.iterator()
            if (commentIterator != null) {
                while (commentIterator.hasNext()) {
                    val comment = commentIterator.next()
                    if (comment.id == event.firstCommentId) {
                        commentIterator.remove()
                        isFind = true
                    }
                }
            }
        }

        if (isFind) {
            // The row is redrawn only when a comment was actually removed.
            mRecommendAdapter.notifyItemChanged(dynamicIndex + mRecommendAdapter.headerLayoutCount)
        }
    }

    /**
     * 删除自己发表的动态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDeleteDynamicMessage(event: DeleteDynamicMessage) {
        LogUtils.d("获取删除动态消息$event")
        // The loop does not break, so when several rows match, the last matching index is removed.
        var dynamicIndex = -1
        //找到动态
        for ((index, recommend) in mRecommendAdapter.data.withIndex()) {
            if (recommend.type == 1 && recommend.dynamic?.id == event.dynamicId) {
                dynamicIndex = index
            }
        }

        if (dynamicIndex >= 0) {
            // removeAt works on the data index, and an empty list afterwards gets the empty layout
            // again.
            mRecommendAdapter.removeAt(dynamicIndex)
            //判空
            if (mRecommendAdapter.data.size == 0) {
                mRecommendAdapter.setEmptyView(R.layout.empty_dynamic_list)
            }
        }
    }

    /**
     * Starts a refresh and scrolls to the first position at once; the new data arrives later
     * through the callbacks.
     */
    fun scrollTop() {
        //回到顶部 且刷新数据
        refresh()
        mViewBinding.fgCommunityConcernRecycler.smoothScrollToPosition(0)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any progress the view model is still showing when the fragment is destroyed.
        mViewModel?.disMissProgress()
    }
}
