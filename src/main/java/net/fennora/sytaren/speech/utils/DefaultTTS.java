/*
 * Speaks TTSPlayEntry items by one of three paths and reports each item's Start, End or
 * Interrupted state to TTSPresenter. An entry with no text and no PCM data is reported as started
 * and ended at once. An entry carrying PCM is played synchronously on the calling thread through
 * an AudioTrack. Text goes to Android's TextToSpeech, whose onStart, onDone and onError callbacks
 * land here because this object registers itself as the progress listener. playEntry and playState
 * are the shared state: speechSpeak sets the entry, and the callbacks and stopSpeak clear it.
 * initTTS must run first, since tts is created there.
 */
package net.fennora.sytaren.speech.utils;

import android.app.Application;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_VR_TTS_TEXT;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.engine.IEngineTTS;
import net.fennora.sytaren.speech.engine.OnSetRoleResultListener;
import net.fennora.sytaren.speech.model.VoiceResourceEntity;
import net.fennora.sytaren.speech.presenter.TTSPlayEntry;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.tts.IFlytekTTS;
import net.fennora.sytaren.speech.tts.TTS_SPEAK_LEVEL;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class DefaultTTS extends UtteranceProgressListener implements TextToSpeech.OnInitListener, IEngineTTS {

    private static final String TAG = "DefaultTTS";
    private TextToSpeech tts;
    private TTSPlayEntry playEntry;
    /**
     * 0 means idle and 1 means speaking; only onStart sets 1. onDone always resets it, while
     * onError and stopSpeak reset it only while an entry is held.
     */
    private int playState = 0;
    /**
     * Sequence numbers for the on-screen text commands; decrementAndGet makes them -1, -2, and so
     * on.
     */
    private final AtomicInteger sequenceIdCreator = new AtomicInteger(0);
    /**
     * Utterance ids given to TextToSpeech.speak count up from 1; the callbacks receive them but
     * only log them.
     */
    private final AtomicInteger utteranceIdCreator = new AtomicInteger(0);
    /**
     * Never reassigned here, so focus is abandoned on STREAM_MUSIC, the same stream it is
     * requested on.
     */
    private int audioStreamType = AudioManager.STREAM_MUSIC;

    /**
     * True only when the phone's TTS audio is not sent down to the car, original music is not
     * playing and the speech session is not alive. It is evaluated afresh at each request and each
     * abandon, not remembered.
     */
    private boolean shouldHoldAudioFocus() {
        return !PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isPhoneTTSAudioDownload2Car()
                && !MusicPlayerStatusManager.isOriginalPlaying()
                && !VoiceBridge.getImpl().isSpeechAlive();
    }

    //按给定秒数写入静音数据
    public void acquireTTSPlayEventForBlueTooth(float secondLenth) {
        // 16 kHz mono 16-bit PCM with a 2-byte buffer, so each write is exactly one zeroed sample.
        int sampleRateInHz = 16000;
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int bufferSizeInBytes = 2;
        byte[] buffer = new byte[bufferSizeInBytes];
        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig,
                audioFormat, bufferSizeInBytes, AudioTrack.MODE_STREAM);

        try {
            // If the platform could not set up the track, nothing plays, and finally still
            // releases it.
            if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                L.e(TAG, "Error: Cannot init AudioRecord!");
                return;
            }
            L.e(TAG, "acquireTTSPlayEventForBlueTooth init");
            audioTrack.play();
            // The value is a sample count, one per loop pass: 0.5 s gives 16000 × 0.5 = 8000
            // passes of 2 bytes each, and the caller is held for about that playing time.
            int bytesRemaining = (int) (sampleRateInHz * secondLenth);
            for (int i = 0; i < bytesRemaining; i ++) {
                audioTrack.write(buffer, 0, bufferSizeInBytes);
                // The frame count is bytes / 2, because one 16-bit mono frame takes two bytes.
                IFlytekTTS.blockUntilCompletion(audioTrack, bufferSizeInBytes / 2, null);
            }
            L.d(TAG, "write empty data audioTrack");
        } catch (IllegalStateException e) {
            L.e(TAG, e);
        } finally {
            audioTrack.release();
        }
    }

    @Override
    public TTSPlayEntry getCurrentPlayEntry() {
        return playEntry;
    }

    @Override
    public int getPlayState() {
        return playState;
    }

    @Override
    public void initTTS(Context context) {
        L.d(TAG, "initTTS ");
        // Passing this as the OnInitListener means onInit runs once the engine is bound;
        // registering it as the progress listener routes onStart, onDone and onError here.
        tts = new TextToSpeech(context, this);
        tts.setOnUtteranceProgressListener(this);
    }

    @Override
    public void onDone(String utteranceId) {
        L.d(TAG, "onDone " + utteranceId);
        playState = 0;
        L.d(TAG, "onComplete");
        // End is reported only if an entry is still held. When stopSpeak has already cleared
        // playEntry, the interrupted item is not also marked ended.
        if (playEntry != null) {
            TTSPresenter.getPresenter(MainApplication.getInstance()).callTTSPlayEntryStatusChange(playEntry, TTSPresenter.TTSPlayStatus.End);
            playEntry = null;
        }
        if (shouldHoldAudioFocus()) {
            MusicPlayerStatusManager.getInstance(MainApplication.getInstance()).abandonAudioFocusBySelf(audioStreamType, "TTSPlay");
        }
    }

    @Override
    public void onEngineEnd() {
        // Engine shutdown is handled as a stop of the current entry.
        stopSpeak();
    }

    @Override
    public void onError(String utteranceId) {
        L.d(TAG, "onError " + utteranceId);
        // Reports Interrupted, the same status stopSpeak uses, and then gives up focus if it
        // applies.
        if (playEntry != null) {
            playState = 0;
            TTSPresenter.getPresenter(MainApplication.getInstance()).callTTSPlayEntryStatusChange(playEntry, TTSPresenter.TTSPlayStatus.Interrupted);
            playEntry = null;
        }
        if (shouldHoldAudioFocus()) {
            MusicPlayerStatusManager.getInstance(MainApplication.getInstance()).abandonAudioFocusBySelf(audioStreamType, "TTSPlay");
        }
    }

    @Override
    public void onInit(int status) {
        L.d(TAG, "status = " + status);
        // A failed init or missing language data is only logged. The language follows the device's
        // default locale.
        if (status == TextToSpeech.SUCCESS) {
            tts.setPitch(1.0f);
            tts.setSpeechRate(1.0f);
            int result = tts.setLanguage(Locale.getDefault());
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                L.e(TAG, "数据不支持");
            }
        } else {
            L.e(TAG, "TTS init failed");
        }
    }

    @Override
    public void onStart(String utteranceId) {
        L.d(TAG, "onStart " + utteranceId);
        // Start is reported and focus taken only while an entry is held. If stopSpeak ran before
        // the engine began, playEntry is null and the start is just logged.
        if (playEntry != null) {
            playState = 1;
            Application application = MainApplication.getInstance();
            TTSPresenter.getPresenter(application).callTTSPlayEntryStatusChange(playEntry, TTSPresenter.TTSPlayStatus.Start);
            if (shouldHoldAudioFocus()) {
                MusicPlayerStatusManager.getInstance(application).requestAudioFocusBySelf(AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, "TTSPlay");
            }
        } else {
            L.e(TAG, "playEntry alReady stop !");
        }
    }

    @Override
    public void onCarVrSpeakEnd() {
    }

    @Override
    public void release() {
        // Only stops the current entry through stopSpeak; the TextToSpeech instance is not shut
        // down.
        stopSpeak();
    }

    @Override
    public int speechSpeak(TTSPlayEntry entry) {
        // playEntry is set before any branch so that the callbacks and stopSpeak see the new
        // entry. A null entry clears it and returns 0 with nothing played.
        playEntry = entry;
        Application application = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
        if (entry != null) {
            PXCForCar phone = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            // Only SELF-level entries with header text are mirrored to the car as display text,
            // and only when the car reports it can show speech text. The command is queued only if
            // the car is connected.
            if (entry.playLevel() == TTS_SPEAK_LEVEL.SELF && phone.isSupportSpeechVrShowText() && !TextUtils.isEmpty(entry.ttsContentHead())) {
                final ECP_P2C_VR_TTS_TEXT vrTTsText = new ECP_P2C_VR_TTS_TEXT(MainApplication.getInstance());
                if (vrTTsText.setText(entry.ttsContentHead())) {
                    vrTTsText.setSequence(sequenceIdCreator.decrementAndGet());
                    vrTTsText.setTextFrom(2);
                    phone.addSendCmdIfConnected(vrTTsText);
                }
            }

            //空指令的处理
            if (TextUtils.isEmpty(entry.ttsContentHead()) && entry.getPCMData() == null) {
                L.d(TAG, "onStart");
                TTSPresenter.getPresenter(application).callTTSPlayEntryStatusChange(entry, TTSPresenter.TTSPlayStatus.Start);
                L.d(TAG, "onEnd");
                playEntry = null;
                TTSPresenter.getPresenter(application).callTTSPlayEntryStatusChange(entry, TTSPresenter.TTSPlayStatus.End);
                // The empty entry returns here, before the Bluetooth command at the end of the
                // method.
                return 0;
            }

            TTSPlayEntry.PcmData pcmData = entry.getPCMData();
            // The PCM path is synchronous: focus is requested before playback and abandoned after
            // it, and this thread is held while the samples play.
            if (null != pcmData) {
                if (shouldHoldAudioFocus()) {
                    MusicPlayerStatusManager.getInstance(MainApplication.getInstance()).requestAudioFocusBySelf(AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, "TTSPlay");
                }
                L.d(TAG, "onStart");
                TTSPresenter.getPresenter(application).callTTSPlayEntryStatusChange(entry, TTSPresenter.TTSPlayStatus.Start);
                final byte[] audioData = pcmData.data;
                int streamType = AudioManager.STREAM_MUSIC;
                int sampleRate = 16000;
                int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                final int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    final boolean isBluetoothScoOn = audioManager.isBluetoothScoOn();
                    // With Bluetooth SCO on, playback moves to the voice-call stream unless the
                    // settings report wakeup support with Bluetooth connected; otherwise it stays
                    // on STREAM_MUSIC.
                    if (isBluetoothScoOn && !EngineManager.getSettings().supportWakeupAndBlueToothIsConnected()) {
                        streamType = AudioManager.STREAM_VOICE_CALL;
                    }
                }
                final AudioTrack audioTrack = new AudioTrack(streamType, sampleRate, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
                try {
                    float max = AudioTrack.getMaxVolume();
                    // A stored 0–100 setting that defaults to 100; any value outside that range is
                    // treated as 100.
                    int volume = SpUtil.getInt(application, "tts_setting_volume", 100);
                    if (volume < 0 || volume > 100) {
                        volume = 100;
                    }
                    // Logarithmic curve 1 − ln(101 − v) / ln(101). With v = 100 it gives 1 −
                    // ln1/ln101 = 1 (full volume), with v = 0 it gives 0 (silent), and with v = 50
                    // it gives 1 − 3.93/4.62 ≈ 0.15.
                    float appVolume = (float) (1f - Math.log(101 - volume) / Math.log(101));
                    audioTrack.setVolume(max * (appVolume));
                    audioTrack.play();
                    audioTrack.write(audioData, 0, audioData.length);
                    // The frame count is bytes / 2 for 16-bit mono. stop and release come only
                    // after this call returns.
                    IFlytekTTS.blockUntilCompletion(audioTrack, audioData.length / 2, null);
                    audioTrack.stop();
                    audioTrack.release();
                } catch (Throwable e) {
                    // A playback failure is only logged; End is still reported below.
                    L.e(TAG, e);
                }
                L.d(TAG, "onEnd");
                // Cleared before End goes out, so a later stopSpeak does not report this entry as
                // Interrupted.
                playEntry = null;
                if (shouldHoldAudioFocus()) {
                    MusicPlayerStatusManager.getInstance(MainApplication.getInstance()).abandonAudioFocusBySelf(audioStreamType, "TTSPlay");
                }
                TTSPresenter.getPresenter(application).callTTSPlayEntryStatusChange(entry, TTSPresenter.TTSPlayStatus.End);
            } else {
                String speakText = entry.ttsContentHead();
                L.d(TAG, "speechSpeak " + speakText);
                // Pitch and rate are reset to 1.0 on every text request, not only in onInit.
                tts.setPitch(1.0f);
                tts.setSpeechRate(1.0f);
                // When the phone plays the audio itself and an A2DP or headset link is up, half a
                // second of silence plays first, holding this thread for that time.
                if (!pxcForCar.isPhoneTTSAudioDownload2Car() && BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected() && null != speakText) {
                    acquireTTSPlayEventForBlueTooth(0.5f);
                }
                // QUEUE_FLUSH drops whatever the engine was still saying. Start is also reported
                // right after queuing, and onStart reports Start again when the engine begins
                // while playEntry is still set.
                tts.speak(speakText, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(utteranceIdCreator.incrementAndGet()));
                TTSPresenter.getPresenter(MainApplication.getInstance()).callTTSPlayEntryStatusChange(entry, TTSPresenter.TTSPlayStatus.Start);
            }

            // Runs for every non-null entry except the empty one that returned early. In the two
            // channel builds it also asks the car side to acquire the Bluetooth A2DP route,
            // passing whether original music is playing.
            if (!pxcForCar.isPhoneTTSAudioDownload2Car() && BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected()) {
                if (ChannelUtil.isAHJH01Channel() || ChannelUtil.isAHJH03Channel()) {
                    pxcForCar.sendAcquireBtA2dpCommand("DefaultTTs", MusicPlayerStatusManager.isOriginalPlaying());
                }
            }
        }
        return 0;
    }

    @Override
    public void stopSpeak() {
        L.d(TAG, "stopSpeak");
        // Acts only while an entry is held: it stops the engine, reports Interrupted and clears
        // the entry, so a second call reports nothing.
        if (playEntry != null) {
            Application application = MainApplication.getInstance();
            String speakText = playEntry.ttsContentHead();
            tts.stop();
            TTSPresenter.getPresenter(application).callTTSPlayEntryStatusChange(playEntry, TTSPresenter.TTSPlayStatus.Interrupted);
            playState = 0;
            L.d(TAG, "Stop 0 ,interrupt " + speakText);
            playEntry = null;
            if (shouldHoldAudioFocus()) {
                MusicPlayerStatusManager.getInstance(MainApplication.getInstance()).abandonAudioFocusBySelf(audioStreamType, "TTSPlay");
            }
        }
    }

    @Override
    public void setTTSRole(VoiceResourceEntity res, OnSetRoleResultListener listener) {
    }
}
