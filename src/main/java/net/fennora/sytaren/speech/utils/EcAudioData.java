/*
 * Sends PCM audio to the car as a TTS audio stream. onReadStart queues a start command with the
 * format, sample rate, channel value and minimum buffer size. onReadData queues one data command
 * per chunk. onReadEnd queues the stop command and then blocks the caller. Callers use the three
 * in that order, as AssertPCMReader does, and each command is queued only if the car is connected.
 */
package net.fennora.sytaren.speech.utils;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioTrack;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_START;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_STOP;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_TTS_DATA;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.inter.AudioDataWave;
import net.fennora.sytaren.utils.L;

public class EcAudioData implements AudioDataWave {
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int channelCount = AudioFormat.CHANNEL_OUT_MONO;
    /**
     * The defaults are 16 kHz, mono, 16-bit PCM, the same format DefaultTTS plays.
     */
    private int sampleRate = 16000;
    /**
     * Computed once in the constructor from the chosen format and sent in the start command.
     */
    private final int bufferSize;
    private final Object lock = new Object();

    public EcAudioData() {
        this.bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelCount, audioFormat);
    }

    public EcAudioData(int audioFormat, int channelCount, int sampleRate) {
        this.audioFormat = audioFormat;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelCount, audioFormat);
        long timeMillis = System.currentTimeMillis();
    }

    @Override
    public void onReadData(byte[] data, int size) {
        Application application = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
        ECP_P2C_AUDIO_TTS_DATA dataBean = new ECP_P2C_AUDIO_TTS_DATA(application);
        // size gives how many bytes of data are valid, since the caller reuses one buffer and the
        // last read is usually shorter than the buffer.
        dataBean.setAudioData(data, size);
        pxcForCar.addSendCmdIfConnected(dataBean);

    }

    @Override
    public void onReadEnd() {
        Application application = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
        final CountDownLatch latch = new CountDownLatch(1);
        // Any of the four outcomes (response, error, unsupported, or removal from the queue)
        // releases the latch, so the wait below ends as soon as the stop command is settled one
        // way or another.
        ECP_P2C_AUDIO_STOP stop = new ECP_P2C_AUDIO_STOP(application) {
            @Override
            public int onResponse() {
                latch.countDown();
                return super.onResponse();
            }


            @Override
            public void onError(Throwable throwable) {
                latch.countDown();
                super.onError(throwable);
            }

            @Override
            public void unsupported() {
                latch.countDown();
                super.unsupported();
            }

            @Override
            public void onRemove() {
                latch.countDown();
                super.onRemove();
            }
        };
        stop.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_TTS);
        pxcForCar.addSendCmdIfConnected(stop);
        try {
            synchronized (latch) {
                // Waits at most 1000 ms for that outcome; on timeout or interrupt the method
                // carries on anyway.
                latch.await(1000, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException ignore) {
        }
        long startTime = System.currentTimeMillis();
        long sleepTime = 2000;
        // Nothing in this class notifies lock, so this wait runs the full 2000 ms unless the
        // thread is interrupted. Together with the latch wait, onReadEnd can hold its caller for
        // about 3 s.
        synchronized (lock) {
            try {
                lock.wait(sleepTime);
            } catch (InterruptedException ignore) {
            }
        }
        L.d("EcAudioData", "sleep:" + sleepTime + ",real sleep:" + (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onReadStart() {
        Application application = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
        final ECP_P2C_AUDIO_START stard = new ECP_P2C_AUDIO_START(application);
        // The start command is tagged TTS, like the data and stop commands.
        stard.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_TTS);
        stard.setAudioFormat(audioFormat);
        stard.setSampleRateInHz(sampleRate);
        stard.setChannelCnt(channelCount);
        stard.setBufferSize(bufferSize);
        pxcForCar.addSendCmdIfConnected(stard);
    }
}
