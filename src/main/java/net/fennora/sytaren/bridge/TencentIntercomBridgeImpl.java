/*
 * Ties the intercom room to phone-call and voice-assistant state. Joining a room registers this
 * object as phone and voice-state listener; exiting the group unregisters both and leaves the
 * audio room. While a call rings or is answered, or while speech is initialised, remote audio is
 * muted. A mic that was open before a call is muted and reopened when the call ends. preStartMic
 * refuses while speech is alive or a call is in progress, and mic and room actions go to the map
 * engine bridge.
 */
package net.fennora.sytaren.bridge;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import net.sytaren.baidumap.bridge.EngineBaiduBridge;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.inter.IPhoneListener;
import net.fennora.sytaren.common.inter.VoiceStateListener;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.group.intercom.GenerateAudioManager;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NotifyType;
import net.fennora.sytaren.utils.SystemNotifyManager;

public class TencentIntercomBridgeImpl implements TencentIntercomInterface,
        IPhoneListener, VoiceStateListener {
    private static final String TAG = "TencentIntercomBridgeImpl";

    @Override
    public NotificationCompat.Builder createNotification() {
        return SystemNotifyManager.getInstance().
                addNotification(NotifyType.MICRO_PHONE_RUNNING);
    }

    @Override
    public void onExitGroup() {
        L.d(TAG, "onExitGroup");
        // Undoes the registration made in onJoinTRTCRoom, then leaves the audio room.
        PhoneListenerUtils.getInstance(MainApplication.getInstance()).removePhoneListener(this);
        VoiceBridge.getImpl().unRegisterVoiceStateListener(this);
        GenerateAudioManager.getInstance().exitRoom();
    }

    @Override
    public void onJoinTRTCRoom(String roomId, String userId) {
        // The ids are not used here. Only registration happens, so the phone and speech callbacks
        // below are wired up from a join onward.
        PhoneListenerUtils.getInstance(MainApplication.getInstance()).addPhoneListener(this);
        VoiceBridge.getImpl().registerVoiceStateListener(this);
    }

    @Override
    public void onPhoneAnswer(String number) {
        // Records that the mic was open so onPhoneEnd can reopen it. If ringing and then answer
        // both arrive, the flag stays true and muteMic(true) is simply repeated, because muteMic
        // does not change isStartMic.
        if (TRTCRoomBridge.getImpl().isStartMic()) {
            originMicState = true;
            TRTCRoomBridge.getImpl().muteMic(true);
        }
        L.d(TAG, "onPhoneAnswer + originMicState = " + originMicState);
        TRTCRoomBridge.getImpl().muteAllUserAudio(true);
    }

    @Override
    public void onPhoneEnd() {
        L.d(TAG, "onPhoneEnd");
        // Reopens the mic only if a call had muted it, then clears the flag so the next call
        // starts fresh. Remote audio is unmuted in every case.
        if (originMicState) {
            TRTCRoomBridge.getImpl().muteMic(false);
            originMicState = false;
        }
        TRTCRoomBridge.getImpl().muteAllUserAudio(false);
    }

    @Override
    public void onPhoneRinging(String number) {
        if (TRTCRoomBridge.getImpl().isStartMic()) {
            originMicState = true;
            TRTCRoomBridge.getImpl().muteMic(true);
        }
        L.d(TAG, "onPhoneRinging + originMicState = " + originMicState);
        TRTCRoomBridge.getImpl().muteAllUserAudio(true);
    }

    @Override
    public void onSpeechDestroy() {
        L.d(TAG, "onSpeechDestroy");
        // Paired with onSpeechInit: speech start mutes all remote audio and speech end unmutes it.
        // Both have effect only while in a room.
        TRTCRoomBridge.getImpl().muteAllUserAudio(false);
    }

    @Override
    public void onSpeechInit() {
        L.d(TAG, "onSpeechInit");
        TRTCRoomBridge.getImpl().muteAllUserAudio(true);
    }

    /**
     * Shared by the three phone callbacks. True only between a call muting an open mic and the
     * following onPhoneEnd.
     */
    private boolean originMicState = false;

    @Override
    public void onTalkieEventOpenMic(boolean isOpen) {
        // Passes the flag unchanged to the map engine bridge.
        EngineBaiduBridge.getImpl().closeTRTCMac(
                isOpen);
    }

    @Override
    public void onTalkieEventRoom() {
        EngineBaiduBridge.getImpl().addTRTCRoom(MainApplication.getInstance());
    }

    @Override
    public boolean preStartMic() {
        Application context = MainApplication.getInstance();
        PXCService pxcService = PXCService.getInstance(context);
        PXCForCar pxcForCar = pxcService.getPXCForCar();
        if (VoiceBridge.getImpl().isSpeechAlive()) {//语音主控时 不允许对讲
            // Products for which isNiProduct is true show the refusal toast on the virtual map;
            // others use the plain toast.
            if (pxcForCar.isNiProduct()) {
                MToast.showOnVirtualMap(R.string.not_support_open_trtc_when_speech);
            } else {
                MToast.show(R.string.not_support_open_trtc_when_speech);
            }
            L.e(TAG, "preStartMic, isSpeechAlive");
            return false;
        } else {
            // With speech idle, the mic may start only when there is neither an incoming nor an
            // outgoing call.
            return !PhoneListenerUtils.getInstance(context).isIncoming()
                    && !PhoneListenerUtils.getInstance(context).isOutcoming();
        }
    }

    @Override
    public void removeNotification() {
        SystemNotifyManager systemNotifyManager = SystemNotifyManager.getInstance();
        NotificationCompat.Builder builder = systemNotifyManager.
                removeNotification(NotifyType.MICRO_PHONE_RUNNING);
        // If the manager still returns a builder after removing the mic notification, that builder
        // is posted again. Otherwise notification id 555 is cancelled directly through the system
        // service.
        if (builder != null) {
            systemNotifyManager.notifyNotification(builder.build());
        } else {
            NotificationManager nm = (NotificationManager) MainApplication.
                    getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(555);
            }
        }
    }
}
