// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): playback speed and pitch.
package com.google.android.exoplayer2.net.carman;

/** Playback speed and pitch. */
public final class PlaybackParameters {
    public final float speed;
    public final float pitch;

    PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }

    @Override
    public String toString() {
        return "PlaybackParameters{speed=" + speed + ", pitch=" + pitch + "}";
    }
}
