/*
 * Drives a native speech synthesis engine through EngineManager's libisstts calls. Its 16 kHz mono
 * 16-bit output plays either on a local AudioTrack or is streamed to a connected car as start,
 * data and stop commands. Start() takes one TTSPlayEntry at a time under entryLock and starts
 * synthesis. A single worker thread, created in initTTS(), polls currentEntry, waits on dataLock
 * until the engine callback sets dataReady, then pulls chunks with getAudioData until the engine
 * returns its completion code or another error. Stop() and Release() end playback by changing
 * playState and waking every waiter on dataLock and stopLock. The worker's cleanup reports End,
 * plays an MP3 or starts a follow-up only while its entry is still currentEntry.
 */
package net.fennora.sytaren.speech.tts;

import android.app.Application;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.utils.SpeechTextUtils;
import net.fennora.sytaren.common.voice.record.RecordManager;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_INTERRUPT;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_START;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_STOP;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_TTS_DATA;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_VR_DATA;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_VR_TTS_TEXT;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.engine.IEngineTTS;
import net.fennora.sytaren.speech.engine.OnSetRoleResultListener;
import net.fennora.sytaren.speech.iflytek.IFlytekUnZipUtil;
import net.fennora.sytaren.speech.iflytek.tmp.ITmpNativeHandle;
import net.fennora.sytaren.speech.iflytek.tmp.ITmpTTSListener;
import net.fennora.sytaren.speech.inter.ITTSListener;
import net.fennora.sytaren.speech.model.VoiceResourceEntity;
import net.fennora.sytaren.speech.model.XfVoiceResourceEntity;
import net.fennora.sytaren.speech.presenter.TTSPlayEntry;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;
import net.fennora.sytaren.utils.SpUtil;

/**
 * 语音合成JNI调用封装
 */
public class IFlytekTTS implements IEngineTTS, ITmpTTSListener {
    /**
     * Preference key for the voice role value passed to SetParam(1280, ...); initTTS reads it with
     * 52260 as the default and writes 52260 back when the stored value is rejected.
     */
    public static final String KEY_SPEECH_RESOURCE_FOR_XF = "speech_resource_xf_new";  // 用来记录语音合成里面的音色
    private final static String TAG = "IFlytekTTS";
    /**
     * Set once in initTTS from AudioTrack.getMinBufferSize for 16 kHz mono 16-bit. It is the chunk
     * size asked of getAudioData, one third of the worker's AudioTrack buffer, and the buffer size
     * sent in car start commands.
     */
    private int minBufferSize ;
    private static IFlytekTTS instance;
    /**
     * Static cache of the last gain given to any AudioTrack, shared by every track, so
     * setTrackVolume can skip a setVolume call when the value has not changed.
     */
    private static float volume = 1.0f;
    /**
     * Makes initTTS run only once; it is set at the end of initTTS whatever the outcome and
     * cleared only by release().
     */
    private boolean initialized = false;
    private Context context;
    private PXCForCar pxcForCar;
    /**
     * Monitor the worker waits on for data, pacing and drain progress; Start, Stop, onDataReady
     * and requestStop call notifyAll on it to cut those waits short.
     */
    private final Object dataLock = new Object();
    /**
     * Guards changes to currentEntry, so a clear done by Stop, the MP3 listener or the worker
     * checks and replaces the same entry without racing.
     */
    private final Object entryLock = new Object();
    /**
     * Monitor for the two-second wait after a car stop command; onCarVrSpeakEnd, Stop and
     * requestStop wake it early.
     */
    private final Object stopLock = new Object();
    /**
     * Cleared by Start before each new entry and set by onDataReady; the worker does not call
     * getAudioData until it is true.
     */
    private boolean dataReady = false;
    /**
     * The entry being played, read without a lock by the worker and by Start's guard; when it
     * becomes null or changes, the worker's loop for the old entry returns.
     */
    private TTSPlayEntry currentEntry;
    /**
     * Holder passed to every libisstts call: native_point is 0 when no engine instance exists, and
     * err_ret holds the result of the last call.
     */
    private final ITmpNativeHandle nativeHandle = new ITmpNativeHandle();
    /**
     * Decremented before each car text command, so the sequences sent are -1, -2, -3 and so on.
     */
    private AtomicInteger sequence = new AtomicInteger(0);
    /**
     * 0 when idle or stopped, 1 while synthesized or PCM audio is being played by the worker, and
     * 3 after Release; Start refuses 1 and 3, and blockUntilCompletion quits once it leaves 1.
     */
    private int playState = 0;
    /**
     * One Runnable reused for the lifetime of the object; workerThread runs it and is recreated by
     * initTTS only when it is null.
     */
    private final AudioWriteWorkingFunc writeWorker = new AudioWriteWorkingFunc();
    private Thread workerThread = null;
    /**
     * Bytes of the speech_start.wav asset, loaded lazily and played both as a standalone tone and
     * appended after synthesized audio for entries that ask for an end tone.
     */
    private byte[] startWavBytes;
    private AudioManager audioManager;

    private IFlytekTTS() {
        L.d(TAG, "new instance = " + this);
    }

    /**
     * Double-checked creation under the class lock, so concurrent first callers share one
     * instance.
     */
    public static IFlytekTTS getInstance() {
        if(instance == null)
            synchronized (IFlytekTTS.class) {
                if(instance == null)
                    instance = new IFlytekTTS();
            }
        return instance;
    }


    /**
     * Writes the shared static gain cache directly without touching any track; the worker calls it
     * with 1.0f right after creating a new AudioTrack.
     */
    static float cacheVolume(float val) {
        volume = val;
        return volume;
    }

    public TTSPlayEntry getCurrentEntry() {
        return currentEntry;
    }

    /**
     * 定义异步上传抽象类
     */
    private abstract class AsyncSendCmd extends ECP_P2C_AUDIO_STOP {
        private AsyncSendCmd(Context ctx) {
            super(ctx);
        }

        protected abstract CountDownLatch getLatch();

        /**
         * Each anonymous subclass binds its own latch through getLatch. All four outcome callbacks
         * count it down before the normal handling, so a thread waiting on the latch is released
         * however the stop command ends.
         */
        @Override
        public int onResponse() {
            getLatch().countDown();
            return super.onResponse();
        }

        @Override
        public void onError(Throwable err) {
            getLatch().countDown();
            super.onError(err);
        }

        @Override
        public void onRemove() {
            getLatch().countDown();
            super.onRemove();
        }

        @Override
        public void unsupported() {
            getLatch().countDown();
            super.unsupported();
        }
    }

    /**
     * 线程同步发送audio stop 指令
     */
    private void sendAudioStopUntilResponse(TTS_SPEAK_LEVEL level) {
        final long start = System.currentTimeMillis();
        final CountDownLatch latch = new CountDownLatch(1);
        ECP_P2C_AUDIO_STOP audio_stop = new AsyncSendCmd(context) {
            @Override
            protected CountDownLatch getLatch() {
                return latch;
            }
        };
        // Entries at level SELF stop the VR audio channel on the car; every other level stops the
        // TTS channel.
        if (level != TTS_SPEAK_LEVEL.SELF) {
            audio_stop.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_TTS);
        } else {
            audio_stop.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_VR);

        }
        pxcForCar.addSendCmdIfConnected(audio_stop);
        try {
            // Blocks the caller for at most one second; an interrupt just ends the wait early, and
            // the elapsed time is logged either way.
            synchronized (latch) {
                latch.await(1000, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
        }
        L.d(TAG, "real sleep:" + (System.currentTimeMillis() - start));
    }

    // 播放speech_start.wav提示音，车机端播放时发送给车机
    private boolean playStartWav(final ITTSListener listener) {
        // Loaded on first use here too, in case initTTS has not run or the load there returned
        // null.
        if (startWavBytes == null) {
            startWavBytes = RecordManager.getWavByte(context, "speech_start.wav");
        }

        if (startWavBytes != null) {
            final Context ctx = this.context;
            // Car path: needs both a live connection and the setting that sends phone TTS audio to
            // the car; otherwise the tone plays locally.
            if (pxcForCar.isConnecting() && pxcForCar.isPhoneTTSAudioDownload2Car()) {
                ECP_P2C_AUDIO_START audio_start = new ECP_P2C_AUDIO_START(ctx);
                audio_start.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_VR);
                audio_start.setAudioFormat(android.media.AudioFormat.ENCODING_PCM_16BIT);
                audio_start.setSampleRateInHz(16000);
                audio_start.setChannelCnt(4);
                // The start command announces the whole tone as one buffer, followed by a single
                // data command carrying every byte and then a stop command.
                audio_start.setBufferSize(startWavBytes.length);
                pxcForCar.addSendCmdIfConnected(audio_start);

                ECP_P2C_AUDIO_VR_DATA audio_data = new ECP_P2C_AUDIO_VR_DATA(ctx);
                audio_data.setAudioData(startWavBytes, startWavBytes.length);
                pxcForCar.addSendCmdIfConnected(audio_data);

                // Waits up to one second for the stop command to be answered, errored, removed or
                // reported unsupported.
                final CountDownLatch latch = new CountDownLatch(1);
                ECP_P2C_AUDIO_STOP audio_stop = new AsyncSendCmd(ctx) {
                    @Override
                    protected CountDownLatch getLatch() {
                        return latch;
                    }
                };
                audio_stop.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_VR);
                pxcForCar.addSendCmdIfConnected(audio_stop);
                try {
                    synchronized (latch) {
                        latch.await(1000, TimeUnit.MILLISECONDS);
                    }
                } catch (InterruptedException e) {
                }
                final long start = System.currentTimeMillis();
                // Then waits up to two more seconds for the car to finish; onCarVrSpeakEnd, Stop
                // or requestStop wake this early, so the listener fires between 0 and about 3 s
                // after sending.
                synchronized (stopLock) {
                    try {
                        stopLock.wait(2000);
                    } catch (InterruptedException ignore) {
                    }
                }
                L.d(TAG, "onTTSPlayCompleted sleep:" + 2000 + ",real sleep:" + (System.currentTimeMillis() - start));
                // Called on the thread that called playStartWav; when Start uses it, Start itself
                // stays blocked until this point.
                listener.onTTSPlayCompleted();

            } else {
                // Local path: a streaming track sized to the platform minimum for 16 kHz mono
                // 16-bit.
                final int minBufferSzie =
                        AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO,
                                AudioFormat.ENCODING_PCM_16BIT);
                int nSizeInShort = startWavBytes.length / 2;
                // 3 is the value of AudioManager.STREAM_MUSIC; 0, AudioManager.STREAM_VOICE_CALL,
                // is used only when Bluetooth SCO is on and the settings do not report wake-up
                // support with Bluetooth connected.
                int streamType = 3;
                AudioManager audioManager = this.audioManager;
                if (audioManager == null) {
                    audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
                    this.audioManager = audioManager;
                }
                if(audioManager != null && audioManager.isBluetoothScoOn() && !EngineManager.getSettings().supportWakeupAndBlueToothIsConnected()) {
                    streamType = 0;
                }
                AudioTrack mAudioTrack = new AudioTrack(
                        streamType, 16000,
                        android.media.AudioFormat.CHANNEL_OUT_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT,
                        minBufferSzie, AudioTrack.MODE_STREAM);
                // The gain cache is reset for the new track, so setTrackVolume below applies any
                // value other than 1.0.
                volume = 1.0f;
                try {
                    float max = AudioTrack.getMaxVolume();

                    // The stored setting is 0 to 100, with out-of-range values treated as 100.
                    // When VoiceBridge asks for a lowered TTS volume it is cut to one fifth, for
                    // example 100 becomes 20.
                    int tts_setting = SpUtil.getInt(ctx, "tts_setting_volume", 100);
                    if (tts_setting < 0 || tts_setting > 100) {
                        tts_setting = 100;
                    }
                    if (VoiceBridge.getImpl().isTTSNeedVolumeDown()){
                        tts_setting = (int) (tts_setting * 0.2);
                    }
                    // Maps the setting logarithmically to 0..1: 100 gives 1 - ln1/ln101 = 1.0, 50
                    // gives 1 - ln51/ln101 ≈ 0.148, 20 gives about 0.048, and 0 gives 0.
                    float tmp = (float) (1.0 - (Math.log(101 - tts_setting) / Math.log(101)));
                    setTrackVolume(mAudioTrack, max * tmp);

                    mAudioTrack.play();
                    mAudioTrack.write(startWavBytes, 0, startWavBytes.length);
                    // Frames are bytes / 2 because each 16-bit mono frame is two bytes; passing no
                    // instance makes the wait use Thread.sleep and ignore playState.
                    blockUntilCompletion(mAudioTrack, startWavBytes.length / 2, null);
                    mAudioTrack.stop();
                    mAudioTrack.release();
                } catch (Throwable e) {
                    L.e(TAG, e);
                }
                // Reached even when the track fails and the exception is logged, so the caller
                // always receives completion on the local path.
                listener.onTTSPlayCompleted();
            }
            // True whenever the tone bytes exist, whichever path played them; false means nothing
            // was played and the listener is never called.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Skips setVolume when the value equals the shared cache; otherwise records the value before
     * applying it, so the cache follows the last track touched.
     */
    private static void setTrackVolume(AudioTrack track, float val) {
        if (volume == val) {
            return;
        }
        volume = val;
        track.setVolume(val);
    }

    /**
     * Timed wait on the instance's dataLock, so notifyAll from Start, Stop, onDataReady or
     * requestStop ends the pause early; interrupts are swallowed.
     */
    private static void waitDataLock(IFlytekTTS instance, long time) {
        synchronized (instance.dataLock) {
            try {
                instance.dataLock.wait(time);
            } catch (InterruptedException ignore) {

            }
        }
    }

    /**
     * Polls the playback head until it reaches frames, the track stops playing, or, when an
     * instance is given, playState leaves 1. It also returns when about 50 ms or less remain, or
     * when the head has not moved for more than 200 ms of accumulated waits.
     */
    public static void blockUntilCompletion(AudioTrack track, int frames, IFlytekTTS instance) {
        int prev = -1;
        long stuck = 0;
        while (true) {
            final int pos = track.getPlaybackHeadPosition();
            if (pos >= frames || track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING ||
                    (instance != null && instance.playState != 1)) {
                break;
            }
            // Milliseconds of audio still queued, clamped to 50..200: at 16000 Hz with 8000 frames
            // left this is 500, clamped to 200, and the loop then waits 150 ms.
            long sleep = (frames - pos) * 1000 / track.getSampleRate();
            if (sleep < 50)
                sleep = 50;
            else if (sleep > 200)
                sleep = 200;
            // prev starts at -1, so the first pass never counts as stuck. With 200 ms steps, two
            // passes without head movement give 400 > 200 and abort; with 100 ms steps it takes
            // three.
            if (pos == prev) {
                stuck += sleep;
                if (stuck > 200) {
                    L.w(TAG,
                            "Waited unsuccessfully for " + 200
                                    + " ms for AudioTrack to make progress, Aborting");
                    break;
                }
            } else {
                stuck = 0;
            }
            prev = pos;
            // 50 or less means at most about 800 frames (50 ms at 16 kHz) remain, or the clamp
            // raised a smaller value to 50; the method returns instead of waiting.
            if (sleep <= 50) {
                break;
            }
            // Each wait is 50 ms shorter than the computed remainder, so the next poll comes
            // slightly early.
            if (instance != null) {
                waitDataLock(instance, sleep - 50);
            } else {
                try {
                    Thread.sleep(sleep - 50);
                } catch (InterruptedException ignore) {

                }
            }
        }
    }

    /**
     * True only for a non-null head text of at most two characters, e.g. "ok"; a null entry or
     * null head text gives false.
     */
    private boolean isShortContent(TTSPlayEntry entry) {
        if (entry == null) {
            return false;
        }
        String str = entry.ttsContentHead();
        return str != null && str.length() <= 2;
    }

    /**
     * Sends a start command for the car's TTS channel, or its VR channel for level SELF, each with
     * channel count 4 and minBufferSize as buffer size. It then blocks up to one second until any
     * outcome callback counts down the latch.
     */
    private void sendAudioStartUntilResponse(TTS_SPEAK_LEVEL level) {
        final CountDownLatch latch = new CountDownLatch(1);
        ECP_P2C_AUDIO_START audio_start = null;
        if (level != TTS_SPEAK_LEVEL.SELF) {
            audio_start = new ECP_P2C_AUDIO_START(context) {
                @Override
                public void onError(Throwable err) {
                    latch.countDown();
                    super.onError(err);
                }

                @Override
                public void onRemove() {
                    latch.countDown();
                    super.onRemove();
                }

                @Override
                public int onResponse() {
                    latch.countDown();
                    return super.onResponse();
                }

                @Override
                public void unsupported() {
                    latch.countDown();
                    super.unsupported();
                }
            };
            audio_start.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_TTS);
            audio_start.setChannelCnt(4);
            audio_start.setBufferSize(minBufferSize);
        } else {
            audio_start = new ECP_P2C_AUDIO_START(context) {
                @Override
                public void onError(Throwable err) {
                    latch.countDown();
                    super.onError(err);
                }

                @Override
                public void onRemove() {
                    latch.countDown();
                    super.onRemove();
                }

                @Override
                public int onResponse() {
                    latch.countDown();
                    return super.onResponse();
                }

                @Override
                public void unsupported() {
                    latch.countDown();
                    super.unsupported();
                }
            };
            audio_start.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_VR);
            audio_start.setBufferSize(minBufferSize);
            audio_start.setChannelCnt(4);
        }
        // The latch is released on response, error, removal or unsupported, so a car that never
        // answers costs at most one second here.
        pxcForCar.addSendCmdIfConnected(audio_start);
        long start = System.currentTimeMillis();
        try {
            synchronized (latch) {
                latch.await(1000, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
        }
        L.d(TAG, "sendAudioStartUntilResponse cost:" + (System.currentTimeMillis() - start));
    }

    /**
     * Synchronized on this, like the initTTS block, so release cannot overlap initialization.
     */
    public synchronized int Release() {
        L.d(TAG, "Release " + nativeHandle.native_point);
        // Set before stopping the worker, so Start and Stop return 10000 from now on and any drain
        // wait in blockUntilCompletion ends.
        playState = 3;
        writeWorker.requestStop();
        if (workerThread != null) {
            try {
                // Waits at most 300 ms for the worker; the field is cleared only if join returns
                // without interruption, and a null field lets a later initTTS create a new thread.
                workerThread.join(300);
                workerThread = null;
            } catch (InterruptedException ignore) {

            }
        }
        // Frees the engine instance and then its resources; the order matches initTTS, which calls
        // initRes before create.
        EngineManager.getEngine().libisstts().destroy(nativeHandle);
        EngineManager.getEngine().libisstts().unInitRes();
        return 0;
    }

    /**
     * Returns 10000 without calling the engine when no native instance exists, otherwise the
     * engine's err_ret for this call. initTTS relies on a nonzero result to fall back to the
     * default role.
     */
    public int SetParam(int param, int value) {
        L.d(TAG, "SetParam " + param + "=" + value);
        if (nativeHandle.native_point == 0) {
            return 10000;
        }
        EngineManager.getEngine().libisstts().setParam(nativeHandle, param, value);
        return nativeHandle.err_ret;
    }

    /**
     * Returns 10000 while another entry is playing or current, before initTTS has made the worker
     * and native instance, or after Release. Entries with text return 0 as soon as synthesis
     * starts and the worker does the rest. Otherwise the entry is handled on the calling thread
     * and currentEntry is cleared before returning.
     */
    public int Start(final TTSPlayEntry entry, Context context) {
        if (playState == 1) {
            L.d(TAG, "pre tts is speaking");
            return 10000;
        }
        if (currentEntry != null) {
            L.d(TAG, "pre tts is speaking:" + currentEntry);
            return 10000;
        }
        if (workerThread == null || nativeHandle.native_point == 0) {
            return 10000;
        }
        if (playState == 3) {
            return 10000;
        }
        String ttsText = null;
        // Held while the entry is installed, so Stop and the worker see either no entry or a fully
        // set up one.
        synchronized (entryLock) {
            // Cleared before the engine is restarted, so a ready signal left over from the
            // previous entry cannot let the worker read data for this one.
            dataReady = false;
            EngineManager.getEngine().libisstts().stop(nativeHandle);
            currentEntry = entry;
            // For entries that open a voice session, the car start command is sent synchronously
            // before playback, and setSendStart(true) stops the worker from sending a second
            // start.
            if (entry.isVoiceStartEntry() && pxcForCar.isPhoneTTSAudioDownload2Car()) {
                sendAudioStartUntilResponse(currentEntry.playLevel());
                currentEntry.setSendStart(true);
            }
            currentEntry.onEntryStartPlay();
            ttsText = entry.ttsContentHead();
            L.d(TAG, "start text : " + ttsText);
            // The text is shown on the car only for level SELF entries, when the car supports
            // showing VR text and a voice session is alive; setText returning false means nothing
            // is sent.
            if (entry.playLevel() == TTS_SPEAK_LEVEL.SELF && // 车端语音播放
                    pxcForCar.isSupportSpeechVrShowText() && // 车机支持
                    VoicePresenter.getPresenter().isAlive()) { // 车上开始语音
                ECP_P2C_VR_TTS_TEXT cmd = new ECP_P2C_VR_TTS_TEXT(context);

                if (cmd.setText(ttsText, false)) {
                    cmd.setSequence(sequence.decrementAndGet());
                    cmd.setTextFrom(1);
                    pxcForCar.addSendCmdIfConnected(cmd);
                }
            }
            // Number and pinyin rewrites apply only to the spoken copy; the unchanged head text
            // has already been sent to the car for display.
            boolean replaceNumber = entry.replaceTTSNumber();
            boolean replacePinYin = entry.replaceTTSPinyinMistake();
            if (ttsText != null && ttsText.length() > 0) {
                if (replaceNumber) {
                    ttsText = SpeechTextUtils.replaceSpecialNumber(ttsText);
                }
                if (replacePinYin) {
                    ttsText = SpeechTextUtils.replaceMultiPinyin(context, ttsText);
                }
            }
            // On success playState becomes 1 and the worker's 10 ms wait on dataLock ends at once;
            // on failure the engine's error is returned with currentEntry still set.
            if (ttsText != null && ttsText.length() > 0) {
                EngineManager.getEngine().libisstts().start(nativeHandle, ttsText);
                if (nativeHandle.err_ret != 0) {
                    return nativeHandle.err_ret;
                } else {
                    playState = 1;
                    synchronized (dataLock) {
                        dataLock.notifyAll();
                    }
                    return 0;
                }
            } else {
                // No text to speak: if a start command was sent for this entry, a stop is sent and
                // awaited so the car channel is closed again.
                if (currentEntry.isVoiceStartEntry() && pxcForCar.isPhoneTTSAudioDownload2Car()) {
                    sendAudioStopUntilResponse(currentEntry.playLevel());
                    currentEntry.setSendStart(false);
                }
            }
        }
        // PCM entries go through the engine the same way as text. onDataReady is called directly,
        // since no engine callback marks this data as ready, and the worker then plays it like
        // synthesized audio.
        if (entry.getPCMData() != null) {
            EngineManager.getEngine().libisstts().start(nativeHandle, entry.getPCMData().data);
            if (nativeHandle.err_ret != 0) {
                return nativeHandle.err_ret;
            } else {
                playState = 1;
                synchronized (dataLock) {
                    dataLock.notifyAll();
                    // go out to write pcm to AudioTrack
                    onDataReady();
                }
                return 0;
            }
        }
        // Reached only for entries with no text to synthesize and no PCM data: an MP3 plays
        // through the entry with playStatusListener attached, otherwise the end tone plays or End
        // is reported at once.
        if (entry.getMp3File() != null) {
            entry.addOnPlayStatusChange(playStatusListener);
            entry.playMp3File();
        } else {
            if (entry.playEndWav()) {
                // Blocks this caller until the tone finishes, up to about three seconds on the car
                // path, and then reports End for the entry through the listener.
                playStartWav(new ITTSListener() {
                    @Override
                    public void onTTSPlayBegin() {

                    }

                    @Override
                    public void onTTSPlayCompleted() {
                        TTSPresenter.getPresenter(IFlytekTTS.this.context).callTTSPlayEntryStatusChange(entry,
                                TTSPresenter.TTSPlayStatus.End);
                    }

                    @Override
                    public void onTTSProgressReturn(int nActId, int nProgress) {

                    }

                    @Override
                    public void onTTSPlayInterrupted() {
                        TTSPresenter.getPresenter(IFlytekTTS.this.context).callTTSPlayEntryStatusChange(entry,
                                TTSPresenter.TTSPlayStatus.Interrupted);
                    }
                });
            } else {
                TTSPresenter.getPresenter(this.context).callTTSPlayEntryStatusChange(entry,
                        TTSPresenter.TTSPlayStatus.End);
            }
        }
        // The no-text paths leave nothing for the worker, so the state is reset here and a new
        // Start can be accepted.
        playState = 0;
        synchronized (entryLock) {
            currentEntry = null;
        }
        return 0;
    }

    /**
     * With playState 0 an entry that is still current is simply removed and reported Removed.
     * While playing, the engine is stopped, every wait is woken, Interrupted is reported, and the
     * car gets interrupt and stop commands when audio is routed there.
     */
    public int Stop() {
        final TTSPlayEntry entry = currentEntry;
        if (playState == 0) {
            L.d(TAG, "Stop-->" + entry);
            if (entry != null) {
                synchronized (entryLock) {
                    currentEntry = null;
                }
                TTSPresenter.getPresenter(context).callTTSPlayEntryStatusChange(entry, TTSPresenter.TTSPlayStatus.Removed);
            }
        } else {
            // Returns 10000 when there is no worker or native instance, or after Release, leaving
            // currentEntry untouched.
            if (workerThread == null || nativeHandle.native_point == 0) {
                L.d(TAG, "Stop " + 10000);
                return 10000;
            }
            if (playState == 3) {
                L.d(TAG, "Stop STREAM_RELEASED");
                return 10000;
            }
            // Setting 0 before waking waiters makes blockUntilCompletion return on its next check
            // instead of draining the track.
            playState = 0;
            if (entry != null) {
                EngineManager.getEngine().libisstts().stop(nativeHandle);
            }
            // avoid waiting dataLock
            synchronized (dataLock) {
                dataLock.notifyAll();
            }
            // avoid waiting stopLock
            synchronized (stopLock) {
                stopLock.notifyAll();
            }
            // Interrupted is reported here; because currentEntry is cleared below, the worker's
            // cleanup sees a different entry and reports no End for it.
            if (entry != null) {
                TTSPresenter.getPresenter(context).callTTSPlayEntryStatusChange(entry, TTSPresenter.TTSPlayStatus.Interrupted);
                L.d(TAG, "Stop 0 ,interrupt " + entry);

                // Sent whenever phone TTS or VR audio goes to the car; the channel is VR for level
                // SELF and TTS otherwise, matching the start command.
                if (pxcForCar.isPhoneTTSAudioDownload2Car() ||
                        pxcForCar.isPhoneVRAudioDownload2Car()) { // 如果是手机端，发送interrupt和stop指令到车机
                    ECP_P2C_AUDIO_INTERRUPT audio_interrupt;
                    if (entry.playLevel() != TTS_SPEAK_LEVEL.SELF) {
                        audio_interrupt = new ECP_P2C_AUDIO_INTERRUPT(context, ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_TTS);
                    } else {
                        audio_interrupt = new ECP_P2C_AUDIO_INTERRUPT(context, ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_VR);
                    }
                    pxcForCar.addSendCmdIfConnected(audio_interrupt);

                    ECP_P2C_AUDIO_STOP audio_stop = new ECP_P2C_AUDIO_STOP(context);
                    if (entry.playLevel() != TTS_SPEAK_LEVEL.SELF) {
                        audio_stop.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_TTS);
                    } else {
                        audio_stop.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_VR);
                    }
                    pxcForCar.addSendCmdIfConnected(audio_stop);
                }

            }
            // Cleared last, so the worker's loop returns only after the engine was stopped and the
            // car was told.
            synchronized (entryLock) {
                currentEntry = null;
            }
        }
        return 0;
    }

    @Override
    public int speechSpeak(final TTSPlayEntry entry) {
        return Start(entry, MainApplication.getInstance());
    }

    @Override
    public void stopSpeak() {
        Stop();
    }

    @Override
    public TTSPlayEntry getCurrentPlayEntry() {
        return getCurrentEntry();
    }

    @Override
    public int getPlayState() {
        return playState;
    }

    @Override
    public void onProgress(int beginPos, int endPos) {

    }

    /**
     * Marks data ready, reports Start for the current entry if there is one, and wakes the
     * worker's wait on dataLock. Start calls it for PCM data and onTtsMsgProc calls it for
     * synthesized data.
     */
    public void onDataReady() {
        L.d(TAG, "onDataReady:" + currentEntry);
        dataReady = true;
        if (currentEntry != null)
            TTSPresenter.getPresenter(context).callTTSPlayEntryStatusChange(currentEntry,
                    TTSPresenter.TTSPlayStatus.Start);
        synchronized (dataLock) {
            dataLock.notifyAll();
        }
    }

    @Override
    public void onTtsMsgProc(int msg, int nCause, String text) {
        // Only message 20000 is acted on, and it starts playback through onDataReady; any other
        // message is ignored.
        if (msg == 20000)
            onDataReady();
    }

    /**
     * 初始化科大讯飞语音合成引擎
     */
    @Override
    public void initTTS(final Context context) {
        // The initialized check and all setup run under this object's monitor, so concurrent
        // callers run one at a time and later ones return at the check.
        synchronized (this) {
            L.d(TAG, "initTTS()");
            if (initialized) {
                return;
            }
            int ret = 0;
            synchronized (this) {
                this.context = context;
                // Context and car link are stored first, since the worker, the command senders and
                // the volume lookups all use them.
                pxcForCar = PXCService.getInstance(context).getPXCForCar();
                L.d(TAG, "Init");
                if(audioManager == null) {
                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                }
                if (startWavBytes == null) {
                    startWavBytes = RecordManager.getWavByte(this.context, "speech_start.wav");
                }
                try {
                    final String deviceId;
                    String tag;
                    // High level derives the device id from the link channel and a stored HUID;
                    // normal level uses a fixed prefix and the IMEI. The engine's type level is
                    // set to match.
                    if (SpUtil.getSpeechEngineHighLevel(context)) {
                        deviceId = ChannelUtil.getLinkChannel(context) + "." + SpUtil.getString(context, "SP_KEY_HUID", "");
                        EngineManager.getEngine().libisstts().setTypeLevel(1);
                        tag = "HighLevel";
                    } else {
                        deviceId = "NormalLevel." + AppUtil.getImei(context);
                        EngineManager.getEngine().libisstts().setTypeLevel(0);
                        tag = "NormalLevel";
                    }

                    // Removes double quotes, newlines, carriage returns, tabs, backslashes and
                    // spaces, characters that would need escaping inside the JSON string built
                    // below.
                    String sn_info = deviceId.replaceAll("[\"\n\r\t\\\\ ]", "");
                    final String buildFlavor = Config.getBuildFlavor();
                    String cpu_info = buildFlavor + "." + AppUtil.getImei(context);
                    // The directory name is the MD5 of sn_info + cpu_info, so each device identity
                    // gets its own folder under the lesl directory; mkdir creates only that last
                    // level.
                    File pathDir = new File(IFlytekUnZipUtil.getLeslDir(), MD5Utils.Md5(sn_info + cpu_info));
                    if (!pathDir.exists()) {
                        boolean mkdir = pathDir.mkdir();
                        L.d(TAG, "mkdir pathDir: " + pathDir + " ret: " + mkdir);
                    }

                    // JSON machine code naming the two identity fields, listing both as keys, and
                    // pointing at a lesl_level_one.v2c file inside that folder.
                    String machineCode = "{" +
                            "\"cpu_info\": \"" + cpu_info + "\"," +
                            "\"sn_info\": \"" + sn_info + "\"," +
                            "\"key\": [\"sn_info\",\"cpu_info\"]," +
                            "\"path\": " + "\"" + pathDir.getAbsolutePath() + "/lesl_level_one.v2c\"}";
                    L.d(TAG, "Level :" + tag + ",machineCode:======>" + machineCode);
                    // A failure here is only logged and does not stop initialization; a failing
                    // initRes below is what sets ret.
                    int setMachineCodeRet = EngineManager.getEngine().libisstts().setMachineCode(machineCode);
                    if (setMachineCodeRet != 0) {
                        L.e(TAG, "set machine code failed ret :" + setMachineCodeRet);
                    }
                    String ttsResPath = IFlytekUnZipUtil.getTTSResDir().getAbsolutePath();
                    int ttsInitRet = EngineManager.getEngine().libisstts().initRes(ttsResPath, 0);
                    if (ttsInitRet != 0) {
                        L.e(TAG, "libisstts initRes failed ret :" + ttsInitRet + "," + ttsResPath);
                        ret = ttsInitRet;
                    } else {
                        // Tries create up to 10 times, 100 ms apart. count is 0 on the last try,
                        // so a failure that lasts through all 10 tries sets ret to the error.
                        int count = 10;
                        // Any previous engine instance is destroyed before creating, so a repeated
                        // init does not keep a stale handle.
                        EngineManager.getEngine().libisstts().destroy(nativeHandle);
                        // 最多尝试创建10次
                        while (count-- > 0) {
                            EngineManager.getEngine().libisstts().create(nativeHandle, this);
                            if (nativeHandle.err_ret == 0) {
                                break;
                            }
                            L.e(TAG, "libisstts.create :" + nativeHandle.err_ret);
                            if (count <= 0) {
                                ret = nativeHandle.err_ret;
                                break;
                            }
                            Thread.sleep(100);
                        }
                        // Engine log settings 1286 and 1287 are set to "-1" and "1" when verbose
                        // debugging is on, otherwise both to "0".
                        if (ret == 0) {
                            if (DebugManager.get().EnableVerboseLevel()) {
                                //开启日志跟踪引擎日志
                                EngineManager.getEngine().libisstts().setLogCfgParam(1286,"-1");
                                EngineManager.getEngine().libisstts().setLogCfgParam(1287,"1");
                                L.d(TAG, "enable log to file");
                            }else {
                                EngineManager.getEngine().libisstts().setLogCfgParam(1286,"0");
                                EngineManager.getEngine().libisstts().setLogCfgParam(1287,"0");
                                L.d(TAG, "disable log to file");
                            }
                            // A non-positive minimum buffer size means the platform rejected the
                            // format; ret becomes 10106 and no worker is started.
                            minBufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                            L.d(TAG, "mMinBufferSizeInBytes="+minBufferSize+".");
                            if (minBufferSize <= 0) {
                                L.e(TAG, "Error: AudioTrack.getMinBufferSize(mSampleRateInHz, 4, 2) ret " + minBufferSize);
                                ret = 10106;
                            } else {
                                playState = 0;
                                // The stop flag is cleared before the thread starts, so a worker
                                // stopped by an earlier Release runs again.
                                if (workerThread == null) {
                                    writeWorker.resume();
                                    workerThread = new Thread(writeWorker, "IFlytekTTS");
                                    workerThread.setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
                                    workerThread.start();
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    L.e(TAG, e);
                    ret = -1;
                }
            }
            // 判断是否初始化成功
            if (ret != 0) {
                // Any nonzero ret, whether from initRes, create, the buffer size or a caught
                // exception, removes the unzip MD5 file.
                L.e(TAG, "TTS init fail:" + ret);
                IFlytekUnZipUtil.deleteMd5File(); // 如果失败，把md5文件移除
            }
            // 初始化默认读音
            SetParam(1284, 32767);
            SetParam(1282, 4681);
            // These SetParam calls run even after a failed init; then SetParam returns 10000, so
            // the stored role is replaced by 52260.
            int roleResource = SpUtil.getInt(context, KEY_SPEECH_RESOURCE_FOR_XF, 52260);
            int result = SetParam(1280, roleResource);
            L.d(TAG, "init roleResource = " + roleResource + ",result = " + result);
            // When the stored role is rejected, 52260 is saved and applied instead, and the result
            // of that second call is only logged.
            if (result != 0) {
                SpUtil.put(context, KEY_SPEECH_RESOURCE_FOR_XF, 52260);
                L.d(TAG, "init default roleResource = " + SetParam(1280, 52260));
            }
            L.d(TAG, "init finish");
            // Set whatever ret is, so a failed init is not retried until release() clears the
            // flag.
            initialized = true;
        }
    }

    @Override
    public void release() {
        TTSPresenter.getPresenter(MainApplication.getInstance()).naviEndSpeak("");
        L.i(TAG, "------destroy---------");
        Release();
        initialized = false;
    }

    @Override
    public void onCarVrSpeakEnd() {
        L.d(TAG, "onCarVrSpeakEnd!");
        synchronized (stopLock) {
            stopLock.notifyAll();
        }
    }

    @Override
    public void onEngineEnd() {
        TTSPresenter.getPresenter(MainApplication.getInstance()).naviEndSpeak("");
        stopSpeak();
        L.d(TAG, "onEngineEnd " + nativeHandle.native_point);
    }

    @Override
    public void setTTSRole(VoiceResourceEntity roleEntity, OnSetRoleResultListener listener) {
        // The role is saved before it is applied, so it stays stored even if SetParam fails. The
        // listener gets 0 on success and -1 otherwise, including for any other resource type,
        // which changes nothing.
        if ((roleEntity instanceof XfVoiceResourceEntity)) {
            final Application context = MainApplication.getInstance();
            int role = ((XfVoiceResourceEntity) roleEntity).getRole();
            // 首先讲讯飞音色保存
            SpUtil.put(context, KEY_SPEECH_RESOURCE_FOR_XF, role);
            // 将语音合成音色修改
            int result = SetParam(1280, role);
            L.d(TAG, "role = " + role + ",result = " + result);
            if (listener != null) {
                listener.onResult(result == 0 ? 0 : -1);
            }
        } else {
            if (listener != null)
                listener.onResult(-1);
        }
    }

    /**
     * Attached to entries that play an MP3 file: any status other than Start clears currentEntry
     * if it is still that entry, then detaches itself asynchronously.
     */
    private TTSPresenter.IOnPlayStatusChange playStatusListener = new TTSPresenter.IOnPlayStatusChange() {
        @Override
        public int OnPlayStatusChange(TTSPlayEntry entry, TTSPresenter.TTSPlayStatus ps) {
            if (ps != TTSPresenter.TTSPlayStatus.Start) {
                synchronized (entryLock) {
                    if (entry == currentEntry) {
                        currentEntry = null;
                    }
                }
                entry.removeOnPlayStatusChangeAsync(this);
            }
            return 0;
        }
    };


    // Working thread: reads synthesized audio from the engine and
    // writes it to the AudioTrack or sends it to the car
    private class AudioWriteWorkingFunc implements Runnable, AudioManager.OnAudioFocusChangeListener {
        /**
         * Serializes play, write, volume changes and release on the worker's AudioTrack.
         */
        private final Object focusLock = new Object();
        /**
         * One 16-bit zero sample (two bytes), written repeatedly to produce silence.
         */
        private final byte[] sTmpSilenceBuffer = {0, 0};
        /**
         * Set by requestStop and cleared by resume; run and playEntry return when they see it set.
         */
        private boolean stopped = false;

        /**
         * Requests focus only when MusicPlayerStatusManager does not already hold the transient
         * ducking focus. It uses the voice-call stream (0) under Bluetooth SCO with a headset or
         * A2DP connected and no Bluetooth voice support, otherwise the music stream.
         */
        private void requestAudioFocus() {
            if (!MusicPlayerStatusManager.getInstance(context).isHoldTTSTransientMayDuckFocus()) {
                int streamtype = AudioManager.STREAM_MUSIC;
                if (audioManager != null && audioManager.isBluetoothScoOn() && BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected() && !EngineManager.getSettings().supportBluetoothVoice()) {
                    streamtype = 0;
                }
                MusicPlayerStatusManager.getInstance(context).requestAudioFocusBySelf(streamtype, 3, "TTSPlay");
            }
        }

        // call in running thread
        // return mNativeHandle.err_ret when failed
        // return 0 when succeeded
        int playEntry(final TTSPlayEntry entry) {
            // Pulls engine audio for one entry until completion, an error, a stop or a change of
            // currentEntry, and routes it to the car or to a local AudioTrack. The finally block
            // then sends the car stop, decides what follows the entry and releases audio focus.
            L.d(TAG, "AudioWriteWorkingFunc In.");
            final long start = System.currentTimeMillis();
            int ret = 0;
            int writeBytes = 0;
            AudioTrack audioTrack = null;
            // 发送到车机时计算等待时间的基准时刻
            long sleep = 0;
            // Read once, so the channel (TTS or VR) and silence rules stay the same for the whole
            // entry.
            final TTS_SPEAK_LEVEL level = entry.playLevel();
            try {
                // This return still runs the finally block, so the entry is ended and reported End
                // there.
                if (nativeHandle.native_point == 0 || minBufferSize == 0) {
                    L.e(TAG, "mAudioTrack==null || mNativeHandle.native_point == 0 || " +
                            "mMinBufferSizeInBytes==0, this should never happen.");
                    return ret;
                }
                // Buffer for one engine chunk of at most minBufferSize bytes; buffer_size[0]
                // receives how many bytes were filled.
                final byte[] audio_data = new byte[minBufferSize];
                final int[] buffer_size = new int[1];
                float val = 1.0f;
                while (true) {
                    // Checked each pass, so Release and a change of currentEntry by Stop, another
                    // Start or the MP3 listener end this loop within one wait.
                    if (stopped) {
                        return ret;
                    }
                    if (entry != currentEntry) {
                        L.d(TAG, "entry change!" + entry + "!=" + currentEntry);
                        return ret;
                    }
                    L.d(TAG, "mOnDataReadyFlag:" + dataReady);
                    // Waits up to one second for onDataReady or another notify. writeBytes is
                    // reset because no audio has been sent yet, and the loop rechecks the stop and
                    // entry conditions.
                    if (!dataReady) {
                        synchronized (dataLock) {
                            try {
                                L.d(TAG, "mWorkingThreadSyncObj.wait()");
                                dataLock.wait(1000);
                            } catch (InterruptedException ignore) {

                            }
                        }
                        writeBytes = 0;
                        continue;
                    }
                    // The car start command is sent once per entry. The pacing base is set 600 ms
                    // in the past, so audio may run up to 600 ms ahead of real time before the
                    // worker waits.
                    if (pxcForCar.isPhoneTTSAudioDownload2Car()) { // 手机端听到tts，命令车机播放
                        if (!entry.isSendStart()) {
                            sendAudioStartCmd(level);
                            entry.setSendStart(true);
                            sleep = System.currentTimeMillis() - 600;
                            writeBytes = 0;
                        }
                    } else { // 播放本地
                        // The local track is created on the first pass with data, using a buffer
                        // three times the minimum size.
                        if (audioTrack == null) {
                            int streamtype = AudioManager.STREAM_MUSIC;
                            if (audioManager != null && audioManager.isBluetoothScoOn() && BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected() && !EngineManager.getSettings().supportBluetoothVoice()) {
                                streamtype = 0;
                            }
                            audioTrack = new AudioTrack(streamtype, 16000,
                                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                                    minBufferSize * 3, AudioTrack.MODE_STREAM);
                            cacheVolume(1.0f);
                            // If the track failed to initialize, the entry is reported Removed and
                            // cleared; the continue then leaves through the entry-change check.
                            if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                                L.e(TAG, "Error: Can't init AudioRecord!");
                                TTSPresenter.getPresenter(context).callTTSPlayEntryStatusChange(entry,
                                        TTSPresenter.TTSPlayStatus.Removed);
                                synchronized (entryLock){
                                    if(entry == currentEntry){
                                        currentEntry = null;
                                    }
                                }
                                audioTrack = null;
                                continue;
                            }

                            float max = AudioTrack.getMaxVolume();
                            int tts_setting = SpUtil.getInt(context, "tts_setting_volume", 100);
                            if (tts_setting < 0 || tts_setting > 100) {
                                tts_setting = 100;
                            }
                            if (VoiceBridge.getImpl().isTTSNeedVolumeDown()){
                                tts_setting = (int) (tts_setting * 0.2);
                            }
                            // Same logarithmic mapping as in playStartWav: a setting of 100 gives
                            // 1.0, and 50 gives about 0.148.
                            val = (float) (1.0 - (Math.log((101) - tts_setting) /
                                    Math.log(101)));
                            MusicPlayerStatusManager.getInstance(context)
                                    .requestAudioFocusBySelf( streamtype, 3, "TTSPlay");
                            synchronized (focusLock) {
                                setTrackVolume(audioTrack, max * val);
                                audioTrack.play();
                            }

                            // 车端语音且蓝牙连接时，播放前先插入一段静音
                            if (!pxcForCar.isPhoneTTSAudioDownload2Car() && level == TTS_SPEAK_LEVEL.SELF &&
                                    BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected()) {
                                // 5333 samples of silence are 10666 bytes, about 333 ms at 16 kHz.
                                // They are counted in writeBytes, so the final drain waits for
                                // them as well.
                                final int sCount = 5333;
                                synchronized (focusLock) {
                                    for (int i = 0; i < sCount; i++) {
                                        audioTrack.write(this.sTmpSilenceBuffer,
                                                0, this.sTmpSilenceBuffer.length);
                                    }
                                }
                                writeBytes = sCount * this.sTmpSilenceBuffer.length;
                                L.d(TAG, "insert before silence!");
                            } else {
                                writeBytes = 0;
                            }
                        }
                    }

                    // Asks the engine for up to minBufferSize bytes; the chunk size and err_ret
                    // together decide whether to write, wait, finish or fail.
                    ret = 0;
                    EngineManager.getEngine().libisstts().getAudioData(nativeHandle, audio_data,
                            minBufferSize, buffer_size);
                    if (buffer_size[0] > 0) {
                        // Called for every chunk that has data; the method itself skips the
                        // request while the transient ducking focus is already held.
                        requestAudioFocus();
                        int written = 0;
                        // Local writes block while the track buffer is full, which paces this loop
                        // to the playback rate.
                        if(!pxcForCar.isPhoneTTSAudioDownload2Car()) { // 本地播放，直接写入缓冲区
                            synchronized (focusLock) {
                                if (audioTrack != null) { // 本地播放
                                    setTrackVolume(audioTrack, val);
                                    written = audioTrack.write(audio_data, 0, buffer_size[0]);
                                }
                            }
                        } else { // 手机端听到，发送语音指令到车机
                            // For the car the full chunk counts as written, and writeBytes still
                            // holds the bytes sent before this chunk when the pacing wait is
                            // computed.
                            written = buffer_size[0];
                            // At 32000 bytes per second, 64000 bytes already sent are 2000 ms of
                            // audio. With 1500 ms elapsed plus the 600 ms head start the result is
                            // -100, so no wait; the wait happens only once the sent audio outruns
                            // real time by more than 600 ms.
                            final long sleepDuration = writeBytes * 1000L / 16000L / 2
                                    - (System.currentTimeMillis() - sleep);
                            if (sleepDuration > 10) {
                                waitDataLock(IFlytekTTS.this, sleepDuration);
                            }
                            if (!entry.isSendStart()) {
                                sendAudioStartCmd(level);
                                entry.setSendStart(true);
                                sleep = System.currentTimeMillis() - 600;
                            }
                            SendCmdProcessor cmd;
                            // Data goes on the TTS channel for most levels and on the VR channel
                            // for level SELF, the same channels as the start command.
                            if (level != TTS_SPEAK_LEVEL.SELF) {
                                ECP_P2C_AUDIO_TTS_DATA audio = new ECP_P2C_AUDIO_TTS_DATA
                                        (context);
                                cmd = audio;
                                audio.setAudioData(audio_data, buffer_size[0]);
                            } else {
                                ECP_P2C_AUDIO_VR_DATA audio = new ECP_P2C_AUDIO_VR_DATA
                                        (context);
                                cmd = audio;
                                audio.setAudioData(audio_data, buffer_size[0]);
                            }
                            pxcForCar.addSendCmdIfConnected(cmd);
                        }

                        // A negative write result sets playState to 0, which ends the drain wait
                        // early; otherwise the bytes are counted for pacing and for the final
                        // drain.
                        if (written < 0) {
                            L.e(TAG, "mAudioTrack.write(size=" + buffer_size[0] + ") ret " + written);
                            playState = 0;
                        } else {
                            writeBytes += written;
                        }
                    } else {
                        L.d(TAG, "buffer_size[0] :" + buffer_size[0] + " err_ret:" + nativeHandle.err_ret);
                    }
                    // Err_ret 10004 ends the entry: the end tone is appended if the entry asks for
                    // it, short texts get trailing silence, the local track is drained, and the
                    // loop exits.
                    if (nativeHandle.err_ret == 10004) {
                        L.d(TAG, "libisstts.getAudioData Completed.");
                        if (entry.playEndWav()) {
                            if (!pxcForCar.isPhoneTTSAudioDownload2Car()) {
                                // Locally the tone is written after the speech and its bytes added
                                // to writeBytes, so the drain waits for it too.
                                if (audioTrack != null && startWavBytes != null) {
                                    int writeByte = audioTrack.write(startWavBytes, 0,
                                            startWavBytes.length);
                                    L.v(TAG, "writeBytes = " + writeByte + ",mTTSPlayEndWav = " + startWavBytes.length);
                                    writeBytes += writeByte;
                                }
                            } else {
                                // On the car the tone is sent as one more data command, a start is
                                // sent first if none was sent yet, and the loop waits out its
                                // duration with the same pacing rule.
                                if (!entry.isSendStart()) {
                                    sendAudioStartCmd(level);
                                    entry.setSendStart(true);
                                    sleep = System.currentTimeMillis() - 600;
                                }
                                SendCmdProcessor cmd;
                                if (level != TTS_SPEAK_LEVEL.SELF) {
                                    ECP_P2C_AUDIO_TTS_DATA audio = new
                                            ECP_P2C_AUDIO_TTS_DATA(context);
                                    cmd = audio;
                                    if (startWavBytes != null) {
                                        audio.setAudioData(startWavBytes, startWavBytes.length);
                                    }
                                } else {
                                    ECP_P2C_AUDIO_VR_DATA audio = new ECP_P2C_AUDIO_VR_DATA(context);
                                    cmd = audio;
                                    if (startWavBytes != null) {
                                        audio.setAudioData(startWavBytes, startWavBytes.length);
                                    }
                                }
                                pxcForCar.addSendCmdIfConnected(cmd);
                                // Zero bytes are counted when the tone could not be loaded, so the
                                // pacing wait does not grow.
                                int writeByte = startWavBytes != null ? startWavBytes.length : 0;
                                writeBytes += writeByte;
                                final long sleepDuration = writeBytes * 1000L / 16000L / 2
                                        - (System.currentTimeMillis() - sleep);
                                if (sleepDuration > 10) {
                                    waitDataLock(IFlytekTTS.this, sleepDuration);
                                }
                            }
                        }
                        // 如果是车上的Tts，并且是蓝牙模式，播放完毕后等待一定时间再释放
                        if (level == TTS_SPEAK_LEVEL.SELF &&
                                BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected() &&
                                !pxcForCar.isPhoneTTSAudioDownload2Car() && !entry.playEndWav()
                                && isShortContent(entry)) { // 短文本增加静音
                            if (audioTrack != null) {
                                // 0x1F40 is 8000 samples, 16000 bytes of silence, 500 ms at 16
                                // kHz, written only for short texts from level SELF entries over
                                // Bluetooth with no end tone.
                                final int sCount = 0x1F40;
                                synchronized (focusLock) {
                                    for (int i = 0; i < sCount; i++) {
                                        audioTrack.write(this.sTmpSilenceBuffer, 0, this.sTmpSilenceBuffer.length);
                                    }
                                }
                                L.d(TAG, "insert after silence !");
                            } else {
                                L.ps(TAG, "mAudioTrack == null");
                            }
                        }
                        // With this instance passed, the drain ends as soon as Stop moves
                        // playState away from 1.
                        if (!pxcForCar.isPhoneTTSAudioDownload2Car() && audioTrack != null) {
                            blockUntilCompletion(audioTrack, writeBytes / 2, IFlytekTTS.this);
                        }
                        // Only a playing state is reset; a 3 set by Release in the meantime is
                        // kept.
                        if (playState == 1) {
                            playState = 0;
                        }
                        break;
                    } else if (nativeHandle.err_ret == 0) {
                        ret = 0;
                        // 休眠5ms
                        waitDataLock(IFlytekTTS.this, 5);
                    } else {
                        // Any other error code ends this entry and is returned; the finally block
                        // still ends the entry.
                        L.e(TAG, "err_ret=" + nativeHandle.err_ret);
                        ret = nativeHandle.err_ret;
                        break;
                    }
                }
            } finally {
                // The track is released under focusLock so no write on it can be running at the
                // same moment.
                synchronized (focusLock) {
                    if (audioTrack != null) {
                        audioTrack.release(); // 释放声卡
                    }
                }
                // The car stop command is sent only if a start was sent for this entry and the car
                // is still connected. The worker then waits up to one second for the reply and up
                // to two more for the car's end of speech.
                if (entry.isSendStart() && pxcForCar.isConnecting() &&
                        pxcForCar.isPhoneTTSAudioDownload2Car()) {
                    final CountDownLatch latch = new CountDownLatch(1);
                    ECP_P2C_AUDIO_STOP audio_stop = new AsyncSendCmd(context) {
                        @Override
                        protected CountDownLatch getLatch() {
                            return latch;
                        }
                    };
                    if (level != TTS_SPEAK_LEVEL.SELF) {
                        audio_stop.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_TTS);
                    } else {
                        audio_stop.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_VR);
                    }
                    pxcForCar.addSendCmdIfConnected(audio_stop);
                    try {
                        synchronized (latch) {
                            latch.await(1000, TimeUnit.MILLISECONDS);
                        }
                    } catch (InterruptedException e) {
                    }
                    final long audioAfter = System.currentTimeMillis();
                    synchronized (stopLock) {
                        try {
                            stopLock.wait(2000);
                        } catch (InterruptedException ignore) {
                        }
                    }
                    L.d(TAG, "sleep:" + 2000 + ",real sleep:" + (System.currentTimeMillis() - audioAfter));
                }

                // Read after the car wait, so the queue size and TTS status checked next reflect
                // the state at the very end of playback.
                final int wait_period = entry.getWaitSecond();
                final TTSPresenter presenter = TTSPresenter.getPresenter(context);
                // Waiting for a follow-up (startTTSMVM) happens only for non-MP3 entries with a
                // positive wait, an empty queue and Normal status. MP3 entries still current go on
                // to play their file, and the listener clears currentEntry later.
                if (entry.getMp3File() == null && wait_period > 0 && presenter.getTTSEntrySize() == 0 &&
                        presenter.getTtsStatus() == TTSPresenter.TTS_STATUS.Normal) {
                    // The follow-up is started before the entry is cleared, so currentEntry is
                    // still set while startTTSMVM runs.
                    presenter.startTTSMVM(entry);
                    synchronized (entryLock) {
                        if (entry == currentEntry) {
                            currentEntry = null;
                        }
                    }
                } else if (entry.getMp3File() != null && entry == currentEntry) {
                    // Entries with both text and an MP3 file play the file after the speech;
                    // playStatusListener clears currentEntry when that playback ends.
                    entry.addOnPlayStatusChange(playStatusListener);
                    entry.playMp3File();

                } else {
                    // End is reported only when the entry is still current, so an entry already
                    // stopped or replaced gets no End after its Interrupted or Removed.
                    if (entry == currentEntry) {
                        presenter.callTTSPlayEntryStatusChange(entry,
                                TTSPresenter.TTSPlayStatus.End);
                        synchronized (entryLock) {
                            currentEntry = null;
                        }
                    }
                }
                // Focus is abandoned only on the local path; for the car path this thread did not
                // request it.
                if (!pxcForCar.isPhoneTTSAudioDownload2Car()) {
                    MusicPlayerStatusManager.getInstance(context)
                            .abandonAudioFocusBySelf(3, "TTSPlay");
                }
                L.d(TAG, "AudioWriteWorkingFunc Out cost:" + (System.currentTimeMillis() - start));
            }
            return ret;
        }

        /**
         * Non-blocking version of sendAudioStartUntilResponse, used inside the worker loop so the
         * data that follows is not held up waiting for a reply.
         */
        private void sendAudioStartCmd(TTS_SPEAK_LEVEL level) {
            ECP_P2C_AUDIO_START audio_start = null;
            if (level != TTS_SPEAK_LEVEL.SELF) {
                audio_start = new ECP_P2C_AUDIO_START(context);
                audio_start.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_TTS);
                audio_start.setChannelCnt(4);
                audio_start.setBufferSize(minBufferSize);
            } else {
                audio_start = new ECP_P2C_AUDIO_START(context);
                audio_start.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_VR);
                audio_start.setBufferSize(minBufferSize);
                audio_start.setChannelCnt(4);
            }
            pxcForCar.addSendCmdIfConnected(audio_start);
        }

        /**
         * Called by initTTS before a new worker thread starts, undoing a stop from an earlier
         * Release.
         */
        void resume() {
            stopped = false;
        }

        /**
         * Sets the flag and then wakes both monitors, so a worker blocked on data, pacing, a drain
         * or a car wait sees the flag promptly.
         */
        void requestStop() {
            stopped = true;
            synchronized (dataLock) {
                dataLock.notifyAll();
            }
            // avoid waiting stopLock
            synchronized (stopLock) {
                stopLock.notifyAll();
            }
        }

        @Override
        public void run() {
            // Runs at maximum thread priority so audio writes are less likely to be starved.
            final Thread current = Thread.currentThread();
            current.setPriority(Thread.MAX_PRIORITY);

            while (!stopped) {
                // currentEntry is read once per pass, so playEntry works on a single entry even if
                // Start or Stop changes the field meanwhile.
                final TTSPlayEntry entry = currentEntry;
                if (entry != null) {
                    playEntry(entry);
                }
                // A 10 ms idle wait between entries; the notifyAll in Start ends it at once when
                // new audio begins.
                synchronized (dataLock) {
                    try {
                        dataLock.wait(10);

                    } catch (InterruptedException ignore) {
                    }
                }
            }

            L.e(TAG, "thread AudioWriteWorkingFunc exit!");
        }

        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    }
}
