/*
 * Connects the rest of the app to the speech engine, TTS, the IM voice player and the map screens.
 * A speech request flows through showSpeechDialog: canShowSpeechDialog gates it on call, car,
 * engine and screen state, checkVoicePermission starts location and runs the Bluetooth and
 * recorder permission requests, and showSpeechDialogInternal silences competing audio and builds
 * the extras Bundle. It then either shows a speech layer now or hands that work to
 * OpenAndSafeDriveAppState to run later. Two listener lists are kept: voice-state listeners,
 * notified by onSpeechInit and onSpeechDestroy, and choice listeners, which getChoiceListener
 * merges with the map layer's current driver. isCalling reports a call only after addListener has
 * stored the AudioManager.
 */
package net.fennora.sytaren.bridge;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.baidumap.BMapLocationController;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.IBaseActivityImpl;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.base.mirror.SpeechBaseLayer;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.inter.SpeechChoiceActionListener;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.common.inter.VoiceStateListener;
import net.fennora.sytaren.common.orientation.ChangeOrientationHandle;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.common.utils.SpeechTextUtils;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.im.view.ImTalkingPopup;
import net.fennora.sytaren.im.view.MirrorTalkiePopup;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.mirror.VirtualMapPresentation;
import net.fennora.sytaren.mirror.presenter.PalaceGridThirdAppHelper;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.navi.driver.RouteSelectDriver;
import net.fennora.sytaren.navi.fragment.AMapFragment;
import net.fennora.sytaren.navi.fragment.NavigationMapFragment;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.MirrorBaseDriver;
import net.fennora.sytaren.navi.layer.MirrorNaviSettingLayer;
import net.fennora.sytaren.navi.layer.NaviLayer;
import net.fennora.sytaren.navi.layer.driver.MirrorFollowDriver;
import net.fennora.sytaren.navi.layer.driver.MirrorPoiSelectDriver;
import net.fennora.sytaren.navi.layer.driver.MirrorRouteDriver;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.speech.helper.DirectStartNavHelper;
import net.fennora.sytaren.navi.view.BaiduMapChoiceViewProxy;
import net.fennora.sytaren.permission.CheckingPermission;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_MUSIC_DATA;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_TALKIE_DATA;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_TTS_DATA;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.SpeechFragment;
import net.fennora.sytaren.speech.SpeechMultiFragment;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.controller.VoiceController;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.mirror.CircleSlideSpeechLayer;
import net.fennora.sytaren.speech.mirror.SlideSpeechLayer;
import net.fennora.sytaren.speech.mirror.SpeechLayer;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.tts.IMVoicePlayer;
import net.fennora.sytaren.speech.utils.ScoStateManager;
import net.fennora.sytaren.utils.AppInfoUtil;
import net.fennora.sytaren.utils.BacKMirrorTools;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MediaPlayerUtils;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.PermissionRequestManager;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SettingsCompat;

public class VoiceBridgeImpl implements VoiceBridgeInterface {

    /**
     * Taken from the application singleton when the object is built, so it lives as long as the
     * app; it resolves string resources and is handed to the TTS and IM player singletons.
     */
    private final Context appContext = MainApplication.getInstance();
    /**
     * register and unregister lock on VoiceBridge.class rather than on this list;
     * getChoiceListener copies it into a new list before use.
     */
    private final List<SpeechChoiceActionListener> speechChoiceListeners = new ArrayList<>();
    /**
     * Guarded by its own monitor for registration and for both fan-out methods, and duplicates are
     * rejected on register.
     */
    private final List<VoiceStateListener> voiceStateListeners = new ArrayList<>();
    /**
     * Stays null until addListener runs, and while null isCalling answers false.
     */
    private AudioManager audioManager;

    /**
     * The callback is installed with VMBridge at construction, so code holding only VMBridge can
     * ask whether recognition is running; the answer comes from VoicePresenter through
     * isSpeechAlive.
     */
    public VoiceBridgeImpl() {
        VMBridge.getImpl().setSpeechAliveCallback(new VMBridge.SpeechAliveCallback() {
            @Override
            public boolean isSpeechAlive() {
                return VoiceBridgeImpl.this.isSpeechAlive();
            }
        });
    }

    @Override
    public boolean supportThirdApp() {
        //判断产品是否支持第三方应用
        if (PalaceGridThirdAppHelper.isPxcNiConnectedRecord()) {
            // Without a recorded connection, the display check is skipped and false is returned.
            return PalaceGridThirdAppHelper.supportDisplayThirdApp(appContext);
        }
        return false;
    }

    @Override
    public boolean isTTSNeedVolumeDown() {
        // Fixed at false in this implementation, whatever the audio state is.
        return false;
    }

    @Override
    public boolean isCalling() {
        // The field is read once into a local, so the null check and getMode use the same
        // reference even if addListener replaces it meanwhile.
        AudioManager audioManager = this.audioManager;
        if (audioManager == null)
            return false;
        int mode = audioManager.getMode();
        // Only MODE_IN_CALL counts, so MODE_IN_COMMUNICATION or MODE_RINGTONE give false.
        return mode == AudioManager.MODE_IN_CALL;
    }

    @Override
    public boolean isSpeechAlive() {
        return VoicePresenter.getPresenter().isAlive();
    }

    @Override
    public Map<String, Boolean> getTopFollowOrNavMap() {
        // A fresh map is built on each call, using the keys "map", "head", "lock" and
        // "navi3DModel"; it is returned empty when no following or navigating map is on top.
        Map<String, Boolean> followMap = new HashMap<>();
        MirrorBasePresentation presentation = ActivityBridge.getImpl().getPresentation();
        // A virtual map presentation fills the map itself, and the fragment and layer checks below
        // are skipped.
        if (presentation instanceof VirtualMapPresentation) {
            ((VirtualMapPresentation) presentation).getTopFollowState(followMap);
        } else {
            BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragmentExcludeSpeech();
            if (baseFragment instanceof NavigationMapFragment) {
                followMap.put("map", true);
                // "head" means 2D head-up only: isHeadUp true with isHeadUp_3D false gives
                // head=true and navi3DModel=false, while 3D on gives head=false and
                // navi3DModel=true.
                followMap.put("head", !NaviDataManager.get().isHeadUp_3D() && NaviDataManager.get().isHeadUp());
                followMap.put("lock", true);
                followMap.put("navi3DModel", NaviDataManager.get().isHeadUp_3D());
            } else if (baseFragment instanceof AMapFragment) {
                AMapFragment map = (AMapFragment) baseFragment;
                // The map is marked only when the fragment's top driver code is 9, and the
                // fragment then adds its own head-up keys; any other code leaves the map empty.
                if (map.getTopDriver() == 9) {
                    followMap.put("map", true);
                    map.putHeadUp(followMap);
                }
            } else {
                // When no map fragment matched, the layer stack is checked, skipping the speech
                // layer so a map under an open speech overlay still counts.
                Layer layer = LayerManager.get().getTopExcludeSpeech();
                if (layer instanceof AMapLayer) {
                    MirrorBaseDriver driver = ((AMapLayer) layer).getTopDriver();
                    if (driver instanceof MirrorFollowDriver) {
                        followMap.put("map", true);
                        ((AMapLayer) layer).putHeadUp(followMap);
                    }
                } else if (layer instanceof NaviLayer || layer instanceof MirrorNaviSettingLayer) {
                    // The navigation layer and its settings layer report the same four keys as the
                    // NavigationMapFragment branch above.
                    followMap.put("map", true);
                    followMap.put("head", !NaviDataManager.get().isHeadUp_3D() && NaviDataManager.get().isHeadUp());
                    followMap.put("lock", true);
                    followMap.put("navi3DModel", NaviDataManager.get().isHeadUp_3D());
                }
            }

        }
        return followMap;
    }

    @Override
    public boolean isContainMap(boolean containSetting) {
        // 虚拟环境存在 地图 （和其他Activity）
        MirrorBasePresentation presentation = ActivityBridge.getImpl().getPresentation();
        // The checks run in order: presentation, then fragment tags, then the optional settings
        // exclusion, then layer tags; the first match decides.
        if (presentation instanceof VirtualMapPresentation) {
            return true;
        }
        // fragments中存在 地图（和其他Fragment） 实体fragment
        List<BaseFragment> fragments = ActivityBridge.getImpl().getStackFragments();
        if (fragments != null && fragments.size() != 0) {
            for (BaseFragment fragment : fragments) {
                // Fragments are matched by their self tag against the class names, ignoring case,
                // not by instanceof.
                if ("AMapFragment".equalsIgnoreCase(fragment.getSelfTag()) || "NavigationMapFragment".equalsIgnoreCase(fragment.getSelfTag())) {
                    return true;
                }
            }
        }
        // 是否是 EC图层模式
        if (containSetting) {
            // 栈顶 地图设置
            Layer topLayer = LayerManager.get().getTopExcludeSpeech();
            // With containSetting, a settings layer on top gives false even if a map layer lies
            // beneath it; a map fragment found above still returns true first.
            if (topLayer instanceof MirrorNaviSettingLayer)
                return false;
        }
        // 存在地图图层
        Layer layer = LayerManager.get().findLayerByTag("AMapLayer");
        if (layer != null) {
            return true;
        }
        layer = LayerManager.get().findLayerByTag("NaviLayer");
        if (layer != null) {
            return true;
        }
        return false;
    }

    @Override
    public void dismissSpeechDialog() {
        // Dismissal has three outcomes: a speech-started route selection is cancelled on its own,
        // speech fragments are popped, or the presenter is torn down and all speech layers are
        // dismissed.
        BaseFragment fragment = ActivityBridge.getImpl().getTopFragment();
        boolean hasSpeechFragment = (fragment instanceof SpeechFragment || fragment instanceof SpeechMultiFragment);
        if (fragment instanceof AMapFragment) {
            AMapFragment aMapFragment = (AMapFragment) fragment;
            // Only when the top driver code is 5 is the current driver cast to RouteSelectDriver;
            // a speech-started selection is cancelled and the method returns before any presenter
            // teardown below.
            if (aMapFragment.getTopDriver() == 5) {
                RouteSelectDriver routeSelectDriver = (RouteSelectDriver) (aMapFragment.getvMapView().getmCurrentDriver());
                if (routeSelectDriver != null && routeSelectDriver.isFromSpeech()) {
                    routeSelectDriver.cancelRouteSelectSpeech(true);
                    L.d("VoiceBridgeImpl", "show speech return AMapFragment ");
                    return;
                }
            }
        }
        // Popping the fragments is enough only when a speech fragment is on top and recognition is
        // alive; in every other case the else branch runs.
        if (hasSpeechFragment && VoicePresenter.getPresenter().isAlive()) {
            ActivityBridge.getImpl().popAllSpeechFragment();
        } else {
            if (VoicePresenter.getPresenter().isAlive()) {
                VoiceStateProxy.get().dismissMyDialog();
                VoiceStateProxy.get().resetWaitState();
                VoicePresenter.getPresenter().destroy(true);
            }

            // This runs whether or not the presenter was alive, so a leftover speech layer is
            // cleared even after recognition has ended.
            EngineManager.dismissAllSpeech();
        }
    }

    @Override
    public void showSpeechDialog(int type, int speechFrom, byte[] data) {
        Context context = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        // The route countdown is stopped before the gate, so it stops even when
        // canShowSpeechDialog then refuses the request.
        Layer layer = LayerManager.get().getTop();
        if (layer instanceof AMapLayer) {
            AMapLayer aMapLayer = (AMapLayer) layer;
            if (aMapLayer.getTopDriver() instanceof MirrorRouteDriver) {
                MirrorRouteDriver driver = (MirrorRouteDriver)((AMapLayer) layer).getTopDriver();
                if (driver != null){
                    driver.stopCountdown();
                    L.d("VoiceBridgeImpl", "show speech stopCountdown ! ");
                }
            }

        }
        // The permission check may finish later in a callback; showSpeechDialogInternal runs there
        // with the grant result, while the orientation step below runs at once.
        if (canShowSpeechDialog(type, speechFrom)) {
            // 开启 快速进入语音逻辑
            // 虚拟麦克风 或 bt 检查权限
            checkVoicePermission(context, speechFrom, isPermissionGrant -> showSpeechDialogInternal(context, pxcForCar, type, speechFrom, data, isPermissionGrant));
            // Orientation is forced here only while mirroring with orientation state 100;
            // showSpeechDialogInternal forces it again on any mirroring once permission is
            // granted.
            if (SplitMirrorManager.getInstance().onMirroring() && ChangeOrientationHandle.getState() == 100) {
                ActivityBridge.getImpl().enforceLandscapeOrPortrait(false, 0);
            }
        }
    }

    /**
     * The listener gets true at once when the car supplies the microphone; otherwise phone
     * permissions are requested first and the listener gets the recorder result.
     */
    private void checkVoicePermission(final Context context, final int speechFrom, final PermissionCheck.RequestResultListener listener) {
        //打开语音尽早开启定位吧
        if (MapEngineController.get().getActions().getCurrentLocation() == null && NetUtils.isOpenNetWork(context)
                && PermissionCheck.checkPermissionGrant("android.permission.ACCESS_FINE_LOCATION")) {
            if (NaviBridge.getImpl().enableBaidu() && MapEngineController.get().isPreMapTypeBd()) {
                BMapLocationController.get().startLocationIfEmpty(context);
            } else if (NaviBridge.getImpl().enableNavi() && MapEngineController.get().isPreMapTypeGd()) {
                LocationProviderProxy.get().startLbsOnce();
            }
        }
        // 如果是快速说话 直接通过list检查是否通过权限
        String[] quickStartDialog = PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_BLUETOOTH_CONNECT);
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        // Only when the car does not supply a microphone does the phone have to record, so the
        // permission and SCO steps apply only on this branch.
        if (!PXCService.getInstance(context).getPXCForCar().isSupportMic()) {
            // 如果是Hu 拥有权限
            CheckingPermission btPermission = CheckingPermissionEntityUtils.getCheckingPermissionFromType(context, PermissionCheck.PERMISSION_BLUETOOTH_CONNECT);
            // For a connecting Ni product with speechFrom 8, a missing recorder permission, or a
            // missing Bluetooth connect permission while Bluetooth voice is on, makes the car
            // speak a prompt to authorise on the phone; the requests below still run.
            if (((EngineManager.getSettings().supportBluetoothVoice() && btPermission.checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) ||
                    CheckingPermissionEntityUtils.getCheckingPermissionFromType(context, PermissionCheck.PERMISSION_RECORDER).checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) &&
                    (pxcForCar.isNiProduct() && pxcForCar.isConnecting() && speechFrom == 8)
            ) {
                // 提示在手机上授权
                TTSPresenter.getPresenter(context).directionSpeak(context.getString(net.fennora.sytaren.ec.R.string.please_auth_on_phone));
            }
            // start pauses music for SCO, waits for the SCO state, and then asks for the recorder
            // permission; a denial resumes the paused music so it is not left stopped.
            Runnable start = () -> {
                ScoStateManager ins = ScoStateManager.getInstance();
                ins.pauseMusicByScoWhenStartVoice(context);
                ins.runAfterScoState(() -> PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_RECORDER, isSoOpen -> {
                    listener.onResult(isSoOpen);
                    if (!isSoOpen) {
                        ins.resumeMusicByScoWhenStartVoice(context);
                    }
                }));
            };
            // An empty request array, or Bluetooth voice being off, sends control straight to
            // start; otherwise Bluetooth connect is asked first.
            if (quickStartDialog.length == 0 || !EngineManager.getSettings().supportBluetoothVoice()) {
                start.run();
            } else {
                PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_BLUETOOTH_CONNECT, isAllowPermissionAndOpenAudio -> {
                    if (isAllowPermissionAndOpenAudio) {
                        start.run();
                    } else {
                        // When Bluetooth connect is refused, the recorder permission is still
                        // asked, but without the SCO pause and wait, and the result goes straight
                        // to the listener.
                        PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_RECORDER, listener);
                    }
                });
            }
        } else {
            listener.onResult(true);
        }
    }

    /**
     * Runs as the permission callback; a denial ends the request with nothing shown.
     */
    private void showSpeechDialogInternal(Context context, PXCForCar pxcForCar, int type, int speechFrom, byte[] data, boolean isPermissionGrant) {
        if (!isPermissionGrant) {
            return;
        }
        // 取消正在播放的 TTS
        if (TTSPresenter.getPresenter(context).isSpeaking()) {
            L.d("VoiceBridgeImpl", "removeAll");
            // The spoken TTS is ended here; stopSpeak is skipped for the TXZ engine. Music, TTS
            // and talkie packets not yet sent to the car are then dropped, so queued audio does
            // not play into the session.
            TTSPresenter.getPresenter(context).naviEndSpeak("");
            if (!EngineManager.isTxz()) {
                TTSPresenter.getPresenter(context).stopSpeak();
            }
            pxcForCar.removeNotSendFromQueue(ECP_P2C_AUDIO_MUSIC_DATA.class, ECP_P2C_AUDIO_TTS_DATA.class, ECP_P2C_AUDIO_TALKIE_DATA.class);
        }
        // 隐藏安全页面覆盖层
        BacKMirrorTools.Companion.stopSafeDriveOverlay();

        // 如果Im对讲功能弹框显示 强制取消
        if (ImTalkingPopup.isTalkingPopupShowing()) {
            // Both IM and mirror talkie popups are closed, including one shown on the virtual map,
            // so that only one voice UI holds the microphone.
            ImTalkingPopup.destroy(false);
        }

        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy(false);
        }
        if (MirrorTalkiePopup.isTalkingPopupShowingOnVirtualMap()) {
            MirrorTalkiePopup.destroy(false);
        }

        L.ps("VoiceBridgeImpl", "show speech dialog");
        if (SplitMirrorManager.getInstance().onMirroring()) {
            ActivityBridge.getImpl().enforceLandscapeOrPortrait(false, 0);
        }
        // 启动语音时停止播放（例如 微信回复语音消息）
        CBThreadPoolExecutor.runOnMainThread(() -> MediaPlayerUtils.getInstance().stopPlay());

        Bundle extras = new Bundle();

        // 表示从什么地方来
        extras.putInt("speechFrom", speechFrom);
        // The type picks the source: -2 WEIXIN, -5 home, -6 company, -3 music, -7 XMLY and -4
        // simple navi; -3, -7 and -4 also set showSimpleUI, and any other type adds no source.
        if (type == -2) {
            // 表示从微信消息进行来
            extras.putString("speechSource", SpeechSource.WEIXIN.getValue());
        } else if (type == -5) {
            extras.putString("speechSource", SpeechSource.HOME_ADDRESS.getValue());
        } else if (type == -6) {
            extras.putString("speechSource", SpeechSource.COMPANY_ADDRESS.getValue());
        } else if (type == -3) {
            extras.putBoolean("showSimpleUI", true);
            extras.putString("speechSource", SpeechSource.SEARCH_MUSIC.getValue());
        } else if (type == -7) {
            extras.putBoolean("showSimpleUI", true);
            extras.putString("speechSource", SpeechSource.SEARCH_XMLY.getValue());
        } else if (type == -4) {
            extras.putString("speechSource", SpeechSource.SIMPLE_NAVI.getValue());
            extras.putBoolean("showSimpleUI", true);
            // This overwrites the speechFrom stored above, so readers of the Bundle see -4 instead
            // of the caller's value.
            extras.putInt("speechFrom", -4);
        }
        // Only speechFrom 32 attaches the caller's bytes as "cacheByte". It also writes speechFrom
        // back, so type -4 with speechFrom 32 ends with 32 in the Bundle.
        if (speechFrom == 32) {
            extras.putByteArray("cacheByte", data);
            extras.putInt("speechFrom", speechFrom);
        }
        L.d("VoiceBridgeImpl", "speechFrom = " + speechFrom + ", type = " + type + "size = " + (data != null ? data.length : ""));
        // The runnable picks one outcome: a permission TTS prompt, a Bluetooth connect prompt,
        // text shown on the car through VoiceStateProxy, or a speech layer in the app.
        Runnable runnable = () -> {
            final BluetoothAutoLinkHelper bluetoothAutoLinkHelper = BluetoothAutoLinkHelper.getInstance();
            // needRequest holds only on a first request with a connecting product that is neither
            // Ni nor in mirror mode; a DA product with no visible presentation then clears it.
            boolean needRequest = DangerPermissionCheckHelper.isFirstRequest() && pxcForCar.isConnecting() && !pxcForCar.isNiProduct() && !pxcForCar.isMirrorMode();
            MirrorBasePresentation presentation = ActivityBridge.getImpl().getPresentation();
            if ((presentation == null || !presentation.isShowing()) && pxcForCar.isDAProduct() && needRequest) {
                L.d("VoiceBridgeImpl", "DA Project First permission");
                needRequest = false;
            }
            // 如果是第一次请求权限，此时又连接上sdk 那么不在授权页面弹出TOAST
            boolean showDangerToast = (ActivityBridge.getImpl().isTopDangerFragment() || needRequest) && !pxcForCar.isNiProduct() && !Config.isLHU();
            if (showDangerToast) {
                bluetoothAutoLinkHelper.showTTS("showSpeechDialog", net.fennora.sytaren.ec.R.string.d_permission_tts);
            } else if (bluetoothAutoLinkHelper.isBluetoothCoverShowing() || bluetoothAutoLinkHelper.showTTSForDAVoice()) {
                // 提示链接Mirror Client
                bluetoothAutoLinkHelper.showTTS("showSpeechDialog", (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || PermissionCheck.checkPermissionGrant(new String[]{"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"})) ? net.fennora.sytaren.speech.R.string.please_connect_bluetooth : net.fennora.sytaren.speech.R.string.please_connect_bluetooth_and_enable_connect_nearby_devices);
                // 终端权限链接
                EngineManager.getInstance().showBlueToothPermission();
            } else if (pxcForCar.isSupportSpeechVrShowText() && pxcForCar.isConnecting()) {
                // The car shows the recognition text itself, so the extras go to VoiceStateProxy
                // and no in-app layer is created.
                VoiceStateProxy.get().initVoice(context, extras);
            } else {
                if (MirrorTalkiePopup.isTalkingPopupShowing()) {
                    MirrorTalkiePopup.destroy();
                }
                boolean isMirrorType = IBaseActivityImpl.getInstance(context).isMirrorType();
                // A mirror-type app that has not started is only brought to the foreground, and no
                // speech layer is shown on this call.
                if (isMirrorType && !ActivityStackManager.getInstance().isAppStarted()) {
                    CheckFrontAppUtils.switchForegroundIfOnBackground();
                } else {
                    extras.putBoolean("needTrueMirror", isMirrorType);
                    // Open dialogs are dismissed only when a speech layer already exists.
                    if (EngineManager.getTop() != null) {
                        DialogFactory.dismissAll();
                    }
                    // The circle slide layer is used only on a connecting Ni product with the
                    // feature flag on and speechFrom not -1 or -100; every other case gets a
                    // SpeechLayer.
                    SpeechBaseLayer speechLayer = (pxcForCar.isNiProduct() && pxcForCar.isConnecting() && BuildConfigBridge.getImpl().supportCircleSlideSpeech() && speechFrom != -1 && speechFrom != -100) ? new CircleSlideSpeechLayer() : new SpeechLayer();
                    EngineManager.showSpeech(speechLayer, extras);
                }
            }
        };
        boolean isToConnected = pxcForCar.isConnecting();
        // isSwitchFront is true when the car cannot show the recognition text, so the app has to
        // come to the front to draw the dialog.
        boolean isSwitchFront = !pxcForCar.isSupportSpeechVrShowText();
        // 双通道，需要从easy再切到前台
        L.d("VoiceBridgeImpl", "isToConnected = " + isToConnected + "," + "isSwitchFront" + isSwitchFront);
        // When connected and switching is needed, the runnable is queued on runOnEasyConnect;
        // otherwise it runs now on the caller's thread.
        if (isToConnected && isSwitchFront) {
            // content is true with a supported floating mirror that is active, or a true mirror,
            // and the runnable is then queued with false.
            boolean content = pxcForCar.supportFloatingMirror() && (OpenMirrorAppBridge.getImpl().isFloatMirror() || pxcForCar.isEcTrueMirror());
            OpenAndSafeDriveAppState.getInstance().runOnEasyConnect(runnable, !content);  // 如果是切换 需要从别的app 到easy连接界面 此时应该允许进入后台
        } else {
            runnable.run();
        }
    }

    /**
     * Each refusal returns false, but several checks act first: toasts or TTS, resuming music,
     * bringing the app to the front, destroying voice, or pressing back on the map.
     */
    private boolean canShowSpeechDialog(int type, int speechFrom) {
        Context context = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        if (TRTCRoomBridge.getImpl().isStartMic()) {
            // A Ni product triggered with speechFrom 8 or 16 shows the toast on the virtual map;
            // other cases show it on the phone.
            if (pxcForCar.isNiProduct() && (speechFrom == 8 || speechFrom == 16)) {
                MToast.showOnVirtualMap(net.fennora.sytaren.ec.R.string.not_support_open_speech_when_trtc);
            } else {
                MToast.showPhone(net.fennora.sytaren.ec.R.string.not_support_open_speech_when_trtc);
            }
            L.d("VoiceBridgeImpl", "not open speech dialog in TRTCRoomBridge start mic");
            return false;
        } else if (WechatBridge.getImpl().getSendMsgType() == 6) {
            // 如果微信消息正在发送 语音
            L.d("VoiceBridgeImpl", "not open speech dialog in send wechat voice process");
            return false;
        } else if (!EngineManager.enableEngine()) {
            L.d("VoiceBridgeImpl", "not open speech dialog when not have engine");
            return false;
        } else if (Config.isSdk() && KeyConfig.sdkConfig().getSpeechEngine() == -1) {
            L.d("VoiceBridgeImpl", "not open speech dialog when sdk not support");
            return false;
        } else if (pxcForCar.isCarReversing()) {
            L.d("VoiceBridgeImpl", "not open speech dialog in car Reversing");
            return false;
        } else if (!VoicePresenter.getPresenter().isCarMicOpen()) {
            L.d("VoiceBridgeImpl", "not open speech dialog in car mic state");
            return false;
        } else if (MVWPresenter.getInstance().isPauseByGame()) {
            L.e("VoiceBridgeImpl", "skip show speech when paused by game");
            return false;
        } else if (EngineManager.isDisableVR() && !EngineManager.getSettings().supportWakeUpByPhone()) {
            L.e("VoiceBridgeImpl", "skip show speech when paused by disable vr");
            return false;
        } else if (DirectStartNavHelper.isShowingProtocol()) {
            L.e("VoiceBridgeImpl", "skip show speech when show Protocol");
            return false;
        } else if (PermissionRequestManager.getManager().isRequestState()) {
            L.e("VoiceBridgeImpl", "skip show speech when request permission");
            return false;
        }
        // 在通话中不能打开语音功能
        if (PhoneListenerUtils.getInstance(context).isIncoming() || PhoneListenerUtils.getInstance(context).isOutcoming()) {
            if (pxcForCar.isConnecting() && !pxcForCar.isVirtualMap()) {
                MToast.show(net.fennora.sytaren.ec.R.string.voice_start_fail);
            } else {
                CToast.show(net.fennora.sytaren.ec.R.string.voice_start_fail);
            }
            return false;
        }
        // 音乐不可播放时恢复因通话暂停的播放
        if (!MusicPlayerStatusManager.getInstance(context).canPlay()) {
            L.d("VoiceBridgeImpl", "resumePlayByPHONE by voice");
            MusicPlayerStatusManager.getInstance(context).resumePlayByPHONE();
        }
        // 如果录音正在进行中，不能再次启动录音
        if (VoicePresenter.getPresenter().isAlive()) {
            L.d("VoiceBridgeImpl", "voice isAlive");
            return false;
        }

        // A connected car without its own microphone needs the phone to record, which requires an
        // unlocked screen and either a running app or overlay permission.
        if (pxcForCar.isConnecting() && !pxcForCar.isSupportMic()) {
            // 锁定屏幕 不允许说话
            if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                // A Ni product only speaks the unlock prompt; other products queue both a toast
                // and TTS on runOnEasyConnect.
                if (pxcForCar.isNiProduct()) {
                    TTSPresenter.getPresenter(context).directionSpeak(context.getString(net.fennora.sytaren.ec.R.string.please_unlock_screen));
                } else {
                    OpenAndSafeDriveAppState.getInstance().runOnEasyConnect(() -> {
                        MToast.show(net.fennora.sytaren.ec.R.string.please_unlock_screen);
                        TTSPresenter.getPresenter(context).directionSpeak(context.getString(net.fennora.sytaren.ec.R.string.please_unlock_screen));
                    });
                }
                return false;
            }
            // 客户端没有在运行，启动语音需要判断是否后台运行权限
            if (!ActivityStackManager.getInstance().isAppStarted()) {
                // Without overlay permission the user is told and the request is refused. With it,
                // the app is moved to the front and the checks go on.
                if (!SettingsCompat.hasSystemAlertWindowPermission(context)) {
                    CharSequence appName = AppInfoUtil.getSelfAppName(context);
                    if (pxcForCar.isNiProduct() && pxcForCar.isConnecting()) {
                        String tts = context.getString(net.fennora.sytaren.ec.R.string.can_not_use_voice_in_background_2, appName);
                        MToast.showOnVirtualMap(tts);
                        VoiceController.getController().startPlay(context, 1, tts);
                    } else {
                        OpenAndSafeDriveAppState.getInstance().runOnEasyConnect(() -> MToast.show(context.getString(net.fennora.sytaren.ec.R.string.can_not_use_voice_in_background_2, appName)));
                    }
                    return false;
                } else {
                    // 当是连接模式，打开app
                    CheckFrontAppUtils.moveToFrontNew("checkVoiceCondition");
                    L.d("VoiceBridgeImpl", "checkVoiceCondition: onMirroring, not show background Dialog or Toast!");
                }
            }
        }

        // A map layer with a route driver on top decides the result here: a speech-started route
        // with recognition alive is cancelled and backed out with false, and any other route
        // returns true before the speech-layer checks.
        final Layer topLayer = LayerManager.get().getTop();// AMapLayer(每一步)， NaviLayer(设置页面)，SpeechLayer(识别页面)
        final SpeechBaseLayer speechTopLayer = EngineManager.getTop();
        if (topLayer instanceof AMapLayer) {
            // 需要关闭地图界面
            AMapLayer aMapLayer = (AMapLayer) topLayer;
            if (aMapLayer.getTopDriver() instanceof MirrorRouteDriver) {
                MirrorRouteDriver driver = (MirrorRouteDriver) aMapLayer.getTopDriver();
                if (driver != null && driver.isFromSpeech() && VoicePresenter.getPresenter().isAlive()) {
                    driver.cancelRouteSpeech();
                    LayerManager.get().pressMirrorBack();
                    L.d("VoiceBridgeImpl", "show speech return ! pressMirrorBack ");
                    return false;// 仅仅触发返回键，不再之后打开对话框
                }
                return true;
            }
        }
        // An existing SpeechLayer is always destroyed. Only type Integer.MIN_VALUE goes on to open
        // a new dialog; for example, type -2 stops here with false and acts as a reset.
        if (speechTopLayer instanceof SpeechLayer) {
            VoiceStateProxy.get().destroyVoice();
            if (Integer.MIN_VALUE != type) {
                L.d("VoiceBridgeImpl", "show speech return ! SHOW_SPEECH_RESET ");
                return false; // 仅限重置
            }
        } else if (speechTopLayer instanceof SlideSpeechLayer) {
            // These are bit tests: speechFrom 8, 16, 24 or 40 each has bit 8 or bit 16 set, so the
            // slide layer is closed and false is returned; 32 alone does not match.
            if ((8 & speechFrom) == 8 || (0x10 & speechFrom) == 0x10) {
                ((SlideSpeechLayer) speechTopLayer).clickClose();
                L.d("VoiceBridgeImpl", "show SlideSpeechLayer return ! key control ");
                return false;
            }
        }
        return true;
    }

    /**
     * A listener already present is not added again; a null is accepted here but skipped during
     * fan-out.
     */
    @Override
    public void registerVoiceStateListener(VoiceStateListener listener) {
        synchronized (voiceStateListeners) {
            if (!voiceStateListeners.contains(listener)) {
                this.voiceStateListeners.add(listener);
            }
        }
    }

    @Override
    public void unRegisterVoiceStateListener(VoiceStateListener listener) {
        synchronized (voiceStateListeners) {
            this.voiceStateListeners.remove(listener);
        }
    }

    @Override
    public void onSpeechInit() {
        // Callbacks run while the list's lock is held. A listener that registers or unregisters
        // from inside its callback re-enters the lock, and the for-each iterator then throws
        // ConcurrentModificationException.
        synchronized (voiceStateListeners) {
            for (VoiceStateListener listener : voiceStateListeners) {
                if (listener != null) {
                    listener.onSpeechInit();
                }
            }
        }
    }

    @Override
    public void onSpeechDestroy() {
        synchronized (voiceStateListeners) {
            for (VoiceStateListener listener : voiceStateListeners) {
                if (listener != null) {
                    listener.onSpeechDestroy();
                }
            }
        }
    }

    @Override
    public void ttsDirection(String text) {
        ttsDirection(text, false);
    }

    /**
     * Null or empty text is ignored, and nothing plays unless voice broadcast is enabled in
     * settings. Quick TTS skips the number rewriting, and both paths use type 1.
     */
    @Override
    public void ttsDirection(String text, boolean useQuickTTS) {
        if (text != null && text.length() > 0) {
            if (SettingsDao.getInstance(appContext).queryVoiceBroadcast(appContext)) {
                if (useQuickTTS)
                    tts(1, text);
                else
                    tts(1, SpeechTextUtils.replaceSpecialOtherNumber(text));
            }
        }
    }

    @Override
    public void ttsDirection(int res) {
        ttsDirection(res, false);
    }

    @Override
    public void ttsDirection(int res, boolean useQuickTTS) {
        // The resource id is resolved through the application context, then the text follows the
        // same settings check and rewriting path.
        ttsDirection(appContext.getString(res), useQuickTTS);
    }

    @Override
    public void tts(int type, String text) {
        // Unlike ttsDirection, this ignores the voice broadcast setting and passes the type
        // through unchanged.
        VoiceController.getController().startPlay(appContext, type, text);
    }

    @Override
    public void tts(int type, int res) {
        this.tts(type, appContext.getString(res));
    }

    @Override
    public void imSpeaking(String utteranceId, byte[] pcm, int length, int viewType) {
        // Forwards the PCM chunk with its id, length and view type to the IM voice player
        // singleton.
        IMVoicePlayer.getInstance(appContext).imSpeaking(utteranceId, pcm, length, viewType);
    }

    @Override
    public void imReleaseCache() {
        IMVoicePlayer.getInstance(appContext).imReleaseCache();
    }

    @Override
    public void imStartPlay() {
        IMVoicePlayer.getInstance(appContext).imStartPlay();
    }

    @Override
    public void imEndPlay() {
        IMVoicePlayer.getInstance(appContext).imEndPlay();
    }

    @Override
    public void onBlueToothReConnect(boolean isConnected) {
        // The SCO state is reset only when Bluetooth voice is supported and the app has started;
        // otherwise the reconnect event is ignored.
        if (EngineManager.getSettings().supportBluetoothVoice() && ActivityStackManager.getInstance().isAppStarted()) {
            L.d("VoiceBridgeImpl", "onBlueToothReConnect reopen = " + isConnected);
            ScoStateManager.getInstance().resetBluetoothScoState(isConnected);
        }

    }

    @Override
    public void clearAllCallBackWaitSpeechFinish() {
        L.ps("VoiceBridgeImpl", "clearAllCallBackWaitSpeechFinish");
        // Only the registered list is emptied; the map driver that getChoiceListener appends is
        // never stored here, so it still appears afterwards.
        speechChoiceListeners.clear();
    }

    @Override
    public void addListener(Context context) {
        // Only stores the AudioManager that isCalling reads.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        L.d("VoiceBridgeImpl", "result:0");
    }

    @Override
    public void unRegisterMulSpeechChoiceAction(SpeechChoiceActionListener listener) {
        // Locks on VoiceBridge.class, the same monitor as registerSpeechChoiceAction.
        synchronized (VoiceBridge.class) {
            speechChoiceListeners.remove(listener);
        }
    }

    @Override
    public void registerSpeechChoiceAction(SpeechChoiceActionListener listener) {
        synchronized (VoiceBridge.class) {
            // Null and already-registered listeners are ignored.
            if (listener != null && !speechChoiceListeners.contains(listener)) {
                speechChoiceListeners.add(listener);
            }
        }
    }

    @Override
    public List<SpeechChoiceActionListener> getChoiceListener() {
        // A new list is built on each call, so callers can change it without touching the
        // registered list.
        List<SpeechChoiceActionListener> customSpeechActionListeners = new ArrayList<>();
        if (speechChoiceListeners.size() > 0) {
            customSpeechActionListeners.addAll(speechChoiceListeners);
        }
        Layer topLayer = LayerManager.get().findLayerByTag("AMapLayer");
        if (topLayer instanceof AMapLayer) {
            MirrorBaseDriver driver = ((AMapLayer) topLayer).getTopDriver();
            // A map layer anywhere in the stack adds its top driver when that driver takes choice
            // actions, placed after the registered listeners and never twice.
            if ((driver instanceof SpeechChoiceActionListener) && !customSpeechActionListeners.contains(driver)) {
                customSpeechActionListeners.add((SpeechChoiceActionListener) driver);
            }
        }
        // The log shows only the registered list, not the driver appended above.
        L.d("VoiceBridgeImpl", "getChoiceListener = " + speechChoiceListeners);
        return customSpeechActionListeners;
    }

    @Override
    public void toSpeechSpecialMulSelectPage(String showText, List<SpeechConstant.ItemEntry> resultList, SpeechConstant.CustomItem customItem, int pageAble) {
        // 适应Baidu 直接跳过，Mirror Client 自己添加UI
        if (MapEngineController.get().isPreMapTypeBd() || !KeyConfig.sdkConfig().supportNavi()) {
            // On Baidu, or when navigation is not supported, the items go to the Baidu choice
            // proxy with a trailing 0 and no map layer is touched.
            BaiduMapChoiceViewProxy.getProxy().setItemData(resultList, customItem, pageAble, 0);
            L.d("VoiceBridgeImpl", "skip toSpeechSpecialMulSelectPage when baidu");
        } else {
            PXCForCar pxcForCar = PXCService.getInstance(appContext).getPXCForCar();
            // 为了统一从Mirror Client
            final Layer topLayer = LayerManager.get().findLayerByTag("AMapLayer");
            // The listener captures the arguments as given. getCustomItemType reads customItem, so
            // a null customItem fails only when that method is called.
            MirrorPoiSelectDriver.SpeechPoiSearchListener listener = new MirrorPoiSelectDriver.SpeechPoiSearchListener() {

                @Override
                public List<SpeechConstant.ItemEntry> getItemEntries() {
                    return resultList;
                }

                @Override
                public SpeechConstant.CustomItem getCustomItem() {
                    return customItem;
                }

                @Override
                public int getCustomItemType() {
                    return customItem.getCustomItemType();
                }

                @Override
                public int getCurrentPage() {
                    return pageAble;
                }

                @Override
                public String getSearchText() {
                    return showText;
                }
            };
            int speechFrom = VoicePresenter.getPresenter().getSpeechFrom();
            // Results appear on the virtual map only for a connecting Ni product with the config
            // flag on and speechFrom not -1 or -100; if the presentation is not a
            // VirtualMapPresentation, nothing is shown.
            if (KeyConfig.sdkConfig().isShowPoiSelectOnNi() && pxcForCar.isConnecting() && pxcForCar.isNiProduct() && speechFrom != -1 && speechFrom != -100) {
                MirrorBasePresentation presentation = ActivityBridge.getImpl().getPresentation();
                if (presentation instanceof VirtualMapPresentation) {
                    VirtualMapPresentation virtualMapPresentation = (VirtualMapPresentation) presentation;
                    virtualMapPresentation.setPoiSelectResult(listener);
                }
            } else {
                L.d("VoiceBridgeImpl", "topLayer: " + topLayer);
                if (topLayer instanceof AMapLayer) {
                    // An existing map layer is first popped to the top, so its driver can take the
                    // POI results.
                    LayerManager.get().popTo(topLayer);
                    MirrorBaseDriver driver = ((AMapLayer) topLayer).getTopDriver();
                    // An existing POI select driver is reused by swapping in the new listener.
                    if (driver instanceof MirrorPoiSelectDriver) {
                        MirrorPoiSelectDriver poiSelectDriver = (MirrorPoiSelectDriver) driver;
                        poiSelectDriver.setPoiSearchListener(listener);
                    } else {
                        if (driver instanceof MirrorRouteDriver) {
                            MirrorRouteDriver routeDriver = (MirrorRouteDriver) driver;
                            // 继承
                            routeDriver.setDestroyVoicePresenter(false);
                        }
                        // 不一致 切换driver
                        Bundle bundle = new Bundle();
                        ((AMapLayer) topLayer).setPoiSearchListener(listener);
                        // The same "Type" value 9 is used for a new map layer below.
                        bundle.putInt("Type", 9);
                        MirrorPoiSelectDriver poiPrepairDriver = new MirrorPoiSelectDriver();
                        ((AMapLayer) topLayer).replaceDriver(poiPrepairDriver, bundle);
                        poiPrepairDriver.setPoiSearchListener(listener);
                    }
                } else {
                    // With no map layer in the stack, a new one is pushed carrying the listener
                    // and Type 9.
                    AMapLayer mapLayer = new AMapLayer();
                    mapLayer.setPoiSearchListener(listener);
                    Bundle bundle = new Bundle();
                    bundle.putInt("Type", 9);
                    LayerManager.get().add(mapLayer, bundle);
                }
            }
        }
    }
}
