/*
 * Shows a club's paged feed of posts, with pull-to-refresh and load-more, by asking the view model
 * for pages and taking the results through the view callbacks below. Each request asks for page
 * mNowPage+1, and mNowPage only advances when a non-empty page arrives, so a refresh resets it to
 * 0 first. Opening a post's detail screen or its comment list records the post's index and id. Its
 * comment and like counts are then refetched and applied only if that index still holds the same
 * id. Delete events remove the matching post.
 */
package com.pelsano.ranyoumotorcycle.ui.community.club

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.CommunityAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.diffUtil.DiffDynamicListCallback
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.community.CommentSimple
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.beans.eventbus.DeleteDynamicMessage
import com.pelsano.ranyoumotorcycle.contracview.community.IClubDynamicView
import com.pelsano.ranyoumotorcycle.databinding.FragmentClubDynamicBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.community.DynamicDetailActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.view_model.community.club.ClubDynamicVM
import com.pelsano.ranyoumotorcycle.widget.decoration.CommunityItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 俱乐部动态
 */
class ClubDynamicFragment:BaseFragment<FragmentClubDynamicBinding, ClubDynamicVM>(), IClubDynamicView, CommunityAdapter.CommunityOperateListener {
    companion object{
        @JvmStatic
        fun newInstance(clubId:String,longitude:String,latitude:String):ClubDynamicFragment{
            // The argument keys written here must match the ones read back in onCreate.
            val fragment = ClubDynamicFragment()
            val bundle = Bundle().apply {
                putString("clubId",clubId)
                putString("longitude",longitude)
                putString("latitude",latitude)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mDynamicAdapter: CommunityAdapter
    // 页码
    private var mNowPage = 0
    // 用户id
    private var mUserId = ""
    // 俱乐部id
    private var mClubId = ""
    // 经度
    private var mLongitude = ""
    // 纬度
    private var mLatitude = ""
    // 准备刷新的动态的position
    private var mRefreshDynamicIndex = -1
    // 准备刷新的动态的id
    private var mRefreshDynamicId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // These keys are the same ones newInstance writes.
            mClubId = it.getString("clubId").toString()
            mLongitude = it.getString("longitude").toString()
            mLatitude = it.getString("latitude").toString()
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // 获取用户信息
        var avatarUrl:String?=null
        val userInfo = (requireActivity().application as MotorcycleApp).getUserInfo()
        // With no user info, avatarUrl stays null and mUserId stays empty.
        if (userInfo!=null){
            avatarUrl = userInfo.avatar
            mUserId =userInfo.id
        }
        mDynamicAdapter = CommunityAdapter(HttpConstance.getImgUrl(avatarUrl),true).apply {
            listener = this@ClubDynamicFragment
            setDiffCallback(DiffDynamicListCallback())
        }
        mViewBinding.recycler.apply {
            adapter = mDynamicAdapter
            // With no item animator, notifyItemChanged redraws a row in place without a change
            // animation.
            this.itemAnimator=null
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(CommunityItemDecoration(requireActivity()))
        }
        mViewBinding.refresh.apply {
            // Load-more asks for the page after the last one received; after two non-empty pages
            // mNowPage is 2, so page 3 is requested.
            setOnLoadMoreListener { mViewModel?.getClubDynamic(mClubId, mLongitude, mLatitude, mNowPage+1) }
            setOnRefreshListener { refreshDynamic() }
            // 启用下拉刷新
            this.setEnableRefresh(true)
            // 启用自动加载更多
            this.setEnableAutoLoadMore(true)
        }
    }

    override fun loadData() {
        super.loadData()
        // 刷新动态
        refreshDynamic()
    }

    /**
     * 刷新动态
     */
    fun refreshDynamic(){
        // With an empty club id no request is sent, so nothing from this call finishes the refresh
        // indicator.
        if (mClubId.isNotEmpty()){
            // The page counter must be reset before the request, because getClubDynamicSuccess
            // uses mNowPage==0 to replace the list instead of appending to it.
            mNowPage = 0
            mViewModel?.getClubDynamic(mClubId, mLongitude, mLatitude, mNowPage+1)
        }
    }

    override fun initClick() {
        super.initClick()
        // item点击事件
        mDynamicAdapter.setOnItemClickListener { _, _, position ->
            mRefreshDynamicIndex = position
            // The index and id are saved before leaving so onResume can check that the same post
            // is still at that position.
            mRefreshDynamicId = mDynamicAdapter.data[position].id
            startActivity(Intent(requireActivity(),DynamicDetailActivity::class.java).apply {
                putExtra("dynamicId",mDynamicAdapter.getItem(position).id)
            })
        }

    }

    override fun finishRefresh() {
        super.finishRefresh()
        mViewBinding.refresh.finishRefresh()
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.refresh.finishLoadMore()
    }

    override fun onResume() {
        super.onResume()
        // The index is -1 unless a post was opened or its comment list used. If the list still
        // holds that id at that index, the counts are refetched and refreshDynamicCommentSuccess
        // clears the state later; otherwise the state is cleared here.
        if (mRefreshDynamicIndex>=0){
            if (mDynamicAdapter.data.size>mRefreshDynamicIndex && mDynamicAdapter.data[mRefreshDynamicIndex].id==mRefreshDynamicId){
                mViewModel?.refreshDynamicCommentCount(mRefreshDynamicIndex,mDynamicAdapter.data[mRefreshDynamicIndex].id)
                return
            }
        }
        mRefreshDynamicIndex = -1
        mRefreshDynamicId = ""
    }

    override fun getClubDynamicSuccess(result: List<DynamicSimple>) {
        if (result.isNotEmpty()){
            // A result that arrives while mNowPage is 0 answers a refresh and replaces the whole
            // list.
            if (mNowPage==0){
                mDynamicAdapter.setList(result)
            }else{
                mDynamicAdapter.addData(result)
            }
            // The counter only moves on a non-empty page, so an empty page can be asked for again.
            ++mNowPage
        }else{
            // An empty first page shows the adapter's empty view; an empty later page leaves the
            // loaded posts as they are.
            if (mNowPage == 0){
                mDynamicAdapter.setEmptyView(R.layout.empty_list_top)
            }
        }
        // A page shorter than Constants.Dynamic_PageSize marks the end of the feed, and a full
        // page turns load-more back on.
        if (result.size<Constants.Dynamic_PageSize.toInt()){
            mViewBinding.refresh.finishLoadMoreWithNoMoreData()
        }else{
            mViewBinding.refresh.resetNoMoreData()
        }
    }

    override fun likeDynamicSuccess(index: Int, isLike: Boolean) {
        // The index is a data position; the adapter position adds headerLayoutCount, so with one
        // header, data item 3 is redrawn at position 4.
        mDynamicAdapter.data[index].giveLike = isLike
        if (isLike){
            mDynamicAdapter.data[index].praiseCount++
        }else{
            mDynamicAdapter.data[index].praiseCount--
        }
        mDynamicAdapter.notifyItemChanged(index+mDynamicAdapter.headerLayoutCount)
    }

    override fun replyDynamicSuccess(index: Int, newComment: CommentSimple) {
        // 获取动态的评论
        val commentList = mDynamicAdapter.data[index].commentList ?: arrayListOf()
        // The new comment is appended at the end. A post with no comment list gets a new list
        // first.
        commentList.add(commentList.size,newComment)
        mDynamicAdapter.data[index].commentList = commentList
        mDynamicAdapter.data[index].commentCount++
        mDynamicAdapter.notifyItemChanged(index+mDynamicAdapter.headerLayoutCount)
    }

    override fun refreshDynamicCommentSuccess(dynamicIndex: Int, result: DynamicCommentCount) {
        // The list may have been refreshed or changed since the request, so the result is applied
        // only if the same post is still at dynamicIndex.
        if (mDynamicAdapter.data.size>dynamicIndex && mDynamicAdapter.data[dynamicIndex].id==mRefreshDynamicId){
            mDynamicAdapter.data[dynamicIndex].apply {
                this.commentCount = result.commentCount
                this.praiseCount = result.praiseCount
                this.giveLike = result.giveLike
            }
            mDynamicAdapter.notifyItemChanged(dynamicIndex+mDynamicAdapter.headerLayoutCount)
        }
        // The pending refresh is cleared whether or not the result was applied.
        mRefreshDynamicIndex = -1
        mRefreshDynamicId = ""
    }

    /**
     * This runs on the main thread because it changes the adapter and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDeleteDynamicMessage(event: DeleteDynamicMessage){
        LogUtils.d("获取删除动态消息$event")
        var deleteIndex = -1
        // Every item is scanned; if an id appears more than once, the last match is removed.
        mDynamicAdapter.data.forEachIndexed { index, dynamicSimple ->
            if (dynamicSimple.id == event.dynamicId){
                deleteIndex = index
            }
        }
        if (deleteIndex >= 0){
            mDynamicAdapter.removeAt(deleteIndex)
            // When the last post is removed, the list is hidden and the separate empty view in the
            // layout is shown.
            if (mDynamicAdapter.data.isEmpty()) {
                mViewBinding.empty.visibility = View.VISIBLE
                mViewBinding.refresh.visibility = View.GONE
            }
        }
    }

    override fun likeDynamic(index: Int, dynamicId: String, isLike: Boolean) {
        mViewModel?.likeDynamic(index, dynamicId, isLike)
    }

    override fun comment(index: Int, dynamicId: String, dynamicType: String) {
        // 弹出评论框键盘
        DialogUtils().showCommentInputDialog(requireActivity(),MMKVDataUtils.getDynamicCommentCacheKey(dynamicId)) {
            if (it.isNotBlank()) mViewModel?.replyDynamic(index, it, dynamicId, dynamicType)
        }
    }

    override fun showCommentList(index: Int, dynamicId: String, commentCount: Int, dynamicType: String) {
        // 弹出评论
        DialogUtils().showDynamicCommentListDialog(requireActivity(), dynamicType, dynamicId, mUserId){
            mRefreshDynamicIndex = index
            mRefreshDynamicId = dynamicId
            mViewModel?.refreshDynamicCommentCount(mRefreshDynamicIndex,dynamicId)
        }
    }
}
