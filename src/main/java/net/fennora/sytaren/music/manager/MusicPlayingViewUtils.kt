package net.fennora.sytaren.music.manager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import net.fennora.sytaren.music.data.model.AudioAlbum
import net.fennora.sytaren.music.data.source.MusicSource
import net.fennora.sytaren.utils.L

/**
 * Ximalaya requests MusicPlaying makes for its current item: a fresh play URL (Ximalaya URLs expire)
 * and a reload of the daily-listen list when its stream failed.
 */
object MusicPlayingViewUtils {
    private const val TAG = "MusicPlayingViewUtils"

    /** The daily-listen album's fixed id (DailyListenLayerAdapter). */
    const val DAILY_LISTEN_ALBUM_ID = "1000000002"

    /**
     * Asks Ximalaya for the track's current play URL and hands it to [callback] on the main thread;
     * an empty string when there is none (no id, request failed, no URL).
     */
    @JvmStatic
    fun requestXMLYPlayUrl(oldUrl: String?, trackId: String?, callback: (String) -> Unit) {
        // This early answer runs on the calling thread; only the request's answers are posted to
        // the main thread.
        if (trackId.isNullOrEmpty()) {
            callback("")
            return
        }
        MusicSource.get().getPlayInfo(trackId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                val url = bean?.playUrl ?: ""
                // oldUrl is used only for this log line.
                L.d(TAG, "requestXMLYPlayUrl changed:" + (url != oldUrl))
                callback(url)
            }, { e ->
                L.e(TAG, "requestXMLYPlayUrl " + e.message)
                // Errors also give "", so the callback cannot tell a failed request from a track
                // with no URL.
                callback("")
            })
    }

    /** Reloads the daily-listen list and plays it from the start. */
    @JvmStatic
    fun retryXMLYDailyListen() {
        MusicSource.get().getDailyListen()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                val playing = MusicPlayingManager.get().musicPlaying
                // An empty answer leaves the player as it was.
                if (list.isNullOrEmpty() || playing == null) {
                    return@subscribe
                }
                val album = AudioAlbum()
                album.setId(DAILY_LISTEN_ALBUM_ID)
                album.setName("dailyListen")
                album.setSource("xmly")
                album.setIs_collection(false)
                // With is_daily_listen set, is_special() is true: a list with no server pages to
                // load.
                album.setIs_daily_listen(true)
                album.setInclude_track_count(list.size)
                playing.checkAndSetMusicType("xmly")
                playing.setAudioAlbum(album)
                playing.setAudioInfoList(list, 0)
                playing.play(0, "ASR")
            }, { e -> L.e(TAG, "retryXMLYDailyListen " + e.message) })
    }
}
