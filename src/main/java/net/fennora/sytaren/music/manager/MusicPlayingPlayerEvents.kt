/*
 * Turns player engine callbacks (start, play, progress, pause, stop, completion, error, buffering,
 * loading) into effects on the shared MusicPlaying instance. It saves per-source resume progress
 * through SpMusicUtil, forwards progress and state to every PlayingCallBack on the main thread,
 * and reports state to CustomAudioManager for the media session and the PXC channel. Progress
 * written by onPlayUpdate is read back by onStart and onPlay, and onPlay uses it to decide whether
 * to seek to the saved position. A private PlayerStates code is set to 3 by onResume and to 4 by
 * onPause and onStop. If onPlayUpdate sees 4 while the service is still playing, it calls onResume
 * again.
 */
package net.fennora.sytaren.music.manager

import android.media.session.PlaybackState as PlaybackStateCompat
import android.text.TextUtils
import java.io.File
import net.fennora.sytaren.CBThreadPoolExecutor
import net.fennora.sytaren.common.base.MainApplication
import net.fennora.sytaren.common.utils.SpMusicUtil
import net.fennora.sytaren.music.MusicPlayerStatusManager
import net.fennora.sytaren.music.R
import net.fennora.sytaren.music.data.model.AudioInfo
import net.fennora.sytaren.music.data.source.db.DbSource
import net.fennora.sytaren.music.player.PlayerEvents
import net.fennora.sytaren.music.player.PlayerStates
import net.fennora.sytaren.music.utils.CBMusicUtils
import net.fennora.sytaren.music.view.PlayingCallBack
import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_INTERRUPT
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_MUSIC_DATA
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_STOP
import net.fennora.sytaren.sdk_communication.PXCService
import net.fennora.sytaren.utils.ChannelUtil
import net.fennora.sytaren.utils.GsonUtils
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.utils.NetUtils
import net.fennora.sytaren.utils.PermissionCheck

/**
 * Keeps no playback data of its own: every read and write goes through the MusicPlaying instance
 * passed in, whose handler, callback list, current audio and album fields are also used by other
 * code.
 */
class MusicPlayingPlayerEvents internal constructor(private val playing: MusicPlaying) : PlayerEvents {

    /**
     * State code local to this class: 3 after onResume, 4 after onPause or onStop. Only
     * onPlayUpdate reads it, to catch a paused record while the service is actually playing.
     */
    private val state = PlayerStates()

    /**
     * True only when ChannelUtil returns the literal "18103" for the application. When it is true,
     * onPlayUpdate skips media-session position updates.
     */
    fun isYJK03(): Boolean {
        return "18103" == ChannelUtil.getLinkChannel(MainApplication.getInstance())
    }

    override fun onStart(duration: Long) {
        L.d("MusicPlaying", "-----onStart-------- duration:$duration")
        // Returns before doing anything when either the current audio or the current album is
        // missing.
        val mPlayingAudioInfo = playing.mPlayingAudioInfo ?: return
        val mPlayingAlbum = playing.mPlayingAlbum ?: return
        // A player duration of zero or less falls back to the stored duration. For example, a
        // stream reporting -1 with a stored 240000 gives a total of 240000.
        val total = if (duration <= 0) mPlayingAudioInfo.duration else duration
        // Records the album source that is now playing, under SP_MUSIC_PLAYED_TYPE.
        SpMusicUtil.put(playing.context, "SP_MUSIC_PLAYED_TYPE", mPlayingAlbum.source)
        // Local, qplay and xmly read back the saved percent that onPlayUpdate writes for their
        // source. Any other source derives it from played_mills over the stored duration, for
        // example 30000 of 120000 gives 25.
        val tempPercent = when {
            "local".equals(mPlayingAlbum.source, ignoreCase = true) -> SpMusicUtil.getInt(
                playing.context,
                "SP_PLAYING_INFO_PERCENT",
                0
            )
            "qplay".equals(mPlayingAlbum.source, ignoreCase = true) -> SpMusicUtil.getInt(
                playing.context,
                "SP_QQ_PLAYING_INFO_PERCENT",
                0
            )
            "xmly".equals(mPlayingAlbum.source, ignoreCase = true) -> SpMusicUtil.getInt(
                playing.context,
                "SP_XMLY_PLAYING_INFO_PERCENT",
                0
            )
            else -> ((mPlayingAudioInfo.played_mills) * 100.0 / (mPlayingAudioInfo.duration)).toInt()
        }
        // Stored on MusicPlaying before the post, because onPlay divides the database position by
        // mTotalTime.
        playing.mTotalTime = total
        playing.mMainHandler.post {
            // The loading dialog is dismissed here only for audio whose type is not local.
            if (!"local".equals(mPlayingAudioInfo.type, ignoreCase = true)) {
                playing.dismissLoadingDialog()
            }
            // Callbacks are reset to the new length and zero progress only when no percent was
            // saved. With a saved percent they are left as they are, so the restored position is
            // not overwritten with zero.
            if (tempPercent == 0) {
                for (callBack: PlayingCallBack? in playing.callBackList) {
                    callBack?.playingLength(total)
                    callBack?.playingProgress(0, 0)
                }
            }
            // Sends the resolved total, not the raw player duration, so listeners get the fallback
            // length when the player reported none.
            CustomAudioManager.get().sendPlayingAudioInfo(mPlayingAudioInfo,mPlayingAlbum,total,false)
        }
    }

    override fun onPlay() {
        // Does nothing unless both a current audio and a current album are set.
        if (playing.mPlayingAudioInfo == null || playing.mPlayingAlbum == null) return
        val playingAudioInfoDirectly = playing.mPlayingAudioInfo!!
        val mPlayingAlbum = playing.mPlayingAlbum!!
        var tempPercent = 0
        var tempPosition = 0L
        // Local and qplay restore the percent and millisecond position that onPlayUpdate saved
        // under their own keys.
        if ("local".equals(mPlayingAlbum.source, ignoreCase = true)) {
            L.d("MusicPlaying", "get tempPosition from SP_PLAYING_INFO_CURRENT_TMS")
            tempPercent = SpMusicUtil.getInt(
                playing.context,
                "SP_PLAYING_INFO_PERCENT",
                0
            )
            tempPosition = SpMusicUtil.getLong(playing.context, "SP_PLAYING_INFO_CURRENT_TMS", 0)
        } else if ("qplay".equals(mPlayingAlbum.source, ignoreCase = true)) {
            tempPercent = SpMusicUtil.getInt(
                playing.context,
                "SP_QQ_PLAYING_INFO_PERCENT",
                0
            )
            tempPosition = SpMusicUtil.getLong(playing.context, "SP_QQ_PLAYING_INFO_CURRENT_TMS", 0)
        } else {
            //已播放秒数转毫秒
            tempPosition = DbSource.get().getPlayedSeconds(playingAudioInfoDirectly.id) * 1000L
            //播放进度比例
            val p = (tempPosition.toDouble() / playing.mTotalTime)
            // Within 3000 ms of the end, the item counts as finished and tempPercent becomes 100,
            // which keeps the seek below from running. For example, a total of 180000 with 178500
            // played leaves 1500.
            if (playing.mTotalTime - tempPosition < 3000) {
                tempPercent = 100
            } else {
                tempPercent = p.toInt()
            }
        }
        L.d(
            "MusicPlaying",
            "-----onPlay--------(playingAudioInfoDirectly = ${playingAudioInfoDirectly.id}, tempPercent = $tempPercent, tempPosition = $tempPosition, duration = ${playingAudioInfoDirectly.duration}, mTotalTime = ${playing.mTotalTime})"
        )
        L.d("MusicPlaying", "last played song id: ${playing.mLastSongId}")
        // Seeks only when the percent is in 0..99 and either no song was recorded before, the same
        // song id is playing again, or the source is xmly. Switching to a different non-xmly song
        // therefore never reuses another song's saved position.
        if ((TextUtils.isEmpty(playing.mLastSongId)
                    || TextUtils.equals(playing.mLastSongId, playingAudioInfoDirectly.id)
                    || "xmly".equals(mPlayingAlbum.source, ignoreCase = true) //喜马拉雅
                    )
            && tempPercent in 0..99
        ) {
            MusicServiceManager.get().seekTo(tempPosition)
        }
        // Updated after the check, so the next onPlay compares against this song.
        playing.mLastSongId = playingAudioInfoDirectly.id
        // For non-local albums, the volume rate saved under the album id (default 1.0) is applied
        // again and the base volume is reset to 1.0.
        if (!"local".equals(mPlayingAlbum.source, ignoreCase = true)) {//当前播放为在线音频
            //重新设置音量
            val volumeChangeRate = SpMusicUtil.getFloat(
                playing.context,
                "MUSIC_VOLUME_" + mPlayingAlbum.id,
                1.0f
            )
            MusicServiceManager.get().setVolumeChangeRate(volumeChangeRate)
            MusicServiceManager.get().setVolume(1.0f)
        }
        // Clears the HLS error flag that onError sets for code -9998.
        MusicPlaying.hlsError = false
        // onPlay finishes through onResume, so callbacks get playingResume and playingBegin and
        // the playing state is reported.
        onResume()
    }

    override fun onResume() {
        L.d("MusicPlaying", "===onResume======")
        // Marks the state as playing; onPlayUpdate checks for 4 to detect a paused record that has
        // gone stale.
        state.set(3)
        // Callbacks run later on the main handler and read callBackList and the current album and
        // audio at run time, not at post time.
        playing.mMainHandler.post {
            L.d("MusicPlaying", "callBackList size: ${playing.callBackList.size}")
            for (callBack: PlayingCallBack? in playing.callBackList) {
                if (callBack != null) {
                    callBack.playingResume()
                    callBack.playingBegin(playing.mPlayingAlbum, playing.mPlayingAudioInfo)
                    L.d(
                        "MusicPlaying",
                        "callBackList name: ${callBack.javaClass.name}@${Integer.toHexString(callBack.hashCode())}"
                    )
                }
            }
        }
        // Sends state 3 over PXC with the service's current duration; onPause sends 2 and onStop
        // sends 1.
        CustomAudioManager.get().sendMusicStateByPXC(3,playing.mPlayingAudioInfo,playing.getPlayingAudioAlbum(),MusicServiceManager.get().duration)
        // Audio info is sent again only when both the audio and the album are present, this time
        // with the flag set to true, unlike the false sent from onStart.
        if (null != playing.getPlayingAudioInfo() && null != playing.mPlayingAlbum) {
            CustomAudioManager.get().sendPlayingAudioInfo(
                playing.getPlayingAudioInfo()!!,
                playing.mPlayingAlbum!!,
                MusicServiceManager.get().duration, true
            )
        }
        //更新播放状态
        CustomAudioManager.get().updatePlaybackState(PlaybackStateCompat.STATE_PLAYING,
            MusicServiceManager.get().getCurrentPosition());
    }

    /**
     * @param path 本地音乐播放路径
     */
    override fun onPlayUpdate(path: String?, percent: Int, currentms: Long, totalms: Long) {
        // The parameters are shadowed as vars because the total and percent may be replaced when
        // the player's total cannot be used.
        var percent = percent
        var totalms = totalms
        if (playing.mPlayingAudioInfo == null) {
            L.e("MusicPlaying", "mPlayingAudioInfo is null")
            return
        }
        val playingAudioInfo = playing.mPlayingAudioInfo!!
        // For local audio, a null path or a file that no longer exists skips to the next item with
        // autoPlayNext(5). Nothing is saved or reported for that tick.
        if (TextUtils.equals(playingAudioInfo.type, "local")) {
            if (null == path) {
                playing.autoPlayNext(5)
                return
            } else {
                if (!File(path).exists()) {
                    L.ps("MusicPlaying", "local file not exist, stop playing")
                    playing.autoPlayNext(5)
                    return
                }
            }
        }
        // When isModifyPercent rejects the player total and a stored duration exists, the percent
        // is recomputed from the stored duration. For example, currentms 30000 over a stored
        // 120000 gives 25.
        if (isModifyPercent(totalms) && playingAudioInfo.duration != 0L) {
            totalms = playingAudioInfo.duration
            percent = if (totalms == 0L) 0 else ((currentms * 100) / totalms).toInt()
        }
        val mPlayingAlbum = playing.mPlayingAlbum
        if (mPlayingAlbum != null) {
            // Progress is saved under per-source keys so onStart and onPlay can restore it. xmly
            // saves no current position, because onPlay takes the xmly position from DbSource.
            // Other sources save nothing.
            if ("local".equals(mPlayingAlbum.source, ignoreCase = true)) {
                SpMusicUtil.put(playing.context, "SP_PLAYING_INFO_TOTAL_TMS", totalms)
                SpMusicUtil.put(playing.context, "SP_PLAYING_INFO_PERCENT", percent)
                SpMusicUtil.put(playing.context, "SP_PLAYING_INFO_CURRENT_TMS", currentms)
            } else if ("qplay".equals(mPlayingAlbum.source, ignoreCase = true)) {
                SpMusicUtil.put(playing.context, "SP_QQ_PLAYING_INFO_TOTAL_TMS", totalms)
                SpMusicUtil.put(playing.context, "SP_QQ_PLAYING_INFO_PERCENT", percent)
                SpMusicUtil.put(playing.context, "SP_QQ_PLAYING_INFO_CURRENT_TMS", currentms)
            } else if ("xmly".equals(mPlayingAlbum.source, ignoreCase = true)) {
                SpMusicUtil.put(playing.context, "SP_XMLY_PLAYING_INFO_TOTAL_TMS", totalms)
                SpMusicUtil.put(playing.context, "SP_XMLY_PLAYING_INFO_PERCENT", percent)
            }
            // Copied into vals so the main-thread lambda captures fixed values instead of the
            // reassigned vars.
            val fPercent = percent
            val fTotalMs = totalms
            // Progress and length reach callbacks on the main thread. Every tick clears hlsError
            // again, inside the loop.
            CBThreadPoolExecutor.runOnMainThread {
                for (callBack: PlayingCallBack? in playing.callBackList) {
                    MusicPlaying.hlsError = false
                    callBack?.playingProgress(currentms, fPercent)
                    callBack?.playingLength(fTotalMs)
                }
            }
            // The media-session position is pushed only while the service reports playing, and not
            // for an album named radio or when isYJK03 is true.
            if (MusicServiceManager.get().isPlaying()) {
                if ("radio" != mPlayingAlbum.name && !isYJK03()) {
                    CustomAudioManager.get().updatePlaybackPosition(currentms)
                }
                //记录为暂停但实际正在播放时，切换状态为播放
                if (state.get() == 4) {
                    L.d("MusicPlaying", "onPlayUpdate change playing state when music is playing ")
                    // onResume sets the state back to 3, so this branch runs once per mismatch,
                    // not on every tick.
                    onResume()
                }
            }
        }
    }

    /**
     * 是否修改播放进度：总时长无效，或本地音频记录的时长大于播放器获取的时长时，需通过计算重新设置进度条
     */
    private fun isModifyPercent(totalMs: Long): Boolean {
        // A total of zero or less always needs recomputation.
        if (totalMs <= 0) return true
        val mPlayingAudioInfo = playing.mPlayingAudioInfo
        // For local audio with a known stored duration, a player total shorter than the stored one
        // also needs recomputation. For example, stored 200000 against a player total of 190000
        // returns true. Every other case returns false.
        if (mPlayingAudioInfo != null && TextUtils.equals(mPlayingAudioInfo.type, "local")) {
            val mDuration = mPlayingAudioInfo.duration
            if (mDuration > 0) {
                return mDuration > totalMs
            }
        }
        return false
    }

    override fun onPause(type: String?) {
        L.d("MusicPlaying", "------onPause---------OriginalPlaying:${MusicPlayerStatusManager.isOriginalPlaying()},type:$type")
        // Marks the state as paused before callbacks are notified, so onPlayUpdate can resync if
        // playback continues.
        state.set(4)
        playing.mMainHandler.post {
            L.d("MusicPlaying", "callBackList size: ${playing.callBackList.size}")
            for (callBack: PlayingCallBack? in playing.callBackList) {
                if (null == callBack) continue
                L.d(
                    "MusicPlaying",
                    "callBackList name: ${callBack.javaClass.name}@${Integer.toHexString(callBack.hashCode())}"
                )
                // Each callback gets the original-playing flag as read on the main thread when the
                // post runs.
                callBack.playingPause(MusicPlayerStatusManager.isOriginalPlaying())
            }
        }

        // The media session gets STATE_PAUSED at the service position, then PXC gets state 2.
        CustomAudioManager.get().updatePlaybackState(PlaybackStateCompat.STATE_PAUSED,
            MusicServiceManager.get().getCurrentPosition());
        CustomAudioManager.get().sendMusicStateByPXC(2,playing.mPlayingAudioInfo,playing.getPlayingAudioAlbum(),MusicServiceManager.get().duration)
        //音频下发到车机时，向车机发送音频中断
        val mAISpeechPXCManager = PXCService.getInstance(playing.context)
        // Applies only while phone music is being sent to the car. Unsent music data is removed
        // from the queue, and an interrupt for the music type is queued if connected.
        if (mAISpeechPXCManager.pxcForCar.isPhoneMusicAudioDownload2Car) {
            mAISpeechPXCManager.pxcForCar.removeNotSendFromQueue(ECP_P2C_AUDIO_MUSIC_DATA::class.java)
            mAISpeechPXCManager.pxcForCar.addSendCmdIfConnected(ECP_P2C_AUDIO_INTERRUPT(playing.context, ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_MUSIC))

            // A pause with type qplay also queues an audio stop command for the music type.
            if ("qplay".equals(type, ignoreCase = true)) {
                val mEocar2PhoneCmdAudioStop = ECP_P2C_AUDIO_STOP(playing.context)
                mEocar2PhoneCmdAudioStop.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_MUSIC)
                mAISpeechPXCManager.pxcForCar.removeNotSendFromQueue(mEocar2PhoneCmdAudioStop)
                mAISpeechPXCManager.pxcForCar.addSendCmdIfConnected(mEocar2PhoneCmdAudioStop)
            }
        }
    }

    override fun onStop() {
        L.e("MusicPlaying", "------onStop---------")
        // Stop shares state 4 with pause, so a later progress tick during playback triggers
        // onResume in the same way.
        state.set(4)
        playing.mMainHandler.post {
            for (callBack: PlayingCallBack? in playing.callBackList) {
                if (null == callBack) continue
                // Callbacks always get false here, unlike onPause, which passes the
                // original-playing flag.
                callBack.playingPause(false)
            }
        }
        // Reports STATE_STOPPED to the media session and state 1 over PXC.
        CustomAudioManager.get().updatePlaybackState(PlaybackStateCompat.STATE_STOPPED,
            MusicServiceManager.get().getCurrentPosition());
        CustomAudioManager.get().sendMusicStateByPXC(1,playing.mPlayingAudioInfo,playing.getPlayingAudioAlbum(),MusicServiceManager.get().duration)
    }

    override fun onCompletion(currentms: Long, totalms: Long) {
        L.e("MusicPlaying", "------onCompletion---------")
        // With an album set, an empty playing list shows an error toast and returns without
        // advancing.
        if (playing.mPlayingAlbum != null) { //判断是否能播放下一首
            val lists = playing.playingList

            if (lists.size == 0) {
                playing.mMainHandler.post {
                    MusicPlaying.Companion.showToast(
                        playing.context.getString(R.string.music_playing_list_error)
                    )
                }
                return
            }

        }
        // Advances with autoPlayNext(5) only if MusicPlayerStatusManager still marks original
        // playing when the post runs; otherwise playback stays stopped.
        playing.mMainHandler.post {
            if (MusicPlayerStatusManager.isOriginalPlaying()) {
                playing.autoPlayNext(5)
            } else {
                L.i("MusicPlaying", "music playing is stop")
            }
        }
    }

    /**
     * 播放出错：在主线程按错误码处理并提示
     *
     * @param errorCode 失败原因码
     */
    override fun onError(errorCode: Int) {
        // Only the log runs on the calling thread; all handling below is posted to the main
        // handler.
        L.ps("MusicPlaying", "onError() errorCode: $errorCode")
        playing.mMainHandler.post {
            // Clears original playing with reason AUDIOFOCUS_LOSS before any code-specific branch,
            // and also dismisses the loading dialog.
            MusicPlayerStatusManager.setOriginalPlaying(false, "AUDIOFOCUS_LOSS")
            playing.dismissLoadingDialog()
            var errorMessage =
                playing.context.getResources().getString(R.string.playing_error)
            val lastPlayingAudioInfo: AudioInfo? = playing.mPlayingAudioInfo
            // A first pass runs only when there is a current audio. Codes -9999 and -3 add its
            // play_url to the unsupported list and save the current list; code -1 removes the
            // entry at the current position.
            lastPlayingAudioInfo?.let { it ->
                if (errorCode == -9999 || errorCode == -3) {
                    // 未知错误/文件格式不支持，加入黑名单
                    val source = playing.currentMusicType
                    // For local sources, the unsupported-list entry is skipped when the
                    // READ_MEDIA_AUDIO permission is not granted. Other sources add it without
                    // that check.
                    if ("local".equals(source, ignoreCase = true)) {
                        if (!PermissionCheck.checkPermissionGrant(PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO))) {
                            L.e(
                                "MusicPlaying",
                                "skip addLocalMusicFileToUnsupportList it: $lastPlayingAudioInfo"
                            )
                        } else {
                            SpMusicUtil.addLocalMusicFileToUnsupportList(
                                playing.context,
                                lastPlayingAudioInfo.play_url
                            )
                        }
                    } else {
                        SpMusicUtil.addLocalMusicFileToUnsupportList(
                            playing.context,
                            lastPlayingAudioInfo.play_url
                        )
                    }
                    // The playing list is saved under a per-source key, and local removes null
                    // entries first through CBMusicUtils. Sources other than the four named save
                    // nothing.
                    if ("qplay".equals(source, ignoreCase = true)) {
                        SpMusicUtil.put(
                            playing.context,
                            "SP_QQ_PLAYING_LIST",
                            GsonUtils.toJson(playing.playingList)
                        )
                    } else if ("local".equals(source, ignoreCase = true)) {
                        SpMusicUtil.put(
                            playing.context,
                            "SP_PLAYING_LIST",
                            GsonUtils.toJson(CBMusicUtils.removeNullObject(playing.playingList))
                        )
                    } else if ("xmly".equals(source, ignoreCase = true)) {
                        SpMusicUtil.put(
                            playing.context,
                            "SP_XMLY_PLAYING_LIST",
                            GsonUtils.toJson(playing.playingList)
                        )
                    } else if ("radio".equals(source, ignoreCase = true)) {
                        SpMusicUtil.put(
                            playing.context,
                            "SP_RADIO_PLAYING_LIST",
                            GsonUtils.toJson(playing.playingList)
                        )
                    }
                } else if (errorCode == -1) { // 文件不存在
                    // Removal happens only for a valid index. For example, position 3 in a list of
                    // size 3 is skipped, and so is -1.
                    if (playing.getPosition() >= 0 && playing.getPosition() <= playing.playingList.size - 1) {
                        playing.playingList.removeAt(playing.getPosition())
                        playing.removeAudioInfo(it, playing.getPosition())
                    }
                }
            }
            // A second pass picks the message and the recovery for each code. An empty message
            // suppresses the toast at the end.
            val source = playing.currentMusicType
            when (errorCode) {
                -9999 -> errorMessage += ":" + playing
                    .context
                    .getResources()
                    .getString(R.string.playing_error_unknown) // unknown error
                -9998 -> {
                    // For code -9998, the HLS flag is set, the player is paused with the current
                    // source, and callbacks get onHlsException. No toast is shown, and
                    // HLS_EXCEPTION_RETRY is sent after HLS_EXCEPTION_RETRY_DURATION. A later
                    // progress tick or onPlay clears the flag.
                    MusicPlaying.hlsError = true
                    onPause(source)
                    playing.mMainHandler.post(Runnable {
                        for (playingCallBack in playing.callBackList) {
                            if (playingCallBack == null) continue
                            playingCallBack.onHlsException()
                        }
                    })

                    // HLS 异常
                    errorMessage = ""//hls流，不提示
                    playing.mMainHandler
                        .sendEmptyMessageDelayed(MusicPlaying.HLS_EXCEPTION_RETRY, MusicPlaying.Companion.HLS_EXCEPTION_RETRY_DURATION)
                }
                -9997 -> {
                    //unable to load source
                    errorMessage = playing.context.getString(R.string.radio_source_error)

                    // stop playing
                    playing.playPause("HTTP_ERROR")
                    // Codes -9997 and -4 both call playPause with HTTP_ERROR and then run onPause
                    // with the current source, so PXC and the media session report paused.
                    onPause(source)
                }
                -4 -> {
                    errorMessage =
                        playing.context.getResources().getString(R.string.stander_network_avoid)
                    playing.playPause("HTTP_ERROR")
                    onPause(source)
                    //处理喜马拉雅日播报电台无法播放问题
                    val album = playing.mPlayingAlbum
                    // For a -4 error on the xmly album with id 1000000002, when a network is open,
                    // the message is replaced and retryXMLYDailyListen is called.
                    if (album != null) {
                        if ("xmly".equals(album.source, ignoreCase = true)) {
                            if (album.id == "1000000002") { //喜马拉雅日播报电台
                                if (NetUtils.isOpenNetWork(MainApplication.getInstance())) {
                                    errorMessage = playing.context.getResources().getString(R.string.playing_error_url_invalid)
                                    MusicPlayingViewUtils.retryXMLYDailyListen()
                                }
                            }
                        }
                    }
                }
                -3 ->  // 文件格式不支持
                    if (playing.playingList.size > 1) {
                        // For code -3 with more than one item, non-xmly sources add the format
                        // message and advance. A list with one or no items gets the second format
                        // message and stays where it is.
                        if ("xmly".equals(source, ignoreCase = true)) {
                            if (1 >= playing.playingList.size) {
                                // 文件格式不支持
                                errorMessage += ":" + playing
                                    .context
                                    .getResources()
                                    .getString(R.string.playing_error_format_not_support_2)
                            }
                        } else {
                            errorMessage += ":" + playing
                                .context
                                .getResources()
                                .getString(R.string.playing_error_format_not_support)
                            playing.autoPlayNext(5)
                        }
                    } else if (1 >= playing.playingList.size) {
                        // 文件格式不支持
                        errorMessage += ":" + playing
                            .context
                            .getResources()
                            .getString(R.string.playing_error_format_not_support_2)
                    }
                -2 -> // url invalid
                    if ("xmly".equals(source, ignoreCase = true)) {
                        // For code -2 on xmly with an album set, every callback is reset to zero
                        // length and progress and then paused, and no toast is shown. Other
                        // sources add the invalid-URL message and advance.
                        val currentAlbum = playing.mPlayingAlbum
                        if (currentAlbum != null) {
                            for (callBack: PlayingCallBack? in playing
                                .callBackList) { //设置进度为0%
                                MusicPlaying.hlsError = false
                                callBack?.playingLength(0)
                                callBack?.playingProgress(0, 0)
                                callBack?.playingPause(false)
                            }
                            errorMessage = "" // 不提示异常
                        }
                    } else {
                        errorMessage += ":" + playing
                            .context
                            .getResources()
                            .getString(R.string.playing_error_url_invalid)
                        playing.autoPlayNext(5)
                    }
                -1 -> { // file does not exist
                    errorMessage += ":" + playing
                        .context
                        .getResources()
                        .getString(R.string.playing_error_file_not_exist)
                    // For code -1, the player pauses if the list is now empty, possibly after the
                    // first pass removed the item; otherwise it advances.
                    if (playing.playingList.isEmpty()) {
                        playing.playPause("HTTP_ERROR")
                        onPause(source)
                    } else {
                        playing.autoPlayNext(5)
                    }
                }
                else -> errorMessage += ":" + playing
                    .context
                    .getResources()
                    .getString(R.string.playing_error_unknown) // unknown error
            }
            // A toast is shown only when the message is not empty.
            if (!TextUtils.isEmpty(errorMessage)) {
                MusicPlaying.Companion.showToast(errorMessage)
            }
        }
    }

    override fun onBuffering(percent: Int) {
        // The buffer percent goes unchanged to each non-null callback on the main thread.
        playing.mMainHandler.post {
            for (callBack: PlayingCallBack? in playing.callBackList) {
                callBack?.playingBufferProgress(percent)
            }
        }
    }

    override fun onLoading(isLoading: Boolean) {
        // Shows or hides the loading dialog on the main thread. onStart and onError also dismiss
        // it directly.
        playing.mMainHandler.post {
            if (isLoading) {
                playing.showDialog()
            } else {
                playing.dismissLoadingDialog()
            }
        }
    }

}
