/*
 * Plays TTS for the app through two paths: text with no PCM data is spoken by the navigation SDK's
 * built-in TTS via NaviDataManager, and PCM data is played synchronously through an AudioTrack.
 * Text-path progress arrives in the TTSPlayListener callbacks onPlayStart and onPlayEnd, which
 * pass Start, End or Interrupted to TTSPresenter. currentPlayEntry holds the entry started by
 * speechSpeak. When the SDK speaks text that no entry owns, playingText and defaultPlayEntry stand
 * in for it. Texts at SELF level can also be sent to the car's display with a decreasing sequence
 * number.
 */
package net.fennora.sytaren.speech;

import android.app.Application;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;

import com.amap.api.navi.TTSPlayListener;

import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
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
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class GaoDeInnerTTSEngine implements IEngineTTS, TTSPlayListener {
    private static final String TAG = "GaoDeInnerTTSEngine";


    @Override
    public void onCarVrSpeakEnd() {

    }
    @Override
    public void initTTS(Context context) {
        // Passes this instance, which implements TTSPlayListener, to the navigation TTS setup.
        NaviDataManager.get().initGaoDeTTS(GaoDeInnerTTSEngine.this);
    }

    @Override
    public void setTTSRole(VoiceResourceEntity model, OnSetRoleResultListener listener) {

    }

    /**
     * Sequence numbers for the texts shown on the car, counting down.
     */
    private final AtomicInteger sequenceCounter = new AtomicInteger(0);

    /**
     * 1 while the navigation TTS is playing (set in onPlayStart), 0 otherwise.
     */
    private int playState = 0;

    /**
     * Last text reported by onPlayStart; it is cleared in onPlayEnd and when stopSpeak interrupts
     * the default entry.
     */
    private String playingText = "";

    private TTSPlayEntry currentPlayEntry;
    private final TTSPlayEntry defaultPlayEntry = new TTSPlayEntry() {
        @Override
        public TTS_SPEAK_LEVEL playLevel() {
            return TTS_SPEAK_LEVEL.REAL_TIME;
        }

        @Override
        public String ttsContentHead() {
            return playingText;
        }
    };

    @Override
    public TTSPlayEntry getCurrentPlayEntry() {
        if (null != currentPlayEntry) {
            return currentPlayEntry;
        }
        if (!TextUtils.isEmpty(defaultPlayEntry.ttsContentHead())) {
            return defaultPlayEntry;
        }
        return null;
    }

    @Override
    public int getPlayState() {
        return playState;
    }

    @Override
    public void onEngineEnd() {
        stopSpeak();
    }

    @Override
    public void release() {
        stopSpeak();
    }

    @Override
    public int speechSpeak(TTSPlayEntry playEntry) {
        currentPlayEntry = playEntry;
        String playText = "";
        if (null != playEntry) {
            playText = playEntry.ttsContentHead();
            L.d(TAG, "speechSpeak : " + playText);
        } else {
            L.d(TAG, "speechSpeak null ");
        }
        // A null entry, or one with neither text nor PCM, reports Start and then End at once, so
        // listeners still see it finish.
        if (playEntry == null || (TextUtils.isEmpty(playText) && playEntry.getPCMData() == null)) {
            Application application = MainApplication.getInstance();
            TTSPresenter.getPresenter(application)
                    .callTTSPlayEntryStatusChange(playEntry, TTSPresenter.TTSPlayStatus.Start);
            currentPlayEntry = null;
            TTSPresenter.getPresenter(application)
                    .callTTSPlayEntryStatusChange(playEntry, TTSPresenter.TTSPlayStatus.End);
            return 0;
        }
        if (!TextUtils.isEmpty(playEntry.ttsContentHead())) {
            PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            // The text reaches the car's display only for SELF-level entries and only when the car
            // supports showing VR text; setText must also accept it.
            if (playEntry.playLevel() == TTS_SPEAK_LEVEL.SELF && pxcForCar.isSupportSpeechVrShowText()) {
                ECP_P2C_VR_TTS_TEXT tts = new ECP_P2C_VR_TTS_TEXT(MainApplication.getInstance());
                if (tts.setText(playEntry.ttsContentHead())) {
                    int sequence = sequenceCounter.decrementAndGet();
                    tts.setSequence(sequence);
                    tts.setTextFrom(2);
                    pxcForCar.addSendCmdIfConnected(tts);
                }
            }
        }

        Context application = MainApplication.getInstance();
        final TTSPlayEntry.PcmData pcmData = playEntry.getPCMData();
        // Text-only entries are handed to the navigation TTS, which is set up first if needed. The
        // method returns at once, and Start and End come later through onPlayStart and onPlayEnd.
        if (pcmData == null) {
            if(!NaviDataManager.get().isInitInnerTTS()){
                NaviDataManager.get().initGaoDeTTS(this);
            }
            boolean code = NaviDataManager.get().speak(playText);
            L.d(TAG, "speak result = " + code);
            return 0;
        }

        // Audio focus is requested only when phone TTS audio is not downloaded to the car, and the
        // same check decides whether it is abandoned after playback.
        if (!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isPhoneTTSAudioDownload2Car()) {
            MusicPlayerStatusManager.getInstance(application).requestAudioFocusBySelf(3, 3, "TTSPlay");
        }
        L.d(TAG, "onStart");
        TTSPresenter.getPresenter(application)
                .callTTSPlayEntryStatusChange(playEntry, TTSPresenter.TTSPlayStatus.Start);

        byte[] data = pcmData.data;
        // The PCM is treated as 16 kHz mono 16-bit, and the track uses the smallest stream buffer
        // for that format.
        int sampleRateInHz = 16000;
        AudioTrack track;
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        int streamType = AudioManager.STREAM_MUSIC;
        if (null != audioManager && audioManager.isBluetoothScoOn() && !EngineManager.getSettings().supportWakeupAndBlueToothIsConnected()) {
            // 在播放的整个过程保持使用免提通道进行TTS播报
            streamType = AudioManager.STREAM_VOICE_CALL;
        }


        track = new AudioTrack(streamType,
                sampleRateInHz,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize,
                AudioTrack.MODE_STREAM);
        try {
            float maxVolume = AudioTrack.getMaxVolume();
            int value = SpUtil.getInt(application, "tts_setting_volume", 100);
            if (value < 0 || value > 100) {
                value = 100;
            }
            // The setting of 0 to 100 is mapped to a log curve: 100 gives ln(1) = 0, so full
            // volume. 0 gives ln(101)/ln(101), so silence. 50 gives 1 - ln(51)/ln(101), about 0.15
            // of the maximum.
            value = 101 - value;
            float volume = (float) (1 - Math.log(value) / Math.log(101)) * maxVolume;
            track.setVolume(volume);

            track.play();
            track.write(data, 0, data.length);
            // The count passed is in frames: each 16-bit mono frame is 2 bytes, so 32000 bytes is
            // 16000 frames, one second at 16 kHz.
            IFlytekTTS.blockUntilCompletion(track, data.length / 2, null);
            track.stop();
            track.release();
        } catch (Throwable throwable) {
            L.e(TAG, throwable);
        }
        L.d(TAG, "onEnd");
        // The entry is cleared before End is reported, so getCurrentPlayEntry no longer returns it
        // once End has been sent.
        currentPlayEntry = null;
        if (!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isPhoneTTSAudioDownload2Car()) {
            MusicPlayerStatusManager.getInstance(MainApplication.getInstance()).abandonAudioFocusBySelf(3, "TTSPlay");
        }
        TTSPresenter.getPresenter(application)
                .callTTSPlayEntryStatusChange(playEntry, TTSPresenter.TTSPlayStatus.End);
        return 0;
    }

    @Override
    public void stopSpeak() {
        L.d(TAG, "Stop 0 ,interrupt " + playingText + ", playEntry = " + currentPlayEntry);
        Application application = MainApplication.getInstance();
        if (null != currentPlayEntry) {
            NaviDataManager.get().stopSpeak();
            TTSPresenter.getPresenter(application)
                    .callTTSPlayEntryStatusChange(currentPlayEntry, TTSPresenter.TTSPlayStatus.Interrupted);
            playState = 0;
            currentPlayEntry = null;
        } else if (!TextUtils.isEmpty(defaultPlayEntry.ttsContentHead())) {
            NaviDataManager.get().stopSpeak();
            playingText = "";
            TTSPresenter.getPresenter(application)
                    .callTTSPlayEntryStatusChange(defaultPlayEntry, TTSPresenter.TTSPlayStatus.Interrupted);
            playState = 0;
        }
    }


    @Override
    public void onPlayStart(String speech) {
        L.d(TAG, "onPlayStart " + speech);
        playingText = speech;
        if (null != currentPlayEntry) {
            playState = 1;
            TTSPresenter.getPresenter(MainApplication.getInstance())
                    .callTTSPlayEntryStatusChange(currentPlayEntry, TTSPresenter.TTSPlayStatus.Start);
        } else if (!TextUtils.isEmpty(defaultPlayEntry.ttsContentHead())) {
            TTSPresenter.getPresenter(MainApplication.getInstance())
                    .callTTSPlayEntryStatusChange(defaultPlayEntry, TTSPresenter.TTSPlayStatus.Start);
            playState = 1;
        } else {
            L.e(TAG, "playEntry alReady stop !");
        }
    }

    @Override
    public void onPlayEnd(String speech) {
        playState = 0;
        Application application = MainApplication.getInstance();
        if (null != currentPlayEntry && speech != null
                && speech.equals(currentPlayEntry.ttsContentHead())) {
            L.d(TAG, "onPlayEnd " + speech);
            TTSPresenter.getPresenter(MainApplication.getInstance())
                    .callTTSPlayEntryStatusChange(currentPlayEntry, TTSPresenter.TTSPlayStatus.End);
            currentPlayEntry = null;
        } else if (!TextUtils.isEmpty(defaultPlayEntry.ttsContentHead())) {
            TTSPresenter.getPresenter(application)
                    .callTTSPlayEntryStatusChange(defaultPlayEntry, TTSPresenter.TTSPlayStatus.End);
            L.d(TAG, "onPlayEnd " + speech + " ,defaultPlayEntry = " + defaultPlayEntry.ttsContentHead());
        }
        playingText = "";
    }


}
