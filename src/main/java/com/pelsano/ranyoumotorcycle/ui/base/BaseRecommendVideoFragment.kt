/*
 * Drives inline video for the recommend feed backed by RecommendMultiAdapter, reusing one
 * VideoView across all rows. dynamicUI creates the player and its controller, and setVideoAdapter
 * supplies the adapter; startPlay needs both. startPlay reparents the player into the chosen row,
 * attaches that row's placeholder to the controller, plays a cache-proxy URL and remembers the
 * position. Three callers release the player through releaseVideoView: fragment pause, a new
 * startPlay, and the detach listener from setPausePlayRecycler, which acts only on dynamic rows.
 */
package com.pelsano.ranyoumotorcycle.ui.base

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ViewUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.CommunityAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.RecommendMultiAdapter
import com.pelsano.ranyoumotorcycle.utils.videoCache.ProxyVideoCacheManager
import com.qjmotor.videoControlUI.StandardVideoController
import com.qjmotor.videoControlUI.component.PrepareView

import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

/**
 * Keeps at most one video playing. mCurPlayPosition holds the adapter-independent list position,
 * and -1 means idle.
 */
abstract class BaseRecommendVideoFragment<B : ViewBinding, T : BaseViewModel<*>> :
    BaseFragment<B, T>() {


    /**
     * Public so that subclasses and callers can reach the same instance that startPlay moves
     * between rows.
     */
    var mVideoView: VideoView? = null
    private var mAdapter: RecommendMultiAdapter? = null
    private var mController: StandardVideoController? = null

    //播放位置
    private var mCurPlayPosition = -1

    //保存播放位置
    private var mLastPlayPosition = -1

    //保存播放地址
    private var mLastPlayVideoUrl = ""


    override fun onResume() {
        super.onResume()
        //恢复上次播放的位置
        if (mCurPlayPosition >= 0) {
            startPlay(mCurPlayPosition, mLastPlayVideoUrl)
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        //初始化VideoView
        initVideoView()
    }

    override fun onPause() {
        super.onPause()
        pause()
    }

    /*---------------------VideoView初始化--------------------------*/

    private fun initVideoView() {
        //1.自定义控制器-View
        mController = StandardVideoController(requireActivity())

        //2.添加默认的控制器
        mController!!.addDefaultControlComponent()

        //3.开始设置VideoView,
        mVideoView = VideoView(requireActivity())

        //缩放类型
        mVideoView!!.setScreenScaleType(5)
        // The player's state callback clears the current position and detaches the view from its
        // row whenever the state reaches 0. For example, position 5 is kept as mLastPlayPosition
        // and the current position becomes -1.
        mVideoView!!.setOnStateChangeListener(object : BaseVideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                //监听VideoViewManager释放（空闲状态），重置状态
                if (playState == 0) {
                    ViewUtils.removeViewFormParent(mVideoView)
                    mLastPlayPosition = mCurPlayPosition
                    mCurPlayPosition = -1
                }
            }

        })

        //设置控制器
        mVideoView!!.setVideoController(mController)
    }

    /*------------------------Adapter------------------------------*/

    fun setVideoAdapter(adapter: RecommendMultiAdapter) {
        mAdapter = adapter
    }

    /*-----------------------视频占位图切换--------------------------*/

    /**
     * 开始播放
     *
     * @param position 列表位置
     */
    fun startPlay(position: Int, videoUrl: String) {

        // Calling again for the row that is already playing changes nothing.
        if (mCurPlayPosition == position) return
        // Returns quietly if dynamicUI or setVideoAdapter has not been called.
        if (mVideoView == null || mAdapter == null) return

        //当前播放动态地址为空
        if (videoUrl.isEmpty()) {
            return
        }


        //之前播放的控件不为空，释放掉
        if (mCurPlayPosition != -1) {
            // Releasing first stops the old row and resets the position before the shared view is
            // moved.
            LogUtils.d("startPlay->releaseVideoView")
            releaseVideoView()
        }


        //新的播放控件
        val playView = mAdapter!!.getViewByPosition(
            position + mAdapter!!.headerLayoutCount,
            R.id.item_community_video_container
        ) as FrameLayout

        //播放地址
        val url = ProxyVideoCacheManager.getProxy(requireActivity()).getProxyUrl(
            videoUrl
        )

        //VideoView设置Url
        mVideoView!!.setUrl(url)

        //占位图
        val controller = mAdapter!!.getViewByPosition(
            position + mAdapter!!.headerLayoutCount,
            R.id.item_community_video_prepare
        ) as PrepareView
        //控制器添加占位图
        mController!!.addControlComponent(controller, true)

        //把VideoView添加到控制面板
        ViewUtils.removeViewFormParent(mVideoView)
        // The player is removed from its previous parent, because a view may have only one parent.
        // Inserting it at index 0 leaves the row's other children drawn on top.
        playView.addView(mVideoView, 0)

        //把VideoView加入管理
        val videoViewManager = videoViewManager
        // The player is handed to the fragment's videoViewManager under the tag "List".
        videoViewManager!!.add(mVideoView, "List")

        //开始播放
        mVideoView!!.start()
        // State is updated only after playback starts, so a call rejected above keeps the old
        // position and URL.
        mCurPlayPosition = position
        mLastPlayVideoUrl = videoUrl
    }

    /**
     * 释放正在播放的列表实例
     **/
    fun releaseVideoView() {
        if (mVideoView == null) return
        // The player is released first, then full screen is exited, then the activity is forced
        // back to portrait, and the position is cleared last.
        mVideoView!!.release()
        if (mVideoView!!.isFullScreen) {
            mVideoView!!.stopFullScreen()
        }
        // Only writes the orientation when it differs from portrait, which avoids a needless
        // request.
        if (requireActivity().requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        mCurPlayPosition = -1
    }

    /**
     * Fragment暂停时，释放VideoView
     */
    private fun pause() {
        //释放VideoView
        releaseVideoView()
    }

    /*--------------------监听器--------------------------*/

    /**
     * 监听子View的Detach，释放当前播放
     */
    fun setPausePlayRecycler(recyclerView: RecyclerView) {
        recyclerView.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {}
            // Only rows tagged with a CommunityAdapter.DynamicHolder are inspected, so other view
            // types in the multi-type feed never trigger a release. The player is released only if
            // it is the container's first child and is not in full screen.
            override fun onChildViewDetachedFromWindow(view: View) {
                //item移出屏幕后，释放这个控件
                if (view.tag is CommunityAdapter.DynamicHolder) {
                    val playView =
                        view.findViewById<FrameLayout>(R.id.item_community_video_container)
                    //容器中可能还没有子View
                    val firstView = playView.getChildAt(0)
                    //只处理当前的VideoView
                    if (firstView != null && firstView == mVideoView)
                    //当前又没在处于全屏，才执行
                        if (!mVideoView!!.isFullScreen) releaseVideoView()
                }
            }
        })
    }


}
