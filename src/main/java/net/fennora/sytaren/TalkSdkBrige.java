/*
 * Handles talk-session callbacks from the IM layer as a lazily created singleton. When a speak
 * request succeeds for role 2, it marks itself busy and pauses music through the SCO state
 * manager. Once the SCO state allows, it starts IM recording if a talking popup is still showing,
 * and resets SCO otherwise. Stop and break events go through onPreStopSpeak, which marks it idle,
 * ends recording and, when Bluetooth voice is supported, resets SCO and resumes music. A static
 * dialog listener maps dialog actions to stopping the IM recorder or stopping speech.
 */
package net.fennora.sytaren;

import android.app.Application;
import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.voice.record.Recorder;
import net.fennora.sytaren.im.IStore;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.view.HintSoundPlayer;
import net.fennora.sytaren.im.view.MirrorTalkieDialog;
import net.fennora.sytaren.im.view.MirrorTalkiePopup;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.controller.VoiceController;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.utils.ScoStateManager;
import net.fennora.sytaren.utils.L;

public class TalkSdkBrige extends SafeImCallback {

    /**
     * Created on the first get() call.
     */
    private static TalkSdkBrige instance;

    /**
     * Interval subscription started for role 2. stopCountdown disposes it and nulls it, so a later
     * request can start a new one.
     */
    private Disposable countdownDisposable;

    /**
     * Shared by talkie dialogs. A click, removal of the error-view timer and the end of the
     * countdown each stop the IM recorder, while a dialog stop stops speech.
     */
    private static final MirrorTalkieDialog.OnActionListener dialogActionListener = new MirrorTalkieDialog.OnActionListener() {
        @Override
        public void onTalkingDialogClick(int flag) {
            Recorder.getRecorder().stopIMRecorder();
        }

        @Override
        public void onDialogStop(Context context, boolean isDelay, boolean needPlaySound) {
            L.d("TalkSdkBrige", "stopSpeak 所有停止说话调用ImTalikngPopup.destory()方法 防止调用多次imAction.stopSpeak()");
            // A delayed stop passes 2 and otherwise 0. The second argument is the negation of
            // needPlaySound, while playStop below receives needPlaySound itself.
            ImDispatcher.get().stopSpeak(isDelay ? 2 : 0, !needPlaySound);
            HintSoundPlayer.playStop(context, needPlaySound);
            ImDispatcher.get().sendStopVoice2Car();
        }

        @Override
        public void onErrorViewTimerRemove() {
            Recorder.getRecorder().stopIMRecorder();
        }

        @Override
        public void onCountdownFinish() {
            Recorder.getRecorder().stopIMRecorder();
        }
    };

    public static TalkSdkBrige get() {
        if (instance == null) {
            synchronized (TalkSdkBrige.class) {
                if (instance == null) {
                    instance = new TalkSdkBrige();
                }
            }
        }
        return instance;
    }


    private TalkSdkBrige() {
    }

    /**
     * True until a speak request succeeds for role 2; onPreStopSpeak sets it back.
     */
    private boolean idle = true;

    public boolean isIdle() {
        return idle;
    }

    @Override
    public void onBreakSpeakingNtf(int role, String cookieId, String fromAccId) {
        // A break notice first runs the normal stop path. The toast is shown only for role 2.
        onPreStopSpeak();
        if (role == 2) {
            MToast.show(net.fennora.sytaren.ec.R.string.on_break_speaking);
        }
    }

    @Override
    public void onPreReqSpeak(int role, int reason) {
        // Only role 2 starts the timer, and only when none is running, so repeated requests do not
        // stack subscriptions. Errors are turned into a 0 tick.
        if (role == 2 && countdownDisposable == null) {
            countdownDisposable = Observable.interval(60L,
                    TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(new Function<Throwable, Long>() {
                        @Override
                        public Long apply(Throwable throwable) {
                            return 0L;
                        }
                    })
                    .subscribe(countdown -> {
                    });
        }
    }

    @Override
    public void onPreStopSpeak() {
        // Marked idle before recording ends and Bluetooth state is restored.
        idle = true;

        VoiceController.getController().endRecord(MainApplication.getInstance());

        if (EngineManager.getSettings().supportBluetoothVoice()) {
            ScoStateManager scoStateManager = ScoStateManager.getInstance();
            scoStateManager.resetBluetoothScoState(false);
            scoStateManager.resumeMusicByScoWhenStartIM(MainApplication.getInstance());
        }
    }

    @Override
    public void onReqSpeakResp(final IResult result, final int sampleRate, final boolean useHighFrequency, final String fromAccId, final String toAccId, final int sessionId, int role, int reason) {
        // Responses for any other role are ignored, including failures.
        if (role != 2) {
            return;
        }
        if (result.isOk()) {
            idle = false;

            // The store supplies the high-frequency record flag that the recording call needs.
            final IStore store = ImDispatcher.get().getStore();
            if (store != null) {
                final Application application = MainApplication.getInstance();
                final ScoStateManager scoStateManager = ScoStateManager.getInstance();
                // Music is paused first. The recording work waits in runAfterScoState until the
                // SCO state allows it.
                scoStateManager.pauseMusicByScoWhenStartIM(application);
                scoStateManager.runAfterScoState(() -> {
                    // The popup may have closed while waiting. In that case SCO is reset and
                    // nothing is recorded.
                    if(!MirrorTalkiePopup.isTalkingPopupShowing() && !MirrorTalkiePopup.isTalkingPopupShowingOnVirtualMap()) {
                        scoStateManager.resetBluetoothScoState(false);
                    } else {
                        boolean isSpeechWaking = EngineManager.getSettings().isSpeechWakeup();
                        VoiceController.getController().startIMRecord(MainApplication.getInstance().getApplicationContext(), useHighFrequency,
                                store.isHighFrequencyRecord(), sampleRate, isSpeechWaking);
                        if (role != 2 && countdownDisposable == null) {
                            countdownDisposable = Observable.interval(1L, TimeUnit.SECONDS, Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .onErrorReturn(new Function<Throwable, Long>() {
                                        @Override
                                        public Long apply(Throwable throwable) {
                                            return 0L;
                                        }
                                    })
                                    .subscribe(countdown -> {
                                    });
                        }
                        // Only on non-DA products, and only while the car link reports it is
                        // connecting, is the car switched to the front.
                        if (!MediaProjectService.getInstance().isDAProduct()) {
                            PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance().getApplicationContext()).getPXCForCar();
                            if (pxcForCar.isConnecting()) {
                                pxcForCar.switchEc2Front(" onReqSpeakResp ");
                            }
                        }
                    }
                });
            }
        } else {
            // Error -52 shows a literal message and -34 a string resource; other error codes show
            // nothing.
            if (result.errCode == -52) {
                MToast.show("你已被禁言");
            } else if (result.errCode == -34) {
                MToast.show(net.fennora.sytaren.ec.R.string.no_has_speak_permission);
            }
        }
    }

    /**
     * Disposes the subscription only if it is still live, but always clears the field.
     */
    protected synchronized void stopCountdown() {
        if (countdownDisposable != null) {
            if (!countdownDisposable.isDisposed()) {
                countdownDisposable.dispose();
            }
            countdownDisposable = null;
        }
    }
}
