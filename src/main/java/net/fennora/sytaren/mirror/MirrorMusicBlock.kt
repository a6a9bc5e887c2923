/*
 * Shows the current track, cover and play state on a music card, and turns taps on its buttons
 * into playback commands. Each tap first passes the isShowMusicTypeList hook. It then goes to
 * VMBridge as a named media command when MediaSourceHelper reports a VM media source, or otherwise
 * to the MirrorPlayBarPresenter when the local play list is not empty. The presenter is created at
 * the end of construction and updates the view through the IPlaying callbacks. QQ playback arrives
 * through onStateChanged and onSongChanged, and VM playback through onVmMusicInfo. onResume
 * registers the media-source listener and the VM callback, and onDestroy removes them and tears
 * the presenter down, so a host calls the two as a pair.
 */
package net.fennora.sytaren.mirror

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.tencent.qqmusic.third.api.contract.Data

import net.fennora.sytaren.MobclickAgent
import net.fennora.sytaren.bridge.VMBridge
import net.fennora.sytaren.common.base.mirror.MToast
import net.fennora.sytaren.common.field.NewMotion
import net.fennora.sytaren.common.view.OnSingleClickListener
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.mirror.presenter.VmMusicInfoStatusCallbackHelper
import net.fennora.sytaren.music.MusicPlayerStatusManager
import net.fennora.sytaren.music.data.model.AudioInfo
import net.fennora.sytaren.music.manager.MusicPlaying
import net.fennora.sytaren.music.manager.MusicPlayingManager
import net.fennora.sytaren.music.manager.MusicServiceManager
import net.fennora.sytaren.music.presenter.MirrorPlayBarPresenter
import net.fennora.sytaren.music.qplay.QPlayConstants
import net.fennora.sytaren.music.qq.QQConstant
import net.fennora.sytaren.music.utils.CBMusicUtils
import net.fennora.sytaren.music.view.IPlaying
import net.fennora.sytaren.theme.OnThemeChangedListener
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.theme.ThemeManager
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.utils.MediaSourceHelper
import net.fennora.custom.home.CustomHomeSdk
import net.fennora.custom.home.palace_grid.PalaceGrid
import net.fennora.custom.home.palace_grid.PalaceGridItem

/**
 * Subclasses pass the layoutId that init inflates into this layout. The singer, cover, cover
 * background and progress views are optional in that layout, and each use of them checks for null
 * first.
 */
abstract class MirrorMusicBlock @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0, layoutId: Int = 0
) : ConstraintLayout(context, attrs, defStyle), IPlaying, OnThemeChangedListener,
    VmMusicInfoStatusCallbackHelper.VmMusicCallback, MediaSourceHelper.MediaSourceChangeListener {
    /**
     * Null when the layout has no iv_cover view; cover updates are then skipped.
     */
    var vCover: ImageView?
    var showVSinger = false
    /**
     * Assigned at the end of init, after initView, so it is still null inside initView. Every use
     * goes through a null-safe call or a local copy.
     */
    protected var mPresenter: MirrorPlayBarPresenter? = null
    /**
     * Wraps this view as the VM music-info callback. It is registered in onResume and unregistered
     * in onDestroy.
     */
    private val vmMusicInfoCallback: VMBridge.VmMusicInfoStatusCallback
    private val nameText: TextView
    private var singerText: TextView?
    private val prevButton: ImageView
    private val playOrPauseButton: ImageView
    private val nextButton: ImageView
    /**
     * Receives a half-size copy of the theme's default player bitmap in onThemeChanged.
     */
    private var coverBackground: View?
    private var progressBar: ProgressBar?
    var isCircleCover = true
    /**
     * Built at the end of init around this view. It is added in onResume and removed in onDestroy.
     */
    private val mediaSourceListener: MediaSourceHelper.DefMediaSourceChangeListener

    init {
        // Inflating with this as the root attaches the layout's views here, so the findViewById
        // calls below search inside this card.
        inflate(context, layoutId, this)
        // Shadows the constructor parameter with getContext(). Both refer to the context the view
        // was created with.
        val context = getContext()
        vmMusicInfoCallback = VmMusicInfoStatusCallbackHelper(this)
        nameText = findViewById<TextView>(R.id.tv_name)
        singerText = findViewById<TextView?>(R.id.tv_singer)
        prevButton = findViewById<ImageView>(R.id.iv_pre)
        playOrPauseButton = findViewById<ImageView>(R.id.iv_play_or_pause)
        nextButton = findViewById<ImageView>(R.id.iv_next)
        coverBackground = findViewById<View?>(R.id.bg_cover)
        vCover = findViewById<ImageView?>(R.id.iv_cover)
        progressBar = findViewById<ProgressBar?>(R.id.iv_progress)
        // Starting state before any playback info arrives: the no-song label, with the singer text
        // hidden.
        nameText.setText(R.string.no_song)
        if (singerText != null) {
            singerText!!.setVisibility(GONE)
        }
        // Every button handler follows the same order. The isShowMusicTypeList hook can swallow
        // the tap, then the tap is logged, and only afterwards is it routed, so analytics record
        // VM and local taps alike.
        prevButton.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                if (isShowMusicTypeList()) {
                    return
                }
                MobclickAgent.onAction(
                    NewMotion.HOME_CARD_CLICK,
                    "gather_card_click", "音乐-上一曲"
                )
                // With a VM media source the command goes to VMBridge by name, and the local play
                // list is never consulted.
                if (MediaSourceHelper.getInstance().isVMMediaSource) {
                    VMBridge.getImpl().mediaDispatch("previous")
                    return
                }
                // isPlayListNotEmpty shows an empty-list toast when it returns false, so a tap on
                // an empty list gives feedback instead of reaching the presenter.
                if (isPlayListNotEmpty) {
                    mPresenter?.prevous("BTN_CLICK")
                }
            }
        })
        playOrPauseButton.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                if (isShowMusicTypeList()) {
                    return
                }
                MobclickAgent.onAction(
                    NewMotion.HOME_CARD_CLICK,
                    "gather_card_click", "音乐-播放暂停"
                )
                if (MediaSourceHelper.getInstance().isVMMediaSource) {
                    // On the VM side, play or pause is chosen from VMBridge's own playing flag,
                    // not from MusicServiceManager.
                    if (VMBridge.getImpl().isVmMusicPlaying) {
                        VMBridge.getImpl().mediaDispatch("pause")
                    } else {
                        VMBridge.getImpl().mediaDispatch("play")
                    }
                    return
                }
                if (isPlayListNotEmpty) {
                    mPresenter?.pauseOrResume("BTN_CLICK")
                }
            }
        })
        nextButton.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                if (isShowMusicTypeList()) {
                    return
                }
                MobclickAgent.onAction(
                    NewMotion.HOME_CARD_CLICK,
                    "gather_card_click", "音乐-下一曲"
                )
                if (MediaSourceHelper.getInstance().isVMMediaSource) {
                    VMBridge.getImpl().mediaDispatch("next")
                    return
                }
                if (isPlayListNotEmpty) {
                    mPresenter?.next("BTN_CLICK")
                }
            }
        })
        // A tap on the card outside the buttons opens the full player. Locally this is the
        // presenter's play home; for a VM source it is the registered palace-grid item.
        setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                if (isShowMusicTypeList()) {
                    return
                }
                MobclickAgent.onAction(
                    NewMotion.HOME_CARD_CLICK,
                    "gather_card_click", "聚合-音乐"
                )
                if (MediaSourceHelper.getInstance().isVMMediaSource) {
                    L.d(TAG, "card_click  musicPackName = " + MediaSourceHelper.getInstance().vmSourcePackName)
                    val registerCarPalaceGrids = CustomHomeSdk.registerCarPalaceGrids()
                    // The grid key is the VM source package name plus "-twin", so a package name
                    // a.b gives the key a.b-twin. When no grid is registered under that key, the
                    // tap does nothing further.
                    val index = String.format(
                        "%s%s",
                        MediaSourceHelper.getInstance().getVMSourcePackName(),
                        "-twin"
                    )
                    val palaceGrid: PalaceGrid? = registerCarPalaceGrids.get(index)
                    palaceGrid?.let {
                        // The item is created by reflection through its public (Context,
                        // PalaceGrid) constructor. getConstructor throws NoSuchMethodException
                        // when the class has no such constructor, and a fresh item is built on
                        // every tap.
                        val constructor = palaceGrid.itemClass.getConstructor(
                            Context::class.java,
                            PalaceGrid::class.java
                        )
                        val gridItem = constructor.newInstance(context, palaceGrid) as PalaceGridItem
                        // Hands the open action to the new item's own click handling.
                        gridItem.performClick()
                    }
                } else {
                    if (isPlayListNotEmpty) {
                        mPresenter?.toPlayHome()
                    }
                }
            }
        })
        // initView runs from the base init, before any subclass property initializers and before
        // mPresenter exists. Overrides can therefore rely only on the views found above.
        initView()
        // The third argument tells the presenter whether this layout has a progress bar.
        // onAttachedToWindow and init are called here at construction rather than from the view's
        // attach events, and onDestroy undoes them.
        val presenter = MirrorPlayBarPresenter(context, this, progressBar != null)
        mPresenter = presenter
        presenter.onAttachedToWindow()
        presenter.init()
        mediaSourceListener = MediaSourceHelper.DefMediaSourceChangeListener(this)
    }

    protected open fun initView() {}

    /**
     * Decides whether a local command may proceed. QQ playback always passes; otherwise the
     * current MusicPlaying must hold at least one AudioInfo. With no presenter, or an empty list,
     * it shows the empty_music_list toast and returns false, so every read has a visible side
     * effect.
     */
    private val isPlayListNotEmpty: Boolean
        private get() {
            val presenter = mPresenter
            if (presenter != null) {
                if (presenter.isQQMusicPlay()) {
                    return true
                }
                val musicPlaying = MusicPlayingManager.get().getMusicPlaying()
                val audioInfoList =
                    if (musicPlaying == null) null else musicPlaying.audioInfoList
                val count =
                    if (musicPlaying == null || audioInfoList == null) null else audioInfoList.size
                // count is null when there is no MusicPlaying or its list is null, which is
                // reported as an empty list; a positive size, or any QQ playback,
                // counts as non-empty.
                if (count != null && count > 0) {
                    return true
                }
            }
            MToast.show(getContext(), R.string.empty_music_list)
            return false
        }

    /**
     * The IPlaying callbacks with empty bodies are events this card does not display.
     */
    override fun refreshList(list: MutableList<AudioInfo>?) {
    }

    override fun setLoadingMoreList(pos: Int) {
    }

    override fun onlyRefreshList(audioInfoList: MutableList<AudioInfo>?) {
    }

    override fun updateIsFavi(favi: Boolean) {
    }

    override fun onError(error: String?) {
    }

    override fun onExecuteError(url: String?, code: Int) {
    }

    override fun serverError() {
    }

    override fun loadNoMore(errorCode: Int) {
    }

    override fun playingPosition(i: Int) {
    }

    /**
     * Does nothing without a progress bar, or while the presenter reports QQ playback. Radio keeps
     * the bar at 0 instead of advancing it.
     */
    override fun playingProgress(length: Long, progress: Int) {
        if (progressBar == null) {
            return
        }
        L.d(TAG, "playingProgress: length = " + length + ", progress = " + progress)
        val presenter = mPresenter
        if (presenter != null && presenter.isQQMusicPlay()) {
            return
        }
        val currentMusicType: String? =
            MusicPlayingManager.get().getMusicPlaying().currentMusicType
        val isRadio: Boolean = TextUtils.equals(currentMusicType, "radio")
        progressBar!!.setProgress(if ((isRadio)) 0 else length.toInt())
    }

    override fun playingBufferProgress(i: Int) {
    }

    /**
     * Sets the bar's maximum, against which the values from playingProgress and onCurrentTimeGet
     * are drawn. A maximum of 0 leaves the bar empty.
     */
    override fun playingTotalLength(length: Long) {
        if (progressBar == null) {
            return
        }
        L.d(TAG, "playingTotalLength: length = " + length)
        progressBar!!.setMax(length.toInt())
    }

    override fun playingModel(model: MusicPlaying.MusicPlayModel?, name: String?) {
    }

    /**
     * Sets the play/pause icon once the presenter is ready. It shows pause only while the music
     * service plays and MusicPlayerStatusManager is not locked; a locked player shows play even if
     * the service reports playing.
     */
    override fun initSuccess() {
        val oldTheme: Theme = ThemeManager.get().getTheme(getContext())
        val isPlaying: Boolean
        isPlaying = (MusicServiceManager.get().isPlaying()
                && !MusicPlayerStatusManager.isLocked())
        L.d(TAG, "initSuccess ： " + isPlaying)
        playOrPauseButton.setImageDrawable(
            oldTheme.drawable(
                getContext(),
                if (isPlaying)
                    R.drawable.theme_ivi_gatherhome_ic_pause
                else
                    R.drawable.theme_ivi_gatherhome_ic_play
            )
        )
    }

    override fun onPlayListChanged() {
    }

    override fun onPlayNewSong() {
    }

    override fun onPlayModeChanged(playMode: Int) {
    }

    // IPlaying
    override fun playMaxDeep(name: String?, singer: String?) {
        // Writes the name and singer as given and restarts the bar at 0. The maximum is left for
        // playingTotalLength to set.
        nameText.setText(name)
        singerText?.setText(singer)
        if (progressBar == null) {
            return
        }
        progressBar!!.setProgress(0)
    }

    /**
     * Shows the pause icon unless the current MusicPlaying reports an HLS error, in which case
     * play is shown.
     */
    override fun resume() {
        val currentMusic = MusicPlayingManager.get().getMusicPlaying()
        var res: Int
        if (currentMusic != null && currentMusic.isHlsError()) {
            res = R.drawable.theme_ivi_gatherhome_ic_play_normal
            L.d(TAG, "resume  pause state")
        } else {
            res = R.drawable.theme_ivi_gatherhome_ic_pause_normal
            L.d(TAG, "resume  play state")
        }
        playOrPauseButton.setImageDrawable(
            ThemeManager.get().getTheme(getContext()).drawable(getContext(), res)
        )
    }

    /**
     * isPause is not consulted, so every call shows the play icon.
     */
    override fun pause(isPause: Boolean) {
        playOrPauseButton.setImageDrawable(
            ThemeManager.get().getTheme(getContext())
                .drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_play_normal)
        )
    }

    // Lets a subclass fill in the name text itself; returns true when it did.
    open fun vNameText(textView: TextView, name: String?, singer: String?): Boolean {
        return false
    }

    /**
     * Refreshes the card from MusicPlayingManager's current item. With no MusicPlaying nothing
     * changes; a missing item or an empty title resets the card.
     */
    override fun playingInfo(fromCallback: Boolean) {
        L.d(TAG, "playingInfo: fromCallback = " + fromCallback)
        val musicPlaying = MusicPlayingManager.get().getMusicPlaying()
        if (musicPlaying != null) {
            val playingAudioInfo = musicPlaying.getPlayingAudioInfo()
            L.d(TAG, "playingInfo ： $playingAudioInfo")
            // The reset shows the no-song label, hides the singer, shows the default cover, and
            // sets both the bar's maximum and progress to 0.
            if (playingAudioInfo == null || TextUtils.isEmpty(playingAudioInfo.getTitle())) {
                nameText.setText(R.string.no_song)
                if (singerText != null) {
                    singerText!!.setVisibility(GONE)
                }
                showDefaultCover()
                if (progressBar != null) {
                    progressBar!!.setMax(0)
                    progressBar!!.setProgress(0)
                }
                return
            }
            // The subclass hook gets the first chance at the name. The plain title is written only
            // if the hook returns false.
            if (!vNameText(
                    nameText,
                    playingAudioInfo.getTitle(), playingAudioInfo.getArtist()
                )
            ) {
                nameText.setText(playingAudioInfo.getTitle())
            }
            if (singerText != null) {
                singerText!!.setVisibility(if (showVSinger) VISIBLE else GONE)
                // An empty or null artist becomes an empty string, so the previous track's singer
                // does not linger.
                singerText!!.setText(if ((TextUtils.isEmpty(playingAudioInfo.getArtist())))
                    ""
                else
                    playingAudioInfo.getArtist()
                )
            }
            // The cover source depends on the music type. Local tracks go through CBMusicUtils,
            // xmly and radio load a URL with Glide, and any other type leaves the cover view
            // unchanged.
            if ("local" == musicPlaying.currentMusicType
                && vCover != null
            ) {
                CBMusicUtils.setLocalMusicCover(
                    getContext(),
                    vCover!!,
                    playingAudioInfo,
                    isCircleCover
                )
            } else if ("xmly" == musicPlaying.currentMusicType || "radio" == musicPlaying.currentMusicType) {
                if (vCover == null) {
                    // This return also ends playingInfo, but all the text updates above have
                    // already been applied.
                    return
                }
                vCover!!.setTag(null)
                if (isCircleCover) {
                    try {
                        // The track's cover URL is preferred; when it is empty, the album cover is
                        // used instead.
                        var coverUrl = playingAudioInfo.getCover()
                        if (TextUtils.isEmpty(coverUrl)) {
                            coverUrl = playingAudioInfo.getAlbumCover()
                        }
                        // Glide loads asynchronously, so the catch only sees errors raised while
                        // the request is built. A failed download does not reach showDefaultCover.
                        Glide.with(getContext().applicationContext).asBitmap()
                            .optionalCircleCrop()
                            .load(coverUrl)
                            .into(vCover!!)
                    } catch (e: Exception) {
                        showDefaultCover()
                    }
                } else {
                    try {
                        var coverUrl = playingAudioInfo.getCover()
                        if (TextUtils.isEmpty(coverUrl)) {
                            coverUrl = playingAudioInfo.getAlbumCover()
                        }
                        // Same source choice as the circle branch, without the crop.
                        Glide.with(getContext().applicationContext).asBitmap().load(coverUrl)
                            .into(
                                vCover!!
                            )
                    } catch (e: Exception) {
                        showDefaultCover()
                    }
                }
            }
        }
    }

    /**
     * Picks the icon from the active source. A VM source uses VMBridge's playing flag; otherwise
     * the icon follows the music service's playing state, unless the player is locked.
     * onMediaSourceChange calls this so the icon follows a source switch.
     */
    private fun refreshPlayOrPause() {
        val oldTheme: Theme = ThemeManager.get().getTheme(getContext())
        val isPlaying: Boolean
        isPlaying = if (MediaSourceHelper.getInstance().isVMMediaSource) {
            VMBridge.getImpl().isVmMusicPlaying
        } else {
            (MusicServiceManager.get()
                .isPlaying()
                    && !MusicPlayerStatusManager.isLocked())
        }
        L.d(
            TAG,
            (this.hashCode().toString() + " isPlayVMMediaSource :"
                    + MediaSourceHelper.getInstance().isVMMediaSource()
                    + " ,refreshPlayOrPause  isPlaying ： " + isPlaying)
        )
        playOrPauseButton.setImageDrawable(
            oldTheme.drawable(
                getContext(),
                if (isPlaying)
                    R.drawable.theme_ivi_gatherhome_ic_pause_normal
                else
                    R.drawable.theme_ivi_gatherhome_ic_play_normal
            )
        )
    }

    /**
     * Only local music has a default artwork here. For other types, or with no MusicPlaying, the
     * cover keeps whatever image it last showed.
     */
    private fun showDefaultCover() {
        val music = MusicPlayingManager.get().getMusicPlaying()
        if (music != null) {
            val type = music.currentMusicType
            L.d(TAG, "showDefaultCover type is $type")
            if ((TextUtils.equals(type, "local"))) {
                vCover?.setImageResource(R.drawable.theme_ivi_home_ic_localmusic)
            }
        }
    }

    override fun updatePlayingListSuccess() {
    }

    override fun onCurrentTimeGet(time: Int) {
        if (progressBar == null) {
            return
        }
        L.d(TAG, "onCurrentTimeGet: time = $time")
        progressBar!!.setProgress(time)
    }

    override fun onTotalTimeGet(time: Int) {
        if (progressBar == null) {
            return
        }
        L.d(TAG, "onTotalTimeGet: time = $time")
        progressBar!!.setMax(time)
    }

    override fun onTimerSchedule() {
    }

    /**
     * Undoes onResume's registrations, then detaches and destroys the presenter. The removals run
     * even if onResume was never called, and a null presenter skips only the presenter steps.
     */
    open fun onDestroy() {
        MediaSourceHelper.getInstance().removeListener(mediaSourceListener)
        VMBridge.getImpl().unregisterMusicInfoStatusCallback(vmMusicInfoCallback)
        val presenter = mPresenter
        if (presenter == null) {
            return
        }
        presenter.onDetachedFromWindow()
        presenter.onDestroy()
    }

    override fun isActive(): Boolean {
        return false
    }

    /**
     * Subclass hook: returning true makes all four click handlers return before logging or
     * routing.
     */
    open fun isShowMusicTypeList(): Boolean {
        return false;
    }

    /**
     * Acts only while the current music type is "qplay". Other types, or no MusicPlaying, leave
     * the card as it is.
     */
    override fun onStateChanged(what: Int) {
        L.d(
            TAG,
            ("isQQMusicPlayed = "
                    + if ((MusicPlayingManager.get()
                    .getMusicPlaying() != null)
            ) "qplay" == MusicPlayingManager.get()
                .getMusicPlaying().currentMusicType else false)
                    + ", state = " + what
        )
        if (MusicPlayingManager.get().getMusicPlaying() != null && "qplay" == MusicPlayingManager.get()
                .getMusicPlaying().currentMusicType
        ) {
            val theme: Theme = ThemeManager.get().getTheme(getContext())
            // State 4 is the only value that shows the pause icon and pulls song and time data.
            // Any other value shows the play icon and changes nothing else.
            if (what == 4) {
                playOrPauseButton.setImageDrawable(
                    theme.drawable(
                        getContext(),
                        R.drawable.theme_ivi_gatherhome_ic_pause_normal
                    )
                )
                // A cached QQConstant.CURRENT_PLAY_SONG is applied only when its title differs
                // from the shown name, so the same song does not reload its cover on every state
                // change. With no cached song, the presenter is asked for the current one.
                if (QQConstant.CURRENT_PLAY_SONG != null) {
                    if (!TextUtils.equals(
                            nameText.getText(),
                            QQConstant.CURRENT_PLAY_SONG!!.getTitle()
                        )
                    ) onSongChanged(QQConstant.CURRENT_PLAY_SONG)
                } else mPresenter?.getCurrentSong()
                // Times are requested only when this card has a progress bar.
                if (progressBar != null) {
                    mPresenter?.getTotalTime()
                    mPresenter?.getCurrentTime()
                }
            } else {
                playOrPauseButton.setImageDrawable(
                    theme.drawable(
                        getContext(),
                        R.drawable.theme_ivi_gatherhome_ic_play_normal
                    )
                )
            }
        }
    }


    /**
     * Shows a QQ song. The cover tag is cleared first, even for a null song, and a null song
     * resets the card to the no-song state.
     */
    override fun onSongChanged(song: Data.Song?) {
        vCover?.setTag(null)
        if (song == null) {
            nameText.setText(R.string.no_song)
            if (singerText != null) {
                singerText!!.setVisibility(GONE)
            }
            showDefaultCover()
            return
        }
        L.d(TAG, "playingInfo(QQ) : " + song.getTitle())
        if (!vNameText(nameText, song.getTitle(), song.getSinger()?.getTitle())) {
            nameText.setText(song.getTitle())
        }
        if (singerText != null) {
            // A song without a singer hides the singer text even when showVSinger is true.
            if (song.getSinger() == null) {
                singerText!!.setVisibility(GONE)
            } else {
                singerText!!.setVisibility(if (showVSinger) VISIBLE else GONE)
                singerText!!.setText(song.getSinger().getTitle())
            }
        }

        // Album covers load with the QPlayConstants disk-cache strategy and a QQ error image: a
        // card-style one for circle covers and a home-style one otherwise. A song with no album
        // gets the default cover.
        if (song.getAlbum() != null) {
            val coverUrl = song.getAlbum().getCoverUri()
            if (vCover == null) {
                return
            }
            if (isCircleCover) {
                Glide.with(getContext().applicationContext).asBitmap()
                    .load(coverUrl).error(R.drawable.theme_ivi_cardhome_ic_qqmusic)
                    .optionalCircleCrop()
                    .diskCacheStrategy(QPlayConstants.CARD_GLIDE_STRATEGY).into(vCover!!)
            } else {
                Glide.with(getContext().applicationContext).asBitmap()
                    .load(coverUrl).error(R.drawable.theme_ivi_home_ic_qqmusic)
                    .diskCacheStrategy(QPlayConstants.CARD_GLIDE_STRATEGY).into(vCover!!)
            }
        } else {
            showDefaultCover()
        }
    }

    /**
     * Reapplies the current theme, then registers for source changes and VM info. For a VM source
     * it also asks VMBridge to refresh, after the callback is already registered.
     */
    open fun onResume() {
        val theme: Theme = ThemeManager.get().getTheme(getContext())
        onThemeChanged(theme)
        MediaSourceHelper.getInstance().addListener(mediaSourceListener)
        VMBridge.getImpl().registerMusicInfoStatusCallback(vmMusicInfoCallback)
        if (MediaSourceHelper.getInstance().isVMMediaSource) {
            VMBridge.getImpl().refreshMusicInfo()
        }
    }

    /**
     * Recolours the texts and redraws every icon from the theme. The play/pause icon here follows
     * MusicServiceManager alone, without the lock and VM-source checks that refreshPlayOrPause
     * uses.
     */
    override fun onThemeChanged(theme: Theme) {
        nameText.setTextColor(theme.color(R.color.c_t1))
        if (singerText != null) {
            singerText!!.setTextColor(theme.color(R.color.c_t5))
        }
        if (progressBar != null) {
            progressBar!!.progressDrawable =
                theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_progress_bg)
        }
        prevButton.setImageDrawable(
            theme.drawable(
                getContext(),
                R.drawable.theme_ivi_gatherhome_ic_prev_normal
            )
        )
        playOrPauseButton.setImageDrawable(
            theme.drawable(
                getContext(),
                if (MusicServiceManager.get()
                        .isPlaying()
                ) R.drawable.theme_ivi_gatherhome_ic_pause_normal else R.drawable.theme_ivi_gatherhome_ic_play_normal
            )
        )
        nextButton.setImageDrawable(
            theme.drawable(
                getContext(),
                R.drawable.theme_ivi_gatherhome_ic_next_normal
            )
        )
        // The default player bitmap is scaled down by a ratio of 2 with filtering off. A 400x240
        // bitmap becomes 200x120, and odd sizes are truncated, so a width of 301 gives 150. A
        // theme drawable that is not a BitmapDrawable leaves the background untouched.
        if (coverBackground != null) {
            val drawable = theme.drawable(getContext(), R.drawable.theme_ivi_music_player_default)
            if (drawable is BitmapDrawable) {
                val drawable = drawable
                val ratio = 2f
                val w = drawable.bitmap.getWidth() / ratio
                val h = drawable.bitmap.getHeight() / ratio
                val bitmap: Bitmap = Bitmap.createScaledBitmap(drawable.bitmap, w.toInt(), h.toInt(), false)
                coverBackground!!.background = BitmapDrawable(getResources(), bitmap)
            }
        }
    }

    override fun onDisconnect() {
        L.d(TAG, "onDisconnect")
        // A lost connection always switches the icon to play.
        playOrPauseButton.setImageDrawable(
            ThemeManager.get().getTheme(getContext()).drawable(
                getContext(),
                R.drawable.theme_ivi_gatherhome_ic_play_normal
            )
        )
    }

    override fun onHlsException() {
    }

    override fun clearAllStatus() {
    }

    override fun onMediaSourceChange() {
        val localSource = MediaSourceHelper.getInstance().getLocalSource()
        L.d(
            TAG,
            ("onMediaSourceChange " + this.hashCode()
                    + " isVMMediaSource:" + MediaSourceHelper.getInstance().isVMMediaSource + " ,localSource:"
                    + localSource)
        )
        // On a source switch the presenter reloads its play info and the icon is recomputed.
        mPresenter?.refreshPlayInfo()
        refreshPlayOrPause()
        // While the VM source is active the bar is INVISIBLE, which keeps its layout space;
        // otherwise it is shown.
        val visibility = if (MediaSourceHelper.getInstance().isVMMediaSource)
            INVISIBLE else VISIBLE
        progressBar?.visibility = visibility
    }

    override fun onVmMusicInfo(vmMusicInfo: VMBridge.VmMusicInfo, isPlay: Boolean) {
        L.d(TAG, this.toString() + " onVmMusicInfo = " + vmMusicInfo + " isPlay = " + isPlay)
        // Ignored unless the VM source is current, so VM updates cannot overwrite local playback
        // info. The bar is hidden again, the icon follows isPlay, and the name goes through
        // vNameText like the other paths; the cover is not touched.
        if (MediaSourceHelper.getInstance().isVMMediaSource) {
            if (progressBar != null) {
                progressBar!!.visibility = INVISIBLE
            }
            val theme = ThemeManager.get().getTheme(getContext())
            playOrPauseButton.setImageDrawable(
                theme.drawable(
                    getContext(),
                    if (isPlay)
                        R.drawable.theme_ivi_gatherhome_ic_pause_normal
                    else
                        R.drawable.theme_ivi_gatherhome_ic_play_normal
                )
            )
            if (!vNameText(
                    nameText,
                    vmMusicInfo.title,
                    vmMusicInfo.singer
                )
            ) {
                nameText.setText(vmMusicInfo.title)
            }
            if (singerText != null) {
                singerText!!.setVisibility(if (showVSinger) VISIBLE else GONE)
                // An empty or null singer is shown as an empty string, clearing any earlier value.
                singerText!!.setText(
                    if ((TextUtils.isEmpty(vmMusicInfo.singer)))
                        ""
                    else
                        (vmMusicInfo.singer
                                )
                )
            }
        }
    }

    companion object {
        private const val TAG = "MirrorMusicBlock"
    }
}
