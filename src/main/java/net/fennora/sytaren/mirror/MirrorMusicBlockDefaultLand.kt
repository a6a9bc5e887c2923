/*
 * Drives a landscape music block that shows the active audio source's icon, a hidden picker of
 * four built-in sources, and a progress bar. initView joins the four picker items in a
 * RadioGroupUtil, and its selection callback feeds a shared click listener. That listener sets the
 * icon and selection, then calls the matching play method. Each play method records the new type
 * and hands it to play(), which either opens that source's card or resumes playback. When a VM
 * media source is active, the icon comes from that app's package icon and the picker selection is
 * cleared.
 */
package net.fennora.sytaren.mirror

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import net.fennora.sytaren.common.base.MainApplication
import net.fennora.sytaren.config.KeyConfig
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.music.data.source.local.QPlayController
import net.fennora.sytaren.music.manager.MusicPlayingManager
import net.fennora.sytaren.music.manager.MusicServiceManager
import net.fennora.sytaren.music.qq.QQMusicApi
import net.fennora.sytaren.utils.AppIconCacheContainer
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.utils.MediaSourceHelper
import net.fennora.sytaren.utils.OutlineProvider
import net.fennora.sytaren.utils.RadioGroupUtil
import net.fennora.sytaren.view.MusicSourceItemView
import net.fennora.sytaren.bridge.VMBridge

class MirrorMusicBlockDefaultLand @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
        layoutId: Int = R.layout.mirror_music_block_default_land
) : MirrorMusicBlock(context, attrs, defStyleAttr, layoutId) {
    private val tag = "MirrorMusicBlockDefault"
    private lateinit var sourceSelection: View
    private lateinit var musicIcon: ImageView
    private lateinit var qqMusic: MusicSourceItemView
    private lateinit var xmly: MusicSourceItemView
    private lateinit var fmRadio: MusicSourceItemView
    private lateinit var localMusic: MusicSourceItemView
    private lateinit var progressBar: ProgressBar
    private lateinit var clickListener: View.OnClickListener
    var musicRadioGroup: RadioGroupUtil? = null

    override fun initView() {
        isCircleCover = false

        // Before switching to a built-in source, a VM source is told to pause. After any click the
        // picker is hidden, even for an id that matches no branch.
        clickListener = View.OnClickListener { v ->
            if (MediaSourceHelper.getInstance().isVMMediaSource) {
                VMBridge.getImpl().mediaDispatch("pause")
            }
            when (v?.id) {
                R.id.qq_music -> {
                    updateMusicIcon("qplay")
                    playQQMusic()
                }
                R.id.xmly -> {
                    updateMusicIcon("xmly")
                    playXmly()
                }
                R.id.fm_radio -> {
                    updateMusicIcon("radio")
                    playFmRadio()
                }
                R.id.local_music -> {
                    updateMusicIcon("local")
                    playLocalMusic()
                }
            }
            sourceSelection.visibility = View.INVISIBLE
        }

        sourceSelection = findViewById(R.id.source_selection)
        OutlineProvider.clipRoundRect(sourceSelection, resources.getDimension(R.dimen.r_3))

        qqMusic = findViewById(R.id.qq_music)
        qqMusic.setImageRes(R.drawable.theme_ivi_home_ic_qqmusic)
        xmly = findViewById(R.id.xmly)
        xmly.setImageRes(R.drawable.theme_ivi_home_ic_himalaya)
        fmRadio = findViewById(R.id.fm_radio)
        fmRadio.setImageRes(R.drawable.theme_ivi_home_ic_radio)
        localMusic = findViewById(R.id.local_music)
        localMusic.setImageRes(R.drawable.theme_ivi_home_ic_localmusic)

        val musicViews = arrayOf<View>(qqMusic, xmly, fmRadio, localMusic)
        // Selecting a picker item is routed into clickListener, so a selection both updates the
        // icon and starts that source; isSelected is not checked.
        musicRadioGroup = RadioGroupUtil(*musicViews)
        musicRadioGroup?.setOnViewSelected { view, isSelected ->
            L.d(tag, "onMusicViewSelected = $view")
            clickListener.onClick(view)
        }

        progressBar = findViewById(R.id.iv_progress)

        musicIcon = findViewById(R.id.music_icon)
        // Only adopts musicIcon as the cover if the base class has none, so cover updates from
        // MirrorMusicBlock draw into this icon.
        if (vCover == null) {
            vCover = musicIcon
        }
        OutlineProvider.clipRoundRect(musicIcon, resources.getDimension(R.dimen.r_3))

        // On startup a VM source shows its app icon. Otherwise the last music type is restored;
        // with no musicPlaying the method returns and the default icon stays.
        if(MediaSourceHelper.getInstance().isVMMediaSource){
            showVmSourceIcon()
        }else {
            val musicPlaying = MusicPlayingManager.get().musicPlaying
            if (musicPlaying == null) {
                return
            }

            var currentMusicType = musicPlaying.currentMusicType
            // A stored "local" type is replaced when local music is unsupported. The chain tries
            // radio, then xmly, then QQ Music, else empty; for example, with local off and radio
            // on the type becomes "radio".
            if (TextUtils.equals(currentMusicType, "local") && !KeyConfig.get().supportLocalMusic()) {
                L.d(tag, "currentMusicType: 默认的音乐类型不存在， 重新查找")
                currentMusicType = if (KeyConfig.get().supportLocalMusic()) {
                    "local"
                } else if (KeyConfig.get().supportRadio()) {
                    "radio"
                } else if (KeyConfig.get().supportXMLY()) {
                    "xmly"
                } else if (QQMusicApi.getInstance(MainApplication.getInstance()).supportQQMusic()) {
                    "qplay"
                } else {
                    ""
                }
            }
            L.d(tag, "currentMusicType: $currentMusicType")

            // With no supported source found, "qplay" is used and written back through
            // checkAndSetMusicType, so later reads see it.
            if (TextUtils.isEmpty(currentMusicType)) {
                currentMusicType = "qplay"
                musicPlaying.checkAndSetMusicType(currentMusicType)
            }
            updateMusicIcon(currentMusicType)

            // Radio has no track progress, so the bar is hidden; for other types the layout's
            // visibility stays until updateProgressVisibility runs.
            if (TextUtils.equals(currentMusicType, "radio")) {
                progressBar.visibility = View.GONE
                return
            }
        }


    }

    /**
     * Returns true only when the picker was open and has just been hidden. Lifecycle hooks call it
     * to collapse the picker.
     */
    override fun isShowMusicTypeList(): Boolean {
        if (sourceSelection.visibility == View.VISIBLE) {
            sourceSelection.visibility = View.INVISIBLE
            return true
        }
        return false
    }

    /**
     * After a source change the icon follows a VM source, or the picker is collapsed for a
     * built-in source; then the progress bar is re-evaluated.
     */
    override fun onMediaSourceChange() {
        super.onMediaSourceChange()
        if (MediaSourceHelper.getInstance().isVMMediaSource) {
            showVmSourceIcon()
        } else {
            MediaSourceHelper.getInstance().localSource
            isShowMusicTypeList()
        }
        updateProgressVisibility()

    }

    override fun onResume() {
        super.onResume()
        isShowMusicTypeList()
        updateProgressVisibility()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        isShowMusicTypeList()
    }

    /**
     * Joins title and singer as "title - singer" when the singer is non-empty, for example "Song"
     * and "Artist" give "Song - Artist". With an empty singer the title is shown alone.
     */
    override fun vNameText(view: TextView, title: String?, singer: String?): Boolean {
        var title = title
        L.d(tag, "title = $title ,singer = $singer")
        if (!TextUtils.isEmpty(singer)) {
            title = String.format("%s - %s", title, singer)
        }
        view.text = title
        updateProgressVisibility()
        return true
    }

    /**
     * The bar is hidden when there is no current type or it is "radio", and shown for every other
     * type.
     */
    private fun updateProgressVisibility(){
        val musicType = MusicPlayingManager.get().musicPlaying?.currentMusicType
        progressBar.visibility = if (TextUtils.isEmpty(musicType) || TextUtils.equals(musicType, "radio")) View.GONE else View.VISIBLE
    }

    /**
     * Maps a type string to both the large icon and the picker selection. Null or unrecognised
     * values leave both unchanged.
     */
    private fun updateMusicIcon(musicPlaying: String?) {
        L.d(tag, "3.1 setMusicIconImageResource: musicPlaying = $musicPlaying")
        if (TextUtils.equals("qplay", musicPlaying)) {
            musicIcon.setImageResource(R.drawable.theme_ivi_home_ic_qqmusic)
            musicRadioGroup?.selectedView(qqMusic)
        } else if (TextUtils.equals("xmly", musicPlaying)) {
            musicIcon.setImageResource(R.drawable.theme_ivi_home_ic_himalaya)
            musicRadioGroup?.selectedView(xmly)
        } else if (TextUtils.equals("radio", musicPlaying)) {
            musicIcon.setImageResource(R.drawable.theme_ivi_home_ic_radio)
            musicRadioGroup?.selectedView(fmRadio)
        } else if (TextUtils.equals("local", musicPlaying)) {
            musicIcon.setImageResource(R.drawable.theme_ivi_home_ic_localmusic)
            musicRadioGroup?.selectedView(localMusic)
        }

    }

    /**
     * Does nothing without musicPlaying. Choosing the type already current is ignored unless a VM
     * source is active, so that case switches back from the VM source. Running playback is paused
     * before the type changes.
     */
    fun playFmRadio() {
        val musicPlaying = MusicPlayingManager.get().musicPlaying ?: return
        if (!MediaSourceHelper.getInstance().isVMMediaSource) {
            if (TextUtils.equals("radio", musicPlaying.currentMusicType)) {
                return
            }
        }

        if (MusicServiceManager.get().isPlaying) {
            mPresenter?.pausePlayingMusic("BTN_CLICK")
        }
        musicPlaying.checkAndSetMusicType("radio")
        play("radio")
    }

    /**
     * Same guard, pause and type switch as playFmRadio, for local music.
     */
    fun playLocalMusic() {
        val musicPlaying = MusicPlayingManager.get().musicPlaying ?: return
        if (!MediaSourceHelper.getInstance().isVMMediaSource) {
            if (TextUtils.equals("local", musicPlaying.currentMusicType)) {
                return
            }
        }
        if (MusicServiceManager.get().isPlaying) {
            mPresenter?.pausePlayingMusic("BTN_CLICK")
        }
        musicPlaying.checkAndSetMusicType("local")
        play("local")
    }

    /**
     * Same guard, pause and type switch as playFmRadio, for QQ Music.
     */
    fun playQQMusic() {
        val musicPlaying = MusicPlayingManager.get().musicPlaying ?: return
        if (!MediaSourceHelper.getInstance().isVMMediaSource) {
            if (TextUtils.equals("qplay", musicPlaying.currentMusicType)) {
                return
            }
        }
        if (MusicServiceManager.get().isPlaying) {
            mPresenter?.pausePlayingMusic("BTN_CLICK")
        }
        musicPlaying.checkAndSetMusicType("qplay")
        play("qplay")
    }

    /**
     * Same guard, pause and type switch as playFmRadio, for xmly.
     */
    fun playXmly() {
        val musicPlaying = MusicPlayingManager.get().musicPlaying ?: return
        L.d(tag, "playXmly: musicPlaying = $musicPlaying")
        if (!MediaSourceHelper.getInstance().isVMMediaSource) {
            if (TextUtils.equals("xmly", musicPlaying.currentMusicType)) {
                L.d(tag, "playXmly: musicPlaying  00  ")
                return
            }
        }
        L.d(tag, "playXmly: musicPlaying  11  " + MusicServiceManager.get().isPlaying)
        if (MusicServiceManager.get().isPlaying) {
            mPresenter?.pausePlayingMusic("BTN_CLICK")
        }
        musicPlaying.checkAndSetMusicType("xmly")
        play("xmly")
    }

    /**
     * Makes currentMusicType the forced media source first, then stops if no presenter exists.
     * Otherwise it refreshes playing info and total and current time before deciding what to do.
     */
    fun play(currentMusicType: String) {
        L.d(tag, "playXmly: musicPlaying  22  $currentMusicType")
        MediaSourceHelper.getInstance().forceReplace(currentMusicType)
        val client = mPresenter ?: return
        super.playingInfo(false)
        client.getTotalTime()
        client.getCurrentTime()
        // QQ Music selected but not installed: the QQ card is opened instead of starting playback.
        if (client.isQQMusicPlay && !QPlayController.isQQMusicInstalled(context)) {
            MirrorQQMusicCard.topClick(context)
            return
        }
        if (!client.isQQMusicPlay) {
            val musicPlaying = MusicPlayingManager.get().musicPlaying
            // The `!!` throws if musicPlaying or its audioInfoList is null. An empty list opens
            // the matching source card to choose content; any other type with an empty list just
            // returns.
            if (musicPlaying?.audioInfoList?.size!! == 0) {
                when(currentMusicType) {
                    "local" -> {
                        MirrorNativeMusicCard.topClick()
                        return
                    }
                    "radio" -> {
                        MirrorRadioCard.topClick()
                        return
                    }
                    "xmly" -> {
                        L.d(tag, "playXmly: musicPlaying  33  ")
                        MirrorXmlyMusicCard.topClick()
                        return
                    }
                }
                return
            }
        }
        // Reached for QQ Music when installed, or for a non-QQ source whose list has entries.
        mPresenter?.playOrResume("BTN_CLICK")

    }


    /**
     * Fetches the VM source app's icon by package name and places the bitmap in musicIcon through
     * the callback. Clears the picker so no built-in source appears chosen.
     */
    private fun showVmSourceIcon() {
        if (MediaSourceHelper.getInstance().isVMMediaSource) {
            AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(context, MediaSourceHelper.getInstance().vmSourcePackName, { bitmap: Bitmap ->
                musicIcon.setImageBitmap(bitmap)
            }, true, null)
            musicRadioGroup?.removeSelected()
        }
    }

}
