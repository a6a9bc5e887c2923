/*
 * On the first buffering-end event that arrives while the video is playing, posts a PauseVideoTask
 * to run 500 ms later, hides the progress dialog and attaches the activity's media controller.
 */
package com.calrorel.gkdnavi;

import android.os.Handler;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * When buffering ends during playback, pauses shortly afterwards and attaches the media controller.
 */
public final class BufferingInfoListener implements IMediaPlayer.OnInfoListener {
    public final EditVideoActivity activity;

    public BufferingInfoListener(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        if (i == IMediaPlayer.MEDIA_INFO_BUFFERING_END && this.activity.videoView.isPlaying()) {
            // 延迟500毫秒后暂停
            new Handler().postDelayed(new PauseVideoTask(this), 500);
            this.activity.hidepDialog();
            // Clearing the info listener here stops later buffering-end events from pausing
            // playback again.
            this.activity.videoView.setOnInfoListener(null);
            this.activity.videoView.setMediaController(this.activity.mMediaController);
        }
        return false;
    }
}
