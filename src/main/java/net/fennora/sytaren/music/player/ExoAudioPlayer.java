/*
 * Drives an ExoPlayer for one source type ("local", "radio" or another). Play, pause, seek and
 * volume requests become tasks posted to the inherited update handler, and start, progress,
 * buffering, completion and errors are reported to a PlayerEvents listener. Most public methods
 * and listener callbacks first check that this player's type matches the type stored in shared
 * preferences, and otherwise do nothing, so only the selected player acts. The player is built on
 * the main thread after construction, and the getters wait briefly on a latch when called from
 * another thread. A numeric state object and the onPrepared/onPlayed flags are shared between
 * posted tasks, player callbacks and the once-per-second updateEvents tick.
 */
package net.fennora.sytaren.music.player;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.exoplayer2.net.carman.CarbitRenderersFactory;
import com.google.android.exoplayer2.net.carman.ExoPlayer;
import com.google.android.exoplayer2.net.carman.MediaItem;
import com.google.android.exoplayer2.net.carman.ParserException;
import com.google.android.exoplayer2.net.carman.PlaybackException;
import com.google.android.exoplayer2.net.carman.PlaybackParameters;
import com.google.android.exoplayer2.net.carman.Player;
import com.google.android.exoplayer2.net.carman.audio.CarbitUsbAndAudioSink;
import com.google.android.exoplayer2.net.carman.database.DatabaseProvider;
import com.google.android.exoplayer2.net.carman.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.net.carman.source.MediaSource;
import com.google.android.exoplayer2.net.carman.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.net.carman.source.dash.DashMediaSource;
import com.google.android.exoplayer2.net.carman.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.net.carman.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.net.carman.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.net.carman.upstream.DataSource;
import com.google.android.exoplayer2.net.carman.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.net.carman.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.net.carman.upstream.HttpDataSource;
import com.google.android.exoplayer2.net.carman.upstream.cache.Cache;
import com.google.android.exoplayer2.net.carman.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.net.carman.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.net.carman.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.net.carman.util.Util;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.L;

/**
 *  音频播放
 */
public class ExoAudioPlayer extends BaseAudioPlayer implements Player.Listener {

    private static final String TAG = "ExoAudioPlayer";
    private static final String DOWNLOAD_CONTENT_DIRECTORY = "exo_downloads";

    private PlayerEvents events = null;
    private ExoPlayer player = null;
    private PlayerStates state = new PlayerStates();

    private DataSource.Factory dataSourceFactory;
    private Cache downloadCache;
    private DatabaseProvider databaseProvider;
    /**
     * Last URL handed to play(url, ...). Reset sets it to "", and resume uses it to rebuild the
     * source when the player is idle.
     */
    private String sourcePath = null;

    /**
     * Counts consecutive ticks whose position did not move; together with lastPosition and
     * isLoading it drives the onLoading events in updateEvents.
     */
    private int freezeCount = 0;
    private long lastPosition = 0;
    private boolean isLoading = false;
    private CarbitRenderersFactory mRenderersFactory;
    /**
     * Multiplier applied to each setVolume value; 1.0 leaves the volume unchanged.
     */
    private float mVolumeChangeRate = 1.0F;
    private MediaSource mediaSource;
    /**
     * Compared by isTheSameType with the stored played type. "radio" also selects stop-on-pause
     * and the radio error codes.
     */
    private String mPlayerType = "";


    public static boolean mUsbPlayingState = false;

    public ExoAudioPlayer(ECP_AUDIO_TYPE type, String playerType) {
        L.d(TAG, "create exoPlayer:" + type);
        mPlayerType = playerType;
        // Initialisation is queued to the main thread, so player is null until that task runs;
        // getCurrentPosition and getDuration return 0 in that window.
        CBThreadPoolExecutor.runOnMainThread(() -> initExoPlayer(MainApplication.getInstance(), type, playerType));
    }

    /**
     * "local" reads through a plain default factory with no cache. Any other type wraps a default
     * factory in a read-only cache kept in a folder for that type.
     */
    private DataSource.Factory buildDataSourceFactory(Context context, String whichPlayer) {
        if ("local".equals(whichPlayer)) {
            return new DefaultDataSourceFactory(context, context.getPackageName());
        } else if ("radio".equals(whichPlayer)) {
            return buildReadOnlyCacheDataSource(new DefaultDataSourceFactory(context, buildHttpDataSourceFactory(context) + whichPlayer), getDownloadCache(context, whichPlayer));
        } else {
            return buildReadOnlyCacheDataSource(new DefaultDataSourceFactory(context, buildHttpDataSourceFactory(context)), getDownloadCache(context, whichPlayer));
        }
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(Context context) {
        DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();
        factory.setUserAgent(Util.getUserAgent(context, context.getPackageName()));
        return factory;
    }

    /**
     * The inferred content type picks the factory: 0 builds DASH, 1 SmoothStreaming, 2 HLS and 4
     * progressive. Any other code throws, which play(url, process, ...) catches and logs.
     */
    private MediaSource buildMediaSource(Uri uri) {
        int type = Util.inferContentType(uri);
        MediaItem mediaItem = new MediaItem.Builder().setUri(uri).build();
        switch (type) {
            case 0:
                return new DashMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem);
            case 1:
                return new SsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem);
            case 2:
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem);
            case 4:
                return new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * With no write sink the cache is only read here, never filled. FLAG_IGNORE_CACHE_ON_ERROR
     * sends reads to the upstream source when a cache read fails.
     */
    private static CacheDataSource.Factory buildReadOnlyCacheDataSource(DataSource.Factory upstreamFactory, Cache cache) {
        return new CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(upstreamFactory)
                .setCacheWriteDataSinkFactory(null)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    private DatabaseProvider getDatabaseProvider(Context context) {
        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(context);
        }
        return databaseProvider;
    }

    /**
     * Synchronized and lazy, so one SimpleCache per player is built even when two threads call it.
     * getDatabaseProvider is only called from here, so its lazy creation runs under this lock.
     */
    private synchronized Cache getDownloadCache(Context context, String whichPlayer) {
        if (downloadCache == null) {
            // The player type is appended to the folder name, e.g. "exo_downloads" + "radio" gives
            // "exo_downloadsradio", so each type has its own folder.
            File downloadContentDirectory = new File(FileStorageManager.getDownloadDir(), DOWNLOAD_CONTENT_DIRECTORY + whichPlayer);
            // SimpleCache refuses a folder that another instance still locks, so its private
            // static unlockFolder is invoked by reflection first. A failure there is only logged,
            // and construction is attempted anyway.
            if (SimpleCache.isCacheFolderLocked(downloadContentDirectory)) {
                try {
                    Method unlockFolder = SimpleCache.class.getDeclaredMethod("unlockFolder", File.class);
                    if (unlockFolder != null) {
                        unlockFolder.setAccessible(true);
                        unlockFolder.invoke(null, downloadContentDirectory);
                        L.d(TAG, "unlockFolder() cacheFolder: " + downloadContentDirectory.getAbsolutePath());
                    }
                } catch (Exception e) {
                    L.e(TAG, e);
                }
            }
            // NoOpCacheEvictor never removes entries on its own.
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor(), getDatabaseProvider(context));
        }
        return downloadCache;
    }

    /**
     * The renderers factory is kept because setVolume reaches its audio sink. Adding this object
     * as listener routes the player's callbacks to the methods below.
     */
    private void initExoPlayer(Context context, ECP_AUDIO_TYPE type, String whichPlayer) {
        dataSourceFactory = buildDataSourceFactory(context, whichPlayer);
        mRenderersFactory = new CarbitRenderersFactory(context, type);
        player = new ExoPlayer.Builder(context, mRenderersFactory).build();
        TrackSelectionParameters trackSelectionParameters
                = new TrackSelectionParameters.Builder(MainApplication.getInstance()).build();
        player.setTrackSelectionParameters(trackSelectionParameters);
        player.addListener(this);
    }

    /**
     * The stored type is read on each call, so changing the preference immediately silences this
     * player's methods and callbacks. The from text only feeds the log.
     */
    private boolean isTheSameType(String from) {
        String currentType = SpMusicUtil.getString(MainApplication.getInstance(), "SP_MUSIC_PLAYED_TYPE", "");
        L.v(TAG, "isTheSameType : currentType = " + currentType + ", mPlayerType = " + mPlayerType + " " + from);
        return mPlayerType.equals(currentType);
    }

    @Override
    public long getCurrentPosition() {
        final CountDownLatch latch = new CountDownLatch(1);
        // Off the handler's thread the read is posted and awaited for at most 500 ms. If the task
        // has not run by then, the result is still 0 from the new AtomicLong.
        if (updateHandler.getLooper() != Looper.myLooper()) {
            AtomicLong position = new AtomicLong();
            long start = System.currentTimeMillis();
            updateHandler.post(() -> {
                // 0 while the player is not built yet (or released), as getDuration answers.
                if (player != null) {
                    position.set(player.getCurrentPosition());
                }
                latch.countDown();
            });
            synchronized (latch) {
                try {
                    latch.await(500, TimeUnit.MILLISECONDS);
                    L.d(TAG, "cost:" + (System.currentTimeMillis() - start));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return position.get();
        } else {
            return player != null ? player.getCurrentPosition() : 0;
        }
    }

    /**
     * Shared between getDuration and the task it posts. It is zeroed on each call, so a timed-out
     * wait returns 0.
     */
    private long duration = 0;

    @Override
    public long getDuration() {
        duration = 0;
        // Follows the same pattern as getCurrentPosition, with a 200 ms limit; on the handler's
        // thread the player is asked directly.
        if (Looper.myLooper() != updateHandler.getLooper()) {
            final CountDownLatch latch = new CountDownLatch(1);
            updateHandler.post(() -> {
                if (player != null) {
                    duration = player.getDuration();
                }
                latch.countDown();
            });
            try {
                synchronized (latch) {
                    latch.await(200, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            if (player != null) {
                return player.getDuration();
            }
        }
        return duration;
    }


    @Override
    public PlayerStates getStates() {
        return state;
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        if (!isTheSameType("onLoadingChanged-->isLoading:" + isLoading)) {
            return;
        }
        // Any loading change starts the progress tick when none is queued, so progress reports
        // begin once the player loads, even if nothing else sent the message.
        if (!updateHandler.hasMessages(MSG_PLAY_UPDATE)) {
            updateHandler.sendEmptyMessage(MSG_PLAY_UPDATE);
            L.d(TAG, "sendEmptyMessage(MSG_PLAY_UPDATE)! ");
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        if (!isTheSameType("onPlayerError-->error:" + error.getMessage())) {
            return;
        }
        // Progress ticks stop on any error for the matching type.
        updateHandler.removeMessages(MSG_PLAY_UPDATE);
        if (events != null) {
            L.e(TAG, error, "error.getCause():" + error.getCause());
            if (error.getCause() != null) {
                // Radio errors stop and reset the player and set state 4. They report -9997 for a
                // parser failure and -9998 otherwise, and the return skips the state 99 below.
                if (mPlayerType.equals("radio")) {
                    player.stop(true);
                    state.set(4);
                    if (error.getCause() instanceof ParserException) {
                        events.onError(-9997);
                    } else {
                        events.onError(-9998);
                    }
                    return;
                } else {
                    // Other types report -4 for an HTTP data source failure and -3 for any other
                    // cause, then fall through to state 99.
                    if (error.getCause() instanceof HttpDataSource.HttpDataSourceException) {
                        events.onError(-4);
                    } else if (error.getCause() != null) {
                        events.onError(-3);
                    }
                }

            } else {
                // An error with no cause reports -9999.
                events.onError(-9999);
            }
        }
        // State 99 is set even with no listener. Pause, seek, seekTo and setVolume then do
        // nothing, and resume reloads the source instead.
        state.set(99);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (!isTheSameType("onPlayerStateChanged-->playWhenReady:" + playWhenReady + ",playbackState:" + playbackState)) {
            return;
        }
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                state.set(5);
                break;
            case Player.STATE_READY:
                // onPrepared makes onStart fire once per source, carrying its duration; play(url,
                // ...) and reset clear it again.
                if (!onPrepared) {
                    if (events != null) {
                        events.onStart(player.getDuration());
                    }
                    onPrepared = true;
                }
                // onPlay likewise fires once, and only when READY arrives with playWhenReady set.
                if (!onPlayed && playWhenReady) {
                    if (events != null) {
                        events.onPlay();
                    }
                    onPlayed = true;
                }
                // When READY arrives with playWhenReady and the status manager reports unlocked,
                // original playing and long focus held, the state becomes 3. onResume then fires
                // and the tick restarts after 200 ms.
                if (playWhenReady && !MusicPlayerStatusManager.isLocked() && MusicPlayerStatusManager.isOriginalPlaying()
                        && MusicPlayerStatusManager.getInstance(MainApplication.getInstance()).isHoldMusicLongFocus()) {
                    player.setPlayWhenReady(true);
                    state.set(3);
                    if (events != null) {
                        events.onResume();
                    }
                    updateHandler.sendEmptyMessageDelayed(MSG_PLAY_UPDATE, 200);
                } else if (!playWhenReady) {
                    L.d(TAG, "change state playWhenReady false");
                    state.set(2);
                }
                break;
            case Player.STATE_ENDED:
                // On end the tick stops and the player is stopped. onCompletion then gets the
                // position and duration read after stopping.
                updateHandler.removeMessages(MSG_PLAY_UPDATE);
                player.stop();
                if (events != null) {
                    events.onCompletion(player.getCurrentPosition(), player.getDuration());
                }
                break;
            default:
                break;
        }

    }

    /**
     * Once-per-source flags for onStart and onPlay, cleared by play(url, ...) and reset.
     */
    private boolean onPrepared = false;
    private boolean onPlayed = false;

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }


    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public synchronized void pause() {
        if (!isTheSameType("pause")) {
            return;
        }
        // After error state 99 there is nothing to pause.
        if (state.get() == 99) {
            return;
        }
        updateHandler.removeMessages(MSG_PLAY_UPDATE);
        long start = System.currentTimeMillis();
        final CountDownLatch latch = new CountDownLatch(1);
        // Radio is stopped and reset rather than paused, so a later resume finds the player idle
        // and rebuilds the stream from sourcePath. Other types keep their position.
        updateHandler.post(() -> {
            if (mPlayerType.equals("radio")) {
                player.stop(true);
            } else {
                player.setPlayWhenReady(false);
            }
            state.set(2);
            latch.countDown();
        });
        // Only a caller on another thread waits, for up to 1500 ms. On the handler's thread the
        // task can only run after pause returns, so state 2 is set later.
        if (updateHandler.getLooper() != Looper.myLooper()) {
            synchronized (latch) {
                try {
                    latch.await(1500, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (events != null) {
            // Posted after the pause task on the same queue, so the listener hears onPause only
            // after the player has been paused.
            updateHandler.post(() -> events.onPause(mPlayerType));
        }
        L.d(TAG, "pause cost:" + (System.currentTimeMillis() - start));
    }

    @Override
    public void play(AudioInfo audioInfo) {
        if (!isTheSameType("play")) {
            return;
        }
        MobclickAgent.onAction(NewMotion.GLOBAL_CONNECTED_USE_FUNCTION, "MUSIC-" + mPlayerType + (MediaProjectService.isDataReceiving() ? "-Connected" : "-NotConnected"));
        // This task is queued before the play task below, so the HTTP branch's later
        // getPlayWhenReady read returns true.
        updateHandler.post(() -> player.setPlayWhenReady(true));

        updateHandler.removeMessages(MSG_PLAY_UPDATE);
        // An empty URL reports -2 and a missing local file reports -1; both set state 99.
        if (TextUtils.isEmpty(audioInfo.getPlay_url())) {
            if (events != null) {
                events.onError(-2);
            }
            state.set(99);
        } else {
            if (MusicUtils.isHttpUrl(audioInfo.getPlay_url())) {
                updateHandler.post(() -> {
                    play(audioInfo.getPlay_url(), player.getPlayWhenReady());
                });
            } else {
                // The file check runs on the caller's thread, before anything is posted.
                File file = new File(audioInfo.getPlay_url());
                if (!file.exists()) {
                    L.d(TAG, "Local audio file not exist!");
                    if (events != null) {
                        events.onError(-1);
                    }
                    state.set(99);
                } else {
                    updateHandler.post(() -> {
                        play(audioInfo.getPlay_url(), true);
                    });
                }
            }
        }
    }

    @Override
    public void prepare(AudioInfo audioInfo) {
        if (!isTheSameType("prepare: " + audioInfo)) {
            return;
        }
        // Reset queues setPlayWhenReady(false) ahead of the play task, so an HTTP source is
        // prepared paused. A local file is prepared with playWhenReady false explicitly.
        reset();
        updateHandler.removeMessages(MSG_PLAY_UPDATE);
        if (TextUtils.isEmpty(audioInfo.getPlay_url())) {
            if (events != null) {
                events.onError(-2);
            }
            state.set(99);
        } else {
            if (MusicUtils.isHttpUrl(audioInfo.getPlay_url())) {
                updateHandler.post(() -> {
                    play(audioInfo.getPlay_url(), player.getPlayWhenReady());
                });
            } else {
                File file = new File(audioInfo.getPlay_url());
                if (!file.exists()) {
                    L.d(TAG, "Local audio file not exist!");
                    if (events != null) {
                        events.onError(-1);
                    }
                    state.set(99);
                } else {
                    updateHandler.post(() -> {
                        play(audioInfo.getPlay_url(), false);
                    });
                }
            }
        }
    }

    @Override
    public void release() {
        L.d(TAG, "release!");
        // Runs as a handler task, so work queued earlier still sees a live player. Unlike most
        // methods, it does not check the player type.
        updateHandler.post(() -> {
            updateHandler.removeMessages(MSG_PLAY_UPDATE);
            if (player != null) {
                player.release();
            }
            state.set(6);
            if (downloadCache != null) {
                downloadCache.release();
            }
        });
    }

    @Override
    public void reset() {
        if (!isTheSameType("reset")) {
            return;
        }
        // An empty sourcePath makes a later resume only set playWhenReady, instead of reloading a
        // source.
        sourcePath = "";
        updateHandler.removeMessages(MSG_PLAY_UPDATE);
        // The player calls are posted, while state and flags are reset at once on the caller's
        // thread, before the posted stop runs.
        updateHandler.post(() -> {
            player.stop();
            player.setPlayWhenReady(false);
        });
        state.set(4);
        onPrepared = false;
        onPlayed = false;
        freezeCount = 0;
        lastPosition = 0;
        isLoading = false;
    }

    @Override
    public void resume() {
        if (!isTheSameType("resume : " + sourcePath)) {
            return;
        }
        // A non-empty local path whose file is gone reports -1. HTTP URLs and empty paths go on to
        // the play check.
        if (!TextUtils.isEmpty(sourcePath) && !MusicUtils.isHttpUrl(sourcePath) && !new File(sourcePath).exists()) {
            L.d(TAG, "Local audio file not exist!");
            if (events != null) {
                events.onError(-1);
            }
        } else if (MusicServiceManager.get().checkCanPlay()) {
            // Only a paused state 2 is moved to 3 right away; other states are left to the posted
            // task and the player callbacks.
            if (state.get() == 2) {
                state.set(3);
            }
            updateHandler.post(() -> {
                // An idle player with a saved path, or any player in state 99, reloads sourcePath
                // from position 0 and plays. Otherwise playback simply continues and the tick
                // restarts after 200 ms.
                if (state.get() != 99
                        && (player.getPlaybackState() != ExoPlayer.STATE_IDLE || sourcePath == null || sourcePath.length() <= 0)) {
                    L.e(TAG, "post state:" + state.get() + ",sourcePath:" + sourcePath);
                    updateHandler.sendEmptyMessageDelayed(MSG_PLAY_UPDATE, 200);
                    player.setPlayWhenReady(true);
                } else {
                    L.d(TAG, "post resume play :" + sourcePath);
                    play(sourcePath, true);
                }
            });
        }

    }

    @Override
    public void seek(int percent) {
        if (!isTheSameType("seek :" + percent)) {
            return;
        }
        if (state.get() == 99) {
            return;
        }
        updateHandler.post(() -> {
            // When IDLE the position cannot be set, so progress is reported and the source is
            // prepared again at the target (from 0 while the duration is unknown) in the paused
            // state. For example, a duration of 200000 ms at
            // 25% gives 50000 ms.
            if (player.getPlaybackState() == ExoPlayer.STATE_IDLE) {
                long duration = player.getDuration();
                long process = duration != -9223372036854775807L ? duration * percent / 100 : 0;
                if (events != null && duration != -9223372036854775807L) {
                    events.onPlayUpdate(sourcePath, percent, process, duration);
                    L.d(TAG, "seek-->process:" + process + ",percent:" + percent + ",duration:" + duration);
                }
                play(sourcePath, process, false);
            } else {
                long duration = player.getDuration();
                // Multiplying before dividing keeps precision: 30 percent of 180000 ms gives 54000
                // ms.
                long process = duration * percent / 100;
                player.seekTo(process);
                L.d(TAG, "seek-->process:" + process + ",percent:" + percent + ",duration:" + duration);
            }
        });
    }

    @Override
    public void seekTo(long duration) {
        if (!isTheSameType("seekto :" + duration + ",state:" + state.get())) {
            return;
        }
        if (state.get() == 99) {
            return;
        }
        updateHandler.post(() -> {
            player.seekTo(duration);
        });
    }

    @Override
    public void setEventsListener(PlayerEvents events) {
        // Stored without a type check. With a null listener, updateEvents logs instead of
        // reporting.
        this.events = events;
    }

    @Override
    public void setVolume(float volume) {
        if (!isTheSameType("setVolume:" + volume)) {
            return;
        }
        if (state.get() == 99) {
            return;
        }
        updateHandler.post(() -> {
            // For example, volume 0.8 with a change rate of 0.5 sets 0.4, on both the player and
            // the renderers' audio sink when one exists.
            player.setVolume(volume * mVolumeChangeRate);
            CarbitUsbAndAudioSink midetoUsbAndAudioSink = mRenderersFactory.getMidetoUsbAndAudioSink();
            if (midetoUsbAndAudioSink != null) {
                midetoUsbAndAudioSink.setVolume(volume * mVolumeChangeRate);
            }
        });

    }

    @Override
    public void setVolumeChangeRate(float rate) {
        if (!isTheSameType("setVolumeChangeRate " + rate)) {
            return;
        }
        // The rate is only stored; it takes effect at the next setVolume call.
        this.mVolumeChangeRate = rate;
    }

    @Override
    public void stop() {
        if (!isTheSameType("stop")) {
            return;
        }
        // Unlike reset, sourcePath and the once-flags are kept, so resume can reload the same
        // source. The listener hears onStop immediately, before the posted stop runs.
        updateHandler.removeMessages(MSG_PLAY_UPDATE);
        updateHandler.post(() -> {
            player.stop();
            player.setPlayWhenReady(false);
        });
        state.set(4);
        if (events != null) {
            events.onStop();
        }
    }

    @Override
    protected void updateEvents() {
        if (!isTheSameType("updateEvents")) {
            return;
        }
        long duration = player.getDuration();
        // With an unknown duration the buffered position is used instead, so a percentage can
        // still be computed. For example, position 50000 of 200000 ms gives 25, and a duration of
        // 0 gives 0.
        if (duration == -9223372036854775807L) {
            duration = player.getBufferedPosition();
        }
        long process = player.getCurrentPosition();
        int percent = duration == 0 ? 0 : (int) (process * 100 / duration);
        if (events != null) {
            events.onPlayUpdate(sourcePath, percent, process, duration);
        } else {
            L.e(TAG, "events is null");
        }

        // Local sources always report 100 percent buffered; only HTTP URLs ask the player.
        int bufferPercent = 100;
        if (MusicUtils.isHttpUrl(sourcePath)) {
            bufferPercent = player.getBufferedPercentage();
        }
        if (events != null) {
            events.onBuffering(bufferPercent);
        } else {
            L.e(TAG, "events is null");
        }

        // 位置连续不变时计数，用于判断是否处于缓冲卡顿
        if (lastPosition == process) {
            freezeCount++;
        } else {
            freezeCount = 0;
        }

        // Ticks are about a second apart. Three unchanged positions in a row while the player
        // buffers raise onLoading(true) once. The first tick whose position moves while the player
        // is no longer buffering lowers it once. After reset, a position of 0 against the cleared
        // lastPosition of 0 already counts as unchanged.
        if (freezeCount >= 3 && !isLoading && player.getPlaybackState() == Player.STATE_BUFFERING) {
            if (events != null) {
                events.onLoading(true);
            }
            isLoading = true;
        } else if (freezeCount == 0 && isLoading && player.getPlaybackState() != Player.STATE_BUFFERING) {
            if (events != null) {
                events.onLoading(false);
            }
            isLoading = false;
        }
        lastPosition = process;

        // While the status manager allows playback and the state reports ready to play, each tick
        // calls resume, so playback restarts without an explicit resume call.
        if (!MusicPlayerStatusManager.isLocked() && MusicPlayerStatusManager.isOriginalPlaying()
                && state.isReadyToPlay()) {
            this.resume();
        }

        // The tick reschedules itself here as well as in the handler, which removes the duplicate
        // copy before the next run.
        updateHandler.sendEmptyMessageDelayed(MSG_PLAY_UPDATE, 1000);
    }

    private synchronized void play(final String url, boolean playWhenReady) {
        play(url, 0, playWhenReady);
    }

    /**
     * Called from handler tasks, it posts yet another task, so the source change runs after
     * everything already queued. sourcePath is assigned there, not on the caller's thread.
     */
    private synchronized void play(final String url, final long process, boolean playWhenReady) {
        L.ps(TAG, "play url：" + url + ",playWhenReady=" + playWhenReady);
        if (!isTheSameType("play url")) {
            return;
        }
        updateHandler.post(() -> {
            try {
                sourcePath = url;
                mediaSource = buildMediaSource(Uri.parse(url));
                L.d(TAG, "player.setPlayWhenReady()" + playWhenReady);
                player.setPlayWhenReady(playWhenReady);
                // playWhenReady is set before the source, so preparation starts in the requested
                // play or pause mode. process is the start position, which is 0 from the
                // two-argument overload.
                player.setMediaSource(mediaSource, process);
                player.prepare();
                // Clearing the once-flags lets the next READY fire onStart and onPlay for this
                // source. State 5 matches the value the buffering callback sets.
                onPrepared = false;
                onPlayed = false;
                state.set(5);
            } catch (Exception e) {
                L.e(TAG, e);
            }
        });
    }

}
