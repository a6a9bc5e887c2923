package com.garsavex.medialib;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

/**
 * Live view of a dash camera stream (RTSP or HTTP), played with the platform's MediaPlayer on this
 * surface. Subclasses hear about the player in onInfoUpdate (codes of States) and onUpdateFrame.
 * The platform player draws the picture itself, so mYuvData stays null and no frames reach
 * MediaInfoCallback.onUpdateFrame. rotateX/rotateY and the show types (1 fills the view, 2 keeps
 * the video's aspect) change how the picture is placed.
 */
public class PanoCamViewOnline extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "PanoCamViewOnline";

    /**
     * Codes passed through onInfoUpdate; valueOf(int) maps them back.
     */
    public enum States {
        STATUS_STOP(0),
        STATUS_PLAY(1),
        STATUS_PAUSE(2),
        STATUS_ERROR(3);

        private final int value;

        States(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The state with that code.
         *
         * @throws IllegalArgumentException for an unknown code
         */
        public static States valueOf(int value) {
            for (States s : values()) {
                if (s.value == value) return s;
            }
            throw new IllegalArgumentException("no state " + value);
        }
    }

    public interface OnChangeListener {
        /** The stream shows. */
        void onLoadComplete();

        void onError(String error);

        /** Playback ended; the argument is the network mode it ran in (0 here). */
        void onEnd(int netModel);
    }

    public interface MediaInfoCallback {
        void onInfo(States state, String msg);

        void onUpdateFrame(byte[] bytes, int width, int height, int angle);

        void onScreenShot(boolean success, String path);
    }

    /**
     * 0 means unknown; onMeasure then keeps the size it was given.
     */
    protected int videoWidth;
    protected int videoHeight;
    /** The last decoded frame as I420, when the player gives frames (the platform one does not). */
    protected byte[] mYuvData;

    private MediaPlayer player;
    private OnChangeListener changeListener;
    private MediaInfoCallback infoCallback;
    private String url;
    private String rtspTransport = "udp";
    private boolean audioOpen = true;
    private boolean surfaceReady;
    /**
     * Set when startPlay comes before the surface exists; surfaceCreated then runs the start.
     */
    private boolean pendingStart;
    private int showType = 2;
    private float rotationDegreeX;
    private float rotationDegreeY;

    public PanoCamViewOnline(Context context) {
        this(context, null);
    }

    public PanoCamViewOnline(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        changeListener = listener;
    }

    public void setInfoCallback(MediaInfoCallback callback) {
        infoCallback = callback;
    }

    /** "tcp" or "udp" for RTSP; used from the next start. */
    public void setRtspTransport(String transport) {
        rtspTransport = transport;
    }

    public void startPlay(String playUrl) {
        url = playUrl;
        startPlay();
    }

    /**
     * @param width  the video width when known, else 0
     * @param height the video height when known, else 0
     * @param type   the show type (see onChangeShowType)
     */
    public void startPlay(String playUrl, int width, int height, int type) {
        // A size is taken only when both sides are positive; otherwise the earlier or
        // player-reported size stays.
        if (width > 0 && height > 0) {
            videoWidth = width;
            videoHeight = height;
        }
        showType = type;
        startPlay(playUrl);
    }

    /** Plays the last URL again from the start. */
    public synchronized void startPlay() {
        if (url == null || url.isEmpty()) {
            if (changeListener != null) changeListener.onError("播放地址为空");
            return;
        }
        // MediaPlayer needs the display, so the start waits for surfaceCreated.
        if (!surfaceReady) {
            pendingStart = true;
            return;
        }
        // The old player is reset and released first, so only one ever plays.
        releasePlayer();
        MediaPlayer mp = new MediaPlayer();
        // Set before any callback can fire, so the p != player check drops events of a player
        // replaced before it prepared.
        player = mp;
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
            Map<String, String> headers = new HashMap<>();
            // Asks for RTP over TCP; "udp" sends no Transport header.
            if (url.startsWith("rtsp") && "tcp".equals(rtspTransport)) headers.put("Transport", "RTP/AVP/TCP;unicast");
            mp.setDataSource(getContext(), Uri.parse(url), headers);
            mp.setDisplay(getHolder());
            mp.setScreenOnWhilePlaying(true);
            mp.setOnPreparedListener(p -> {
                if (p != player) return;
                // The mute setting is applied before start, so a muted view begins silent.
                applyVolume();
                p.start();
                if (changeListener != null) changeListener.onLoadComplete();
                onInfoUpdate(States.STATUS_PLAY.getValue(), "start play");
            });
            mp.setOnVideoSizeChangedListener((p, w, h) -> {
                // Zero sizes mean the size is not known yet.
                if (w <= 0 || h <= 0) return;
                videoWidth = w;
                videoHeight = h;
                requestLayout();
                // Reaches the callback only when mYuvData is set, which the platform player never
                // does.
                onUpdateFrame(w, h, getWidth(), getHeight());
            });
            mp.setOnErrorListener((p, what, extra) -> {
                Log.e(TAG, "error " + what + "/" + extra + " on " + url);
                if (changeListener != null) changeListener.onError("播放出错(" + what + "," + extra + ")");
                onInfoUpdate(States.STATUS_ERROR.getValue(), "error " + what + "/" + extra);
                // True marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            mp.setOnCompletionListener(p -> {
                if (changeListener != null) changeListener.onEnd(0);
                onInfoUpdate(States.STATUS_STOP.getValue(), "end");
            });
            // Returns at once; playback begins in the prepared listener.
            mp.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + url, e);
            if (changeListener != null) changeListener.onError(String.valueOf(e.getMessage()));
            onInfoUpdate(States.STATUS_ERROR.getValue(), String.valueOf(e.getMessage()));
        }
    }

    public synchronized void stopPlay() {
        // Cleared so a later surfaceCreated does not start a stopped stream.
        pendingStart = false;
        if (player != null) {
            releasePlayer();
            // STOP is reported only when a player was running.
            onInfoUpdate(States.STATUS_STOP.getValue(), "stop play");
        }
    }

    /** Stops and forgets the stream, so startPlay() has nothing to replay. */
    public void resetPlayer() {
        stopPlay();
        url = null;
        videoWidth = 0;
        videoHeight = 0;
        mYuvData = null;
    }

    public void release() {
        stopPlay();
    }

    /** Stops the stream and drops the listeners. */
    public void tearDown() {
        stopPlay();
        changeListener = null;
        infoCallback = null;
    }

    public synchronized boolean isPlaying() {
        try {
            // isPlaying throws IllegalStateException in the error or released state.
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void setAudioOpen(boolean open) {
        audioOpen = open;
        applyVolume();
    }

    public boolean isAudioOpen() {
        return audioOpen;
    }

    /** 1 stretches the picture over the view, any other type keeps the video's aspect. */
    public void onChangeShowType(int type) {
        showType = type;
        requestLayout();
    }

    /** Tilts the picture around the horizontal axis, in degrees. */
    public void rotateX(float degree) {
        rotationDegreeX = degree;
        setRotationX(rotationDegreeX);
    }

    /** Turns the picture around the vertical axis, in degrees. */
    public void rotateY(float degree) {
        rotationDegreeY = degree;
        setRotationY(rotationDegreeY);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Player events as codes of States; tells the MediaInfoCallback. Subclasses call super.
     */
    public void onInfoUpdate(int status, String description) {
        MediaInfoCallback callback = infoCallback;
        // valueOf throws for a code outside States, so pass only States values.
        if (callback != null) callback.onInfo(States.valueOf(status), description);
    }

    /**
     * The video size became known or changed (videoWidth × videoHeight shown in a width × height
     * view). Subclasses call super.
     */
    public void onUpdateFrame(int videoWidth, int videoHeight, int width, int height) {
        MediaInfoCallback callback = infoCallback;
        // The angle is always 0 here.
        if (callback != null && mYuvData != null) callback.onUpdateFrame(mYuvData, videoWidth, videoHeight, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Type 1 or an unknown size keeps the size from super, filling the view.
        if (showType == 1 || videoWidth <= 0 || videoHeight <= 0) return;
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (w == 0 || h == 0) return;
        // fit the video's aspect inside the space given
        if ((long) w * videoHeight > (long) h * videoWidth) {
            // Integer division rounds down, so the picture never exceeds the given space.
            w = h * videoWidth / videoHeight;
        } else {
            h = w * videoHeight / videoWidth;
        }
        setMeasuredDimension(w, h);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (pendingStart) {
            pendingStart = false;
            startPlay();
        } else if (player != null) {
            // A recreated surface is handed to the player that kept running.
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (player != null) {
            try {
                player.setDisplay(null);
            } catch (IllegalStateException ignored) {
                // released meanwhile
            }
        }
    }

    private void applyVolume() {
        if (player == null) return;
        float v = audioOpen ? 1f : 0f;
        try {
            player.setVolume(v, v);
        } catch (IllegalStateException ignored) {
            // not prepared yet; applied on prepare
        }
    }

    private void releasePlayer() {
        MediaPlayer mp = player;
        // Cleared first, so callbacks from the old player fail the p != player check.
        player = null;
        if (mp == null) return;
        try {
            mp.reset();
        } catch (IllegalStateException ignored) {
            // in an error state
        }
        mp.release();
    }
}
