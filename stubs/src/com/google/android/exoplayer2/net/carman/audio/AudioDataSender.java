// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): holder of the car-link audio sender's state.
package com.google.android.exoplayer2.net.carman.audio;

import android.util.Log;

/** Keeps whether the music audio configuration has been sent to the car. */
public final class AudioDataSender {
    private static final String TAG = "AudioDataSender";
    private static final AudioDataSender INSTANCE = new AudioDataSender();

    private volatile boolean musicConfigSend;

    private AudioDataSender() {
    }

    public static AudioDataSender getInstance() {
        return INSTANCE;
    }

    public boolean ismIsMusicConfigSend() {
        return musicConfigSend;
    }

    public void setIsMusicConfigSend(boolean send, String reason) {
        Log.d(TAG, "setIsMusicConfigSend " + send + " (" + reason + ")");
        musicConfigSend = send;
    }
}
