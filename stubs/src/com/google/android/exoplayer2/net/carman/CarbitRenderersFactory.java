// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): renderers factory whose audio goes through a CarbitUsbAndAudioSink.
package com.google.android.exoplayer2.net.carman;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.net.carman.audio.CarbitUsbAndAudioSink;

/**
 * The served DefaultRenderersFactory with its audio sink wrapped in a CarbitUsbAndAudioSink, so
 * the app can change the sink's volume. audioType is the app's audio channel (music, TTS, ...).
 */
public class CarbitRenderersFactory extends DefaultRenderersFactory {
    private final Object audioType;
    private CarbitUsbAndAudioSink usbAndAudioSink;

    public CarbitRenderersFactory(Context context, Object audioType) {
        super(context);
        this.audioType = audioType;
    }

    /** The sink of the last player built with this factory, or null before one is built. */
    public CarbitUsbAndAudioSink getMidetoUsbAndAudioSink() {
        return usbAndAudioSink;
    }

    @Override
    protected AudioSink buildAudioSink(Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams,
                                       boolean enableOffload) {
        AudioSink sink = super.buildAudioSink(context, enableFloatOutput, enableAudioTrackPlaybackParams, enableOffload);
        if (sink == null) {
            return null;
        }
        usbAndAudioSink = new CarbitUsbAndAudioSink(sink, audioType);
        return usbAndAudioSink;
    }
}
