/*
 * Plays TTS for the TXZ engine and reports each entry's status to TTSPresenter. speechSpeak
 * chooses one of three paths: PCM data is handed to TxzVoiceManager, an entry without text reports
 * start and end at once, and text goes to the engine's ttsManager, whose listener reports later.
 * currentEntry is shared by speechSpeak, the listener callbacks and stopSpeak; whichever reports a
 * final status first clears it, which stops later callbacks from reporting the same entry again.
 * initTTS stores the context that stopSpeak, release and onCarVrSpeakEnd later use.
 */
package net.fennora.sytaren.speech.txz;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ReceiverUtils;
import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_VR_TTS_TEXT;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.engine.IEngineTTS;
import net.fennora.sytaren.speech.engine.OnSetRoleResultListener;
import net.fennora.sytaren.speech.model.TxzVoiceResourceEntity;
import net.fennora.sytaren.speech.model.VoiceResourceEntity;
import net.fennora.sytaren.speech.presenter.TTSPlayEntry;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.tts.TTS_SPEAK_LEVEL;
import net.fennora.sytaren.speech.txz.tmp.ITmpCancelableTask;
import net.fennora.sytaren.speech.txz.tmp.ITmpTtsListener;
import net.fennora.sytaren.utils.L;

public class TxzTTS implements IEngineTTS {
    private static final String TAG = "TxzTTS";
    /**
     * Created lazily by getInstance using double-checked locking.
     */
    private static TxzTTS instance;
    private TTSPlayEntry currentEntry;
    /**
     * Set to 1 in onBegin and back to 0 on cancel, complete or end.
     */
    private int playState;
    /**
     * Handle of the latest engine speak request; stopSpeak cancels through it.
     */
    private ITmpCancelableTask currentTask;
    /**
     * 发送顺序号, 发送到车机
     */
    private AtomicInteger sequenceCounter;
    private Context context;
    private BroadcastReceiver cmdReceiver;

    private TxzTTS() {
        playState = 0; // 0：idle， 1：播放中
        sequenceCounter = new AtomicInteger(0); // 从0开始递减
    }

    public static TxzTTS getInstance() {
        if (null == instance) {
            synchronized (TxzTTS.class) {
                if (null == instance) {
                    instance = new TxzTTS();
                }
            }
        }

        return instance;
    }

    @Override
    public TTSPlayEntry getCurrentPlayEntry() {
        return currentEntry;
    }

    @Override
    public int getPlayState() {
        return playState;
    }

    /**
     * Shares the counter with the subtitle commands in speechSpeak, so numbers never repeat among
     * them: the first call on a fresh instance returns -1, the next -2.
     */
    public int getSequence() {
        return sequenceCounter.decrementAndGet();
    }

    @Override
    public void initTTS(Context context) {
        L.d(TAG, "initTTS()");
        this.context = context;
        if(null != context) {
            if (cmdReceiver == null) {
                cmdReceiver = new TxzCmdReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.txznet.global_cmd");
                // Registered as exported so broadcasts from other apps can reach it.
                ReceiverUtils.registerReceiver(this.context, cmdReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            }
        }
    }

    @Override
    public void onCarVrSpeakEnd() {
        TxzVoiceManager.getInstance(context).onCarVrSpeakEnd();
    }

    @Override
    public void onEngineEnd() {
        // The engine ending is handled exactly like an explicit stop.
        stopSpeak();
    }

    @Override
    public void release() {
        if (context != null && cmdReceiver != null) {
            context.unregisterReceiver(cmdReceiver);
            cmdReceiver = null;
        }

        stopSpeak();
    }

    @Override
    public void setTTSRole(VoiceResourceEntity entity, final OnSetRoleResultListener listener) {
        if (entity instanceof TxzVoiceResourceEntity) {
            boolean success = EngineManager.getSettings().setTTSModel(((TxzVoiceResourceEntity) entity).getTtsModel());
            if (listener != null){
                listener.onResult(success ? 0 : -1);
            }
        } else {
            L.e(TAG, "not txz entity");
            if (listener != null){
                listener.onResult(-1);
            }
        }
    }

    @Override
    public int speechSpeak(final TTSPlayEntry entry) {
        currentEntry = entry;
        Application app = MainApplication.getInstance();

        int ret = 0;

        if (entry != null) {
            PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            // Subtitles go to the car only for SELF-level entries that have text, and only when
            // the car supports showing them; a text that setText rejects is not sent.
            if (entry.playLevel() == TTS_SPEAK_LEVEL.SELF && pxcForCar.isSupportSpeechVrShowText() && !TextUtils.isEmpty(entry.ttsContentHead())) {
                //发送字幕
                ECP_P2C_VR_TTS_TEXT ecpCmd = new ECP_P2C_VR_TTS_TEXT(MainApplication.getInstance());
                if (ecpCmd.setText(entry.ttsContentHead())) {
                    ecpCmd.setSequence(sequenceCounter.decrementAndGet());
                    ecpCmd.setTextFrom(2);
                    pxcForCar.addSendCmdIfConnected(ecpCmd);
                }
            }

            TTSPlayEntry.PcmData pcmData = entry.getPCMData();

            // PCM data takes precedence over text; Start and End are reported around playPCMData,
            // and currentEntry is cleared before End.
            if (pcmData != null) {
                L.d(TAG, "pcm onStart");
                TTSPresenter.getPresenter(MainApplication.getInstance()).callTTSPlayEntryStatusChange(entry, TTSPresenter.TTSPlayStatus.Start);
                TxzVoiceManager.getInstance(app).playPCMData(pcmData.data);
                L.d(TAG, "pcm onEnd");
                currentEntry = null;
                TTSPresenter.getPresenter(MainApplication.getInstance()).callTTSPlayEntryStatusChange(entry, TTSPresenter.TTSPlayStatus.End);
            } else if (TextUtils.isEmpty(entry.ttsContentHead())) {
                L.d(TAG, "onStart");
                TTSPresenter.getPresenter(MainApplication.getInstance()).callTTSPlayEntryStatusChange(entry, TTSPresenter.TTSPlayStatus.Start);
                L.d(TAG, "onEnd");
                currentEntry = null;
                TTSPresenter.getPresenter(MainApplication.getInstance()).callTTSPlayEntryStatusChange(entry, TTSPresenter.TTSPlayStatus.End);
            } else {
                // Without an initialized engine the entry is reported Interrupted at once, no task
                // is started and currentTask keeps its previous value.
                if (!TxzVoiceManager.getInstance(app).isTxzInit()) {
                    L.e(TAG, "not ready to speak tts = " + entry.ttsContentHead());
                    currentEntry = null;
                    TTSPresenter.getPresenter(MainApplication.getInstance()).callTTSPlayEntryStatusChange(entry, TTSPresenter.TTSPlayStatus.Interrupted);
                    return ret;
                }

                currentTask = EngineManager.getEngine().ttsManager().doSpeak(entry.ttsContentHead(), false, new ITmpTtsListener() {
                    @Override
                    public void onBegin() {
                        L.d(TAG, "onBegin");
                        playState = 1;
                        TTSPresenter.getPresenter(MainApplication.getInstance()).callTTSPlayEntryStatusChange(entry, TTSPresenter.TTSPlayStatus.Start);
                    }

                    @Override
                    public void onCancel() {
                        L.d(TAG, "onCancel");
                        playState = 0;
                        // The currentEntry check keeps a final status from being reported twice,
                        // for example after stopSpeak has already reported Interrupted and cleared
                        // it.
                        if (currentEntry != null) {
                            TTSPresenter.getPresenter(MainApplication.getInstance()).callTTSPlayEntryStatusChange(entry, TTSPresenter.TTSPlayStatus.Removed);
                            currentEntry = null;
                        }
                    }

                    @Override
                    public void onComplete() {
                        playState = 0;
                        L.d(TAG, "onComplete");
                        if (currentEntry != null) {
                            TTSPresenter.getPresenter(MainApplication.getInstance()).callTTSPlayEntryStatusChange(entry, TTSPresenter.TTSPlayStatus.End);
                            currentEntry = null;
                        }
                    }

                    @Override
                    public void onEnd() {
                        L.d(TAG, "onEnd");
                        playState = 0;
                        if (currentEntry != null) {
                            TTSPresenter.getPresenter(MainApplication.getInstance()).callTTSPlayEntryStatusChange(entry, TTSPresenter.TTSPlayStatus.End);
                            currentEntry = null;
                        }
                    }

                    @Override
                    public void onError() {
                        // Reports Interrupted, the same status stopSpeak uses when it ends an
                        // entry.
                        L.d(TAG, "onError");
                        if (currentEntry != null) {
                            TTSPresenter.getPresenter(MainApplication.getInstance()).callTTSPlayEntryStatusChange(entry, TTSPresenter.TTSPlayStatus.Interrupted);
                            currentEntry = null;
                        }
                    }

                    @Override
                    public void onProgress(float v) {

                    }
                });
            }
        }

        return ret;
    }

    @Override
    public void stopSpeak() {
        L.d(TAG, "stopSpeak");
        if (currentTask != null) {
            EngineManager.getEngine().ttsManager().cancel(currentTask);
        }

        if (currentEntry != null){
            L.d(TAG, "Stop 0 ,interrupt " + currentEntry.ttsContentHead());
            TTSPresenter.getPresenter(context).callTTSPlayEntryStatusChange(currentEntry, TTSPresenter.TTSPlayStatus.Interrupted);
            currentEntry = null;
            L.d(TAG, "Stop 0 ,interrupt " + currentEntry);
        }

        TxzVoiceManager.getInstance(context).stopSpeak();
    }
}
