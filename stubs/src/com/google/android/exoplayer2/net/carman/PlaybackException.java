// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): playback error reported to Player.Listener.onPlayerError.
package com.google.android.exoplayer2.net.carman;

import com.google.android.exoplayer2.net.carman.upstream.HttpDataSource;

/**
 * A playback error. Built from the served ExoPlayer's error; its cause is turned into the fork's
 * ParserException or HttpDataSource.HttpDataSourceException where it is one of those.
 */
public class PlaybackException extends Exception {
    public final int errorCode;

    PlaybackException(com.google.android.exoplayer2.PlaybackException error) {
        super(error.getMessage(), forkCause(error.getCause()));
        this.errorCode = error.errorCode;
    }

    private static Throwable forkCause(Throwable cause) {
        if (cause instanceof com.google.android.exoplayer2.ParserException) {
            return new ParserException(cause.getMessage(), cause);
        }
        if (cause instanceof com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException) {
            return new HttpDataSource.HttpDataSourceException(cause.getMessage(), cause);
        }
        return cause;
    }
}
