package com.calrorel.gkdnavi;

import com.garsavex.resource.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Hides the progress dialog and shows an unknown-error alert on player errors.
 */
public final class ErrorAlertListener implements IMediaPlayer.OnErrorListener {
    public final EditVideoActivity activity;

    public ErrorAlertListener(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        this.activity.hidepDialog();
        this.activity.showAlertMessage(R.string.VideoView_error_text_unknown);
        // True marks the error handled so the player does not raise its own error handling after
        // the alert.
        return true;
    }
}
