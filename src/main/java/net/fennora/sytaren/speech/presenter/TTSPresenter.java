/*
 * Queues text-to-speech entries by priority level and plays them one at a time through the engine
 * from EngineManager.getTTS(), using a dedicated handler thread. Callers add entries with addEntry
 * or the speak helpers. addEntry inserts each entry ahead of lower levels and posts a message, and
 * every handler message ends in doPlayTTSEntry, which starts the next entry, interrupts a
 * lower-level one, or reschedules itself. The shared ttsStatus gates playback: Pausing drops
 * navigation-style levels, and MVMing marks a wait for a voice command, ended by a command, a new
 * entry or the timeout message. init must run first, because until then ttsHandler is null and
 * every message post is skipped.
 */
package net.fennora.sytaren.speech.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.TRTCRoomBridge;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.engine.OnSetRoleResultListener;
import net.fennora.sytaren.speech.model.VoiceResourceEntity;
import net.fennora.sytaren.speech.mvw.MVWListener;
import net.fennora.sytaren.speech.tts.IMVoicePlayer;
import net.fennora.sytaren.speech.tts.TTS_SPEAK_LEVEL;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class TTSPresenter {

    public static final String TAG = "TTSPresenter";

    /**
     * Lazily created by getPresenter; the handler also reads and writes ttsStatus through this
     * static field rather than through its weak reference.
     */
    private static TTSPresenter instance;
    private Context context;
    private MediaPlayer mediaPlayer = null;
    private final MusicPlayerStatusManager musicPlayerStatusManager;

    /**
     * Pending entries in descending level order. Compound read-modify steps lock the list itself,
     * because the synchronized wrapper only guards single calls.
     */
    private final List<TTSPlayEntry> playEntries = Collections.synchronizedList(new ArrayList<TTSPlayEntry>());
    private TTSPlayHandler ttsHandler;

    private TTS_STATUS ttsStatus = TTS_STATUS.Normal;
    /**
     * The entry waiting for a voice command after startTTSMVM. The first path to end the wait
     * (listener, new entry or timeout) copies it and sets it to null, so only one path reports its
     * outcome.
     */
    private volatile TTSPlayEntry mvmEntry;

    public enum TTS_STATUS {Normal, Pausing, MVMing}

    private IMVoicePlayer voicePlayer;

    private MVWListener mvwListener = new MVWListener() {

        @Override
        public boolean mvwSuccess(String command, IProcessInterceptor interceptor) {
            // Read before the checks but used only when no command wait is pending.
            TTSPlayEntry ttsplayEntry = EngineManager.getTTS().getCurrentPlayEntry();
            if (mvmEntry != null) {
                TTSPlayEntry entry = mvmEntry;
                mvmEntry = null;
                // Cancels the pending timeout message 10, so the handler cannot also report
                // MVWTimeOut for this entry.
                ttsHandler.removeMessages(10);
                if (entry != null) {
                    entry.onMVWCommand(command, interceptor);
                }
                ttsStatus = TTS_STATUS.Normal;
                // Unregisters this listener, then starts or stops wake-up listening according to
                // the current setting.
                MVWPresenter.getInstance().removeMVMCommandListener(this);
                if (EngineManager.getSettings().isSpeechWakeup()) {
                    MVWPresenter.getInstance().startMVW();
                } else {
                    MVWPresenter.getInstance().stopMVW();
                }
            } else if (ttsplayEntry != null) {
                // Defaults to 1 when there is no interceptor, so neither branch below matches and
                // the command is ignored.
                int interceptor_type = 1;
                if (interceptor != null) {
                    interceptor_type = interceptor.getType();
                }
                // Type 4 stops the current speech only for the two listed command strings; type 2
                // forwards any command to the playing entry.
                if (interceptor_type == 4
                        && ("停止停止".equalsIgnoreCase(command) || "取消取消".equalsIgnoreCase(command))) {
                    stopSpeak();
                } else if (interceptor_type == 2) {
                    ttsplayEntry.onMVWCommand(command, interceptor);
                    MVWPresenter.getInstance().removeMVMCommandListener(this);
                    if (EngineManager.getSettings().isSpeechWakeup()) {
                        MVWPresenter.getInstance().startMVW();
                    } else {
                        MVWPresenter.getInstance().stopMVW();
                    }
                }
            }
            // Always returns false, whichever branch ran.
            return false;
        }

        @Override
        public String getStatFriendlyName() {
            return "TTS播报";
        }

        @Override
        public List<String> getMvwWords() {
            return null;
        }
    };

    private static class TTSPlayHandler extends WeakReferenceHandler<TTSPresenter> {

        TTSPlayHandler(TTSPresenter instance, Looper looper) {
            super(instance, looper);
        }

        @Override
        public synchronized void handleMessage(Message msg) {
            TTSPresenter presenter = mWeakReferenceInstance.get();
            if (null == presenter) {
                return;
            }
            // Messages 1 and 2 (new queued entries) and 10 (timeout) end a pending command wait.
            // The others (0, 3, 11, 12) only fall through to a playback pass.
            if ((msg.what == 1 || msg.what == 2 || msg.what == 10)
                    && instance.ttsStatus == TTS_STATUS.MVMing && presenter.mvmEntry != null) {
                TTSPlayEntry entry = presenter.mvmEntry;
                presenter.mvmEntry = null;
                instance.ttsStatus = TTS_STATUS.Normal;
                // A new entry reports MVWInterrupted and cancels the timeout. The timeout itself
                // reports MVWTimeOut.
                if (msg.what != 10) {
                    if (null != presenter.ttsHandler) {
                        presenter.ttsHandler.removeMessages(10);
                    }
                    presenter.callTTSPlayEntryStatusChange(entry, TTSPlayStatus.MVWInterrupted);
                } else {
                    presenter.callTTSPlayEntryStatusChange(entry, TTSPlayStatus.MVWTimeOut);
                }
                // Registers the listener again so that later speaking entries can still receive
                // commands.
                MVWPresenter.getInstance().addMVMCommandListener(presenter.mvwListener);
                if (EngineManager.getSettings().isSpeechWakeup()) {
                    MVWPresenter.getInstance().startMVW();
                } else {
                    MVWPresenter.getInstance().stopMVW();
                }
            }
            // Every message, whether or not it ended a wait, triggers a playback pass.
            presenter.doPlayTTSEntry();
        }
    }

    private HandlerThread playThread;

    /**
     * The context from the first call is kept; contexts passed to later calls are ignored.
     */
    public static synchronized TTSPresenter getPresenter(Context context) {
        if (instance == null) {
            instance = new TTSPresenter(context);
        }
        return instance;
    }


    private TTSPresenter(Context context) {
        this.context = context;
        musicPlayerStatusManager = MusicPlayerStatusManager.getInstance(context);
        voicePlayer = IMVoicePlayer.getInstance(context);
    }

    /**
     * Repeated calls reuse the MediaPlayer and thread, but initTTS runs on every call.
     */
    public synchronized void init() {
        L.d(TAG, "init() ->>>>>");
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (playThread == null) {
            playThread = new HandlerThread("TTS Play");
            playThread.setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
            playThread.start();
            ttsHandler = new TTSPlayHandler(this, playThread.getLooper());
            MVWPresenter.getInstance().addMVMCommandListener(mvwListener);
        }
        EngineManager.getTTS().initTTS(context);
    }

    /**
     * Clears the queue without sending Removed callbacks. ttsHandler is nulled before stopSpeak,
     * so that stopSpeak posts no message to the quit thread. The engine is released only while
     * mediaPlayer is non-null, so a second release does nothing there.
     */
    public synchronized void release() {
        playEntries.clear();
        if (playThread != null) {
            playThread.quit();
            playThread = null;
        }
        if (ttsHandler != null) {
            ttsHandler.removeCallbacksAndMessages(null);
            ttsHandler = null;
        }
        if (mediaPlayer != null) {
            stopSpeak();
            EngineManager.getTTS().release();
            mediaPlayer = null;
        }
    }

    /**
     * Returns false when the entry is dropped (with a Removed callback) and true once it is
     * queued.
     */
    public boolean addEntry(TTSPlayEntry playEntry) {
        ArrayList<TTSPlayEntry> removedEntries;
        // A REAL_TIME_SPECIAL entry first purges every queued REAL_TIME and REAL_TIME_SPECIAL
        // entry. Their Removed callbacks run after the lock is released.
        if (playEntry.playLevel() == TTS_SPEAK_LEVEL.REAL_TIME_SPECIAL) {
            removedEntries = new ArrayList<>();
            synchronized (playEntries) {
                for (int i = 0; i < playEntries.size(); i++) {
                    TTSPlayEntry ttsPlayEntry = playEntries.get(i);
                    if (ttsPlayEntry.playLevel() == TTS_SPEAK_LEVEL.REAL_TIME
                            || ttsPlayEntry.playLevel() == TTS_SPEAK_LEVEL.REAL_TIME_SPECIAL) {
                        removedEntries.add(ttsPlayEntry);
                        playEntries.remove(ttsPlayEntry);
                        // Steps back because removal shifted the next element into index i.
                        i--;
                    }
                }
            }
            for (TTSPlayEntry ttsPlayEntry : removedEntries)
                callTTSPlayEntryStatusChange(ttsPlayEntry, TTSPlayStatus.Removed);
        }
        // While Pausing, new REAL_TIME, DIRECTION_TIME and REAL_TIME_SPECIAL entries are refused.
        // The purge above has already run by this point.
        if (((playEntry.playLevel() == TTS_SPEAK_LEVEL.REAL_TIME
                || playEntry.playLevel() == TTS_SPEAK_LEVEL.DIRECTION_TIME
                || playEntry.playLevel() == TTS_SPEAK_LEVEL.REAL_TIME_SPECIAL)
                && ttsStatus == TTS_STATUS.Pausing)) {
            L.v(TAG, "-----------------------------doPlayTTSEntry drop level " + playEntry.playLevel() + " :" + playEntry.ttsContentHead());
            callTTSPlayEntryStatusChange(playEntry, TTSPlayStatus.Removed);
            return false;
        }
        // Refuses an entry that has nothing to play: an empty head, no end wav, and no MP3 or PCM
        // data.
        if (TextUtils.isEmpty(playEntry.ttsContentHead()) && !playEntry.playEndWav() && playEntry.getMp3File() == null && playEntry.getPCMData() == null) {
            callTTSPlayEntryStatusChange(playEntry, TTSPlayStatus.Removed);
            return false;
        }
        TTSPlayEntry currentEntry = EngineManager.getTTS().getCurrentPlayEntry();
        if (currentEntry != null) {
            // Only a strictly higher level interrupts the playing entry at once; an equal level
            // waits its turn.
            if (currentEntry.playLevel().getLevel() < playEntry.playLevel().getLevel()) {
                EngineManager.getTTS().stopSpeak();
                currentEntry.stopPlay();
            }
        }
        synchronized (playEntries) {
            if (!playEntries.isEmpty()) {
                // Inserts before the first strictly lower level, so equal levels stay first-in
                // first-out. Example: queued levels 5,3,3 plus a new 4 gives 5,4,3,3, while a new
                // 3 is appended.
                for (int i = 0; i < playEntries.size(); i++) {
                    if (playEntries.get(i).playLevel().getLevel() < playEntry.playLevel().getLevel()) {
                        playEntries.add(i, playEntry);
                        if (ttsHandler != null) ttsHandler.sendEmptyMessage(2);
                        return true;
                    }
                }
            }
            playEntries.add(playEntries.size(), playEntry);
        }
        if (ttsHandler != null) ttsHandler.sendEmptyMessage(1);
        return true;
    }

    /**
     * Entries that cancelled their callbacks get neither the callbacks nor the music and volume
     * side effects.
     */
    public void callTTSPlayEntryStatusChange(TTSPlayEntry playEntry, TTSPlayStatus status) {
        if (playEntry == null)
            return;
        if (playEntry.isCancelStatusChangeCallBack()) {
            L.e(TAG, "CancelStatusChangeCallBack:" + playEntry);
            return;
        }
        // Start pauses music (unless VoicePresenter is alive) and lowers the room volume. End and
        // Interrupted resume both. Removed and the MVW statuses only resume music and leave the
        // room volume lowered.
        if (status == TTSPlayStatus.Start) {
            if (musicPlayerStatusManager != null && !VoicePresenter.getPresenter().isAlive()) {
                musicPlayerStatusManager.pausePlayByTTS();
            }
            TRTCRoomBridge.getImpl().setVolumeDown();
        } else if (status == TTSPlayStatus.End || status == TTSPlayStatus.Interrupted) {
            if (musicPlayerStatusManager != null && !VoicePresenter.getPresenter().isAlive()) {
                musicPlayerStatusManager.resumePlayByTTS();
            }
            TRTCRoomBridge.getImpl().setVolumeRecovery();
        } else if (!(musicPlayerStatusManager == null || VoicePresenter.getPresenter().isAlive())) {
            musicPlayerStatusManager.resumePlayByTTS();
        }
        // Both entry callbacks run, in this order, after the side effects.
        playEntry.OnPlayStatusChange(status);
        playEntry.OnPlayStatusChangeEvent(status);
        L.i(TAG, "callTTSPlayEntryStatusChange--" + playEntry + "------" + status + " ,mvm status:" + MVWPresenter.getInstance().getGlobalMVMStatus());
    }


    public interface IOnPlayStatusChange {

        /**
         * 处理播放完成或中断事件
         */
        int OnPlayStatusChange(TTSPlayEntry playEntry, TTSPlayStatus status);
    }


    public enum TTSPlayStatus {Start, Interrupted, End, Removed, MVWInterrupted, MVWTimeOut}


    /**
     * mvmEntry is set first so that startMVMListening does not return early. With start tips,
     * listening begins only when the tips entry reports End. Without them it begins at once.
     */
    public void startTTSMVM(final TTSPlayEntry entry) {
        mvmEntry = entry;
        final int waitTime = entry.getWaitSecond();
        final String startTips = entry.getMVMStartTips();
        if (startTips != null && startTips.length() > 0) {
            TTSPlayEntry tips = new TTSPlayEntry() {
                @Override
                public TTS_SPEAK_LEVEL playLevel() {
                    return TTS_SPEAK_LEVEL.LOW;
                }

                @Override
                public String ttsContentHead() {
                    return startTips;
                }

                @Override
                public int OnPlayStatusChange(TTSPlayStatus status) {
                    if (status == TTSPlayStatus.End) {
                        startMVMListening(entry);
                        entry.onStartMVMListen();
                    }
                    return 0;
                }
            };
            synchronized (playEntries) {
                // Appended directly, bypassing addEntry's level ordering and drop checks. Message
                // 11 then only triggers a playback pass.
                playEntries.add(tips);
            }
            if (ttsHandler != null) ttsHandler.sendEmptyMessage(11);
        } else {
            startMVMListening(entry);
        }
        // The timeout counts from now, so the tips playback uses up part of the wait. Example:
        // getWaitSecond 8 posts message 10 after 8000 ms.
        if (ttsHandler != null) ttsHandler.sendEmptyMessageDelayed(10, waitTime * 1000);
    }

    /**
     * Returns when the wait has already ended, for example when the timeout fired before the tips
     * finished. MVM types 2 and 4 start different listening; any other type only sets MVMing.
     */
    private synchronized void startMVMListening(TTSPlayEntry entry) {
        if (mvmEntry == null)
            return;
        instance.ttsStatus = TTS_STATUS.MVMing;
        if (entry.getMVMType() == 2) {
            MVWPresenter.getInstance().addMVMCommandListener(mvwListener);
            MVWPresenter.getInstance().startConfirmMVW();
        } else if (entry.getMVMType() == 4) {
            MVWPresenter.getInstance().startMVW();
        }
    }


    public int getTTSEntrySize() {
        return playEntries.size();
    }

    /**
     * Removes only entries whose level matches exactly. The snapshot size bounds the loop, and
     * each index is checked again under the lock, because the list can shrink meanwhile.
     */
    public void removeAllEntry(TTS_SPEAK_LEVEL level) {
        int size = playEntries.size();
        for (int i = 0; i < size; i++) {
            TTSPlayEntry ttsPlayEntry;
            synchronized (playEntries) {
                if (i >= playEntries.size()) {
                    break;
                }
                ttsPlayEntry = playEntries.get(i);
            }
            if (ttsPlayEntry.playLevel() == level) {
                synchronized (playEntries) {
                    playEntries.remove(ttsPlayEntry);
                }
                L.v(TAG, "-----------------------------removeAllEntry remove level " + ttsPlayEntry.playLevel() + " :" + ttsPlayEntry.ttsContentHead());
                i--;
                callTTSPlayEntryStatusChange(ttsPlayEntry, TTSPlayStatus.Removed);
            }
        }
    }

    public TTS_STATUS getTtsStatus() {
        return ttsStatus;
    }

    /**
     * Runs on the handler thread, synchronized on the presenter, so passes never overlap. Each
     * pass starts at most one entry.
     */
    public synchronized void doPlayTTSEntry() {
        // During a phone call, the pass is retried in 200 ms, replacing any pending retry.
        if (PhoneListenerUtils.getInstance(context).isIncoming() || PhoneListenerUtils.getInstance(context).isOutcoming()) {
            // retry later while a call is in progress
            if (ttsHandler != null) {
                ttsHandler.removeMessages(0);
                ttsHandler.sendEmptyMessageDelayed(0, 200);
            }
            return;
        }
        TTSPlayEntry currentEntry = EngineManager.getTTS().getCurrentPlayEntry();
        int size = playEntries.size();
        for (int i = 0; i < size; i++) {
            TTSPlayEntry ttsPlayEntry;
            synchronized (playEntries) {
                if (i < playEntries.size()) {
                    ttsPlayEntry = playEntries.get(i);
                } else break;
            }
            // While Pausing, queued entries at REAL_TIME's numeric level and DIRECTION_TIME
            // entries are removed with a Removed callback.
            if (ttsPlayEntry.playLevel().getLevel() == TTS_SPEAK_LEVEL.REAL_TIME.getLevel()
                    && ttsStatus == TTS_STATUS.Pausing) {
                synchronized (playEntries) {
                    playEntries.remove(ttsPlayEntry);
                }
                L.v(TAG, "-----------------------------doPlayTTSEntry remove level " + ttsPlayEntry.playLevel() + " :" + ttsPlayEntry.ttsContentHead());
                i--;
                callTTSPlayEntryStatusChange(ttsPlayEntry, TTSPlayStatus.Removed);
            } else if (ttsPlayEntry.playLevel() == TTS_SPEAK_LEVEL.DIRECTION_TIME && ttsStatus == TTS_STATUS.Pausing) {
                synchronized (playEntries) {
                    playEntries.remove(ttsPlayEntry);
                }
                L.v(TAG, "-----------------------------doPlayTTSEntry remove level " + ttsPlayEntry.playLevel() + " :" + ttsPlayEntry.ttsContentHead());
                i--;
                callTTSPlayEntryStatusChange(ttsPlayEntry, TTSPlayStatus.Removed);
            } else if (ttsPlayEntry.playLevel() == TTS_SPEAK_LEVEL.DIRECTION_TIME && currentEntry != null
                    && ttsPlayEntry.playLevel().getLevel() >= currentEntry.playLevel().getLevel()) {
                stopSpeak();
                break;
            } else if (ttsStatus != TTS_STATUS.Pausing
                    || ttsPlayEntry.playLevel() == TTS_SPEAK_LEVEL.SELF) {
                if (currentEntry == null) {
                    // If there is no current entry but the engine state is not 0, the engine is
                    // stopped and this pass starts nothing.
                    if (EngineManager.getTTS().getPlayState() != 0) {
                        EngineManager.getTTS().stopSpeak();
                        break;
                    }
                    // A result of 0 means the engine took the entry, which leaves the queue and
                    // becomes the engine's current entry. Any other result removes the entry with
                    // a Removed callback and stops the engine.
                    if (EngineManager.getTTS().speechSpeak(ttsPlayEntry) == 0) {
                        synchronized (playEntries) {
                            playEntries.remove(ttsPlayEntry);
                        }
                        L.v(TAG, "-----------------------------mCurrentPlayEntry=entry:" + ttsPlayEntry);
                        break;
                    } else {
                        L.e("TTSPresenter", "speechSpeak fail:" + ttsPlayEntry);
                        synchronized (playEntries) {
                            playEntries.remove(ttsPlayEntry);
                        }
                        callTTSPlayEntryStatusChange(ttsPlayEntry, TTSPlayStatus.Removed);
                        EngineManager.getTTS().stopSpeak();
                        break;
                    }
                } else if (ttsPlayEntry.playLevel() == TTS_SPEAK_LEVEL.SELF
                        || ttsPlayEntry.playLevel().getLevel() > currentEntry.playLevel().getLevel()) {
                    L.v(TAG, "-----------------------------doPlayTTSEntry interrupt " + currentEntry.playLevel() + "< " + ttsPlayEntry.playLevel());
                    stopSpeak();
                    break;
                }
            }
        }
        // Polls every 50 ms while anything is queued, so entries held back by the current entry or
        // a pause are retried.
        if (!playEntries.isEmpty() && ttsHandler != null) {
            ttsHandler.removeMessages(0);
            ttsHandler.sendEmptyMessageDelayed(0, 50);
        }
    }

    /**
     * Sets Normal before posting message 3, so the pass it triggers no longer drops paused levels.
     */
    public void resumeSpeak() {
        L.d(TAG, "resumeSpeak");
        ttsStatus = TTS_STATUS.Normal;
        if (ttsHandler != null) {
            ttsHandler.sendEmptyMessage(3);
        }
        voicePlayer.resume();
        if (musicPlayerStatusManager != null) {
            musicPlayerStatusManager.resumePlayByASRTTS();
        }
    }

    /**
     * Sets Pausing before stopSpeak, so the pass triggered by stopSpeak's message 12 already drops
     * the paused levels.
     */
    public void pauseSpeak() {
        L.d(TAG, "pauseSpeak");
        ttsStatus = TTS_STATUS.Pausing;
        voicePlayer.pausePlay();
        if (musicPlayerStatusManager != null) {
            musicPlayerStatusManager.pausePlayByASRTTS();
        }
        stopSpeak();
    }

    public void onCarVrSpeakEnd() {
        if (EngineManager.getTTS() != null)
            EngineManager.getTTS().onCarVrSpeakEnd();
    }

    /**
     * Returns before posting any message when there is no engine. Exceptions from the MediaPlayer
     * are swallowed, and message 12 then triggers the next pass.
     */
    public void stopSpeak() {
        L.d(TAG, "stopSpeak");
        if (EngineManager.getTTS() == null)
            return;
        TTSPlayEntry currentEntry = EngineManager.getTTS().getCurrentPlayEntry();
        if (currentEntry != null) {
            EngineManager.getTTS().stopSpeak();
            currentEntry.stopPlay();
        }
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Throwable t) {
        }
        if (ttsHandler != null) {
            ttsHandler.sendEmptyMessage(12);
        }
    }

    /**
     * Cancels the entry's callbacks before stopping it. Unlike stopSpeak, it still stops the
     * MediaPlayer and posts message 12 when there is no engine.
     */
    public void stopSpeakAndCancelEntryCallback() {
        L.d(TAG, "stopSpeakAndCancelEntryCallback");
        TTSPlayEntry currentEntry = null;
        if (EngineManager.getTTS() != null) {
            currentEntry = EngineManager.getTTS().getCurrentPlayEntry();
        }
        if (currentEntry != null) {
            currentEntry.cancelEntryCallback();
            EngineManager.getTTS().stopSpeak();
            currentEntry.stopPlay();
        }
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Throwable t) {
        }
        if (ttsHandler != null) {
            ttsHandler.sendEmptyMessage(12);
        }
    }

    /**
     * Stops the engine only when the current entry has exactly this level, and does not call
     * stopPlay on it. Message 12 is posted either way.
     */
    public void stopSpeakByLevel(TTS_SPEAK_LEVEL level) {
        if (EngineManager.getTTS() == null) {
            L.e("TTSPresenter", "stopSpeakByLevel ittsPresenter is null");
            return;
        }
        TTSPlayEntry currentEntry = null;
        if (EngineManager.getTTS() != null) {
            currentEntry = EngineManager.getTTS().getCurrentPlayEntry();
        }
        if (currentEntry != null && currentEntry.playLevel() == level) {
            EngineManager.getTTS().stopSpeak();
        }
        if (ttsHandler != null) {
            ttsHandler.sendEmptyMessage(12);
        }
    }

    /**
     * While speaking, the empty REAL_TIME_SPECIAL entry from naviEndSpeak purges the queued
     * navigation prompts before addEntry's drop checks run. stopSpeak then ends the current
     * speech.
     */
    public void setTTSRole(VoiceResourceEntity entity, OnSetRoleResultListener listener) {
        EngineManager.getTTS().setTTSRole(entity, listener);
        if (isSpeaking()) {
            naviEndSpeak("");
            stopSpeak();
        }
    }

    public boolean isSpeaking() {
        return EngineManager.getTTS() != null && EngineManager.getTTS().getCurrentPlayEntry() != null;
    }

    /**
     * True when nothing is playing or the current level is below REAL_TIME_CANNOT_BREAK_BY_NAVI.
     */
    public boolean isCurrentEntryCanStopByNavi() {
        TTSPlayEntry entry = EngineManager.getTTS().getCurrentPlayEntry();
        if (entry != null) {
            return entry.playLevel().getLevel() < TTS_SPEAK_LEVEL.REAL_TIME_CANNOT_BREAK_BY_NAVI.getLevel();
        }
        return true;
    }

    public void weChatSpeak(final String limitedContent) {
        addEntry(new TTSPlayEntry() {
            @Override
            public TTS_SPEAK_LEVEL playLevel() {
                return TTS_SPEAK_LEVEL.LOW;
            }

            @Override
            public String ttsContentHead() {
                return limitedContent;
            }
        });
    }

    public void directionSpeak(final String limitedContent) {
        addEntry(new TTSPlayEntry() {
            @Override
            public TTS_SPEAK_LEVEL playLevel() {
                return TTS_SPEAK_LEVEL.DIRECTION_TIME;
            }

            @Override
            public String ttsContentHead() {
                return limitedContent;
            }

            @Override
            public boolean replaceTTSPinyinMistake() {
                return true;
            }
        });
    }

    public void naviSpeak(final String limitedContent) {
        addEntry(new TTSPlayEntry() {
            @Override
            public int getVolume() {
                // The saved setting is scaled by 20. Example: the default 5 gives 100 and a saved
                // 3 gives 60.
                return SpUtil.getInt(context, "navi_volume_value", 5) * 20;
            }

            @Override
            public TTS_SPEAK_LEVEL playLevel() {
                return TTS_SPEAK_LEVEL.REAL_TIME;
            }

            @Override
            public String ttsContentHead() {
                return limitedContent;
            }

            @Override
            public boolean replaceTTSPinyinMistake() {
                return true;
            }

            @Override
            public boolean replaceTTSNumber() {
                return true;
            }
        });
    }

    public void naviEndSpeak(final String limitedContent) {
        addEntry(new TTSPlayEntry() {
            @Override
            public TTS_SPEAK_LEVEL playLevel() {
                // Being REAL_TIME_SPECIAL, adding this entry purges queued REAL_TIME and
                // REAL_TIME_SPECIAL entries before it is queued.
                return TTS_SPEAK_LEVEL.REAL_TIME_SPECIAL;
            }

            @Override
            public String ttsContentHead() {
                return limitedContent;
            }

            @Override
            public boolean replaceTTSPinyinMistake() {
                return true;
            }

            @Override
            public boolean replaceTTSNumber() {
                return true;
            }
        });
    }

}
