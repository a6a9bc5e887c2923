/*
 * Coordinates voice recording and spoken output through one shared VoiceController. startIMRecord
 * stops and pauses text-to-speech, takes audio focus, starts the VoiceRecorder and pauses global
 * MVW. endRecord releases each of these again, and the recorder's error path also calls it.
 * Recorded chunks go to ImDispatcher, and the talking popups are updated on the main thread.
 * Requests to play speech are dropped while a call is incoming or outgoing.
 */
package net.fennora.sytaren.speech.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.im.view.HintSoundPlayer;
import net.fennora.sytaren.im.view.ImTalkingPopup;
import net.fennora.sytaren.im.view.MirrorTalkiePopup;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.inter.IMVWPresenter;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.TTSPlayEntry;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.qchat.VoiceRecorder;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;

public class VoiceController {
    private static final String TAG = "VoiceController";
    private final VoiceRecorder voiceRecorder;
    private static VoiceController instance;
    /**
     * Set true by startIMRecord. Cleared by endRecord and by the recorder callbacks recordEnd,
     * onAutoStopSpeak and recordError; isRecording reads it.
     */
    boolean recording;

    private VoiceController() {
        voiceRecorder = new VoiceRecorder();
    }

    /**
     * Lazy singleton; the method is synchronized so concurrent first calls create only one
     * instance.
     */
    public synchronized static VoiceController getController() {
        if (instance == null) {
            instance = new VoiceController();
        }
        return instance;
    }

    /**
     * Does nothing with the result, so a runnable passed to checkVoicePermission is not run after
     * the user later grants the permission.
     */
    public void onVoicePermissionResult(Context context, int requestCode) {
        // 不用处理
    }

    /**
     * Runs the runnable only when the car reports no mic support and RECORD_AUDIO is already
     * granted. When the car supports a mic, nothing happens at all. When the permission is
     * missing, a request is shown and the runnable is dropped. A null runnable is allowed.
     */
    public void checkVoicePermission(Runnable runnable) {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        boolean supportMic = pxcForCar.isSupportMic();

        if (!supportMic) {
            boolean checkPermissionGrant = PermissionCheck.checkPermissionGrant(Manifest
                    .permission
                    .RECORD_AUDIO);
            if (!checkPermissionGrant) {
                requestPermission();
            } else {
                if (runnable != null) {
                    runnable.run();
                }
            }
        }
    }


    /**
     * Asks for RECORD_AUDIO from the top activity; if there is none or it is destroyed, no request
     * is made and nothing reports it.
     */
    private void requestPermission() {
        String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO
        };
        Activity top = ActivityStackManager.getInstance().getTopActivity();
        if (top != null && !top.isDestroyed()) {
            ActivityCompat.requestPermissions(top, permissions, 10010);
        }


    }

    public void endPlayText(Context context) {
        TTSPresenter.getPresenter(context).stopSpeak();
    }

    /**
     * Clears the flag, lets the TTS paused in startIMRecord continue, and stops the recorder. It
     * then gives back the audio focus taken under the same "IMRecord" tag and resumes MVW with the
     * same mic pause type.
     */
    public void endRecord(Context context) {
        L.i(TAG, "--------endRecord--------1");

        this.recording = false;
        TTSPresenter.getPresenter(context).resumeSpeak();
        this.voiceRecorder.stopIMRecorder(context);
        MusicPlayerStatusManager.getInstance(context).abandonAudioFocusBySelf(2, "IMRecord");
        MVWPresenter.getInstance().resumeGlobalMVW(IMVWPresenter.PauseType.PAUSE_TYPE_MIC);
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * On a ringing or answered call, stops both local TTS and the speech that ImDispatcher is
     * playing.
     */
    public void phoneRingOrAnswer(Context context) {
        endPlayText(context);
        ImDispatcher.get().stopSpeak(3, true); // 来电打断对方传的语音
    }

    /**
     * endPlayText stops the current speech, then pauseSpeak holds TTS so that resumeSpeak in
     * endRecord can continue it. recording is set true before startRecord is called.
     */
    public void startIMRecord(final Context context, boolean autoStopSpeak, boolean highFrequencyRecord, int from, boolean useAec) {
        endPlayText(context);
        TTSPresenter.getPresenter(context).pauseSpeak();
        L.i(TAG, "--------startIMRecord------- autoStopSpeak: " + autoStopSpeak + " highFrequencyRecord:" + highFrequencyRecord);
        recording = true;
        MusicPlayerStatusManager.getInstance(context).requestAudioFocusBySelf(3, 2,
                "IMRecord");
        voiceRecorder.startRecord(context, highFrequencyRecord, new VoiceRecorder.ChunkedListener(autoStopSpeak) {
            @Override
            public void chunkedFile(byte[] data, float averageVolume, float audioLength, int audioSourceType, int audioFrameSize) {
                // audioLength is scaled by 100 and truncated to a long, e.g. 1.237 becomes 123.
                ImDispatcher.get().speaking(data, averageVolume, (long) (audioLength * 100), audioSourceType, audioFrameSize);
            }

            @Override
            public void onAutoStopSpeak() {
                // Only clears the flag and closes whichever talking popup is open, on the main
                // thread. It does not call endRecord, so TTS, focus and MVW stay as startIMRecord
                // left them until endRecord is called.
                L.d(TAG, "onAutoStopSpeak");
                recording = false;
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    if (ImTalkingPopup.isTalkingPopupShowing()) {
                        ImTalkingPopup.destroy();
                    }
                    if (MirrorTalkiePopup.isTalkingPopupShowing()) {
                        MirrorTalkiePopup.destroy();
                    }
                });
            }

            @Override
            public void onStart() {
                HintSoundPlayer.playStart(context);
            }

            @Override
            public void onVolumeChange(float volume) {
                // Posts to the main thread before touching the popups; both popups get every
                // volume value.
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    ImTalkingPopup.updateVolume(volume);
                    MirrorTalkiePopup.updateVolume(volume);
                });
            }

            @Override
            public void recordEnd() {
                recording = false;
            }

            @Override
            public void recordError(int error) {
                L.i(TAG, "------recordError-------");
                // Stops the outgoing speech, shows the error toast, and runs the full endRecord
                // teardown; endRecord has already cleared the flag before the last line.
                ImDispatcher.get().stopSpeak(2, true);
                CToast.show(R.string.record_error);
                endRecord(context);
                recording = false;
            }
        });
        // MVW is paused only after the recorder has been started, and endRecord resumes it with
        // the same pause type.
        MVWPresenter.getInstance().pauseGlobalMVW(IMVWPresenter.PauseType.PAUSE_TYPE_MIC);
    }

    public void startPlay(Context context, int type, String text) {
        // The type selects the TTS method; any value other than 0 to 3 is ignored without notice.
        if (PhoneListenerUtils.getInstance(context).isIncoming() || PhoneListenerUtils.getInstance(context).isOutcoming()) { // 通话中不播
            return;
        }
        if (type == 0) {
            TTSPresenter.getPresenter(context).weChatSpeak(text);
        } else if (type == 1) {
            TTSPresenter.getPresenter(context).directionSpeak(text);
        } else if (type == 2) {
            TTSPresenter.getPresenter(context).naviSpeak(text);
        } else if (type == 3) {
            TTSPresenter.getPresenter(context).naviEndSpeak(text);
        }
    }

    /**
     * Speaks a short spoken notice (e.g. that an app was opened); silent during a call.
     */
    public void voiceNotify(Context context, String text) {
        // Goes through type 1, so the text is spoken by directionSpeak.
        startPlay(context, 1, text);
    }

    public void startPlay(Context context, TTSPlayEntry entry) {
        // Same call check as the typed variant; otherwise the entry is queued through addEntry
        // instead of being routed by type.
        if (PhoneListenerUtils.getInstance(context).isIncoming() || PhoneListenerUtils.getInstance(context).isOutcoming()) { // 通话中不播
            return;
        }
        TTSPresenter.getPresenter(context).addEntry(entry);
    }

}
