/*
 * Runs a music playback screen that picks a mirror-screen layout and binds title, artist, cover,
 * circular progress and control buttons to a PlayingPresenter, which reports back through the
 * IPlaying callbacks. onCreate settles the play source in this order: the "source" argument, then
 * the stored "SP_MUSIC_PLAYED_TYPE" preference, then MusicPlaying's current type. It then builds
 * the presenter and calls init, which decides which controls show for "qplay", "xmly", "radio" and
 * "local". Progress callbacks keep currentLength and totalProgress up to date. A 15-second seek
 * pauses playback, moves the display at once and posts a delayed RealSeekRunnable that does the
 * real seek and resumes. Voice phrases, WRC key callbacks and EventBus string events are routed
 * into the same click listeners and presenter calls.
 */
package net.fennora.sytaren.music.ui.mirror.layer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.qqmusic.third.api.contract.Data;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.RunnableWithParameter;
import net.fennora.sytaren.ble.listener.OnWrcKeyListener;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerStandardTitleView;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MusicBaseLayer;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.inter.ISettingChangeListener;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.model.HistoryPlayRecord;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.presenter.PlayingPresenter;
import net.fennora.sytaren.music.presenter.XMLYPlayingCallback;
import net.fennora.sytaren.music.qq.QQConstant;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.speech.MusicTipsForSpeechUtils;
import net.fennora.sytaren.music.utils.CBMusicUtils;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.music.view.ClickPlayStatusListener;
import net.fennora.sytaren.music.view.IPlaying;
import net.fennora.sytaren.music.view.PlayingListWindow;
import net.fennora.sytaren.music.view.QQPlayingListWindow;
import net.fennora.sytaren.music.widget.CircleProgressView;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Playback screen layer that is also the presenter's IPlaying view, the WRC key receiver and the
 * voice command target. Most callbacks use presenter without a null check, so they assume onCreate
 * has already run initPresenter.
 */
public class MusicPlayingLayer extends MusicBaseLayer
        implements IPlaying, OnWrcKeyListener, ISettingChangeListener, IVoiceController {

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean onMiniLeftKey(int state) {
        return false;
    }

    @Override
    public boolean onMiniRightKey(int state) {
        return false;
    }

    @Override
    public int onMiniCenterKey(int state) {
        return -1;
    }

    @Override
    public void onSettingChangeListener(String key, int val) {

    }

    /**
     * Returns false, so init keeps both list windows hidden, and onPause and onBackPressed are
     * free to collapse them.
     */
    public static boolean isSuperWide() {
        return false;
    }

    public static final String KEY_ENABLE_ANIM = "KEY_ENABLE_ANIM";
    private LayerStandardTitleView vTitleView; // 头布局
    private ViewGroup vCoverContainer; // 显示专辑图片
    private ViewGroup vCtrl;
    private CircleProgressView vCircleProgress; // 播放进度条
    private TextView tv_name; // 歌曲名称
    private TextView tv_src_name; // 专辑名称   歌手名称

    /**
     * Shows "current/total" as formatted by setProgressTxt. init hides it for the "radio" source.
     */
    private TextView tv_progress;

    private ImageView img_music_prev;
    private ImageView img_music_next;
    private ImageView img_music_playpause;
    private ImageView img_music_cover;
    private ImageView img_model;
    private ImageView img_list_switcher;
    private ImageView rl_play_list;
    /**
     * Favourite button. init shows it for "qplay", and for "xmly" only when an "xmly_access_token"
     * is stored. updateIsFavi also forces it visible for "qplay".
     */
    private ImageView mIvCollection;
    /**
     * 15-second seek buttons. init makes them visible only for the "xmly" source and wires both to
     * mQuickClickListener.
     */
    private ImageView mIvRewind, mIvForward;
    private PlayingListWindow mWindow; // 音乐播放列表界面
    private QQPlayingListWindow mQQWindow; // QQ音乐播放列表界面
    /**
     * Shared Glide options built in onCreate: circle crop, transparent placeholder and error
     * image, and DiskCacheStrategy.ALL. Every cover load applies it, so it must be set before any
     * cover is requested.
     */
    private RequestBuilder<Bitmap> mRequestBuilder;

    /**
     * Source chosen at creation. It may stay empty, and then getPlaySource falls back to
     * MusicPlaying's current type on every call.
     */
    private String mPlaySource;

    private PlayingPresenter presenter;
    /**
     * Last known position in milliseconds. Progress callbacks update it, and seeks also move it
     * straight away so that repeated taps step from the new target.
     */
    private long currentLength;
    /**
     * Track duration taken from AudioInfo in playingInfo. Only seekForward reads it, as its
     * end-of-track limit.
     */
    private long totalLength;
    private int position = 0; // 前台队列中要播放的位置
    /**
     * Total length used for the progress text, and by init as the circle maximum. It comes from
     * presenter totals and the total-length callbacks.
     */
    private int totalProgress = 0; // 音频总长度

    /**
     * Local copy of the favourite state. It drives the favourite icon and tells the voice
     * favourite/unfavourite commands whether a click is needed.
     */
    private boolean mCollected;

    /**
     * Main-looper handler for the delayed seek and posted UI work. onDestroy clears everything
     * still queued on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ViewGroup vRoot;
    private ImageView vBg;
    private TextView tv_empty_page;
    private ViewGroup vListSwitch;

    /**
     * Returns false, so findView always leaves the previous button visible.
     */
    private boolean isWrcGuideShow() {
        return false;
    }

    /**
     * Returns mPlaySource when it is non-empty. Otherwise it returns MusicPlaying's current music
     * type, and if MusicPlaying is null it returns the empty or null field unchanged. Source
     * checks throughout the class go through this fallback.
     */
    private String getPlaySource() {
        if (TextUtils.isEmpty(mPlaySource)) {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null) {
                return musicPlaying.getCurrentMusicType();
            }
        }
        return mPlaySource;
    }

    /**
     * Returns the raw field, without the fallback that getPlaySource applies.
     */
    public String getmPlaySource() {
        return mPlaySource;
    }

    /**
     * Registered in onCreate and removed in onDestroy. Only the disconnect callback acts.
     */
    private final QQMusicApi.OnConnectListener mConnectListener = new QQMusicApi.OnConnectListener() {
        @Override
        public void onConnect() {

        }

        @Override
        public void onConnecting() {

        }

        @Override
        public void onConnectFailed() {

        }

        @Override
        public void onDisconnect() {
            // Compares the raw field, not getPlaySource. Only a layer that was explicitly opened
            // or stored as "qplay" closes itself when the connection drops.
            if (TextUtils.equals(mPlaySource, "qplay")) {
                finish();
            }
        }
    };

    /**
     * Besides returning true, this call also applies a zero status-bar margin to the title view.
     */
    @Override
    protected boolean shouldApplyStatusBarMargin() {
        TranslucentStatusUtil.applyStatusBarMargin(vTitleView, 0);
        return true;
    }

    @Override
    public String getStatFriendlyName() {
        return "音乐播放界面";
    }

    @Override
    public void onDisconnect() {

    }

    /**
     * Skips to the next track when a forward seek would run past the end. When both the screen
     * source and the playing track type are "xmly", it first saves a skip record: album and track
     * ids parsed as ints, start and end set to now, 1 played second, content type 1. It then
     * uploads history after 120 ms. The presenter's next call is posted after 60 ms in every case.
     */
    private void forwardNext() {
        L.d(TAG(), "forwardNext");
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            AudioInfo audioInfo = musicPlaying.getPlayingAudioInfo();
            if ("xmly".equalsIgnoreCase(getPlaySource()) && "xmly".equalsIgnoreCase(audioInfo.getType())) {
                HistoryPlayRecord mPlayRecord = new HistoryPlayRecord();
                mPlayRecord.setAlbum_id(Integer.parseInt(audioInfo.getAlbumId()));
                mPlayRecord.setTrack_id(Integer.parseInt(audioInfo.getId()));
                mPlayRecord.setStarted_at(System.currentTimeMillis());
                mPlayRecord.setEnded_at(System.currentTimeMillis());
                mPlayRecord.setPlayed_secs(1);
                mPlayRecord.setContent_type(1);
                XMLYPlayingCallback.get().saveSkipPlayRecord(mPlayRecord);
                // The observer's callbacks are all empty, so neither the upload result nor an
                // error changes this screen.
                CBThreadPoolExecutor.runOnMainThread(() -> MusicSource.get().uploadHistory()
                        .subscribe(new SingleObserver<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onSuccess(Boolean aBoolean) {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        }), 120);
            }
        }
        // Runs even when MusicPlaying is null, so a skip is still requested.
        CBThreadPoolExecutor.runOnMainThread(() -> presenter.next("BTN_CLICK"), 60);
    }

    /**
     * Handles only the rewind and forward buttons. It is built with 0 where mSingleClickListener
     * uses 500, so seek taps are not held to the same interval as the other controls.
     */
    private final View.OnClickListener mQuickClickListener = new OnSingleClickListener(0) {

        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.layer_xmly_play_iv_rewind) {
                // The screen's source must equal the presenter's current source, and the network
                // must be open. Otherwise the user gets a toast and no seek happens.
                if (!TextUtils.equals(getPlaySource(), presenter.getCurrentPlaySource())) {
                    MToast.show(getContext(), R.string.music_source_not_xmly);
                    return;
                }
                if (!NetUtils.isOpenNetWork(getContext())) {
                    MToast.show(getContext(), R.string.stander_network_avoid);
                    return;
                }
                seekRewind();
            } else if (v.getId() == R.id.layer_xmly_play_iv_forward) {
                if (!TextUtils.equals(getPlaySource(), presenter.getCurrentPlaySource())) {
                    MToast.show(getContext(), R.string.music_source_not_xmly);
                    return;
                }
                if (!NetUtils.isOpenNetWork(getContext())) {
                    MToast.show(getContext(), R.string.stander_network_avoid);
                    return;
                }
                seekForward();
            }

        }
    };

    /**
     * Deferred seek that holds the target position in ms. setParameter stores the target and
     * raises mIsRunning. run seeks, resumes with "BTN_CLICK" and lowers the flag. While the flag
     * is up, playingProgress ignores updates, so the display keeps the requested position rather
     * than a stale one.
     */
    private class RealSeekRunnable implements RunnableWithParameter<Long> {
        private long mLength;
        private boolean mIsRunning;

        public boolean isRunning() {
            return mIsRunning;
        }

        @Override
        public void run() {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (presenter != null && musicPlaying != null) {
                presenter.seekTo(mLength);
                musicPlaying.playResume("BTN_CLICK");
            }
            // Cleared even when presenter or MusicPlaying is null, so progress updates are never
            // blocked for good.
            mIsRunning = false;
        }

        @Override
        public Long getParameter() {
            return mLength;
        }

        @Override
        public void setParameter(Long parameter) {
            this.mLength = parameter;
            // Raised when the seek is scheduled, not when it runs, so the 500 ms wait is covered
            // too.
            mIsRunning = true;
        }
    }

    /**
     * One instance is shared by rewind and forward. removeCallbacks therefore cancels any pending
     * seek, and a burst of taps ends in a single seek to the last target.
     */
    private final RealSeekRunnable mRealSeekRunnable = new RealSeekRunnable();

    /**
     * Writes both values through MusicUtils.convertMusicDur2Time, joined as "current/total".
     */
    private void setProgressTxt(int progress, int totalProgress) {
        L.v(TAG(), "setProgressTxt() progress: " + progress + " totalProgress: " + totalProgress);
        tv_progress.setText(String.format("%s/%s", MusicUtils.convertMusicDur2Time(progress),
                MusicUtils.convertMusicDur2Time(totalProgress)));
    }

    /**
     * Moves back 15 s, clamped at 0. For example, currentLength 9000 becomes -6000 and then 0. It
     * pauses with the "MUSIC_SEEK" tag, updates text and circle at once, and posts the real seek
     * 500 ms later.
     */
    private void seekRewind() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        // For an "xmly" track whose play URL is empty and which is neither free nor authorized,
        // playback is restarted through startPlayAudioInfo instead of seeking.
        if("xmly".equals(musicPlaying.getCurrentMusicType()) && musicPlaying.getMPlayingAudioInfo().getPlay_url().isEmpty()
                && !musicPlaying.getMPlayingAudioInfo().is_free() && !musicPlaying.getMPlayingAudioInfo().isIs_authorized()){
            musicPlaying.startPlayAudioInfo("seekForward");
            return;
        }
        long length = currentLength - 15 * 1000;
        if (length < 0) {
            length = 0;
        }
        // Stored before the real seek, so two quick taps at 60000 aim at 45000 and then 30000, not
        // at 45000 twice.
        currentLength = length;
        if (presenter != null) {
            mRealSeekRunnable.setParameter(length);
            mHandler.removeCallbacks(mRealSeekRunnable);
            // pause() sees that the last status change came from "MUSIC_SEEK" and leaves the
            // play/pause icon as it is during this short pause.
            musicPlaying.playPause("MUSIC_SEEK");
            mHandler.postDelayed(mRealSeekRunnable, 500);
            setProgressTxt((int) currentLength, totalProgress);
            setCircleProgress((int) currentLength);
        }
    }

    /**
     * Moves forward 15 s. If the target reaches totalLength and the play mode is not Single, it
     * cancels any pending seek and hands over to forwardNext. In Single mode it seeks to 1 ms
     * instead. For example, with total 200000 and current 190000 the target is 205000, which
     * triggers one of these two cases.
     */
    private void seekForward() {
        long length = currentLength + 15 * 1000;
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if("xmly".equals(musicPlaying.getCurrentMusicType()) && musicPlaying.getMPlayingAudioInfo().getPlay_url().isEmpty()
                && !musicPlaying.getMPlayingAudioInfo().is_free() && !musicPlaying.getMPlayingAudioInfo().isIs_authorized()){
            musicPlaying.startPlayAudioInfo("seekForward");
            return;
        }
        if (length >= totalLength) {
            if (musicPlaying.getPlayModel() != MusicPlaying.MusicPlayModel.Single) {
                // The forward button stays unclickable for 500 ms, so repeated taps at the end
                // cannot queue several skips.
                mIvForward.setClickable(false);
                mHandler.removeCallbacks(mRealSeekRunnable);
                // Cleared directly because the cancelled runnable will not run to reset it, and
                // progress for the next track must not be blocked.
                mRealSeekRunnable.mIsRunning = false;
                forwardNext();
                CBThreadPoolExecutor.runOnMainThread(() -> mIvForward.setClickable(true), 500);
                return;
            }
            length = 1;
        }
        L.d(TAG(), "seekForward currentLength = " + currentLength);
        currentLength = length;
        if (presenter != null) {
            mRealSeekRunnable.setParameter(length);
            mHandler.removeCallbacks(mRealSeekRunnable);
            musicPlaying.playPause("MUSIC_SEEK");
            mHandler.postDelayed(mRealSeekRunnable, 500);
            setProgressTxt((int) currentLength, totalProgress);
            setCircleProgress((int) currentLength);
        }
    }

    /**
     * Handler for mode, previous, next, play/pause, favourite, seek and list buttons, throttled
     * with 500. Before acting it requires a stored playing album for the current source. A read or
     * parse failure, or a missing album outside "qplay", drops the click without any message.
     */
    private final OnSingleClickListener mSingleClickListener = new OnSingleClickListener(500) {

        @Override
        public void onSingleClick(View v) {
            // Non-"qplay" playback controls with an empty playing list only reset the mode icon to
            // sequence and show the empty-list toast.
            if ((v.getId() == R.id.iv_model || v.getId() == R.id.img_music_prev || v.getId() == R.id.img_music_next || v.getId() == R.id.img_music_playpause) &&
                    !isQQMusicPlay() && presenter.getPlayingList().isEmpty()) {
                Theme theme = getTheme();
                img_model.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_sequence));
                MToast.show(getContext(), R.string.empty_music_list);
                return;
            }
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null) {
                AudioAlbum audioAlbum;
                try {
                    // Each source keeps its playing album as JSON under its own preference key.
                    // Any other source uses "SP_PLAYING_ALBUM".
                    if (TextUtils.equals(getPlaySource(), "qplay")) {
                        audioAlbum = GsonUtils.fromJson(SpMusicUtil.getString(getContext(), "SP_QQ_PLAYING_ALBUM", ""), AudioAlbum.class);
                    } else if (TextUtils.equals(getPlaySource(), "xmly")) {
                        audioAlbum = GsonUtils.fromJson(SpMusicUtil.getString(getContext(), "SP_XMLY_PLAYING_ALBUM", ""), AudioAlbum.class);
                    } else if (TextUtils.equals(getPlaySource(), "radio")) {
                        audioAlbum = GsonUtils.fromJson(SpMusicUtil.getString(getContext(), "SP_RADIO_PLAYING_ALBUM", ""), AudioAlbum.class);
                    } else {
                        audioAlbum = GsonUtils.fromJson(SpMusicUtil.getString(getContext(), "SP_PLAYING_ALBUM", ""), AudioAlbum.class);
                    }
                } catch (Exception e) {
                    return;
                }
                // "qplay" is allowed through without a stored album.
                if (audioAlbum == null && !isQQMusicPlay()) {
                    return;
                }

                if (v.getId() == R.id.img_music_next) {
                    presenter.next("BTN_CLICK");
                } else if (v.getId() == R.id.img_music_prev) {
                    presenter.prevous("BTN_CLICK");
                } else if (v.getId() == R.id.iv_model) {
                    presenter.switchNextModel();
                    this.resetClickTime();
                } else if (v.getId() == R.id.img_music_playpause) {
                    presenter.pauseOrResume("BTN_CLICK", 2);
                } else if (v.getId() == R.id.layer_xmly_play_iv_col) {
                    presenter.addOrCancelCollection();
                } else if (v.getId() == R.id.layer_xmly_play_iv_rewind) {
                    if (!TextUtils.equals(getPlaySource(), presenter.getCurrentPlaySource())) {
                        MToast.show(R.string.music_source_not_xmly);
                        return;
                    }
                    if (!NetUtils.isOpenNetWork(getContext())) {
                        MToast.show(getContext(), R.string.stander_network_avoid);
                        return;
                    }
                    seekRewind();
                } else if (v.getId() == R.id.layer_xmly_play_iv_forward) {
                    if (!TextUtils.equals(getPlaySource(), presenter.getCurrentPlaySource())) {
                        MToast.show(getContext(), R.string.music_source_not_xmly);
                        return;
                    }
                    if (!NetUtils.isOpenNetWork(getContext())) {
                        MToast.show(getContext(), R.string.stander_network_avoid);
                        return;
                    }
                    seekForward();
                } else if (v.getId() == R.id.rl_play_list || v.getId() == R.id.fl_list_switcher) {
                    if(isQQMusicPlay()) {
                        mQQWindow.setVisibility(View.VISIBLE);
                    }else {
                        mWindow.refreshDataAndSmoothScrollTo(getPlaySource());
                        mWindow.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    @Override
    public String TAG() {
        return "MusicPlayingLayer";
    }

    /**
     * Shows the pause icon when the service is already playing once the presenter has finished its
     * setup.
     */
    @Override
    public void initSuccess() {
        if (MusicServiceManager.get().isPlaying()) {
            resume();
        }
    }

    /**
     * Resets progress and the list window for non-"qplay" sources only.
     */
    @Override
    public void clearAllStatus() {
        if (!isQQMusicPlay()) {
            setCircleProgress(0);
            setProgressTxt(0, 0);
            mWindow.clearAllStatus();
        }
    }

    /**
     * Stores the polled time and updates the circle (always 0 for radio), the lyric line and the
     * progress text.
     */
    @Override
    public void onCurrentTimeGet(int progress) {
        currentLength = progress;
        L.i(TAG(), "onCurrentTimeGet : time = " + currentLength);
        if (presenter.isRadioPlay()) {
            setCircleProgress(0);
        } else
            setCircleProgress((int) currentLength);
        // Can replace the title text with the lyric line for the current second.
        setCurrentLyric((int) currentLength);
        setProgressTxt((int) currentLength, totalProgress);
    }

    /**
     * Polls the presenter for the current time on each timer tick.
     */
    @Override
    public void onTimerSchedule() {
        presenter.getCurrentTime();
    }

    /**
     * Radio gets a circle maximum of 0. Text and circle are redrawn only when the total differs
     * from the stored one.
     */
    @Override
    public void onTotalTimeGet(int progress) {
        L.i(TAG(), "onTotalTimeGet : time = " + progress);
        if (presenter.isRadioPlay()) {
            vCircleProgress.setMax(0);
        } else {
            vCircleProgress.setMax(progress);
        }
        if (totalProgress != progress) {
            totalProgress = progress;
            setProgressTxt((int) currentLength, totalProgress);
            setCircleProgress((int) currentLength);
        }
    }

    /**
     * Stores the favourite flag and swaps the icon. Visibility is forced on only for "qplay"; for
     * other sources it stays as init set it.
     */
    @Override
    public void updateIsFavi(boolean is_favourite) {
        if (isQQMusicPlay()) {
            mIvCollection.setVisibility(View.VISIBLE);
        }
        mCollected = is_favourite;
        Theme theme = getTheme();
        mIvCollection.setImageDrawable(is_favourite ? theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_collected) :
                theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_collect));
    }

    /**
     * The argument is not used. The list window is highlighted at presenter.getPlayingPosition().
     */
    @Override
    public void playingPosition(int position) {
        if (presenter == null) {
            return;
        }

        int globalPosition = presenter.getPlayingPosition();
        mWindow.setPlayingPosition(globalPosition);
    }

    /**
     * Uses the playing album and track when the screen source matches MusicPlaying's current type,
     * and otherwise looks them up by the screen's source. "local" also refreshes title and artist
     * and loads a local cover. "xmly" and "radio" load a network cover. Other album sources leave
     * the cover unchanged.
     */
    public void loadCover() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            AudioAlbum audioAlbum;
            AudioInfo audioInfo;
            if (isSameType()) {
                audioAlbum = musicPlaying.getPlayingAudioAlbum();
                audioInfo = musicPlaying.getPlayingAudioInfo();
            } else {
                audioAlbum = musicPlaying.getPlayingAudioAlbumByType(getPlaySource());
                audioInfo = musicPlaying.getAudioInfoByType(getPlaySource());
            }
            if (audioAlbum == null || audioInfo == null) {
                L.e(TAG(), "playing audio is null");
                return;
            }

            L.i(TAG(), "playing audio is:" + audioInfo.getTitle());
            if ("local".equals(audioAlbum.getSource())) {
                tv_name.setText(audioInfo.getTitle());
                tv_src_name.setText(audioInfo.getArtist());
                CBMusicUtils.setLocalMusicCover(getContext(), img_music_cover, audioInfo, true);
            } else if ("xmly".equals(audioAlbum.getSource()) || "radio".equals(audioAlbum.getSource())) {
                showXMLYCover(audioInfo);
            }
        }
    }

    /**
     * Only code -1 produces the network toast. It is posted to the main looper because this
     * callback may arrive on another thread.
     */
    @Override
    public void loadNoMore(int code) {
        mHandler.post(() -> {
            if (code == -1) {
                Toast.makeText(getContext(), R.string.stander_network_avoid, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void playingBufferProgress(int progress) {

    }

    /**
     * Always hides the empty-page text. For "qplay" nothing else happens here, because QQ song
     * details arrive through onSongChanged. A missing track or empty title leaves the current
     * views unchanged.
     */
    @Override
    public void playingInfo(boolean showCover) {
        tv_empty_page.setVisibility(View.GONE);

        if (isQQMusicPlay()) {
            return;
        }

        AudioInfo audioInfo = presenter.getAudioInfo();
        if (audioInfo == null || TextUtils.isEmpty(audioInfo.getTitle())) {
            return;
        }
        tv_name.setText(audioInfo.getTitle());
        // Saved so that seekForward knows where the track ends.
        totalLength = audioInfo.getDuration();

        if ("xmly".equals(getPlaySource()) || "radio".equals(getPlaySource())) {
            tv_src_name.setText(TextUtils.isEmpty(audioInfo.getArtist()) ? "" : audioInfo.getArtist());
            L.d(TAG(), "is_favourite = " + audioInfo.is_favourite());

            // Only "xmly" shows the favourite state. "radio" shows the artist and cover but no
            // favourite icon update.
            if ("xmly".equals(getPlaySource())) {
                updateIsFavi(audioInfo.is_favourite());
            }
            loadCover();
        } else if ("local".equals(getPlaySource())) {
            tv_src_name.setText(audioInfo.getArtist());
            loadCover();
        } else if ("qplay".equals(getPlaySource())) {
            tv_src_name.setText(audioInfo.getArtist());
            if (showCover) {
                showDefaultCover();
            } else {
                loadCover();
            }
        }
    }

    /**
     * Uses the track cover and falls back to the album cover when the track has none. Any
     * exception while loading shows the blank default cover instead.
     */
    private void showXMLYCover(AudioInfo audioInfo) {
        try {
            final String cover = audioInfo.getCover();
            Glide.with(getContext()).load(TextUtils.isEmpty(cover) ? audioInfo.getAlbumCover() : cover)
                    .apply(mRequestBuilder)
                    .into(img_music_cover);
        } catch (Exception e) {
            showDefaultCover();
        }
    }

    /**
     * Loads a transparent colour through the shared options, which replaces whatever cover was
     * shown.
     */
    private void showDefaultCover() {
        Glide.with(getContext())
                .load(android.R.color.transparent)
                .apply(mRequestBuilder)
                .into(img_music_cover);
    }

    private void showQQMusicCover(String picUrl) {
        Glide.with(getContext())
                .load(picUrl)
                .apply(mRequestBuilder)
                .into(img_music_cover);
    }

    /**
     * Ignored for "qplay" and "radio". The title argument is not used. A mode other than the three
     * listed leaves the icon unchanged.
     */
    @Override
    public void playingModel(MusicPlaying.MusicPlayModel playModel, String title) {
        if (isQQMusicPlay() || TextUtils.equals(getPlaySource(), "radio")) {
            return;
        }
        Theme theme = getTheme();
        if (playModel == MusicPlaying.MusicPlayModel.Order) {
            img_model.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_sequence));
        } else if (playModel == MusicPlaying.MusicPlayModel.Single) {
            img_model.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_single));
        } else if (playModel == MusicPlaying.MusicPlayModel.Random) {
            img_model.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_random));
        }
    }

    /**
     * Dropped for "qplay" and while a deferred seek is pending, so the display keeps the seek
     * target until the real seek runs.
     */
    @Override
    public void playingProgress(long currentMs, int bufferProgress) {
        if(isQQMusicPlay()){
            return;
        }
        L.v(TAG(), "playingProgress: " + currentMs);
        if (mRealSeekRunnable.isRunning()) {
            L.d(TAG(), "mRealSeekRunnable is running");
            return;
        }
        if (presenter.isRadioPlay()) {
            setCircleProgress(0);
        } else
            setCircleProgress((int) currentMs);
        this.currentLength = currentMs;
        setProgressTxt((int) currentMs, totalProgress);
    }

    /**
     * Stores the length as an int for the progress text. Radio gets a circle maximum of 0 so that
     * no progress arc is drawn.
     */
    @Override
    public void playingTotalLength(long length) {
        if (isQQMusicPlay()) {
            return;
        }
        L.v(TAG(), "playingTotalLength->length=" + length);
        totalProgress = (int) length;
        if (presenter.isRadioPlay())
            vCircleProgress.setMax(0);
        else
            vCircleProgress.setMax((int) length);
    }

    /**
     * Shows the play icon only when the presenter reports not playing and the last status change
     * did not come from "MUSIC_SEEK". The pause issued by a seek therefore keeps the pause icon.
     */
    @Override
    public void pause(boolean isSuspend) {
        L.d(TAG(), "isSuspend == " + isSuspend);
        L.d(TAG(), "MusicPlayerStatusManager.getLastChangeStatFrom() == " + MusicPlayerStatusManager.getLastChangeStatFrom());
        if (!presenter.isMusicPlaying() && !TextUtils.equals(MusicPlayerStatusManager.getLastChangeStatFrom(), "MUSIC_SEEK")) {
            Theme theme = getTheme();
            img_music_playpause.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_play));
        }
    }

    /**
     * Reads the presenter's actual state instead of assuming playback has resumed.
     */
    @Override
    public void resume() {
        Theme theme = getTheme();
        if (presenter.isMusicPlaying()) {
            img_music_playpause.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_pause));
        } else {
            img_music_playpause.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_play));
        }
    }

    /**
     * A new playing list re-runs init so that visibility, titles and progress match it.
     */
    @Override
    public void updatePlayingListSuccess() {
        init();
    }

    @Override
    public void onError(final String msg) {
        MToast.show(getContext(), msg);
    }

    @Override
    public void refreshList(List<AudioInfo> list) {
        if (list == null) {
            return;
        }
        mWindow.refreshAdapterList(list);
    }

    @Override
    public void setLoadingMoreList(int size) {
    }

    /**
     * Only an empty list triggers init, posted to the main looper. A non-empty list changes
     * nothing here.
     */
    @Override
    public void onlyRefreshList(List<AudioInfo> list) {
        if (list == null) {
            return;
        }

        mHandler.post(() -> {
            if (list.size() == 0) {
                updatePlayingListSuccess();
            }
        });
    }

    @Override
    public void serverError() {

    }

    /**
     * Only used for "qplay". State 4 shows the pause icon, any other state shows the play icon,
     * and radio also resets the circle on state 4.
     */
    @Override
    public void onStateChanged(int i) {
        if (!isQQMusicPlay())
            return;
        L.i(TAG(), "onStateChanged->" + i);
        Theme theme = getTheme();
        if (i != 4) {
            img_music_playpause.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_play));
        } else {
            img_music_playpause.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_pause));
            if (vCircleProgress != null && presenter.isRadioPlay()) {
                setCircleProgress(0);
            }
        }
    }

    /**
     * Only used for "qplay". It fills title and singer, falls back to the blank cover when the
     * song has no album, and tells the QQ list window so it can update its display.
     */
    @Override
    public void onSongChanged(Data.Song song) {
        if (!isQQMusicPlay())
            return;

        if (song == null) {
            L.e(TAG(), "song is null");
            return;
        }
        L.d(TAG(), "playingInfo(QQ) : " + song.getTitle());
        tv_name.setText(song.getTitle());
        if (song.getSinger() == null) {
            tv_src_name.setText("");
        } else {
            tv_src_name.setText(song.getSinger().getTitle());
        }
        if (song.getAlbum() == null) {
            showDefaultCover();
        } else {
            showQQMusicCover(song.getAlbum().getCoverUri());
        }
        mQQWindow.onSongChanged();
    }

    /**
     * Resets progress for the new track, except for "qplay".
     */
    @Override
    public void onPlayNewSong() {
        if (isQQMusicPlay()) {
            return;
        }

        setCircleProgress(0);
        setProgressTxt(0, 0);
    }

    @Override
    public void onPlayListChanged() {
        if (mQQWindow != null) {
            mQQWindow.onPlayListChanged();
        }
    }

    /**
     * Only the "addToFavourite" action with code 7 shows the toast_qq_not_login message; other
     * errors are ignored.
     */
    @Override
    public void onExecuteError(String s, int i) {
        if (TextUtils.equals(s, "addToFavourite")
                && i == 7) {
            MToast.show(getContext(), R.string.toast_qq_not_login);
        }
    }

    /**
     * Any value other than 0 or 1 shows the random icon.
     */
    @Override
    public void onPlayModeChanged(int i) {
        Theme theme = getTheme();
        if (i == 0) { //0顺序, 1单曲, 2随机
            img_model.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_sequence));
        } else if (i == 1) {
            img_model.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_single));
        } else {
            img_model.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_random));
        }
    }

    /**
     * In landscape, mirror screen type 1 selects the wide layout, 2 the square layout, and
     * anything else the default landscape layout. In portrait only type 4 selects the square
     * layout. For example, portrait with type 2 uses fragment_music_playing_mirror.
     */
    @Override
    public int getLayoutId() {
        int mirrorScreenType = OrientationManager.get().getMirrorScreenType(getContext());
        if (OrientationManager.get().isLand(getContext())) {
            if (mirrorScreenType == 1) {
                return R.layout.fragment_music_playing_mirror_land_wide;
            } else if (mirrorScreenType == 2) {
                return R.layout.fragment_music_playing_mirror_land_square;
            }
            return R.layout.fragment_music_playing_mirror_land;
        } else {
            if (mirrorScreenType == 4) {
                return R.layout.fragment_music_playing_mirror_square;
            }
            return R.layout.fragment_music_playing_mirror;
        }
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"qqmusic_player", "ximalaya_player", "audio_player", "ximalaya_list", "localmusic_player"};
    }

    /**
     * The order of steps matters. mPlaySource must be set before initPresenter, which builds the
     * presenter from getPlaySource. mRequestBuilder must exist before any cover load. findView
     * must run before init touches the views. Registration is guarded because EventBus throws when
     * the same subscriber registers twice.
     */
    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        if (getArguments() != null) {
            mPlaySource = getArguments().getString("source");
        }

        if (TextUtils.isEmpty(mPlaySource)) {
            mPlaySource = SpMusicUtil.getString(getContext(), "SP_MUSIC_PLAYED_TYPE", "");
        }
        mRequestBuilder = Glide.with(view)
                .asBitmap()
                .error(android.R.color.transparent)
                .placeholder(android.R.color.transparent)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);


        findView(view);
        initPresenter();
        init();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        QQMusicApi.getInstance(getContext()).addConnectListener(mConnectListener);
    }

    /**
     * Looks up every view from the inflated layout. The list switcher, its icon and the control
     * frame may be missing from some layouts and are null-checked; the rest are used as if always
     * present. Listeners for favourite, mode, rewind and forward are attached later in init.
     */
    private void findView(View rootView) {
        vBg = rootView.findViewById(R.id.iv_bg);
        vRoot = rootView.findViewById(R.id.cl_root);
        vTitleView = rootView.findViewById(R.id.title_view);
        vCoverContainer = rootView.findViewById(R.id.fl_cover_panel);
        tv_name = rootView.findViewById(R.id.tv_name);
        tv_src_name = rootView.findViewById(R.id.tv_src_name);
        img_model = rootView.findViewById(R.id.iv_model);
        rl_play_list = rootView.findViewById(R.id.rl_play_list);
        tv_progress = rootView.findViewById(R.id.tv_progress);
        tv_empty_page = rootView.findViewById(R.id.tv_empty_page);
        img_music_prev = rootView.findViewById(R.id.img_music_prev);
        img_music_next = rootView.findViewById(R.id.img_music_next);
        img_music_playpause = rootView.findViewById(R.id.img_music_playpause);
        vCircleProgress = rootView.findViewById(R.id.circle_progress_view);
        img_music_cover = rootView.findViewById(R.id.img_music_cover);
        img_music_prev.setVisibility(isWrcGuideShow() && OrientationManager.get().isPort(getContext()) ? View.GONE : View.VISIBLE);
        rl_play_list.setOnClickListener(mSingleClickListener);
        img_music_prev.setOnClickListener(mSingleClickListener);
        img_music_next.setOnClickListener(mSingleClickListener);
        img_music_playpause.setOnClickListener(mSingleClickListener);
        mIvCollection = rootView.findViewById(R.id.layer_xmly_play_iv_col);
        mIvRewind = rootView.findViewById(R.id.layer_xmly_play_iv_rewind);
        mIvForward = rootView.findViewById(R.id.layer_xmly_play_iv_forward);
        mWindow = rootView.findViewById(R.id.layer_xmly_play_iv_foreground);
        mQQWindow = rootView.findViewById(R.id.qq_list_window);
        vListSwitch = rootView.findViewById(R.id.fl_list_switcher);
        img_list_switcher = rootView.findViewById(R.id.img_list_switcher);
        vCtrl = rootView.findViewById(R.id.fl_ctrl);
        if (vListSwitch != null) {
            vListSwitch.setOnClickListener(mSingleClickListener);
            // The list switcher is hidden when the mini bar is shown and no split mirroring is
            // running.
            vListSwitch.setVisibility(MusicPlayingManager.get().isShowMiniBar() && !SplitMirrorManager.getInstance().onMirroring() ? View.GONE : View.VISIBLE);
        }

        tv_name.setEllipsize(TextUtils.TruncateAt.MARQUEE); //走马灯
        tv_name.setMarqueeRepeatLimit(-1);// 滚动次数，-1代表一直滚动
        // setSelected(true) makes the marquee run without the view having focus.
        tv_name.setSelected(true);
    }


    private Theme getTheme() {
        return ThemeManager.get().getTheme(getContext());
    }

    /**
     * A missing "position" argument leaves 0, because Bundle.getInt defaults to 0. The presenter
     * is bound to this layer as its view.
     */
    private void initPresenter() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position");
        }
        presenter = new PlayingPresenter(getContext(), getPlaySource());
        presenter.init(getContext(), this, position);
    }

    /**
     * Only allowed while the mode button is visible, which excludes "radio". Otherwise a
     * not-supported toast is shown.
     */
    private void setPlayMode(MusicPlaying.MusicPlayModel playMode) {
        if (img_model.getVisibility() == View.VISIBLE) {
            presenter.switchModel(playMode);
        } else {
            MToast.show(getContext(), "不支持该操作");
        }
    }

    /**
     * mvwSuccess applies every pattern with matches(), so the whole recognised text has to fit.
     * For example, "暂停" alone matches STOP but "暂停一下" does not.
     */
    private static final Pattern STOP = Pattern.compile("(停止播放)|(暂停音乐)|(我要暂停)|(暂停)");
    private static final Pattern EXIT_MUSIC = Pattern.compile("(退出|关闭)音乐");
    private static final Pattern PLAY = Pattern.compile("(播放音乐)|(播放歌曲)|(我要播放)|(播放)|(继续播放)");
    private static final Pattern NEXT = Pattern.compile("(切歌)|(换首歌)|(下一[曲个首台])|换个节目");
    private static final Pattern PREVIOUS = Pattern.compile("上一[个曲首台]");
    private static final Pattern FAVOR = Pattern.compile("(收藏)|(收藏这首)|(收藏(这个|音乐|歌曲))|(我要收藏)|(加入收藏)");
    private static final Pattern UNFAVOR = Pattern.compile("(取消收藏)");
    private static final Pattern PLAY_MODE_SINGLE_LOOP = Pattern.compile("(单曲循环)|(循环这首歌)");
    private static final Pattern PLAY_MODE_ORDER = Pattern.compile("(顺序播放)|(列表循环)");
    private static final Pattern PLAY_HISTORY_LIST = Pattern.compile("(最近播放)|(播放历史)|(历史歌曲)|(历史音乐)");
    private static final Pattern MY_FAVOR = Pattern.compile("(我的收藏)");
    private static final Pattern PLAY_MODE_RANDOM = Pattern.compile("((随机)|(乱序))播[放歌]");
    private static final Pattern OPEN_PLAY_LIST = Pattern.compile("打开播放列表");
    private static final Pattern CLOSE_PLAY_LIST = Pattern.compile("(关闭)|(返回)|(收起列表)|关闭列表|(关闭|收起)播放列表");
    private static final Pattern REWIND_15S = Pattern.compile("((后退)|(快退))((十五)|(15))((秒)|(s))");
    private static final Pattern FAST_FORWARD_15S = Pattern.compile("((前进)|(快进))((十五)|(15))((秒)|(s))");

    /**
     * Words offered to the voice recogniser. Phrases that no pattern here handles, such as "正序排列"
     * and "倒序排列", reach a visible list window through the last branch of mvwSuccess.
     */
    @Override
    public List<String> getMvwWords() {
        return Arrays.asList("顺序播放", "列表循环", "随机播放", "乱序播放", "单曲循环", "收藏歌曲", "收藏音乐", "加入收藏", "取消收藏",
                "后退十五秒", "快进十五秒", "上一台", "下一台", "正序排列", "倒序排列", "换个节目", "退出音乐", "关闭音乐"
        );
    }

    /**
     * Checks the patterns in this order; the first match wins. Button actions are posted as
     * performClick, so the same guards as a real tap apply. Any matched pattern except the list
     * ones returns true even if nothing was done. Unmatched text goes to whichever list window is
     * visible, or returns false.
     */
    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor processInterceptor) {
        L.e(TAG(), "text ==  " + text);
        if (EXIT_MUSIC.matcher(text).matches()) {
            if (MusicPlayerStatusManager.isOriginalPlaying()) {
                presenter.pauseOrResume("BTN_CLICK", 2);
            }
            // Pauses first if playing, then closes every layer.
            LayerManager.get().popAll();
        } else if (BACK.matcher(text).matches()) {
            vTitleView.post(() -> vTitleView.performClick());
        } else if (STOP.matcher(text).matches()) {
            // Clicks play/pause only when playing, so a stop phrase never resumes playback. PLAY
            // clicks only when not playing.
            if (MusicPlayerStatusManager.isOriginalPlaying()) {
                img_music_playpause.post(() -> img_music_playpause.performClick());
            }
        } else if (PLAY.matcher(text).matches()) {
            if (!MusicPlayerStatusManager.isOriginalPlaying()) {
                img_music_playpause.post(() -> img_music_playpause.performClick());
            }
        } else if (NEXT.matcher(text).matches()) {
            // A non-empty tip means skipping is refused. The tip is shown and no click happens.
            String voiceTips = MusicTipsForSpeechUtils.isSingleSong();
            if (TextUtils.isEmpty(voiceTips)) {
                img_music_next.post(() -> img_music_next.performClick());
            } else {
                MToast.show(getContext(), voiceTips);
            }
        } else if (PREVIOUS.matcher(text).matches()) {
            String voiceTips = MusicTipsForSpeechUtils.isSingleSong();
            if (TextUtils.isEmpty(voiceTips)) {
                img_music_prev.post(() -> img_music_prev.performClick());
            } else {
                MToast.show(getContext(), voiceTips);
            }
        } else if (FAVOR.matcher(text).matches()) {
            if (mIvCollection.getVisibility() == View.VISIBLE) {
                // Clicks only when not yet collected, because the button toggles and would
                // otherwise remove the favourite.
                if (!mCollected) {
                    mIvCollection.post(() -> mIvCollection.performClick());
                }
            } else {
                MToast.show(getContext(), "不支持该操作");
            }
        } else if (UNFAVOR.matcher(text).matches()) {
            if (mIvCollection.getVisibility() == View.VISIBLE) {
                if (mCollected) {
                    mIvCollection.post(() -> mIvCollection.performClick());
                }
            } else {
                MToast.show(getContext(), "不支持该操作");
            }
        } else if (PLAY_MODE_SINGLE_LOOP.matcher(text).matches()) {
            // A non-empty tip from getLoopString refuses the mode change and is shown instead.
            String voiceTips = MusicTipsForSpeechUtils.getLoopString(MusicTipsForSpeechUtils.BIZ_SINGLE_LOOP, text);
            if (TextUtils.isEmpty(voiceTips)) {
                setPlayMode(MusicPlaying.MusicPlayModel.Single);
            } else {
                MToast.show(getContext(), voiceTips);
            }
        } else if (PLAY_MODE_ORDER.matcher(text).matches()) {
            String voiceTips = MusicTipsForSpeechUtils.getLoopString(MusicTipsForSpeechUtils.BIZ_ORDER, text);
            if (TextUtils.isEmpty(voiceTips)) {
                setPlayMode(MusicPlaying.MusicPlayModel.Order);
            } else {
                MToast.show(getContext(), voiceTips);
            }
        } else if (PLAY_MODE_RANDOM.matcher(text).matches()) {
            String voiceTips = MusicTipsForSpeechUtils.getLoopString(MusicTipsForSpeechUtils.BIZ_RANDOM, text);
            if (TextUtils.isEmpty(voiceTips)) {
                setPlayMode(MusicPlaying.MusicPlayModel.Random);
            } else {
                MToast.show(getContext(), voiceTips);
            }
        } else if (OPEN_PLAY_LIST.matcher(text).matches()) {
            // When the switcher is visible, it opens the list through a posted click.
            if (vListSwitch != null && vListSwitch.getVisibility() == View.VISIBLE) {
                vListSwitch.post(() -> vListSwitch.performClick());
                return true;
            }
            // 列表开关不可见时交给当前可见的列表窗口处理
            if (mWindow != null && mWindow.getVisibility() == View.VISIBLE) {
                return mWindow.mvwSuccess(text, processInterceptor);
            } else if (mQQWindow != null && mQQWindow.getVisibility() == View.VISIBLE) {
                return mQQWindow.mvwSuccess(text, processInterceptor);
            }
            return false;
        } else if (CLOSE_PLAY_LIST.matcher(text).matches()) {
            // Hides whichever list windows are visible, and still returns true when none were.
            if (mQQWindow.getVisibility() == View.VISIBLE) {
                mQQWindow.setVisibility(View.GONE);
            }
            if (mWindow.getVisibility() == View.VISIBLE) {
                mWindow.setVisibility(View.GONE);
            }
        } else if (REWIND_15S.matcher(text).matches()) {
            // Only the "xmly" source shows the seek buttons. Otherwise the phrase is only logged.
            if (mIvRewind.getVisibility() == View.VISIBLE) {
                mIvRewind.post(() -> mIvRewind.performClick());
            } else {
                L.d(TAG(), "only visible for rewind");
            }
        } else if (FAST_FORWARD_15S.matcher(text).matches()) {
            if (mIvForward.getVisibility() == View.VISIBLE) {
                mIvForward.post(() -> mIvForward.performClick());
            } else {
                L.d(TAG(), "only visible for forward");
            }
        } else {
            if (mWindow != null && mWindow.getVisibility() == View.VISIBLE) {
                return mWindow.mvwSuccess(text, processInterceptor);
            } else if (mQQWindow != null && mQQWindow.getVisibility() == View.VISIBLE) {
                return mQQWindow.mvwSuccess(text, processInterceptor);
            }
            return false;
        }
        return true;
    }

    /**
     * Replaces the presenter's click listener so that a successful previous-track action records a
     * MobclickAgent event, then plays the previous track with the "WRC_CLICK" tag.
     */
    @Override
    public boolean onLeftUpKey(int action) {
        presenter.setClickStatusListener(new ClickPlayStatusListener() {
            @Override
            public void clickPlaySuccess(AudioAlbum audioAlbum, AudioInfo audioInfo) {
                MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MUSIC_PALYER_PRE_F.toString());
            }

            @Override
            public void clickPlayFail() {

            }
        });
        presenter.prevous("WRC_CLICK");
        return true;
    }

    @Override
    public boolean onLeftDownKey(int action) {
        // Only records the event and consumes the key.
        MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MUSIC_PALYER_MORE_F.toString());
        return true;
    }

    @Override
    public int onCenterKey(int keyEvent) {
        return -1;
    }

    @Override
    public boolean onRightUpKey(int action) {
        // Same pattern as onLeftUpKey, for the next track.
        presenter.setClickStatusListener(new ClickPlayStatusListener() {
            @Override
            public void clickPlaySuccess(AudioAlbum audioAlbum, AudioInfo audioInfo) {
                MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MUSIC_PALYER_NEXT_F.toString());
            }

            @Override
            public void clickPlayFail() {
            }
        });
        presenter.next("WRC_CLICK");
        return true;
    }

    @Override
    public boolean onRightDownKey(int action) {
        // Same pattern, for play/pause with the "WRC_CLICK" tag.
        presenter.setClickStatusListener(new ClickPlayStatusListener() {
            @Override
            public void clickPlaySuccess(AudioAlbum audioAlbum, AudioInfo audioInfo) {
                MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MUSIC_PALYER_PLAYPAUSE_F.toString());
            }

            @Override
            public void clickPlayFail() {

            }
        });
        presenter.pauseOrResume("WRC_CLICK", 2);
        return true;
    }

    /**
     * Uses the fallback source, so a layer with no explicit source follows MusicPlaying's current
     * type.
     */
    private boolean isQQMusicPlay() {
        return TextUtils.equals("qplay", getPlaySource());
    }


    /**
     * Pushes the source to the presenter again, refreshes song details (for "qplay" from
     * QQConstant.CURRENT_PLAY_SONG through the presenter), syncs the play/pause icon and updates
     * the voice page domain.
     */
    @Override
    public void onResume() {
        super.onResume();
        L.d(TAG(), "MusicPlayingLayer-->onResume");
        presenter.updatePlaySource(getPlaySource());
        if (isQQMusicPlay()) {
            presenter.onSongChanged(QQConstant.CURRENT_PLAY_SONG, true);
        } else {
            playingInfo(false);
        }

        if (MusicServiceManager.get().isPlaying()) {
            resume();
        }
        MVWPresenter.getInstance().updatePageDomain();
    }

    /**
     * Collapses the visible list window for the current source when the layer leaves the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isQQMusicPlay()) {
            if (mQQWindow.getVisibility() == View.VISIBLE && !isSuperWide()) {
                mQQWindow.setVisibility(View.GONE);
            }
        } else {
            if (mWindow.getVisibility() == View.VISIBLE && !isSuperWide()) {
                mWindow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A visible list window absorbs the first back press and collapses. Only when none is open
     * does back go to the base layer.
     */
    @Override
    public boolean onBackPressed() {
        if (isQQMusicPlay()) {
            if (mQQWindow.getVisibility() == View.VISIBLE && !isSuperWide()) {
                mQQWindow.setVisibility(View.GONE);
                return true;
            }
        } else {
            if (mWindow.getVisibility() == View.VISIBLE && !isSuperWide()) { //超宽模式不支持列表收起
                mWindow.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onBackPressed();
    }

    /**
     * Tears down the presenter and the EventBus registration, and detaches the presenter from
     * MusicPlaying. Clearing the handler drops any pending RealSeekRunnable, so no seek runs after
     * destroy. The QQ connect listener is removed to match onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            musicPlaying.setPlayingPresenter(null);
        }

        mHandler.removeCallbacksAndMessages(null);
        MVWPresenter.getInstance().updatePageDomain();
        QQMusicApi.getInstance(getContext()).removeConnectListener(mConnectListener);
    }

    /**
     * EventBus string events, handled on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if (EventConstants.DOWNLOAD_COMPLETE.VALUE.equals(msg)) {
            presenter.refreshDownloadList();
        } else if (EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE.equals(msg)) {
            // init always runs. The presenter is re-initialised at MusicPlaying's current position
            // only when the raw source matches the playing type.
            init();
            if (presenter == null) {
                return;
            }
            if (!isSamePlaySourceWithMusicPlaying()) {
                L.e(TAG(), "is not same playSource with MusicPlaying");
                return;
            }
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null)
                position = musicPlaying.getCurrentPosition();
            presenter.init(getContext(), this, position);
        } else if (EventConstants.ON_GET_PIC_COMPLETE.VALUE.equals(msg)) {
            // Posted so that the cover reload runs after the current event finishes.
            mHandler.post(this::loadCover);
        } else if (EventConstants.QQ_FAVOURITE_STATE_CHANGE.VALUE.equals(msg)) {
            Theme theme = getTheme();
            // Flips the local flag without reading the real state, so the icon stays right only if
            // each event matches one real toggle.
            mCollected = !mCollected;
            mIvCollection.setImageDrawable(mCollected ? theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_collected) :
                    theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_collect));
        } else if (EventConstants.QQ_ADD_FAVOURITE.VALUE.equals(msg)) {
            // Only acts when the state actually changes and the source is "qplay". The presenter
            // is updated before the icon.
            if (!mCollected) {
                if (!"qplay".equals(getPlaySource())) {
                    L.e(TAG(), "QQ_ADD_FAVOURITE wrong play type");
                    return;
                }
                presenter.updateFavouriteState(true);
                Theme theme = getTheme();
                mCollected = true;
                mIvCollection.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_collected));
            }

        } else if (EventConstants.QQ_REMOVE_FAVOURITE.VALUE.equals(msg)) {
            if (mCollected) {
                if (!"qplay".equals(getPlaySource())) {
                    L.e(TAG(), "QQ_ADD_FAVOURITE wrong play type");
                    return;
                }
                presenter.updateFavouriteState(false);
                Theme theme = getTheme();
                mCollected = false;
                mIvCollection.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_collect));
            }
        }
    }

    /**
     * Uses the raw field. An empty source or a null MusicPlaying gives false, and the match
     * ignores case.
     */
    private boolean isSamePlaySourceWithMusicPlaying() {
        if (TextUtils.isEmpty(mPlaySource)) {
            return false;
        }
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            return mPlaySource.equalsIgnoreCase(musicPlaying.getCurrentMusicType());
        }
        return false;
    }

    /**
     * Unlike isSamePlaySourceWithMusicPlaying, this returns true when MusicPlaying is null and
     * uses the fallback source. A null source gives false.
     */
    private boolean isSameType() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            String type = getPlaySource();
            if (type == null) {
                return false;
            }
            return type.equalsIgnoreCase(musicPlaying.getCurrentMusicType());
        }
        return true;
    }

    /**
     * Rebuilds the screen for the current source. The list window is filled first; if MusicPlaying
     * is null the rest is skipped. Otherwise it sets control visibility, wires listeners, shows
     * either the empty page or the current progress, and finally syncs the volume rate.
     */
    private void init() {
        L.d(TAG(), "init");
        if (presenter.isQQMusicPlay())
            mQQWindow.onPlayListChanged();
        else
            mWindow.initData(getPlaySource());
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying == null) {
            return;
        }
        if (presenter != null) {
            presenter.updatePlaySource(getPlaySource());
        }
        // Seek buttons only for "xmly". The circle and the time text are hidden for "radio".
        mIvRewind.setVisibility("xmly".equals(getPlaySource()) ? View.VISIBLE : View.GONE);
        mIvForward.setVisibility("xmly".equals(getPlaySource()) ? View.VISIBLE : View.GONE);
        vCircleProgress.setVisibility("radio".equals(getPlaySource()) ? View.GONE : View.VISIBLE);
        tv_progress.setVisibility("radio".equals(getPlaySource()) ? View.GONE : View.VISIBLE);

        boolean canPlayList;
        // An Activity context always allows the list. Otherwise the list is allowed when not
        // mirroring in landscape, or when the mini bar is shown without split mirroring. For
        // example, mirror landscape with no mini bar hides the list icon.
        if (getContext() instanceof Activity) {
            canPlayList = true;
        } else {
            canPlayList = !OrientationManager.get().isMirrorLand() || (MusicPlayingManager.get().isShowMiniBar() && !SplitMirrorManager.getInstance().onMirroring());
        }
        // The control frame is only toggled for "radio". Other sources keep its layout visibility.
        if (vCtrl != null && "radio".equals(getPlaySource())) {
            vCtrl.setVisibility(canPlayList ? View.VISIBLE : View.GONE);
        }
        rl_play_list.setVisibility(canPlayList ? View.VISIBLE : View.GONE);
        mIvCollection.setOnClickListener(mSingleClickListener);
        mIvRewind.setOnClickListener(mQuickClickListener);
        mIvForward.setOnClickListener(mQuickClickListener);

        // "qplay" always shows the mode and favourite buttons and never the normal list window or
        // the empty page.
        if ("qplay".equals(getPlaySource())) {
            img_model.setOnClickListener(mSingleClickListener);
            img_model.setVisibility(View.VISIBLE);
            mQQWindow.setVisibility(isSuperWide() ? View.VISIBLE : View.GONE);
            mWindow.setVisibility(View.GONE);
            mIvCollection.setVisibility(View.VISIBLE);
            tv_empty_page.setVisibility(View.GONE);
        } else {
            if (isSuperWide()) {
                mWindow.refreshDataAndSmoothScrollTo(getPlaySource());
                mWindow.setVisibility(View.VISIBLE);
            } else {
                mWindow.setVisibility(View.GONE);
            }
            mQQWindow.setVisibility(View.GONE);

            // "radio" has no mode or favourite button, so setPlayMode and the voice favourite
            // commands are refused for it.
            if ("radio".equals(getPlaySource())) {
                img_model.setImageResource(R.drawable.selector_play_order_mirror);
                img_model.setVisibility(View.GONE);
                mIvCollection.setVisibility(View.GONE);
            } else {
                img_model.setVisibility(View.VISIBLE);
                if ("xmly".equals(getPlaySource())) {
                    // The favourite button for "xmly" depends on a non-empty stored
                    // "xmly_access_token".
                    if (TextUtils.isEmpty(SpMusicUtil.getString(getContext(), "xmly_access_token", ""))) {
                        mIvCollection.setVisibility(View.GONE);
                    } else {
                        mIvCollection.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIvCollection.setVisibility(View.GONE);
                }
            }
            img_model.setOnClickListener(mSingleClickListener);
            playingModel(musicPlaying.getPlayModel(getPlaySource()), null);

            // With an empty list the title shows a source name, chosen by MusicPlaying's current
            // type rather than the screen's source. Any type other than "local", "xmly" or "radio"
            // shows the music_qq_music string.
            if (presenter.getPlayingList().isEmpty()) {
                if ("local".equals(musicPlaying.getCurrentMusicType())) {
                    tv_name.setText(getContext().getString(R.string.native_player));
                } else if ("xmly".equals(musicPlaying.getCurrentMusicType())) {
                    tv_name.setText(getContext().getString(R.string.network_xmly));
                } else if ("radio".equals(musicPlaying.getCurrentMusicType())) {
                    tv_name.setText(getContext().getString(R.string.network_radio));
                } else
                    tv_name.setText(getContext().getString(R.string.music_qq_music));
                tv_empty_page.setVisibility(View.VISIBLE);
                Theme theme = getTheme();
                img_model.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_sequence));
            } else {
                tv_empty_page.setVisibility(View.GONE);
                //刷新时间
                currentLength = presenter.getCurrentTms();
                // Times are read from the presenter so that re-entering the screen shows the real
                // position at once.
                totalProgress = presenter.getTotalTms();
                setProgressTxt((int) currentLength, totalProgress);
                setCircleProgress((int) currentLength);
                vCircleProgress.setMax(totalProgress);
            }
        }

        // Turns the volume into a rate by dividing by 100; for example, 80 gives 0.8F.
        musicPlaying.setVolumeChangeRate(musicPlaying.getVolume() / 100.0F);
    }

    @Override
    public void onSplitMirrorStart() {
        // Split mirroring hides the list icon and shows the list switcher instead.
        super.onSplitMirrorStart();
        showPlayListIcon(false);
    }

    @Override
    public void onSplitMirrorStop() {
        super.onSplitMirrorStop();
        showPlayListIcon(true);
    }

    /**
     * Runs on the main thread. The list icon, and the control frame for "radio", are shown only
     * when allowed and the mini bar is enabled. In every other case the switcher takes their
     * place.
     */
    private void showPlayListIcon(boolean canShowMiniBar) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (canShowMiniBar && MusicPlayingManager.get().isShowMiniBar()) {
                rl_play_list.setVisibility(View.VISIBLE);
                if (vCtrl != null && "radio".equals(getPlaySource())) {
                    vCtrl.setVisibility(View.VISIBLE);
                }
                if (vListSwitch != null) {
                    vListSwitch.setVisibility(View.GONE);
                }
            } else {
                if (vListSwitch != null) {
                    vListSwitch.setVisibility(View.VISIBLE);
                }
                rl_play_list.setVisibility(View.GONE);
                if (vCtrl != null && "radio".equals(getPlaySource())) {
                    vCtrl.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only acts for "radio": the circle switches to buffering and the icon goes back to play. It
     * uses setImageResource directly, not the theme drawable.
     */
    @Override
    public void onHlsException() {
        if (vCircleProgress == null) {
            return;
        }
        if (presenter.isRadioPlay()) {
            L.d(TAG(), " onHlsException, buffering");
            vCircleProgress.buffering();
            img_music_playpause.setImageResource(R.drawable.theme_ivi_gatherhome_ic_play);
        }
    }

    /**
     * Looks up the lyric by whole seconds; for example, 65400 ms becomes 65. The title is changed
     * only for a non-empty lyric that differs from the current text, so an unchanged line is not
     * set again.
     */
    private void setCurrentLyric(int msec) {
        String ct = presenter.getLyricFromTime(msec / 1000);
        if (!TextUtils.isEmpty(ct) && (tv_name.getText() == null || !ct.equals(tv_name.getText().toString()))) {
            L.i(TAG(), "current lyric  = " + ct);
            tv_name.setText(ct);
        }
    }

    private void setCircleProgress(int progress) {
        vCircleProgress.setProgress(progress);
    }

    /**
     * Reapplies every themed drawable and colour. The favourite icon follows mCollected, the
     * play/pause icon follows the presenter's playing state, and the mode icon uses the same
     * 0/1/other mapping as onPlayModeChanged. Both list windows are passed the theme as well.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        vCoverContainer.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_music_player_default));
        tv_name.setTextColor(theme.color(R.color.c_t12));
        tv_src_name.setTextColor(theme.color(R.color.c_t13));
        tv_progress.setTextColor(theme.color(R.color.c_t13));
        mIvRewind.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_reduce));
        mIvForward.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_add));
        mIvCollection.setImageDrawable(mCollected ? theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_collected) :
                theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_collect));

        vCircleProgress.onThemeChanged(theme);
        rl_play_list.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_list));
        img_music_prev.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_prev));
        img_music_prev.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_button_music_block));
        img_music_next.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_next));
        img_music_next.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_button_music_block));

        if (presenter != null && presenter.isMusicPlaying()) {
            img_music_playpause.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_pause));
        } else {
            img_music_playpause.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_gatherhome_ic_play));
        }
        img_music_playpause.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_button_music_block));

        if (presenter != null) {
            int mode = presenter.getCurrentModel();
            if (mode == 0) {
                img_model.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_sequence));
            } else if (mode == 1) {
                img_model.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_single));
            } else {
                img_model.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_random));
            }
        }

        if (img_list_switcher != null) {
            img_list_switcher.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_list_unfold));
        }

        mQQWindow.onThemeChanged(theme);
        mWindow.onThemeChanged(theme);
    }

}
