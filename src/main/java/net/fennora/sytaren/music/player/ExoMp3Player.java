/*
 * Wraps an ExoPlayer instance for audio playback of local paths or URLs, and turns its playback
 * callbacks into PlayerEvents calls and integer codes stored in a PlayerStates object. Building,
 * preparing, stopping and releasing the player run as tasks posted to UpdateHandler. That handler
 * also runs a tick of about one second that reports progress and buffered percentage, and raises
 * or clears a stalled-loading flag. Callers set a listener, call play with a path, and later stop,
 * reset or release it. The onPrepared and onPlayed flags are cleared on each play or reset, so
 * onStart and onPlay fire once per prepared source.
 */
package net.fennora.sytaren.music.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;

import com.google.android.exoplayer2.net.carman.CarbitRenderersFactory;
import com.google.android.exoplayer2.net.carman.ExoPlayer;
import com.google.android.exoplayer2.net.carman.MediaItem;
import com.google.android.exoplayer2.net.carman.PlaybackException;
import com.google.android.exoplayer2.net.carman.PlaybackParameters;
import com.google.android.exoplayer2.net.carman.Player;
import com.google.android.exoplayer2.net.carman.Timeline;
import com.google.android.exoplayer2.net.carman.source.MediaSource;
import com.google.android.exoplayer2.net.carman.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.net.carman.source.dash.DashMediaSource;
import com.google.android.exoplayer2.net.carman.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.net.carman.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.net.carman.upstream.DataSource;
import com.google.android.exoplayer2.net.carman.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.net.carman.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.net.carman.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.net.carman.upstream.HttpDataSource;
import com.google.android.exoplayer2.net.carman.util.Util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

/**
 * Exo 播放器实现类
 */
public class ExoMp3Player implements Player.Listener {
    private static final String TAG = "ExoMp3Player";

    /**
     * Static, so every instance shares one meter; buildDataSourceFactory(true) passes it to the
     * default data source factory.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    /**
     * Handler message codes.
     */
    private static final int MSG_PLAY_UPDATE = 7;
    /**
     * Carries the new volume as a boxed Float in Message.obj, which handleMessage casts back
     * before calling the player.
     */
    private static final int MSG_SET_VOLUME = 8;
    /**消息更新时间*/
    public static final int MSG_PLAY_DELAY_TIME = 1000;

    /**
     * If this is null, getUserAgent replaces it with the application instance.
     */
    private Context mContext;
    /**
     * Created asynchronously on the handler, so it can still be null after the constructor
     * returns; most uses check for null first.
     */
    private ExoPlayer player;
    /**
     * Null until setEventsListener is called; each notification site checks it before calling.
     */
    private PlayerEvents events = null;
    /**
     * Holds the integer codes written by the callbacks and control methods; setVolume reads it to
     * skip volume changes after onPlayerError stores 99.
     */
    private PlayerStates state = new PlayerStates();
    /**
     * Set by play; used in progress reports and to decide whether the buffered percentage comes
     * from the player.
     */
    private String sourcePath = null;
    private DataSource.Factory mediaDataSourceFactory;
    private UpdateHandler updateHandler;
    /**
     * Counts consecutive ticks whose position did not change; together with lastPosition and
     * isLoading it drives onLoading in updateEvents.
     */
    private int freezeCount = 0;
    private long lastPosition = 0;
    private boolean isLoading = false;

    /**
     * These flags make onStart and onPlay fire only on the first READY after each play; play and
     * reset clear them.
     */
    private boolean onPrepared = false;
    private boolean onPlayed = false;

    /**
     * Builds the data source factory, then waits up to one second for the player to be created on
     * the handler.
     */
    public ExoMp3Player(Context context, ECP_AUDIO_TYPE audio_type) {
        this.mContext = context;
        initExoPlayer(audio_type);
    }

    private void initExoPlayer(ECP_AUDIO_TYPE audio_type) {
        updateHandler = new UpdateHandler(this);
        mediaDataSourceFactory = buildDataSourceFactory(true);
        CarbitRenderersFactory renderersFactory = new CarbitRenderersFactory(mContext, audio_type);
        // The latch lets the constructor block until the posted task has built the player; if that
        // task has not run within 1000 ms, the wait just ends and player stays null until the task
        // runs. An interruption is printed and otherwise ignored.
        CountDownLatch latch = new CountDownLatch(1);
        updateHandler.post(() -> {
            player = new ExoPlayer.Builder(mContext, renderersFactory).build();
            player.addListener(this);
            latch.countDown();
        });
        synchronized (latch) {
            try {
                latch.await(1000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新事件状态
     */
    private void updateEvents() {
        // Runs once per tick from UpdateHandler and schedules the next tick itself.
        long duration = 0;
        long currentPosition = 0;
        if (null != player) {
            duration = player.getDuration();
            currentPosition = player.getCurrentPosition();
        }
        int progress = 0;
        // Gives an integer percentage, and skipping a zero duration avoids division by zero; for
        // example, position 30000 ms of 120000 ms gives 3000000 / 120000 = 25.
        if (duration != 0L) {
            progress = (int) ((currentPosition * 100) / duration);
        }
        if (null != events) {
            events.onPlayUpdate(sourcePath, progress, currentPosition, duration);
        }
        int bufferCapacity = 100;
        // Only http URLs report the player's buffered percentage; any other path reports 100.
        if (MusicUtils.isHttpUrl(sourcePath)) {
            bufferCapacity = player.getBufferedPercentage();
        }
        if (null != events) {
            events.onBuffering(bufferCapacity);
        }
        //当播放位置连续3次都相同，并且播放器处于缓冲状态时，回调加载中
        if (lastPosition == currentPosition) {
            freezeCount++;
        } else {
            freezeCount = 0;
        }
        // Example: if the position stays at 5000 ms for three ticks while buffering,
        // onLoading(true) is sent once; the first tick with a new position and a non-buffering
        // state sends onLoading(false).
        if (freezeCount >= 3 && !isLoading && player.getPlaybackState() == Player.STATE_BUFFERING) {
            if (null != events) {
                events.onLoading(true);
            }
            isLoading = true;
        } else if (freezeCount == 0 && isLoading && player.getPlaybackState() != Player.STATE_BUFFERING) {
            if (null != events) {
                events.onLoading(false);
            }
            isLoading = false;
        }
        lastPosition = currentPosition;
        // Together with the send in handleMessage this queues two ticks; the removeMessages call
        // at the start of handleMessage drops the extra one, so about one tick per second runs.
        updateHandler.sendEmptyMessageDelayed(MSG_PLAY_UPDATE, MSG_PLAY_DELAY_TIME);
    }

    /**
     * Picks the media source factory from the content type that Util.inferContentType derives from
     * the URI; every branch uses the shared mediaDataSourceFactory.
     */
    private MediaSource buildMediaSource(Uri uri) {
        int type = Util.inferContentType(uri);
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(uri)
                .build();
        // 0: DASH, 1: SmoothStreaming, 2: HLS, 4: 其他
        switch (type) {
            case 0:
                return new DashMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(mediaItem);
            case 1:
                return new SsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(mediaItem);
            case 2:
                return new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(mediaItem);
            case 4:
                return new ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(mediaItem);
            // Any other type throws; play catches and logs the exception, so nothing is prepared
            // and the state is left unchanged.
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        L.d(TAG, "onLoadingChanged-->isLoading:" + isLoading);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        L.d(TAG, "onPlaybackParametersChanged:" + playbackParameters);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // The listener gets ERROR_UNKNOWN whatever the cause, the tick stops, and state 99 makes
        // setVolume ignore later calls.
        L.e(TAG, error, "onPlayerError-->error:" + error.getMessage());
        updateHandler.removeMessages(MSG_PLAY_UPDATE);
        if (null != events) {
            events.onError(PlayerEvents.ERROR_UNKNOWN);
        }
        state.set(99);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        L.d(TAG, "onPlayerStateChanged-->playWhenReady:" + playWhenReady
                + ",playbackState:" + playbackState);
        // Only BUFFERING, ENDED and READY change anything here; other playback states are just
        // logged.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                state.set(5);
                break;
            case Player.STATE_ENDED:
                // At the end the tick is cancelled and the player stopped before onCompletion
                // reports the position and duration read after stop.
                updateHandler.removeMessages(MSG_PLAY_UPDATE);
                if (null != player) {
                    player.stop();
                }
                if (null != events && null != player) {
                    events.onCompletion(player.getCurrentPosition(), player.getDuration());
                }
                break;
            case Player.STATE_READY:
                if (!onPrepared) {
                    if (null != events && null != player) {
                        events.onStart(player.getDuration());
                    }
                    onPrepared = true;
                }
                if (!onPlayed && playWhenReady) {
                    if (null != events) {
                        events.onPlay();
                    }
                    onPlayed = true;
                }
                // Each READY with playWhenReady true sets state 3, calls onResume and schedules
                // the first tick after 1000 / 5 = 200 ms; a READY while paused sets 2.
                if (playWhenReady) {
                    if (null != player) {
                        player.setPlayWhenReady(true);
                    }
                    state.set(3);
                    if (null != events) {
                        events.onResume();
                    }
                    updateHandler.sendEmptyMessageDelayed(MSG_PLAY_UPDATE, MSG_PLAY_DELAY_TIME / 5);
                } else {
                    state.set(2);
                }
                break;
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        L.d(TAG, "onPositionDiscontinuity:" + reason);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        L.d(TAG, "onRepeatModeChanged:" + repeatMode);
    }

    @Override
    public void onSeekProcessed() {
        L.d(TAG, "onSeekProcessed");
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        L.d(TAG, "onShuffleModeEnabledChanged:" + shuffleModeEnabled);
    }

    public void onTimelineChanged(Timeline timeline, Object manifest) {
        L.d(TAG, "onTimelineChanged-->timeline:" + timeline + ",manifest:" + manifest);
    }

    /**
     * 构建 User-Agent 字符串
     *
     * @param type 应用名
     * @return User-Agent
     */
    public String getUserAgent(String type) {
        // Stays "?" if the package info lookup fails. Example: type "Sytaren" gives
        // "Sytaren/<versionName> (Linux;Android <release>) ExoPlayerLib/2.18.0".
        String appVersion = "?";
        try {
            if (mContext == null) {
                mContext = MainApplication.getInstance();
            }
            String pName = mContext.getPackageName();
            appVersion = mContext.getPackageManager().getPackageInfo(pName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return type + "/" + appVersion + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.18.0";
    }

    /**
     * data source
     *
     * @param useBandwidthMeter boolean
     * @return DataSource.Factory
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        // true selects the shared static meter; false passes null.
        return buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /**
     * build http data source
     *
     * @param bandwidthMeter DefaultBandwidthMeter
     * @return HttpDataSource.Factory
     */
    HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();
        // The user agent comes from the library's Util.getUserAgent with the name "Sytaren", not
        // from this class's getUserAgent.
        factory.setUserAgent(Util.getUserAgent(mContext, "Sytaren"));
        return factory;
    }

    /**
     * build data source factory
     *
     * @param bandwidthMeter definition bandwidth meter
     * @return DataSource.Factory
     */
    DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // DefaultDataSourceFactory serves local, asset and content URIs itself and passes http and
        // https requests to the wrapped http factory.
        return new DefaultDataSourceFactory(mContext, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * 获取当前播放位置
     *
     * @return 当前播放位置
     */
    public long getCurrentPosition() {
        // Reads the player directly on the caller's thread, and returns 0 while the player does
        // not exist yet.
        if (null != player) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * 获取当前状态
     *
     * @return 内部管理的播放器状态
     */
    public PlayerStates getStates() {
        // Returns the live object, so callers see later state changes.
        return state;
    }

    /**
     * 播放
     *
     * @param sourcePath String [路径可以使本地文件路径，也可以使网络路径]
     * @param play       boolean
     */
    public void play(final String sourcePath, final boolean play) {
        try {
            this.sourcePath = sourcePath;
            // The media source is built on the calling thread and only the player calls are
            // posted; a malformed or unsupported path ends in the catch block and is only logged.
            MediaSource mediaSource = buildMediaSource(Uri.parse(sourcePath));
            if (null != player) {
                // While player is still null nothing is posted and the request is dropped.
                updateHandler.post(() -> {
                    player.setPlayWhenReady(play);
                    player.prepare(mediaSource);
                    // Clearing the flags makes the next READY report onStart and onPlay again;
                    // state 5 marks the new source as loading.
                    onPrepared = false;
                    onPlayed = false;
                    state.set(5);
                });
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * 释放
     */
    public void release() {
        // Posted like stop and play, so it runs after any tasks already queued.
        updateHandler.post(() -> {
            updateHandler.removeMessages(MSG_PLAY_UPDATE);
            if (null != player) {
                player.release();
            }
            state.set(4);
        });
    }

    /**
     * 重置
     */
    public void reset() {
        // The tick is cancelled at once on the caller's thread; stopping the player and clearing
        // the prepare flags and loading-detection fields happen later on the handler.
        updateHandler.removeMessages(MSG_PLAY_UPDATE);
        updateHandler.post(() -> {
            if (null != player) {
                player.stop();
            }
            state.set(4);
            onPrepared = false;
            onPlayed = false;
            freezeCount = 0;
            lastPosition = 0;
            isLoading = false;
        });
    }

    /**
     * 跳转到指定时间
     *
     * @param seek long [时间单位：毫秒 -ms]
     */
    public void seekTo(long seek) {
        L.d(TAG, "seekTo:" + seek);
        if (null != player) {
            // Unlike play and stop, the seek is not posted to the handler.
            player.seekTo(seek);
        }
    }

    /**
     * 设置播放事件监听器
     *
     * @param events {@link PlayerEvents}
     */
    public void setEventsListener(PlayerEvents events) {
        // The new listener is used from the next callback or tick; passing null silences every
        // notification.
        this.events = events;
    }

    /**
     * 设置播放器音量
     *
     * @param volume float
     */
    public void setVolume(float volume) {
        // 99 is the value onPlayerError stores.
        if (state.get() == 99) {
            return;
        }
        updateHandler.sendMessage(updateHandler.obtainMessage(MSG_SET_VOLUME, volume));
    }

    /**
     * 播放停止
     */
    public void stop() {
        // Unlike reset, this notifies onStop and leaves the prepare flags and loading-detection
        // fields as they are.
        updateHandler.post(() -> {
            updateHandler.removeMessages(MSG_PLAY_UPDATE);
            if (null != player) {
                player.stop();
            }
            state.set(4);
            if (null != events) {
                events.onStop();
            }
        });
    }

    /**
     * Reaches the wrapper through mWeakReferenceInstance, whose get() may return null; in that
     * case each message does no player work.
     */
    protected static class UpdateHandler extends WeakReferenceHandler<ExoMp3Player> {

        UpdateHandler(ExoMp3Player instance) {
            super(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            final ExoMp3Player instance = mWeakReferenceInstance.get();
            switch (msg.what) {
                case MSG_PLAY_UPDATE:
                    // Removing queued ticks first keeps one pending tick even though updateEvents
                    // also schedules one; the tick is rescheduled before the null check, so it
                    // keeps running even when the instance is gone.
                    removeMessages(MSG_PLAY_UPDATE);
                    sendEmptyMessageDelayed(MSG_PLAY_UPDATE, MSG_PLAY_DELAY_TIME);
                    if (null != instance) {
                        instance.updateEvents();
                    }
                    break;
                case MSG_SET_VOLUME:
                    if (instance == null) break;
                    if (instance.player != null) {
                        instance.player.setVolume((Float) msg.obj);
                    }
                    break;
            }
        }
    }
}
