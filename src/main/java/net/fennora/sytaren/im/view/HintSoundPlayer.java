/*
 * Plays short prompt tones around a voice-talk session, either by streaming the PCM bytes to a
 * connected car over the PXC link or by playing them on the phone through an AudioTrack. playStart
 * and playStop pick a tone file and a sample rate, read the bytes into static caches on first use,
 * and hand them to playPcm, which chooses the path. Both paths block the calling thread until
 * playback is judged finished. The car path waits on a CountDownLatch that OnCarPlayEnd releases,
 * while the local path polls the track in waitUntilPosition.
 */
package net.fennora.sytaren.im.view;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.voice.record.RecordManager;
import net.fennora.sytaren.sdk_communication.CarAudioPlayEndDispatcher;
import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_START;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_STOP;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_VR_DATA;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

/**
 * 提示音播放工具类
 *
 */
public class HintSoundPlayer {


    /**
     * Decoded tone bytes, filled on first use and kept for the life of the process. The Txz
     * variants serve the branch where the car link is a DA product and connected.
     */
    private static byte[] startWav;
    private static byte[] endWav;;
    private static byte[] errorWav;
    private static byte[] startTxzWav;
    private static byte[] endTxzWav;;
    private static byte[] errorTxzWav;

    private static void playPcm(Context context, byte[] data, int sampleRate, int channelConfig, int audioFormat) {
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        // The car path is taken only while connected and when phone voice audio is sent down to
        // the car; otherwise playback falls through to the local AudioTrack below.
        if(pxcForCar.isConnecting() && pxcForCar.isPhoneVRAudioDownload2Car()) {
            // The car receives a start command, then the whole buffer as one VR data command, then
            // a stop, in that order; channelConfig is forwarded as given.
            ECP_P2C_AUDIO_START audioStart = new ECP_P2C_AUDIO_START(context);
            audioStart.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_VR);
            audioStart.setChannelCnt(channelConfig);
            audioStart.setSampleRateInHz(sampleRate);
            audioStart.setAudioFormat(audioFormat);
            pxcForCar.addSendCmdIfConnected(audioStart);
            ECP_P2C_AUDIO_VR_DATA vrData = new ECP_P2C_AUDIO_VR_DATA(context);
            vrData.setAudioData(data, data.length);
            pxcForCar.addSendCmdIfConnected(vrData);
            final CountDownLatch latch = new CountDownLatch(1);
            final ECP_P2C_AUDIO_STOP audioStop = new ECP_P2C_AUDIO_STOP(context);
            audioStop.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_VR);
            // If the link dropped after the data was queued, returns without sending the stop or
            // waiting for an end event.
            if (!pxcForCar.isConnecting()) {
                L.e(TalkingBaseView.TAG, "on playWav Completed 1");
                return;
            }
            long st = System.currentTimeMillis();
            pxcForCar.addSendCmdIfConnected(audioStop);
            // The listener counts the latch down when the car reports the end of VR playback; it
            // is removed in finally so it never outlives this call.
            OnCarPlayEnd onCarPlayEnd = new OnCarPlayEnd(latch);
            try {
                CarAudioPlayEndDispatcher.get().addListener(onCarPlayEnd);
                synchronized (latch) {
                    // Waits at most 1000 ms for the end event; a timeout is not treated as an
                    // error, and playback simply counts as done.
                    latch.await(1000, TimeUnit.MILLISECONDS);
                }
                synchronized (latch) {
                    // Then waits on the latch's monitor for up to 200 ms more before returning; an
                    // interrupt in either wait ends the waiting early.
                    latch.wait(200);
                }
            } catch (InterruptedException ignored) {
            } finally {
                CarAudioPlayEndDispatcher.get().removeListener(onCarPlayEnd);
            }
            L.i(TalkingBaseView.TAG, "-------on playWav Completed------" + (System.currentTimeMillis() - st));
            return;
        }
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager == null) {
            return;
        }
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // With Bluetooth SCO on, the tone goes on the voice-call stream so it reaches the headset
        // used for talk; otherwise it goes on the music stream.
        int streamType = audioManager.isBluetoothScoOn() ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
        AudioTrack track = new AudioTrack(streamType, sampleRate, channelConfig, audioFormat, minBufferSize, AudioTrack.MODE_STREAM);
        int ttsVolume = SpUtil.getInt(context, "tts_setting_volume", 100);

        float logVolume;

        // Maps the 0–100 setting onto a logarithmic gain: 90 gives 1 − ln10/ln100 = 0.5, 50 gives
        // about 0.15, and 0 gives 0 (silent), so the top of the range changes loudness most.
        logVolume = (float) (1 - (Math.log(100 - ttsVolume) / Math.log(100)));

        track.setVolume(AudioTrack.getMaxVolume() * logVolume);

        try {
            track.play();
            // In streaming mode, write returns once the bytes are queued, not once they have been
            // heard, hence the wait that follows.
            track.write(data, 0, data.length);
            // Halving the byte count gives the frame count for 16-bit mono: 32000 bytes become
            // 16000 frames, which is one second at 16000 Hz.
            final int targetPosition = data.length / 2;
            waitUntilPosition(track, targetPosition);
            // Stopping before the head reaches the target would cut off the tail of the tone.
            track.stop();
            track.release();
        } catch (Throwable t) {
            L.e(TalkingBaseView.TAG, t);
        }

    }

    /**
     * Picks the Txz tone and its configurable rate only when the car link is a DA product and
     * connected; otherwise it uses the 16000 Hz mono start tone.
     */
    public static void playStart(Context context) {
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        if(pxcForCar.isDAProduct() && pxcForCar.isConnecting()) {
            if (startTxzWav == null) {
                startTxzWav = RecordManager.getWavByte(context, "talkie_start_txz.wav");
            }
            playPcm(context, startTxzWav, getTxzSampleRate(), AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        }else {
            if (startWav == null) {
                startWav = RecordManager.getWavByte(context, "talkie_start.wav");
            }
            playPcm(context, startWav, 16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        }
    }

    /**
     * error selects the error tone (stereo, 44100 Hz locally) instead of the end tone (mono, 16000
     * Hz locally); in the DA branch both use getTxzSampleRate. A null read result skips playback.
     */
    public static void playStop(Context context, boolean error) {
        if (error) {
            PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
            if(pxcForCar.isDAProduct() && pxcForCar.isConnecting()) {
                if (errorTxzWav == null) {
                    errorTxzWav = RecordManager.getWavByte(context, "talkie_error_txz.wav");
                }
                if (errorTxzWav != null) {
                    playPcm(context, errorTxzWav, getTxzSampleRate(), AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                }
            }else {
                if (errorWav == null) {
                    errorWav = RecordManager.getWavByte(context, "talkie_error_txz.wav");
                }
                if (errorWav != null) {
                    playPcm(context, errorWav, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                }
            }
        } else {
            PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
            if(pxcForCar.isDAProduct() && pxcForCar.isConnecting()) {
                if (endTxzWav == null) {
                    endTxzWav = RecordManager.getWavByte(context, "talkie_end_txz.wav");
                }
                if (endTxzWav != null) {
                    playPcm(context, endTxzWav, getTxzSampleRate(), AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                }
            }else {
                if (endWav == null) {
                    endWav = RecordManager.getWavByte(context, "talkie_end.wav");
                }
                if (endWav != null) {
                    playPcm(context, endWav, 16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                }
            }
        }
    }

    /**
     * Rate for the Txz tones, read from preferences with 22050 Hz when unset; the value is not
     * cached, so each play reads it again.
     */
    public static int getTxzSampleRate() {
        return SpUtil.getInt(MainApplication.getInstance(), "sample_rate_txz", 22050);
    }

    /**
     * Polls the play head until it reaches targetPosition, the track leaves the playing state, the
     * remaining time drops to 50 ms or less, or the head stalls. Each sleep is sized from the
     * remaining frames, capped to 50–200 ms, minus 50 ms so the loop wakes just before the
     * expected end.
     */
    private static void waitUntilPosition(AudioTrack track, int targetPosition) {
        int lastPosition = -1;

        int SPIN_BACKOFF = 50;
        int SPIN_MAXIMUM_PLAYBACK_MS = 200;

        long timeWaiting = 0;

        // The position reported by the track is only updated every so often. If we spin inside
        // a tight loop, we'll usually be receiving the same value multiple times. The maximum
        // time we should wait is the minimum time required to playback the samples between
        // the current position and the desired position.
        while (true) {
            int position = track.getPlaybackHeadPosition();
            if (position >= targetPosition || track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                break;
            }
            // Remaining play time in ms: 8000 frames left at 16000 Hz gives 500, which is capped
            // to 200, so the thread sleeps 150 ms.
            long playbackTimeMs = (targetPosition - position) * 1000 / track.getSampleRate();
            // Cap the times to between 50ms and 200ms
            if (playbackTimeMs < SPIN_BACKOFF) {
                playbackTimeMs = SPIN_BACKOFF;
            } else if (playbackTimeMs > SPIN_MAXIMUM_PLAYBACK_MS) {
                playbackTimeMs = SPIN_MAXIMUM_PLAYBACK_MS;
            }
            // A repeated position adds the slept time to timeWaiting. With a stalled head and 200
            // ms steps, the third equal reading brings the total to 400 and aborts, while any
            // movement resets the count.
            if (position == lastPosition) {
                timeWaiting += playbackTimeMs;
                if (timeWaiting > SPIN_MAXIMUM_PLAYBACK_MS) {
                    // Greater than 200ms on this track has passed without forward progress.
                    L.w(TalkingBaseView.TAG,
                            "Waited unsuccessfully for 200ms for AudioTrack to make progress, Aborting");
                    break;
                }
            } else {
                timeWaiting = 0;
            }

            // Within 50 ms of the target the loop exits instead of sleeping, so up to 50 ms of
            // sound may still be playing when the track is stopped.
            if (playbackTimeMs <= SPIN_BACKOFF) {
                break;
            }
            try {
                Thread.sleep(playbackTimeMs - SPIN_BACKOFF);
            } catch (InterruptedException ignored) {
            }
            lastPosition = position;
        }
    }

    /**
     * Bridges the dispatcher's end events to the latch that playPcm waits on; only VR events count
     * it down, and count-downs after the first have no effect.
     */
    private static class OnCarPlayEnd implements CarAudioPlayEndDispatcher.ICarAudioPlayEndListener {

        private CountDownLatch latch;

        OnCarPlayEnd(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onCarAudioPlayEnd(ECP_AUDIO_TYPE audioType) {
            if(latch != null && audioType == ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_VR) {
                try {
                    latch.countDown();
                    L.i(TalkingBaseView.TAG, "-------on onPlayEnd------");
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
