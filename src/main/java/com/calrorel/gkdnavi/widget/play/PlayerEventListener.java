/*
 * Receives media player callbacks for an IjkCamViewOnline and acts through that view's public
 * fields: handler, logTag, rtspTransport, mediaPlayer, surface and url. Completion queues a retry
 * message 8 seconds later. Error -10000 stops the player, rebuilds it with the opposite RTSP
 * transport, and restarts the same url after a 500 ms pause. Rendering and buffering info post
 * delayed show or dismiss-buffer messages. Prepared starts the player once the surface permits it.
 */
package com.calrorel.gkdnavi.widget.play;

import android.os.SystemClock;
import android.text.TextUtils;

import com.calrorel.camera.FilePathBuilder;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;

import timber.log.Timber;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class PlayerEventListener implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {
    /**
     * These codes are posted to camView.handler, which must act on the same values.
     */
    private static final int MSG_RETRY_PLAY = 5112;
    private static final int MSG_SHOW_BUFFER = 1515;
    private static final int MSG_DISMISS_BUFFER = 2415;
    private static final String TRANSPORT_TCP = "tcp";
    private static final String TRANSPORT_UDP = "udp";
    private static final String OPT_RTSP_TRANSPORT = "rtsp_transport";

    public final IjkCamViewOnline camView;

    public PlayerEventListener(IjkCamViewOnline camView) {
        this.camView = camView;
    }

    @Override
    public final void onCompletion(IMediaPlayer iMediaPlayer) {
        Timber.d(FilePathBuilder.appendPair(new StringBuilder(), camView.logTag, "retryPlay..."));
        // Clearing any pending retry first keeps only one queued, and each completion restarts the
        // 8000 ms countdown.
        camView.handler.removeMessages(MSG_RETRY_PLAY);
        camView.handler.sendEmptyMessageDelayed(MSG_RETRY_PLAY, 8000);
    }

    @Override
    public final boolean onError(IMediaPlayer iMediaPlayer, int what, int arg2) {
        Timber.tag(camView.logTag).d("on Play error: what = " + what + " extra = " + arg2);
        // stopPlay runs for every error code, not only -10000.
        camView.stopPlay();
        // On this error the player is rebuilt with the other RTSP transport and playback is retried
        if (what == -10000) {
            camView.initPlayer();
            String currentRtspTransport = camView.rtspTransport;
            Timber.tag(camView.logTag).d("reset rtspTransport");
            // Any value other than "tcp", "udp" included, becomes "tcp". rtspTransport must be
            // non-null here.
            currentRtspTransport = currentRtspTransport.equals(TRANSPORT_TCP) ? TRANSPORT_UDP : TRANSPORT_TCP;
            camView.rtspTransport = currentRtspTransport;
            // Set after initPlayer so the option lands on the player as initPlayer leaves it,
            // before startPlay runs.
            camView.mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, OPT_RTSP_TRANSPORT,
                    currentRtspTransport);

            if (!TextUtils.isEmpty(camView.url)) {
                // The 500 ms wait blocks an IO thread, not the main thread. startPlay then runs on
                // the main thread, and only if the surface still exists and is valid at that
                // moment.
                ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
                    SystemClock.sleep(500);
                    ArchTaskExecutor.getInstance().executeOnMainThread(() -> {
                        if (camView.surface != null && camView.surface.isValid()) {
                            camView.startPlay(camView.url);
                        }
                    });
                });
            }
        }
        // Returning false reports the error as unhandled. Under the Android MediaPlayer contract
        // that leads to onCompletion, which also queues a retry.
        return false;
    }

    @Override
    public final boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            // Code 10003 takes the same path as video rendering start.
            case 10003:
                Timber.d(FilePathBuilder.appendPair(new StringBuilder(), camView.logTag, "rendering start"));
                // Unlike onCompletion, these sends do not remove earlier messages. Buffering start
                // then end within 500 ms queues both show and dismiss, delivered in that order.
                camView.handler.sendEmptyMessageDelayed(MSG_DISMISS_BUFFER, 500);
                break;
            case IjkMediaPlayer.MEDIA_INFO_BUFFERING_START:
                Timber.d(FilePathBuilder.appendPair(new StringBuilder(), camView.logTag, "buffering start"));
                camView.handler.sendEmptyMessageDelayed(MSG_SHOW_BUFFER, 500);
                break;
            case IjkMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Timber.d(FilePathBuilder.appendPair(new StringBuilder(), camView.logTag, "buffering end"));
                camView.handler.sendEmptyMessageDelayed(MSG_DISMISS_BUFFER, 500);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public final void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
    }

    @Override
    public final void onPrepared(IMediaPlayer iMediaPlayer) {
        Timber.d(FilePathBuilder.appendPair(new StringBuilder(), camView.logTag, "play prepared"));
        // Playback starts when there is no surface or the surface is valid. Only an existing but
        // invalid surface blocks it.
        if (camView.surface == null || camView.surface.isValid()) {
            if (camView.mediaPlayer != null) {
                camView.mediaPlayer.start();
            }
        }
    }
}
