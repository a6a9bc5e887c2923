/*
 * Shows a vertically paged, full-screen feed of community video posts and plays them through one
 * shared VideoView that moves from page to page. dynamicUI reads the intent extras, builds the
 * player and then the list; loadData asks the view model for posts, and getDynamicVideoListResult
 * fills the adapter and starts page 0. Page callbacks from ViewPagerLayoutManager call startPlay,
 * which detaches the player and reattaches it inside the visible page, recording that page's
 * DynamicVideoView. Item clicks go to the view model, and its success callbacks update that
 * recorded view. mCurPlayPosition, mPlayMaxIndex and isRefresh are shared between the paging,
 * refresh and result paths.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.OrientationHelper
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.ViewUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.DynamicVideoListAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.diffUtil.DiffDynamicVideoListCallback
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.DynamicDetail
import com.pelsano.ranyoumotorcycle.beans.request.DynamicMediaBean
import com.pelsano.ranyoumotorcycle.contracview.community.IDynamicVideoListView
import com.pelsano.ranyoumotorcycle.databinding.ActivityDynamicVideoListBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.videoCache.PreloadManager
import com.pelsano.ranyoumotorcycle.view_model.community.DynamicVideoListVM
import com.pelsano.ranyoumotorcycle.widget.DynamicVideoView
import com.pelsano.ranyoumotorcycle.widget.dialog.CommunityOperateDialog
import com.qjmotor.videoControlUI.DynamicVideoController
import com.qjmotor.videoControlUI.TikTokRenderViewFactory
import com.qjmotor.videoControlUI.widget.OnViewPagerListener
import com.qjmotor.videoControlUI.widget.ViewPagerLayoutManager
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.player.VideoViewManager

/**
 * 动态视频列表 --
 */
class DynamicVideoListActivity : BaseActivity<ActivityDynamicVideoListBinding, DynamicVideoListVM>(),
    IDynamicVideoListView {

    /**
     * Dereferenced in initClick, so initViewPage2 must have created it before initClick runs, or
     * the lateinit access throws.
     */
    private lateinit var mVideoAdapter: DynamicVideoListAdapter
    /**
     * Shared by every page; startPlay adds each newly played page's DynamicVideoView to it as a
     * control component.
     */
    private var mController: DynamicVideoController? = null

    private lateinit var mLayoutManager: ViewPagerLayoutManager

    /**
     * 播放器
     */
    private var mVideoView: VideoView? = null
    /**
     * Index of the page that currently holds the player; page callbacks compare against it to skip
     * restarts and to release only the playing page.
     */
    private var mCurPlayPosition = 0
    /**
     * Obtained in dynamicUI, used in startPlay to turn a video address into the URL handed to the
     * player, and cleared of tasks in onDestroy.
     */
    private var mPreloadManager: PreloadManager? = null

    /**
     * 当前播放的视频控制view
     */
    private var mCurDynamicVideoView: DynamicVideoView? = null

    /**
     * 观看到最后面的位置
     */
    private var mPlayMaxIndex: Int = 0

    /**
     * 所在城市的名称
     */
    private var mLocationCityName = ""

    /**
     * 动态ID
     */
    private var mCurDynamicId: String = ""

    /**
     * 频道ID
     */
    private var mChannelId: String = ""

    /**
     * 用户ID
     */
    private var mUserId: String = ""


    companion object {
        /**
         * cityName is put only when non-empty, so without it dynamicUI leaves mLocationCityName at
         * its "" default.
         */
        fun lunch(context: Context, dynamicId: String, channelId: String, cityName: String = "") {
            val intent = Intent(context, DynamicVideoListActivity::class.java)
            intent.putExtra("dynamicId", dynamicId)
            intent.putExtra("channelId", channelId)
            if (cityName.isNotEmpty()) {
                intent.putExtra("cityName", cityName)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Colour resource used for both the status bar and the navigation bar in initImmersionBar.
     */
    override fun getStatusBarColor(): Int {
        return R.color._121212
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this, false)
            .transparentStatusBar()
            .statusBarColor(getStatusBarColor())     // 状态栏颜色
            .navigationBarColor(getStatusBarColor()) // 导航栏颜色
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .autoDarkModeEnable(true)
            .apply { init() }
            .init()
    }


    override fun dynamicUI() {
        super.dynamicUI()
        // Each extra is read only when present; a missing extra leaves the field at "".
        if (intent.hasExtra("dynamicId")) {
            mCurDynamicId = intent.getStringExtra("dynamicId").toString()
        }

        if (intent.hasExtra("channelId")) {
            mChannelId = intent.getStringExtra("channelId").toString()
        }

        if (intent.hasExtra("cityName")) {
            mLocationCityName = intent.getStringExtra("cityName").toString()
        }


        mPreloadManager = PreloadManager.getInstance(this)

        // With no logged-in user mUserId stays "", and that value is passed to the comment list
        // and operate dialogs.
        val mUserInfo = (application as MotorcycleApp).userInfo
        mUserInfo?.let { mUserId = it.id }

        // The player and controller must exist before the list is set up, because startPlay,
        // reached from onInitComplete, dereferences mController with !!.
        initVideoView()
        initViewPage2()
    }


    /**
     * 初始化竖向翻页的视频列表
     */
    private fun initViewPage2() {
        mVideoAdapter = DynamicVideoListAdapter()
        mVideoAdapter.setDiffCallback(DiffDynamicVideoListCallback())

        mLayoutManager = ViewPagerLayoutManager(this, OrientationHelper.VERTICAL)
        mLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                startPlay(0)
            }

            // The player is released only when the page leaving the screen is the one it is
            // attached to.
            override fun onPageRelease(isNext: Boolean, position: Int) {
                if (mCurPlayPosition == position) {
                    mVideoView?.release()
                }
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                // Reselecting the page already playing returns early so its video keeps running.
                if (mCurPlayPosition == position) return
                // Tracks the furthest page reached; refresh and load more send that item's id to
                // the server.
                if (position > mPlayMaxIndex) {
                    mPlayMaxIndex = position
                }

                startPlay(position)
            }

        })

        mViewBinding.recycler.adapter = mVideoAdapter
        mViewBinding.recycler.layoutManager = mLayoutManager
        mViewBinding.recycler.overScrollMode = View.OVER_SCROLL_NEVER
        //使刷新不顶开列表
        mViewBinding.refresh.setEnableScrollContentWhenLoaded(false)
    }


    private fun initVideoView() {
        mVideoView = VideoView(this)
        // Looping keeps the current video repeating until another page is selected.
        mVideoView?.setLooping(true)
        mVideoView?.setRenderViewFactory(TikTokRenderViewFactory.create(false))

        mController = DynamicVideoController(this).apply { addDefaultControlComponent() }

        mVideoView?.setVideoController(mController)

        // Set on the player library's process-wide manager, so it is not limited to this screen's
        // player.
        VideoViewManager.instance().setPlayOnMobileNetwork(true)
    }

    override fun loadData() {
        super.loadData()
        // The first request passes "1" as its last argument; refresh and load more leave it out.
        mViewModel?.getDynamicVideoList(mCurDynamicId, mChannelId, mLocationCityName, "1")
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.titleReturn.clickWithTrigger {
            finish()
        }

        // Each callback forwards the page position to the view model, and the matching success
        // callback later applies the result to the playing page.
        mVideoAdapter.mDynamicVideoClickListener = (object : DynamicVideoView.DynamicVideoClickListener {
            override fun onHeadClick(position: Int, dynamicId: String) {
                navigatePersonHome(position)
            }

            override fun onFollowClick(position: Int, accountId: String, isFollow: Boolean) {
                mViewModel?.follow(position, accountId, isFollow)
            }

            override fun onLikeClick(position: Int, dynamicId: String, isLike: Boolean) {
                mViewModel?.likeDynamic(position, dynamicId, isLike)
            }

            override fun onCommentClick(
                position: Int,
                dynamicId: String,
                dynamicType: String,
                commentCount: Int
            ) {
                // With zero comments the input dialog opens directly; otherwise the list dialog
                // opens, and its callback re-requests the count. The input dialog gets a cache key
                // derived from the dynamic id.
                if (commentCount <= 0) {
                    DialogUtils()
                        .showCommentInputDialog(
                            this@DynamicVideoListActivity,
                            MMKVDataUtils.getDynamicCommentCacheKey(dynamicId)
                        ) {
                            // Blank input sends nothing.
                            if (it.isNotBlank()) {
                                mViewModel?.commentDynamic(dynamicId, dynamicType, it, position)
                            }
                        }
                } else {
                    DialogUtils().showDynamicCommentListDialog(
                        this@DynamicVideoListActivity,
                        dynamicType,
                        dynamicId,
                        mUserId
                    ) {
                        mViewModel?.refreshDynamicCommentCount(position, dynamicId)
                    }
                }
            }

            override fun onCollectClick(position: Int, dynamicId: String, isCollect: Boolean) {
                mViewModel?.collect(position, dynamicId, isCollect)
            }

            override fun onShareClick(position: Int, dynamicId: String) {
                share()
            }

        })

        // Tapping text_say on a page opens the comment input for that item.
        mVideoAdapter.addChildClickViewIds(R.id.text_say)
        mVideoAdapter.setOnItemChildClickListener { _, view, position ->
            onAdapterChildViewClick(position)
        }

        mViewBinding.refresh.setOnRefreshListener {
            // Set before the request so the result handler replaces the list instead of appending,
            // then cleared there.
            isRefresh = true
            // The anchor is the item at mPlayMaxIndex: after reaching page 4, the id of item 4 is
            // sent.
            mViewModel?.getDynamicVideoList(mVideoAdapter.getItem(mPlayMaxIndex).id, mChannelId, mLocationCityName)
        }

        mViewBinding.refresh.setOnLoadMoreListener {
            mViewModel?.getDynamicVideoList(mVideoAdapter.getItem(mPlayMaxIndex).id, mChannelId, mLocationCityName)
        }
    }

    /**
     * Returns an empty list when mediaList is null or empty; otherwise it passes each entry's
     * imgUrl through HttpConstance.getImgUrl, keeping the order.
     */
    private fun getImageList(dynamic: DynamicDetail): List<String> {
        val imgList = ArrayList<String>()
        if (!dynamic.mediaList.isNullOrEmpty()) {
            for (bean: DynamicMediaBean in dynamic.mediaList!!) {
                imgList.add(HttpConstance.getImgUrl(bean.imgUrl))
            }
        }
        return imgList
    }


    private fun onAdapterChildViewClick(position: Int) {
        val videoBean = mVideoAdapter.getItem(position)
        // Type 0 is sent as "3"; any other type is sent as "1".
        var dy_type = "1"
        if (videoBean.type == 0) {
            dy_type = "3"
        }
        DialogUtils().showCommentInputDialog(this, MMKVDataUtils.getDynamicCommentCacheKey(videoBean.id)) {
            if (it.isNotBlank()) {
                mViewModel?.commentDynamic(videoBean.id, dy_type, it, position)
            }
        }
    }


    private fun startPlay(position: Int) {
        val videoBean = mVideoAdapter.getItem(position)

        // Reads the holder from the recycler's first attached child, relying on the paged layout
        // keeping only the target page attached there.
        val itemView = mViewBinding.recycler.getChildAt(0)
        val holder = itemView.tag as DynamicVideoListAdapter.DynamicVideoListHolder
        // A View can have only one parent, so the player is released and detached before addView
        // puts it into the new page.
        mVideoView?.release()
        ViewUtils.removeViewFormParent(mVideoView)

        // 媒体列表的最后一项为视频地址
        val videoUrl = videoBean.mediaList!![videoBean.mediaList!!.size - 1].imgUrl
        val playUrl = mPreloadManager?.getPlayUrl(videoUrl)
        mVideoView?.setUrl(playUrl)
        mCurDynamicVideoView = holder.getView<DynamicVideoView>(R.id.item_dynamic_video_list_video)
        // Saved so that like, follow, collect, comment and share results update the page now
        // playing.
        mController!!.addControlComponent(mCurDynamicVideoView, true)
        val mContainer = holder.getView<FrameLayout>(R.id.item_dynamic_video_list_container)
        // Index 0 places the player beneath the page's other children in the container.
        mContainer.addView(mVideoView, 0)
        mVideoView?.start()

        mCurPlayPosition = position
    }


    /**
     * 是否为下拉刷新
     */
    private var isRefresh = false
    override fun getDynamicVideoListResult(result: List<DynamicDetail>) {
        // Both are finished whichever one triggered the request.
        mViewBinding.refresh.finishRefresh()
        mViewBinding.refresh.finishLoadMore()

        if (result.isNotEmpty()) {
            // A first load or refresh replaces the data, scrolls to the top and resets
            // mPlayMaxIndex. startPlay is posted 500 ms later because it reads the holder from the
            // recycler's first child.
            if (mVideoAdapter.data.isEmpty() || isRefresh) {
                mVideoAdapter.setDiffNewData(result.toMutableList()) {
                    mViewBinding.recycler.scrollToPosition(0)
                }
                mPlayMaxIndex = 0
                mViewBinding.recycler.postDelayed({
                    startPlay(0)
                }, 500)
            } else {
                // Load more appends without changing the current page.
                mVideoAdapter.addData(result)
            }
        } else if (mVideoAdapter.data.isEmpty() || isRefresh) {
            // An empty first load or refresh hides the list and shows the empty view; an empty
            // load more keeps the loaded items.
            mViewBinding.rlEmpty.visibility = View.VISIBLE
            mViewBinding.refresh.visibility = View.GONE
        }
        // Cleared after every result, empty ones included.
        isRefresh = false
    }

    /**
     * Updates the playing page's view, passing the id of the item at the reported index.
     */
    override fun refreshCommentCountSuccess(dynamicIndex: Int, result: DynamicCommentCount) {
        mCurDynamicVideoView?.updateCommentCount(mVideoAdapter.getItem(dynamicIndex).id, result.commentCount)
    }

    /**
     * After a reply the count is re-requested, and the result arrives in
     * refreshCommentCountSuccess.
     */
    override fun replyDynamicSuccess(index: Int) {
        mViewModel?.refreshDynamicCommentCount(index, mVideoAdapter.getItem(index).id)
    }

    override fun likeDynamicSuccess(dynamicIndex: Int, like: Boolean) {
        mCurDynamicVideoView?.updateLikeCount(mVideoAdapter.getItem(dynamicIndex).id, like)
    }

    override fun followSuccess(dynamicIndex: Int, follow: Boolean) {
        mCurDynamicVideoView?.updateFollowStatus(mVideoAdapter.getItem(dynamicIndex).id, follow)
    }

    /**
     * Uses the dynamicId handed back by the view model instead of looking it up by index.
     */
    override fun collectDynamicSuccess(dynamicIndex: Int, dynamicId: String, collect: Boolean) {
        mCurDynamicVideoView?.updateCollectCount(dynamicId, collect)
    }

    /**
     * The player follows the activity lifecycle: resumed here, paused in onPause, released in
     * onDestroy along with all preload tasks.
     */
    override fun onResume() {
        super.onResume()
        mVideoView?.resume()
    }

    override fun onPause() {
        super.onPause()
        mVideoView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mVideoView?.release()
        mPreloadManager?.removeAllPreloadTask()
    }

    override fun onBackPressed() {
        // The player handles back first; only if it does not consume the press does the activity
        // handle it.
        if (mVideoView != null && mVideoView!!.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Items without accountInfo do nothing when the avatar is tapped.
     */
    private fun navigatePersonHome(position: Int) {
        val accountInfo = mVideoAdapter.getItem(position).accountInfo

        if (accountInfo != null) {
            val intent = Intent(this, PersonalHomeActivity::class.java)
            intent.putExtra("accountId", accountInfo.id)
            startActivity(intent)
        }
    }

    private fun share() {
        // Sharing needs a playing page whose view holds a dynamic.
        if (mCurDynamicVideoView != null && mCurDynamicVideoView!!.getDynamic() != null) {
            val sourceDynamic: DynamicDetail? = mCurDynamicVideoView?.getDynamic()
            val mCommunityOperate =
                CommunityOperateDialog.createOperateDialog(
                    this,
                    sourceDynamic!!,
                    mUserId,
                    "",
                    true,
                    sourceDynamic.isCollected,
                    sourceDynamic.category != 2
                ) {
                    // Code 1 bumps the share count and shows a toast, 3 and 4 set isCollected on
                    // the shared dynamic, 5 closes the activity, and other codes are ignored.
                    when (it) {
                        1 -> {
                            //1分享
                            mCurDynamicVideoView?.updateShareCount(sourceDynamic.id)
                            ToastUtils.showShort("分享成功")
                        }
                        3 -> {
                            //3收藏
                            sourceDynamic.isCollected = true
                        }
                        4 -> {
                            //4取消收藏
                            sourceDynamic.isCollected = false
                        }
                        5 -> {
                            //5关闭页面
                            finish()
                        }

                    }

                }
            mCommunityOperate.show()
        }
    }
}
