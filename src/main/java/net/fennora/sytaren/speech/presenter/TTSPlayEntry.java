/*
 * Base class for one item that TTSPresenter plays. Subclasses supply the text head and priority
 * level. They may override hooks for volume, text substitution, PCM or MP3 sources, a wait for the
 * wake word after playback, and wake-word callbacks. playMp3File plays the file from getMp3File
 * through MediaPlayer and reports Start and End back to the presenter. Listeners added with
 * addOnPlayStatusChange are notified through OnPlayStatusChangeEvent. The cancel and sendStart
 * flags are plain state exposed to callers.
 */
package net.fennora.sytaren.speech.presenter;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.tts.IMVoiceFrameCache;
import net.fennora.sytaren.speech.tts.TTS_SPEAK_LEVEL;
import net.fennora.sytaren.utils.L;

public abstract class TTSPlayEntry {
    /**
     * Set by cancelEntryCallback and cleared by resetCancelEntryCallback. No code in this class
     * reads it except isCancelStatusChangeCallBack.
     */
    private boolean cancelFlag;
    private boolean sendStart = false;
    /**
     * Iteration and check-then-act steps below also lock on this list, because the synchronized
     * wrapper locks only single calls.
     */
    private final List<TTSPresenter.IOnPlayStatusChange> statusChangeListeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * A raw audio buffer with its sample, channel and format values as given by the producer.
     * Nothing here checks them.
     */
    public static class PcmData{
        public byte[] data  ;
        public int sample;
        public int channel;
        public int format;

        public PcmData(byte[] data, int sample, int channel, int format) {
            this.data = data;
            this.sample = sample;
            this.channel = channel;
            this.format = format;
        }
    }

    public abstract String ttsContentHead();


    /**
     * The default playback volume; subclasses override it per entry.
     */
    public int getVolume() {
        return 100;// tts默认播报音量
    }

    public boolean replaceTTSNumber() {
        return false;
    }

    public boolean replaceTTSPinyinMistake() {
        return false;
    }

    public boolean playEndWav() {
        return false;
    }

    public PcmData getPCMData(){
        return null;
    }

    public File getMp3File(){
        return null;
    }

    public abstract TTS_SPEAK_LEVEL playLevel();

    /**
     * A positive value lets playMp3File switch to wake-word listening after playback instead of
     * reporting End through the presenter.
     */
    public int getWaitSecond() {
        return 0;
    }

    public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus status) {
        return 0;
    }

    public boolean isSendStart() {
        return sendStart;
    }

    public void setSendStart(boolean sendStart) {
        this.sendStart = sendStart;
    }

    public void playMp3File(){
        TTSPresenter presenter = TTSPresenter.getPresenter(MainApplication.getInstance());
        // With no file, End is reported at once and no player is created.
        File file= getMp3File();
        if(file==null)
         {
             presenter.callTTSPlayEntryStatusChange(this,TTSPresenter.TTSPlayStatus.End);
             return;
        }
        // The player is released on completion or when setting the data source fails.
        MediaPlayer  mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //MediaPlayer准备完成后开始播放
            mediaPlayer.setOnPreparedListener(mp -> {

                // Start is reported here only for entries whose ttsContentHead is empty. Entries
                // with a head get no Start from this method.
                if(TextUtils.isEmpty(ttsContentHead())) {
                   presenter.callTTSPlayEntryStatusChange(this,TTSPresenter.TTSPlayStatus.Start);
                }
                mp.start();
            });
            //当MediaPlayer播放完毕后，触发这个事件
            mediaPlayer.setOnCompletionListener(mp -> {
                L.d("TTSPlayEntry", "mMediaPlayer...onComplete");
                mp.release();

                // The switch needs a positive wait, an empty presenter queue and Normal status
                // together. When it is taken, startTTSMVM begins listening, and End reaches only
                // this entry's own listeners rather than going through the presenter. The player
                // is already released in both branches.
                if(getWaitSecond() > 0
                        && presenter.getTTSEntrySize() == 0
                        && presenter.getTtsStatus() == TTSPresenter.TTS_STATUS.Normal ){
                    presenter.startTTSMVM(this);
                    OnPlayStatusChangeEvent(TTSPresenter.TTSPlayStatus.End);
                    return;
                }
                presenter.callTTSPlayEntryStatusChange(this,TTSPresenter.TTSPlayStatus.End);

            });

            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                // Returning false makes MediaPlayer also invoke the completion listener after this
                // End report.
                presenter.callTTSPlayEntryStatusChange(this,TTSPresenter.TTSPlayStatus.End);
                return false;
            });

            // prepareAsync returns at once. Playback begins from the prepared listener.
            mediaPlayer.setDataSource(file.getAbsolutePath());
            //异步准备，完成后回调OnPrepared
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
           // On IOException the player is released and End is reported, as with a missing file.
           L.e("TTSPlayEntry",e);
           mediaPlayer.release();
           presenter.callTTSPlayEntryStatusChange(this,TTSPresenter.TTSPlayStatus.End);
        }
    }


    public void onEntryStartPlay() {
    }

        public boolean isVoiceStartEntry() {
        return false;
    }

    public IMVoiceFrameCache.VoiceFrame readOneVoiceFrame(int frameDurationMs) {
        return null;
    }

    /**
     * 唤醒词监听模式的类型
     */
    public int getMVMType() {
        return 0;
    }

    /**
     * 唤醒词开始监听的提示语
     */
    public String getMVMStartTips() {
        return null;
    }

    public Object getCustomObject() {
        return null;
    }

    public void OnPlayStatusChangeEvent(TTSPresenter.TTSPlayStatus status) {
        // Listeners run on the caller's thread, in the order they were added, while the list lock
        // is held.
        synchronized ((statusChangeListeners)) {
            for (TTSPresenter.IOnPlayStatusChange onPlayStatusChange : statusChangeListeners) {
                onPlayStatusChange.OnPlayStatusChange(this, status);
            }
        }
    }

    public void addOnPlayStatusChange(TTSPresenter.IOnPlayStatusChange mOnPlayStatusChange){
        synchronized ((statusChangeListeners)) {
            // Re-adding a listener that is already registered is ignored, so each one is notified
            // once per event.
            if(!statusChangeListeners.contains(mOnPlayStatusChange)) {
                statusChangeListeners.add(mOnPlayStatusChange);
            }
        }
    }

    public void removeOnPlayStatusChangeAsync(TTSPresenter.IOnPlayStatusChange mOnPlayStatusChange) {
        // Removal runs later on the thread pool, so an event fired just after this call can still
        // reach the listener.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute((() -> {
            synchronized ((statusChangeListeners)) {
                if(statusChangeListeners.contains(mOnPlayStatusChange)) {
                    statusChangeListeners.remove(mOnPlayStatusChange);
                }
            }
        }));
    }
    /**
     * tts 状态回调
     */
    public final void cancelEntryCallback(){
        // Only sets the flag and does not stop playback.
        cancelFlag = true;
    }
    public final void resetCancelEntryCallback(){
        cancelFlag = false;
    }
    public final boolean isCancelStatusChangeCallBack(){
        return cancelFlag;
    }

    /**
     * 唤醒词监听开始触发的回调
     */
    public void onStartMVMListen() {

    }

    /**
     * 唤醒词命令回调
     */
    public void onMVWCommand(String word, IProcessInterceptor interceptor) {

    }

    /**
     * 停止播放
     * */
    public void stopPlay(){

    }

    @Override
    public String toString() {
        // Appends the head text and level to Object's default identity string.
        return super.toString() + ":" + ttsContentHead() + ",level:" + playLevel();
    }
}
