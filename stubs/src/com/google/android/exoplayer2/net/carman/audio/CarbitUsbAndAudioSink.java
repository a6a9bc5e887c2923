// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): audio sink of the car-link player.
package com.google.android.exoplayer2.net.carman.audio;

import android.media.AudioFormat;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.ForwardingAudioSink;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_MUSIC_DATA;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_START;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;

import java.nio.ByteBuffer;

/**
 * The player's audio sink (volume included, see setVolume). It plays through the phone's own sink,
 * and while a linked car takes the phone's music (PXCForCar.isPhoneMusicAudioDownload2Car), the
 * music channel's decoded PCM also goes to the car over the link: its format first (P2C
 * AUDIO_START, once per format or link, see AudioDataSender), then each piece the sink took (P2C
 * AUDIO_MUSIC_DATA).
 */
public class CarbitUsbAndAudioSink extends ForwardingAudioSink {
    private final Object audioType;
    private Format format;

    public CarbitUsbAndAudioSink(AudioSink sink, Object audioType) {
        super(sink);
        this.audioType = audioType;
    }

    @Override
    public void configure(Format inputFormat, int specifiedBufferSize, int[] outputChannels) throws ConfigurationException {
        super.configure(inputFormat, specifiedBufferSize, outputChannels);
        format = inputFormat;
        AudioDataSender.getInstance().setIsMusicConfigSend(false, "configure");
    }

    @Override
    public boolean handleBuffer(ByteBuffer buffer, long presentationTimeUs, int encodedAccessUnitCount)
            throws InitializationException, WriteException {
        ByteBuffer pcm = buffer.duplicate();
        boolean handled = super.handleBuffer(buffer, presentationTimeUs, encodedAccessUnitCount);
        int taken = buffer.position() - pcm.position();
        PXCForCar car = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        if (audioType == ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_MUSIC && taken > 0 && car.isPhoneMusicAudioDownload2Car()) {
            if (!AudioDataSender.getInstance().ismIsMusicConfigSend()) {
                ECP_P2C_AUDIO_START start = new ECP_P2C_AUDIO_START(MainApplication.getInstance());
                start.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_MUSIC);
                start.setSampleRateInHz(format.sampleRate);
                start.setChannelCnt(format.channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO);
                start.setAudioFormat(format.pcmEncoding);
                start.setBufferSize(taken);
                car.addSendCmdIfConnected(start);
                AudioDataSender.getInstance().setIsMusicConfigSend(true, "music to car");
            }
            ECP_P2C_AUDIO_MUSIC_DATA data = new ECP_P2C_AUDIO_MUSIC_DATA(MainApplication.getInstance());
            data.setAudioData(pcm, taken);
            car.addSendCmdIfConnected(data);
        }
        return handled;
    }
}
