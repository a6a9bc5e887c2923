/*
 * Shows one channel's recommended feed: a header holding a banner and a row of KingKong entries,
 * above a paged list of mixed items where type 1 carries a dynamic, type 2 an information item and
 * type 3 an advert. refresh() asks the view model for the banner, the KingKong row and page 1, and
 * the view model answers through the ICommunityRecommendView callbacks, which fill the header and
 * the adapter. Likes, replies and comment-count refreshes change the item objects in place and
 * redraw one row. mRefreshDynamicIndex and mRefreshDynamicId remember the item last opened so its
 * counts can be fetched again on return. EventBus handlers patch the list when a comment, a
 * dynamic or the avatar changes elsewhere.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.CommunityBannerAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.RecommendMultiAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.community.CommentSimple
import com.pelsano.ranyoumotorcycle.beans.community.CommunityBannerBean
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.KingKong
import com.pelsano.ranyoumotorcycle.beans.community.Recommend
import com.pelsano.ranyoumotorcycle.beans.eventbus.DeleteDynamicMessage
import com.pelsano.ranyoumotorcycle.beans.eventbus.DeleteMyCommentMessage
import com.pelsano.ranyoumotorcycle.beans.eventbus.UpdateUserInfoMessage
import com.pelsano.ranyoumotorcycle.contracview.community.ICommunityRecommendView
import com.pelsano.ranyoumotorcycle.databinding.FragmentCommunityRecommendBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.ui.community.club.ClubDetailActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.view_model.community.CommunityRecommendVM
import com.youth.banner.Banner
import com.youth.banner.indicator.DrawableIndicator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * description：推荐
 */
class CommunityRecommendFragment : BaseFragment<FragmentCommunityRecommendBinding, CommunityRecommendVM>(),
    ICommunityRecommendView {
    /**
     * Filled from the arguments in onCreate and sent with the banner, KingKong and recommend
     * requests and to the video list screen.
     */
    private var mChannelCode = ""
    /**
     * Set in dynamicUI from the app's user info and passed to the comment list dialog; stays empty
     * when there is no user info.
     */
    private var mUserId = ""
    /**
     * The header views are looked up once in dynamicUI; every callback that touches them needs
     * dynamicUI to have run first.
     */
    private lateinit var mHeadView: View
    private lateinit var mBanner: Banner<CommunityBannerBean, CommunityBannerAdapter>
    private lateinit var mIndicator: DrawableIndicator
    private lateinit var mKingKongLl: LinearLayout
    private lateinit var mBannerRl: RelativeLayout
    /**
     * Created in dynamicUI. initClick and every result callback use it, so they depend on
     * dynamicUI having run before them.
     */
    private lateinit var mRecommendAdapter: RecommendMultiAdapter

    // 记录刷新的评论的动态index
    private var mRefreshDynamicIndex = -1
    /**
     * Paired with mRefreshDynamicIndex. The id is compared before the index is trusted, because a
     * refresh or a deletion can shift rows in between. An index of -1 with an empty id means
     * nothing is pending.
     */
    private var mRefreshDynamicId = ""

    /**
     * Count of pages loaded since the last refresh. 0 means the next non-empty result replaces the
     * list; a load-more asks for mNowPage + 1.
     */
    private var mNowPage = 0

    companion object {
        @JvmStatic
        fun newInstance(channelCode: String): CommunityRecommendFragment {
            val fragment = CommunityRecommendFragment()

            val args = Bundle()
            // The key must match the one read back in onCreate.
            args.putString("channelCode", channelCode)

            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // When the key is absent, getString returns null and toString() turns it into the text
            // "null".
            mChannelCode = it.getString("channelCode").toString()
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // Inflated without a parent because the adapter, not this method, attaches it as the list
        // header.
        mHeadView = LayoutInflater.from(requireContext()).inflate(R.layout.head_community_recommend, null)
        mBanner = mHeadView.findViewById(R.id.head_community_recommend_banner)
        mIndicator = mHeadView.findViewById(R.id.head_community_recommend_indicator)
        mBannerRl = mHeadView.findViewById(R.id.head_community_recommend_banner_rl)
        mKingKongLl = mHeadView.findViewById(R.id.head_community_recommend_king)
        val app = requireActivity().application as MotorcycleApp
        val userInfo = app.getUserInfo()
        // The let block records the user id as a side effect and yields the avatar. Without user
        // info, getImgUrl receives null and mUserId stays empty.
        mRecommendAdapter = RecommendMultiAdapter(HttpConstance.getImgUrl(userInfo?.let {
            mUserId = it.id
            it.avatar
        }))
        mRecommendAdapter.addHeaderView(mHeadView)
        // Lets the banner header stay visible when the empty view is shown for an empty page.
        mRecommendAdapter.headerWithEmptyEnable = true
        val recycler = mViewBinding.fgCommunityRecommendRecycler
        recycler.adapter = mRecommendAdapter
        // Without an item animator, the notifyItemChanged calls after likes and replies redraw the
        // row without a change animation.
        recycler.itemAnimator = null
        recycler.layoutManager = LinearLayoutManager(requireContext())
        val refresh = mViewBinding.fgCommunityRecommendRefresh
        refresh.setOnRefreshListener { refresh() }
        // After page 1 has loaded, mNowPage is 1, so this asks for page 2.
        refresh.setOnLoadMoreListener { mViewModel?.getRecommend(mNowPage + 1, mChannelCode) }
        refresh.setEnableAutoLoadMore(true)

        // 通过反射调小RecyclerView的滑动判定阈值
        val recyclerClass = recycler.javaClass
        try {
            // Lowers the distance a finger must move before the list starts scrolling to 5 pixels.
            // If the field lookup or the write fails, the error is only logged and the default
            // threshold stays.
            val field = recyclerClass.getDeclaredField("mTouchSlop")
            field.isAccessible = true
            field.setInt(recycler, 5)
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
    }

    override fun initClick() {
        super.initClick()
        // Only taps on views with these ids reach onAdapterChildViewClick.
        mRecommendAdapter.addChildClickViewIds(
            R.id.item_community_like,
            R.id.item_community_comment_input,
            R.id.item_community_comment,
            R.id.item_community_comment_ll,
            R.id.item_recommend_info_like,
            R.id.item_recommend_info_comment,
            R.id.item_community_video_container,
            R.id.item_community_club
        )
        mRecommendAdapter.setOnItemChildClickListener { _, view, position ->
            onAdapterChildViewClick(view, position)
        }
        // Taps elsewhere on a row open that item's detail page.
        mRecommendAdapter.setOnItemClickListener { _, _, position -> navigateRecommendDetail(position) }
    }

    override fun loadData() {
        refresh()
    }

    private fun refresh() {
        // Resetting the page before the requests go out makes the next recommend result replace
        // the list instead of appending to it.
        mNowPage = 0
        mViewModel?.getBanner(mChannelCode)//banner
        mViewModel?.getKingKong(mChannelCode)
        mViewModel?.getRecommend(1, mChannelCode)
    }

    // 获取广告成功
    override fun getBannerSuccess(bannerList: List<CommunityBannerBean>) {
        // An empty list hides the whole banner area rather than showing an empty banner.
        if (bannerList.isEmpty()) {
            mBannerRl.visibility = View.GONE
        } else {
            mBannerRl.visibility = View.VISIBLE
            // Every non-empty result builds a new adapter, and the click listener is reattached
            // each time; only a non-null, non-empty activityUrl is followed.
            val adapter = CommunityBannerAdapter(requireContext(), bannerList)
            mBanner.setAdapter(adapter)
            mBanner.setScrollTime(400)
            mBanner.setIndicator(mIndicator, false)
            mBanner.addBannerLifecycleObserver(this)
            mBanner.setOnBannerListener { bean: CommunityBannerBean, _: Int ->
                bean.activityUrl?.let {
                    if (it.isNotEmpty()) {
                        WebUtils.bannerSkip(requireContext(), it)
                    }
                }
            }
        }
    }

    // 获取金刚区
    override fun getKingKongSuccess(kingKongList: List<KingKong>) {
        // Old entries are removed first, so repeated refreshes do not stack duplicate rows.
        mKingKongLl.removeAllViews()
        if (kingKongList.isEmpty()) {
            mKingKongLl.visibility = View.GONE
        } else {
            mKingKongLl.visibility = View.VISIBLE
        }
        kingKongList.forEachIndexed { index, it ->
            val view =
                LayoutInflater.from(requireContext()).inflate(R.layout.item_recommend_kingkong, mKingKongLl, false)
            val image = view.findViewById<ImageView>(R.id.item_recommend_kingkong_image)
            val content = view.findViewById<TextView>(R.id.item_recommend_kingkong_content)
            view.setOnClickListener {
                // The event name is a fixed prefix followed by the entry's content text; the tap
                // then follows jumpLink.
                GsManagerUtils.postEvent("socail_recommend_vajraclick" + kingKongList[index].content)
                WebUtils.bannerSkip(requireContext(), kingKongList[index].jumpLink)
            }
            ImageLoader.load(it.url, image, context)
            content.text = it.content
            mKingKongLl.addView(view)
        }
    }

    // 获取推荐列表成功
    override fun getRecommendListSuccess(result: List<Recommend>) {
        // Example with page size 10: refresh sets mNowPage to 0, and 10 results replace the list
        // and raise it to 1. Load-more then asks for page 2, and 4 results are appended, mNowPage
        // becomes 2, and loading stops as there is no more data.
        if (result.isNotEmpty()) {
            if (mNowPage == 0) {
                mRecommendAdapter.setList(result)
            } else {
                mRecommendAdapter.addData(result)
            }
            mNowPage++
            if (result.size < Constants.Dynamic_PageSize.toInt()) {
                mViewBinding.fgCommunityRecommendRefresh.finishLoadMoreWithNoMoreData()
            }
        } else {
            // An empty first page shows the empty layout; an empty later page leaves the list
            // unchanged.
            if (mNowPage == 0) {
                mRecommendAdapter.setEmptyView(R.layout.empty_dynamic_list)
            }
        }
    }

    // 点赞推荐
    override fun likeRecommendSuccess(index: Int, isLike: Boolean) {
        // index is a data index. The praise count is adjusted by one locally rather than reloaded,
        // and giveLike takes the new state.
        val type = mRecommendAdapter.data[index].type
        val dynamic = mRecommendAdapter.data[index].dynamic
        val information = mRecommendAdapter.data[index].information
        when (type) {
            1 -> {//动态
                dynamic?.let {
                    if (isLike) {
                        it.praiseCount++
                    } else {
                        it.praiseCount--
                    }
                    it.giveLike = isLike
                }
            }
            2 -> {//资讯
                information?.let {
                    if (isLike) {
                        it.praiseCount += 1
                    } else {
                        it.praiseCount -= 1
                    }
                    it.giveLike = isLike
                }
            }
            else -> {}
        }
        // Adapter positions count the header rows, so the data index is shifted by
        // headerLayoutCount; with one header, data index 3 is row 4.
        mRecommendAdapter.notifyItemChanged(index + mRecommendAdapter.headerLayoutCount)
    }

    override fun finishRefresh() {
        super.finishRefresh()
        mViewBinding.fgCommunityRecommendRefresh?.finishRefresh()
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.fgCommunityRecommendRefresh?.finishLoadMore()
    }

    /**
     * The new comment is appended to the end of the item's comment list. A list is created and
     * stored when there was none, and the comment count goes up by one.
     */
    override fun replyRecommendSuccess(index: Int, newComment: CommentSimple) {
        val type = mRecommendAdapter.data[index].type
        val dynamic = mRecommendAdapter.data[index].dynamic
        val information = mRecommendAdapter.data[index].information
        when (type) {
            1 -> {
                dynamic?.let {
                    val commentList = it.commentList ?: mutableListOf()
                    commentList.let { comments -> comments.add(comments.size, newComment) }
                    commentList.let { comments -> it.commentList = comments }
                    it.commentCount++
                }
            }
            2 -> {
                information?.let {
                    val commentList = it.commentList ?: mutableListOf()
                    commentList.let { comments -> comments.add(comments.size, newComment) }
                    commentList.let { comments -> it.commentList = comments }
                    it.commentCount++
                }
            }
            else -> {}
        }
        mRecommendAdapter.notifyItemChanged(index + mRecommendAdapter.headerLayoutCount)
    }

    // 刷新评论成功
    override fun refreshRecommendCommentSuccess(dynamicIndex: Int, result: DynamicCommentCount) {
        // Re-checks that the index is still in range and still holds the same item before applying
        // the counts. A mismatch leaves the pending marker in place.
        if (mRecommendAdapter.data.size > dynamicIndex) {
            if (mRecommendAdapter.data[dynamicIndex].id.toString() == mRefreshDynamicId) {
                val type = mRecommendAdapter.data[dynamicIndex].type
                val dynamic = mRecommendAdapter.data[dynamicIndex].dynamic
                val information = mRecommendAdapter.data[dynamicIndex].information
                when (type) {
                    1 -> {
                        dynamic?.let {
                            it.commentCount = result.commentCount
                            it.praiseCount = result.praiseCount
                            it.giveLike = result.giveLike
                            mRecommendAdapter.notifyItemChanged(dynamicIndex + mRecommendAdapter.headerLayoutCount)
                        }
                    }
                    2 -> {
                        information?.let {
                            it.commentCount = result.commentCount
                            it.praiseCount = result.praiseCount
                            it.giveLike = result.giveLike
                            mRecommendAdapter.notifyItemChanged(dynamicIndex + mRecommendAdapter.headerLayoutCount)
                        }
                    }
                }
                // The pending marker is cleared only after a matching item has been updated.
                mRefreshDynamicIndex = -1
                mRefreshDynamicId = ""
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning from a detail page or a dialog re-fetches counts for the remembered row, but
        // only if it is still a type 1 item with a dynamic and the same id.
        if (mRefreshDynamicIndex >= 0) {
            if (mRefreshDynamicIndex < mRecommendAdapter.data.size) {
                if (mRecommendAdapter.data[mRefreshDynamicIndex].type == 1) {
                    val dynamic = mRecommendAdapter.data[mRefreshDynamicIndex].dynamic
                    if (dynamic != null && mRefreshDynamicId == mRecommendAdapter.data[mRefreshDynamicIndex].id.toString()) {
                        // The result arrives in refreshRecommendCommentSuccess with the same
                        // index.
                        mViewModel?.refreshDynamicCommentCount(mRefreshDynamicIndex, dynamic!!.id)
                    }
                }
            }
        }
    }

    /**
     * position is used directly as a data index. Opening a dynamic records it as pending, so
     * onResume can refresh its counts when the user comes back.
     */
    private fun navigateRecommendDetail(position: Int) {
        val recommend = mRecommendAdapter.getItem(position)
        when (recommend.type) {
            1 -> {
                if (recommend.dynamic != null) {
                    mRefreshDynamicIndex = position
                    mRefreshDynamicId = mRecommendAdapter.data[position].id.toString()
                    val intent = Intent(requireContext(), DynamicDetailActivity::class.java)
                    intent.putExtra("dynamicId", recommend.dynamic?.id)
                    startActivity(intent)
                }
            }
            2 -> {
                //资讯,跳转H5详情,拿到资讯的id
                if (recommend.information != null) {
                    // The information id is appended to the base detail URL; a null id would be
                    // appended as the text "null".
                    val urlStr: String = H5Config.information_Detail
                    val storeId = recommend.information?.id
                    ComWebActivity.start(
                        requireContext(),
                        urlStr + storeId
                    )
                }
            }
            // Adverts only navigate when the link is non-null and non-empty.
            3 -> {
                //广告,执行跳转
                if (recommend.advert != null) {
                    recommend.advert?.let {
                        val link = it.link
                        if (link != null) {
                            if (link.isNotEmpty()) {
                                WebUtils.bannerSkip(requireContext(), link)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun onAdapterChildViewClick(view: View, position: Int) {
        val childTitle = mRecommendAdapter.data[position]
        val dynamic = childTitle.dynamic
        val information = childTitle.information
        // Comment type code sent to dialogs and replies. A dynamic whose own type is not 0 gives
        // "1", a dynamic with type 0 gives "3", information gives "4", and any other item keeps
        // "3".
        var dynamicOrInfoType = "3"
        if (childTitle.type == 1 && dynamic != null) {
            dynamicOrInfoType = if (dynamic?.type != 0) {
                "1"
            } else {
                "3"
            }
        } else if (childTitle.type == 2) {
            dynamicOrInfoType = "4"
        }
        // Adverts and other types get an empty id, which stops the comment branch below.
        val dynamicOrInfoId = when (childTitle.type) {
            1 -> {//动态
                dynamic?.id
            }
            2 -> {//资讯
                information?.id
            }

            else -> {
                ""
            }
        }
        when (view.id) {
            R.id.item_community_like, R.id.item_recommend_info_like -> {//点赞
                val like = when (childTitle.type) {
                    1 -> dynamic?.giveLike
                    2 -> information?.giveLike
                    else -> false
                }
                // Sends the item's current giveLike value, or false for other types;
                // likeRecommendSuccess later applies the returned state.
                mViewModel?.likeRecommend(position, childTitle.type, dynamicOrInfoId, like)
            }
            R.id.item_community_comment, R.id.item_community_comment_ll, R.id.item_recommend_info_comment -> {//进入评论详情
                // A null or empty id means there is no dynamic or information item to comment on,
                // so the tap does nothing.
                if (!dynamicOrInfoId.isNullOrEmpty()) {
                    val commentCount = when (childTitle.type) {
                        1 -> dynamic?.commentCount
                        2 -> information?.commentCount
                        else -> 0
                    }

                    // With existing comments, the list dialog opens. With none, the input dialog
                    // opens directly, its draft keyed by the item id.
                    if (commentCount != null && commentCount > 0) {
                        val dialogUtils = DialogUtils()
                        dialogUtils.showDynamicCommentListDialog(
                            requireActivity(),
                            dynamicOrInfoType,
                            dynamicOrInfoId,
                            mUserId
                        ) {
                            // After the list dialog's callback, only dynamics get their counts
                            // refreshed, and they are marked pending first so the result passes
                            // the id check.
                            if (childTitle.type == 1) {
                                mRefreshDynamicIndex = position
                                mRefreshDynamicId = mRecommendAdapter.data[position].id.toString()
                                mViewModel?.refreshDynamicCommentCount(mRefreshDynamicIndex, dynamicOrInfoId)
                            }
                        }
                    } else {
                        val dialogUtils = DialogUtils()
                        // A non-blank reply marks the row pending and posts it;
                        // replyRecommendSuccess appends it locally.
                        dialogUtils.showCommentInputDialog(
                            requireActivity(),
                            MMKVDataUtils.getDynamicCommentCacheKey(dynamicOrInfoId)
                        ) {
                            if (it.isNotBlank()) {
                                mRefreshDynamicIndex = position
                                mRefreshDynamicId = mRecommendAdapter.data[position].id.toString()
                                mViewModel?.replyRecommend(position, it, dynamicOrInfoType, dynamicOrInfoId)
                            }
                        }
                    }
                }
            }
            // Unlike the comment branch above, this posts the reply without marking the row
            // pending.
            R.id.item_community_comment_input -> { //输入评论
                val dialogUtils = DialogUtils()
                dialogUtils.showCommentInputDialog(
                    requireActivity(),
                    MMKVDataUtils.getDynamicCommentCacheKey(dynamicOrInfoId)
                ) {
                    if (it.isNotBlank()) {
                        mViewModel?.replyRecommend(position, it, dynamicOrInfoType, dynamicOrInfoId)
                    }
                }
            }
            R.id.item_community_video_container -> {//进入视频显示界面
                // Only dynamics with a non-empty video URL open the video list, which gets the
                // dynamic id and this channel code.
                dynamic?.let {
                    if (it.videoUrl.isNotEmpty()) {
                        DynamicVideoListActivity.lunch(requireContext(), it.id, mChannelCode)
                    }
                }
            }
            R.id.item_community_club -> {// 进入俱乐部详情
                val intent = Intent(requireActivity(), ClubDetailActivity::class.java)
                // For non-dynamic items, dynamic is null, so the extra is null.
                intent.putExtra("clubId", dynamic?.clubId)
                startActivity(intent)
            }
        }
    }

    /**
     * Takes the author from either a dynamic or an information item, marks the row pending, and
     * opens that account's home page. Adverts and items without account info do nothing.
     */
    private fun navigatePersonHome(position: Int) {
        val recommend = mRecommendAdapter.getItem(position)
        var accountInfo: DynamicAccountInfo? = null
        when (recommend.type) {
            1 -> {
                recommend.dynamic?.let {
                    accountInfo = it.accountInfo
                }
            }
            2 -> {
                recommend.information?.let {
                    accountInfo = it.accountInfo
                }
            }
        }
        accountInfo?.let {
            mRefreshDynamicIndex = position
            mRefreshDynamicId = mRecommendAdapter.data[position].id.toString()
            val intent = Intent(context, PersonalHomeActivity::class.java)
            intent.putExtra("accountId", it.id)
            startActivity(intent)
        }
    }

    // 获取到用户信息修改的消息,更新头像
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getUpdateInfoMessage(event: UpdateUserInfoMessage) {
        LogUtils.d("获取到更新用户信息消息$event")
        // Only a non-blank avatar replaces the header image URL used by the adapter.
        if (event.avatar?.isNotBlank() == true) {
            mRecommendAdapter.myHeader = HttpConstance.getImgUrl(event.avatar)
        }
    }

    // 收到删除评论的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDeleteMyCommentMessage(event: DeleteMyCommentMessage) {
        LogUtils.d("收到删除评论消息：$event")
        var commentDynamicIndex = -1
        // Stops at the first type 1 item whose dynamic id matches the event.
        for (i in mRecommendAdapter.data.indices) {
            val type = mRecommendAdapter.data[i].type
            if (type == 1) {
                val dynamic = mRecommendAdapter.data[i].dynamic
                if (dynamic?.id == event.dynamicId) {
                    commentDynamicIndex = i
                    break
                }
            }
        }
        if (commentDynamicIndex > -1) {
            var commentDelete = false
            mRecommendAdapter.data[commentDynamicIndex].dynamic?.commentList?.let {
                // The iterator keeps going after a match, so every comment with firstCommentId is
                // removed, and removing through the iterator avoids a concurrent modification
                // error.
                val iterator = it.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().id == event.firstCommentId) {
                        commentDelete = true
                        iterator.remove()
                    }
                }
            }
            if (commentDelete) {
                // The row is redrawn only when something was actually removed.
                mRecommendAdapter.notifyItemChanged(commentDynamicIndex + mRecommendAdapter.headerLayoutCount)
            }
        }
    }

    // 获取删除动态的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDeleteDynamicMessage(event: DeleteDynamicMessage) {
        LogUtils.d("获取删除动态消息$event")
        var deleteDynamicIndex = -1
        // There is no break here, so when several items match, the last one is removed.
        mRecommendAdapter.data.forEachIndexed { index, it1 ->
            if (it1.type == 1) {
                if (it1.dynamic?.id == event.dynamicId) {
                    deleteDynamicIndex = index
                }
            }
        }
        if (deleteDynamicIndex > -1) {
            // Only one item is removed; if the list becomes empty, the empty layout is shown.
            mRecommendAdapter.removeAt(deleteDynamicIndex)
            if (mRecommendAdapter.data.size == 0) {
                mRecommendAdapter.setEmptyView(R.layout.empty_dynamic_list)
            }
        }
    }

    /**
     * Reloads the feed from page 1 and scrolls smoothly back to the top.
     */
    fun scrollTop(){
        refresh()
        mViewBinding.fgCommunityRecommendRecycler.smoothScrollToPosition(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any progress indicator the view model may still be showing when the fragment is
        // destroyed.
        mViewModel?.disMissProgress()
    }
}
