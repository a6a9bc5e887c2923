// Stand-in for ijkplayer (tv.danmaku.ijk.media.player): the player, handing on to android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * The ijk player API over android.media.MediaPlayer (no native ffmpeg): playback, events and
 * track info come from the platform player. Options are kept but the platform player has no
 * equivalent for them, so they do not change playback.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final MediaPlayer player = new MediaPlayer();
    private final Map<String, String> options = new HashMap<>();
    private boolean logEnabled;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(mp -> {
            OnPreparedListener listener = onPreparedListener;
            if (listener != null) {
                listener.onPrepared(this);
            }
            if ("1".equals(options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared"))) {
                player.start();
            }
        });
        player.setOnCompletionListener(mp -> {
            OnCompletionListener listener = onCompletionListener;
            if (listener != null) {
                listener.onCompletion(this);
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            OnBufferingUpdateListener listener = onBufferingUpdateListener;
            if (listener != null) {
                listener.onBufferingUpdate(this, percent);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            OnErrorListener listener = onErrorListener;
            return listener != null && listener.onError(this, what, extra);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            OnInfoListener listener = onInfoListener;
            return listener != null && listener.onInfo(this, what, extra);
        });
    }

    /** Nothing to load: the platform player needs no native library. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
        if (logEnabled) {
            Log.d(TAG, "option " + category + ":" + name + "=" + value);
        }
    }

    public void setOption(int category, String name, long value) {
        setOption(category, name, String.valueOf(value));
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        player.setDataSource(context, uri, headers);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        player.stop();
    }

    public void pause() {
        player.pause();
    }

    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        MediaPlayer.TrackInfo[] tracks = player.getTrackInfo();
        ITrackInfo[] result = new ITrackInfo[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            MediaPlayer.TrackInfo track = tracks[i];
            result[i] = new ITrackInfo() {
                @Override
                public int getTrackType() {
                    return track.getTrackType();
                }

                @Override
                public String getInfoInline() {
                    StringBuilder inline = new StringBuilder(typeName(track.getTrackType()));
                    MediaFormat format = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? track.getFormat() : null;
                    String mime = format != null ? format.getString(MediaFormat.KEY_MIME) : null;
                    inline.append(", ").append(mime != null ? mime : "N/A");
                    if (format != null && format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                        inline.append(", ").append(format.getInteger(MediaFormat.KEY_BIT_RATE) / 1000).append(" kb/s");
                    } else {
                        inline.append(", N/A");
                    }
                    return inline.toString();
                }
            };
        }
        return result;
    }

    private static String typeName(int type) {
        switch (type) {
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                return "VIDEO";
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                return "AUDIO";
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                return "TIMEDTEXT";
            default:
                return "UNKNOWN";
        }
    }

    public void resetListeners() {
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
