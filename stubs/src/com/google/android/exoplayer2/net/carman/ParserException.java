// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): thrown (as a PlaybackException cause) when media cannot be parsed.
package com.google.android.exoplayer2.net.carman;

import java.io.IOException;

/** The media could not be parsed; the served ExoPlayer's own exception is the cause. */
public class ParserException extends IOException {
    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
