/*
 * Lists the signed-in user's dynamics, loaded page by page, and plays their videos inline in the
 * list. A single VideoView and controller are created once and moved into whichever row's video
 * container is tapped. Scrolling that row away, pausing the activity, or the player going idle
 * detaches and releases the player. Opening a detail page records the item's index and id, so that
 * onResume can refetch that item's comment and praise counts and patch the row. Delete events
 * received on the main thread remove the matching item.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ViewUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.PersonalDynamicAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.beans.eventbus.DeleteDynamicMessage
import com.pelsano.ranyoumotorcycle.contracview.my.IMyDynamicView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMyDynamicBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.community.DynamicDetailActivity
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.videoCache.ProxyVideoCacheManager
import com.pelsano.ranyoumotorcycle.view_model.my.MyDynamicVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import com.pelsano.ranyoumotorcycle.widget.decoration.CommunityItemDecoration
import com.qjmotor.videoControlUI.StandardVideoController
import com.qjmotor.videoControlUI.component.PrepareView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.player.VideoViewManager

/**
 * 类的功能描述:
 * 我的动态页面
 */
class MyDynamicActivity : BaseActivity<ActivityMyDynamicBinding, MyDynamicVM>(),
    IMyDynamicView {
    //动态列表适配器
    private lateinit var mDynamicAdapter: PersonalDynamicAdapter
    /**
     * Counts the pages already appended. Every request asks for mNowPage + 1, and the counter only
     * advances when a non-empty page arrives, so an empty reply asks for the same page again.
     */
    private var mNowPage: Int = 0 //当前需要请求的page数

    private lateinit var mAccountId: String //账户id
    var mVideoView: VideoView? = null //VideoView实例
    private lateinit var mController: StandardVideoController //控制层

    /**
     * Index and id are stored as a pair, so a later refresh can confirm that the row at this index
     * is still the same dynamic.
     */
    private var mRefreshDynamicIndex = -1 //刷新动态在列表中的位置
    private var mRefreshDynamicId = ""   //刷新动态id

    /**
     * -1 means no row is playing; startPlay and releaseVideoView keep this in sync with the shared
     * VideoView.
     */
    private var mCurPlayPosition = -1 //当前播放的视频的位置（在列表中）
    private var mLastPlayPosition = -1 //上一个播放的视频的位置（在列表中）
    private var mLastPlayVideoUrl = "" //上一个播放的视频的地址

    override fun dynamicUI() {
        super.dynamicUI()

        mDynamicAdapter = PersonalDynamicAdapter()
        //动态列表
        mViewBinding.acMyDynamicRecycler.apply {
            adapter = mDynamicAdapter
            // With no item animator, notifyItemChanged in refreshDynamicCommentSuccess rebinds the
            // row in place instead of cross-fading it.
            itemAnimator = null
            layoutManager = LinearLayoutManager(this@MyDynamicActivity)
            addItemDecoration(CommunityItemDecoration(this@MyDynamicActivity))
        }
        mViewBinding.acMyDynamicRefresh.setOnLoadMoreListener {
            // mAccountId is lateinit and set in loadData, so load more only works after loadData
            // has run.
            mViewModel?.getDynamicList(mAccountId, mNowPage + 1)
        }
        //动态列表子view移出窗口时释放播放器
        mViewBinding.acMyDynamicRecycler.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                val frameLayout =
                    view.findViewById<FrameLayout>(R.id.item_personal_dynamic_video_container)
                // Release only when the shared player is the first child of the row leaving the
                // window; fullscreen is skipped so that rotating or scrolling in fullscreen does
                // not stop playback.
                if (frameLayout != null && frameLayout.visibility == View.VISIBLE) {
                    val childAt = frameLayout.getChildAt(0)
                    if (childAt != null && childAt === mVideoView && !mVideoView!!.isFullScreen) {
                        releaseVideoView()
                    }
                }
            }
        })
        // Builds the shared player after the list is set up.
        initVideoView()
    }

    override fun initClick() {
        super.initClick()
        //标题点击事件
        mViewBinding.acMyDynamicTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener{
                override fun onTitleViewLeftClick() {
                    onBackPressed()
                }
            })

        //动态列表点击事件
        mDynamicAdapter.setOnItemClickListener { adapter, view, position ->
            mRefreshDynamicIndex = position
            // Remembered so that onResume can refresh this row's counts after returning from the
            // detail page.
            mRefreshDynamicId = mDynamicAdapter.data[position].id
            val intent = Intent(this@MyDynamicActivity, DynamicDetailActivity::class.java)
            intent.putExtra("dynamicId", mDynamicAdapter.getItem(position).id)
            startActivity(intent)
        }
        //item中子view点击
        mDynamicAdapter.addChildClickViewIds(R.id.item_personal_dynamic_video_prepare)
        mDynamicAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.item_personal_dynamic_video_prepare) {
                // Tapping a row's prepare overlay moves the shared player into that row.
                startPlay(position, mDynamicAdapter.data[position].videoUrl)
            }
        }
    }

    override fun loadData() {
        super.loadData()
        mAccountId = MMKVDataUtils.getUserId()
        mViewModel?.getDynamicList(mAccountId, mNowPage + 1)
    }

    override fun getDynamicListSuccess(result: List<DynamicSimple>) {
        mViewBinding.acMyDynamicRefresh.finishLoadMore()
        // Example with a page size of 10: an empty first page shows the empty view; 7 items are
        // appended, mNowPage goes up by one, and load more is closed because 7 < 10.
        if (result.size == 0 && mNowPage == 0) {
            mDynamicAdapter.setEmptyView(R.layout.empty_dynamic_list)
        } else if (result.size > 0) {
            mDynamicAdapter.addData(result)
            mNowPage++
        }
        //不足一页
        if (result.size < Constants.Dynamic_PageSize.toInt()) {
            mViewBinding.acMyDynamicRefresh.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * The index and id are checked again because the list may have changed while the request was
     * in flight; the pending-refresh state is cleared in every case.
     */
    override fun refreshDynamicCommentSuccess(dynamicIndex: Int, result: DynamicCommentCount) {
        //此处不增加判断列表中的数组和adapter中的数组一致，会造成闪退
        if (mDynamicAdapter.data.size > dynamicIndex) {
            if (mDynamicAdapter.data[dynamicIndex].id == mRefreshDynamicId) {
                mDynamicAdapter.data[dynamicIndex].apply {
                    commentCount = result.commentCount
                    praiseCount = result.praiseCount
                    giveLike = result.giveLike
                }
                mDynamicAdapter.notifyItemChanged(dynamicIndex)
            }
        }
        mRefreshDynamicIndex = -1
        mRefreshDynamicId = ""
    }

    override fun onResume() {
        super.onResume()
        // The refresh request is sent only when the stored index is in range and still holds the
        // stored id; any other case just clears the pair.
        if (mRefreshDynamicIndex >= 0) {
            if (mDynamicAdapter.data.size > mRefreshDynamicIndex) {
                if (mDynamicAdapter.data[mRefreshDynamicIndex].id == mRefreshDynamicId) {
                    //刷新动态
                    mViewModel?.refreshDynamicCommentCount(
                        mRefreshDynamicIndex,
                        mDynamicAdapter.data[mRefreshDynamicIndex].id
                    )
                } else {
                    mRefreshDynamicIndex = -1
                    mRefreshDynamicId = ""
                }
            } else {
                mRefreshDynamicIndex = -1
                mRefreshDynamicId = ""
            }
        } else {
            mRefreshDynamicIndex = -1
            mRefreshDynamicId = ""
        }

        // Restarts playback at the recorded position if one is still set.
        if (mCurPlayPosition >= 0) {
            startPlay(mCurPlayPosition, mLastPlayVideoUrl)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing fully releases the player and resets mCurPlayPosition.
        pause()
    }

    //接收删除动态消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDeleteDynamicMessage(event: DeleteDynamicMessage) {
        var index = -1
        // Full scan with no early exit, so if ids repeat, the last matching index is the one
        // removed.
        for ((i, item) in mDynamicAdapter.data.withIndex()) {
            if (item.id == event.dynamicId) {
                index = i
            }
        }
        LogUtils.d("获取删除动态消息" + event + ",index:" + index)
        if (index >= 0) {
            mDynamicAdapter.removeAt(index)
            // Removing the last item brings the empty layout back.
            if (mDynamicAdapter.data.size == 0) {
                mDynamicAdapter.setEmptyView(R.layout.empty_dynamic_list)
            }
        }
    }

    //初始化视频控制器和视频播放器
    private fun initVideoView() {
        //videoController
        mController = StandardVideoController(this)
        //默认控制器布局
        mController.addDefaultControlComponent()
        //videoView
        mVideoView = VideoView(this)
        mVideoView?.apply {
            setScreenScaleType(5)
            setOnStateChangeListener(object : BaseVideoView.SimpleOnStateChangeListener() {
                override fun onPlayStateChanged(playState: Int) {
                    // Once the player goes idle, for example after release, it is pulled out of
                    // its row and the current position becomes the last position.
                    if (playState == BaseVideoView.STATE_IDLE) {
                        ViewUtils.removeViewFormParent(mVideoView)
                        mLastPlayPosition = mCurPlayPosition
                        mCurPlayPosition = -1
                    }
                }
            })
            setVideoController(mController)
        }
    }

    //播放一个视频
    private fun startPlay(position: Int, videoUrl: String) {
        //如果已经播放，不操作
        if (mCurPlayPosition == position) {
            return
        }

        //清理上一个视频
        if (mVideoView != null) {
            // Any previous playback is released before the player moves.
            if (mCurPlayPosition != -1) {
                LogUtils.d("startPlay->releaseVideoView")
                releaseVideoView()
            }
            //开始新的视频
            val frameLayout =
                mDynamicAdapter.getViewByPosition(
                    position + mDynamicAdapter.headerLayoutCount,
                    R.id.item_personal_dynamic_video_container
                ) as FrameLayout

            //自动缓存视频
            val proxy = ProxyVideoCacheManager.getProxy(this)
            // The URL goes through the video cache proxy, so playback is served through the local
            // cache.
            val proxyUrl = proxy.getProxyUrl(videoUrl)
            mVideoView?.apply {
                setUrl(proxyUrl)
                val prepareView = mDynamicAdapter.getViewByPosition(
                    position + mDynamicAdapter.headerLayoutCount,
                    R.id.item_personal_dynamic_video_prepare
                ) as PrepareView
                // The row's PrepareView becomes a control component, so the controller drives its
                // cover and play state.
                mController.addControlComponent(prepareView as IControlComponent, true)
                // A View can have only one parent, so it is detached from the previous row before
                // being added here.
                ViewUtils.removeViewFormParent(mVideoView)
                // Index 0 places the video beneath the row's other children in the container.
                frameLayout.addView(mVideoView, 0)
                VideoViewManager.instance().add(this, "List")
                start()
            }
            // Recorded after start, so the early-return check in startPlay matches this row from
            // now on.
            mCurPlayPosition = position
        }
    }

    /**
     * 释放播放器
     */
    fun releaseVideoView() {
        mVideoView?.apply {
            release()
            // Leaves fullscreen and forces portrait, so a release during fullscreen playback does
            // not leave the screen rotated.
            if (isFullScreen) {
                stopFullScreen()
            }
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            mCurPlayPosition = -1
        }
    }

    /**
     * 释放播放器
     */
    private fun pause() {
        releaseVideoView()
    }
}
