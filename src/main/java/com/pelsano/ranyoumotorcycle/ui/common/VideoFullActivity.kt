/*
 * Plays one video full screen under a StandardVideoController and can offer a share button.
 * dynamicUI reads the video URL, cover, share flag and share text from the data URI's query
 * parameters, or from intent extras when there is no URI. It then attaches title, completion,
 * error, prepare, VOD-control and gesture components to the controller, binds it to
 * acFullVideoView, and starts playback only when a URL is present. The companion start builds a
 * qjmotor playVideo deep link through WebUtils, so callers reach this screen by scheme routing.
 * Playback pauses in onPause and the player is released in onDestroy.
 */
package com.pelsano.ranyoumotorcycle.ui.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.WindowManager
import com.gyf.immersionbar.ImmersionBar
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.databinding.ActivityFullVideoBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.qjmotor.videoControlUI.StandardVideoController
import com.qjmotor.videoControlUI.component.CompleteView
import com.qjmotor.videoControlUI.component.ErrorView
import com.qjmotor.videoControlUI.component.GestureView
import com.qjmotor.videoControlUI.component.PrepareView
import com.qjmotor.videoControlUI.component.TitleView
import com.qjmotor.videoControlUI.component.VodControlView
import xyz.doikki.videoplayer.player.VideoView

class VideoFullActivity : BaseActivity<ActivityFullVideoBinding, BaseViewModel<IBaseView>>() {
    private var mVideoUrl = ""
    private var mCoverUrl = ""
    private var isHaveShare = false
    private var mShareTitle = ""
    private var mShareDesc = ""
    private var mController: StandardVideoController? = null

    override fun initImmersionBar() {
        ImmersionBar.with(this, false).apply {
            transparentStatusBar()
            statusBarView(mViewBinding.acFullVideoStatusBar)
            statusBarDarkFont(false)
            autoDarkModeEnable(false)
            init()
        }.init()
    }

    override fun dynamicUI() {
        super.dynamicUI()
        val sche = intent.data
        if (sche != null) {
            val names = sche.queryParameterNames
            for (key in names) {
                when (key) {
                    // Only keys that appear in the URI are assigned; the others keep their
                    // defaults of "" and false.
                    ShareTitle -> mShareTitle = sche.getQueryParameter(ShareTitle).toString()
                    ShareDesc -> mShareDesc = sche.getQueryParameter(ShareDesc).toString()
                    URL -> mVideoUrl = sche.getQueryParameter(URL).toString()
                    Cover -> mCoverUrl = sche.getQueryParameter(Cover).toString()
                    Share -> isHaveShare = sche.getQueryParameter(Share).toBoolean()
                }
            }
        } else {
            // On the extras path all four string extras are required, because !! throws
            // NullPointerException when any one is missing.
            mVideoUrl = this.intent.getStringExtra(URL)!!
            mCoverUrl = this.intent.getStringExtra(Cover)!!
            isHaveShare = this.intent.getBooleanExtra(Share, false)
            mShareTitle = this.intent.getStringExtra(ShareTitle)!!
            mShareDesc = this.intent.getStringExtra(ShareDesc)!!
        }
        // The title area is shown only when sharing was requested.
        mViewBinding.acFullVideoTitle.visibility = if (isHaveShare) View.VISIBLE else View.GONE
        mController = StandardVideoController(this)
        //设置标题
        val titleView = TitleView(this)
        titleView.backView.setOnClickListener { finish() }

        //设置播完后停留在全屏页面
        val mCompleteView = CompleteView(this)
        // The completion view's stop-fullscreen button closes the activity.
        mCompleteView.mStopFullscreen.setOnClickListener { finish() }
        val mVodControlViewV = VodControlView(this)
        mVodControlViewV.setTotalTimeMargin(16)
        val controller: StandardVideoController = mController!!
        controller.setAdaptCutout(true)
        controller.addControlComponent(titleView)
        controller.addControlComponent(mCompleteView)
        controller.addControlComponent(ErrorView(this))
        controller.addControlComponent(PrepareView(this))
        controller.addControlComponent(mVodControlViewV)
        controller.addControlComponent(GestureView(this))
        mViewBinding.acFullVideoView.setVideoController(mController)
        mViewBinding.acFullVideoView.setUrl(mVideoUrl)
        // The URL is always set, but with an empty URL the player is never started.
        if (mVideoUrl.isNotEmpty()) {
            mViewBinding.acFullVideoView.start()
        }
    }

    private fun adaptCutoutAboveAndroidP() {
        val lp = window.attributes
        lp.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        window.attributes = lp
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acFullVideoReturn.clickWithTrigger {
            finish()
        }
        mViewBinding.acFullVideoShare.clickWithTrigger {
            // The dialog uses the values captured in dynamicUI.
            DialogUtils.showShareVideoDialog(this, mVideoUrl,mCoverUrl,mShareTitle,mShareDesc)
        }
    }

    override fun onPause() {
        super.onPause()
        // Only a playing video is paused; paused, completed or error states are left as they are.
        if (mViewBinding.acFullVideoView.currentPlayState == VideoView.STATE_PLAYING) {
            mViewBinding.acFullVideoView.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mViewBinding.acFullVideoView != null) {
            mViewBinding.acFullVideoView.release()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Finishing is skipped while the controller is locked.
        if (mController != null && !mController!!.isLocked) finish()
    }

    companion object {
        const val Share = "share"
        const val ShareTitle = "shareTitle"
        const val ShareDesc = "shareDesc"
        const val URL = "url"
        const val Cover = "cover"
        const val Scheme =  "qjmotor://motorcycle/playVideo?url="
        /**
         * Only the url parameter is sent, so the opened screen has no cover and no share option.
         */
        fun start(context: Context, videoUrl: String) {
            context.startActivity(lunch(videoUrl))
        }

        /**
         * Turns the scheme string into an Intent through WebUtils.getSkipIntent.
         */
        private fun lunch(videoUrl: String): Intent{
            return WebUtils.getSkipIntent(Scheme + Uri.encode(videoUrl))
        }

    }
}
