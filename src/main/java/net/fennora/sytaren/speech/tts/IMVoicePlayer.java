/*
 * Plays IM voice frames on one background thread, either through a local AudioTrack or by
 * forwarding the samples to the connected car. Callers feed data through imSpeaking and control
 * the session through imStartPlay, imEndPlay and imReleaseCache, which all act on the single
 * IMVoiceEntry. playLoop waits for frames, prebuffers, then pauses music and global wake-up and
 * plays until it reads the end frame. It then restores music, wake-up and audio focus. In car
 * mode, samples collect in a 3200-sample buffer and go out as talkie data between start and stop
 * commands. Nothing plays until startPlayThread has run.
 */
package net.fennora.sytaren.speech.tts;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import net.fennora.sytaren.common.base.inter.OnImPlayingListener;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_START;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_STOP;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_TALKIE_DATA;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.controller.VoiceController;
import net.fennora.sytaren.speech.inter.IMVWPresenter;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.utils.L;

public class IMVoicePlayer {

    private boolean speaking;
    private Context context;
    private PXCService pxcService;
    private Thread playThread;
    private IMVoiceEntry entry;
    private AudioTrack audioTrack = null;
    private float volume = 1.0F;
    /**
     * Set by pausePlay and cleared by resume; while it is set, playLoop discards each frame it
     * reads.
     */
    private boolean paused = false;
    private ECP_P2C_AUDIO_START audioStartCmd;
    /**
     * Whether the car has the start command for the current stream, so the start goes out once
     * before the first batch and a stop only follows a start.
     */
    private boolean audioStartSent = false;
    /**
     * 6400 bytes viewed through shortBuffer as 3200 little-endian 16-bit samples, one car batch.
     */
    private byte[] audioBuffer = new byte[6400];
    private ShortBuffer shortBuffer;
    private OnImPlayingListener playingListener;
    private String speakingUserId;

    /**
     * Monitor that playLoop waits on while the queue is empty; notifyPlay signals it.
     */
    private final Object lock = new Object();

    private static IMVoicePlayer instance;

    /**
     * Keeps only the application context, so the single instance holds no activity.
     */
    public synchronized static IMVoicePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new IMVoicePlayer(context.getApplicationContext());
        }
        return instance;
    }

    private IMVoicePlayer(Context context) {
        this.context = context;
        this.pxcService = PXCService.getInstance(context);
        this.audioStartCmd = new ECP_P2C_AUDIO_START(this.context);
        this.audioStartSent = false;
        this.audioStartCmd.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_IM);
        this.audioStartCmd.setSampleRateInHz(8000);
        ByteBuffer byteBuffer = ByteBuffer.wrap(this.audioBuffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        this.shortBuffer = byteBuffer.asShortBuffer();
        // The player uses this one entry for its whole lifetime; the play thread is started
        // separately.
        this.entry = new IMVoiceEntry(this);

    }

    /**
     * Sends the buffered samples to the car as one batch, sized in bytes, and empties the buffer.
     */
    private void sendBufferedBatch() {
        ECP_P2C_AUDIO_TALKIE_DATA talkieData = new ECP_P2C_AUDIO_TALKIE_DATA(context);
        // position() counts samples, so doubling gives bytes: a full batch of 3200 samples sends
        // 6400 bytes.
        talkieData.addAudioData(audioBuffer, shortBuffer.position() * 2);
        pxcService.getPXCForCar().addSendCmdIfConnected(talkieData);
        // rewind sets the position back to zero, so the next batch fills the buffer from the
        // start.
        shortBuffer.rewind();
    }

    private static void playLoop(IMVoicePlayer instance,IMVoiceEntry entry) {

        int currentAudioTrackSampleRate = 8000;
        int currentAudioTrackChannelConfig = 1;
        int emptyQueueCount;
        IMVoiceFrameCache.VoiceFrame frame;
        IMVoiceFrameCache.VoiceFrame endFrame = IMVoiceFrameCache.EndFrame;
        // One pass per played stream; the loop ends only once the entry is released.
        for(;!entry.isReleased();)
        {
            // Waits in one-second steps while the queue is empty; notifyPlay from startPlay or
            // release cuts the wait short.
            while ((entry.getQueueSize() == 0) && (!entry.isReleased()))
            {
                try
                {
                    synchronized (instance.lock)
                    {
                        instance.lock.wait(1000L);
                    }
                } catch (InterruptedException ignored) {}
            }
            if (entry.isReleased())
            {
                break;
            }
            long writeBytes = 0;
            int ruleTask = 0;
            // Starts at 0 on every stream, so the first frame written locally applies the current
            // volume.
            float volume = 0.0F;
            MVWPresenter.getInstance().pauseGlobalMVW(IMVWPresenter.PauseType.PAUSE_TYPE_BROADCAST_IM);
            // IM语音不下发到车机时，由手机申请音频焦点
            if(!instance.pxcService.getPXCForCar().isPhoneIMAudioDownload2Car() && entry.getQueueSize() > 1){
                MusicPlayerStatusManager.getInstance(instance.context).requestAudioFocusBySelf(AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, "IMPlay");
                // Recorded so the abandon call at the end frame uses the same focus type; it stays
                // 0 when this stream requested no focus.
                ruleTask = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
            }

            int firstFrameFrequency = entry.getFirstFrameFrequency();

            // Prebuffer target in frames: 100 at 8000 Hz and 200 at 16000 Hz. Playback waits until
            // the queue reaches it, unless endPlay has already stopped the entry.
            int wait = (int) (firstFrameFrequency * 100.0 / 8000);
            L.d("IMVoicePlayer", "caching.....wait for:" + wait + ", queueSize:" + entry.getQueueSize());
            for (;!entry.isStop() && entry.getQueueSize() < wait;) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ignored) {
                }
            }
            emptyQueueCount = 0;
            for(;;)
            {
                // Each empty 20 ms poll is counted, and the count decides whether to rebuffer once
                // data returns.
                frame = entry.readOneVoiceFrame(20);
                if (frame == null)
                {
                    emptyQueueCount++;
                }
                else
                {
                    // A gap of at least 15% of the target (15 empty polls at 8000 Hz) rebuffers to
                    // half the target, 50 frames, before playing on. Shorter gaps are only logged.
                    if (emptyQueueCount >= wait * 0.15)
                    {
                        L.d("IMVoicePlayer", "cache again .....");
                        while ((!entry.isStop()) && (entry.getQueueSize() < wait / 2)) {
                            try
                            {
                                Thread.sleep(20L);
                            }
                            catch (InterruptedException ignored) {}
                        }

                    }
                    else if (emptyQueueCount > 0)
                    {
                        L.e("IMVoicePlayer", "IM VoiceQueue empty! " + emptyQueueCount);
                    }
                    emptyQueueCount = 0;
                    // Identity check against the shared marker queued by endPlay or clearCache.
                    if (frame == endFrame)
                    {
                        // 结束播放，把剩余buffer cmd发送了出去
                        L.d("IMVoicePlayer", "receive EndFrame");
                        if (instance.pxcService.getPXCForCar().isPhoneIMAudioDownload2Car()) {
                            if (instance.shortBuffer.position() > 0) {
                                instance.sendBufferedBatch();
                            }
                            // A stop goes to the car only if a start was sent for this stream.
                            if (instance.audioStartSent)
                            {
                                ECP_P2C_AUDIO_STOP audioStop = new ECP_P2C_AUDIO_STOP(instance.context);
                                audioStop.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_IM);
                                instance.pxcService.getPXCForCar().addSendCmdIfConnected(audioStop);
                            }
                        }
                        // Returns the entry to default status so appendData accepts the next
                        // stream.
                        instance.entry.onPlayingEnd2();
                        // 结束播放，更新相关数据
                        instance.speakingUserId = null;
                        if (instance.playingListener != null) {
                            instance.playingListener.onPlayImEnd();
                        }

                        // 结束播放，把audioTrack停止掉,并置空
                        if (instance.audioTrack != null)
                        {
                            L.d("IMVoicePlayer", "play end..... writeBytes:" + writeBytes);
                            instance.audioTrack.stop();
                            instance.audioTrack.release();
                            // Cleared under the instance monitor, the same one setVolume holds.
                            synchronized (instance)
                            {
                                instance.audioTrack = null;
                            }
                            instance.audioStartSent = false;
                        }

                        // 结束播放，播放控制等等
                        instance.speaking = false;
                        MusicPlayerStatusManager.getInstance(instance.context).resumePlayByIM();
                        MVWPresenter.getInstance().resumeGlobalMVW(IMVWPresenter.PauseType.PAUSE_TYPE_BROADCAST_IM);

                        MusicPlayerStatusManager.getInstance(instance.context).abandonAudioFocusBySelf(ruleTask, "IMPlay");
                        // Leaves the frame loop and goes back to waiting for the next stream.
                        break;
                    }
                    if (!instance.paused) {

                        final int rate = frame.getFrequency();
                        final int channel = frame.getChannel();
                        // The track is rebuilt when rate or channel count changes or no track
                        // exists; since the end frame nulls it, every stream's first played frame
                        // builds a new one.
                        if ((currentAudioTrackSampleRate != rate) || (currentAudioTrackChannelConfig != channel)|| instance.audioTrack == null)
                        {
                            currentAudioTrackSampleRate = rate;
                            currentAudioTrackChannelConfig =  channel;
                            L.d("IMVoicePlayer", "Create audio currentRate: " + currentAudioTrackSampleRate + ", channel:" + currentAudioTrackChannelConfig);
                            final int newChannel = currentAudioTrackChannelConfig == 1 ? AudioFormat.CHANNEL_OUT_MONO
                                    : AudioFormat.CHANNEL_OUT_STEREO;
                            int audioTrackBufferMinSize = AudioTrack.getMinBufferSize(currentAudioTrackSampleRate, newChannel, AudioFormat.ENCODING_PCM_16BIT);
                            // getMinBufferSize returns a negative error code for unsupported
                            // settings, and such a size, or one not divisible by 4, becomes 1024
                            // bytes.
                            if (audioTrackBufferMinSize % 4 != 0 || audioTrackBufferMinSize < 1) audioTrackBufferMinSize = 1024;
                            // Before rebuilding, the car gets the partial batch and a stop.
                            // audioStartSent is cleared so a start with the new rate and channels
                            // follows.
                            if (instance.pxcService.getPXCForCar().isPhoneIMAudioDownload2Car()) {
                                if (instance.shortBuffer.position() > 0) {
                                    instance.sendBufferedBatch();
                                }
                                ECP_P2C_AUDIO_STOP audioStop = new ECP_P2C_AUDIO_STOP(instance.context);
                                audioStop.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_IM);
                                instance.pxcService.getPXCForCar().addSendCmdIfConnected(audioStop);
                                instance.audioStartSent = false;
                            }
                            if (instance.audioTrack != null)
                            {
                                instance.audioTrack.flush();
                                instance.audioTrack.stop();
                                instance.audioTrack.release();
                            }
                            instance.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, currentAudioTrackSampleRate, newChannel,
                                    AudioFormat.ENCODING_PCM_16BIT, audioTrackBufferMinSize, AudioTrack.MODE_STREAM);
                            // On failed init the frame is dropped and the track nulled, so after a
                            // 20 ms pause the next frame tries to build a track again.
                            if (instance.audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                                L.e("IMVoicePlayer", "Error: Can't init AudioRecord! Retry later.");
                                try {
                                    Thread.sleep(20);
                                } catch (InterruptedException ignored) {
                                }
                                frame.release();
                                synchronized (instance)
                                {
                                    instance.audioTrack = null;
                                }
                                continue;
                            }

                            PXCForCar pxcForCar = instance.pxcService.getPXCForCar();
                            if ((pxcForCar.isConnecting()) && (!pxcForCar.isPhoneIMAudioDownload2Car()))
                            {
                                pxcForCar.sendAcquireBtA2dpCommand("im speaking.", MusicPlayerStatusManager.isOriginalPlaying());
                            }
                            // Music is paused, and the listener hears which user is speaking, once
                            // per track build rather than per frame.
                            MusicPlayerStatusManager.getInstance(instance.context).pausePlayByIM();
                            instance.speaking = true;
                            String userId = frame.getUserId();
                            instance.speakingUserId = userId;
                            if (instance.playingListener != null) {
                                instance.playingListener.onPlayImStart(userId);
                            }
                            instance.audioStartCmd.setSampleRateInHz(currentAudioTrackSampleRate);
                            // Passes the AudioFormat channel mask; ECP_P2C_AUDIO_START sends it to
                            // the car as a count of 1 or 2.
                            instance.audioStartCmd.setChannelCnt(newChannel);
                            instance.audioStartCmd.setAudioFormat(AudioFormat.ENCODING_PCM_16BIT);
                            // In car mode the start carries the rate and channels just set; in
                            // phone mode the flag stays false, so no stop is sent later.
                            if (instance.pxcService.getPXCForCar().isPhoneIMAudioDownload2Car()) {
                                if (!instance.audioStartSent) {
                                    instance.audioStartCmd.setBufferSize(3200);
                                    instance.pxcService.getPXCForCar().addSendCmdIfConnected(instance.audioStartCmd);
                                    instance.audioStartSent = true;
                                }
                            } else {
                                instance.audioStartSent = false;
                            }
                            try {
                                // If play throws, the frame is dropped and the next frame rebuilds
                                // the track.
                                instance.audioTrack.play();
                            } catch (Throwable e) {
                                L.e("IMVoicePlayer", e);
                                frame.release();
                                synchronized (instance)
                                {
                                    instance.audioTrack = null;
                                }
                                emptyQueueCount = 0;
                                continue;
                            }
                        }
                        final short[] shortData = frame.getFrame();
                        // Adds the frame's sample count, 160 for pooled frames; it is used only in
                        // the end log.
                        writeBytes += shortData.length;
                        if (instance.pxcService.getPXCForCar().isPhoneIMAudioDownload2Car()) {
                            // Covers a start flag cleared elsewhere, for example by pausePlay, by
                            // resending the start before more samples go out.
                            if (!instance.audioStartSent) {
                                instance.pxcService.getPXCForCar().addSendCmdIfConnected(instance.audioStartCmd);
                                instance.audioStartSent = true;
                            }
                            // A frame that does not fit in the remaining space sends the buffered
                            // batch first; a frame larger than a whole batch is skipped.
                            if (instance.shortBuffer.remaining() < shortData.length && instance.shortBuffer.position() > 0) {
                                instance.sendBufferedBatch();
                            }
                            if (instance.shortBuffer.remaining() >= shortData.length) {
                                instance.shortBuffer.put(shortData, 0, shortData.length);
                            }
                            // With 160-sample frames, 20 frames fill the 3200-sample buffer and
                            // trigger a send.
                            if (instance.shortBuffer.position() >= 3200) {
                                instance.sendBufferedBatch();
                            }
                        } else {
                            float volume2 = instance.volume;
                            // The track volume is set only when the requested volume has changed
                            // since the last frame.
                            if (volume != volume2) {
                                instance.audioTrack.setVolume(volume2);
                                volume = volume2;
                            }
                            instance.audioStartSent = false;
                            instance.audioTrack.write(shortData, 0, shortData.length);
                        }
                        // Each frame gives its slot back to the shared pool once it is written.
                        frame.release();
                    } else {
                        // Paused frames are discarded, not held, and the listener hears
                        // onPlayImPause for every dropped frame.
                        frame.release();
                        if (instance.playingListener != null) {
                            instance.playingListener.onPlayImPause();
                        }
                    }
                }

            }
        }
        L.d("IMVoicePlayer", "exit im voice player!");

    }
    public String getSpeakingUserId()
    {
        return this.speakingUserId;
    }
    public void imEndPlay()
    {
        if (this.entry != null) {
            this.entry.endPlay();
        }
    }

    public void imReleaseCache()
    {
        if (this.entry != null) {
            this.entry.clearCache();
        }
    }


    public void imSpeaking(String userId, byte[] data, int rate, int channel)
    {
        if (this.entry != null) {
            this.entry.appendData(userId, data, rate, channel);
        }
    }

    public void imStartPlay()
    {
        if (this.entry != null) {
            this.entry.startPlay();
        }
    }

    public boolean isPause()
    {
        return this.paused;
    }

    public boolean isSpeaking()
    {
        // Also true while VoiceController is recording, not only while IM audio plays.
        return (this.speaking) || (VoiceController.getController().isRecording());
    }

    public void notifyPlay() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    public void pausePlay()
    {
        this.paused = true;
        // Makes the start command go to the car again before the next batch after resume.
        this.audioStartSent = false;
    }

    public void release() {
        if (this.entry != null) {
            // playLoop checks the released flag while waiting for data and between streams.
            this.entry.release();
        }
    }

    public void resume()
    {
        this.paused = false;
    }

    public void setOnPlayingListener(OnImPlayingListener listener) {
        this.playingListener = listener;
    }

    public synchronized void setVolume(float volume)
    {
        this.volume = volume;
        // Applied only to an initialized track; otherwise the value is stored, and the play loop
        // applies it to the next frame it writes locally.
        if ((this.audioTrack != null) && (this.audioTrack.getState() == AudioTrack.STATE_INITIALIZED)) {
            try
            {
                L.v("IMVoicePlayer", "setVolume() current:" + volume);
                this.audioTrack.setVolume(volume);
            } catch (Throwable ignored) {}
        }
    }

    public synchronized void startPlayThread() {
        // Only the first call starts a thread; later calls have no effect, even after the loop has
        // exited.
        if (this.playThread == null) {
            Thread thread = new Thread("IMVoicePlayer") {
                public void run() {
                    IMVoicePlayer.playLoop(IMVoicePlayer.this, IMVoicePlayer.this.entry);
                }
            };
            this.playThread = thread;
            thread.start();
        }
    }

}
