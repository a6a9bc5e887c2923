/*
 * Relays navigation voice events to the shared TTS presenter. Mute and stop events halt speech,
 * ring events queue raw PCM audio, and text events queue spoken prompts. Both playing paths return
 * early when navigation TTS is muted or a call is incoming or outgoing. Text prompts are also
 * skipped while the voice presenter is alive and EngineManager.isTxz() is true. The lastTts field
 * is written by each queued text entry's status callback and read by the next onPlayTts call to
 * decide whether the current speech may be interrupted.
 */
package net.fennora.sytaren;

import android.content.Context;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.inter.callback.NavigationTtsCallback;
import net.fennora.sytaren.navi.utils.NaviRingPlayUtil;
import net.fennora.sytaren.navi.utils.NavigationUtil;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.presenter.TTSPlayEntry;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.tts.TTS_SPEAK_LEVEL;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

class PreInitNaviTtsCallback implements NavigationTtsCallback {
    /**
     * Text of the prompt whose entry last reported Start; any other status from that entry sets it
     * back to null.
     */
    private String lastTts;
    final Context context;
    
    PreInitNaviTtsCallback(final Context context) {
        super();
        this.context = context;
    }
    
    @Override
    public void onBroadcastMute() {
        TTSPresenter.getPresenter(this.context).stopSpeak();
    }
    
    @Override
    public void onNavigationStop() {
        TTSPresenter.getPresenter(this.context).naviEndSpeak("");
        TTSPresenter.getPresenter(this.context).stopSpeak();
    }
    
    @Override
    public void onPlayRing(final NaviRingPlayUtil.RingData ringData) {
        // Each guard returns silently, so a ring that arrives during a call is dropped rather than
        // deferred.
        if (NavigationUtil.isTTSMute(this.context)) {
            return;
        }
        if (PhoneListenerUtils.getInstance(this.context).isIncoming()) {
            return;
        }
        if (PhoneListenerUtils.getInstance(this.context).isOutcoming()) {
            return;
        }
        L.d("PreInit", "onPlayTts() ringData:" + ringData);
        TTSPresenter.getPresenter(this.context).addEntry(new TTSPlayEntry() {
            @Override
            public int OnPlayStatusChange(final TTSPresenter.TTSPlayStatus tStatus) {
                return super.OnPlayStatusChange(tStatus);
            }
            
            @Override
            public TTSPlayEntry.PcmData getPCMData() {
                // Hands the presenter the ring's raw samples with their sample rate, channel count
                // and format, so this entry plays PCM instead of synthesized text.
                return new TTSPlayEntry.PcmData(ringData.data, ringData.sample, ringData.channel, ringData.format);
            }
            
            @Override
            public int getVolume() {
                // The stored navigation volume is scaled by 20, so the default 5 gives 100 and a
                // stored 3 gives 60.
                return SpUtil.getInt(PreInitNaviTtsCallback.this.context, "navi_volume_value", 5) * 20;
            }
            
            @Override
            public TTS_SPEAK_LEVEL playLevel() {
                // The ring's level depends on configuration: REAL_TIME when broadcast TTS by
                // navigation is supported, otherwise REAL_TIME_CANNOT_BREAK_BY_NAVI.
                if (KeyConfig.get().supportBroadcastTTSByNav()) {
                    return TTS_SPEAK_LEVEL.REAL_TIME;
                }
                return TTS_SPEAK_LEVEL.REAL_TIME_CANNOT_BREAK_BY_NAVI;
            }
            
            @Override
            public String ttsContentHead() {
                return null;
            }
        });
    }
    
    @Override
    public void onPlayTts(final int naviType, final String ttsText) {
        if (NavigationUtil.isTTSMute(this.context)) {
            return;
        }
        if (PhoneListenerUtils.getInstance(this.context).isIncoming()) {
            return;
        }
        if (PhoneListenerUtils.getInstance(this.context).isOutcoming()) {
            return;
        }
        if (VoicePresenter.getPresenter().isAlive() && EngineManager.isTxz()) {
            L.d("PreInit", " txz skip PlayTts() ->>> isAlive()");
            return;
        }
        L.d("PreInit", "playing tts = " + this.lastTts);
        // Interrupt the currently playing entry unless it is the replanning or "ready go" prompt
        stopCurrent: {
            // Only naviType 5 can interrupt, and only if the presenter reports that navigation may
            // stop the current entry. Any other type queues behind whatever is playing.
            if (naviType != 5) {
                break stopCurrent;
            }
            if (!TTSPresenter.getPresenter(MainApplication.getInstance()).isCurrentEntryCanStopByNavi()) {
                break stopCurrent;
            }
            if (this.context.getString(R.string.replanning_routes).equals(this.lastTts)) {
                break stopCurrent;
            }
            // A null lastTts means no prompt is marked as playing, so the ready-go prefix check is
            // skipped and stopping goes ahead.
            if (this.lastTts != null) {
                if (this.lastTts.startsWith(this.context.getString(R.string.ready_go))) {
                    break stopCurrent;
                }
            }
            // Example: naviType 5, a stoppable current entry, and lastTts equal to some ordinary
            // turn prompt stop the speech before the new prompt is queued. A lastTts of the
            // replanning text stops nothing.
            TTSPresenter.getPresenter(this.context).stopSpeak();
        }
        // Null or empty text queues nothing, although a type-5 call may already have stopped
        // speech above.
        if (ttsText != null && ttsText.length() > 0) {
            TTSPresenter.getPresenter(this.context).addEntry(new TTSPlayEntry() {
                @Override
                public int OnPlayStatusChange(final TTSPresenter.TTSPlayStatus tStatus) {
                    // Start records this text and marks navigation TTS as playing. Any later
                    // status clears both, so a finished replanning or ready-go prompt no longer
                    // blocks interruption.
                    PreInitNaviTtsCallback.this.lastTts = tStatus == TTSPresenter.TTSPlayStatus.Start ? ttsText : null;
                    NaviDataManager.setTtsPlaying(tStatus == TTSPresenter.TTSPlayStatus.Start);
                    return super.OnPlayStatusChange(tStatus);
                }
                
                @Override
                public int getVolume() {
                    return SpUtil.getInt(PreInitNaviTtsCallback.this.context, "navi_volume_value", 5) * 20;
                }
                
                @Override
                public TTS_SPEAK_LEVEL playLevel() {
                    return TTS_SPEAK_LEVEL.REAL_TIME;
                }
                
                // Number and pinyin replacement are turned on only for text prompts; the ring
                // entry leaves these to the base class.
                @Override
                public boolean replaceTTSNumber() {
                    return true;
                }
                
                @Override
                public boolean replaceTTSPinyinMistake() {
                    return true;
                }
                
                @Override
                public String ttsContentHead() {
                    // The prompt text itself is returned as the content head, while the ring entry
                    // returns null.
                    return ttsText;
                }
            });
        }
    }
}
