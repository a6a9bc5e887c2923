/*
 * Keeps the playback state for four source types, "local", "qplay", "xmly" and "radio": the queue,
 * current track, album, index and play mode. This state lives in memory and is also written to
 * per-type SpMusicUtil keys, so a cold start can rebuild it through getPlayingAudioInfo,
 * getPlayingAudioAlbum and registerPlayingCallBack. Play, next, previous, list-tap and
 * automatic-advance requests first pass checks for phone calls, xmly login, network, file format
 * and a mobile-data prompt. They then reach startPlaying, which requests audio focus, saves the
 * track and runs the reusable playRunnable on CBThreadPoolExecutor to call
 * MusicServiceManager.play. Resume requests instead go to MusicServiceManager.resume. Before a new
 * play, a "pre" copy of album, track, list and index is taken so a cancelled prompt can put them
 * back. PlayingCallBack listeners are added, removed and mostly notified through posts to a
 * main-looper Handler.
 */
package net.fennora.sytaren.music.manager

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import net.fennora.sytaren.CBThreadPoolExecutor
import net.fennora.sytaren.RunnableWithParameter
import net.fennora.sytaren.common.base.MainApplication
import net.fennora.sytaren.common.base.MediaProjectService
import net.fennora.sytaren.common.base.mirror.DialogFactory
import net.fennora.sytaren.common.base.mirror.LayerManager
import net.fennora.sytaren.common.base.mirror.MToast
import net.fennora.sytaren.common.base.mirror.MirrorCheckedDialog
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog
import net.fennora.sytaren.common.dialog.StandardCheckedDialog
import net.fennora.sytaren.common.dialog.StandardNoTitleDialog
import net.fennora.sytaren.common.dialog.VirtualDialogFactory
import net.fennora.sytaren.common.eventbus.EventCenter
import net.fennora.sytaren.common.utils.SytarenDialogUtil
import net.fennora.sytaren.common.utils.PhoneListenerUtils
import net.fennora.sytaren.common.utils.SpMusicUtil
import net.fennora.sytaren.music.MusicPlayerStatusManager
import net.fennora.sytaren.music.MusicService
import net.fennora.sytaren.music.R
import net.fennora.sytaren.music.constant.EventConstants
import net.fennora.sytaren.music.data.model.AudioAlbum
import net.fennora.sytaren.music.data.model.AudioInfo
import net.fennora.sytaren.music.data.model.ReplaceMusicSourcesEvent
import net.fennora.sytaren.music.data.source.MusicSource
import net.fennora.sytaren.music.data.source.http.HttpSource
import net.fennora.sytaren.music.data.source.local.LoadSource
import net.fennora.sytaren.music.data.source.local.QPlayController
import net.fennora.sytaren.music.manager.MusicPlaying.MusicPlayModel.Order
import net.fennora.sytaren.music.manager.MusicPlaying.MusicPlayModel.Random
import net.fennora.sytaren.music.manager.MusicPlaying.MusicPlayModel.Single
import net.fennora.sytaren.music.presenter.PlayingPresenter
import net.fennora.sytaren.music.presenter.XMLYPlayingCallback
import net.fennora.sytaren.music.qq.QQMusicApi
import net.fennora.sytaren.music.ui.mirror.MusicFragmentLayer
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer
import net.fennora.sytaren.music.utils.AlgoUtils
import net.fennora.sytaren.music.utils.CBMusicUtils
import net.fennora.sytaren.music.utils.MusicUtils
import net.fennora.sytaren.music.utils.TrafficRemindManager
import net.fennora.sytaren.music.view.PlayingCallBack
import net.fennora.sytaren.music.xmly.XMLYManager
import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_INTERRUPT
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_MUSIC_DATA
import net.fennora.sytaren.sdk_communication.PXCService
import net.fennora.sytaren.utils.GsonUtils
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.utils.NetUtils
import net.fennora.sytaren.utils.PermissionCheck
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.ArrayList
import java.util.Objects

/**
 * Implements the focus-loss listener so that losing music audio focus can pull a start request
 * (playRunnable) out of the executor's delayed queue before it runs.
 */
open class MusicPlaying : MusicPlayerStatusManager.OnMusicFocusLossListener {

    companion object {
        const val MAX_DEEP = 5
        private const val TAG = "MusicPlaying"
        /**
         * Lives in the companion object, so one flag is shared by every MusicPlaying instance; it
         * is read and written only through getHlsError, setHlsError and isHlsError.
         */
        internal var hlsError = false
        /**
         * Delay in milliseconds between showDialog queueing the timeout message and MainHandler
         * dismissing the loading dialog, so a dialog left open is closed after nine seconds.
         */
        private val TIME_OUT_DURATION = 9000.toLong()
        /**
         * Message "what" code for that timeout; it must differ from HLS_EXCEPTION_RETRY because
         * MainHandler tells the two messages apart only by this value.
         */
        private val TIME_OUT_DURATION_WHAT = 1888
        /**
         * Interval in milliseconds between radio resume attempts; MainHandler re-queues the retry
         * message with this delay after each attempt.
         */
        internal val HLS_EXCEPTION_RETRY_DURATION = 1000.toLong()

        /**
         * Message "what" code for the radio retry loop handled in MainHandler.
         */
        internal val HLS_EXCEPTION_RETRY = 1889
        /**
         * Source-change listeners are kept at class level, so every instance shares them;
         * addMusicChangeListener, removeMusicChangeListener and setCurrentMusicType all lock on
         * this list before touching it.
         */
        private val sourceList = ArrayList<MusicPlayingManager.MusicSourceListener>()

        fun showToast(text: String) {
            MToast.show(text)
        }

        fun showToast(context: Context, text: String) {
            MToast.show(context, text)
        }

        /**
         * Returns the live shared list, not a copy, so a caller that iterates it should hold the
         * same lock on sourceList as the methods here do.
         */
        fun getSourceList(): ArrayList<MusicPlayingManager.MusicSourceListener> {
            return sourceList
        }

        fun getHlsError(): Boolean {
            return hlsError
        }

        fun setHlsError(hlsError: Boolean) {
            MusicPlaying.hlsError = hlsError
        }

        /**
         * Builds a new ArrayList that holds the very same AudioInfo objects. Adding or removing
         * entries in the result leaves the source list alone, but edits to an element are seen
         * through both lists. undoPlayList relies on the separate list object.
         */
        private fun cloneList(list: List<AudioInfo>): List<AudioInfo> {
            val list1 = ArrayList<AudioInfo>(list.size)
            for (audioInfo: AudioInfo in list) {
                val audioInfo1: AudioInfo = audioInfo
                list1.add(audioInfo1)
            }
            return list1
        }
    }

    /**
     * The current queue. It is a var because audioInfoList and getPlayingAudioInfo replace it with
     * a freshly parsed list when it is empty; setAudioInfoList refills it in place instead.
     */
    internal var playingList: MutableList<AudioInfo> = ArrayList()
    /**
     * Snapshot of playingList taken by onEnterClick, startPlaying and setAudioInfoList;
     * undoPlayList rebuilds the queue from it when a list change is cancelled.
     */
    private val prePlayingList: MutableList<AudioInfo> = ArrayList()
    /**
     * Track the player is on or about to play. startPlayAudioInfo sets it before any checks, so a
     * track that is skipped still becomes current until the next one replaces it.
     */
    internal var mPlayingAudioInfo: AudioInfo? = null
    /**
     * Previous track kept for cancel and undo; it is restored by onCancleClick and undoPlayList.
     */
    private var mPrePlayingAudioInfo: AudioInfo? = null
    /**
     * In-memory play mode. It is refreshed from the per-type *_PLAYING_MODEL keys by playModel,
     * getPlayModel, setAudioAlbum and getPlayingAudioInfo, and it decides whether position is a
     * list index or a step into playingPositon.
     */
    private var model: MusicPlayModel = Order
    internal var mPlayingAlbum: AudioAlbum? = null
    private var mPrePlayingAlbum: AudioAlbum? = null
    internal var mTotalTime = 0L
    internal var mLastSongId: String? = null
    /**
     * Random-order table: the entry at step i is the playingList index to play at that step.
     * safeFixPlayPosition maps through it, and it is rebuilt whenever the list or mode changes in
     * Random mode.
     */
    private var playingPositon: MutableList<Int> = ArrayList()
    /**
     * In Order and Single mode this is an index into playingList; in Random mode it is a step
     * index into playingPositon. switchPlayModel(context, ...) turns a step back into a list index
     * when leaving Random.
     */
    private var position: Int = 0
    /**
     * Position saved alongside the pre album and track, so onCancleClick and undoPlayList can
     * return to it.
     */
    private var mPrePosition: Int = 0
    internal val context: Application = MainApplication.getInstance()
    /**
     * Split-screen version of the mobile-data prompt; it is kept in a field so showTrafficDialog
     * can check isShowing before pausing playback and showing it.
     */
    private var dialog: MirrorCheckedDialog? = null
    /**
     * Only tested for null: when it is set, reaching the end of a qplay ONLINE_RADIO album tells
     * the callbacks to requestAlbum.
     */
    private var playingPresenter: PlayingPresenter? = null
    /**
     * Non-split-screen version of the mobile-data prompt; it is kept for the same isShowing check
     * as dialog.
     */
    private var remindDialog: StandardCheckedDialog? = null
    /**
     * UI listeners. Entries are added and removed only inside posts to mMainHandler, and most
     * notification loops are posted there too, so these changes stay on the main looper.
     */
    internal val callBackList: ArrayList<PlayingCallBack> = ArrayList()

    /**
     * Runs on the main looper, so both the dialog timeout and the radio retry run on the UI thread
     * no matter which thread queued them.
     */
    inner class MainHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The loading-dialog timeout. dismissLoadingDialog removes any pending timeout, and
            // the next timeout is queued only when a loading dialog is shown again.
            if (msg.what == TIME_OUT_DURATION_WHAT) {
                dismissLoadingDialog()
            } else if (msg.what == HLS_EXCEPTION_RETRY) {
                L.d(TAG, "HLS_EXCEPTION_RETRY " + currentMusicType)
                // The retry runs only while nothing is playing and the saved type is radio. Once
                // playback starts, the next message finds isPlaying true and the loop stops by
                // itself.
                if (!MusicServiceManager.get().isPlaying() && "radio" == currentMusicType) {
                    if (NetUtils.isOpenNetWork(context)){
                        L.d(TAG, "HLS_EXCEPTION_RETRY, playresume")
                        // Each attempt is followed by a new delayed retry, so resume is tried
                        // every second. If the network is down no new retry is queued, which ends
                        // the loop.
                        playResume("AUTO_PLAYING")
                        // Removing any pending retry before queueing one keeps at most one retry
                        // message in the queue.
                        removeMessages(HLS_EXCEPTION_RETRY)
                        sendEmptyMessageDelayed(HLS_EXCEPTION_RETRY, HLS_EXCEPTION_RETRY_DURATION)
                    }else {
                        L.d(TAG, "skip resume music when net is not available")
                    }
                }
            }
        }
    }

    /**
     * Shared handler for every post in this class; it is a var and internal, so other classes in
     * the module can swap or use it.
     */
    internal var mMainHandler: Handler = MainHandler()

    /**
     * Player event sink. init hands it to MusicServiceManager, and resume and pause paths here
     * also call its onResume and onPause directly to keep the UI in step.
     */
    private val mPlayerEvents = MusicPlayingPlayerEvents(this)

    /**
     * play runnable
     */
    private val playRunnable: RunnableWithParameter<Pair<Boolean, String>> = object : RunnableWithParameter<Pair<Boolean, String>> {
        private var sendA2dp = false
        private var from: String = ""

        override fun run() {
            // sendA2dp is true only when startPlaying found a car connection that is not streaming
            // phone audio and the request came from one of its listed sources.
            L.d(TAG, "sendA2dp = $sendA2dp")
            if (sendA2dp) {
                PXCService.getInstance(context).pxcForCar.sendAcquireBtA2dpCommand("startPlaying music", MusicPlayerStatusManager.isOriginalPlaying())
            }
            // The track is read when the runnable runs, not when it was queued, so a track change
            // in between plays the newer track.
            val playingAudioInfo = getMPlayingAudioInfo()
            if (playingAudioInfo != null) {
                L.d(TAG, "reset begin--------")
                MusicServiceManager.get().play(playingAudioInfo, from)
                L.d(TAG, "reset end--------")
            }
            val playingAudioAlbum = mPlayingAlbum
            // Callbacks and the MUSIC_START_PLAYING event are skipped when no album is set, even
            // though the service was already told to play.
            if (playingAudioAlbum != null) {
                L.d(TAG, "startPlaying() mode:$model position : $position")
                mMainHandler.post {
                    for (callBack: PlayingCallBack? in callBackList) {
                        callBack?.playingBegin(playingAudioAlbum, getMPlayingAudioInfo())
                        // In Random mode position is a step index, so listeners are given
                        // currentPosition instead, which is the track's real index in playingList.
                        if (model === Random) {
                            callBack?.playingPosition(currentPosition)
                        } else {
                            callBack?.playingPosition(position)
                        }
                    }
                }
                EventBus.getDefault().post(EventConstants.MUSIC_START_PLAYING.VALUE)
            }
        }

        // The pair is (send A2DP command, caller tag), for example Pair(true, "BTN_CLICK").
        override fun setParameter(t: Pair<Boolean, String>) {
            from = t.second
            sendA2dp = t.first
        }

        override fun getParameter(): Pair<Boolean, String> {
            return Pair(sendA2dp, from)
        }
    }

    /**
     * Advances to the next track after the current one ends or is skipped. maxDeep is the number
     * of skips left. Each unsupported track sends startPlayAudioInfo back here with one less, so
     * when realPlay passes 5 and six tracks in a row fail, the call with 0 pauses playback and
     * reports playMaxDeep to the listeners.
     */
    internal fun autoPlayNext(maxDeep: Int) {
        if (maxDeep == 0) {
            L.e(TAG, "max deep !")
            playPause("BTN_CLICK")
            mMainHandler.post {
                for (callBack: PlayingCallBack? in callBackList) {
                    callBack?.playMaxDeep(getMPlayingAudioInfo()?.title, getMPlayingAudioInfo()?.artist)
                    if (model === Random) {
                        callBack?.playingPosition(currentPosition)
                    } else {
                        callBack?.playingPosition(position)
                    }
                    EventBus.getDefault().post(EventConstants.MUSIC_START_PLAYING.VALUE)
                }
            }
            return
        }
        // Every non-local source needs a network, so without one the user gets a toast and the
        // queue does not move.
        if (!"local".equals(mPlayingAlbum?.source, true)) {
            if (!NetUtils.isOpenNetWork(context)) {
                showToast(context.getString(R.string.stander_network_avoid))
                return
            }
        }

        // For xmly albums that cannot play, showLoginXMLY has already posted the login event, so
        // advancing stops here.
        if (showLoginXMLY("xmly_login_playpause")) {
            return
        }

        // Removes the saved progress keys for the track being left before the index changes;
        // clearCurrentCache reads the track that is still current.
        clearCurrentCache()
        var current = position
        L.e(TAG, "------autoPlayNext--------:$position---model---:$model")
        when(model) {
            // Single mode replays the same entry from the start. If that entry's format is
            // unsupported, current moves forward one place with wrap-around so the recursive skip
            // picks another entry. Example: size 3, position 2, unsupported: current becomes 3,
            // wraps to 0, position is set to 0, the format check fails again, and autoPlayNext
            // then plays index 0.
            Single -> {
                if (position < 0) {
                    position = 0
                }

                if (getPosition() < playingList.size) {
                    val playingAudioInfo = playingList[getPosition()]
                    // Resets the stored played time so the repeat starts from zero rather than
                    // where the last pass ended.
                    playingAudioInfo.setPlayed_mills(0L)
                    if (!SpMusicUtil.checkLocalMusicFormatIsSupport(context, playingAudioInfo.play_url)) {
                        current++
                        if (current > playingList.size - 1) {
                            current = 0
                        }
                    }

                    startPlayAudioInfo(playingAudioInfo, current,
                        false, "AUTO_PLAYING", true, maxDeep - 1)
                }
            }
            else -> {
                // A negative result means there is no album or the current track is no longer in
                // the list, so playback restarts at step 0.
                if (getListPosition() < 0) {
                    current = 0
                    autoPlayNextLastPositonExecute(current, maxDeep - 1)
                    return
                }
                // A radio album with one entry at index 0 has nowhere to advance to, so it returns
                // and leaves the player as it is.
                if ("radio".equals(mPlayingAlbum?.source, true) && playingList.size == 1 && current == 0) {
                    L.e(TAG, "return auto playNext because playingList only one")
                    return
                }
                current++
                L.e(TAG, "------current--------" + current + ", playingList.size:" + playingList.size)
                // Copies the type once, because the property reads preferences on every access.
                val currentMusicType = currentMusicType
                val lastPosition = playingList.size - 1
                when {
                "xmly" == currentMusicType || "radio" == currentMusicType -> {
                    // When the next index falls within the last five entries, more items are
                    // fetched first. Example: size 20 gives 14; current 15 triggers a load,
                    // current 14 does not. lastPosition was taken before the load, so the wrap
                    // check in the callbacks uses the old size.
                    val temposition = playingList.size - 6
                    if (temposition > 0 && current > temposition) {
                        // isLoadingMore stops a second load while one is in flight; a trigger
                        // during loading returns without playing anything.
                        if (!isLoadingMore) {
                            val loadMore = object : LoadSource.LoadMore {
                                override fun autoLoadSucess() {
                                    isLoadingMore = false
                                    if (current > lastPosition) {
                                        current = 0
                                    }
                                    autoPlayNextLastPositonExecute(current, maxDeep - 1)
                                }

                                override fun autoLoadFail() {
                                    isLoadingMore = false
                                    if (current > lastPosition) {
                                        current = 0
                                    }
                                    autoPlayNextLastPositonExecute(current, maxDeep - 1)
                                }
                            }
                            MusicSource.get().getLoadMore(loadMore)
                            isLoadingMore = true
                        }
                            return
                        }
                    if (current > lastPosition) {
                        current = 0
                    }
                    autoPlayNextLastPositonExecute(current, maxDeep - 1)
                }
                "qplay" == currentMusicType -> {
                    if (current > lastPosition) {
                        if (null != mPlayingAlbum?.id && mPlayingAlbum?.id?.contains("ONLINE_RADIO") == true) {
                            MusicServiceManager.get().pause("AUTO_PLAYING")
                            // Listeners are told to requestAlbum only when a presenter has been
                            // attached with setPlayingPresenter.
                            if (playingPresenter != null) {
                                mMainHandler.post {
                                    for (callBack: PlayingCallBack? in callBackList) {
                                        callBack?.requestAlbum(mPlayingAlbum?.id)
                                    }
                                }
                            } else {
                                doAsyncTask()
                            }
                            return
                        } else {
                            autoPlayNextLastPositonExecute(0, maxDeep - 1)
                            return
                        }
                    }
                    autoPlayNextLastPositonExecute(current, maxDeep - 1)
                }
                else -> {
                    if (current > lastPosition) {
                        current = 0
                    }
                    autoPlayNextLastPositonExecute(current, maxDeep - 1)
                }
              }
            }
        }
    }

    /**
     * Maps a step to a list index with safeFixPlayPosition but passes current unmapped as the new
     * position, so in Random mode position stays a step index. safeFixPlayPosition falls back to 0
     * when out of range, so the guard below only stops an empty list.
     */
    private fun autoPlayNextLastPositonExecute(current: Int, maxDeep: Int) {
        L.e(TAG, "autoPlayNextLastPositonExecute -----------------$current max deep:$maxDeep")
        val tempPostion = safeFixPlayPosition(current)
        if (tempPostion < 0 || tempPostion >= playingList.size) {
            L.w(TAG, "tempPostion is:$tempPostion")
            return
        }
        startPlayAudioInfo(playingList[tempPostion], current, false, "AUTO_PLAYING", true, maxDeep)
    }

    /**
     * Only local, qplay and xmly have progress keys here; radio albums and a missing album or
     * track leave preferences untouched.
     */
    private fun clearCurrentCache() {
        if (mPlayingAlbum == null || mPlayingAudioInfo == null) {
            return
        }
        val mPlayingAlbum = this.mPlayingAlbum!!
        val mPlayingAudioInfo = this.mPlayingAudioInfo!!
        val source = mPlayingAlbum.source
        if ("local".equals(source, true)) {
            SpMusicUtil.remove(context, "SP_PLAYING_INFO_PERCENT")
            L.d(TAG, "clearCurrentCache -> remove key SP_PLAYING_INFO_CURRENT_TMS")
            SpMusicUtil.remove(context, "SP_PLAYING_INFO_CURRENT_TMS")
            SpMusicUtil.remove(context, "SP_PLAYING_INFO_TOTAL_TMS")
        } else if ("qplay".equals(source, true)) {
            SpMusicUtil.remove(context, "SP_QQ_PLAYING_INFO_PERCENT")
            SpMusicUtil.remove(context, "SP_QQ_PLAYING_INFO_CURRENT_TMS")
            SpMusicUtil.remove(context, "SP_QQ_PLAYING_INFO_TOTAL_TMS")
        } else if ("xmly".equals(source, true)) {
            SpMusicUtil.remove(context, "SP_XMLY_PLAYING_INFO_PERCENT")
            SpMusicUtil.remove(context, "SP_XMLY_PLAYING_INFO_TOTAL_TMS")
            L.e(TAG, "----clearCurrentCache-----" + mPlayingAlbum.id + "-" + mPlayingAudioInfo.id)
            // xmly also keeps per-track progress under the key "<albumId>-<trackId>", and that key
            // is dropped with the shared ones.
            SpMusicUtil.remove(context, mPlayingAlbum.id + "-" + mPlayingAudioInfo.id)
        }
    }

    /**
     * Playback requests during an incoming or outgoing call are turned into this toast instead of
     * playing.
     */
    private fun dealPlayWhenPhoneOn(from: String) {
        showToast(context.getString(R.string.music_error_play_toast))
        L.d(TAG, "$from -- Phone coming.")
    }

    /**
     * showDialog shows either the mirror loading view or the SytarenDialogUtil dialog depending on
     * split-screen mode, so both are dismissed. Removing the timeout message keeps it from firing
     * later against a new dialog.
     */
    internal fun dismissLoadingDialog() {
        MirrorLoadingUtils.dismiss()
        SytarenDialogUtil.dismiss()
        mMainHandler.removeMessages(TIME_OUT_DURATION_WHAT)
    }

    /**
     * For local albums the stored position is trusted as the index. Other sources search
     * playingList by equals for the current track. The result is -1 when there is no album, no
     * track, an empty list or no match.
     */
    private fun getListPosition(): Int {
        val playingAudioAlbum = mPlayingAlbum ?: return -1
        if ("local".equals(playingAudioAlbum.source, true)) {
            return position
        }
        if (mPlayingAudioInfo != null && playingList.size != 0) {
            for (ind in 0 .. playingList.size - 1) {
                if (Objects.equals(playingList[ind], mPlayingAudioInfo)) {
                    return ind
                }
            }
        }
        return -1
    }

    /**
     * Undoes a start that the mobile-data prompt paused. It clears the playing flag, tells
     * listeners playback is paused, and lets the status manager resume what the dialog paused. A
     * list tap that switched album restores the whole old queue; otherwise only the track, album
     * and position go back.
     */
    internal fun onCancleClick(isClickList: Boolean) {
        MusicPlayerStatusManager.setOriginalPlaying(false, "MOBILE_CANCEL")
        mMainHandler.post {
            for (callBack: PlayingCallBack? in callBackList) {
                callBack?.playingPause(MusicPlayerStatusManager.isOriginalPlaying())
            }
        }
        MusicPlayerStatusManager.getInstance(context).resumePlayByDialog()
        // True when the album now current has the same id as the pre snapshot, meaning the tap
        // stayed inside the same album.
        val isPlayAlbum =
            getPlayingAudioAlbum() != null && mPrePlayingAlbum != null && mPrePlayingAlbum?.id == getPlayingAudioAlbum()?.id
        if (isClickList && !isPlayAlbum) {
            undoPlayList()
            // After the undo, the snapshot is pointed at the restored state, so a second cancel
            // lands on the same place.
            mPrePlayingAlbum = mPlayingAlbum
            mPrePlayingAudioInfo = mPlayingAudioInfo
        } else {
            if (null != mPrePlayingAudioInfo) {
                mPlayingAudioInfo = mPrePlayingAudioInfo
            }
            if (null != mPrePlayingAlbum) {
                mPlayingAlbum = mPrePlayingAlbum
            }
            position = mPrePosition
            L.i(TAG, "onCancleClick, position:$position")
        }
    }

    /**
     * Does nothing when no snapshot list exists. setAudioInfoList first copies playingList into
     * prePlayingList, which clears the snapshot, so the snapshot is handed in as a cloneList copy;
     * passing prePlayingList itself would empty it before it was read.
     */
    @Synchronized
    private fun undoPlayList() {
        if (prePlayingList.size > 0) {
            if (null != mPrePlayingAudioInfo) {
                mPlayingAudioInfo = mPrePlayingAudioInfo
            }
            position = mPrePosition
            L.i(TAG, "undoPlayList, position:$position")
            val prePlayingAlbum = mPrePlayingAlbum
            if (prePlayingAlbum != null) {
                // setAudioAlbum also reloads the mode for that album's source and writes the album
                // back to preferences.
                setAudioAlbum(prePlayingAlbum)
            }
            setAudioInfoList(cloneList(prePlayingList), position)
            mMainHandler.post {
                for (callBack: PlayingCallBack? in callBackList) {
                    callBack?.playingBegin(mPlayingAlbum, getMPlayingAudioInfo())
                    callBack?.onlyRefreshList(playingList)
                }
            }
            // Only the four known sources switch the saved type; any other album source leaves the
            // type as it was.
            when (mPlayingAlbum?.source) {
                "radio" -> {
                    setCurrentMusicType("radio")
                }
                "qplay" -> {
                    setCurrentMusicType("qplay")
                }
                "local" -> {
                    setCurrentMusicType("local")
                }
                "xmly" -> {
                    setCurrentMusicType("xmly")
                }
            }
        }
    }

    /**
     * Continues a start that was held by the mobile-data prompt after the user confirms. It
     * snapshots the current state for a later undo, lifts the dialog pause, and turns the prompt
     * off for good when the box was ticked. startPlaying then runs before the remind manager is
     * updated.
     */
    @Synchronized
    internal fun onEnterClick(isChecked: Boolean, from: String) {
        mPrePlayingAlbum = getPlayingAudioAlbum()
        mPrePlayingAudioInfo = mPlayingAudioInfo
        prePlayingList.clear()
        if (playingList.size > 0) {
            prePlayingList.addAll(playingList)
        }
        MusicPlayerStatusManager.getInstance(context).resumePlayByDialog()
        if (isChecked) {
            // startPlayAudioInfo reads this key with a default of true before showing the prompt,
            // so storing false stops the prompt from appearing again.
            SpMusicUtil.put(context, "isShowMusicMobileDialog", false)
        }
        startPlaying(from)
        TrafficRemindManager.get().setDialogRemind(true)
    }

    private fun showPermissionTip() {
        // Android 13 (TIRAMISU) replaced broad storage access with READ_MEDIA_AUDIO, so the hint
        // text is chosen by SDK level.
        val resId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) R.string.please_open_rw_storage_permission_13 else R.string.please_open_rw_storage_permission
        MToast.show(resId)
    }

    private fun doAsyncTask() {
        //TODO 处理异步任务
    }

    /**
     * A null listener is ignored. The same listener added twice is stored twice and is notified
     * twice by setCurrentMusicType.
     */
    fun addMusicChangeListener(listener: MusicPlayingManager.MusicSourceListener?) {
        if (null == listener) {
            return
        }
        synchronized(sourceList) { sourceList.add(listener) }
    }

    /**
     * Used for voice control: when QQ music is the active type, playback switches to local music;
     * other types are left as they are.
     */
    fun changePlayingByVoiceStrategy() {
        if ("qplay" == currentMusicType) {
            checkAndSetMusicType("local")
        }
    }

    /**
     * Switches the active source. Asking for the current type does nothing, compared
     * case-insensitively. Otherwise it pauses the old player (QQ through QQMusicApi, others only
     * if playing), saves the type, drops all in-memory list, track, album and random state,
     * reloads the new type's saved state, and posts ReplaceMusicSourcesEvent.
     */
    @Synchronized
    fun checkAndSetMusicType(mType: String) {
        val currentMusicType = currentMusicType
        if (currentMusicType.equals(mType, true)) {
            L.i(TAG,"music type is same")
            return
        }
        when {
            "qplay".equals(currentMusicType, true) -> {
                QQMusicApi.getInstance(context).pause("BTN_CLICK")
            }
            MusicServiceManager.get().isPlaying() -> {
                MusicServiceManager.get().pause("BTN_CLICK")
            }
        }
        setCurrentMusicType(mType)
        playingList.clear()
        prePlayingList.clear()
        playingPositon.clear()
        mPlayingAudioInfo = null
        mPrePlayingAudioInfo = null
        mPlayingAlbum = null
        mPrePlayingAlbum = null
        // The return value is not used. The call is kept because playingList was just cleared,
        // which makes getPlayingAudioInfo reload the new type's list, album, position and track
        // from preferences.
        getPlayingAudioInfo()
        val event = ReplaceMusicSourcesEvent(mType)
        L.d(TAG, "event： $event")
        EventBus.getDefault().post(event)
    }

    /**
     * Clears memory only; the next audioInfoList or getPlayingAudioInfo call reloads the saved
     * list for the current type.
     */
    fun clearPlayingList() {
        playingList.clear()
    }

    /**
     * qplay and unknown types return null without reading preferences. A parse error is logged and
     * also gives null.
     */
    fun getAudioInfoByType(source: String): AudioInfo? {
        return try {
            val key: String = when {
                TextUtils.equals(source, "local") -> {
                    "SP_PLAYING_INFO"
                }
                TextUtils.equals(source, "xmly") -> {
                    "SP_XMLY_PLAYING_INFO"
                }
                TextUtils.equals(source, "radio") -> {
                    "SP_RADIO_PLAYING_INFO"
                }
                else -> {
                    return null
                }
            }
            GsonUtils.fromJson(SpMusicUtil.getString(context, key, null), AudioInfo::class.java)
        } catch (e: Exception) {
            L.e(TAG, e)
            null
        }
    }

    /**
     * Loads the saved list only when the in-memory queue is empty. An unknown type reads the local
     * list key. A blank value keeps the empty list, and a parse error replaces it with a new empty
     * list.
     */
    val audioInfoList: List<AudioInfo>
        get() {
            if (playingList.isEmpty()) {
                try {
                    var jsonList: String? = ""
                    val currentMusicType = currentMusicType
                    when {
                        "qplay".equals(currentMusicType, true) -> {
                            jsonList = SpMusicUtil.getString(context, "SP_QQ_PLAYING_LIST", "")
                        }
                        "local".equals(currentMusicType, true) -> {
                            jsonList = SpMusicUtil.getString(context, "SP_PLAYING_LIST", "")
                        }
                        "xmly".equals(currentMusicType, true) -> {
                            jsonList = SpMusicUtil.getString(context, "SP_XMLY_PLAYING_LIST", "")
                        }
                        "radio".equals(currentMusicType, true) -> {
                            jsonList = SpMusicUtil.getString(context, "SP_RADIO_PLAYING_LIST", "")
                        }
                        else -> {
                            jsonList = SpMusicUtil.getString(context, "SP_PLAYING_LIST", "")
                        }
                    }
                    // CBMusicUtils.removeNullObject is applied to the parsed array before it
                    // becomes the queue.
                    if (!jsonList.isNullOrBlank()) {
                        playingList = CBMusicUtils.removeNullObject(GsonUtils.parseArray(jsonList, AudioInfo::class.java))
                    }
                } catch (e: Exception) {
                    playingList = ArrayList()
                }
            }
            return playingList
        }

    /**
     * Uses the same type-to-key mapping as audioInfoList but changes no state; a missing value or
     * an error gives a new empty list.
     */
    fun getAudioListByType(source: String): List<AudioInfo> {
        try {
            var jsonList: String? = ""
            when {
                "qplay".equals(source, true) -> {
                    jsonList = SpMusicUtil.getString(context, "SP_QQ_PLAYING_LIST", "")
                }
                "local".equals(source, true) -> {
                    jsonList = SpMusicUtil.getString(context, "SP_PLAYING_LIST", "")
                }
                "xmly".equals(source, true) -> {
                    jsonList = SpMusicUtil.getString(context, "SP_XMLY_PLAYING_LIST", "")
                }
                "radio".equals(source, true) -> {
                    jsonList = SpMusicUtil.getString(context, "SP_RADIO_PLAYING_LIST", "")
                }
                else -> {
                    jsonList = SpMusicUtil.getString(context, "SP_PLAYING_LIST", "")
                }
            }
            if (!jsonList.isNullOrBlank()) {
                return CBMusicUtils.removeNullObject(GsonUtils.parseArray(jsonList, AudioInfo::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ArrayList()
    }

    /**
     * Read from preferences on every access rather than cached, so methods that use it several
     * times copy it into a local first.
     */
    val currentMusicType: String
        get() = SpMusicUtil.getString(context, "SP_MUSIC_PLAYED_TYPE", "")!!

    /**
     * Returns 0 when no track or album is set, otherwise the track's index found by equals. If the
     * track is missing, this getter also writes -1 into position. Example: after the playing entry
     * was removed, reading it leaves position at -1.
     */
    val currentPosition: Int
        get() {
            if (null == mPlayingAudioInfo || mPlayingAlbum == null) {
                return 0
            }
            for (ind in 0 .. playingList.size - 1) {
                if (Objects.equals(playingList[ind], mPlayingAudioInfo)) {
                    return ind
                }
            }
            position = -1
            L.i(TAG, "currentPosition get, position:$position")
            return position
        }

    fun getMPlayingAudioInfo(): AudioInfo? {
        return mPlayingAudioInfo
    }

    fun getMPrePlayingAudioInfo(): AudioInfo? {
        return mPrePlayingAudioInfo
    }

    /**
     * Reads the mode code for the current type, updates model as a side effect, and returns it;
     * codes outside 0–2 become Order through parseFrom.
     */
    val playModel: MusicPlayModel
        get() {
            val currentMusicType = currentMusicType
            val playModelCode: Int
            playModelCode = when {
                "qplay".equals(currentMusicType, true) -> {
                    SpMusicUtil.getInt(context, "SP_QQ_PLAYING_MODEL", 0)
                }
                "local".equals(currentMusicType, true) -> {
                    SpMusicUtil.getInt(context, "SP_PLAYING_MODEL", 0)
                }
                "xmly".equals(currentMusicType, true) -> {
                    SpMusicUtil.getInt(context, "SP_XMLY_PLAYING_MODEL", 0)
                }
                "radio".equals(currentMusicType, true) -> {
                    SpMusicUtil.getInt(context, "SP_RADIO_PLAYING_MODEL", 0)
                }
                else -> {
                    SpMusicUtil.getInt(context, "SP_PLAYING_MODEL", 0)
                }
            }
            model = MusicPlayModel.parseFrom(playModelCode)
            return model
        }

    /**
     * Loads the album only when the field is null; a type outside the four known ones leaves it
     * null. Because it can fill mPlayingAlbum, calling it before null checks on that field changes
     * their result.
     */
    fun getPlayingAudioAlbum(): AudioAlbum? {
        val currentMusicType = currentMusicType
        if (mPlayingAlbum == null) {
            try {
                when {
                    "qplay".equals(currentMusicType, true) -> {
                        mPlayingAlbum = GsonUtils.fromJson(
                            SpMusicUtil.getString(context, "SP_QQ_PLAYING_ALBUM", ""),
                            AudioAlbum::class.java
                        )
                    }
                    "local".equals(currentMusicType, true) -> {
                        mPlayingAlbum = GsonUtils.fromJson(
                            SpMusicUtil.getString(context, "SP_PLAYING_ALBUM", ""),
                            AudioAlbum::class.java
                        )
                    }
                    "xmly".equals(currentMusicType, true) -> {
                        mPlayingAlbum = GsonUtils.fromJson(
                            SpMusicUtil.getString(context, "SP_XMLY_PLAYING_ALBUM", ""),
                            AudioAlbum::class.java
                        )
                    }
                    "radio".equals(currentMusicType, true) -> {
                        mPlayingAlbum = GsonUtils.fromJson(
                            SpMusicUtil.getString(context, "SP_RADIO_PLAYING_ALBUM", ""),
                            AudioAlbum::class.java
                        )
                    }
                }
            } catch (e: Exception) {
                L.e(TAG, e)
            }
        }
        return mPlayingAlbum
    }

    /**
     * Same key mapping as getPlayingAudioAlbum, but it leaves mPlayingAlbum untouched and returns
     * null for unknown types or parse errors.
     */
    fun getPlayingAudioAlbumByType(type: String): AudioAlbum? {
        try {
            when {
                "qplay".equals(type, true) -> {
                    return GsonUtils.fromJson(
                        SpMusicUtil.getString(context, "SP_QQ_PLAYING_ALBUM", ""),
                        AudioAlbum::class.java
                    )
                }
                "local".equals(type, true) -> {
                    return GsonUtils.fromJson(
                        SpMusicUtil.getString(context, "SP_PLAYING_ALBUM", ""),
                        AudioAlbum::class.java
                    )
                }
                "xmly".equals(type, true) -> {
                    return GsonUtils.fromJson(
                        SpMusicUtil.getString(context, "SP_XMLY_PLAYING_ALBUM", ""),
                        AudioAlbum::class.java
                    )
                }
                "radio".equals(type, true) -> {
                    return GsonUtils.fromJson(
                        SpMusicUtil.getString(context, "SP_RADIO_PLAYING_ALBUM", ""),
                        AudioAlbum::class.java
                    )
                }
            }
        } catch (e: Exception) {
            L.e(TAG, e)
        }
        return null
    }

    @Synchronized
    /** Whether the player is playing now. */
    fun isPlaying(): Boolean {
        return MusicServiceManager.get().isPlaying()
    }

    /**
     * Restores and returns the current track in three steps. With an empty queue it reloads list,
     * position, album, mode and track from the current type's keys and copies them into the pre
     * snapshot. In Random mode it restores or rebuilds the order table. Then it re-reads position,
     * picks a track when none is set, and saves that track. With no list or no album it returns
     * null, even when mPlayingAudioInfo is set.
     */
    fun getPlayingAudioInfo(): AudioInfo? {
        var playingModel: Int
        val currentMusicType = currentMusicType
        if (playingList.isEmpty()) {
            try {
                var jsonList: String? = ""
                when {
                    "qplay".equals(currentMusicType, true) -> {
                        jsonList = SpMusicUtil.getString(context, "SP_QQ_PLAYING_LIST", "")
                        position = SpMusicUtil.getInt(context, "SP_QQ_PLAYING_INFO_POSITION", 0)
                        mPlayingAlbum = GsonUtils.fromJson(
                            SpMusicUtil.getString(context, "SP_QQ_PLAYING_ALBUM", ""),
                            AudioAlbum::class.java
                        )
                        playingModel = SpMusicUtil.getInt(context, "SP_QQ_PLAYING_MODEL", 0)
                        mPlayingAudioInfo = GsonUtils.fromJson(
                            SpMusicUtil.getString(context, "SP_QQ_PLAYING_INFO", ""),
                            AudioInfo::class.java
                        )
                    }
                    "local".equals(currentMusicType, true) -> {
                        jsonList = SpMusicUtil.getString(context, "SP_PLAYING_LIST", "")
                        position = SpMusicUtil.getInt(context, "SP_PLAYING_INFO_POSITION", 0)
                        mPlayingAlbum = GsonUtils.fromJson(
                            SpMusicUtil.getString(context, "SP_PLAYING_ALBUM", ""),
                            AudioAlbum::class.java
                        )
                        playingModel = SpMusicUtil.getInt(context, "SP_PLAYING_MODEL", 0)
                        mPlayingAudioInfo = GsonUtils.fromJson(
                            SpMusicUtil.getString(context, "SP_PLAYING_INFO", ""),
                            AudioInfo::class.java
                        )
                    }
                    "xmly".equals(currentMusicType, true) -> {
                        jsonList = SpMusicUtil.getString(context, "SP_XMLY_PLAYING_LIST", "")
                        position = SpMusicUtil.getInt(context, "SP_XMLY_PLAYING_INFO_POSITION", 0)
                        mPlayingAlbum = GsonUtils.fromJson(
                            SpMusicUtil.getString(context, "SP_XMLY_PLAYING_ALBUM", ""),
                            AudioAlbum::class.java
                        )
                        playingModel = SpMusicUtil.getInt(context, "SP_XMLY_PLAYING_MODEL", 0)
                        mPlayingAudioInfo = GsonUtils.fromJson(
                            SpMusicUtil.getString(context, "SP_XMLY_PLAYING_INFO", ""),
                            AudioInfo::class.java
                        )
                    }

                    "radio".equals(currentMusicType, true) -> {
                        jsonList = SpMusicUtil.getString(context, "SP_RADIO_PLAYING_LIST", "")
                        position = SpMusicUtil.getInt(context, "SP_RADIO_PLAYING_INFO_POSITION", 0)
                        mPlayingAlbum = GsonUtils.fromJson(
                                SpMusicUtil.getString(context, "SP_RADIO_PLAYING_ALBUM", ""),
                                AudioAlbum::class.java
                        )
                        playingModel = SpMusicUtil.getInt(context, "SP_RADIO_PLAYING_MODEL", 0)
                        mPlayingAudioInfo = GsonUtils.fromJson(
                                SpMusicUtil.getString(context, "SP_RADIO_PLAYING_INFO", ""),
                                AudioInfo::class.java
                        )
                    }
                    else -> {
                        jsonList = SpMusicUtil.getString(context, "SP_PLAYING_LIST", "")
                        position =
                            SpMusicUtil.getInt(context, "SP_PLAYING_INFO_POSITION", 0)
                        mPlayingAlbum = GsonUtils.fromJson(
                            SpMusicUtil.getString(context, "SP_PLAYING_ALBUM", ""),
                            AudioAlbum::class.java
                        )
                        playingModel = SpMusicUtil.getInt(context, "SP_PLAYING_MODEL", 0)
                        mPlayingAudioInfo = GsonUtils.fromJson(
                            SpMusicUtil.getString(context, "SP_PLAYING_INFO", ""),
                            AudioInfo::class.java
                        )
                    }
                }
                // Copying the loaded values into the pre fields means an immediate cancel returns
                // to this restored state rather than to nulls.
                mPrePlayingAudioInfo = mPlayingAudioInfo
                mPrePosition = position
                mPrePlayingAlbum = mPlayingAlbum
                model = MusicPlayModel.parseFrom(playingModel)
                L.i(TAG, "playingAudioInfo get, position:$position")
                if (!jsonList.isNullOrBlank()) {
                    playingList = CBMusicUtils.removeNullObject(GsonUtils.parseArray(jsonList, AudioInfo::class.java))
                }
            } catch (e: Exception) {
                L.e(TAG, e)
            }
        }

        // Only local, xmly and qplay have stored random tables. A radio album never finds one, so
        // the size check below rebuilds its table.
        if (playingPositon.isEmpty() && model === Random) {
            try {
                if (mPlayingAlbum?.source == "local") {
                    val jsonList = SpMusicUtil.getString(context, "SP_PLAYING_RANDOM_LIST", "")
                    if (!jsonList.isNullOrBlank()) {
                        playingPositon = GsonUtils.parseArray(jsonList, Int::class.java)
                    }
                } else if (mPlayingAlbum?.source == "xmly") {
                    val jsonList = SpMusicUtil.getString(context, "SP_XMLY_PLAYING_RANDOM_LIST", "")
                    if (!jsonList.isNullOrBlank()) {
                        playingPositon = GsonUtils.parseArray(jsonList, Int::class.java)
                    }
                } else if (mPlayingAlbum?.source == "qplay") {
                    val jsonList = SpMusicUtil.getString(context, "SP_QQ_PLAYING_RANDOM_LIST", "")
                    if (!jsonList.isNullOrBlank()) {
                        playingPositon = GsonUtils.parseArray(jsonList, Int::class.java)
                    }
                }
                // Any size mismatch, for example a stored table of 10 against a list of 12, throws
                // the table away and builds a new one with AlgoUtils.getRandoms over indices 0 to
                // size-1, given the current position.
                if (playingPositon.size != playingList.size) {
                    L.d(TAG, "playingPositon.size()!=playingList.size()-->playingPositon.size()="+playingPositon.size+",playingList.size()="+playingList.size)
                    playingPositon = AlgoUtils.getRandoms(0, playingList.size - 1, position, playingList.size)
                }
            } catch (e: Exception) {
                L.e(TAG, e)
            }

        }

        // Position is read again here for qplay, local and radio; xmly keeps whatever the first
        // step or earlier code left in memory.
        if (playingList.isNotEmpty() && mPlayingAlbum != null) {
            when {
                "qplay".equals(currentMusicType, true) -> {
                    position = SpMusicUtil.getInt(context, "SP_QQ_PLAYING_INFO_POSITION", 0)
                }
                "local".equals(currentMusicType, true) -> {
                    position = SpMusicUtil.getInt(context, "SP_PLAYING_INFO_POSITION", 0)
                }
                "radio".equals(currentMusicType, true) -> {
                    position = SpMusicUtil.getInt(context, "SP_RADIO_PLAYING_INFO_POSITION", 0)
                }
            }
            mPrePosition = position
            // In Random mode position is a step, and the track is
            // playingList[playingPositon[position]]. Position 0, a step past the table, or a table
            // entry of 0 all pick index 0. Example: position 3 with table [4,0,2,1] picks
            // playingList[1].
            if (model === Random) {
                if (mPlayingAudioInfo == null && playingList.isNotEmpty()) {
                    if (position > playingPositon.size - 1) {
                        mPlayingAudioInfo = playingList[0]
                    } else if (position > 0 && playingPositon[position] > 0) {
                        mPlayingAudioInfo = playingList[playingPositon[position]]
                    } else {
                        mPlayingAudioInfo = playingList[0]
                    }
                }
            } else {
                // In other modes a position past the end or equal to 0 picks index 0; otherwise
                // playingList[position] is used.
                if (mPlayingAudioInfo == null && playingList.isNotEmpty()) {
                    if (position > playingList.size - 1) {
                        mPlayingAudioInfo = playingList[0]
                    } else if (position > 0) {
                        mPlayingAudioInfo = playingList[position]
                    } else {
                        mPlayingAudioInfo = playingList[0]
                    }
                }
            }
            // Saves the chosen track under the current type's *_PLAYING_INFO key, so a track
            // picked as a fallback becomes the saved one.
            if (null != mPlayingAudioInfo) {
                L.i(TAG, "is_favourite: " + mPlayingAudioInfo?.is_favourite() + " , position = " + getPosition())
                if (mPlayingAudioInfo?.play_url == null) {
                    L.e(TAG, "error play list = $playingList, position = " + getPosition())
                }
                when {
                    "qplay".equals(currentMusicType, true) -> {
                        SpMusicUtil.put(context, "SP_QQ_PLAYING_INFO", GsonUtils.toJson(mPlayingAudioInfo))
                    }
                    "local".equals(currentMusicType, true) -> {
                        SpMusicUtil.put(context, "SP_PLAYING_INFO", GsonUtils.toJson(mPlayingAudioInfo))
                    }
                    "xmly".equals(currentMusicType, true) -> {
                        SpMusicUtil.put(context, "SP_XMLY_PLAYING_INFO", GsonUtils.toJson(mPlayingAudioInfo))
                    }
                    "radio".equals(currentMusicType, true) -> {
                        SpMusicUtil.put(context, "SP_RADIO_PLAYING_INFO", GsonUtils.toJson(mPlayingAudioInfo))
                    }
                }
            }
        } else {
            return null
        }
        return mPlayingAudioInfo
    }

    /**
     * Local and unknown types share the SP_PLAYING_INFO_POSITION key; qplay, xmly and radio have
     * their own.
     */
    fun getPlayingPositionByType(type: String): Int {
        try {
            return if ("qplay".equals(type, true)) {
                SpMusicUtil.getInt(context, "SP_QQ_PLAYING_INFO_POSITION", 0)
            } else if ("xmly".equals(type, true)) {
                SpMusicUtil.getInt(context, "SP_XMLY_PLAYING_INFO_POSITION", 0)
            } else if ("radio".equals(type, true)) {
                SpMusicUtil.getInt(context, "SP_RADIO_PLAYING_INFO_POSITION", 0)
            } else SpMusicUtil.getInt(context, "SP_PLAYING_INFO_POSITION", 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    fun getPlayingPresenter(): PlayingPresenter? {
        return playingPresenter
    }

    internal fun getPosition(): Int {
        return position
    }

    /**
     * Per-album volume as a whole percentage: the stored rate, 1.0 by default, is multiplied by
     * 100 and truncated. Example: 0.355 gives 35. It is 0 when no album is set.
     */
    val volume: Int
        get() {
            if (null == mPlayingAlbum) {
                return 0
            }
            return (SpMusicUtil.getFloat(context, "MUSIC_VOLUME_" + mPlayingAlbum?.id, 1.0f) * 100).toInt()
        }

    /**
     * Must run before playback: it connects player events, sets CustomAudioManager's context on
     * the main looper, makes "local" the default type when none is saved, and registers for
     * focus-loss notices.
     */
    fun init() {
        L.i(TAG, "---------init---------")
        MusicServiceManager.get().setPlayEvents(mPlayerEvents)
        mMainHandler.post {
            CustomAudioManager.get().initContext(context)
        }
        val currentMusicType = SpMusicUtil.getString(context, "SP_MUSIC_PLAYED_TYPE", "")
        if (TextUtils.isEmpty(currentMusicType)) {
            setCurrentMusicType("local")
        }
        CustomAudioManager.get().setMusicPlaying(this)
        MusicPlayerStatusManager.getInstance(MainApplication.getInstance()).addOnMusicFocusLossListener(this)
    }

    fun isHlsError(): Boolean {
        return hlsError
    }

    /**
     * Drops a start that is still queued so playback does not begin after focus went to another
     * app; it always returns false.
     */
    override fun onMusicAudioFocusLoss(): Boolean {
        L.d(TAG, "onMusicAudioFocusLoss remove resume")
        CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(playRunnable)
        return false
    }

    /**
     * Local music needs READ_MEDIA_AUDIO, so realPlay runs only after the permission check
     * succeeds, and a refusal shows the hint. Other types run realPlay at once on the caller's
     * thread.
     */
    fun play(tempPostion: Int, from: String) {
        val run = Runnable { realPlay(tempPostion, from) }
        if (TextUtils.equals(currentMusicType, "local")) {
            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO) { b -> if (b) run.run() else showPermissionTip() }
        } else {
            run.run()
        }
    }

    fun playNext(from: String) {
        val openMask = Runnable { realPlayNext(from) }
        if (TextUtils.equals(currentMusicType, "local")) {
            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO) { b -> if (b) openMask.run() else showPermissionTip() }
        } else {
            openMask.run()
        }
    }

    /**
     * Returns true only when a queue and album exist, xmly login is not needed, and the service
     * already holds a player for the track's type, which is when pause is issued; otherwise it
     * returns false and nothing changes.
     */
    fun playPause(from: String): Boolean {
        if (playingList.isNotEmpty() && mPlayingAlbum != null) {
            if (showLoginXMLY("xmly_login_playpause")) {
                return false
            }
            if (MusicServiceManager.get().isContainInfo(mPlayingAudioInfo?.type)) {
                MusicServiceManager.get().pause(from)
                return true
            }
        }
        return false
    }

    /**
     * Unlike play, playNext and playPrev, this one always moves the work to CBThreadPoolExecutor,
     * after the permission check for local.
     */
    fun playPauseOrResume(from: String) {
        val playPauseOrResume = Runnable { realPlayPauseOrResume(from) }
        if (TextUtils.equals(currentMusicType, "local")) {
            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO) { b -> if (b) CBThreadPoolExecutor.getThreadPoolExecutor().execute(playPauseOrResume) else showPermissionTip() }
        } else {
            CBThreadPoolExecutor.getThreadPoolExecutor().execute(playPauseOrResume)
        }
    }

    fun playPrev(from: String) {
        val openMask = Runnable { realPlayPrev(from) }
        if (TextUtils.equals(currentMusicType, "local")) {
            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO) { b -> if (b) openMask.run() else showPermissionTip() }
        } else {
            openMask.run()
        }
    }

    /**
     * Resumes the current track or starts it again. The two getters in the guard run first and can
     * rebuild album, track and list from preferences, which lets a cold start pass the later field
     * checks. isLocalMusicFormatNotSupport can show a toast as a side effect of this check.
     */
    fun playResume(from: String) {
        L.d(TAG, "playResume: from=$from")
        if (getPlayingAudioAlbum() != null && getPlayingAudioInfo() != null && mPlayingAlbum != null && playingList.isNotEmpty() && !showLoginXMLY("xmly_login_playpause") && !isLocalMusicFormatNotSupport) {
            MusicPlayerStatusManager.tryReset(from)
            // When restoring left no track but position is valid, the entry at position is made
            // current and started fresh, since there is nothing to resume.
            if (mPlayingAudioInfo == null && (position >= 0 && position < playingList.size)) {
                mPlayingAudioInfo = playingList[position]
                startPlayAudioInfo(from, false)
                return
            }
            // If the service already holds a player for this type, the track is resumed; otherwise
            // startPlayAudioInfo does a full start with all its checks.
            if (MusicServiceManager.get().isContainInfo(mPlayingAudioInfo?.type)) {
                if (MusicPlayerStatusManager.getInstance(context).requestMusicAudioFocus()) {
                    // xmly and radio tracks get a fresh play URL before resuming. An empty answer
                    // falls back to startPlaying, which starts from the stored URL.
                    if ("xmly" == mPlayingAudioInfo?.type || "radio" == mPlayingAudioInfo?.type) {
                        MusicPlayingViewUtils.requestXMLYPlayUrl(mPlayingAudioInfo?.play_url, mPlayingAudioInfo?.id) { url ->
                            if (url.isNotEmpty()) {
                                getMPlayingAudioInfo()?.play_url = url
                                realPlayResumeWith(from)
                            } else {
                                startPlaying(from)
                            }
                        }
                    } else{
                        if(MusicServiceManager.get().resume(mPlayingAudioInfo, from, mPlayingAudioInfo?.type)) {
                            mPlayerEvents.onResume()
                        }
                    }
                } else {
                    // Without audio focus playback is not started: the playing flag is cleared and
                    // listeners get a pause event.
                    MusicPlayerStatusManager.setOriginalPlaying(false, "AUDIOFOCUS_LOSS")
                    mPlayerEvents.onPause(mPlayingAudioInfo?.type)
                }
            } else {
                startPlayAudioInfo(from, false)
            }
        }
    }

    /**
     * Called from the URL-request callback, so it reads the track again instead of using a value
     * captured before the request.
     */
    private fun realPlayResumeWith(from: String) {
        if (MusicServiceManager.get().resume(this.getMPlayingAudioInfo(), from, this.getMPlayingAudioInfo()?.type)) {
            mPlayerEvents.onResume()
        }
    }

    /**
     * Calls listeners directly on the caller's thread instead of posting to mMainHandler like the
     * other notifications.
     */
    fun playingInfo() {
        for (callBack: PlayingCallBack? in callBackList) {
            callBack?.playingInfo()
        }
    }

    /**
     * Plays the entry the user tapped, with isClickList true and a skip depth of 5. The check
     * compares object identity, so tapping the very object that is current does nothing.
     */
    fun playingListplay(tempPosition: Int, from: String) {
        if (mPlayingAudioInfo != null && playingList.isNotEmpty()
                && mPlayingAlbum != null && !showLoginXMLY("xmly_login_playpause")) {
            val currentPlayingInfo = mPlayingAudioInfo!!
            if (PhoneListenerUtils.getInstance(context).isIncoming || PhoneListenerUtils.getInstance(context).isOutcoming) {
                dealPlayWhenPhoneOn("playingListplay")
                return
            }
            if (tempPosition < playingList.size) {
                val playInfo = playingList[tempPosition]
                if (currentPlayingInfo !== playInfo) {
                    // Local albums always drop the old progress. Other sources drop it only when
                    // the tapped entry is a different object with the same id as the current
                    // track.
                    if(!"local".equals(mPlayingAlbum?.source, true)) {
                        if(null != playInfo.id && playInfo.id.equals(currentPlayingInfo.id, true)) {
                            clearCurrentCache()
                        }
                    } else {
                        clearCurrentCache()
                    }
                    startPlayAudioInfo(playInfo, tempPosition, true, from, true, 5)
                }
            }
        }
    }

    /**
     * Starts a given index after checking login and calls; an index at or past the end is logged
     * and ignored, and an empty queue or missing album does nothing.
     */
    fun realPlay(tempPosition: Int, from: String) {
        if (playingList.isNotEmpty() && mPlayingAlbum != null) {
            if (showLoginXMLY("xmly_login_playpause")) {
                return
            }
            if (PhoneListenerUtils.getInstance(context).isIncoming || PhoneListenerUtils.getInstance(context).isOutcoming) {
                dealPlayWhenPhoneOn("play")
                return
            }
            if (tempPosition >= playingList.size) {
                L.d(TAG, "tempPosition >= playingList.size")
                return
            }
            clearCurrentCache()
            startPlayAudioInfo(playingList[tempPosition], tempPosition, true, from, true, 5)
        } else {
            L.d(TAG, "playingList null or size == 0")
        }
    }

    /**
     * When the service reports it cannot play, only BTN_CLICK, ECP_EVENT and BT_MESG requests are
     * stopped with a toast; other callers carry on. For qplay with QQ not connected,
     * startPlayAudioInfo begins binding and the advance is still posted. It returns true once
     * manualPlayingNext is posted.
     */
    fun realPlayNext(from: String): Boolean {
        if (!MusicServiceManager.get().checkCanPlay()) {
            L.d(TAG, "skip playNext")
            if ("BTN_CLICK".equals(from, true) || "ECP_EVENT".equals(from, true) || "BT_MESG".equals(from, true)) {
                showToast(context.getString(R.string.music_error_play_toast))
                return false
            }
        }
        if ("qplay".equals(mPlayingAlbum?.source, true)
                    && !QQMusicApi.getInstance(MainApplication.getInstance()).isConnected()) {
            startPlayAudioInfo(from, false)
        } else if (showLoginXMLY("xmly_login_next")) {
            return false
        }
        mMainHandler.post {
            manualPlayingNext(from)
        }
        return true
    }

    /**
     * Toggles between pause and resume for the current track after the call, login and
     * local-format checks.
     */
    fun realPlayPauseOrResume(from: String) {
        if (mPlayingAlbum != null) {
            if (PhoneListenerUtils.getInstance(context).isIncoming || PhoneListenerUtils.getInstance(context).isOutcoming) {
                dealPlayWhenPhoneOn("playPauseOrResume")
                return
            }
            // The login check applies only when playback is not already flagged as playing, so
            // pausing an xmly track does not need a login.
            if (!MusicPlayerStatusManager.isOriginalPlaying() && showLoginXMLY("xmly_login_playpause")) {
                return
            }
            if (isLocalMusicFormatNotSupport) {
                return
            }
            // Captured before MusicPlayerStatusManager.tryReset runs, and used later to tell a
            // pause caused by a short focus loss from a user pause.
            val isFocusLoss = MusicPlayerStatusManager.getInstance(context).isPauseByAudioShortFocus()
            MusicPlayerStatusManager.tryReset(from)
            // With no current track but a valid position, the saved entry is resumed when its id
            // matches what the service holds for that type; otherwise it is started fresh.
            if (mPlayingAudioInfo == null && playingList.isNotEmpty()) {
                if (position >= 0 && position < playingList.size) {
                    mPlayingAudioInfo = playingList[position]
                    val playInfo = mPlayingAudioInfo ?: return
                    val audioInfo = MusicServiceManager.get().getCurrentAudioInfo(playInfo.type)
                    val id = playInfo.id
                    if (TextUtils.equals(id, audioInfo?.id)) {
                        MusicServiceManager.get().resume(playInfo, from, playInfo.type)
                    } else {
                        startPlayAudioInfo(from, false)
                    }
                    return
                }
            }
            mPlayingAudioInfo?.let { audioInfo ->
                if (MusicServiceManager.get().isContainInfo(audioInfo.type)) {
                    val currAudioInfo = MusicServiceManager.get().getCurrentAudioInfo(audioInfo.type)
                    // For qplay, xmly and radio, a service player holding a different id of the
                    // same type means resume would play the wrong item, so the track is started
                    // fresh instead.
                    if (null != currAudioInfo && "qplay".equals(currAudioInfo.type, true)
                        && "qplay".equals(audioInfo.type, true) && currAudioInfo.id != audioInfo.id
                    ) {
                        startPlayAudioInfo(from, false)
                        return
                    }
                    if (null != currAudioInfo && "xmly".equals(currAudioInfo.type, true)
                        && "xmly".equals(audioInfo.type, true) && currAudioInfo.id != audioInfo.id
                    ) {
                        startPlayAudioInfo(from, false)
                        return
                    }
                    if (null != currAudioInfo && "radio".equals(currAudioInfo.type, true)
                        && "radio".equals(audioInfo.type, true) && currAudioInfo.id != audioInfo.id
                    ) {
                        startPlayAudioInfo(from, false)
                        return
                    }
                    // Resumes when playback stopped for a short focus loss and nothing is playing,
                    // or when the playing flag is off; otherwise it pauses. Example: flag on, no
                    // focus loss, so the toggle pauses.
                    val isPauseByFocusLoss = isFocusLoss && !MusicServiceManager.get().isPlaying()
                    val isOriginPause = !MusicPlayerStatusManager.isOriginalPlaying()
                    L.d(TAG, "isOriginalPlaying = " + MusicPlayerStatusManager.isOriginalPlaying()
                            + ", isFocusLoss = " + isFocusLoss
                            + ", isPauseByFocusLoss = " + isPauseByFocusLoss
                            + ", isOriginPause = " + isOriginPause)
                    if (isPauseByFocusLoss || isOriginPause) {
                        if (MusicPlayerStatusManager.getInstance(context).requestMusicAudioFocus()) {
                            if ("qplay".equals(audioInfo.type, true)) {
                                // qplay resume first needs a live QQ connection, which
                                // startPlayAudioInfo tries to bind, and a network.
                                if (!QQMusicApi.getInstance(MainApplication.getInstance()).isConnected()) {
                                    startPlayAudioInfo(from, false)
                                    return
                                }
                                if (!NetUtils.isOpenNetWork(context)) {
                                    showToast(context.getString(R.string.stander_network_avoid))
                                    return
                                }
                            }
                            // An xmly track with an empty URL that is not free cannot resume, so
                            // it goes through startPlayAudioInfo, which fetches a URL first.
                            if ("xmly".equals(audioInfo.type, true) && getMPlayingAudioInfo()!!.play_url?.isEmpty() == true && !getMPlayingAudioInfo()!!.is_free()) {
                                startPlayAudioInfo(from, false)
                                return
                            }
                            MusicServiceManager.get().resume(audioInfo, from, audioInfo.type)
                        } else {
                            MusicPlayerStatusManager.setOriginalPlaying(false, "AUDIOFOCUS_LOSS")
                            mPlayerEvents.onPause(audioInfo.type)
                        }
                        return
                    }
                    MusicServiceManager.get().pause(from)
                } else {
                    startPlayAudioInfo(from, false)
                    return
                }
            }
        }
    }

    /**
     * Same cannot-play handling as realPlayNext, then the xmly login check, then a step back with
     * a skip depth of 5.
     */
    fun realPlayPrev(from: String) {
        if (!MusicServiceManager.get().checkCanPlay()) {
            L.d(TAG, "skip playPrev")
            if ("BTN_CLICK".equals(from, true) || "ECP_EVENT".equals(from, true) || "BT_MESG".equals(from, true)) {
                showToast(context.getString(R.string.music_error_play_toast))
                return
            }
        }
        if (showLoginXMLY("xmly_login_pre")) {
            return
        }
        L.d(TAG, "realPlayPrev position = $position")
        playPrev(from, 5)
    }

    /**
     * Sends a pause event for the current track's type so the UI shows paused; it does nothing
     * without a track.
     */
    fun refreshMusicPauseStatue() {
        if (null == mPlayingAudioInfo) {
            return
        }
        mPlayerEvents.onPause(mPlayingAudioInfo!!.type)
    }

    /**
     * Registers a listener and brings it up to date. If no track is in memory, the current type's
     * position, album and track are restored (without the list) and, when both exist, playingBegin
     * is posted. Then saved progress for the track's type is posted. Posts run in order, so the
     * listener is added before it gets these events.
     */
    fun registerPlayingCallBack(callBack: PlayingCallBack) {
        registerPlayingCallBackOnly(callBack)
        var totalTms = 0L
        var percent = 0
        var currentTms = 0L
        var isPlayFree = true
        if (null == mPlayingAudioInfo) {
            val type = currentMusicType
            try {
                when {
                    "qplay".equals(type, true) -> {
                        position =
                                SpMusicUtil.getInt(context, "SP_QQ_PLAYING_INFO_POSITION", 0)
                        mPlayingAlbum = GsonUtils.fromJson(
                                SpMusicUtil.getString(context, "SP_QQ_PLAYING_ALBUM", ""),
                                AudioAlbum::class.java
                        )
                        mPlayingAudioInfo = GsonUtils.fromJson(
                                SpMusicUtil.getString(context, "SP_QQ_PLAYING_INFO", ""),
                                AudioInfo::class.java
                        )
                    }
                    "local".equals(type, true) -> {
                        position = SpMusicUtil.getInt(context, "SP_PLAYING_INFO_POSITION", 0)
                        mPlayingAlbum = GsonUtils.fromJson(
                                SpMusicUtil.getString(context, "SP_PLAYING_ALBUM", ""),
                                AudioAlbum::class.java
                        )
                        mPlayingAudioInfo = GsonUtils.fromJson(
                                SpMusicUtil.getString(context, "SP_PLAYING_INFO", ""),
                                AudioInfo::class.java
                        )
                    }
                    "xmly".equals(type, true) -> {
                        position =
                                SpMusicUtil.getInt(context, "SP_XMLY_PLAYING_INFO_POSITION", 0)
                        mPlayingAlbum = GsonUtils.fromJson(
                                SpMusicUtil.getString(context, "SP_XMLY_PLAYING_ALBUM", ""),
                                AudioAlbum::class.java
                        )
                        mPlayingAudioInfo = GsonUtils.fromJson(
                                SpMusicUtil.getString(context, "SP_XMLY_PLAYING_INFO", ""),
                                AudioInfo::class.java
                        )
                    }
                    "radio".equals(type, true) -> {
                        position =
                                SpMusicUtil.getInt(context, "SP_RADIO_PLAYING_INFO_POSITION", 0)
                        mPlayingAlbum = GsonUtils.fromJson(
                                SpMusicUtil.getString(context, "SP_RADIO_PLAYING_ALBUM", ""),
                                AudioAlbum::class.java
                        )
                        mPlayingAudioInfo = GsonUtils.fromJson(
                                SpMusicUtil.getString(context, "SP_RADIO_PLAYING_INFO", ""),
                                AudioInfo::class.java
                        )
                    }
                }
                mPrePosition = position
                mPrePlayingAlbum = mPlayingAlbum
                mPrePlayingAudioInfo = mPlayingAudioInfo
            } catch (e: Exception) {
                L.e(TAG, e)
            }
            // A local track whose file path is empty or missing is dropped from both current and
            // pre fields, so listeners are not shown a file that no longer exists.
            if (mPlayingAlbum != null && "local" == mPlayingAlbum?.source) {
                val audioInfo = getMPlayingAudioInfo()
                if (null != audioInfo) {
                    val playUrl = audioInfo.play_url
                    if (playUrl == null || playUrl.isEmpty() || !File(playUrl).exists()) { //本地文件不存在了
                        mPlayingAudioInfo = null
                        mPrePlayingAudioInfo = null
                    }
                }
            }
            if (null != mPlayingAudioInfo && null != mPlayingAlbum) {
                mMainHandler.post { registerPlayingCallBackFirst(callBack) }
            }
        }
        if (null != mPlayingAudioInfo) {
            val audioInfo = getMPlayingAudioInfo()
            if ("qplay".equals(audioInfo?.type, true)) {
                totalTms = SpMusicUtil.getLong(context, "SP_QQ_PLAYING_INFO_TOTAL_TMS", 0L)
                percent = SpMusicUtil.getInt(context, "SP_QQ_PLAYING_INFO_PERCENT", 0)
                currentTms =
                        SpMusicUtil.getLong(context, "SP_QQ_PLAYING_INFO_CURRENT_TMS", 0L)
            } else if ("local".equals(getMPlayingAudioInfo()?.type, true)) {
                totalTms = SpMusicUtil.getLong(context, "SP_PLAYING_INFO_TOTAL_TMS", 0L)
                percent = SpMusicUtil.getInt(context, "SP_PLAYING_INFO_PERCENT", 0)
                currentTms = SpMusicUtil.getLong(context, "SP_PLAYING_INFO_CURRENT_TMS", 0L)
            } else if ("xmly".equals(getMPlayingAudioInfo()?.type, true)) {
                val audioInfo = getMPlayingAudioInfo()!!
                // Counts as free when the URL is not empty or the track is marked free; otherwise
                // the saved progress is zeroed.
                isPlayFree = audioInfo.play_url?.isEmpty() != true || audioInfo.is_free()
                totalTms = SpMusicUtil.getLong(context, "SP_XMLY_PLAYING_INFO_TOTAL_TMS", 0L)
                percent = SpMusicUtil.getInt(context, "SP_XMLY_PLAYING_INFO_PERCENT", 0)
                // 从MusicSource读取音频进度
                currentTms = MusicSource.get().getPlayedSeconds(audioInfo.id).toLong() * 1000
                if (!isPlayFree) {
                    totalTms = 0
                    percent = 0
                    currentTms = 0
                }
                L.d(TAG, "get xmly records from MusicSource $currentTms,$audioInfo")
            } else {
                // Radio has no saved progress, so its values stay zero; other unknown types also
                // keep the zero defaults.
                if ("radio".equals(getMPlayingAudioInfo()?.type, true)) {
                    totalTms = 0
                    percent = 0
                    currentTms = 0
                }
            }
            mMainHandler.post {
                registerPlayingCallBackProgress(callBack, totalTms, currentTms, percent)
            }
        }
    }

    private fun registerPlayingCallBackFirst(callBack: PlayingCallBack) {
        callBack.playingBegin(mPlayingAlbum, getMPlayingAudioInfo())
    }

    /**
     * Live and saved progress go to different callback methods, depending on whether the service
     * is playing at that moment.
     */
    private fun registerPlayingCallBackProgress(callBack: PlayingCallBack, totalTms: Long, currentTms: Long, percent: Int) {
        if (MusicServiceManager.get().isPlaying()) {
            callBack.playingLength(totalTms)
            callBack.playingProgress(currentTms, percent)
        } else {
            callBack.playingLastLength(totalTms)
            callBack.playingLastProgress(currentTms, percent)
        }
    }

    /**
     * The add runs on the main looper, and a listener already in the list is not added twice.
     */
    fun registerPlayingCallBackOnly(callBack: PlayingCallBack) {
        L.d(TAG, "registerPlayingCallBack:" + callBack.javaClass.name + "@" + Integer.toHexString(callBack.hashCode()))
        mMainHandler.post {
            if (!callBackList.contains(callBack)) {
                callBackList.add(callBack)
            }
        }
    }

    /**
     * Removes one entry, saves the list for the current type and moves position so it keeps
     * pointing at the same track. Example: position 4, remove index 2, position becomes 3; remove
     * index 5, position stays 4; position 0, remove 0, position goes to -1 and is clamped to 0.
     * The deleted-current and playing flags are taken before the list changes.
     */
    @Synchronized
    fun removeAudioInfo(info: AudioInfo, clickPosition: Int): Boolean {
        val isDeleteCurPlaying = position == clickPosition
        val isPlaying = MusicServiceManager.get().isPlaying()
        if (playingList.contains(info)) {
            val currentMusicType = currentMusicType
            playingList.remove(info)
            if ("qplay".equals(currentMusicType, true)) {
                SpMusicUtil.put(context, "SP_QQ_PLAYING_LIST", GsonUtils.toJson(playingList))
            } else if ("local".equals(currentMusicType, true)) {
                SpMusicUtil.put(context, "SP_PLAYING_LIST", GsonUtils.toJson(CBMusicUtils.removeNullObject(playingList)))
            } else if ("xmly".equals(currentMusicType, true)) {
                SpMusicUtil.put(context, "SP_XMLY_PLAYING_LIST", GsonUtils.toJson(playingList))
            } else if ("radio".equals(currentMusicType, true)) {
                SpMusicUtil.put(context, "SP_RADIO_PLAYING_LIST", GsonUtils.toJson(playingList))
            }
            if (position >= clickPosition) {
                position--
            }
            if (position < 0) {
                position = 0
            }
            L.e(TAG, "------removeAudioInfo-----model---:$model")
            if (model === Random) {
                playingPositon.clear()
                playingPositon = AlgoUtils.getRandoms(0, playingList.size - 1, position, playingList.size)
                // Radio has no random-list key, so its rebuilt table is kept in memory only.
                when {
                    "local".equals(currentMusicType, true) -> {
                        SpMusicUtil.put(context, "SP_PLAYING_RANDOM_LIST", GsonUtils.toJson(playingPositon))
                    }
                    "xmly".equals(currentMusicType, true) -> {
                        SpMusicUtil.put(context, "SP_XMLY_PLAYING_RANDOM_LIST", GsonUtils.toJson(playingPositon))
                    }
                    "qplay".equals(currentMusicType, true) -> {
                        SpMusicUtil.put(context, "SP_QQ_PLAYING_RANDOM_LIST", GsonUtils.toJson(playingPositon))
                    }
                }
            }
            if (isDeleteCurPlaying) {
                if (playingList.isNotEmpty()) {
                    // For a local album, getListPosition trusts the decremented position, so the
                    // next track is the one that followed the deleted entry. For other sources the
                    // deleted track is no longer found, so playback restarts at step 0.
                    manualPlayingNext("DELETE_NEXT_CLICK")
                    // If nothing was playing before the delete, the new track is paused again so
                    // deleting does not start playback.
                    if (!isPlaying) {
                        playPause("DELETE_NEXT_PAUSE_CLICK")
                    }
                } else {
                    mMainHandler.post {
                        for (callback: PlayingCallBack? in callBackList) {
                            callback?.clearAllPlayingStatus()
                        }
                    }
                    MusicServiceManager.get().stop("DELETE_STOP_CLICK")
                }
            }
            mMainHandler.post {
                for (callback: PlayingCallBack? in callBackList) {
                    callback?.onlyRefreshList(playingList)
                }
            }
            L.i(TAG, "removeAudioInfo, position:$position")
            return true
        }
        return false
    }

    /**
     * The cast to a collection of nullable listeners lets a null argument be passed to remove.
     */
    fun removeMusicChangeListener(listener: MusicPlayingManager.MusicSourceListener?) {
        synchronized(sourceList) {
            (sourceList as MutableCollection<MusicPlayingManager.MusicSourceListener?>).remove(listener)
        }
    }

    /**
     * Clears the in-memory queue, tracks, albums and position, resets the mode to Order, removes
     * the listed per-type preference keys, and tells listeners to clear their playing status.
     */
    @Synchronized
    fun reset() {
        playingList.clear()
        prePlayingList.clear()
        mPlayingAudioInfo = null
        mPrePlayingAudioInfo = null
        mPlayingAlbum = null
        mPrePlayingAlbum = null
        position = 0
        L.i(TAG, "reset, position:$position")
        model = Order
        SpMusicUtil.remove(context, "SP_PLAYING_INFO")
        SpMusicUtil.remove(context, "SP_QQ_PLAYING_INFO")
        SpMusicUtil.remove(context, "SP_XMLY_PLAYING_INFO")

        SpMusicUtil.remove(context, "SP_RADIO_PLAYING_INFO")
        SpMusicUtil.remove(context, "SP_PLAYING_LIST")
        SpMusicUtil.remove(context, "SP_QQ_PLAYING_LIST")
        SpMusicUtil.remove(context, "SP_XMLY_PLAYING_LIST")
        SpMusicUtil.remove(context, "SP_RADIO_PLAYING_LIST")
        SpMusicUtil.remove(context, "SP_PLAYING_ALBUM")
        SpMusicUtil.remove(context, "SP_QQ_PLAYING_ALBUM")
        SpMusicUtil.remove(context, "SP_XMLY_PLAYING_ALBUM")
        SpMusicUtil.remove(context, "SP_RADIO_PLAYING_ALBUM")
        SpMusicUtil.remove(context, "SP_PLAYING_INFO_POSITION")
        SpMusicUtil.remove(context, "SP_QQ_PLAYING_INFO_POSITION")
        SpMusicUtil.remove(context, "SP_XMLY_PLAYING_INFO_POSITION")
        SpMusicUtil.remove(context, "SP_RADIO_PLAYING_INFO_POSITION")
        SpMusicUtil.remove(context, "SP_PLAYING_MODEL")
        SpMusicUtil.remove(context, "SP_QQ_PLAYING_MODEL")
        SpMusicUtil.remove(context, "SP_XMLY_PLAYING_MODEL")
        SpMusicUtil.remove(context, "SP_RADIO_PLAYING_MODEL")
        SpMusicUtil.remove(context, "SP_PLAYING_INFO_PERCENT")
        SpMusicUtil.remove(context, "SP_QQ_PLAYING_INFO_PERCENT")
        SpMusicUtil.remove(context, "SP_XMLY_PLAYING_INFO_PERCENT")
        SpMusicUtil.remove(context, "SP_PLAYING_INFO_CURRENT_TMS")
        SpMusicUtil.remove(context, "SP_QQ_PLAYING_INFO_CURRENT_TMS")
        SpMusicUtil.remove(context, "SP_PLAYING_INFO_TOTAL_TMS")
        SpMusicUtil.remove(context, "SP_QQ_PLAYING_INFO_TOTAL_TMS")
        SpMusicUtil.remove(context, "SP_XMLY_PLAYING_INFO_TOTAL_TMS")
        mMainHandler.post {
            for (callBack: PlayingCallBack? in callBackList) {
                callBack?.clearAllPlayingStatus()
            }
        }
    }

    /**
     * Besides seeking, when phone music audio is being sent to the car it drops queued music-data
     * packets that are not yet sent and queues an audio interrupt command.
     */
    fun seek(percent: Int) {
        MusicServiceManager.get().seek(percent)
        val pxcService = PXCService.getInstance(context)
        if (pxcService.pxcForCar.isPhoneMusicAudioDownload2Car) {
            pxcService.pxcForCar.removeNotSendFromQueue(ECP_P2C_AUDIO_MUSIC_DATA::class.java)
            pxcService.pxcForCar.addSendCmdIfConnected(ECP_P2C_AUDIO_INTERRUPT(context, ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_MUSIC))
        }
    }

    fun seekTo(current: Long) {
        MusicServiceManager.get().seekTo(current)
    }

    /**
     * Moves the old album into the pre slot, then reads the mode and saves the album under the
     * keys for the album's source. Any source other than qplay, local and radio falls into the
     * xmly keys.
     */
    fun setAudioAlbum(album: AudioAlbum) {
        mPrePlayingAlbum = mPlayingAlbum
        mPlayingAlbum = album
        if ("qplay".equals(album.source, true)) {
            model = MusicPlayModel.parseFrom(SpMusicUtil.getInt(context, "SP_QQ_PLAYING_MODEL", 0))
            SpMusicUtil.put(context, "SP_QQ_PLAYING_ALBUM", GsonUtils.toJson(mPlayingAlbum))
        } else if ("local".equals(album.source, true)) {
            model = MusicPlayModel.parseFrom(SpMusicUtil.getInt(context, "SP_PLAYING_MODEL", 0))
            SpMusicUtil.put(context, "SP_PLAYING_ALBUM", GsonUtils.toJson(mPlayingAlbum))
        } else if ("radio".equals(album.source, true)) {
            model = MusicPlayModel.parseFrom(SpMusicUtil.getInt(context, "SP_RADIO_PLAYING_MODEL", 0))
            SpMusicUtil.put(context, "SP_RADIO_PLAYING_ALBUM", GsonUtils.toJson(mPlayingAlbum))
        } else {
            model = MusicPlayModel.parseFrom(SpMusicUtil.getInt(context, "SP_XMLY_PLAYING_MODEL", 0))
            SpMusicUtil.put(context, "SP_XMLY_PLAYING_ALBUM", GsonUtils.toJson(mPlayingAlbum))
        }
    }

    /**
     * The index comes from currentPosition against the old queue before it is replaced. If the
     * track is not found, that getter writes -1, and setAudioInfoList then keeps position
     * unchanged.
     */
    fun setAudioInfoList(audioInfos: List<AudioInfo>?) {
        setAudioInfoList(audioInfos, currentPosition)
    }

    fun setAudioInfoList(audioInfos: List<AudioInfo>?, position: Int) {
        setAudioInfoList(audioInfos, position, false, currentMusicType)
    }

    /**
     * Notifies source listeners under the list lock, then saves the type. SP_MUSIC_LAST_TYPE is
     * updated only for local and qplay. Switching to xmly registers XMLYPlayingCallback through
     * the full registration; any other type unregisters it and calls playEnd.
     */
    fun setCurrentMusicType(type: String) {
        synchronized(sourceList) {
            for (listener: MusicPlayingManager.MusicSourceListener in sourceList) {
                listener.sourceChanged(type)
            }
        }
        SpMusicUtil.put(context, "SP_MUSIC_PLAYED_TYPE", type)
        if (TextUtils.equals(type, "local") || TextUtils.equals(type, "qplay")) {
            SpMusicUtil.put(context, "SP_MUSIC_LAST_TYPE", type)
        }
        if ("xmly" == type) {
            if (!callBackList.contains(XMLYPlayingCallback.get())) {
                L.ps(TAG, "register xmly PlayingCallBack")
                registerPlayingCallBack(XMLYPlayingCallback.get())
            }
        } else {
            L.d(TAG, "unregister xmly PlayingCallBack")
            unRegisterPlayingCallBack(XMLYPlayingCallback.get())
            XMLYPlayingCallback.get().playEnd()
        }
    }

    /**
     * Changes only in-memory objects, matching ids case-sensitively. getPlayingAudioInfo may
     * reload state from preferences first, and every queue entry with the same id is updated too.
     */
    fun setFavorite(audioInfo: AudioInfo, isFavorite: Boolean) {
        try {
            val playingAudioInfo = getPlayingAudioInfo()
            if (null != playingAudioInfo && playingAudioInfo.id.equals(audioInfo.id, false)) {
                playingAudioInfo.setIs_favourite(isFavorite)
            }
            for (model: AudioInfo in playingList) {
                if (model.id.equals(audioInfo.id, false)) {
                    model.setIs_favourite(isFavorite)
                }
            }
        } catch (e: Exception) {
            L.e(TAG, e)
        }
    }

    fun setPlayingPresenter(playingPresenter: PlayingPresenter?) {
        this.playingPresenter = playingPresenter
    }

    protected fun setPosition(position: Int) {
        this.position = position
    }

    /**
     * The rate is saved per album id only when an album is set. The service then gets the rate and
     * a volume of 1f.
     */
    fun setVolumeChangeRate(rate: Float) {
        if (null != mPlayingAlbum) {
            SpMusicUtil.put(context, "MUSIC_VOLUME_" + mPlayingAlbum?.id, rate)
        }
        MusicServiceManager.get().setVolumeChangeRate(rate)
        MusicServiceManager.get().setVolume(1f)
    }

    /**
     * The timeout is queued before any dialog is shown. In split screen the mirror loading view
     * appears only over MusicPlayingLayer or MusicFragmentLayer, so with another top layer no
     * dialog shows but the timeout still fires.
     */
    fun showDialog() {
        mMainHandler.sendEmptyMessageDelayed(TIME_OUT_DURATION_WHAT, TIME_OUT_DURATION)
        if (MediaProjectService.getInstance().isSplitScreenMode) {
            val top = LayerManager.get().top
            if (top is MusicPlayingLayer || top is MusicFragmentLayer) {
                MirrorLoadingUtils.show(top.context)
            }
        } else {
            SytarenDialogUtil.show(context, context.getString(R.string.loading))
        }
    }

    /**
     * Returns true only for xmly albums that XMLYManager says cannot play. It posts an XMLY_LOGIN
     * event tagged with action and, in split screen, a notice dialog. Callers treat true as "stop
     * here".
     */
    fun showLoginXMLY(action: String): Boolean {
        if ("xmly".equals(mPlayingAlbum?.source, true) && !XMLYManager.get().canPlay(MusicPlayingManager.get().musicPlaying, context)) {
            if (MediaProjectService.getInstance().isSplitScreenMode) {
                mMainHandler.post {
                    val dialog = DialogFactory.createDialog(MirrorStandardDialog::class.java)
                    if (dialog != null) {
                        dialog.setTitle(R.string.easy_conn_notice)
                        dialog.setContent(R.string.sync_in_phone)
                        dialog.setCenterEnterText(R.string.enter_ok)
                        dialog.show()
                    }
                }
            }
            val center = EventCenter<Any>(EventCenter.XMLY_LOGIN, action)
            EventBus.getDefault().post(center)
            return true
        }
        return false
    }

    /**
     * Does nothing without a track and album. It sets the type from the album source, takes the
     * pre snapshot, marks playback as wanted, handles car streaming, and then starts through
     * playRunnable only if audio focus is granted.
     */
    @Synchronized
    fun startPlaying(from: String) {
        val playingAudioInfo = getMPlayingAudioInfo()
        val playingAudioAlbum = mPlayingAlbum
        if (null != playingAudioInfo && null != playingAudioAlbum) {
            when (playingAudioAlbum.source) {
                "qplay" -> {
                    setCurrentMusicType("qplay")
                }
                "xmly" -> {
                    setCurrentMusicType("xmly")
                }
                "radio" -> {
                    setCurrentMusicType("radio")
                }
                "local" -> {
                    setCurrentMusicType("local")
                }
            }
            mPrePosition = position
            mPrePlayingAlbum = getPlayingAudioAlbum()
            mPrePlayingAudioInfo = playingAudioInfo
            prePlayingList.clear()
            if (playingList.size > 0) {
                prePlayingList.addAll(playingList)
            }
            MusicPlayerStatusManager.setOriginalPlaying(true, from)
            var sendA2dp = false
            val pxcService = PXCService.getInstance(context)
            val pxcForCar = pxcService.pxcForCar
            // While connected to the car, phone-side audio streaming gets an interrupt. Otherwise,
            // for the listed request sources, it acquires the Bluetooth music event, sends the
            // track info and marks playRunnable to request A2DP.
            if (pxcForCar.isConnecting) {
                if (pxcForCar.isPhoneMusicAudioDownload2Car) {
                    pxcForCar.removeNotSendFromQueue(ECP_P2C_AUDIO_MUSIC_DATA::class.java)
                    pxcForCar.addSendCmdIfConnected(ECP_P2C_AUDIO_INTERRUPT(context, ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_MUSIC))
                } else {
                    if (!pxcForCar.isPhoneMusicAudioDownload2Car) {
                        if ("BTN_CLICK".equals(from, true) || "ASR".equals(from, true)
                            || "QPLAY".equals(from, true)
                            || "WRC_CLICK".equals(from, true)
                            || "ECP_EVENT".equals(from, true) || "AUTO_PLAYING".equals(from, true)) {
                            MusicService.acquireMusicPlayEventForBlueTooth()
                            val playingAudioAlbum = mPlayingAlbum
                            if (playingAudioAlbum != null) {
                                val playingAudioInfo = getMPlayingAudioInfo()
                                if (playingAudioInfo != null) {
                                    CustomAudioManager.get().sendPlayingAudioInfo(playingAudioInfo, playingAudioAlbum, playingAudioInfo.duration, false)
                                }
                            }
                            L.d(TAG, "fix playbackstate")
                            sendA2dp = true
                        }
                    }
                }
            }
            // Local tracks are given the "local" type so the type-based branches in resume,
            // progress and format checks treat them as local.
            if ("local".equals(playingAudioAlbum.source, true) && mPlayingAudioInfo != null) {
                mPlayingAudioInfo?.type = "local"
            }
            // saveMusic runs before the runnable is queued, so the saved track and position
            // already match what is about to play.
            if (MusicPlayerStatusManager.getInstance(context).requestMusicAudioFocus()) {
                saveMusic()
                playRunnable.setParameter(Pair(sendA2dp, from))
                CBThreadPoolExecutor.getThreadPoolExecutor().execute(playRunnable)
            } else {
                MusicPlayerStatusManager.setOriginalPlaying(false, "AUDIOFOCUS_LOSS")
            }
        }
    }

    /**
     * Does nothing when the queue is empty or position is past its end. It notifies listeners,
     * shows a toast unless the change came from voice, rebuilds the random table for Random, and
     * saves the mode. Any source other than qplay and local is saved under the xmly key.
     */
    @Synchronized
    fun switchPlayModel(model: MusicPlayModel, isFromVoice: Boolean) {
        if (playingList.isEmpty() || position > playingList.size - 1) {
            return
        }
        this.model = model
        mMainHandler.post {
            for (callBack: PlayingCallBack? in callBackList) {
                callBack?.playingModel(model, playingModel2)
            }
        }
        if (!isFromVoice) {
            showToast(model.toString())
        }
        if (model === Random) {
            playingPositon.clear()
            playingPositon = AlgoUtils.getRandoms(0, playingList.size - 1, position, playingList.size)
            if ("local".equals(mPlayingAlbum?.source, true)) {
                SpMusicUtil.put(context, "SP_PLAYING_RANDOM_LIST", GsonUtils.toJson(playingPositon))
            } else if ("xmly".equals(mPlayingAlbum?.source, true)) {
                SpMusicUtil.put(context, "SP_XMLY_PLAYING_RANDOM_LIST", GsonUtils.toJson(playingPositon))
            } else if ("qplay".equals(mPlayingAlbum?.source, true)) {
                SpMusicUtil.put(context, "SP_QQ_PLAYING_RANDOM_LIST", GsonUtils.toJson(playingPositon))
            }
        }
        if ("qplay".equals(mPlayingAlbum?.source, true)) {
            SpMusicUtil.put(context, "SP_QQ_PLAYING_MODEL", model.mCode)
        } else if ("local".equals(mPlayingAlbum?.source, true)) {
            SpMusicUtil.put(context, "SP_PLAYING_MODEL", model.mCode)
        } else {
            SpMusicUtil.put(context, "SP_XMLY_PLAYING_MODEL", model.mCode)
        }
    }

    /**
     * Unlike switchPlayModel it skips the empty-queue check. The mode and table are saved only for
     * local, xmly and qplay albums.
     */
    @Synchronized
    fun switchRandomPlayModel(isFromVoice: Boolean) {
        model = Random
        mMainHandler.post {
            for (callBack: PlayingCallBack? in callBackList) {
                callBack?.playingModel(model, playingModel2)
            }
        }
        if (!isFromVoice) {
            showToast(model.toString())
        }
        playingPositon.clear()
        playingPositon = AlgoUtils.getRandoms(0, playingList.size - 1, position, playingList.size)
        if ("local".equals(mPlayingAlbum?.source, true)) {
            SpMusicUtil.put(context, "SP_PLAYING_MODEL", model.mCode)
            SpMusicUtil.put(context, "SP_PLAYING_RANDOM_LIST", GsonUtils.toJson(playingPositon))
        } else if ("xmly".equals(mPlayingAlbum?.source, true)) {
            SpMusicUtil.put(context, "SP_XMLY_PLAYING_MODEL", model.mCode)
            SpMusicUtil.put(context, "SP_XMLY_PLAYING_RANDOM_LIST", GsonUtils.toJson(playingPositon))
        } else if ("qplay".equals(mPlayingAlbum?.source, true)) {
            SpMusicUtil.put(context, "SP_QQ_PLAYING_MODEL", model.mCode)
            SpMusicUtil.put(context, "SP_QQ_PLAYING_RANDOM_LIST", GsonUtils.toJson(playingPositon))
        }
    }

    /**
     * True only for a local track that is not playing and whose URL fails the format check; in
     * that case it also shows a toast.
     */
    private val isLocalMusicFormatNotSupport: Boolean
        get() {
            if (TextUtils.equals(mPlayingAudioInfo?.type, "local")) {
                if (MusicServiceManager.get().isPlaying()) {
                    return false
                }
                if (null == mPlayingAudioInfo) {
                    return false
                }
                if (!SpMusicUtil.checkLocalMusicFormatIsSupport(context,
                                mPlayingAudioInfo?.play_url)) {
                    L.w(TAG, "isLocalMusicFormatSupport: format not support")
                    showToast(context.getString(R.string.playing_error_format_not_support_2))
                    return true
                }
            }
            return false
        }

    fun unRegisterPlayingCallBack(callBack: PlayingCallBack?) {
        L.d(TAG, "unRegisterPlayingCallBack" + callBack!!.javaClass.name)
        // The removal is posted so the list changes on the main looper, like additions.
        mMainHandler.post { callBackList.remove(callBack) }
    }

    /**
     * Replaces the queue after moving the old one into prePlayingList, sets position only when
     * non-negative, and saves the list under the type argument's key. If the current track is in
     * the new queue, position follows it and is saved under the track's type key. With
     * isResetPlayingInfo, the first entry becomes current and listeners are told.
     */
    @Synchronized
    fun setAudioInfoList(audioInfos: List<AudioInfo>?, position: Int, isResetPlayingInfo: Boolean, type: String) {
        if (null == audioInfos) return
        prePlayingList.clear()
        if (playingList.size > 0) {
            prePlayingList.addAll(playingList)
        }
        playingList.clear()
        playingList.addAll(audioInfos)
        if (position >= 0) {
            this.position = position
        }
        if ("qplay".equals(type, true)) {
            SpMusicUtil.put(context, "SP_QQ_PLAYING_LIST", GsonUtils.toJson(audioInfos))
        } else if ("local".equals(type, true)) {
            SpMusicUtil.put(context, "SP_PLAYING_LIST", GsonUtils.toJson(CBMusicUtils.removeNullObject(audioInfos)))
        } else if ("xmly".equals(type, true)) {
            SpMusicUtil.put(context, "SP_XMLY_PLAYING_LIST", GsonUtils.toJson(audioInfos))
        } else if ("radio".equals(type, true)) {
            SpMusicUtil.put(context, "SP_RADIO_PLAYING_LIST", GsonUtils.toJson(audioInfos))
        } else {
            SpMusicUtil.put(context, "SP_PLAYING_LIST", GsonUtils.toJson(audioInfos))
        }
        // This and the log at the end use the parameter position, which hides the field of the
        // same name.
        if (model === Random) {
            playingPositon = AlgoUtils.getRandoms(0, playingList.size - 1, position, playingList.size)
        }

        mPlayingAudioInfo?.let {audioInfo ->
            val position = getListPosition()
            if (position >= 0) {
                setPosition(position)
                if ("qplay".equals(audioInfo.type, true)) {
                    SpMusicUtil.put(context, "SP_QQ_PLAYING_INFO_POSITION", getPosition())
                } else if ("local".equals(audioInfo.type, true)) {
                    SpMusicUtil.put(context, "SP_PLAYING_INFO_POSITION", getPosition())
                } else if ("xmly".equals(audioInfo.type, true)) {
                    SpMusicUtil.put(context, "SP_XMLY_PLAYING_INFO_POSITION", getPosition())
                } else if ("radio".equals(audioInfo.type, true)) {
                    SpMusicUtil.put(context, "SP_RADIO_PLAYING_INFO_POSITION", getPosition())
                }
            }
        }

        if (isResetPlayingInfo && playingList.isNotEmpty()) {
            mPlayingAudioInfo = playingList[0]
            mMainHandler.post {
                for (callback: PlayingCallBack? in callBackList) {
                    callback?.playingBegin(getPlayingAudioAlbum(), getMPlayingAudioInfo())
                }
            }
        }
        L.i(TAG, "setAudioInfoList size = " + playingList.size + ", position:" + position)
    }

    /**
     * Saves the mode only for local and xmly, passes a null label to listeners and always shows a
     * toast. The in-memory model changes only when source is the active type.
     */
    @Synchronized
    fun switchPlayModel(context: Context, playMode: MusicPlayModel, source: String) {
        if ("local".equals(source, true)) {
            SpMusicUtil.put(context, "SP_PLAYING_MODEL", playMode.mCode)
        } else if ("xmly".equals(source, true)) {
            SpMusicUtil.put(context, "SP_XMLY_PLAYING_MODEL", playMode.mCode)
        }
        mMainHandler.post {
            for (callBack: PlayingCallBack? in callBackList) {
                callBack?.playingModel(playMode, null)
            }
        }
        showToast(context, playMode.toString())
        if (TextUtils.equals(source, currentMusicType)) {
            model = playMode
            if (playMode === Random) {
                playingPositon.clear()
                playingPositon = AlgoUtils.getRandoms(0, playingList.size - 1, position, playingList.size)
                if ("local".equals(source, true)) {
                    SpMusicUtil.put(context, "SP_PLAYING_RANDOM_LIST", GsonUtils.toJson(playingPositon))
                } else if ("xmly".equals(source, true)) {
                    SpMusicUtil.put(context, "SP_XMLY_PLAYING_RANDOM_LIST", GsonUtils.toJson(playingPositon))
                } else if ("qplay".equals(source, true)) {
                    SpMusicUtil.put(context, "SP_QQ_PLAYING_RANDOM_LIST", GsonUtils.toJson(playingPositon))
                }
            } else if (playMode === Order) {
                if (playingPositon.size > position && position >= 0) {
                    position = playingPositon[position]
                    L.i(TAG, "switchPlayModel, position:$position")
                    if ("qplay".equals(source, true)) {
                        SpMusicUtil.put(context, "SP_QQ_PLAYING_INFO_POSITION", getPosition())
                    } else if ("local".equals(source, true)) {
                        SpMusicUtil.put(context, "SP_PLAYING_INFO_POSITION", getPosition())
                    } else if ("xmly".equals(source, true)) {
                        SpMusicUtil.put(context, "SP_XMLY_PLAYING_INFO_POSITION",getPosition())
                    } else if ("radio".equals(source, true)) {
                        SpMusicUtil.put(context, "SP_RADIO_PLAYING_INFO_POSITION",getPosition())
                    }
                }
            }
        }
    }

    /**
     * Public start for the current track: it aligns the saved type with the album source and then
     * runs the full checks with isClickList true.
     */
    fun startPlayAudioInfo(from: String) {
        val playingAudioInfo = getMPlayingAudioInfo()
        val playingAudioAlbum = mPlayingAlbum
        if (null != playingAudioInfo && null != playingAudioAlbum) {
            when (playingAudioAlbum.source) {
                "qplay" -> {
                    setCurrentMusicType("qplay")
                }
                "xmly" -> {
                    setCurrentMusicType("xmly")
                }
                "radio" -> {
                    setCurrentMusicType("radio")
                }
                "local" -> {
                    setCurrentMusicType("local")
                }
            }
            startPlayAudioInfo(from, true)
        }
    }

    /**
     * Entry gate for starting the current track. xmly and radio tracks with no URL, or with a
     * token URL while an access-token refresh is due, fetch a new URL first and come back here.
     * qplay needs a QQ connection. Non-local tracks need a network and may stop at the mobile-data
     * prompt. Then startPlaying runs.
     */
    private fun startPlayAudioInfo(from: String, isClickList: Boolean) {
        L.ps(TAG, "startPlayAudioInfo2() position:$position, mPlayingAudioInfo:${mPlayingAudioInfo}")
        MusicPlayerStatusManager.tryReset(from)
        val playingAudioInfo = mPlayingAudioInfo
        if (playingAudioInfo != null && ("xmly" == playingAudioInfo.type || "radio" == playingAudioInfo.type)) {
            val runnable = Runnable {
                startPlayAudioInfoRunnable(playingAudioInfo, from)
            }
            if (TextUtils.isEmpty(playingAudioInfo.play_url)) {
                runnable.run()
                return
            }
            // A URL carrying "token=" is treated as stale only when HttpSource says the access
            // token needs refreshing.
            val containTokenInUrl = (playingAudioInfo.play_url?.contains("token=") ?: false)
            val needRefreshAccessToken = HttpSource.needRefreshAccessToken(context)
            L.d(TAG, "startPlayAudioInfo() containsToken:$containTokenInUrl, needRefreshAccessToken:$needRefreshAccessToken")
            if (containTokenInUrl && needRefreshAccessToken) {
                runnable.run()
                return
            }

        }
        if (mPlayingAudioInfo != null && "qplay".equals(mPlayingAudioInfo?.type, true)
                && !QQMusicApi.getInstance(MainApplication.getInstance()).isConnected()) {
            // Without the QQ Music app the install dialog is shown; otherwise binding the service
            // is started and this call returns without starting playback.
            if (!QPlayController.isQQMusicInstalled(context)) {
                mMainHandler.post { this.showQQNotInstalledDialog() }
                return
            }
            QQMusicApi.getInstance(MainApplication.getInstance()).bindService()
            return
        }
        if (mPlayingAudioInfo != null && "local" != mPlayingAudioInfo?.type) {
            if (!NetUtils.isOpenNetWork(context)) {
                showToast(context.getString(R.string.stander_network_avoid))
                // For qplay the listeners are still sent playingBegin, so the UI shows the chosen
                // track even though nothing plays.
                if ("qplay" == mPlayingAudioInfo?.type) {
                    mMainHandler.post {
                        for (callBack: PlayingCallBack? in callBackList) {
                            callBack?.playingBegin(mPlayingAlbum, getMPlayingAudioInfo())
                        }
                    }
                }
                return
            }
            // The prompt appears when TrafficRemindManager asks for a reminder,
            // MusicUtils.isNetWork is true, the user has not turned the prompt off, and the
            // request did not come from ASR. Playback then waits on the dialog's listener.
            if (TrafficRemindManager.get().isNeedRemind && MusicUtils.isNetWork(context)
                    && SpMusicUtil.getBoolean(context, "isShowMusicMobileDialog", true) && !"ASR".equals(from, true)) {
                mMainHandler.post { showTrafficDialog(from, isClickList) }
                return
            }
            if (mPlayingAudioInfo != null && "qplay".equals(mPlayingAudioInfo?.type, true)) {
                mMainHandler.post { showDialog() }
            }
            startPlaying(from)
            return
        }
        if (mPlayingAudioInfo != null && "qplay".equals(mPlayingAudioInfo?.type, true)) {
            mMainHandler.post { showDialog() }
        }
        startPlaying(from)
    }

    /**
     * Runs on the main thread: it pauses the player and requests a fresh URL. A non-empty URL
     * re-enters the gate tagged "BTN_CLICK" instead of the original from; an empty one calls
     * startPlaying directly and skips the network and prompt checks.
     */
    private fun startPlayAudioInfoRunnable(playingAudioInfo: AudioInfo, from: String) {
        CBThreadPoolExecutor.runOnMainThread {
            MusicServiceManager.get().pause("BTN_CLICK")
            MusicPlayingViewUtils.requestXMLYPlayUrl(playingAudioInfo.play_url, playingAudioInfo.id) { url ->
                if (url.isNotEmpty()) {
                    getMPlayingAudioInfo()?.play_url = url
                    startPlayAudioInfo("BTN_CLICK", false)
                } else {
                    startPlaying(from)
                }
            }
        }
    }

    /**
     * The download action is wired through MusicPlayingQQDownloadListener, which is given this
     * instance.
     */
    private fun showQQNotInstalledDialog() {
        val dialog = VirtualDialogFactory.create(StandardNoTitleDialog::class.java)
        if (dialog != null) {
            dialog.setContent(context.getString(R.string.music_qq_not_installed))
            dialog.setEnterText(context.getString(R.string.music_qq_download))
            dialog.setActionListener(MusicPlayingQQDownloadListener(this))
            dialog.show()
        }
    }

    /**
     * Creates a new dialog on each call and pauses playback for it only when that dialog is not
     * already showing. qplay listeners get playingBegin straight away; the method runs inside a
     * post, so this is already on the main looper.
     */
    private fun showTrafficDialog(from: String, isClickList: Boolean) {
        if (MediaProjectService.getInstance().isSplitScreenMode) {
            dialog = DialogFactory.createDialog(MirrorCheckedDialog::class.java)
            if (dialog != null) {
                dialog?.setTitle(R.string.data_remind)
                dialog?.setContent(R.string.online_music_play_remind)
                dialog?.setEnterText(R.string.continue_to_do)
                dialog?.setActionListener(MusicPlayingMirrorTrafficDialogListener(this, from, isClickList))
                if (dialog?.isShowing == false) {
                    MusicPlayerStatusManager.getInstance(context).pausePlayByDialog()
                    dialog?.show()
                }
            }
        } else {
            remindDialog = VirtualDialogFactory.create(StandardCheckedDialog::class.java)
            if (remindDialog != null) {
                remindDialog?.setTitle(R.string.data_remind)
                remindDialog?.setContent(R.string.online_music_play_remind)
                remindDialog?.setEnterText(R.string.continue_to_do)
                remindDialog?.setActionListener(MusicPlayingTrafficDialogListener(this, from, isClickList))
                if (remindDialog?.isShowing == false) {
                    MusicPlayerStatusManager.getInstance(context).pausePlayByDialog()
                    remindDialog?.show()
                }
            }
        }
        L.e(TAG, "remindDialog_show")
        if ("qplay" == getMPlayingAudioInfo()?.type) {
            for (callBack: PlayingCallBack? in callBackList) {
                callBack?.playingBegin(mPlayingAlbum, getMPlayingAudioInfo())
            }
        }
    }

    /**
     * Makes audioInfo current at position before checking it, so a skipped track is still current
     * and saved. xmly types skip the format check. An unsupported track is skipped in the isNext
     * direction while maxDeep lasts; with a single-entry queue playback is paused instead.
     */
    private fun startPlayAudioInfo(audioInfo: AudioInfo, position: Int, isClickList: Boolean, from: String, isNext: Boolean, maxDeep: Int) {
        val builder = StringBuilder("startPlayAudioInfo() position:").append(position).append(" audiioInfo:")
            .append(audioInfo).append(" mPlayingAlbum.id:").append(mPlayingAlbum?.id)
        L.d(TAG, builder.toString())
        this.position = position
        mPrePlayingAudioInfo = mPlayingAudioInfo
        mPlayingAudioInfo = audioInfo
        val currentMusicType = currentMusicType
        val isLocalFormatSupport = SpMusicUtil.checkLocalMusicFormatIsSupport(context, audioInfo.play_url)
        if (isLocalFormatSupport || "xmly".equals(currentMusicType, true)) {
            clearCurrentCache()
            startPlayAudioInfo(from, isClickList)
        } else {
            L.d(TAG, "skip unsupport:" + audioInfo.play_url)
            var msg = context.resources.getString(R.string.playing_error)
            msg += (":" + context.resources.getString(R.string.playing_error_format_not_support_2))
            showToast(msg)
            saveMusic()
            if (playingList.size > 1) {
                if (isNext) {
                    autoPlayNext(maxDeep)
                } else {
                    playPrev(from, maxDeep)
                }
            } else {
                MusicServiceManager.get().pause(from)
            }
        }
    }

    /**
     * Saves the current track and position under the active type's keys. For radio it also updates
     * a history list. For any non-local album it stores the track under the album id and shows the
     * loading dialog when the URL is an http URL. It does nothing without an album.
     */
    private fun saveMusic() {
        val playingAudioAlbum = mPlayingAlbum ?: return
        val currentMusicType = currentMusicType
        if ("qplay".equals(currentMusicType, true)) {
            SpMusicUtil.put(context, "SP_QQ_PLAYING_INFO", GsonUtils.toJson(getMPlayingAudioInfo()))
            SpMusicUtil.put(context, "SP_QQ_PLAYING_INFO_POSITION", getPosition())
        } else if ("local".equals(currentMusicType, true)) {
            SpMusicUtil.put(context, "SP_PLAYING_INFO", GsonUtils.toJson(getMPlayingAudioInfo()))
            SpMusicUtil.put(context, "SP_PLAYING_INFO_POSITION", getPosition())
        } else if ("xmly".equals(currentMusicType, true)) {
            SpMusicUtil.put(context, "SP_XMLY_PLAYING_INFO", GsonUtils.toJson(getMPlayingAudioInfo()))
            SpMusicUtil.put(context, "SP_XMLY_PLAYING_INFO_POSITION", getPosition())
        } else if ("radio".equals(currentMusicType, true)) {
            SpMusicUtil.put(context, "SP_RADIO_PLAYING_INFO", GsonUtils.toJson(getMPlayingAudioInfo()))
            SpMusicUtil.put(context, "SP_RADIO_PLAYING_INFO_POSITION", getPosition())
            // 电台播放历史
            val jsonList = GsonUtils.parseArray(SpMusicUtil.getString(context, "SP_RADIO_PLAYING_HISTORY_LIST", ""), AudioInfo::class.java)
            if (!jsonList.isNullOrEmpty()) {
                // Entries with the same id are removed first, so a repeated station moves to the
                // front instead of appearing twice. Example: ten older entries without a match
                // plus the new one give eleven, and removeAt(10) trims the list back to ten.
                val list = removeDuplicationRdioHistory(getPlayingAudioInfo(), jsonList)
                val playingAudioInfo = getPlayingAudioInfo()
                playingAudioInfo?.let { list.add(0, it) }
                // 最多保存10条历史
                if (list.size > 10) {
                    list.removeAt(10)
                }
                SpMusicUtil.put(context, "SP_RADIO_PLAYING_HISTORY_LIST", GsonUtils.toJson(list))
            } else {
                val list = ArrayList<AudioInfo>()
                val playingAudioInfo = getPlayingAudioInfo()
                playingAudioInfo?.let { list.add(it) }
                SpMusicUtil.put(context, "SP_RADIO_PLAYING_HISTORY_LIST", GsonUtils.toJson(list))
            }
        }
        if (!"local".equals(playingAudioAlbum.source, true)) {
            if (MusicUtils.isHttpUrl(getMPlayingAudioInfo()?.play_url)) {
                mMainHandler.post { showDialog() }
            }
            SpMusicUtil.put(context, playingAudioAlbum.id, GsonUtils.toJson(getMPlayingAudioInfo()))
        }
        L.d(TAG, "saveMusic() mode:$model position : ${getPosition()}")
    }

    /**
     * Keeps every history entry whose id differs from the track's, compared case-sensitively; when
     * audioInfo is null, entries with a null id are removed.
     */
    private fun removeDuplicationRdioHistory(audioInfo: AudioInfo?, history: List<AudioInfo>): ArrayList<AudioInfo> {
        val result = ArrayList<AudioInfo>(history.size)
        for (tempAudioInfo in history) {
            if ((audioInfo?.id).equals(tempAudioInfo.id, false)) {
                continue
            } else {
                result.add(tempAudioInfo)
            }
        }
        return result
    }

    private fun playPrev(from: String, maxDeep: Int) {
        manualPlayingPrev(from, maxDeep)
    }

    /**
     * Label sent to listeners with mode changes; with no album it is the same literal that
     * MusicPlayModel uses for Order.
     */
    private val playingModel2: String
        get() = if (null == mPlayingAlbum) "\u987a\u5e8f\u64ad\u653e" else model.toString()

    /**
     * Manual step forward, on the main looper when posted from realPlayNext. It stops during calls
     * or when the service cannot change items yet. Load-more for xmly and radio works as in
     * autoPlayNext. Wrapping past the end of local or plain qplay lists goes through the auto path
     * with depth 5 and the AUTO_PLAYING tag. Example: 8 local tracks at position 7 give current 8,
     * so index 0 plays.
     */
    private fun manualPlayingNext(from: String) {
        if ("qplay".equals(mPlayingAlbum?.source, true)
                && !NetUtils.isOpenNetWork(context)) {
            showToast(context.getString(R.string.stander_network_avoid))
            return
        }
        L.d(TAG, "manualPlayingNext() from: $from")
        if (playingList.isNotEmpty()) {
            if (PhoneListenerUtils.getInstance(context).isIncoming || PhoneListenerUtils.getInstance(context).isOutcoming) {
                dealPlayWhenPhoneOn("manualPlayingNext")
                return
            }
            if (!MusicServiceManager.get().isReadyChangeItem()) {
                L.d(TAG, "skip play next event")
                return
            }
            MusicPlayerStatusManager.tryReset(from)
            clearCurrentCache()
            var current = position
            if (getListPosition() < 0) {
                current = 0
                manualPlayNextLastPositonExecute(current, from)
                return
            }
            current++
            L.e(TAG, "------current--------" + current + ", playingList.size:" + playingList.size)
            val currentMusicType = currentMusicType
            val lastPosition = playingList.size - 1
            when (currentMusicType) {
                "xmly", "radio" -> {
                    val tempPosition = playingList.size - 6
                    if (tempPosition > 0 && current > tempPosition) {
                        if (!isLoadingMore) {
                            val loadMore = object : LoadSource.LoadMore {
                                override fun autoLoadSucess() {
                                    isLoadingMore = false
                                    if (current > lastPosition) {
                                        current = 0
                                    }
                                    manualPlayNextLastPositonExecute(current, from)
                                }

                                override fun autoLoadFail() {
                                    isLoadingMore = false
                                    if (current > lastPosition) {
                                        current = 0
                                    }
                                    manualPlayNextLastPositonExecute(current, from)
                                }

                            }
                            MusicSource.get().getLoadMore(loadMore)
                            isLoadingMore = true
                        }
                        return
                    }
                    if (current > lastPosition) {
                        current = 0
                    }
                    manualPlayNextLastPositonExecute(current, from)
                }
                "qplay" -> {
                    if (current > lastPosition) {
                        if (null != mPlayingAlbum?.id && mPlayingAlbum?.id?.contains("ONLINE_RADIO") == true) {
                            MusicServiceManager.get().pause(from)
                            if (playingPresenter != null) {
                                mMainHandler.post {
                                    for (callBack: PlayingCallBack? in callBackList) {
                                        callBack?.requestAlbum(mPlayingAlbum?.id)
                                    }
                                }
                            } else {
                                doAsyncTask()
                            }
                            return
                        } else {
                            autoPlayNextLastPositonExecute(0, 5)
                            return
                        }
                    }
                    manualPlayNextLastPositonExecute(current, from)
                }
                else -> {
                    if (current > lastPosition) {
                        autoPlayNextLastPositonExecute(0, 5)
                        return
                    }
                    manualPlayNextLastPositonExecute(current, from)
                }
            }
        }
    }

    /**
     * Maps the step through safeFixPlayPosition but keeps the unmapped value as position, and
     * starts with a skip depth of 5.
     */
    private fun manualPlayNextLastPositonExecute(tempPostion: Int, from: String) {
        val safePosition = safeFixPlayPosition(tempPostion)
        startPlayAudioInfo(playingList[safePosition], tempPostion, false, from, true, 5)
    }

    /**
     * Manual step back. maxDeep 0 ends a run of unsupported tracks without a toast. A track at
     * index 0 or not found wraps to the last entry; otherwise position drops by one.
     */
    private fun manualPlayingPrev(from: String, maxDeep: Int) {
        L.i(TAG, "manualPlayingPrev, position:$position")
        if ("qplay".equals(mPlayingAlbum?.source, true)
                && !NetUtils.isOpenNetWork(context)) {
            showToast(context.getString(R.string.stander_network_avoid))
            return
        }
        if (playingList.isNotEmpty() && mPlayingAlbum != null) {
            if (maxDeep == 0) {
                L.e(TAG, "max deep !")
                return
            }
            if (PhoneListenerUtils.getInstance(context).isIncoming || PhoneListenerUtils.getInstance(context).isOutcoming) {
                dealPlayWhenPhoneOn("manualPlayingPrev")
                return
            }
            if (!MusicServiceManager.get().isReadyChangeItem()) {
                L.d(TAG, "skip play prev event")
                return
            }
            MusicPlayerStatusManager.tryReset(from)
            clearCurrentCache()
            var lastPosition = position
            if (getListPosition() <= 0) {
                lastPosition = playingList.size - 1
            }
            else {
                lastPosition--
                if (lastPosition < 0) {
                    if (mPlayingAlbum != null && ("xmly".equals(mPlayingAlbum?.source, true) ||
                            "radio".equals(mPlayingAlbum?.source, true))) {
                        // xmly and radio reload the list first. On success the entry before the
                        // current position is played, and a result of -1 falls back to index 0; on
                        // failure the last entry is played.
                        MusicSource.get().getRefresh(object : LoadSource.Refresh {
                            override fun autoRefreshSucess() {
                                val tempPostion = safeFixPlayPosition(getPosition() - 1)
                                val audioInfo = playingList[tempPostion]
                                startPlayAudioInfo(audioInfo, tempPostion, false, from, false, maxDeep - 1)
                            }
                            override fun autoRefreshFail() {
                                val tempPostion = safeFixPlayPosition(playingList.size - 1)
                                val audioInfo = playingList[tempPostion]
                                startPlayAudioInfo(audioInfo, tempPostion, false, from, false, maxDeep - 1)
                            }
                        })
                        return
                    } else if (mPlayingAlbum != null && "qplay".equals(mPlayingAlbum?.source, true)) {
                        if (null != mPlayingAlbum?.id && mPlayingAlbum?.id?.contains("ONLINE_RADIO") == true) {
                            MusicServiceManager.get().pause(from)
                            if (playingPresenter != null) {
                                mMainHandler.post {
                                    for (callBack: PlayingCallBack? in callBackList) {
                                        callBack?.requestAlbum(mPlayingAlbum?.id)
                                    }
                                }
                            } else {
                                doAsyncTask()
                            }
                            return
                        }
                    }
                    lastPosition = playingList.size - 1
                }
            }
            val tempPostion = safeFixPlayPosition(lastPosition)
            startPlayAudioInfo(playingList[tempPostion], lastPosition, false, from, false, maxDeep - 1)
        }
    }

    /**
     * Outside Random mode an in-range index is returned unchanged. In Random mode an in-range step
     * is looked up in the table and reduced modulo the list size, so 7 with a list of 4 gives 3.
     * Anything out of range becomes 0.
     */
    private fun safeFixPlayPosition(temp: Int): Int {
        if (model !== Random) {
            if (temp < playingList.size && temp >= 0) {
                return temp
            }
        } else if (temp < playingPositon.size && temp >= 0) {
            return playingPositon[temp] % playingList.size
        }
        return 0
    }

    /**
     * Reads the mode for any type, but also overwrites the in-memory model, even when type is not
     * the active source.
     */
    fun getPlayModel(type: String): MusicPlayModel {
        val playModelCode: Int
        playModelCode = when {
            "qplay".equals(type, true) -> {
                SpMusicUtil.getInt(context, "SP_QQ_PLAYING_MODEL", 0)
            }
            "local".equals(type, true) -> {
                SpMusicUtil.getInt(context, "SP_PLAYING_MODEL", 0)
            }
            "xmly".equals(type, true) -> {
                SpMusicUtil.getInt(context, "SP_XMLY_PLAYING_MODEL", 0)
            }
            "radio".equals(type, true) -> {
                SpMusicUtil.getInt(context, "SP_RADIO_PLAYING_MODEL", 0)
            }
            else -> {
                SpMusicUtil.getInt(context, "SP_PLAYING_MODEL", 0)
            }
        }
        model = MusicPlayModel.parseFrom(playModelCode)
        return model
    }

    /**
     * One flag shared by autoPlayNext and manualPlayingNext, so a load started by either blocks
     * the other until a load callback clears it.
     */
    private var isLoadingMore: Boolean = false

    /**
     * mCode is the value saved in the *_PLAYING_MODEL preferences and read back through parseFrom.
     */
    enum class MusicPlayModel(internal val mCode: Int) {
        Order(0),
        Single(1),
        Random(2);

        fun getCode(): Int {
            return mCode
        }

        /**
         * qplay cycles only between Order and Single: 0 goes to 1 and 1 goes to 0, and Random (2)
         * becomes (3) % 2 = 1, Single. Other sources cycle 0 to 1 to 2 and back to 0.
         */
        fun switchOrderNext(source: String): MusicPlayModel {
            if ("qplay".equals(source, true)) {
                return parseFrom((mCode + 1) % 2)
            }
            return parseFrom((mCode + 1) % 3)
        }

        /**
         * Same stepping as switchOrderNext, but the choice between the three-mode and two-mode
         * cycle comes from the flag instead of the source name.
         */
        fun switchOrderNextQPlay(isSupportRandom: Boolean): MusicPlayModel {
            if (isSupportRandom) {
                return parseFrom((mCode + 1) % 3)
            }
            return parseFrom((mCode + 1) % 2)
        }

        /**
         * Returns the fixed label for mCode, used in toasts and listener updates; any code not
         * listed gets the else label.
         */
        override fun toString(): String {
            return when (mCode) {
                1 -> "\u5355\u66f2\u5faa\u73af"
                2 -> "\u968f\u673a\u64ad\u653e"
                3 -> "\u6b63\u5e8f"
                4 -> "\u5012\u5e8f"
                else -> "\u987a\u5e8f\u64ad\u653e"
            }
        }

        companion object {
            /**
             * Any stored code other than 0, 1 or 2 falls back to Order, so a missing or unexpected
             * preference value still gives a usable mode.
             */
            fun parseFrom(value: Int): MusicPlayModel {
                return when (value) {
                    0 -> MusicPlayModel.Order
                    1 -> MusicPlayModel.Single
                    2 -> MusicPlayModel.Random
                    else -> MusicPlayModel.Order
                }
            }
        }
    }

}
