// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): the structure of the media being played.
package com.google.android.exoplayer2.net.carman;

/** The media structure; the app only names the type. */
public abstract class Timeline {
}
