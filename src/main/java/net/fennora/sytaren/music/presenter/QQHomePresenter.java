package net.fennora.sytaren.music.presenter;

import android.content.Context;

import com.tencent.qqmusic.third.api.contract.Data;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.qq.SafeQQSongChangeListener;

/**
 * The QQ Music card's presenter: follows the QQ Music service (song, play state, connection) for its
 * view and sends the card's play commands. onDestroy must pair every construction.
 */
public class QQHomePresenter {

    public interface SongChangeListener {
        void onSongChanged(Data.Song song);

        void onStateChanged(int playState);

        void onDisconnect();
    }

    /** QQMusicApi's play state while a song plays. */
    private static final int STATE_PLAYING = 4;

    private final QQMusicApi api;
    private SongChangeListener view;

    private final QQMusicApi.SongChangeListener songListener = new SafeQQSongChangeListener() {
        @Override
        public void onSongChanged(Data.Song song) {
            // Posted to the main thread. view is checked there because onDestroy may have cleared
            // it before the post runs.
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (view != null) {
                    view.onSongChanged(song);
                }
            });
        }

        @Override
        public void onStateChanged(int state) {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (view != null) {
                    view.onStateChanged(state);
                }
            });
        }
    };

    private final QQMusicApi.OnConnectListener connectListener = new QQMusicApi.OnConnectListener() {
        @Override
        public void onConnect() {
            // A new connection pushes the current state at once, so the view does not wait for the
            // next change.
            getPlayState();
        }

        @Override
        public void onConnectFailed() {
        }

        @Override
        public void onDisconnect() {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (view != null) {
                    view.onDisconnect();
                }
            });
        }

        @Override
        public void onConnecting() {
        }
    };

    /**
     * Both listeners stay registered with api until onDestroy; until then api keeps this
     * presenter, and through it the view, reachable.
     */
    public QQHomePresenter(Context context, SongChangeListener view) {
        this.view = view;
        this.api = QQMusicApi.getInstance(context);
        api.addStateChangeListener(songListener);
        api.addConnectListener(connectListener);
    }

    /** Reports the current play state to the view. */
    public void getPlayState() {
        // Read on the caller's thread; only the delivery to the view goes to the main thread.
        int state = api.getPlayState();
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (view != null) {
                view.onStateChanged(state);
            }
        });
    }

    public boolean isPlaying() {
        return api.getPlayState() == STATE_PLAYING;
    }

    public void next(String from) {
        api.doPlayAction("skipToNext", from, 0);
    }

    public void playOrPause(String from, int promptFrom) {
        api.playOrPause(from, promptFrom);
    }

    public void onDestroy() {
        api.removeStateChangeListener(songListener);
        api.removeConnectListener(connectListener);
        // Cleared after unregistering, so posts already queued reach no view.
        view = null;
    }
}
