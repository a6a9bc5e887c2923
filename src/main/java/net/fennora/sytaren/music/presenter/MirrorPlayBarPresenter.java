/*
 * Presenter between a playback-bar view (IPlaying) and two playback backends: the in-app
 * MusicPlaying player and the QQ Music app, reached through QQMusicApi and QQMusicController. The
 * bar's source is the musicSource passed in or, when that is empty, the type currently playing.
 * "qplay" sends commands and QQ callbacks through the QQ path, and any other source goes to
 * MusicPlaying. Many MusicPlaying callbacks reach the view only when the playing source equals the
 * view's source. Callers pair init with onDestroy and onAttachedToWindow with
 * onDetachedFromWindow. While QQ state is 4, TimerHandler polls the current time every DELAY_TIME
 * ms.
 */
package net.fennora.sytaren.music.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.List;
import java.util.Map;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.local.QPlayController;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.qq.IConnectedAction;
import net.fennora.sytaren.music.qq.QQConstant;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicHomeLayer;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.music.view.IPlaying;
import net.fennora.sytaren.music.view.PlayingCallBack;
import net.fennora.sytaren.utils.BacKMirrorTools;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.WeakReferenceHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MirrorPlayBarPresenter implements PlayingCallBack, QQMusicApi.SongChangeListener, QQMusicApi.ExecuteListener, QQMusicApi.OnConnectListener {
    private static final String TAG = "MirrorPlayBarPresenter";
    /**
     * Interval in milliseconds between current-time queries made by TimerHandler while QQ playback
     * is polled.
     */
    private static final long DELAY_TIME = 1000;
    private final QQMusicApi mQQMusicApi;
    private final QQMusicController qqMusicController;
    /**
     * When null or empty, getViewMusicSource falls back to the type currently playing, so the bar
     * follows whatever plays.
     */
    private String mMusicSource;//mView.view的数据来源, 唯一来源
    private Context mContext;
    private IPlaying iPlaying;
    private Handler mTimerHandler;
    /**
     * When false, getTotalTime and getCurrentTime send no query, so QQ progress is never
     * requested; the source-taking constructor always passes true.
     */
    private final boolean hasProgress;
    /**
     * Static, so one lyric map is shared by every presenter; written by getLyricForQQMuic's
     * callback and read by getLyricFromTime, keyed by time.
     */
    private static Map<Integer, String> lyric;

    /**
     * Delegates with hasProgress true, then pins the view to the given source.
     */
    public MirrorPlayBarPresenter(Context context, IPlaying iPlaying, String musicSource) {
        this(context, iPlaying, true);
        this.mMusicSource = musicSource;
    }

    /**
     * Leaves mMusicSource null, so this presenter always follows the current playing type.
     */
    public MirrorPlayBarPresenter(Context context, IPlaying iPlaying, boolean hasProgress) {
        this.mContext = context;
        this.iPlaying = iPlaying;
        this.hasProgress = hasProgress;
        mQQMusicApi = QQMusicApi.getInstance(context);
        qqMusicController = QQMusicController.getInstance(context);
        // The handler reaches this presenter only through its weak reference field, so each tick
        // re-checks that the presenter still exists.
        mTimerHandler = new TimerHandler(this);
    }

    /**
     * 当前的音乐播放type
     */
    private String getCurrentPlayingSource() {
        // Returns null when no MusicPlaying exists; otherwise the player's current type.
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        String source = null;
        if (musicPlaying != null) {
            // 不支持QQ音乐时切换为本地音乐
            source = musicPlaying.getCurrentMusicType();
            if (TextUtils.equals(source, "qplay") && !mQQMusicApi.supportQQMusic()) {
                L.w(TAG, "not support qq music");
                source = "local";
                // Rewrites shared player state, so any caller of this getter, including the
                // callback filters below, can trigger the switch to local and clear the list.
                musicPlaying.setCurrentMusicType(source);
                musicPlaying.clearPlayingList();
            }
        }
        return source;
    }

    private String getViewMusicSource() {
        // The pinned source wins: with mMusicSource "local" this returns "local" even while
        // "qplay" is playing.
        if (!TextUtils.isEmpty(mMusicSource)) return mMusicSource;
        return getCurrentPlayingSource();
    }

    public void pausePlayingMusic(String source) {
        // The QQ app is checked first; the in-app player is paused only if QQ is not playing and
        // the service reports playback, otherwise nothing happens.
        if (QQMusicApi.getInstance(MainApplication.getInstance()).isPlaying()) {
            mQQMusicApi.pause(source);
        } else {
            if (MusicServiceManager.get().isPlaying()) {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    musicPlaying.playPause(source);
                }
            }
        }
    }

    public void next(String source) {
        // QQ steps need the app installed, a network and a live connection; without a connection
        // the step is wrapped as the controller's connected action, a sync is started and a toast
        // tells the user.
        if (isQQMusicPlay()) {
            if (!QPlayController.isQQMusicInstalled(mContext)) {
                MToast.show(R.string.please_install_qq_music_app_on_phone);
                return;
            }

            if (!NetUtils.isOpenNetWork(mContext)) {
                MToast.show(R.string.stander_network_avoid);
                return;
            }
            if (isConnected()) {
                nextQQMusic(source);
                return;
            }
            MToast.show(R.string.qq_music_sync_ing);
            IConnectedAction action = () -> nextQQMusic(source);
            qqMusicController.setConnectedAction(action);
            syncQQMusic();
        } else {
            // Local playback skips the network check; any other source needs checkNetwork to pass.
            if ("local".equals(getViewMusicSource()) || MusicUtils.checkNetwork(mContext, true)) {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    //设置view音乐的type
                    if (!TextUtils.isEmpty(getViewMusicSource())) {
                        // The player's type is aligned with the view's source before stepping, so
                        // the step acts on the source this bar shows.
                        musicPlaying.checkAndSetMusicType(getViewMusicSource());
                    }
                    musicPlaying.playNext(source);
                }
            }
        }
    }

    private void nextQQMusic(String source) {
        qqMusicController.playNext(source);
    }

    /**
     * Same gates and fallbacks as next, stepping backwards instead.
     */
    public void prevous(String source) {
        if (isQQMusicPlay()) {
            if (!QPlayController.isQQMusicInstalled(mContext)) {
                MToast.show(R.string.please_install_qq_music_app_on_phone);
                return;
            }

            if (!NetUtils.isOpenNetWork(mContext)) {
                MToast.show(R.string.stander_network_avoid);
                return;
            }
            if (isConnected()) {
                prevousQQMusic(source);
                return;
            }

            MToast.show(R.string.qq_music_sync_ing);
            IConnectedAction action = () -> prevousQQMusic(source);
            qqMusicController.setConnectedAction(action);
            syncQQMusic();
        } else {
            if ("local".equals(getViewMusicSource()) || MusicUtils.checkNetwork(mContext, true)) {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    if (!TextUtils.isEmpty(getViewMusicSource())) {
                        musicPlaying.checkAndSetMusicType(getViewMusicSource());
                    }
                    musicPlaying.playPrev(source);
                }
            }
        }
    }

    private void prevousQQMusic(String source) {
        qqMusicController.playPrevious(source);
    }

    @Override
    public void playMaxDeep(String activeId, String position) {
        if (iPlaying != null) {
            iPlaying.playMaxDeep(activeId, position);
        }
    }

    public void playOrResume(String source) {
        if (isQQMusicPlay()) {
            // No install check here, and a missing network only blocks the call when QQ is not
            // already playing.
            if (!NetUtils.isOpenNetWork(mContext) && !mQQMusicApi.isPlaying()) {
                MToast.show(R.string.stander_network_avoid);
                return;
            }
            if (isConnected()) {
                playOrPauseQQMusic(source);
                return;
            }

            MToast.show(R.string.qq_music_sync_ing);
            // The deferred action calls playOrResume, while the connected path above calls
            // playOrPause.
            IConnectedAction action = () -> playOrResumeQQMusic(source);
            qqMusicController.setConnectedAction(action);
            syncQQMusic();
        } else {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null) {
                // If the service is already playing the pinned source, the call returns so running
                // playback is left alone; a null pinned source and a null playing type also count
                // as equal.
                if (MusicServiceManager.get().isPlaying()) {
                    String currentPlaySource = getCurrentPlayingSource();   // 当前正在播放音乐的类型
                    if (TextUtils.equals(mMusicSource, currentPlaySource)) {
                        L.e(TAG, "playOrResume() return because music playing source same");
                        return;
                    }
                }
                String playSource = getViewMusicSource();
                // As in next, "local" needs no network and other sources need checkNetwork.
                if ("local".equals(playSource) || MusicUtils.checkNetwork(mContext, true)) {
                    if (!TextUtils.isEmpty(playSource)) {
                        musicPlaying.checkAndSetMusicType(playSource);
                    }
                    musicPlaying.playResume(source);
                }
            }
        }
    }


    /**
     * 暂停或播放
     */
    public void pauseOrResume(String source) {
        // A missing network blocks only when QQ is not playing, so a playing QQ track can still be
        // paused offline.
        if (isQQMusicPlay()) {
            if (!QPlayController.isQQMusicInstalled(mContext)) {
                MToast.show(R.string.please_install_qq_music_app_on_phone);
                return;
            }
            if (!NetUtils.isOpenNetWork(mContext) && !mQQMusicApi.isPlaying()) {
                MToast.show(R.string.stander_network_avoid);
                return;
            }
            if (isConnected()) {
                playOrPauseQQMusic(source);
                return;
            }
            MToast.show(R.string.qq_music_sync_ing);
            IConnectedAction action = () -> playOrPauseQQMusic(source);
            qqMusicController.setConnectedAction(action);
            syncQQMusic();
        } else {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            // The network check is skipped for local sources and while the service is playing, so
            // pausing works offline.
            if (musicPlaying != null &&
                    ("local".equals(getViewMusicSource()) || MusicServiceManager.get().isPlaying()
                            || MusicUtils.checkNetwork(mContext, true))) {
                //设置view音乐的type
                if (!TextUtils.isEmpty(getViewMusicSource())) {
                    musicPlaying.checkAndSetMusicType(getViewMusicSource());
                }
                musicPlaying.playPauseOrResume(source);
            }
        }
    }

    private void playOrPauseQQMusic(String source) {
        mQQMusicApi.playOrPause(source, 2);
    }

    private void playOrResumeQQMusic(String source) {
        mQQMusicApi.playOrResume(source, 2);
    }

    @Override
    public void clearAllPlayingStatus() {
        if (iPlaying != null) {
            iPlaying.clearAllStatus();
        }
    }

    @Override
    public void playingLastProgress(long position, int duration) {
        // Progress is restored only for in-app playback of the source this bar shows; the pause
        // flag is passive when the original player is both playing and locked.
        if (!isQQMusicPlay() && TextUtils.equals(getCurrentPlayingSource(), getViewMusicSource())) {
            iPlaying.pause(MusicPlayerStatusManager.isOriginalPlaying() && MusicPlayerStatusManager.isLocked());
            iPlaying.playingProgress(position, duration);
        }
    }

    @Override
    public void playingBegin(AudioAlbum item, AudioInfo info) {
        L.d(TAG, "playingBegin :" + info);
        //根据歌曲设置标题
        initTitle(true);
    }

    @Override
    public void playingProgress(long position, int duration) {
        if (iPlaying != null && !isQQMusicPlay()) {
            // In-app progress cancels any pending QQ time-poll message, since the QQ timer is not
            // needed for this source.
            if (mTimerHandler.hasMessages(0)) {
                mTimerHandler.removeMessages(0);
            }
            if (TextUtils.equals(getCurrentPlayingSource(), getViewMusicSource())) {
                iPlaying.playingProgress(position, duration);
            }
        }
    }

    @Override
    public void playingBufferProgress(int progress) {
        // Buffer progress is forwarded for any non-QQ source, without the playing-source match
        // used elsewhere.
        if (iPlaying != null && !isQQMusicPlay()) {
            iPlaying.playingBufferProgress(progress);
        }
    }

    @Override
    public void playingModel(MusicPlaying.MusicPlayModel musicPlayModel, String viewSource) {
        // Forwarded only when the playing source matches this bar's source, so a bar pinned to
        // another source keeps its own state.
        if (iPlaying != null && TextUtils.equals(getCurrentPlayingSource(), getViewMusicSource())) {
            iPlaying.playingModel(musicPlayModel, viewSource);
        }
    }

    @Override
    public void playingLength(long totalTime) {
        if (iPlaying != null && TextUtils.equals(getCurrentPlayingSource(), getViewMusicSource())) {
            iPlaying.playingTotalLength(totalTime);
        }
    }

    @Override
    public void playingLastLength(long lastLength) {
        // The last known length is shown as the total length, under the same source match.
        if (TextUtils.equals(getCurrentPlayingSource(), getViewMusicSource())) {
            iPlaying.playingTotalLength(lastLength);
        }
    }

    @Override
    public void playingResume() {
        // Resume is ignored while MusicPlayerStatusManager reports locked, and also when sources
        // differ.
        boolean originalPlaying = MusicPlayerStatusManager.isLocked();
        if (iPlaying != null && !originalPlaying) {
            if (TextUtils.equals(getCurrentPlayingSource(), getViewMusicSource())) {
                iPlaying.resume();
            }
        }
    }

    @Override
    public void playingPause(boolean passive) {
        // Pause reaches the view whatever the sources are.
        if (iPlaying != null) {
            iPlaying.pause(passive);
        }
    }

    @Override
    public void playingPosition(int position) {
        if (iPlaying != null && TextUtils.equals(getCurrentPlayingSource(), getViewMusicSource())) {
            iPlaying.playingPosition(position);
        }
    }

    @Override
    public void requestAlbum(String viewSource) {
        // A split-screen mirror shows the mirror loader; otherwise the app dialog is used.
        if (MediaProjectService.getInstance().isSplitScreenMode()) {
            MirrorLoadingUtils.show(mContext);
        } else {
            SytarenDialogUtil.show();
        }
    }

    @Override
    public void onStateChanged(int state) {
        L.d(TAG, "onStateChanged : state = " + state + ", isQPlay = " + isQQMusicPlay());
        // Only QQ bars react; other views ignore QQ state.
        if (isQQMusicPlay()) {
            iPlaying.onStateChanged(state);
            // State 4 restarts the poll: removing first and then sending one immediate message
            // keeps a single tick chain running, and the total time is fetched once; any other
            // state stops the chain.
            if (state == 4) {
                mTimerHandler.removeMessages(0);
                mTimerHandler.sendEmptyMessage(0);
                getTotalTime();
            } else {
                mTimerHandler.removeMessages(0);
            }
        }
    }

    @Override
    public void onPlayModeChanged(int state) {
        // Forwarded without a null check or source filter.
        iPlaying.onPlayModeChanged(state);
    }

    /**
     * 只刷新列表
     */
    @Override
    public void onlyRefreshList(List<AudioInfo> audioInfos) {
        if (iPlaying != null) {
            iPlaying.onlyRefreshList(audioInfos);
        }
    }

    @Override
    public void onHlsException() {
        if (iPlaying != null) {
            iPlaying.onHlsException();
        }
    }

    /**
     * Titles for QQ come from initQQTitle instead, so this does nothing for QQ bars.
     */
    private void initTitle(boolean needFocus) {
        if (iPlaying != null) {
            if (!isQQMusicPlay()) {
                iPlaying.playingInfo(needFocus);
            }
        }
    }

    private boolean isMirror() {
        return MediaProjectService.getInstance().isSplitScreenMode();
    }

    /**
     * Picks the QQ or in-app title path by the view's source.
     */
    public void refreshPlayInfo() {
        if ("qplay".equals(getViewMusicSource())) {
            initQQTitle();
        } else {
            initTitle(false);
        }
    }

    public void init() {
        // Registers for MusicPlaying callbacks and fills in the title; initSuccess reaches the
        // view even when no MusicPlaying exists.
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            musicPlaying.registerPlayingCallBack(this);
            if ("qplay".equals(getViewMusicSource())) {
                initQQTitle();
            } else {
                initTitle(false);
            }
        }
        if (iPlaying != null) {
            iPlaying.initSuccess();
        }
    }

    /**
     * Stops the poll chain and unregisters the MusicPlaying callback; QQ and EventBus listeners
     * are dropped only in onDetachedFromWindow.
     */
    public void onDestroy() {
        mTimerHandler.removeMessages(0);
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            musicPlaying.unRegisterPlayingCallBack(this);
        }
    }

    public void onAttachedToWindow() {
        mQQMusicApi.addStateChangeListener(this);
        mQQMusicApi.addConnectListener(this);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onDetachedFromWindow() {
        mQQMusicApi.removeStateChangeListener(this);
        mQQMusicApi.removeConnectListener(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * True when the bar's source and the playing type are equal, including both null.
     */
    public boolean isViewAndPlayingSourceSame() {
        return TextUtils.equals(getViewMusicSource(), getCurrentPlayingSource());
    }

    /**
     * qqmusic api
     */

    @Override
    public void onSongChanged(Data.Song song) {
        // For QQ bars the view gets the new-song signal and the song, then the current play state,
        // which may start the poll; time queries run only when a song is given.
        boolean isQPlay = isQQMusicPlay();
        L.d(TAG, "onSongChanged, isQPlay = " + isQPlay + " song: " + song);
        if (isQPlay) {
            iPlaying.onPlayNewSong();
            iPlaying.onSongChanged(song);
            onStateChanged(mQQMusicApi.getPlayState());
            if (song != null) {
                getTotalTime();
                getCurrentTime();
            }
        }
    }

    @Override
    public void onPlayListChanged() {

    }

    @Override
    public void onSongPlayError() {
        // A play error re-reads the title from the cached song or asks QQ for it.
        initQQTitle();
    }

    public void toPlayHome() {
        // Connected QQ bars go straight to the playing layer; unconnected ones open a
        // QQMusicFragmentLayer unless a QQ home layer is already on top.
        if (isQQMusicPlay()) {
            if (!QPlayController.isQQMusicInstalled(mContext)) {
                MToast.show(R.string.please_install_qq_music_app_on_phone);
                return;
            }
            if (!NetUtils.isOpenNetWork(mContext)) {
                MToast.show(R.string.stander_network_avoid);
                return;
            }
            if (isConnected()) {
                toPlayLayer();
                return;
            }
            if (LayerManager.get().getTop() instanceof QQMusicHomeLayer) {
                L.d(TAG, "already in qq home layer");
                return;
            }
            LayerManager.get().add(new QQMusicFragmentLayer());
        } else {
            toPlayLayer();
        }
    }

    /**
     * Position -1 and the view's source go in the bundle; an Activity context uses the phone layer
     * implementation when one exists, otherwise the shared LayerManager.
     */
    private void toPlayLayer() {
        BacKMirrorTools.Companion.stopSafeDriveOverlay();
        final Bundle bundle = new Bundle();
        bundle.putInt("position", -1);
        bundle.putString("source", getViewMusicSource());
        if (mContext instanceof Activity) {
            LayerManagerImpl impl = LayerManager.get().getPhoneImpl();
            if (impl != null) {
                impl.add(new MusicPlayingLayer(), bundle);
                return;
            }
        }
        LayerManager.get().add(new MusicPlayingLayer(), bundle);
    }

    @Override
    public void onConnect() {
        // On connect the current song is requested; its reply arrives in onExecuteSuccess as
        // "getCurrentSong".
        getCurrentSong();
    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnectFailed() {

    }

    @Override
    public void onDisconnect() {
        if (iPlaying != null) {
            iPlaying.onDisconnect();
        }
    }

    public void getCurrentSong() {
         // Replies to these commands come back to onExecuteSuccess, which matches them by command
         // name.
         mQQMusicApi.executeSync("getCurrentSong", null, this, 2);
    }

    public void getTotalTime() {
        if (hasProgress) {
            mQQMusicApi.executeSync("getTotalTime", null, this, 2);
        }
    }

    public void getCurrentTime() {
        if (hasProgress) {
            mQQMusicApi.executeSync("getCurrTime", null, this, 2);
        }
    }

    /**
     * Reply handled by onExecuteSuccess under "getPlaybackState", which feeds onStateChanged.
     */
    public void getPlayState() {
         mQQMusicApi.executeSync("getPlaybackState", null, this, 0);
    }

    public boolean isQQMusicPlay() {
        return "qplay".equals(getViewMusicSource());
    }

    public boolean isConnected() {
        return qqMusicController.isConnected();
    }

    public boolean isQQInstalled() {
        return QQMusicController.isAppInstalled();
    }

    public void syncQQMusic() {
        qqMusicController.syncData();
    }

    private void initQQTitle() {
        // Uses the cached QQ song when there is one, otherwise queries it; nothing happens if QQ
        // is not installed or the bar is not QQ.
        if (isQQMusicPlay() && QPlayController.isQQMusicInstalled(mContext)) {
            if (QQConstant.CURRENT_PLAY_SONG != null) {
                onSongChanged(QQConstant.CURRENT_PLAY_SONG);
            } else {
                getCurrentSong();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter<Integer> eventCenter) {
        if (eventCenter == null) {
            return;
        }
        // When a voice strategy change leaves the QQ channel disabled, init runs again to
        // re-register and redraw the title.
        if (eventCenter.getEventCode() == EventCenter.EVENT_VOICE_STRATEGY_CHANGED) {
            if (!ChannelUtil.isQQMusicEnable(mContext)) {
                init();
            }
        }
    }

    @Override
    public void onExecuteSuccess(String command, Bundle param, Bundle extra) {
        // Replies are dropped unless a view exists and the bar shows QQ; each command's result
        // sits under the "data" key of extra.
        if (iPlaying != null && isQQMusicPlay()) {
            if (TextUtils.equals(command, "getTotalTime")) {
                iPlaying.onTotalTimeGet((int) extra.getLong("data"));
            } else if (TextUtils.equals(command, "getCurrTime")) {
                iPlaying.onCurrentTimeGet((int) extra.getLong("data"));
            } else if (TextUtils.equals(command, "getCurrentSong")) {
                String data = extra.getString("data");
                try {
                    // The song JSON is parsed and cached globally before the view update; a parse
                    // exception is only logged and the cache is left as it was.
                    Data.Song song = GsonUtils.fromJson(data, Data.Song.class);
                    QQConstant.setCurrentPlaySong(song);
                    onSongChanged(QQConstant.CURRENT_PLAY_SONG);
                } catch (Exception e) {
                    L.e(TAG, e);
                }
            } else if (TextUtils.equals(command, "getPlaybackState")) {
                onStateChanged(extra.getInt("data"));
            }
        }
    }

    @Override
    public void onExecuteError(String command, int errorCode) {
    }

    public void getQPlayList() {
         mQQMusicApi.getPlayList(null);
    }

    /**
     * Polls QQ current time: each tick clears pending ticks, queries time through the presenter if
     * it still exists and schedules the next tick DELAY_TIME later. The chain runs until
     * removeMessages(0) is called from outside.
     */
    private static class TimerHandler extends WeakReferenceHandler<MirrorPlayBarPresenter> {

        public TimerHandler(MirrorPlayBarPresenter presenter) {
            super(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            removeMessages(0);
            final MirrorPlayBarPresenter presenter = mWeakReferenceInstance.get();
            if (presenter != null) {
                presenter.getCurrentTime();
            }
            sendEmptyMessageDelayed(0, DELAY_TIME);
        }
    }

    /**
     * Finds the lyric line at or before currentTime by trying each smaller key in turn. With keys
     * 0 and 10 and time 13, it tries 13, 12 and 11, then returns the line at 10. It returns null
     * when the map is empty or no key lies between -1 and currentTime.
     */
    public String getLyricFromTime(int currentTime) {
        String s = null;
        if (lyric != null && lyric.size() > 0) {
            s = lyric.get(currentTime);
            while (s == null && currentTime >= 0) {
                s = lyric.get(--currentTime);
            }
        }
        return s;
    }

    public void getLyricForQQMuic() {
        // Lyrics are requested only for a QQ bar with a cached song id; a result replaces the
        // shared map, and an error is only logged, keeping the old lyrics.
        if (QQConstant.CURRENT_PLAY_SONG != null && QQConstant.CURRENT_PLAY_SONG.getId() != null && isQQMusicPlay()) {
            QQMusicApi.getInstance(mContext).searchSongLyric(
                    QQConstant.CURRENT_PLAY_SONG.getId(),
                    new QQMusicApi.OnSongLyricListener() {
                        @Override
                        public void onError(String msg) {
                            L.d(TAG, "onError = " + msg);
                        }

                        @Override
                        public void onLyricSearched(Map<Integer, String> map) {
                            L.d(TAG, "lyric = " + map);
                            lyric = map;
                        }
                    });
        }
    }

}
