/*
 * Plays one shared VideoView inline in the personal dynamic list, moving it into whichever row is
 * asked to play. A subclass must let dynamicUI run, which builds the player and its
 * StandardVideoController, and must pass the adapter to setVideoAdapter; until both are done,
 * startPlay silently does nothing. startPlay finds the row's video container and placeholder
 * through the adapter, plays a cache-proxy URL and records the position and source URL.
 * releaseVideoView is reached from onPause, from a row leaving the window or from a new startPlay
 * call. It stops the player, leaves full screen, forces portrait and clears the position.
 */
package com.pelsano.ranyoumotorcycle.ui.base

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.chad.library.adapter.base.BaseQuickAdapter
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ViewUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.PersonalDynamicAdapter
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.utils.videoCache.ProxyVideoCacheManager
import com.qjmotor.videoControlUI.StandardVideoController
import com.qjmotor.videoControlUI.component.PrepareView

import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

/**
 * 基类-视频列表
 */
abstract class BasePersonalVideoFragment<B : ViewBinding, T : BaseViewModel<*>> : BaseFragment<B, T>() {

    /**
     * There is a single player for the whole list, and it is moved between row containers instead
     * of each row having its own.
     */
    var mVideoView: VideoView? = null
    private var mAdapter: BaseQuickAdapter<DynamicSimple, PersonalDynamicAdapter.PersonalDynamicHolder>? = null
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
        //自定义控制器-View
        mController = StandardVideoController(requireActivity())
        //添加默认的控制器
        mController!!.addDefaultControlComponent()

        mVideoView = VideoView(requireActivity())
        //缩放类型
        mVideoView!!.setScreenScaleType(5)
        // Keeps the position bookkeeping in step with the player: on state 0 the view is taken out
        // of its row and the current position moves to mLastPlayPosition, e.g. current 3 becomes
        // last 3 and current -1.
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

        mVideoView!!.setVideoController(mController)
    }

    /*------------------------Adapter------------------------------*/

    fun setVideoAdapter(adapter: BaseQuickAdapter<DynamicSimple, PersonalDynamicAdapter.PersonalDynamicHolder>) {
        mAdapter = adapter
    }

    /*-----------------------视频占位图切换--------------------------*/

    /**
     * 开始播放
     *
     * @param position 列表位置
     */
    fun startPlay(position: Int, videoUrl: String) {
        // A repeated call for the position already playing returns without restarting it.
        if (mCurPlayPosition == position) return
        // These fields are set by dynamicUI and setVideoAdapter; if either has not run yet,
        // playback is skipped without error.
        if (mVideoView == null || mAdapter == null) return

        //当前播放动态地址为空
        if (videoUrl.isEmpty()) {
            return
        }

        //之前播放的控件不为空，释放掉
        if (mCurPlayPosition != -1) {
            // Only one row plays at a time. The previous row is released before the shared view
            // moves, and the lookups below add the adapter's header count, e.g. list position 2
            // with one header becomes adapter position 3.
            LogUtils.d("startPlay->releaseVideoView")
            releaseVideoView()
        }

        //新的播放控件
        val playView = mAdapter!!.getViewByPosition(
            position + mAdapter!!.headerLayoutCount,
            R.id.item_personal_dynamic_video_container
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
            R.id.item_personal_dynamic_video_prepare
        ) as PrepareView
        //控制器添加占位图
        mController!!.addControlComponent(controller, true)

        //把VideoView添加到控制面板
        ViewUtils.removeViewFormParent(mVideoView)
        // A view can have only one parent, so it is removed from its old row first. Index 0 makes
        // it the first child, so the container's other children draw over it.
        playView.addView(mVideoView, 0)

        //把VideoView加入管理
        val videoViewManager = videoViewManager
        // The player is registered under the tag "List" with the fragment's videoViewManager.
        videoViewManager!!.add(mVideoView, "List")

        //开始播放
        mVideoView!!.start()
        // Position and URL are written only after start(), so each early return above leaves the
        // earlier values as they were.
        mCurPlayPosition = position
        mLastPlayVideoUrl = videoUrl
    }

    /**
     * 释放正在播放的列表实例
     **/
    fun releaseVideoView() {
        if (mVideoView == null) return
        mVideoView!!.release()
        if (mVideoView!!.isFullScreen) {
            mVideoView!!.stopFullScreen()
        }
        // Any orientation other than portrait is reset, so leaving a landscape full-screen video
        // ends in portrait.
        if (requireActivity().requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // A value of -1 means nothing is playing, which the next startPlay relies on to skip
        // another release.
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
            // This runs for each row that leaves the window. Rows without the video container
            // yield null through the safe call and are ignored. Only the row whose container holds
            // the shared player as its first child is released, and a full-screen player is not
            // released here.
            override fun onChildViewDetachedFromWindow(view: View) {
                //item移出屏幕后，释放这个控件
                val playView =
                    view.findViewById<FrameLayout>(R.id.item_personal_dynamic_video_container)
                //容器中可能还没有子View
                val firstView: View? = playView?.getChildAt(0)
                //只处理当前的VideoView
                if (firstView != null && firstView == mVideoView)
                //当前又没在处于全屏，才执行
                    if (!mVideoView!!.isFullScreen) releaseVideoView()

            }
        })
    }

}
