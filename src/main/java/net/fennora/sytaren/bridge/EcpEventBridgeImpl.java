/*
 * Handles control events arriving from the car side: back, media keys, talkie and mute keys, the
 * speech and mode keys, and the end of VR or TTS speech. Media events pass through a fixed chain.
 * First, system key injection is used when a system virtual display is usable. Otherwise the event
 * is dropped during a phone call, or when shouldDropMusicEvent holds. If it survives, it goes to
 * the registered MusicControlEventCallback, or to the current MusicPlaying player, or to
 * QQMusicController when the type is "qplay". The PXC channel handles and MediaProjectService are
 * captured once in the constructor. The only field that changes later is musicControlCallback.
 */
package net.fennora.sytaren.bridge;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.WLModeKeyManager;
import net.fennora.sytaren.common.SendService;
import net.fennora.sytaren.common.SoundMixTrack;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.EcpEventListener;
import net.fennora.sytaren.common.base.IBaseActivityImpl;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.MusicControlEventCallback;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.IStore;
import net.fennora.sytaren.im.view.ImTalkingPopup;
import net.fennora.sytaren.im.view.MirrorTalkiePopup;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.permission.MirrorPermissionLayer;
import net.fennora.sytaren.sdk_communication.A2R.ECP_A2R_SCREEN_EVENT;
import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_SWITCH_FENNORA_TO_BACKGROUND;
import net.fennora.sytaren.sdk_communication.PXCForAutoTest;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCForRV;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.controller.VoiceController;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;

public class EcpEventBridgeImpl implements EcpEventListener {
    /**
     * Channel handles are fetched once from the PXCService singleton. onBackEvent and onTakieEvent
     * look PXCForCar up again into a local variable of the same name.
     */
    private final PXCForCar pxcForCar;
    private final PXCForRV pxcForRv;
    private final PXCForAutoTest pxcForAutoTest;
    private final MediaProjectService mediaProjectService;
    /**
     * Optional override for the next, previous and play-pause events; when it is non-null, those
     * events go to it instead of musicNext, musicPre or musicPlayPause. The pause and play events
     * never consult it.
     */
    private MusicControlEventCallback musicControlCallback;

    /**
     * Public no-arg constructor, because EcpEventBridge creates this class by reflection.
     */
    public EcpEventBridgeImpl() {
        super();
        PXCService service = PXCService.getInstance(MainApplication.getInstance());
        pxcForCar = service.getPXCForCar();
        pxcForRv = service.getPXCForRV();
        pxcForAutoTest = service.getPXCForAutoTest();
        mediaProjectService = MediaProjectService.getInstance();
    }

    private static final String TAG = "EcpEventImpl";

    /**
     * Every call writes both to the debug log and to the SoundMixTrack key-event log, so drops and
     * dispatches are recorded in both places.
     */
    private void logEvent(String eventLog) {
        L.d(TAG, eventLog);
        SoundMixTrack.getInstance().addEcpKeyEventLog(eventLog);
    }

    /**
     * 确保 QQ 音乐可用；缺失时播报提示并返回 false。
     */
    private boolean ensureQqMusicInstalled() {
        if (QQMusicController.isAppInstalled()) {
            return true;
        }
        Context context = MainApplication.getInstance();
        VoiceController.getController().startPlay(context, 3, context.getString(R.string.please_user_by_install_qq_music_app));
        return false;
    }

    /**
     * Returns null both when there is no top activity and when it is not a BaseActivity, because
     * instanceof is false for null; callers must null-check the result.
     */
    private BaseActivity getTopBaseActivity() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity);
        }
        L.e(TAG, "activity = " + activity);
        return null;
    }

    /**
     * 是否需要直接丢弃音乐相关事件：未在虚拟地图、未走 PXC、未连接自动测试、且手机未在传输音乐给车机时。
     */
    private boolean shouldDropMusicEvent() {
        // An event is dropped only when all four conditions are false; any one being true keeps
        // it. For example, an auto-test connection on its own is enough to keep the event.
        return !pxcForCar.isVirtualMap()
                && !pxcForCar.shouldAcceptPxcCmd()
                && !pxcForAutoTest.isConnecting()
                && !pxcForCar.isPhoneMusicAudioDownload2Car();
    }

    /**
     * Default handler for the next event when no callback is registered. The "qplay" type goes to
     * QQMusicController after the install check; any other type first needs a non-empty audio
     * list.
     */
    public void musicNext(String fromPlace) {
        MusicPlaying manager = MusicPlayingManager.get().getMusicPlaying();
        if (manager != null) {
            if (TextUtils.equals("qplay", manager.getCurrentMusicType())) {
                if (ensureQqMusicInstalled()) {
                    QQMusicController.getInstance(MainApplication.getInstance()).playNext(fromPlace);
                }
            } else {
                try {
                    // An empty list, or an exception while reading it, means there is nothing to
                    // skip to, so the player is left untouched.
                    if (manager.getAudioInfoList().size() == 0) return;
                } catch (Exception e) {
                    return;
                }
                // The current type is re-applied before stepping, so playNext acts on the player
                // the manager currently reports.
                manager.checkAndSetMusicType(manager.getCurrentMusicType());
                manager.playNext(fromPlace);
            }
        }
    }


    @Override
    public void musicPlayPause(String fromPlace) {
        // Unlike musicNext and musicPre, this path has no install check on the "qplay" branch and
        // no empty-list check.
        MusicPlaying manager = MusicPlayingManager.get().getMusicPlaying();
        if (manager == null) return;
        if (TextUtils.equals("qplay", manager.getCurrentMusicType())) {
            QQMusicController.getInstance(MainApplication.getInstance()).playOrPause(fromPlace);
        } else {
            manager.checkAndSetMusicType(manager.getCurrentMusicType());
            manager.playPauseOrResume(fromPlace);
        }
    }


    /**
     * Mirror of musicNext, ending in playPrevious or playPrev instead.
     */
    public void musicPre(String fromPlace) {
        MusicPlaying manager = MusicPlayingManager.get().getMusicPlaying();
        if (manager != null) {
            if (TextUtils.equals("qplay", manager.getCurrentMusicType())) {
                if (ensureQqMusicInstalled()) {
                    QQMusicController.getInstance(MainApplication.getInstance()).playPrevious(fromPlace);
                }
            } else {
                try {
                    if (manager.getAudioInfoList().size() == 0) return;
                } catch (Exception e) {
                    return;
                }
                manager.checkAndSetMusicType(manager.getCurrentMusicType());
                manager.playPrev(fromPlace);
            }
        }
    }

    @Override
    public void onBackEvent() {
        // Fresh lookup that shadows the field; the later checks that need the field write
        // this.pxcForCar explicitly.
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        // The control type picks the path. A value of 0 or 2 is handled locally through keys,
        // layers or activities, 1 is sent over the RV channel and 3 uses the accessibility
        // service. Any other value, or 1 when its channel conditions fail, does nothing.
        int ctrlType = mediaProjectService.getControlType();
        L.v(TAG, "ctrlType:" + ctrlType);

        if (ctrlType == 0 || ctrlType == 2) {
            // In a true mirror with a usable system virtual display, the system BACK key is
            // injected and no layer or activity handling runs.
            if (mediaProjectService.canUseSystemVirtualDisplay() && mediaProjectService.isTrueMirror()) {
                mediaProjectService.sendKeyEventBySystem(KeyEvent.KEYCODE_BACK);
                return;
            }
            Layer layer = LayerManager.get().getTop();
            // A top layer that is still preparing is not popped; see the skip branch below.
            boolean topLayerIsPreparing = (layer instanceof BaseLayer) && ((BaseLayer) layer).isPreparing();
            L.d(TAG, "topActivity = " + ActivityStackManager.getInstance().getTopActivity()
                    + ", getLayerCount = " + LayerManager.get().getLayerCount()
                    + ", isCoverType = " + IBaseActivityImpl.getInstance(MainApplication.getInstance()).isCoverType()
                    + ", topLayerIsPreparing = " + topLayerIsPreparing);
            if (IBaseActivityImpl.getInstance(MainApplication.getInstance()).isCoverType()) {
                // For example, a count of 0, or a count of 1 with MirrorPermissionLayer on top,
                // gives true; a count of 1 with any other layer gives false.
                boolean emptyLayers = (LayerManager.get().getLayerCount() == 0) || (LayerManager.get().getLayerCount() == 1
                        && LayerManager.get().getTop() instanceof MirrorPermissionLayer);
                // On a DA product with nothing left to close, the car is asked to move the app to
                // the background instead of popping a layer.
                if (pxcForCar.isDAProduct() && emptyLayers) {
                    pxcForCar.addSendCmdIfConnected(new ECP_P2C_SWITCH_FENNORA_TO_BACKGROUND(MainApplication.getInstance()));
                } else if (!topLayerIsPreparing) {
                    LayerManager.get().pressMirrorBack();
                } else {
                    L.d(TAG, "topLayerIsPreparing skip");
                }
            } else if (IBaseActivityImpl.getInstance(MainApplication.getInstance()).isMirrorType()
                    && (pxcForCar.isDAProduct() || pxcForCar.supportBackDesktop())) {
                pxcForCar.addSendCmdIfConnected(new ECP_P2C_SWITCH_FENNORA_TO_BACKGROUND(MainApplication.getInstance()));
            } else {
                // Fallback path: the back press goes to the top BaseActivity, if there is one.
                BaseActivity activity = getTopBaseActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        } else {
            // The RV path needs both channels, client info whose transport type is 0, and a live
            // RV connection.
            if (ctrlType == 1
                    && this.pxcForCar != null
                    && pxcForRv != null
                    && this.pxcForCar.getClientInfo() != null
                    && this.pxcForCar.getClientInfo().getTransportType() == 0
                    && pxcForRv.isConnecting()) {
                // 通过 RV 通道发送返回键
                WindowManager wm = (WindowManager) MainApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
                ECP_A2R_SCREEN_EVENT a2rEvent = new ECP_A2R_SCREEN_EVENT(MainApplication.getInstance(), pxcForRv);
                a2rEvent.sendTouchEventToRV((short) 0,
                        (short) 0,
                        (short) 4,
                        (short) 0,
                        (short) 1044, wm.getDefaultDisplay());
                // The event built above is queued on the RV channel fetched again from the
                // singleton.
                PXCService.getInstance(MainApplication.getInstance()).getPXCForRV().addSendCmdIfConnected(a2rEvent);
            } else if (ctrlType == 3) {
                // Control type 3 relies on the accessibility service instance; without one the
                // back event is logged and dropped.
                AccessibilityService service = SendService.getInstance();
                if (service == null) {
                    L.i(TAG, "AccessibilityService is null");
                    return;
                }
                // In a true mirror on a DA product, the app is brought to the foreground rather
                // than sending a global back.
                if (MediaProjectService.getInstance().isTrueMirror() && this.pxcForCar.isDAProduct()) {
                    BaseActivity activity = getTopBaseActivity();
                    if (activity != null) {
                        activity.switchForegroundIfOnBackground();
                    }
                } else {
                    service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                }
            }
        }
    }

    @Override
    public void onModeEvent() {
        WLModeKeyManager.get().onReceiveModeKeyEvent();
    }

    @Override
    public void onMusicNextEvent(String fromPlace) {
        // Key injection is checked before the call check, so an ongoing call does not block the
        // injected key. The later steps run in order: call drop, then shouldDropMusicEvent, then
        // callback or musicNext.
        if (mediaProjectService.canUseSystemVirtualDisplay()) {
            mediaProjectService.sendKeyEventBySystem(KeyEvent.KEYCODE_MEDIA_NEXT);
            return;
        }
        Context context = MainApplication.getInstance();
        if (PhoneListenerUtils.getInstance(context).isIncoming()
                || PhoneListenerUtils.getInstance(context).isOutcoming()) {
            logEvent(" drop event when phong is calling");
            return;
        }
        if (shouldDropMusicEvent()) {
            logEvent(" drop play next event when mucis not use USB");
            return;
        }
        logEvent("onMusicNextEvent:" + musicControlCallback);
        if (null != musicControlCallback) {
            musicControlCallback.onNextEvent();
        } else {
            musicNext(fromPlace);
        }
    }

    @Override
    public void onMusicPauseEvent() {
        if (mediaProjectService.canUseSystemVirtualDisplay()) {
            mediaProjectService.sendKeyEventBySystem(KeyEvent.KEYCODE_MEDIA_PAUSE);
            return;
        }
        Context context = MainApplication.getInstance();
        if (PhoneListenerUtils.getInstance(context).isIncoming()
                || PhoneListenerUtils.getInstance(context).isOutcoming()) {
            logEvent(" drop event when phong is calling");
            return;
        }
        if (shouldDropMusicEvent()) {
            logEvent(" drop pause event when  mucis not use USB ");
            return;
        }
        // An extra drop rule for pause alone: on the isGWM05Channel channel with Bluetooth audio
        // or a headset connected, the key is ignored.
        if (ChannelUtil.isGWM05Channel() && BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected()) {
            L.w(TAG, "onMusicPauseEvent return because GWM05 bluetooth connected");
            return;
        }

        logEvent("onMusicPauseEvent");
        // The event is logged before this check, but pause is skipped while a voice session is
        // alive.
        if (VoicePresenter.getPresenter().isAlive()) {
            return;
        }
        MusicPlaying manager = MusicPlayingManager.get().getMusicPlaying();
        if (manager != null) {
            if (TextUtils.equals("qplay", manager.getCurrentMusicType())) {
                // The source label is fixed to "ECP_EVENT" here instead of a caller-supplied
                // fromPlace.
                if (ensureQqMusicInstalled()) {
                    QQMusicController.getInstance(MainApplication.getInstance()).pause("ECP_EVENT");
                }
            } else {
                manager.playPause("ECP_EVENT");
            }
        }
    }

    @Override
    public void onMusicPlayPauseEvent(String fromPlace) {
        // Same guard chain as onMusicNextEvent, ending in onPlayPauseEvent or musicPlayPause.
        if (mediaProjectService.canUseSystemVirtualDisplay()) {
            mediaProjectService.sendKeyEventBySystem(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
            return;
        }
        Context context = MainApplication.getInstance();
        if (PhoneListenerUtils.getInstance(context).isIncoming()
                || PhoneListenerUtils.getInstance(context).isOutcoming()) {
            logEvent(" drop event when phong is calling");
            return;
        }
        if (shouldDropMusicEvent()) {
            logEvent(" drop play_pause event when  mucis not use USB ");
            return;
        }

        logEvent("onMusicPlayPauseEvent");
        if (null != musicControlCallback) {
            musicControlCallback.onPlayPauseEvent();
        } else {
            musicPlayPause(fromPlace);
        }
    }

    @Override
    public void onMusicPrevEvent(String fromPlace) {
        // Same guard chain as onMusicNextEvent, ending in onPrevEvent or musicPre.
        if (mediaProjectService.canUseSystemVirtualDisplay()) {
            mediaProjectService.sendKeyEventBySystem(KeyEvent.KEYCODE_MEDIA_PREVIOUS);

            return;
        }
        Context context = MainApplication.getInstance();
        if (PhoneListenerUtils.getInstance(context).isIncoming()
                || PhoneListenerUtils.getInstance(context).isOutcoming()) {
            logEvent(" drop event when phong is calling");
            return;
        }
        if (shouldDropMusicEvent()) {
            logEvent(" drop play pref event when  mucis not use USB ");
            return;
        }
        logEvent("onMusicPrevEvent:" + musicControlCallback);
        if (null != musicControlCallback) {
            musicControlCallback.onPrevEvent();
        } else {
            musicPre(fromPlace);
        }
    }

    @Override
    public void onNavigationEvent() {

    }

    @Override
    public void onPlayingEvent() {
        // Resume follows the pause guards except the GWM05 and voice checks, and it ignores
        // musicControlCallback.
        if (mediaProjectService.canUseSystemVirtualDisplay()) {
            mediaProjectService.sendKeyEventBySystem(KeyEvent.KEYCODE_MEDIA_PLAY);
            return;
        }
        Context context = MainApplication.getInstance();
        if (PhoneListenerUtils.getInstance(context).isIncoming()
                || PhoneListenerUtils.getInstance(context).isOutcoming()) {
            logEvent(" drop event when phong is calling");
            return;
        }
        if (shouldDropMusicEvent()) {
            logEvent(" drop play event when  mucis not use USB ");
            return;
        }

        logEvent("onPlayingEvent");
        MusicPlaying manager = MusicPlayingManager.get().getMusicPlaying();
        if (manager != null) {
            if (TextUtils.equals("qplay", manager.getCurrentMusicType())) {
                if (ensureQqMusicInstalled()) {
                    QQMusicController.getInstance(MainApplication.getInstance()).playOrResume("ECP_EVENT");
                }
            } else {
                manager.playResume("ECP_EVENT");
            }
        }
    }

    @Override
    public void onSpeechEvent() {
        logEvent("onSpeechEvent");
        // The key toggles the speech dialog, closing it if a voice session is alive and opening it
        // otherwise. The mode-key dialog is dismissed in both cases.
        if (VoicePresenter.getPresenter().isAlive()) {
            VoiceBridge.getImpl().dismissSpeechDialog();
        } else {
            VoiceBridge.getImpl().showSpeechDialog(-1, 8, null);
        }
        WLModeKeyManager.get().forceDismissModeKeyDialog();
    }

    @Override
    public void onTakieCancelMuteEvent() {
        // Unmutes only when currently muted; a null store means the key does nothing.
        IStore store = ImDispatcher.get().getStore();
        if (store != null && store.isGMute()) {
            ImDispatcher.get().gUnmute();
        }
    }

    @Override
    public void onTakieEvent() {
        // Guards run in order and the first match ends the handling: call in progress, TRTC
        // support, danger-permission page, Bluetooth cover, a talking popup already showing, cover
        // mode without projection, and finally screen off or app not started.
        final Activity activity = ActivityStackManager.getInstance().getTopActivity();
        logEvent("onTakieEvent: " + activity);

        if (PhoneListenerUtils.getInstance(
                activity).isIncoming() || PhoneListenerUtils.getInstance(activity)
                .isOutcoming()) {
            L.d(TAG, "phone state skip onTalkie event");
            return;
        }

        if (KeyConfig.sdkConfig().supportTrtc()) {
            TRTCRoomBridge.getImpl().onTalkieEvent();
            return;
        }

        if (ActivityBridge.getImpl().isTopDangerFragment()) {
            DangerPermissionCheckHelper.showTTSForPermission("onTakieEvent");
            return;
        }
        
        BluetoothAutoLinkHelper linkHelper = BluetoothAutoLinkHelper.getInstance();
        if (linkHelper.isBluetoothCoverShowing()) {
            linkHelper.showTTSForBlueTooth("onTakieEvent");
            return;
        }

        // A press while any talking popup is showing closes both popups and stops, so a second
        // press ends the talk.
        if (ImTalkingPopup.isTalkingPopupShowing() || MirrorTalkiePopup.isTalkingPopupShowing() || MirrorTalkiePopup.isTalkingPopupShowingOnVirtualMap()) {
            ImTalkingPopup.destroy();
            MirrorTalkiePopup.destroy();
            return;
        }
        PXCForCar pxcForCar = PXCService.getInstance(activity).getPXCForCar();
        // When connected in cover mode without projection, the key only brings the app to the
        // front and records the launch action for the presentation.
        if (pxcForCar.isConnecting() && pxcForCar.isCoverMode() && !MediaProjectService.getInstance().isProjectionConnected()) {
            pxcForCar.switchEc2Front(" onLeftDownKey ");
            MirrorBasePresentation.LAUNCH_ACTION = "WRC_LEFT_DOWN";
            return;
        }
        if (VoicePresenter.getPresenter().isAlive()) {
            // Any live voice session is torn down before a talk request, so both never run
            // together.
            VoiceStateProxy.get().destroyVoice();
        }

        // With the screen off or the app not started, a spoken prompt replaces the talk request.
        if (ScreenBrightnessUtils.isScreenOffOrLocked() || !ActivityStackManager.getInstance().isAppStarted()) {
            Context appContext = MainApplication.getInstance();
            String tts = appContext.getString(R.string.please_switch_app_to_front);
            TTSPresenter presenter = TTSPresenter.getPresenter(appContext);
            presenter.directionSpeak(tts);
            L.e(TAG, "skip show speech when screen off or in background");

            return;
        }

        // Online users request to speak; the SDK build routes the request through EcManager and
        // other builds through ImDispatcher.
        if (ImDispatcher.get().isSelfOnline()) { // 判断是否在线
            if (Config.isSdk()) {
                EcManager.getManager().reqSpeak();
            } else {
                ImDispatcher.get().reqSpeak(2);
            }
        } else {
            // When offline, a spoken prompt plays only if navigation is supported and enabled;
            // otherwise the key does nothing.
            if(KeyConfig.sdkConfig().supportNavi() && NaviBridge.getImpl().enableNavi()) {
                VoiceBridge.getImpl().tts(1, "\u8bf7\u767b\u5f55\u8fdb\u7fa4\u540e\u518d\u8bd5");
            }
        }
    }

    @Override
    public void onTakieMuteEvent() {
        IStore store = ImDispatcher.get().getStore();
        // Mutes only when not already muted, so repeated presses are harmless.
        if (store != null && !store.isGMute()) {
            ImDispatcher.get().gMute();
        }
    }

    @Override
    public void onTakieSwitchMuteEvent() {
        IStore store = ImDispatcher.get().getStore();
        // Toggles the mute state; a null store means the key does nothing.
        if (store != null) {
            if (store.isGMute()) {
                ImDispatcher.get().gUnmute();
            } else {
                ImDispatcher.get().gMute();
            }
        }
    }

    @Override
    public void onVolumeDownEvent() {
        // Volume keys are only logged here and cause no action.
        logEvent("onVolumeDownEvent");
    }

    @Override
    public void onVolumeUpEvent() {
        logEvent("onVolumeUpEvent");
    }

    @Override
    public void onVrSpeakEnd(ECP_AUDIO_TYPE type) {
        L.v(TAG, "-------on onVrSpeakEnd------ type:" + type);
        // Only the VR and TTS audio types reach TTSPresenter; every other type is logged and
        // ignored.
        if (ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_VR == type ||
                ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_TTS == type) {
            TTSPresenter.getPresenter(MainApplication.getInstance()).onCarVrSpeakEnd();
        }
    }

    @Override
    public void setMusicControlEventCallback(MusicControlEventCallback musicControlCallback) {
        // Passing null clears the override and restores the default next, previous and play-pause
        // paths.
        this.musicControlCallback = musicControlCallback;
    }

}
