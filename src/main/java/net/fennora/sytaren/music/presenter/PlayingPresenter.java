/*
 * Drives a playing page by routing view actions to one of two playback back ends and relaying
 * their events back to the view (IPlaying). The "local", "xmly" and "radio" sources go through the
 * shared MusicPlaying engine, while the "qplay" source goes through QQMusicApi and
 * QQMusicController. Most actions branch on mPlaySource, and many engine callbacks reach the view
 * only when mPlaySource equals the engine's current music type. Replies from qplay requests arrive
 * asynchronously in onExecuteSuccess and onExecuteError, and song changes arrive through the
 * song-change listener. init must run first, because it stores the view and the context and
 * registers this presenter with both back ends; destroy clears them again. Two handlers repeat
 * current-time polling and delay lyric fetches, and the fetched lyrics are kept in a static map
 * shared by every instance.
 */
package net.fennora.sytaren.music.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqmusic.third.api.contract.Data;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.data.source.local.LocalMusicController;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.qq.QQConstant;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.music.ui.normal.MusicPlayingFragment;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.music.view.ClickPlayStatusListener;
import net.fennora.sytaren.music.view.IPlaying;
import net.fennora.sytaren.music.view.IPlayingPresenter;
import net.fennora.sytaren.music.view.PlayingCallBack;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.WeakReferenceHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 播放页的 Presenter，支持 local、xmly、radio 音源和 QQ 音乐音源。
 */
public class PlayingPresenter implements IPlayingPresenter, PlayingCallBack, QQMusicApi.SongChangeListener, QQMusicApi.ExecuteListener {

    public static final String TAG = "PlayingPresenter";
    /**
     * One-shot listener: playingBegin fires it once and then clears it, so a new
     * setClickStatusListener call is needed for the next notification.
     */
    private ClickPlayStatusListener listener;
    /**
     * Context passed to the constructor; it is used to get the QQMusicApi and QQMusicController
     * instances and for switchPlayModel, and destroy does not clear it.
     */
    private Context mContext;
    /**
     * Period of the qplay current-time polling loop in TimerHandler: 1000 ms.
     */
    private static final int DELAY_TIME = 1000;
    /**
     * Context set by init and cleared by destroy; getAudioInfo, getCurrentTms, getTotalTms and
     * saveXmlyAudioInfo read preferences through it.
     */
    private Context context;
    /**
     * The attached view. It is null before init and after destroy, so every forwarding path checks
     * it first.
     */
    private IPlaying iPlaying;
    /**
     * List index handed to init. A negative value means the page was opened without picking an
     * item, and playingLastLength and playingLastProgress only apply last-session values in that
     * case.
     */
    private int position;
    /**
     * Source this page serves ("local", "xmly", "radio" or "qplay"). It is compared with
     * getCurrentPlaySource to filter engine callbacks, and updatePlaySource can replace it.
     */
    private String mPlaySource;
    private final Handler mTimerHandler;
    private final QQMusicApi mQQMusicApi;
    private final QQMusicController qqMusicController;
    /**
     * Cached qplay favourite flag for the current song. Favourite query results and add/remove
     * replies update it, and setFavouriteState() sends its negation.
     */
    private boolean mIsFavourite;
    /**
     * Cached qplay play-mode code. initQQTitle, onPlayModeChanged and switchModel set it, and
     * switchNextModel cycles it through 0, 1 and 2.
     */
    private int mPlayMode;
    /**
     * Self-rescheduling poller on message what 0. Each tick asks QQMusicApi for the current time
     * and queues the next tick 1000 ms later.
     */
    private static class TimerHandler extends WeakReferenceHandler<PlayingPresenter> {

        public TimerHandler(PlayingPresenter playingPresenter) {
            super(playingPresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops any other pending tick first so that at most one tick stays queued, even when
            // onStateChanged also sent one.
            removeMessages(0);
            PlayingPresenter reference = mWeakReferenceInstance.get();
            if (reference != null) {
                reference.getCurrentTime();
            }
            // The next tick is queued whether or not the presenter is still reachable. The loop
            // ends only when onStateChanged with a state other than 4, playingProgress or destroy
            // removes what 0 messages.
            sendEmptyMessageDelayed(0, DELAY_TIME);
        }
    }

    /**
     * 15 * 1000 = 15000 ms step, public for callers of this class.
     */
    public static final int FORWARD_TIME = 15 * 1000;
    public static final int REWIND_TIME = 15 * 1000;

    private static final int MSG_GET_LYRIC = 1;
    /**
     * Lyric lines keyed by time position. The field is static, so all presenter instances share
     * it. onLyricSearched replaces it as a whole, and a qplay song change clears it.
     */
    private static Map<Integer, String> lyric;
    /**
     * PlayHandler instance; it also runs the delayed getTotalTime runnable posted by
     * onSongChanged.
     */
    private final Handler mHandler;

    /**
     * Handles MSG_GET_LYRIC only. Removing the other pending copies on arrival merges requests
     * queued close together into one fetch. For example, onExecuteSuccess for "getCurrentSong"
     * queues one and the onSongChanged it calls queues another, and the first to fire cancels the
     * second.
     */
    private static class PlayHandler extends WeakReferenceHandler<PlayingPresenter> {

        public PlayHandler(PlayingPresenter playingPresenter) {
            super(playingPresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayingPresenter reference = mWeakReferenceInstance.get();
            switch (msg.what) {
                case MSG_GET_LYRIC:
                    removeMessages(MSG_GET_LYRIC);
                    if (reference != null) {
                        reference.getLyricForQQMuic();
                    }
                    break;
            }
        }
    }

    /**
     * True only when the list item at position has the same id, ignoring case, as the engine's
     * current audio info. An index out of range, a null current info, a null item or a null
     * current id all give false. For example, with a 3-item list, position 3 returns false.
     */
    private boolean isSameWithMusicPlaying(MusicPlaying musicPlaying, int position) {
        List<AudioInfo> audioInfoList = musicPlaying.getAudioInfoList();
        final AudioInfo currInfo = musicPlaying.getMPlayingAudioInfo();
        if (position >= audioInfoList.size() || position < 0 || currInfo == null) {
            return false;
        }
        final AudioInfo info = audioInfoList.get(position);
        L.d(TAG, "audioInfoMusicPlaying = " + info + ",audioInfoNow = " + currInfo);
        if (info == null) return false;
        String thisId = currInfo.getId();
        // When info.getId() is null, String.equalsIgnoreCase(null) returns false, so a missing id
        // on the list item also counts as a different song.
        if (currInfo.getId() != null && thisId.equalsIgnoreCase(info.getId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only grabs the QQMusicApi and QQMusicController instances and builds the handlers; no
     * listener is registered and no view is attached until init.
     */
    public PlayingPresenter(Context context, String playSource) {
        this.mContext = context;
        mPlaySource = playSource;
        mQQMusicApi = QQMusicApi.getInstance(mContext);
        qqMusicController = QQMusicController.getInstance(mContext);
        mTimerHandler = new TimerHandler(this);
        mHandler = new PlayHandler(this);
    }

    /**
     * Toggles the favourite state of the current item after a network check; nothing happens if
     * checkNetwork returns false. For qplay it sends the negation of mIsFavourite. For other
     * sources it reads the stored info for mPlaySource, and when that equals the engine's playing
     * info it passes the engine's own object, so the flag change in the success callback lands on
     * it. Nothing happens when there is no MusicPlaying, even if stored info exists.
     */
    @Override
    public void addOrCancelCollection() {
        if (!MusicUtils.checkNetwork(MainApplication.getInstance(), true)) {
            return;
        }
        if (isQQMusicPlay()) {
            setFavouriteState();
        } else {
            AudioInfo info = getAudioInfo();
            if (info == null) {
                return;
            }
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null) {
                AudioInfo playingAudioInfo = musicPlaying.getPlayingAudioInfo();
                if (info.equals(playingAudioInfo)) {
                    addOrCancelFavourite(playingAudioInfo);
                } else {
                    addOrCancelFavourite(info);
                }
            }
        }
    }

    @Override
    public void clearAllPlayingStatus() {
        // TextUtils.equals treats two nulls as equal, so this also matches when both mPlaySource
        // and the engine type are null.
        if (TextUtils.equals(mPlaySource, getCurrentPlaySource())) {
            if (iPlaying != null) {
                iPlaying.clearAllStatus();
            }
        }
    }

    /**
     * The view and context are cleared first, so that late async replies (favourite observers,
     * QQMusicApi results) see a null iPlaying and skip their view updates. Then both listener
     * registrations are removed and the time polling is stopped.
     */
    @Override
    public void destroy() {
        context = null;
        iPlaying = null;
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            musicPlaying.unRegisterPlayingCallBack(this);
        }
        mQQMusicApi.removeStateChangeListener(this);
        mTimerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads the last playing item for this source from preferences as JSON: local uses
     * SP_PLAYING_INFO, xmly uses SP_XMLY_PLAYING_INFO and radio uses SP_RADIO_PLAYING_INFO. For
     * qplay or an unknown source it returns null, and any exception while reading or parsing is
     * logged and also gives null.
     */
    public AudioInfo getAudioInfo() {
        try {
            AudioInfo audioInfo = null;
            if (TextUtils.equals(mPlaySource, "local")) {
                audioInfo = GsonUtils.fromJson(SpMusicUtil.getString(context, "SP_PLAYING_INFO", null), AudioInfo.class);
            } else if (TextUtils.equals(mPlaySource, "xmly")) {
                audioInfo = GsonUtils.fromJson(SpMusicUtil.getString(context, "SP_XMLY_PLAYING_INFO", null), AudioInfo.class);
            } else if (TextUtils.equals(mPlaySource, "radio")) {
                audioInfo = GsonUtils.fromJson(SpMusicUtil.getString(context, "SP_RADIO_PLAYING_INFO", null), AudioInfo.class);
            }
            return audioInfo;
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return null;
    }

    /**
     * For qplay this returns the cached mPlayMode code rather than asking the service. For other
     * sources it maps the engine mode for mPlaySource to the codes, and it returns 0 when there is
     * no MusicPlaying.
     */
    public int getCurrentModel() {
        // 0: 顺序播放, 1: 单曲循环, 2: 其他模式
        if (isQQMusicPlay()) {
            return mPlayMode;
        } else {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null) {
                MusicPlaying.MusicPlayModel currentMode = musicPlaying.getPlayModel(mPlaySource);
                if (currentMode == MusicPlaying.MusicPlayModel.Order) {
                    return 0;
                } else if (currentMode == MusicPlaying.MusicPlayModel.Single) {
                    return 1;
                } else {
                    return 2;
                }
            } else {
                return 0;
            }
        }

    }

    /**
     * Returns null when no MusicPlaying exists. The source-matching guards then fail unless
     * mPlaySource is also null.
     */
    public String getCurrentPlaySource() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            return musicPlaying.getCurrentMusicType();
        }
        return null;
    }

    /**
     * Asynchronous request; the answer comes back in onExecuteSuccess as "getCurrTime" and is
     * passed to onCurrentTimeGet. TimerHandler calls this once per tick.
     */
    public void getCurrentTime() {
        mQQMusicApi.executeSync("getCurrTime", null, this, 0);
    }

    /**
     * Elapsed time for the stored item. Local reads the saved SP_PLAYING_INFO_CURRENT_TMS value.
     * Xmly multiplies the played seconds by 1000, so 42 s becomes 42000. Other sources, or an
     * exception, give 0.
     */
    public int getCurrentTms() {
        try {
            if (TextUtils.equals(mPlaySource, "local")) {
                L.d(TAG, "get xmly playrecords : " + SpMusicUtil.getLong(context, "SP_PLAYING_INFO_CURRENT_TMS", 0L));
                return (int) SpMusicUtil.getLong(context, "SP_PLAYING_INFO_CURRENT_TMS", 0L);
            } else if (TextUtils.equals(mPlaySource, "xmly")) {
                AudioInfo audioInfo = getAudioInfo();
                if (audioInfo != null) {
                    return MusicSource.get().getPlayedSeconds(audioInfo.getId()) * 1000;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return 0;
    }

    /**
     * Finds the lyric line in effect at progress by walking down one key at a time to the nearest
     * earlier key. For example, with keys 0 and 5000, progress 7000 checks 7000, 6999 and so on
     * down to 5000, and returns that line. When no key is at or below progress, the walk ends
     * after probing -1 and returns null. It also returns null while the map is null or empty.
     */
    public String getLyricFromTime(int progress) {
        String lyricStr = null;
        if (lyric != null && lyric.size() > 0) {
            int i = progress;
            lyricStr = lyric.get(progress);
            while (lyricStr == null && i >= 0) {
                lyricStr = lyric.get(--i);
            }
        }
        return lyricStr;
    }

    /**
     * For local, entries are dropped from the list returned by getAudioListByType when their
     * play_url is non-empty but no such file exists; entries with an empty url are kept. Going
     * backward keeps the indices not yet visited valid after a removal.
     */
    @Override
    public List<AudioInfo> getPlayingList() {
        List<AudioInfo> audioInfoList = getAudioInfoList();
        if ("local".equals(mPlaySource)) {
            for (int i = audioInfoList.size() - 1; i >= 0; i--) {
                AudioInfo audioInfo = audioInfoList.get(i);
                if (!TextUtils.isEmpty(audioInfo.getPlay_url()) && !new File(audioInfo.getPlay_url()).exists()) {
                    audioInfoList.remove(audioInfo);
                }
            }
        }
        return audioInfoList;
    }

    @Override
    public int getPlayingPosition() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            return musicPlaying.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Total length saved for the last item: local reads SP_PLAYING_INFO_TOTAL_TMS and xmly reads
     * SP_XMLY_PLAYING_INFO_TOTAL_TMS. Other sources, or an exception, give 0.
     */
    public int getTotalTms() {
        try {
            int totalTms = 0;
            if (TextUtils.equals(mPlaySource, "local")) {
                totalTms = (int) SpMusicUtil.getLong(context, "SP_PLAYING_INFO_TOTAL_TMS", 0L);
            } else if (TextUtils.equals(mPlaySource, "xmly")) {
                totalTms = (int) SpMusicUtil.getLong(context, "SP_XMLY_PLAYING_INFO_TOTAL_TMS", 0L);
            }
            return totalTms;
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return 0;
    }

    /**
     * Attaches the view and starts the page. The view receives initSuccess before position is
     * stored. With MusicPlaying present, qplay shows the current song and binds the service if it
     * is not connected. For other sources, a position of 0 or more either starts playback or
     * resumes it, and a negative position only shows the title. Registration with the engine comes
     * last, and it is skipped entirely when no MusicPlaying exists.
     */
    @Override
    public void init(Context context, IPlaying playing, int position) {
        mQQMusicApi.addStateChangeListener(this);
        this.context = context;
        this.iPlaying = playing;
        playing.initSuccess();
        this.position = position;
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            if (isQQMusicPlay()) {
                initQQTitle();
                if (!isConnected()) {
                    mQQMusicApi.bindService();
                }
            } else {
                if (position >= 0) {
                    // isSameSongWithLast 对本地音源根据 path 判断，其他音源根据 id 判断；
                    // isSameWithMusicPlaying 根据 id 判断。
                    if (!NetUtils.isOpenNetWork(context) && !TextUtils.equals(musicPlaying.getCurrentMusicType(), "local")) {
                        playing.onPlayNewSong();
                    } else if (isSameSongWithLast(musicPlaying, position) && isSameWithMusicPlaying(musicPlaying, position)) {
                        musicPlaying.playResume("BTN_CLICK");
                    } else {
                        musicPlaying.play(position, "BTN_CLICK");
                        playing.onPlayNewSong();
                    }
                } else {
                    initTitle(false);
                }
            }
            musicPlaying.registerPlayingCallBack(this);
            musicPlaying.setPlayingPresenter(this);
        }
    }

    public boolean isConnected() {
        return mQQMusicApi.isConnected();
    }

    public boolean isMusicPlaying() {
        return MusicServiceManager.get().isPlaying(mPlaySource);
    }

    /**
     * Exact match on "qplay"; calling equals on the literal gives false when mPlaySource is null.
     */
    public boolean isQQMusicPlay() {
        return "qplay".equals(mPlaySource);
    }

    public boolean isRadioPlay() {
        return TextUtils.equals("radio", mPlaySource);
    }

    /**
     * Compares the list item at position with the service's current item for the engine's music
     * type. Local compares play_url paths when the target url and the current item exist; other
     * cases compare ids exactly, and a null id on either side gives false. Only the upper bound of
     * position is checked, so callers must pass a non-negative index; init does this.
     */
    public boolean isSameSongWithLast(MusicPlaying musicPlaying, int position) {
        String currentMusicType = musicPlaying.getCurrentMusicType();
        AudioInfo audioInfoNow = MusicServiceManager.get().getCurrentAudioInfo(currentMusicType);
        List<AudioInfo> audioList = musicPlaying.getAudioInfoList();
        if (audioList != null && audioList.size() > 0 && position < audioList.size()) {
            final AudioInfo audioInfoGoal = audioList.get(position);
            L.d(TAG, "audioInfoGoal = " + audioInfoGoal + ",audioInfoNow = " + audioInfoNow);
            // 本地取path
            if ("local".equals(currentMusicType) && audioInfoGoal.getPlay_url() != null && audioInfoNow != null) {
                return audioInfoGoal.getPlay_url().equals(audioInfoNow.getPlay_url());
                // 其他取id
            } else {
                if (audioInfoGoal == null || audioInfoNow == null) {
                    return false;
                }
                String thisId = audioInfoNow.getId();
                return audioInfoGoal.getId() != null && audioInfoGoal.getId().equals(thisId);
            }
        }
        return false;
    }

    /**
     * Qplay steps need the network. For other sources, local skips the network check and the rest
     * need it. mPlaySource goes to checkAndSetMusicType before playNext, the same order used in
     * prevous and pauseOrResume.
     */
    @Override
    public void next(String source) {
        if (isQQMusicPlay()) {
            if (!MusicUtils.checkNetwork(MainApplication.getInstance(), true)) {
                return;
            }
            qqMusicController.playNext(source);
        } else {
            if ("local".equals(mPlaySource) || MusicUtils.checkNetwork(MainApplication.getInstance(), true)) {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    if (mPlaySource != null) {
                        musicPlaying.checkAndSetMusicType(mPlaySource);
                    }
                    musicPlaying.playNext(source);
                }
            }
        }
    }

    @Override
    public void onExecuteError(String action, int error) {
        if (iPlaying != null) {
            iPlaying.onExecuteError(action, error);
        }
    }

    /**
     * Dispatches qplay replies by action name, matching the names sent through executeSync and the
     * favourite calls; replies for other sources are ignored. Times arrive as a long under "data"
     * and are cast to int. For "setPlayMode" the mode is read back from the request params rather
     * than from data.
     */
    @Override
    public void onExecuteSuccess(String action, Bundle params, Bundle data) {
        if (iPlaying == null) {
            return;
        }
        if (isQQMusicPlay()) {
            if (TextUtils.equals(action, "getTotalTime")) {
                int totalTime = (int) data.getLong("data");
                iPlaying.onTotalTimeGet(totalTime);
                L.i(TAG, "onTotalTimeGet:" + totalTime);
            } else if (TextUtils.equals(action, "getCurrTime")) {
                int time = (int) data.getLong("data");
                iPlaying.onCurrentTimeGet(time);
                L.i(TAG, "onCurrentTimeGet:" + time);
            } else if ("setPlayMode".equals(action)) {
                if (params != null) {
                    int mode = params.getInt("playMode", -1);
                    L.i(TAG, "setPlayMode success mode: " + mode);
                    if (mode != -1) {
                        onPlayModeChanged(mode);
                    }
                }
            } else if ("isFavouriteMid".equals(action)) {
                // Only one mid is ever queried (see getFavouriteState), so the first element is
                // the answer.
                boolean[] favourites = data.getBooleanArray("data");
                if (favourites != null && favourites.length > 0) {
                    mIsFavourite = favourites[0];
                    L.i(TAG, "get is favourite success:" + mIsFavourite);
                    if (iPlaying != null) iPlaying.updateIsFavi(mIsFavourite);
                }
            } else if ("addToFavourite".equals(action)) {
                mIsFavourite = true;
                // The change is also posted on the default EventBus for other subscribers, in
                // addition to the view update below.
                EventBus.getDefault().post(EventConstants.QQ_FAVOURITE_STATE_CHANGE.VALUE);
                L.i(TAG, "addToFavourite success");
                if (iPlaying != null) iPlaying.updateIsFavi(mIsFavourite);
            } else if ("removeFromFavourite".equals(action)) {
                mIsFavourite = false;
                EventBus.getDefault().post(EventConstants.QQ_FAVOURITE_STATE_CHANGE.VALUE);
                L.i(TAG, "removeFromFavourite is success");
                if (iPlaying != null) iPlaying.updateIsFavi(mIsFavourite);
            } else if ("getCurrentSong".equals(action)) {
                // The song arrives as JSON. After parsing it becomes the cached current song, a
                // lyric fetch is queued for 300 ms later, and the full song-change refresh runs. A
                // parse failure is logged and skipped.
                String json = data.getString("data");
                try {
                    Data.Song song = GsonUtils.fromJson(json, Data.Song.class);
                    QQConstant.setCurrentPlaySong(song);
                    mHandler.sendEmptyMessageDelayed(MSG_GET_LYRIC, 300);
                    onSongChanged(QQConstant.CURRENT_PLAY_SONG);
                } catch (Exception e) {
                    L.e(TAG, e);
                }
            }
        }
    }

    @Override
    public void onHlsException() {
        if (iPlaying != null) iPlaying.onHlsException();
    }

    @Override
    public void onPlayListChanged() {
        if (iPlaying != null) iPlaying.onPlayListChanged();
    }

    /**
     * Ignored for non-qplay pages. For qplay it caches the code, which getCurrentModel returns and
     * switchNextModel steps from.
     */
    @Override
    public void onPlayModeChanged(int playMode) {
        if (isQQMusicPlay()) {
            mPlayMode = playMode;
            if (iPlaying != null) iPlaying.onPlayModeChanged(playMode);
        }
    }

    @Override
    public void onSongChanged(Data.Song song) {
        onSongChanged(song, false);
    }

    /**
     * Refreshes everything for a new qplay song. The shared lyric map is cleared so old lines do
     * not show, the view gets the song, and the current play state is replayed through
     * onStateChanged, which starts or stops polling. Total time is requested now when flag is
     * true, or after 700 ms otherwise; in this file the one-argument overload is the only caller,
     * and it passes false. A lyric fetch is queued for 300 ms later, and current time and
     * favourite state are queried.
     */
    public void onSongChanged(Data.Song song, boolean flag) {
        if (isQQMusicPlay()) {
            if (lyric != null) {
                lyric.clear();
            }
            if (iPlaying != null) {
                iPlaying.onSongChanged(song);
            }
            onStateChanged(mQQMusicApi.getPlayState());
            if (flag) {
                getTotalTime();
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getTotalTime();
                    }
                }, 700L);
            }
            mHandler.sendEmptyMessageDelayed(MSG_GET_LYRIC, 300);
            getCurrentTime();
            getFavouriteState();
        }
    }

    /**
     * Re-runs initQQTitle, which uses the cached song or requests it again, and re-reads the play
     * mode.
     */
    @Override
    public void onSongPlayError() {
        initQQTitle();
    }

    @Override
    public void onStateChanged(int state) {
        if (isQQMusicPlay()) {
            if (iPlaying != null) {
                iPlaying.onStateChanged(state);
            }
            // 状态 4 时定时刷新当前播放时间
            if (state == 4) {
                mTimerHandler.removeMessages(0);
                mTimerHandler.sendEmptyMessage(0);
            } else {
                mTimerHandler.removeMessages(0);
            }
        }
    }

    @Override
    public void onlyRefreshList(List<AudioInfo> audioList) {
        if (!TextUtils.equals(mPlaySource, getCurrentPlaySource())) {
            return;
        }
        if (iPlaying != null) iPlaying.onlyRefreshList(audioList);
    }

    /**
     * For qplay the network is checked only when nothing is playing; when isPlaying is true the
     * short-circuit skips checkNetwork. For other sources the call goes through for local, or when
     * the service reports any playback, or when the network check passes.
     */
    @Override
    public void pauseOrResume(String source, int playState) {
        if (isQQMusicPlay()) {
            if (mQQMusicApi.isPlaying() || MusicUtils.checkNetwork(MainApplication.getInstance(), true)) {
                mQQMusicApi.playOrPause(source, playState);
            }
        } else {
            if ("local".equals(mPlaySource) || MusicServiceManager.get().isPlaying() || MusicUtils.checkNetwork(MainApplication.getInstance(), true)) {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    if (mPlaySource != null) {
                        musicPlaying.checkAndSetMusicType(mPlaySource);
                    }
                    musicPlaying.playPauseOrResume(source);
                }
            }
        }
    }

    @Override
    public void play(int position, String source) {
    }

    @Override
    public void play(String source) {
    }

    /**
     * Ignored for qplay and for other sources. For local, progress is reset to 0 with the new
     * duration when the item's duration is positive and its id differs from the engine's playing
     * item, or when that item is null. For example, an item with id "a7" and duration 180000 while
     * the engine holds "a6" triggers initPlayProgress(180000).
     */
    @Override
    public void playingBegin(AudioAlbum album, AudioInfo audioInfo) {
        if (!TextUtils.equals(mPlaySource, getCurrentPlaySource()) || isQQMusicPlay()) {
            return;
        }
        initTitle(true);
        AudioInfo currInfo = MusicPlayingManager.get().getMusicPlaying().getPlayingAudioInfo();
        if ("local".equals(getCurrentPlaySource()) && audioInfo != null && audioInfo.duration > 0 && (currInfo == null || !TextUtils.equals(currInfo.getId(), audioInfo.getId()))) {
            initPlayProgress(audioInfo.duration);
        }
        if (listener != null) {
            // Cleared right after firing, so one setClickStatusListener call yields at most one
            // notification.
            listener.clickPlaySuccess(album, audioInfo);
            listener = null;
        }
    }

    @Override
    public void playingBufferProgress(int time) {
        if (!TextUtils.equals(mPlaySource, getCurrentPlaySource()) || iPlaying == null || isQQMusicPlay()) {
            return;
        }
        iPlaying.playingBufferProgress(time);
    }

    @Override
    public void playingLastLength(long totalTime) {
        // Skipped when position >= 0: last-session values apply only when the page was opened
        // without choosing a list item.
        if (!TextUtils.equals(mPlaySource, getCurrentPlaySource()) || iPlaying == null || isQQMusicPlay() || position >= 0) {
            return;
        }
        iPlaying.playingTotalLength(totalTime);
    }

    @Override
    public void playingLastProgress(long progress, int maxProgress) {
        if (!TextUtils.equals(mPlaySource, getCurrentPlaySource()) || iPlaying == null || isQQMusicPlay()) {
            return;
        }
        // The pause state is refreshed before the position >= 0 check, so it is updated even when
        // progress is skipped.
        iPlaying.pause(MusicPlayerStatusManager.isOriginalPlaying() && MusicPlayerStatusManager.isLocked());
        if (position >= 0) return;
        iPlaying.playingProgress(progress, maxProgress);
    }

    @Override
    public void playingLength(long totalTime) {
        if (!TextUtils.equals(mPlaySource, getCurrentPlaySource()) || iPlaying == null || isQQMusicPlay()) {
            return;
        }
        iPlaying.playingTotalLength(totalTime);
    }

    /**
     * Unlike most engine callbacks, this one does not check the source, so a mode change for any
     * source reaches a non-qplay view.
     */
    @Override
    public void playingModel(MusicPlaying.MusicPlayModel playModel, String source) {
        if (iPlaying == null || isQQMusicPlay()) {
            return;
        }
        iPlaying.playingModel(playModel, source);
    }

    /**
     * Like playingModel, this forwards without comparing mPlaySource against the engine's type.
     */
    @Override
    public void playingPause(boolean isPlaying) {
        if (iPlaying == null || isQQMusicPlay()) {
            return;
        }
        iPlaying.pause(isPlaying);
    }

    @Override
    public void playingPosition(int position) {
        if (!TextUtils.equals(mPlaySource, getCurrentPlaySource())) {
            return;
        }
        L.i(TAG, "---------------" + position);
        if (iPlaying != null) {
            iPlaying.playingPosition(position);
        }
    }

    @Override
    public void playingProgress(long progress, int maxProgress) {
        if (!TextUtils.equals(mPlaySource, getCurrentPlaySource()) || iPlaying == null || isQQMusicPlay()) {
            return;
        }
        // Engine progress stops the qplay time-polling loop if it is running, so the two sources
        // of progress do not both drive the view.
        if (mTimerHandler.hasMessages(0)) {
            mTimerHandler.removeMessages(0);
        }
        iPlaying.playingProgress(progress, maxProgress);

    }

    /**
     * A resume is not shown while MusicPlayerStatusManager reports the locked state.
     */
    @Override
    public void playingResume() {
        if (!TextUtils.equals(mPlaySource, getCurrentPlaySource())) {
            return;
        }
        boolean locked = MusicPlayerStatusManager.isLocked();
        if (iPlaying != null && !isQQMusicPlay()
                && !locked) {
            iPlaying.resume();
        }
    }

    /**
     * Mirror of next: qplay needs the network and goes through QQMusicController; for other
     * sources, local skips the network check before the engine steps back.
     */
    @Override
    public void prevous(String source) {
        if (isQQMusicPlay()) {
            if (!MusicUtils.checkNetwork(MainApplication.getInstance(), true)) {
                return;
            }
            qqMusicController.playPrevious(source);
        } else {
            if ("local".equals(mPlaySource) || MusicUtils.checkNetwork(MainApplication.getInstance(), true)) {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    if (mPlaySource != null) {
                        musicPlaying.checkAndSetMusicType(mPlaySource);
                    }
                    musicPlaying.playPrev(source);
                }
            }
        }
    }

    /**
     * Only for the matching source. An album whose source is "qplay", compared ignoring case,
     * makes the view show serverError. audioAlbum must be non-null.
     */
    @Override
    public void refreshData(AudioAlbum audioAlbum) {
        if (!TextUtils.equals(mPlaySource, getCurrentPlaySource())) {
            return;
        }
        if ("qplay".equalsIgnoreCase(audioAlbum.getSource())) {
            if (iPlaying != null) {
                iPlaying.serverError();
            }
        }
    }

    @Override
    public void refreshDownloadList() {
        if (!TextUtils.equals(mPlaySource, getCurrentPlaySource())) {
            return;
        }
        refreshAudioInfoListFromDownload();
    }

    /**
     * Only for the matching source. When the engine reports the entry as removed and it has a
     * non-empty play_url, that url is treated as a file path and deleted if present. Then the
     * local album list is rebuilt and the view gets the "play_all" list. Entries without a url
     * leave the queue without a view refresh here.
     */
    @Override
    public void removePlayingList(AudioInfo audioInfo, int position) {
        if (TextUtils.equals(mPlaySource, getCurrentPlaySource())) {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null) {
                boolean isRemove = musicPlaying.removeAudioInfo(audioInfo, position);
                if (isRemove) {
                    String download_file_url = audioInfo.getPlay_url();
                    if (!TextUtils.isEmpty(download_file_url)) {
                        File file = new File(download_file_url);
                        if (file.exists()) {
                            file.delete();
                        }
                        // 刷新缓存列表
                        LocalMusicController.get().againGetAudioAlbumList();
                        List<AudioInfo> audioInfoList = LocalMusicController.get().getAudioInfoList("play_all");
                        if (iPlaying != null) iPlaying.refreshList(audioInfoList);
                    }
                }
            }
        }
    }

    @Override
    public void requestAlbum(String albumId) {
        if (!TextUtils.equals(mPlaySource, getCurrentPlaySource())) {
            return;
        }
        // In split-screen mode the mirror loading view is shown using the init context; otherwise
        // the common dialog is shown.
        if (MediaProjectService.getInstance().isSplitScreenMode()) {
            MirrorLoadingUtils.show(context);
        } else {
            SytarenDialogUtil.show();
        }
    }

    @Override
    public void seek(int progress) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            musicPlaying.seek(progress);
        }
    }

    /**
     * Unlike seek, this also calls checkNetwork after delegating, and its result does not affect
     * the seek.
     */
    @Override
    public void seekTo(long progress) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            musicPlaying.seekTo(progress);
        }
        MusicUtils.checkNetwork(MainApplication.getInstance(), true);
    }

    @Override
    public void setClickStatusListener(ClickPlayStatusListener clickPlayStatusListener) {
        this.listener = clickPlayStatusListener;
    }

    public void setLoadingMoreList(int item_position) {
        if (iPlaying != null) iPlaying.setLoadingMoreList(item_position);
    }

    /**
     * Asynchronous. The success reply echoes these params, which is why onExecuteSuccess reads
     * "playMode" from params.
     */
    private void setPlayMode(int playMode) {
        Bundle params = new Bundle();
        params.putInt("playMode", playMode);
        mQQMusicApi.executeSync("setPlayMode", params, this, 0);
    }

    /**
     * Sorts in place by id as strings. Null items and items with empty ids go first in both
     * directions, because those branches ignore asc. String order is used, so the ids "3", "10",
     * "2" sorted ascending become "10", "2", "3". An empty or null list returns early, which keeps
     * the get(0) logging safe.
     */
    @Override
    public void sort(List<AudioInfo> mList, final boolean asc) {
        if (mList == null || mList.size() == 0) {
            return;
        }
        String aBefore;
        aBefore = "id 0:" + mList.get(0).getId() +
                " id end:" + mList.get(mList.size() - 1).getId() +
                " asc:" + asc;
        L.p("sortlist before", aBefore);
        Collections.sort(mList, (o1, o2) -> {
            if (o1 == null) return o2 == null ? 0 : -1;
            if (o2 == null) return 1;
            if (TextUtils.isEmpty(o1.getId())) return TextUtils.isEmpty(o2.getId()) ? 0 : -1;
            if (TextUtils.isEmpty(o2.getId())) return 1;
            if (o1.getId() == null || o2.getId() == null) return 1;
            if (asc) {
                return o1.getId().compareTo(o2.getId());
            } else {
                return o2.getId().compareTo(o1.getId());
            }
        });
        aBefore = "id 0:" + mList.get(0).getId() +
                " id end:" + mList.get(mList.size() - 1).getId() +
                " asc:" + asc;
        L.p("sortlist after", aBefore);
    }

    /**
     * For qplay the new code is cached at once and sent with setPlayMode, and the view hears about
     * it when the success reply reaches onPlayModeChanged. Other sources hand the model to the
     * engine with mPlaySource.
     */
    @Override
    public void switchModel(MusicPlaying.MusicPlayModel playModel) {
        if (isQQMusicPlay()) {
            int last = mPlayMode;
            mPlayMode = playModel.getCode();
            L.d(TAG, "switchModel-> " + last + " to " + mPlayMode);
            setPlayMode(mPlayMode);
        } else {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null) {
                musicPlaying.switchPlayModel(mContext, playModel, mPlaySource);
            }
        }
    }

    /**
     * Qplay cycles the code 0 → 1 → 2 → 0; for example, from 2 next becomes 3 and wraps to 0
     * before parseFrom. Other sources ask the engine's current model for its successor for
     * mPlaySource.
     */
    public void switchNextModel() {
        if (isQQMusicPlay()) {
            int next = this.mPlayMode + 1;
            if (next > 2) {
                next = 0;
            }
            switchModel(MusicPlaying.MusicPlayModel.Companion.parseFrom(next));
        } else {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null && mPlaySource != null) {
                switchModel(musicPlaying.getPlayModel(mPlaySource).switchOrderNext(mPlaySource));
            }
        }
    }

    public void unfavi() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            AudioAlbum playingAudioAlbum = musicPlaying.getPlayingAudioAlbum();
            if (playingAudioAlbum != null) {
                List<String> namesList = new ArrayList<>(1);
                namesList.add(playingAudioAlbum.getId());
            }
        }
    }

    /**
     * Overrides the cached qplay flag from outside, so the next setFavouriteState() call sends its
     * negation.
     */
    public void updateFavouriteState(boolean isFavourite) {
        mIsFavourite = isFavourite;
    }

    /**
     * Changes routing and filtering for all later calls, while the registrations made in init stay
     * as they are.
     */
    public void updatePlaySource(String source) {
        mPlaySource = source;
    }

    /**
     * The direction comes from the item's own flag: a favourite is cancelled, anything else is
     * added. On success, and only while the view is active, the view, the item flag, the engine
     * entry and the stored xmly info are updated. When the view is inactive none of these change,
     * not even the engine or storage. On failure the view receives the collection_failed text.
     */
    private void addOrCancelFavourite(AudioInfo currInfo) {
        String audioId = currInfo.getId();
        if (currInfo.is_favourite()) {
            MusicSource.get().cancelFavourite(audioId).subscribe(new SingleObserver<String>() {
                @Override
                public void onError(Throwable e) {
                    Context context = MainApplication.getInstance();
                    if (iPlaying != null) {
                        iPlaying.onError(context.getString(R.string.collection_failed));// 取消收藏失败
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onSuccess(String s) {
                    if (isActive()) {
                        if (iPlaying != null) {
                            iPlaying.updateIsFavi(false);
                        }
                        // 取消喜欢
                        currInfo.setIs_favourite(false);
                        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                        if (musicPlaying != null) {
                            musicPlaying.setFavorite(currInfo, false);
                        }
                        saveXmlyAudioInfo(currInfo);
                    }
                }
            });
        } else {
            MusicSource.get().addFavourite(audioId).subscribe(new SingleObserver<String>() {
                @Override
                public void onError(Throwable e) {
                    Context context = MainApplication.getInstance();
                    if (iPlaying != null) {
                        iPlaying.onError(context.getString(R.string.collection_failed)); // 添加收藏失败
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(String s) {
                    if (isActive()) {
                        if (iPlaying != null) {
                            iPlaying.updateIsFavi(true);
                        }
                        currInfo.setIs_favourite(true);
                        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                        if (musicPlaying != null) {
                            musicPlaying.setFavorite(currInfo, true);
                        }
                        saveXmlyAudioInfo(currInfo);
                    }
                }
            });

        }
    }

    /**
     * Sends an explicit target state for the cached current song's mid. The reply arrives as
     * "addToFavourite" or "removeFromFavourite". With no cached song it only logs a warning.
     */
    private void setFavouriteState(boolean isFavourite) {
        if (QQConstant.CURRENT_PLAY_SONG == null) {
            L.w(TAG, "current song is null");
            return;
        }
        ArrayList<String> mids = new ArrayList<>();
        mids.add(QQConstant.CURRENT_PLAY_SONG.getMid());
        mQQMusicApi.setFavouriteState(isFavourite, mids, this, 0);
    }

    /**
     * Variant with an explicit target state. Non-qplay sources act on the engine's playing item
     * rather than the stored info used by the no-argument form.
     */
    public void addOrCancelCollection(boolean isFavourite) {
        if (!MusicUtils.checkNetwork(MainApplication.getInstance(), true)) {
            return;
        }
        if (isQQMusicPlay()) {
            setFavouriteState(isFavourite);
        } else {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null) {
                AudioInfo playingAudioInfo = musicPlaying.getPlayingAudioInfo();
                if (playingAudioInfo != null) {
                    addOrCancelFavourite(playingAudioInfo, isFavourite);
                }
            }
        }
    }

    /**
     * The direction comes from the isFavourite argument, not from the item's flag. On a successful
     * cancel only the view and the item flag change. On a successful add, setFavorite and
     * saveXmlyAudioInfo also run. Both cases still depend on isActive.
     */
    private void addOrCancelFavourite(AudioInfo currInfo, boolean isFavourite) {
        String audioId = currInfo.getId();
        if (!isFavourite) {
            MusicSource.get().cancelFavourite(audioId).subscribe(new SingleObserver<String>() {
                @Override
                public void onError(Throwable e) {
                    Context context = MainApplication.getInstance();
                    if (iPlaying != null) {
                        iPlaying.onError(context.getString(R.string.collection_failed));// 取消收藏失败
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onSuccess(String s) {
                    if (isActive()) {
                        if (iPlaying != null) {
                            iPlaying.updateIsFavi(false);
                        }
                        currInfo.setIs_favourite(false);
                    }
                }
            });
        } else {
            MusicSource.get().addFavourite(audioId).subscribe(new SingleObserver<String>() {
                @Override
                public void onError(Throwable e) {
                    Context context = MainApplication.getInstance();
                    if (iPlaying != null) {
                        iPlaying.onError(context.getString(R.string.collection_failed)); // 添加收藏失败
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onSuccess(String s) {
                    if (isActive()) {
                        if (iPlaying != null) {
                            iPlaying.updateIsFavi(true);
                        }
                        currInfo.setIs_favourite(true);
                        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                        if (musicPlaying != null) {
                            musicPlaying.setFavorite(currInfo, true);
                        }
                        saveXmlyAudioInfo(currInfo);
                    }
                }
            });
        }
    }

    public void favi() {
    }

    /**
     * Returns a new empty list when there is no MusicPlaying, so getPlayingList has a list to walk
     * in that case.
     */
    private List<AudioInfo> getAudioInfoList() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            return musicPlaying.getAudioListByType(mPlaySource);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Queries the favourite state for the single cached mid; the answer comes back as
     * "isFavouriteMid". With no cached song it only logs a warning.
     */
    private void getFavouriteState() {
        if (QQConstant.CURRENT_PLAY_SONG == null) {
            L.w(TAG, "current song is null");
            return;
        }
        ArrayList<String> mids = new ArrayList<>();
        mids.add(QQConstant.CURRENT_PLAY_SONG.getMid());
        mQQMusicApi.getFavouriteState(mids, this, 0);
    }

    /**
     * Runs from PlayHandler. It needs a cached song with an id and a qplay page. The searched map
     * replaces the shared static lyric map as a whole, and getLyricFromTime reads from it.
     */
    private void getLyricForQQMuic() {
        Data.Song song = QQConstant.CURRENT_PLAY_SONG;
        if (song == null || song.getId() == null || !isQQMusicPlay()) {
            return;
        }
        QQMusicApi.getInstance(context).searchSongLyric(QQConstant.CURRENT_PLAY_SONG.getId(), new QQMusicApi.OnSongLyricListener() {
            @Override
            public void onError(String errorMsg) {
                L.d(TAG, "onError = " + errorMsg);
            }

            @Override
            public void onLyricSearched(Map<Integer, String> lyricMap) {
                L.d(TAG, "lyric = " + lyricMap);
                lyric = lyricMap;
            }
        });
    }

    /**
     * The reply "getTotalTime" is turned into onTotalTimeGet in onExecuteSuccess.
     */
    private void getTotalTime() {
        mQQMusicApi.executeSync("getTotalTime", null, PlayingPresenter.this, 0);
    }

    /**
     * Sets the total first and then progress 0 of max 0, so the view starts the new item from the
     * beginning.
     */
    private void initPlayProgress(long totalTime) {
        if (iPlaying != null) {
            iPlaying.playingTotalLength(totalTime);
            iPlaying.playingProgress(0L, 0);
            L.d(TAG, "getCurrentPlaySource");
        }
    }

    /**
     * Does nothing unless this is a qplay page with a view. The caller code passed to executeSync
     * is 1 when the init context is an Activity and 2 otherwise. Without a cached song it requests
     * one, and onExecuteSuccess then runs the refresh; with a cached song it queues the lyric
     * fetch and replays onSongChanged at once. Either way the play mode is read directly from
     * QQMusicApi, cached, and pushed to the view.
     */
    private void initQQTitle() {
        if (!isQQMusicPlay()) {
            return;
        }
        if (iPlaying == null) {
            return;
        }
        int caller;
        if (context instanceof Activity) {
            caller = 1;
        } else {
            caller = 2;
        }
        if (QQConstant.CURRENT_PLAY_SONG == null) {
            mQQMusicApi.executeSync("getCurrentSong", null, this, caller);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_GET_LYRIC, 300);
            onSongChanged(QQConstant.CURRENT_PLAY_SONG);
        }
        int playMode = mQQMusicApi.getPlayMode();
        mPlayMode = playMode;
        iPlaying.onPlayModeChanged(playMode);
    }

    private void initTitle(boolean isShowBottom) {
        if (iPlaying != null) {
            iPlaying.playingInfo(isShowBottom);
        }
    }

    /**
     * Only a MusicPlayingFragment view is asked; any other view type, including a null view,
     * counts as active.
     */
    private boolean isActive() {
        if (iPlaying instanceof MusicPlayingFragment) {
            return iPlaying.isActive();
        } else return true;
    }

    private boolean isMirror() {
        return MediaProjectService.getInstance().isSplitScreenMode();
    }

    /**
     * Writes the item as JSON under SP_XMLY_PLAYING_INFO. It is skipped once destroy has cleared
     * the context.
     */
    private void saveXmlyAudioInfo(AudioInfo currInfo) {
        if (context != null) {
            String audioJson = GsonUtils.toJson(currInfo);
            SpMusicUtil.put(context, "SP_XMLY_PLAYING_INFO", audioJson);
        }
    }

    /**
     * Toggles using the cached flag. mIsFavourite changes only when the reply arrives, so a second
     * call before then sends the same target again.
     */
    private void setFavouriteState() {
        if (QQConstant.CURRENT_PLAY_SONG == null) {
            L.w(TAG, "current song is null");
            return;
        }
        ArrayList<String> mids = new ArrayList<>();
        mids.add(QQConstant.CURRENT_PLAY_SONG.getMid());
        mQQMusicApi.setFavouriteState(!mIsFavourite, mids, this, 0);
    }

    public void refreshAudioInfoListFromDownload() {
    }
}
