// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): audio sink of the car-link player.
package com.google.android.exoplayer2.net.carman.audio;

import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.ForwardingAudioSink;

/**
 * The player's audio sink (volume included, see setVolume). The stand-in plays through the phone's
 * own sink; it has no transport to the car, so no audio goes over USB.
 */
public class CarbitUsbAndAudioSink extends ForwardingAudioSink {
    private final Object audioType;

    public CarbitUsbAndAudioSink(AudioSink sink, Object audioType) {
        super(sink);
        this.audioType = audioType;
    }
}
