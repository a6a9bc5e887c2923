/*
 * A video-feed overlay that sits on a player as one of its control components. It shows a post's
 * author, logos, text and like/comment/collect/share counts, and forwards taps to a
 * DynamicVideoClickListener. The player hands it a ControlWrapper through attach, and later state
 * callbacks use that wrapper. setDynamic binds a DynamicDetail and installs the tap handlers. The
 * update methods then change that same stored object and refresh the matching views, but only when
 * the ids match. Play-state callbacks toggle the play button, start or stop progress updates, and
 * place the full-screen button once the video size is known.
 */
package com.pelsano.ranyoumotorcycle.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.MotorLogoAdapter
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.beans.community.DynamicDetail
import com.pelsano.ranyoumotorcycle.beans.community.MotorLogo
import com.pelsano.ranyoumotorcycle.databinding.WidgetDynamicVideoControllerBinding
import kotlin.math.abs
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.PlayerUtils

class DynamicVideoView : FrameLayout, IControlComponent {

    /**
     * Inflated in init, which every constructor calls, so it is ready before any other method
     * runs.
     */
    private lateinit var mViewBinding: WidgetDynamicVideoControllerBinding

    /**
     * Set in init from ViewConfiguration. onTouchEvent treats any movement smaller than this, on
     * both axes, as a tap.
     */
    private var mScaledTouchSlop: Int = 0
    /**
     * mStartX and mStartY hold the ACTION_DOWN position, which ACTION_UP compares against.
     */
    private var mStartX: Int = 0
    private var mStartY: Int = 0
    /**
     * Records the last value passed to onPlayStateChanged.
     */
    private var mPlayState: Int = 0

    /**
     * Null until attach is called. Taps use safe calls on it, but the PREPARED, BUFFERING,
     * BUFFERED and PLAYING branches dereference it with !!, so attach must come first.
     */
    var mControlWrapper: ControlWrapper? = null
    /**
     * The head-click handler reads this field when the tap happens. The other handlers use the
     * position captured when setDynamic was called.
     */
    var mDynamicPosition: Int = 0

    /**
     * Holds the very object passed to setDynamic. The update methods change its fields in place,
     * so the caller's DynamicDetail sees the new values too.
     */
    private var mDynamicDetail: DynamicDetail? = null

    constructor(context: Context) : super(context) {
        init()
    }

    private fun init() {
        // attachToParent is true, so the inflated layout becomes this FrameLayout's child.
        mViewBinding = WidgetDynamicVideoControllerBinding.inflate(LayoutInflater.from(context), this, true)

        mViewBinding.playBtn.clickWithTrigger {
            mControlWrapper?.togglePlay()
        }
        // This listener fires through performClick in onTouchEvent, so a tap anywhere on the
        // overlay toggles play, as the play button does.
        setOnClickListener {
            mControlWrapper?.togglePlay()
        }

        mViewBinding.fullScreen.clickWithTrigger {
            //全屏按钮点击事件
            toggleFullScreen()
        }

        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun resetFullScreenHeight(videoSize: IntArray) {
        val videoWidth = videoSize[0]
        // A width of zero or less means the size is not known yet, so the button is left as it is.
        if (videoWidth <= 0) return

        val videoHeight = videoSize[1]
        // For a portrait video, such as 720x1280, the button is hidden. For a landscape or square
        // one it is shown and placed below the video.
        if (videoWidth < videoHeight) {
            mViewBinding.fullScreen.visibility = View.GONE
        } else {
            mViewBinding.fullScreen.visibility = View.VISIBLE

            //重新编辑全屏按钮的位置 适配播放器之中的图标位置
            val params =
                mViewBinding.fullScreen.layoutParams as FrameLayout.LayoutParams

            // This is the top of a video centred vertically. Example: view height 1920 and video
            // height 608 give (1920-608)/2 = 656, then 656+608 = 1264 for the video's bottom edge,
            // plus dp2px(20).
            var top = (this.height - videoHeight) / 2

            top += videoHeight
            top += SizeUtils.dp2px(20)

            // The computed value is written with setTop and then read back from this.top as the
            // button's top margin.
            setTop(top)
            params.setMargins(0, this.top, 0, 0)
            mViewBinding.fullScreen.layoutParams = params
        }

    }

    /**
     * Called for each post shown. It also reinstalls every tap handler, and those handlers capture
     * this dynamic and position.
     */
    fun setDynamic(position: Int, dynamic: DynamicDetail) {
        mDynamicPosition = position
        mDynamicDetail = dynamic

        //头像信息
        dynamic.accountInfo?.let {
            // A null or empty avatar falls back to the default head image with no load.
            if (!it.avatar.isNullOrEmpty()) {
                val imgUrl: String = HttpConstance.getImgUrl(it.avatar)
                ImageLoader.loadCircle(
                    imgUrl,
                    mViewBinding.imageHead,
                    context,
                    R.drawable.icon_head_default,
                    R.drawable.icon_head_default
                )
            } else {
                mViewBinding.imageHead.setImageResource(R.drawable.icon_head_default)
            }

            //姓名
            mViewBinding.textName.setText(it.nickName)

            //LOGO信息
            val logoRecyclerView: RecyclerView = mViewBinding.recyclerTag
            // The account's modelDisplayName list is passed to MotorLogoAdapter as the logo data.
            showMotorLogo(logoRecyclerView, it.modelDisplayName, it)

            //显示当前用户关注值
            if (it.focusType == 2) {
                mViewBinding.icHeadFollow.visibility = View.VISIBLE
            } else {
                mViewBinding.icHeadFollow.visibility = View.INVISIBLE
            }
        }

        //动态内容
        mViewBinding.textContent.setText(dynamic.content)

        //点赞
        mViewBinding.textLike.setText(dynamic.praiseCount.toString())

        //评论
        mViewBinding.textComment.setText(dynamic.commentCount.toString())

        //收藏
        mViewBinding.textCollect.setText(dynamic.collectCount.toString())

        //转发
        mViewBinding.textShare.setText(dynamic.sharingCount.toString())

        if (dynamic.giveLike) {
            mViewBinding.icLike.setImageResource(R.drawable.icon_community_like_60)
        } else {
            mViewBinding.icLike.setImageResource(R.drawable.ic_like_white)
        }

        // Tints the collect icon's current drawable instead of swapping resources: the active
        // colour when collected, white otherwise.
        if (dynamic.isCollected) {
            mViewBinding.icCollect.drawable.let {
                DrawableCompat.setTint(
                    it,
                    ContextCompat.getColor(context, R.color.activity_status_ready)
                )
                mViewBinding.icCollect.setImageDrawable(it)
            }
        } else {
            mViewBinding.icCollect.drawable.let {
                DrawableCompat.setTint(
                    it,
                    ContextCompat.getColor(context, R.color.always_white)
                )
                mViewBinding.icCollect.setImageDrawable(it)
            }
        }


        // Type 0 maps to "3" and every other type to "1". This string goes to onCommentClick as
        // the post type.
        val dynamicType = if (dynamic.type == 0) "3" else "1"

        mViewBinding.imageHead.clickWithTrigger {
            //头像点击
            mDynamicVideoClickListener?.let { click ->
                click.onHeadClick(mDynamicPosition, dynamic.id)
            }
        }

        mViewBinding.icHeadFollow.clickWithTrigger {
            //头像右下角关注点击事件
            dynamic.accountInfo?.let { accountInfo ->
                if (accountInfo.focusType == 1) {
                    mDynamicVideoClickListener?.let { click ->
                        click.onFollowClick(
                            position,
                            dynamic.accountInfo!!.id,
                            false
                        )
                    }
                } else if (accountInfo.focusType == 2) {
                    mDynamicVideoClickListener?.let { click ->
                        click.onFollowClick(
                            position,
                            dynamic.accountInfo!!.id,
                            true
                        )
                    }
                }
            }
        }

        // Passes 500 to clickWithTrigger, where the other handlers use its default.
        mViewBinding.icLike.clickWithTrigger(500) {
            //点赞图标点击事件
            mDynamicVideoClickListener?.let {
                // Sends the opposite of the flag as it stands at tap time. Since updateLikeCount
                // changes this same object, giveLike false sends true, and after
                // updateLikeCount(id, true) the next tap sends false.
                it.onLikeClick(position, dynamic.id, !dynamic.giveLike)
            }
        }

        mViewBinding.textLike.clickWithTrigger(500) {
            //点赞文本点击事件
            mDynamicVideoClickListener?.let {
                it.onLikeClick(position, dynamic.id, !dynamic.giveLike)
            }
        }

        mViewBinding.icComment.clickWithTrigger {
            //评论图标点击事件
            mDynamicVideoClickListener?.let {
                it.onCommentClick(position, dynamic.id, dynamicType, dynamic.commentCount)
            }
        }

        mViewBinding.textComment.clickWithTrigger {
            //评论文本点击事件
            mDynamicVideoClickListener?.let {
                it.onCommentClick(position, dynamic.id, dynamicType, dynamic.commentCount)
            }
        }

        mViewBinding.icCollect.clickWithTrigger {
            //收藏图标点击事件
            mDynamicVideoClickListener?.let {
                it.onCollectClick(position, dynamic.id, !dynamic.isCollected)
            }
        }

        mViewBinding.textCollect.clickWithTrigger {
            //收藏文本点击事件
            mDynamicVideoClickListener?.let {
                it.onCollectClick(position, dynamic.id, !dynamic.isCollected)
            }
        }

        mViewBinding.icShare.clickWithTrigger {
            //分享图标点击事件
            mDynamicVideoClickListener?.let {
                it.onShareClick(position, dynamic.id)
            }
        }

        mViewBinding.textShare.clickWithTrigger {
            //分享文本点击事件
            mDynamicVideoClickListener?.let {
                it.onShareClick(position, dynamic.id)
            }
        }
    }

    /**
     * 更新评论数
     */
    fun updateCommentCount(dynamicId: String, newCount: Int) {
        // The id check makes an update meant for another post do nothing on this view.
        if (mDynamicDetail != null && mDynamicDetail?.id == dynamicId) {
            mDynamicDetail!!.commentCount = newCount
            mViewBinding.textComment.setText(mDynamicDetail?.commentCount.toString())
        }
    }

    /**
     * 更新点赞状态和点赞数
     */
    fun updateLikeCount(dynamicId: String, isLike: Boolean) {
        if (mDynamicDetail != null && mDynamicDetail?.id == dynamicId) {
            mDynamicDetail!!.giveLike = isLike
            if (isLike) {
                // Each call moves the count by exactly one, whatever the previous flag was. For
                // example, praiseCount 5 with isLike true becomes 6.
                mDynamicDetail!!.praiseCount = mDynamicDetail!!.praiseCount + 1
                mViewBinding.icLike.setImageResource(R.drawable.icon_community_like_60)
            } else {
                mDynamicDetail!!.praiseCount = mDynamicDetail!!.praiseCount - 1
                mViewBinding.icLike.setImageResource(R.drawable.ic_like_white)
            }
            mViewBinding.textLike.setText(mDynamicDetail?.praiseCount.toString())
        }
    }

    /**
     * 更新收藏状态和收藏数
     */
    fun updateCollectCount(dynamicId: String, isCollect: Boolean) {
        if (mDynamicDetail != null && mDynamicDetail?.id == dynamicId) {
            mDynamicDetail!!.isCollected = isCollect
            if (isCollect) {
                // Adds or removes one from collectCount and tints the icon the same way setDynamic
                // does.
                mDynamicDetail!!.collectCount = mDynamicDetail!!.collectCount + 1
                mViewBinding.icCollect.drawable.let {
                    DrawableCompat.setTint(
                        it,
                        ContextCompat.getColor(context, R.color.activity_status_ready)
                    )
                    mViewBinding.icCollect.setImageDrawable(it)
                }
            } else {
                mDynamicDetail!!.collectCount = mDynamicDetail!!.collectCount - 1
                mViewBinding.icCollect.drawable.let {
                    DrawableCompat.setTint(
                        it,
                        ContextCompat.getColor(context, R.color.always_white)
                    )
                    mViewBinding.icCollect.setImageDrawable(it)
                }
            }
            mViewBinding.textCollect.setText(mDynamicDetail?.collectCount.toString())
        }
    }

    /**
     * 更新转发数
     */
    fun updateShareCount(dynamicId: String) {
        if (mDynamicDetail != null && mDynamicDetail?.id == dynamicId) {
            // Each call adds one share. Example: sharingCount 3 becomes 4.
            mDynamicDetail!!.sharingCount = mDynamicDetail!!.sharingCount + 1
            mViewBinding.textShare.setText(mDynamicDetail?.sharingCount.toString())
        }
    }

    /**
     * 更新关注状态
     */
    fun updateFollowStatus(dynamicId: String, isFollow: Boolean) {
        if (mDynamicDetail != null && mDynamicDetail?.id == dynamicId) {
            // Not following shows the badge and following hides it. accountInfo.focusType is not
            // changed here.
            mViewBinding.icHeadFollow.visibility = if (!isFollow) View.VISIBLE else View.INVISIBLE
        }
    }

    fun getDynamic(): DynamicDetail? {
        // Null until setDynamic has been called.
        return mDynamicDetail
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mStartX = event.x.toInt()
                mStartY = event.y.toInt()
                // Returning true on DOWN lets this view receive the matching UP.
                return true
            }

            MotionEvent.ACTION_UP -> {
                val endX = event.x.toInt()
                val endY = event.y.toInt()
                //移动距离小于触摸阈值时视为点击
                if (abs(endX - mStartX) < mScaledTouchSlop && abs(endY - mStartY) < mScaledTouchSlop) {
                    performClick()
                }
            }
        }
        // Every other case returns false, including UP itself and MOVE.
        return false
    }

    private fun showMotorLogo(
        logoRecyclerView: RecyclerView,
        logo: List<MotorLogo>?,
        accountInfo: DynamicAccountInfo
    ) {
        // Passes the account's official flag through to the adapter with the logo list.
        MotorLogoAdapter.showMotorLogo(logoRecyclerView, logo, accountInfo.isOfficialAccount())
    }

    /**
     * 处理播放状态变化
     */
    override fun onPlayStateChanged(playState: Int) {
        mPlayState = playState
        when (playState) {
            // Shows an error toast and returns, leaving the play button as it was.
            VideoView.STATE_ERROR -> {
                //错误
                Toast.makeText(context, R.string.dkplayer_error_message, Toast.LENGTH_SHORT).show()
                return
            }

            VideoView.STATE_PREPARED -> {
                //播放器prepare完成时重新设置全屏按钮的位置
                val videoSize = mControlWrapper!!.getVideoSize()
                resetFullScreenHeight(videoSize)
            }

            // Progress updates stop while buffering and start again on BUFFERED or PLAYING.
            VideoView.STATE_BUFFERING -> {
                //正在缓冲
                mControlWrapper!!.stopProgress()
            }

            VideoView.STATE_BUFFERED -> {
                //缓冲完成
                mControlWrapper!!.startProgress()
            }

            VideoView.STATE_PLAYING -> {
                //正在播放
                mViewBinding.playBtn.visibility = View.GONE
                //开始定时更新进度条
                mControlWrapper!!.startProgress()
            }

            // PAUSED shows the play button again and PLAYING hides it. Other states change nothing
            // here.
            VideoView.STATE_PAUSED -> {
                mViewBinding.playBtn.visibility = View.VISIBLE
            }

            else -> {}
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        when (playerState) {
            // Only the full-screen player state is handled, and it hides the button. Leaving full
            // screen does not bring it back, because only resetFullScreenHeight shows it.
            VideoView.PLAYER_FULL_SCREEN -> {
                mViewBinding.fullScreen.visibility = View.GONE
                LogUtils.d("隐藏全屏按钮")
            }
        }
    }

    /**
     * Progress is not drawn by this component, so the callback does nothing.
     */
    override fun setProgress(duration: Int, position: Int) {
    }

    override fun attach(controlWrapper: ControlWrapper) {
        // Stores the wrapper that togglePlay, progress control, the video size and the full-screen
        // toggle all go through.
        mControlWrapper = controlWrapper
    }

    override fun getView(): View {
        // The player adds this overlay itself as the component's view.
        return this
    }

    override fun onLockStateChanged(isLocked: Boolean) {
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
    }

    /**
     * Callbacks get the list position and an id. The boolean arguments carry the state the user is
     * asking for, not the current one.
     */
    interface DynamicVideoClickListener {
        fun onHeadClick(position: Int, dynamicId: String)

        fun onFollowClick(position: Int, accountId: String, isFollow: Boolean)

        fun onLikeClick(position: Int, dynamicId: String, isLike: Boolean)

        fun onCommentClick(
            position: Int,
            dynamicId: String,
            dynamicType: String,
            commentCount: Int
        )

        fun onCollectClick(position: Int, dynamicId: String, isCollect: Boolean)

        fun onShareClick(position: Int, dynamicId: String)
    }

    /**
     * While null, every tap on the post's controls is ignored, but play toggling still works.
     */
    private var mDynamicVideoClickListener: DynamicVideoClickListener? = null

    fun setDynamicVideoClickListener(listener: DynamicVideoClickListener?) {
        mDynamicVideoClickListener = listener
    }

    /**
     * 横竖屏切换
     */
    private fun toggleFullScreen() {
        // Finds the Activity behind this view's context and passes it to the wrapper. Nothing
        // happens if no wrapper is attached.
        val activity: Activity? = PlayerUtils.scanForActivity(context)
        mControlWrapper?.toggleFullScreenByVideoSize(activity)
    }

    /**
     * 初始化全屏按钮显示状态
     */
    fun initFullScreen() {
        // Hides the button until a landscape video reaches STATE_PREPARED and
        // resetFullScreenHeight shows it again.
        mViewBinding.fullScreen.visibility = View.GONE
    }
}
