/*
 * When playback ends, switches the preview to its paused state and refreshes the progress once,
 * since the periodic update stops when playing ends.
 */
package com.calrorel.gkdnavi;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public final class VideoCompletionListener implements IMediaPlayer.OnCompletionListener {
    public final VideoPreviewActivity activity;

    public VideoCompletionListener(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(IMediaPlayer mp) {
        this.activity.changePlayState(false);
        this.activity.setProgress();
    }
}
