/*
 * Builds and tracks the audio players that the TXZ engine speaks through. Each player either plays
 * PCM on a local AudioTrack or, when PXCForCar is connecting with phone TTS audio download to car
 * enabled, sends the audio to the car as START, DATA, STOP and INTERRUPT commands. On the car
 * path, writes are paced to roughly real time. The builder's vrSpeaking flag, set by
 * onVoiceStateChanged, is copied into a player on each start() and decides whether its commands
 * are tagged VR or TTS. A drain callback fires when onCarVrSpeakEnd arrives, when a timeout
 * expires, or on the local path when the written audio has had time to play.
 */
package net.fennora.sytaren.speech.txz;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_INTERRUPT;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_START;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_STOP;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_TTS_DATA;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_VR_DATA;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.speech.txz.tmp.ITmpTxzPlayer;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class TxzPlayerBuilder implements ITmpTxzPlayer.Builder {

    /**
     * Players are added on each build and never removed here. onCarVrSpeakEnd reaches all of them,
     * while playPCMData always uses the first.
     */
    private List<TxzAndroidPlayer> players = new ArrayList<>();
    /**
     * Shared by every player: read in start() and onStopSpeak, written by onVoiceStateChanged, and
     * cleared after onStopSpeak.
     */
    private AtomicBoolean vrSpeaking = new AtomicBoolean(false);


    @Override
    public ITmpTxzPlayer build(int channelCnt, int sampleRateInHz, int audioFormat) {
        TxzAndroidPlayer player = new TxzAndroidPlayer(sampleRateInHz, channelCnt, audioFormat);
        L.ps("TxzAndroidPlayer", "build() -->>>>>>> player: " + player);
        players.add(player);
        return player;
    }

    /**
     * The car reports that speech has ended, so each player completes its pending drain as a
     * normal end rather than a timeout.
     */
    public void onCarVrSpeakEnd() {
        L.d("TxzAndroidPlayer", "onCarVrSpeakEnd() playerList.size: " + players.size());
        for (TxzAndroidPlayer player : players) {
            if (player != null) {
                player.runDrainCallback(false);
            }
        }
    }

    public void onStopSpeak() {
        Application application = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
        // Nothing is sent unless either TTS or VR audio download to car is enabled.
        if (!pxcForCar.isPhoneTTSAudioDownload2Car() && !pxcForCar.isPhoneVRAudioDownload2Car()) {
            return;
        }
        // The INTERRUPT goes first and the STOP follows it. Both carry the same VR or TTS type,
        // taken from vrSpeaking before that flag is cleared at the end.
        pxcForCar.addSendCmdIfConnected(vrSpeaking.get()
                ? new ECP_P2C_AUDIO_INTERRUPT(application, ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_VR)
                : new ECP_P2C_AUDIO_INTERRUPT(application, ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_TTS));
        ECP_P2C_AUDIO_STOP audioStop = new ECP_P2C_AUDIO_STOP(application);
        if (vrSpeaking.get()) {
            audioStop.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_VR);
        } else {
            audioStop.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_TTS);
        }
        pxcForCar.addSendCmdIfConnected(audioStop);
        vrSpeaking.set(false);
    }

    public void onVoiceStateChanged(boolean alive) {
        // The flag is only written, and the change logged, when the state actually differs.
        if (vrSpeaking.get() != alive) {
            L.d("TxzAndroidPlayer", "isAlive = " + alive);
            vrSpeaking.set(alive);
        }
    }

    public void playPCMData(byte[] pcmData) {
        L.d("TxzAndroidPlayer", "txz playerList size = " + players.size());
        // Plays through the first player built. It does nothing if no player exists yet or if the
        // data is null.
        if (players.size() > 0 && pcmData != null) {
            players.get(0).playPCMData(pcmData, 0, pcmData.length);
        }
    }

    public class TxzAndroidPlayer implements ITmpTxzPlayer {
        /**
         * Set when start() takes the car path. On that path isPlaying returns this flag instead of
         * the AudioTrack state.
         */
        private AtomicBoolean phoneTtsPlaying = new AtomicBoolean(false);
        /**
         * A snapshot of vrSpeaking, taken at start(). It fixes the VR or TTS type for every
         * command this stream sends.
         */
        private AtomicBoolean isVr = new AtomicBoolean(true);
        /**
         * Set by drainAsync and cleared once posted. A null value means a drainSync caller may be
         * waiting on drainLock instead.
         */
        private Runnable drainRunnable;
        private Handler drainHandler;
        private final Object drainLock = new Object();

        private int sampleRateInHz;
        private int channelCnt;
        private int audioFormat;
        private int bufferSize;

        private final Object writeLock = new Object();
        /**
         * Bytes written since the last start(). Together with the sample rate it gives the audio
         * duration used for pacing and for drain timing.
         */
        private long writeTotalBytes;
        private long writeStartTime;
        /**
         * Wall-clock time at start() minus 600 ms, which lets car-bound data run up to about 600
         * ms ahead of real time before write starts waiting.
         */
        private long startTimeMs;

        private AudioManager audioManager;
        protected AudioTrack audioTrack;
        private final PXCForCar pxcForCar;

        /**
         * Cleared by drain. A stop() after a drain then sends nothing to the car unless a
         * completion is still scheduled.
         */
        private final AtomicBoolean sendStopOnStop = new AtomicBoolean(true);
        /**
         * True while no stream is open. playPCMData uses it to send its own START and STOP around
         * standalone data; start() clears it and stop() and drain set it again.
         */
        private final AtomicBoolean startPending = new AtomicBoolean(true);
        /**
         * True while completeRunnable is posted and has not yet run. It lets stop() send the STOP
         * early.
         */
        private final AtomicBoolean stopScheduled = new AtomicBoolean(false);
        private final Handler playHandler;
        /**
         * Ends the drain as a timeout when the car never reports the end of playback.
         */
        private final Runnable timeoutRunnable = () -> {
            runDrainCallback(true);
        };
        /**
         * Sends the STOP once the written audio should have finished playing. It does not run the
         * drain callback itself.
         */
        private final Runnable completeRunnable = () -> {
            stopScheduled.set(false);
            sendAudioStop(MainApplication.getInstance());
        };


        public TxzAndroidPlayer(int sampleRateInHz, int channelConfig, int audioFormat) {
            L.d("TxzAndroidPlayer", String.format("new instance sampleRateInHz:%s channelConfig:%s audioFormat:%s",
                    sampleRateInHz, channelConfig, audioFormat));
            // Saves the engine's sample rate in preferences under "sample_rate_txz".
            SpUtil.put(MainApplication.getInstance(), "sample_rate_txz", sampleRateInHz);
            this.sampleRateInHz = sampleRateInHz;
            this.channelCnt = channelConfig;
            this.audioFormat = audioFormat;

            // The minimum buffer size sizes the local track and is also reported to the car in the
            // START command.
            bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
            Application application = MainApplication.getInstance();

            pxcForCar = PXCService.getInstance(application).getPXCForCar();
            audioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC
                    , sampleRateInHz
                    , channelConfig
                    , audioFormat
                    , bufferSize
                    , AudioTrack.MODE_STREAM
            );
            if (audioManager == null) {
                audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
            }
            // Each player gets its own looper thread for drain timers. release() quits it.
            HandlerThread handlerThread = new HandlerThread("TxzAndroidPlayer");
            handlerThread.start();
            playHandler = new Handler(handlerThread.getLooper());
        }

        // 开始播放
        @Override
        public void start() {
            // Taken now, so a change to vrSpeaking during playback does not change this stream's
            // type.
            isVr.set(vrSpeaking.get());
            L.d("TxzAndroidPlayer", "[TxzPlayer] receive TXZ start() isVr: " + isVr.get() + " this: " + this);
            writeTotalBytes = 0;
            writeStartTime = 0;
            startTimeMs = System.currentTimeMillis() - 600L;
            sendStopOnStop.set(true);
            startPending.set(false);
            Application application = MainApplication.getInstance();
            PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
            // On the car path only a START is sent and the local track stays idle. Otherwise audio
            // focus is requested and the track starts.
            if (pxcForCar.isConnecting() && pxcForCar.isPhoneTTSAudioDownload2Car()) {
                sendAudioStart(MainApplication.getInstance());
                phoneTtsPlaying.set(true);
            } else {
                if (audioManager != null) {
                    MusicPlayerStatusManager.getInstance(application).requestAudioFocusBySelf(
                            audioManager.isBluetoothScoOn() ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK,
                            "ASR");
                }
                audioTrack.play();
            }
        }

        // 等待播放结束，然后运行回调
        @Override
        public void drainAsync(Runnable runnable, Handler handler) {
            drain(runnable, handler);
        }

        @Override
        public void drainSync() {
            drain(null, null);
        }

        @Override
        public boolean isPlaying() {
            L.d("TxzAndroidPlayer", "[TxzPlayer] receive TXZ isPlaying()");
            if (pxcForCar.isConnecting() && pxcForCar.isPhoneTTSAudioDownload2Car()) {
                return phoneTtsPlaying.get();
            } else {
                return audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
            }
        }

        @Override
        public void pause() {
            audioTrack.pause();
            L.d("TxzAndroidPlayer", "[TxzPlayer] receive TXZ pause()");
        }

        @Override
        public void release() {
            L.d("TxzAndroidPlayer", "[TxzPlayer] receive TXZ release()");
            audioTrack.release();
            if (playHandler != null) {
                playHandler.removeCallbacksAndMessages(null);
                playHandler.getLooper().quit();
            }
        }

        @Override
        public void stop() {
            // The flag is read and then reset to true, so only the first stop() after a drain sees
            // false.
            final boolean sendStop = sendStopOnStop.get();
            sendStopOnStop.set(true);
            startPending.set(true);
            L.d("TxzAndroidPlayer", "[TxzPlayer] receive TXZ stop() sendStop: " + sendStop + " this: " + this);
            Application application = MainApplication.getInstance();
            if (pxcForCar.isConnecting() && pxcForCar.isPhoneTTSAudioDownload2Car()) {
                // After a drain whose STOP has already gone out, or whose audio had no playing
                // time left, this stop sends nothing. Otherwise an INTERRUPT and a STOP are sent,
                // and any pending completion is marked as done.
                if (!sendStop && !stopScheduled.get()) {
                    return;
                }
                stopScheduled.set(false);
                ECP_AUDIO_TYPE type = isVr.get() ? ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_VR : ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_TTS;
                ECP_P2C_AUDIO_INTERRUPT audioInterrupt = new ECP_P2C_AUDIO_INTERRUPT(application, type);
                pxcForCar.addSendCmdIfConnected(audioInterrupt);
                sendAudioStop(application);
            } else {
                try {
                    audioTrack.stop();
                } finally {
                    // Focus is given up even if audioTrack.stop() throws, but not while download
                    // to car is enabled.
                    if (!pxcForCar.isPhoneTTSAudioDownload2Car()) {
                        MusicPlayerStatusManager.getInstance(application).abandonAudioFocusBySelf(AudioManager.STREAM_MUSIC, "ASR");
                    }
                }
            }
        }

        @Override
        public int write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
            L.v("TxzAndroidPlayer", "[TxzPlayer] receive TXZ write() len: " + sizeInBytes);
            // The first write of a stream records the start time for drain().
            if (writeStartTime == 0) {
                writeStartTime = SystemClock.elapsedRealtime();
            }
            writeTotalBytes += sizeInBytes;
            if (pxcForCar.isConnecting() && pxcForCar.isPhoneTTSAudioDownload2Car()) {
                Application application = MainApplication.getInstance();

                SendCmdProcessor sendCmdProcessor;
                if (isVr.get()) {
                    ECP_P2C_AUDIO_VR_DATA audioVrData = new ECP_P2C_AUDIO_VR_DATA(application);
                    audioVrData.setAudioData(audioData, offsetInBytes, sizeInBytes);
                    sendCmdProcessor = audioVrData;
                } else {
                    ECP_P2C_AUDIO_TTS_DATA audioTtsData = new ECP_P2C_AUDIO_TTS_DATA(application);
                    audioTtsData.setAudioData(audioData, offsetInBytes, sizeInBytes);
                    sendCmdProcessor = audioTtsData;
                }
                pxcForCar.addSendCmdIfConnected(sendCmdProcessor);
                // Assumes 2 bytes per frame. For example, 32000 bytes at 16000 Hz gives
                // 32000*1000/16000/2 = 1000 ms of audio. If only 300 ms have passed since start
                // (900 ms with the 600 ms head start), the write waits about 100 ms.
                long playTimeInMillis = writeTotalBytes * 1000 / sampleRateInHz / 2;
                long totalTime = System.currentTimeMillis() - startTimeMs;
                long waitTime = playTimeInMillis - totalTime;
                if (waitTime > 10) {
                    synchronized (writeLock) {
                        try {
                            writeLock.wait(waitTime);
                        } catch (InterruptedException e) {
                            L.e("TxzAndroidPlayer", e);
                        }
                    }
                }
                // The full size is reported as written, because the data was handed to the car
                // command queue.
                return sizeInBytes;
            } else {
                return audioTrack.write(audioData, offsetInBytes, sizeInBytes);
            }
        }

        public void playPCMData(byte[] pcmData, int offsetInBytes, int sizeInBytes) {
            Application application = MainApplication.getInstance();

            if (pxcForCar.isConnecting() && pxcForCar.isPhoneTTSAudioDownload2Car()) {
                // With no open stream, this data is framed by its own START and, after pacing, by
                // its own STOP.
                if (startPending.get()) {
                    sendAudioStart(application);
                }
                if (pxcForCar.isConnecting() && pxcForCar.isPhoneTTSAudioDownload2Car()) {
                    Application dataApplication = MainApplication.getInstance();

                    SendCmdProcessor sendCmdProcessor;
                    if (isVr.get()) {
                        ECP_P2C_AUDIO_VR_DATA audioVrData = new ECP_P2C_AUDIO_VR_DATA(dataApplication);
                        audioVrData.setAudioData(pcmData, offsetInBytes, sizeInBytes);
                        sendCmdProcessor = audioVrData;
                    } else {
                        ECP_P2C_AUDIO_TTS_DATA audioTtsData = new ECP_P2C_AUDIO_TTS_DATA(dataApplication);
                        audioTtsData.setAudioData(pcmData, offsetInBytes, sizeInBytes);
                        sendCmdProcessor = audioTtsData;
                    }
                    pxcForCar.addSendCmdIfConnected(sendCmdProcessor);
                    // writeTotalBytes is not increased here, so the pacing uses the total from
                    // earlier write() calls.
                    long playTimeInMillis = writeTotalBytes * 1000 / sampleRateInHz / 2;
                    long totalTime = System.currentTimeMillis() - startTimeMs;
                    long waitTime = playTimeInMillis - totalTime;
                    if (waitTime > 10) {
                        synchronized (writeLock) {
                            try {
                                writeLock.wait(waitTime);
                            } catch (InterruptedException e) {
                                L.e("TxzAndroidPlayer", e);
                            }
                        }
                    }
                    if (startPending.get()) {
                        sendAudioStop(application);
                    }
                } else {
                    // Reached only if the car path stops applying between the two checks above.
                    audioTrack.write(pcmData, offsetInBytes, sizeInBytes);
                }
            } else {
                // A track that is not playing would only buffer the data (and block once its
                // buffer is full), so with no active TXZ stream it is started for this data and
                // stopped after it, as the car path wraps it in its own START and STOP.
                boolean ownStart = audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING;
                if (ownStart) {
                    audioTrack.play();
                }
                audioTrack.write(pcmData, offsetInBytes, sizeInBytes);
                if (ownStart) {
                    audioTrack.stop();
                }
            }
        }

        private void sendAudioStop(Context context) {
            ECP_AUDIO_TYPE type = isVr.get() ? ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_VR : ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_TTS;
            ECP_P2C_AUDIO_STOP audioStop = new ECP_P2C_AUDIO_STOP(context);
            audioStop.setAudioType(type);
            pxcForCar.addSendCmdIfConnected(audioStop);
        }

        private void sendAudioStart(Context context) {
            // START carries the full format, the sample rate, the channel count and the buffer
            // size, so the car can set up playback.
            ECP_AUDIO_TYPE type = isVr.get() ? ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_VR : ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_TTS;
            ECP_P2C_AUDIO_START start = new ECP_P2C_AUDIO_START(context);
            start.setAudioFormat(audioFormat);
            start.setSampleRateInHz(sampleRateInHz);
            start.setChannelCnt(channelCnt);
            start.setBufferSize(bufferSize);
            start.setAudioType(type);
            pxcForCar.addSendCmdIfConnected(start);
        }

        // 等待播放结束，然后运行回调
        private void drain(Runnable runnable, Handler handler) {
            // From here until the next start(), stop() does not send an unconditional STOP, and
            // playPCMData treats the stream as closed.
            sendStopOnStop.set(false);
            startPending.set(true);
            if (runnable != null && handler != null) {
                this.drainRunnable = runnable;
                this.drainHandler = handler;
                L.d("TxzAndroidPlayer", "[TxzPlayer] receive TXZ drainAsync() runnable: " + runnable);
            } else {
                this.drainRunnable = null;
                long s = System.currentTimeMillis();
                synchronized (drainLock) {
                    try {
                        // drainSync blocks for up to 3 s until runDrainCallback notifies it,
                        // before scheduling the end timers.
                        drainLock.wait(3000);
                    } catch (InterruptedException ignored) {
                    }
                }
                long e = System.currentTimeMillis();
                L.d("TxzAndroidPlayer", "[TxzPlayer] receive TXZ drainSync() sleep:" + (e - s));
            }
            if (pxcForCar.isConnecting() && pxcForCar.isPhoneTTSAudioDownload2Car()) {
                // For example, 64000 bytes at 16000 Hz is 2000 ms of audio. If 500 ms have passed
                // since the first write, remain is 1500 ms: the STOP is sent at 1500 ms and the
                // drain times out at 3500 ms unless the car reports the end first.
                long play = writeTotalBytes * 1000 / (sampleRateInHz * 2);
                long used = SystemClock.elapsedRealtime() - writeStartTime;
                long remain = play - used;
                final long timeout = remain + 2000L;
                L.d("TxzAndroidPlayer", String.format("wait play end writeTotalBytes:%s completeMs:%s timeoutMs:%s",
                        writeTotalBytes, remain, timeout));
                if (remain > 0) {
                    stopScheduled.set(true);
                    playHandler.removeCallbacksAndMessages(null);
                    playHandler.postDelayed(completeRunnable, remain);
                    playHandler.postDelayed(timeoutRunnable, timeout);
                } else {
                    // If no playing time is left, the STOP is sent at once and only the timeout is
                    // scheduled. The timeout is never negative.
                    completeRunnable.run();
                    playHandler.removeCallbacksAndMessages(null);
                    playHandler.postDelayed(timeoutRunnable, Math.max(timeout, 0));
                }
            } else {
                // Local playback has no end report, so the callback runs once the written audio
                // has had time to play.
                long remain = writeTotalBytes * 1000 / (sampleRateInHz * 2) - (SystemClock.elapsedRealtime() - writeStartTime);
                playHandler.removeCallbacksAndMessages(null);
                // The callback runs on the player's own thread, which first clears any other
                // timers.
                playHandler.postDelayed(() -> runDrainCallback(false), Math.max(remain, 0));
            }
        }

        private void runDrainCallback(boolean isTimeout) {
            L.d("TxzAndroidPlayer", "[TxzPlayer] call TXZ drainRunnable.run() "
                    + drainRunnable + " timeout: " + isTimeout);
            // Clearing the pending timers means a drain ends only once, whether it ends through
            // completion, timeout or the car's end report.
            playHandler.removeCallbacksAndMessages(null);
            if (drainRunnable == null) {
                synchronized (drainLock) {
                    drainLock.notify();
                }
            } else {
                // The async callback is posted to the caller's handler and then forgotten, so it
                // runs at most once per drain.
                if (drainHandler != null) {
                    drainHandler.post(drainRunnable);
                }
                drainRunnable = null;
            }
        }
    }
}
