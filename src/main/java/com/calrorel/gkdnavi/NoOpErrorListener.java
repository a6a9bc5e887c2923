package com.calrorel.gkdnavi;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Player error listener that swallows every error.
 */
public final class NoOpErrorListener implements IMediaPlayer.OnErrorListener {

    /**
     * Called to indicate an error.
     *
     * @param iMediaPlayer the player that reported the error.
     * @param i            first parameter.
     * @param i1           second parameter.
     * @return always true, the error is treated as handled.
     */
    @Override
    public final boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        // Returning true marks the error as handled, so the player's default error handling is
        // skipped and nothing is reported to the user.
        return true;
    }
}
