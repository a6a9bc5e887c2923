/*
 * Plays a live video stream into this TextureView through an IjkMediaPlayer that is set up for low
 * latency, video only, software decoding and a selectable RTSP transport. The surface lifecycle
 * drives playback. When the SurfaceTexture becomes available, it is wrapped in a Surface and the
 * stored URL is restarted. When it is destroyed, the player is torn down. Each start builds a
 * fresh player through initPlayer, sets the data source and surface, prepares asynchronously and
 * arms a delayed failure message on the main-thread handler; stopPlay cancels that message and
 * releases the player. Player callbacks go to a PlayerEventListener that holds this view.
 */
package com.calrorel.gkdnavi.widget.play;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import timber.log.Timber;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkCamViewOnline extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Null between stopPlay and the next initPlayer, so every use here checks for null first.
     */
    public IjkMediaPlayer mediaPlayer;
    protected Surface surface;
    public PlayerEventListener playerListener;
    public final String logTag = "IjkPreview";
    /**
     * True only between surface availability and destruction; startPlay(String) records the URL
     * but does not prepare while this is false.
     */
    public boolean surfaceReady = false;
    public int frameCount = 0;
    public int reconnectCount = 0;
    /**
     * The last requested address; while it is empty, startPlay() only stops playback.
     */
    public String url = "";
    /**
     * The video size fields stay 0 until something assigns them.
     */
    protected int videoWidth = 0;
    protected int videoHeight = 0;
    public OnChangeListener changeListener;

    public interface OnChangeListener {
        void onLoadComplete();

        void onError(String errStr);

        void onEnd();
    }

    /**
     * Read only inside initPlayer, so a change takes effect on the next player that is built.
     */
    public String rtspTransport = "tcp";

    /**
     * Creates a new player and overwrites the field without releasing any previous one, so
     * startPlay(String) calls it only when the field is null. All options must be set here, before
     * setDataSource and prepareAsync run.
     */
    public final void initPlayer(){
        mediaPlayer = new IjkMediaPlayer();
        // A value of 0 for both mediacodec keys turns off hardware MediaCodec decoding for HEVC
        // and other codecs, so decoding is done in software.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 1);
        //低延迟设置 1
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max_delay", "10");
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "previewMode", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "preview", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "low_delay", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "send_teardown", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "in_sec_frame", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "preview_drop_firstframe", 15);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "find_stream_info", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", rtspTransport);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);
        //低延迟模式优化
        //立即开始播放
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);  // 准备好最快开始播
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max-buffer-size", 1024);  // 最小的缓冲区
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", "fcc-_es2");  // 根据设备支持调整
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 15);  //缓存当前的多少数据播放器自动开始播
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 0);  // 设置为 0，不使用无限缓冲区
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");  // GOP过大时 设置为 nobuffer，无缓冲，避免延迟等待I帧
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "-fflags", "nobuffer");  // 缩短从预览到显示的延迟
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "tune", "zerolatency");  /// 零延迟模式（流式传输）
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "keyframe_start", 1);  //立即从关键帧开始播放
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5);  //自动重连
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);  // 禁用范围请求
        //低延迟模式优化 end
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 16);// 跳过环路滤波（加快解码）
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "low_pic", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_fps", 30);// 限制帧率 (30fps)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "an", 1); // 禁用音频
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "islive", 1);// 实时流
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "+genpts");// 生成 PTS
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "allowed_media_types", "video"); // 仅允许视频轨道
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "skip_audio", 1);  // 跳过音频轨道
        //快速出流 适合零延迟
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 5000000L); //  加快视频流解析
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);  // 禁用预加载
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 10000000);  //流格式探测时间（单位为微秒）
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 0x80000); //探测大小 512k

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 0);// 禁用主动丢帧
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", "30000000");  //  流媒体连接超时时间

        mediaPlayer.setLogEnabled(true);
        // A new listener is made for each player and bound to this view, so callbacks from a
        // released player are not shared with the next one.
        playerListener = new PlayerEventListener(this);
        mediaPlayer.setOnBufferingUpdateListener(playerListener);
        mediaPlayer.setOnCompletionListener(playerListener);
        mediaPlayer.setOnPreparedListener(playerListener);
        mediaPlayer.setOnErrorListener(playerListener);
        mediaPlayer.setOnInfoListener(playerListener);
    }


    /**
     * Returns false when no player exists, including right after stopPlay.
     */
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * The one- and two-argument constructors build no player; startPlay(String) creates it lazily.
     */
    public IjkCamViewOnline(@NonNull Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public IjkCamViewOnline(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Builds the player eagerly, although the surface callback's startPlay() releases it and
     * builds a new one.
     */
    public IjkCamViewOnline(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
        initPlayer();
    }


    /**
     * This constructor registers the surface listener like the others, so playback starts once
     * the surface is available.
     */
    public IjkCamViewOnline(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        super(context, set, defStyleAttr, defStyleRes);
        setSurfaceTextureListener(this);
        initPlayer();
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surface = new Surface(surface);
        surfaceReady = true;
        // Replays the stored URL, if any, once a surface exists; a URL requested before this point
        // was only recorded.
        if (!isPlaying()) {
            startPlay();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceReady = false;
        // Cancels a pending failure check so that it cannot fire after the surface is gone.
        handler.removeMessages(MSG_PLAY_FAILED);
        // Returning true lets the system release the SurfaceTexture. A player that is still
        // preparing is released here as well.
        if (mediaPlayer == null) {
            return true;
        }
        if (mediaPlayer != null) {
            stopPlay();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Counts frames actually drawn to the view; startPlay(String) resets it to 0, so a value
        // that stays 0 means no frame has arrived yet.
        frameCount += 1;
    }


    public void setOnChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setRtspTransport(String protocol) {
        this.rtspTransport = protocol;
    }

    /**
     * Always tears the current player down first, then replays the stored URL through
     * startPlay(String), which builds a new player.
     */
    public void startPlay() {
        stopPlay();
        if (!TextUtils.isEmpty(this.url)) {
            if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                return;
            }
            startPlay(this.url);
        }
    }

    /**
     * Synchronized so two teardowns cannot interleave on the same player.
     */
    public synchronized void stopPlay() {
        handler.removeMessages(MSG_PLAY_FAILED);
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            // Detaching the display and dropping the listeners before reset and release keeps
            // callbacks from reaching this view during teardown.
            this.mediaPlayer.setDisplay(null);
            this.mediaPlayer.resetListeners();
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            // Cleared so the next startPlay(String) rebuilds the player with initPlayer.
            this.mediaPlayer = null;
        }
    }

    /**
     * Does nothing while the current player is playing. Example: a call before the surface exists
     * stores the URL and returns; when onSurfaceTextureAvailable later runs, startPlay() plays
     * that URL.
     */
    public void startPlay(String playUrl) {
        try {
            if (this.mediaPlayer == null || !this.mediaPlayer.isPlaying()) {
                if (mediaPlayer==null){
                    initPlayer();
                }
                this.url = playUrl;
                Timber.d(this.logTag + "playRtsp: URL = " + Uri.parse(playUrl));
                if (!this.surfaceReady) {
                    Timber.d(this.logTag + "attachPlayerView: ");
                    return;
                }
                // An empty address reports an error to the change listener and prepares nothing.
                if (TextUtils.isEmpty(playUrl)) {
                    if (this.changeListener != null) {
                        this.changeListener.onError("播放地址为空");
                    }
                }else {
                    mediaPlayer.setDataSource(this.getContext(), Uri.parse(playUrl), new HashMap<>());
                    Timber.tag(this.logTag).e("开始预览=" + playUrl);
                    // The surface is attached after the data source is set and before
                    // prepareAsync.
                    mediaPlayer.setSurface(surface);
                    // 直播
                    mediaPlayer.prepareAsync();
                    frameCount = 0;
                    reconnectCount = 0;
                    handler.removeMessages(MSG_PLAY_FAILED);
                    // Removing the message first keeps at most one failure check pending; it fires
                    // 8000 ms after preparation starts unless stopPlay or surface destruction
                    // removes it.
                    handler.sendEmptyMessageDelayed(MSG_PLAY_FAILED, 8000);
                }

            }
        } catch (Exception e) {
            // Failures from setDataSource or prepare are only printed; no listener is told.
            e.printStackTrace();
        }
    }

    private static final int MSG_PLAY_FAILED = 12241;
    /**
     * A field initializer, so it exists before any constructor body runs initPlayer; its messages
     * are handled on the main looper whichever thread posts them.
     */
    public final PlayerHandler handler = new PlayerHandler(this, Looper.getMainLooper());

    /**
     * Does nothing here; subclasses override it to react to status codes.
     */
    public void onInfoUpdate(int what, String msg) {
    }

    public void onPause() {
    }

}
