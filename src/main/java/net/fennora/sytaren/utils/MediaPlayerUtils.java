package net.fennora.sytaren.utils;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * One shared MediaPlayer for short previews (voice packet auditions); stopped whenever other audio
 * starts.
 */
public class MediaPlayerUtils {
    private static final String TAG = "MediaPlayerUtils";

    public interface OnPlayerListener {
        void onPrepared();

        void onProgress(int percent);

        void onCompletion();

        void onError(String errorStr);
    }

    private static volatile MediaPlayerUtils sInstance;
    private MediaPlayer mPlayer;
    /**
     * One listener for whichever URL is playing; set it before startUrlPlay to hear onPrepared.
     */
    private OnPlayerListener mListener;

    public static MediaPlayerUtils getInstance() {
        if (sInstance == null) {
            synchronized (MediaPlayerUtils.class) {
                if (sInstance == null) sInstance = new MediaPlayerUtils();
            }
        }
        return sInstance;
    }

    public void setPlayerListener(OnPlayerListener listener) {
        mListener = listener;
    }

    public synchronized void startUrlPlay(String url) {
        // The previous player is released first, so only one preview plays at a time.
        stopPlay();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        mPlayer.setOnPreparedListener(mp -> {
            // Playback starts as soon as prepareAsync finishes; callers make no separate start
            // call.
            mp.start();
            if (mListener != null) mListener.onPrepared();
        });
        mPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (mListener != null) mListener.onProgress(percent);
        });
        mPlayer.setOnCompletionListener(mp -> {
            if (mListener != null) mListener.onCompletion();
        });
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            if (mListener != null) mListener.onError("what=" + what + ", extra=" + extra);
            // Returning true marks the error as handled, so MediaPlayer does not also call
            // onCompletion.
            return true;
        });
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            L.e(TAG, "startUrlPlay: " + e);
            // The player stays assigned after this failure until the next stopPlay or startUrlPlay
            // releases it.
            if (mListener != null) mListener.onError(String.valueOf(e.getMessage()));
        }
    }

    public synchronized void stopPlay() {
        if (mPlayer == null) return;
        try {
            // stop throws IllegalStateException in some states; release still runs afterwards.
            if (mPlayer.isPlaying()) mPlayer.stop();
        } catch (IllegalStateException e) {
            L.e(TAG, "stopPlay: " + e);
        }
        mPlayer.release();
        mPlayer = null;
    }

    public synchronized void release() {
        stopPlay();
        // Unlike stopPlay, this also drops the listener.
        mListener = null;
    }
}
