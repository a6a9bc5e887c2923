/*
 * Once the player is prepared, sets up the time display and both seek bars for the clip's
 * duration, then starts playback.
 */
package com.calrorel.gkdnavi;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public final class VideoPreparedListener implements IMediaPlayer.OnPreparedListener {
    public final VideoPreviewActivity activity;
    public VideoPreparedListener(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(IMediaPlayer mp) {
        this.activity.showTime(0L, mp.getDuration());
        // Both bars use the duration in ms as their maximum, so their progress values are
        // positions in ms.
        this.activity.verticalseekbar.setMax((int)mp.getDuration());
        this.activity.horizontalseekbar.setMax((int)mp.getDuration());
        this.activity.changePlayState(true);
    }
}
