/*
 * Shows a 3x2 mirror music block whose icon opens a selector of four sources; picking one
 * highlights it, switches the shared music type and starts playback through the inherited
 * presenter. initView wires the listeners and sets the icon either from the VM media source's app
 * icon or from the current music type, treating an empty type as "qplay". Each playX method
 * returns early when that same source is already current and no VM source is active. Otherwise it
 * pauses anything playing, stores the new type on MusicPlayingManager's musicPlaying, and calls
 * play, which forces the source in MediaSourceHelper and then resumes playback or opens that
 * source's card.
 */
package net.fennora.sytaren.mirror

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.music.data.source.local.QPlayController
import net.fennora.sytaren.music.manager.MusicPlayingManager
import net.fennora.sytaren.music.manager.MusicServiceManager
import net.fennora.sytaren.utils.AppIconCacheContainer
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.utils.MediaSourceHelper
import net.fennora.sytaren.utils.OutlineProvider
import net.fennora.custom.home.palace_grid.PalaceGrid

class MirrorMusicBlock3_2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    layoutId: Int = R.layout.mirror_music_block_default_3_2
) : MirrorMusicBlock(context, attrs, defStyleAttr, layoutId) {

    /**
     * Made VISIBLE by tapping musicIcon and INVISIBLE again after any tap on a selector entry.
     */
    private lateinit var sourceSelection: LinearLayout  // 音源选择器
    private lateinit var musicIcon: ImageView  // 音源选择器 - 当前音源

    private lateinit var qqMusic: LinearLayout  // QQ音乐
    private lateinit var xmly: LinearLayout  // 喜马拉雅
    private lateinit var fmRadio: LinearLayout  // 收音机
    private lateinit var localMusic: LinearLayout  // 本地音乐

    private lateinit var clickListener: View.OnClickListener

    private val logTag = "MirrorMusicBlockDefault"

    /**
     * Maps a type key to its drawable and to a child index in sourceSelection; indexes 0 to 3 rely
     * on the layout's children being ordered qplay, xmly, radio, local. A null or unknown key
     * returns before anything changes, so the previous icon and highlight stay.
     */
    private fun setMusicIconImageResource(musicPlaying: String?) {
        L.d(logTag, "3.2 setMusicIconImageResource: musicPlaying = $musicPlaying")

        // 音源在选择器中的位置
        val index = when (musicPlaying) {
            "qplay" -> {
                musicIcon.setImageResource(R.drawable.theme_ivi_home_ic_qqmusic)
                0
            }
            "xmly" -> {
                musicIcon.setImageResource(R.drawable.theme_ivi_home_ic_himalaya)
                1
            }
            "radio" -> {
                musicIcon.setImageResource(R.drawable.theme_ivi_home_ic_radio)
                2
            }
            "local" -> {
                musicIcon.setImageResource(R.drawable.theme_ivi_home_ic_localmusic)
                3
            }
            else -> null
        } ?: return
        // Every child is cleared first so only one entry is highlighted at a time.
        for (i in 0 until sourceSelection.childCount) {
            sourceSelection.getChildAt(i).setBackgroundResource(0)
        }
        // Example: "local" gives index 3, so the fourth child gets selection_bg.
        sourceSelection.getChildAt(index).setBackgroundResource(R.drawable.selection_bg)
    }

    /**
     * Only acts when a VM media source is active: it loads that package's icon into musicIcon
     * through the callback and clears all four highlights, since the VM source is not one of the
     * selector entries.
     */
    private fun refreshVmSourceIcon() {
        if (MediaSourceHelper.getInstance().isVMMediaSource) {
            val vmPackageName = MediaSourceHelper.getInstance().vmSourcePackName
            AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(
                context,
                vmPackageName,
                { bitmap -> musicIcon.setImageBitmap(bitmap) },
                false,
                null
            )
            for (i in 0 until sourceSelection.childCount) {
                sourceSelection.getChildAt(i).setBackgroundResource(0)
            }
        }
    }

    override fun initView() {
        // One listener serves all four entries and dispatches on view id; the selector is hidden
        // after any click, including an id outside the four.
        clickListener = View.OnClickListener { view ->
            val isVMMusic = MediaSourceHelper.getInstance().isVMMediaSource
            val id = view?.id

            when (id) {
                R.id.qq_music -> {
                    // The icon and highlight change before playQQMusic runs, so they update even
                    // when that method returns early.
                    setMusicIconImageResource("qplay")
                    playQQMusic()
                }

                R.id.xmly -> {
                    setMusicIconImageResource("xmly")
                    playXmly()
                }

                R.id.fm_radio -> {
                    setMusicIconImageResource("radio")
                    playFmRadio()
                }

                R.id.local_music -> {
                    setMusicIconImageResource("local")
                    playLocalMusic()
                }
            }
            sourceSelection.visibility = View.INVISIBLE
        }

        // clickListener only reads these lateinit fields when a click happens, which is after
        // initView has assigned them all.
        sourceSelection = this.findViewById(R.id.source_selection)
        OutlineProvider.clipRoundRect(sourceSelection, resources.getDimension(R.dimen.r_3))

        qqMusic = this.findViewById(R.id.qq_music)
        OutlineProvider.clipRoundRect(findViewById<View>(R.id.qq_music_image), resources.getDimension(R.dimen.r_3))
        qqMusic.setOnClickListener(clickListener)

        xmly = this.findViewById(R.id.xmly)
        OutlineProvider.clipRoundRect(findViewById<View>(R.id.xmly_image), resources.getDimension(R.dimen.r_3))
        xmly.setOnClickListener(clickListener)

        fmRadio = this.findViewById(R.id.fm_radio)
        OutlineProvider.clipRoundRect(findViewById<View>(R.id.fm_radio_image), resources.getDimension(R.dimen.r_3))
        fmRadio.setOnClickListener(clickListener)

        localMusic = this.findViewById(R.id.local_music)
        OutlineProvider.clipRoundRect(findViewById<View>(R.id.local_music_image), resources.getDimension(R.dimen.r_3))
        localMusic.setOnClickListener(clickListener)

        musicIcon = this.findViewById(R.id.music_icon)
        OutlineProvider.clipRoundRect(musicIcon, resources.getDimension(R.dimen.r_3))
        musicIcon.setOnClickListener {
            sourceSelection.visibility = View.VISIBLE
        }

        // A VM media source takes precedence over the stored music type.
        if (MediaSourceHelper.getInstance().isVMMediaSource) {
            refreshVmSourceIcon()
        } else {
            // With no musicPlaying, initView stops here and this method sets no icon.
            val musicPlaying = MusicPlayingManager.get().musicPlaying ?: return
            val currentMusicType = musicPlaying.currentMusicType
            L.d(logTag, "currentMusicType: $currentMusicType")
            // A null or empty type is written back as "qplay", so later same-source checks in
            // playQQMusic see it as current.
            if (TextUtils.isEmpty(currentMusicType)) {
                musicPlaying.checkAndSetMusicType("qplay")
                setMusicIconImageResource("qplay")
            } else {
                setMusicIconImageResource(currentMusicType)
            }
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
    }

    fun play(currentMusicType: String) {
        // forceReplace runs even when mPresenter is null; the rest runs only with a presenter.
        MediaSourceHelper.getInstance().forceReplace(currentMusicType)
        mPresenter?.let { mPresenter ->
            super.playingInfo(false)
            mPresenter.getTotalTime()
            mPresenter.getCurrentTime()
            // The cases are checked in order. If isQQMusicPlay is true and the app is not
            // installed, the card's topClick is called. If isQQMusicPlay is true, or the shared
            // audio list is non-empty, playOrResume is called. Otherwise the card for local, xmly
            // or radio opens, and any other type does nothing. When isQQMusicPlay is false,
            // musicPlaying and its audioInfoList must be non-null.
            if (mPresenter.isQQMusicPlay && !QPlayController.isQQMusicInstalled(context)) {
                MirrorQQMusicCard.topClick(context)
            } else if (mPresenter.isQQMusicPlay || MusicPlayingManager.get().musicPlaying?.audioInfoList!!.size != 0) {
                this.mPresenter?.playOrResume("BTN_CLICK")
            } else {
                when (currentMusicType) {
                    "local" -> MirrorNativeMusicCard.topClick()
                    "xmly" -> MirrorXmlyMusicCard.topClick()
                    "radio" -> MirrorRadioCard.topClick()
                }
            }
        }
    }

    /**
     * Under a VM source there is no same-type check, so choosing radio proceeds even if the stored
     * type is already radio.
     */
    fun playFmRadio() {
        val musicPlaying = MusicPlayingManager.get().musicPlaying ?: return
        val isVMMusic = MediaSourceHelper.getInstance().isVMMediaSource
        if (isVMMusic) {
        } else if (TextUtils.equals("radio", musicPlaying.currentMusicType)) {
            return
        }
        // Pausing first stops the current source before the type switch and play start the new
        // one.
        if (MusicServiceManager.get().isPlaying) {
            mPresenter?.pausePlayingMusic("BTN_CLICK")
        }
        PalaceGrid(
            "radio", "",
            R.drawable.theme_ivi_home_ic_radio, PalaceGridItemLocal::class.java
        )
        // Stored before play, so musicPlaying already holds the new type when play runs.
        musicPlaying.checkAndSetMusicType("radio")
        play("radio")
    }

    /**
     * Same sequence as playFmRadio, with the type key "local".
     */
    fun playLocalMusic() {
        val musicPlaying = MusicPlayingManager.get().musicPlaying ?: return
        val isVMMusic = MediaSourceHelper.getInstance().isVMMediaSource
        if (isVMMusic) {
        } else if (TextUtils.equals("local", musicPlaying.currentMusicType)) {
            return
        }
        if (MusicServiceManager.get().isPlaying) {
            mPresenter?.pausePlayingMusic("BTN_CLICK")
        }
        PalaceGrid(
            "localMusic",
            "", R.drawable.theme_ivi_home_ic_localmusic, PalaceGridItemLocal::class.java
        )
        musicPlaying.checkAndSetMusicType("local")
        play("local")
    }

    /**
     * Same sequence as playFmRadio, with the type key "qplay", the key that
     * setMusicIconImageResource maps to index 0.
     */
    fun playQQMusic() {
        val musicPlaying = MusicPlayingManager.get().musicPlaying ?: return
        val isVMMusic = MediaSourceHelper.getInstance().isVMMediaSource
        if (isVMMusic) {
        } else if (TextUtils.equals("qplay", musicPlaying.currentMusicType)) {
            return
        }
        if (MusicServiceManager.get().isPlaying) {
            mPresenter?.pausePlayingMusic("BTN_CLICK")
        }
        PalaceGrid(
            "qqMusic",
            "", R.drawable.theme_ivi_home_ic_qqmusic, PalaceGridItemLocal::class.java
        )
        musicPlaying.checkAndSetMusicType("qplay")
        play("qplay")
    }

    /**
     * Same sequence as playFmRadio, with the type key "xmly".
     */
    fun playXmly() {
        val musicPlaying = MusicPlayingManager.get().musicPlaying ?: return
        val isVMMusic = MediaSourceHelper.getInstance().isVMMediaSource
        if (isVMMusic) {
        } else if (TextUtils.equals("xmly", musicPlaying.currentMusicType)) {
            return
        }
        if (MusicServiceManager.get().isPlaying) {
            mPresenter?.pausePlayingMusic("BTN_CLICK")
        }
        PalaceGrid(
            "xmly",
            "", R.drawable.theme_ivi_home_ic_himalaya, PalaceGridItemLocal::class.java
        )
        musicPlaying.checkAndSetMusicType("xmly")
        play("xmly")
    }

}
