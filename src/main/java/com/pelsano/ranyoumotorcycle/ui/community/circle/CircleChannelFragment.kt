/*
 * Shows the feed of one circle channel: a header with a banner carousel and a row of shortcut
 * entries, followed by a paged list of recommend items that are dynamics (type 1), information
 * (type 2) or adverts (type 3). A refresh fires three view-model requests, and the view model
 * answers through the ICommunityRecommendView callbacks, which fill the header views and either
 * replace or extend the list. Taps on items lead to liking, replying, the comment dialogs, video,
 * club or detail screens, and the success callbacks edit the clicked item's model in place before
 * notifying the adapter at the index plus the header count. dynamicUI must run before initClick
 * and before any callback, because it creates the adapter and the header views that they use.
 */
package com.pelsano.ranyoumotorcycle.ui.community.circle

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
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.KingKong
import com.pelsano.ranyoumotorcycle.beans.community.Recommend
import com.pelsano.ranyoumotorcycle.contracview.community.ICommunityRecommendView
import com.pelsano.ranyoumotorcycle.databinding.FragmentCircleChannelBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.ui.community.DynamicDetailActivity
import com.pelsano.ranyoumotorcycle.ui.community.DynamicVideoListActivity
import com.pelsano.ranyoumotorcycle.ui.community.club.ClubDetailActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.view_model.community.CommunityRecommendVM
import com.youth.banner.Banner
import com.youth.banner.indicator.DrawableIndicator

/**
 * 圈子频道列表
 */
class CircleChannelFragment:BaseFragment<FragmentCircleChannelBinding,CommunityRecommendVM>(),
    ICommunityRecommendView {
    private lateinit var mRecommendAdapter: RecommendMultiAdapter
    /**
     * Counts the pages already shown, with 0 meaning none; getRecommendListSuccess reads it to
     * choose between replacing and appending, and the load-more listener requests page mNowPage +
     * 1.
     */
    private var mNowPage = 0 //当前帖子页码


    private var mCircleChannelId: String=""//当前频道id
    private var mUserId=""//当前用户id
    /**
     * Together with mRefreshDynamicId, this records which row is waiting for fresh counts; -1 and
     * "" mean nothing is pending, and refreshRecommendCommentSuccess clears them again.
     */
    private var mRefreshDynamicIndex=-1//需要刷新的帖子index
    private var mRefreshDynamicId=""//需要刷新的帖子id

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If the key is absent, getString returns null and toString() turns it into the text
            // "null", replacing the empty default.
            mCircleChannelId=it.getString(CIRCLE_CHANNEL_ID).toString()
        }
    }

    /**
     * view相关设置
     */
    private lateinit var mHeadView: View

    private lateinit var mBanner: Banner<CommunityBannerBean, CommunityBannerAdapter>
    private lateinit var mBannerRl: RelativeLayout
    private lateinit var mIndicator: DrawableIndicator
    private lateinit var mKingKongLl: LinearLayout
    override fun dynamicUI() {
        super.dynamicUI()
        /* 头部视图**/
        mHeadView = LayoutInflater.from(requireContext())
            .inflate(R.layout.head_community_recommend, null)


        mBanner = mHeadView.findViewById(R.id.head_community_recommend_banner)
        mIndicator =
            mHeadView.findViewById(R.id.head_community_recommend_indicator)
        mBannerRl = mHeadView.findViewById(R.id.head_community_recommend_banner_rl)
        mKingKongLl = mHeadView.findViewById(R.id.head_community_recommend_king)

        //初始化适配器
        val myApp = requireActivity().application as MotorcycleApp
        var myAvatar: String? = null
        //用户信息
        myApp.getUserInfo()?.let {
            myAvatar=it.avatar
            mUserId=it.id
        }
        // The adapter gets the current user's avatar URL when a user is logged in; otherwise
        // myAvatar stays null when it is passed to getImgUrl.
        mRecommendAdapter = RecommendMultiAdapter(HttpConstance.getImgUrl(myAvatar))
        mRecommendAdapter.addHeaderView(mHeadView)
        // Keeps the header with the banner and shortcuts visible while the list shows its empty
        // view.
        mRecommendAdapter.headerWithEmptyEnable = true
        mViewBinding.recycler.apply {
            adapter = mRecommendAdapter
            // With no item animator, the notifyItemChanged calls in the like and reply callbacks
            // redraw the row without a change animation.
            itemAnimator = null
            layoutManager = LinearLayoutManager(requireContext())
        }
        //设置刷新监听
        mViewBinding.refresh.setOnRefreshListener {
            refresh()
        }
        mViewBinding.refresh.setOnLoadMoreListener {
            // Requests the page after the last loaded one: after the first successful refresh
            // mNowPage is 1, so this asks for page 2.
            mViewModel?.getRecommend(mNowPage + 1,mCircleChannelId)
        }
        mViewBinding.refresh.setEnableAutoLoadMore(true)

        //修改滑动距离参数
        val clazz: Class<*> = mViewBinding.recycler.javaClass
        try {
            // Reflection writes the RecyclerView's private mTouchSlop so that a drag is recognised
            // after 5 pixels; if the field cannot be found or set, the exception is logged and the
            // default threshold stays in place.
            val field = clazz.getDeclaredField("mTouchSlop")
            field.isAccessible = true
            field.setInt(mViewBinding.recycler, 5) //5像素
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
    }

    override fun initClick() {
        super.initClick()
        // Only the view ids registered here reach the child click listener below; taps elsewhere
        // in a row go to the item click listener instead.
        mRecommendAdapter.addChildClickViewIds(
            R.id.item_community_like,
            R.id.item_community_comment_input,//点击回复输入框
            R.id.item_community_comment,
            R.id.item_community_comment_ll,
            R.id.item_recommend_info_like,
            R.id.item_recommend_info_comment,
            R.id.item_community_video_container,
            R.id.item_community_club,
        )

        //item中子view点击监听
        mRecommendAdapter.setOnItemChildClickListener { _, view, position ->

            onAdapterChildViewClick(view,position)
        }
        mRecommendAdapter.setOnItemClickListener { _, _, position ->
            //跳转详情
            navigateRecommendDetail(position)
        }
    }

    /**
     * 推荐适配器item点击事件处理
     */
    private fun onAdapterChildViewClick(view:View,position: Int){
        // position is an index into the adapter's data and excludes the header, which is why later
        // notifications add headerLayoutCount.
        val itemModel = mRecommendAdapter.data[position]

        //回复类型
         var replyTopic = "3"
        //帖子id  动态（1） 资讯（2）
        var dynamicId: String?
         if(itemModel.type==1&&itemModel.dynamic!=null){
             // The reply topic depends on the item: a dynamic whose own type is 0 gets "3" and any
             // other dynamic gets "1"; information gets "4"; anything else keeps "3".
             replyTopic=if(itemModel.dynamic!!.type==0){
                 "3"
             }else{
                 "1"
             }

         }else if(itemModel.type==2){
            replyTopic="4"
        }
        // Adverts and unknown types get an empty id, and a missing inner object gives null.
        dynamicId = when (itemModel.type) {
            1 -> itemModel.dynamic?.id
            2 -> itemModel.information?.id
            else->""
        }


        when (view.id) {
            R.id.item_community_like,//动态点赞
            R.id.item_recommend_info_like //资讯点赞
            -> {//帖子点赞
                val giveLike = when (itemModel.type) {//动态已点赞
                    1 -> itemModel.dynamic?.giveLike
                    2 -> itemModel.information?.giveLike
                    else->false
                }
                // giveLike is the current state, which the view model receives along with the
                // item; it is null when the inner dynamic or information object is missing.
                mViewModel?.likeRecommend(position,itemModel.type,dynamicId,giveLike)
            }
            R.id.item_community_comment_input//动态点击评论输入框
            -> {
                // The cache key comes from the post id, and the dialog's callback sends only
                // non-blank text as a reply.
                val cacheKey=MMKVDataUtils.getDynamicCommentCacheKey(dynamicId)
                DialogUtils().showCommentInputDialog(requireActivity(),cacheKey){
                    if(!it.isBlank()){
                        mViewModel?.replyRecommend(position,it,replyTopic,dynamicId)
                    }
                }
            }
            R.id.item_community_comment,//动态点击评论列表跳转评论详情页
            R.id.item_community_comment_ll,
            R.id.item_recommend_info_comment,
            -> {//资讯评论
                //评论数量
                if(dynamicId.isNullOrEmpty()){
                    // Items with no post id, such as adverts, ignore comment taps.
                    return
                }
                val commentCount:Int?=when(itemModel.type){
                    1 -> itemModel.dynamic?.commentCount
                    2 -> itemModel.information?.commentCount
                    else->0
                }
                // If the post already has comments, the comment-list dialog opens; when it calls
                // back for a dynamic, the row index and item id are recorded so that
                // refreshRecommendCommentSuccess can check them. With zero or unknown comments,
                // the reply input opens directly.
                if(commentCount!=null&&commentCount>0){
                    DialogUtils().showDynamicCommentListDialog(
                        requireActivity(), replyTopic,dynamicId,mUserId){
                        if(itemModel.type==1){
                            mRefreshDynamicIndex=position
                            mRefreshDynamicId=(mRecommendAdapter.data[position] as Recommend).id.toString()
                            mViewModel?.refreshDynamicCommentCount(mRefreshDynamicIndex,dynamicId)
                        }


                    }
                }else{//弹输入框
                    val cacheKey=MMKVDataUtils.getDynamicCommentCacheKey(dynamicId)
                    DialogUtils().showCommentInputDialog(requireActivity(),cacheKey){
                        if(!it.isBlank()){
                            mRefreshDynamicIndex=position
                            mRefreshDynamicId=(mRecommendAdapter.data[position] as Recommend).id.toString()
                            mViewModel?.replyRecommend(position,it,replyTopic,dynamicId)
                        }
                    }
                }
            }
            R.id.item_community_video_container -> {
                itemModel.dynamic?.let{
                    // A video item opens the video list only when its video URL is not empty,
                    // passing the channel id along.
                    if(it.videoUrl.isNotEmpty()){
                        DynamicVideoListActivity.lunch(requireContext(),it.id,mCircleChannelId)
                    }
                }
            }
            R.id.item_community_club -> {//俱乐部
                val jumpIntent = Intent(requireActivity(),ClubDetailActivity::class.java)
                // clubId is null when the item has no dynamic.
                jumpIntent.putExtra("clubId",itemModel.dynamic?.clubId)
                startActivity(jumpIntent)
            }
        }
    }


    /**
     *跳转具体帖子或资讯
     */
    private fun navigateRecommendDetail(position: Int){
        val recommendItem=mRecommendAdapter.getItem(position)
        when (recommendItem.type) {
            1 -> {//动态
                this.let {
                    recommendItem.dynamic?.let {
                        // The same index and id pair is recorded here that
                        // refreshRecommendCommentSuccess compares against.
                        mRefreshDynamicIndex=position
                        mRefreshDynamicId=(mRecommendAdapter.data[position] as Recommend).id.toString()
                        startActivity(Intent(requireContext(),DynamicDetailActivity::class.java).apply {
                            putExtra("dynamicId",it.id)
                        })
                    }
                }
            }
            2 -> {//资讯
                recommendItem.information?.let {
                    ComWebActivity.start(
                        requireContext(),
                        H5Config.information_Detail + it.id
                    )
                }
            }
            3 -> {//广告
                recommendItem.advert?.let {
                    if(!it.link.isNullOrEmpty()){
                        // An advert without a link does nothing when tapped.
                        WebUtils.bannerSkip(requireContext(),it.link!!)
                    }
                }
            }
        }
    }
    companion object {
        const val CIRCLE_CHANNEL_ID="circleChannelId"
        @JvmStatic
        fun newInstance(circleChannelId:String) =
            CircleChannelFragment().apply {
                // Stores the channel id under the same key that onCreate reads back.
                arguments = Bundle().apply {
                    putString(CIRCLE_CHANNEL_ID, circleChannelId)
                }
            }
    }

    override fun loadData() {
        refresh()
    }

    /**
     * 刷新
     */
    private fun refresh(){
        // Resetting to 0 makes the next list result replace the list instead of appending to it;
        // page 1 is requested explicitly, and the banner, shortcut and list requests are
        // independent of each other.
        mNowPage=0
        mViewModel?.getBanner(mCircleChannelId)
        mViewModel?.getKingKong(mCircleChannelId)
        mViewModel?.getRecommend(1,mCircleChannelId)
    }

    override fun getBannerSuccess(bannerList: List<CommunityBannerBean>) {
        // An empty banner list hides the whole banner container and skips the adapter setup.
        if (bannerList.isEmpty()) {
            mBannerRl.visibility = View.GONE
            return
        } else {
            mBannerRl.visibility = View.VISIBLE
        }
        //设置轮播
        mBanner.setAdapter(CommunityBannerAdapter(requireContext(), bannerList))
        mBanner.setScrollTime(400)
        // The second argument, false, leaves the indicator in its own place in the header layout
        // rather than adding it into the banner.
        mBanner.setIndicator(mIndicator, false)
        // Ties the banner's playback to this fragment's lifecycle.
        mBanner.addBannerLifecycleObserver(this)
        mBanner.setOnBannerListener {bannerBean, _ ->
            if (!bannerBean.activityUrl.isNullOrEmpty()) {
                WebUtils.bannerSkip(requireContext(),bannerBean.activityUrl!!)
            }
        }
    }

    /**
     * 设置金刚区
     * @param kingKongList MutableList<KingKong>
     */
    override fun getKingKongSuccess(kingKongList: List<KingKong>) {
        // Old entries are removed first, so repeated refreshes don't stack rows, and an empty
        // result leaves the row cleared as well as hidden.
        mKingKongLl.removeAllViews()
        if (kingKongList.isEmpty()) {
            mKingKongLl.visibility = View.GONE
            return
        } else {
            mKingKongLl.visibility = View.VISIBLE
        }
        val size = kingKongList.size
        for (i in 0 until size) {
            // Inflating with the row as parent but without attaching applies that row's layout
            // params; the view is added explicitly at the end of the loop.
            val kingKongView: View = LayoutInflater.from(requireContext())
                .inflate(
                    R.layout.item_recommend_kingkong,
                    mKingKongLl,
                    false
                )
            val imageView =
                kingKongView.findViewById<ImageView>(R.id.item_recommend_kingkong_image)
            val content =
                kingKongView.findViewById<TextView>(R.id.item_recommend_kingkong_content)
            kingKongView.setOnClickListener {
                // Each entry's click handler captures its own index i and opens that entry's
                // jumpLink.
                WebUtils.bannerSkip(requireContext(),kingKongList[i].jumpLink)

            }
            ImageLoader.loadCircle(kingKongList[i].url, imageView,context)
            content.text = kingKongList[i].content
            mKingKongLl.addView(kingKongView)
        }

    }

    override fun getRecommendListSuccess(result: List<Recommend>) {
        if(result.isEmpty()){
            // An empty first page shows the empty layout; an empty later page changes nothing, and
            // mNowPage stays where it is.
            if(mNowPage==0){
                mRecommendAdapter.setEmptyView(R.layout.empty_dynamic_list)
            }
        }else{
            if(mNowPage==0){
                mRecommendAdapter.setList(result)
            }else{
                mRecommendAdapter.addData(result)
            }
            // The page counter advances only on a non-empty result, so a failed or empty load-more
            // asks for the same page again next time.
            mNowPage++
            if(result.size<Constants.Dynamic_PageSize.toInt()){
                // A page shorter than Constants.Dynamic_PageSize is treated as the last one, and
                // further load-more is disabled until the next refresh.
                mViewBinding.refresh.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * The counts are updated locally from the result rather than fetched again: for a like,
     * praiseCount rises by one and giveLike becomes true; for an unlike, both are reversed.
     */
    override fun likeRecommendSuccess(index: Int, isLike: Boolean) {
        val recommendBean = mRecommendAdapter.data[index]
        when (recommendBean.type) {
            1 ->{
                recommendBean.dynamic?.let {
                    if (isLike) it.praiseCount++ else it.praiseCount--
                    it.giveLike = isLike
                }
            }
            2 ->{
                recommendBean.information?.let {
                    if (isLike) it.praiseCount++ else it.praiseCount--
                    it.giveLike = isLike
                }
            }
        }
        // Adapter positions include the header rows, so with one header, data index 3 is position
        // 4.
        mRecommendAdapter.notifyItemChanged(index + mRecommendAdapter.headerLayoutCount)

    }

    /**
     * 回帖成功
     */
    override fun replyRecommendSuccess(index: Int,newComment:CommentSimple) {
        val recommendBean = mRecommendAdapter.data[index]
        when (recommendBean.type) {
            1 ->{
                recommendBean.dynamic?.let {
                    val commentList: MutableList<CommentSimple> =
                        it.commentList ?: ArrayList()
                    // Inserting at commentList.size appends the new comment at the end; a null
                    // list is replaced by a new one holding just that comment.
                    commentList.add(commentList.size, newComment)
                    it.commentList = commentList
                    it.commentCount++
                }
            }
            2 ->{
                recommendBean.information?.let {
                    val commentList: MutableList<CommentSimple> =
                        it.commentList ?: ArrayList()
                    commentList.add(commentList.size, newComment)
                    it.commentList = commentList
                    it.commentCount++
                }
            }
        }
        mRecommendAdapter.notifyItemChanged(index + mRecommendAdapter.headerLayoutCount)
    }

    override fun refreshRecommendCommentSuccess(dynamicIndex: Int, result: DynamicCommentCount) {
        // Ignores the result if the list has shrunk below the index since the request, for example
        // after a refresh.
        if(mRecommendAdapter.data.size<=dynamicIndex){
            return
        }
        val pulseDynamicIndex=mRecommendAdapter.data[dynamicIndex]
        // The row is updated only if it still holds the same item whose id was recorded at request
        // time, so a refreshed list doesn't receive counts for a different post.
        if(pulseDynamicIndex.id.toString()!=mRefreshDynamicId){//取评论时帖子已主动下拉刷新，防止位置错乱
            return
        }
        val recommendData=mRecommendAdapter.data[dynamicIndex]
        when (recommendData.type) {
            1 ->{
                recommendData.dynamic?.let {
                    it.commentCount=result.commentCount
                    it.praiseCount=result.praiseCount
                    it.giveLike=result.giveLike
                    mRecommendAdapter.notifyItemChanged(dynamicIndex + mRecommendAdapter.headerLayoutCount)
                }
            }
            2 ->{
                recommendData.information?.let {
                    it.commentCount=result.commentCount
                    it.praiseCount=result.praiseCount
                    it.giveLike=result.giveLike
                    mRecommendAdapter.notifyItemChanged(dynamicIndex + mRecommendAdapter.headerLayoutCount)

                }
            }
        }
        // Clears the pending pair so that a later stray response for this index is rejected by the
        // id check.
        mRefreshDynamicIndex=-1
        mRefreshDynamicId=""
    }

    override fun finishRefresh() {
        super.finishRefresh()
        mViewBinding.refresh?.finishRefresh()
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.refresh?.finishLoadMore()
    }

    /**
     * Reloads all three sections and scrolls the list back to position 0, where the header sits.
     */
    fun scrollTop(){
        refresh()
        mViewBinding.recycler.smoothScrollToPosition(0)
    }
}
