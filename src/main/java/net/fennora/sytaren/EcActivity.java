/*
 * Runs the phone-side home screen. It owns one phone root view and passes lifecycle calls,
 * connection and projection changes, event-bus messages, incoming intents and steering-wheel key
 * presses to that root, to the layer stack and to many singleton managers. onCreate builds the
 * root. showAdapterForMiui13 then starts an InitHandler chain: message 1 leads to 2, 2 leads to 3,
 * and 3 schedules 4 one second later. onCreate and onNewIntent both send their Intent through
 * processIntent, which may open layers, start navigation from a geo URI or send the app to
 * background. onDestroy releases shared services and, unless another EcActivity is on top, ends
 * the process.
 */
package net.fennora.sytaren;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;

import net.fennora.sytaren.amap3d.database.FootMarkUiHelper;
import net.fennora.sytaren.baidumap.GroupInfoController;
import net.fennora.sytaren.baidumap.MapInterruptController;
import net.fennora.sytaren.baidumap.layer.GroupMapLayer;
import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.ble_net.BleNetHelper;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.bridge.EcpEventBridge;
import net.fennora.sytaren.bridge.EcpEventBridgeImpl;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.bridge.PackageServiceBridge;
import net.fennora.sytaren.bridge.UmengBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.carRecorder.layer.CarRecorderDownLayer;
import net.fennora.sytaren.carRecorder.layer.CarRecorderLayer;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.EcpEventListener;
import net.fennora.sytaren.common.base.IBaseActivityImpl;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MapSwitchManager;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.WifiDirectConnectHelper;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.base.mirror.VirtualWrcAction;
import net.fennora.sytaren.common.bluetoothpair.AutoPairCover;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.dialog.VirtualShadeFactory;
import net.fennora.sytaren.common.dialog.VirtualToastFactory;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.ftp.OtaManager;
import net.fennora.sytaren.common.inter.BackMirrorEditListener;
import net.fennora.sytaren.common.inter.CoverInputView;
import net.fennora.sytaren.common.inter.ProActionListener;
import net.fennora.sytaren.common.orientation.ChangeOrientationHandle;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.common.utils.SpeechTextUtils;
import net.fennora.sytaren.common.view.BaseCoverLayout;
import net.fennora.sytaren.common.view.MirrorSafeDriveDialog;
import net.fennora.sytaren.common.view.SafeDriverDialogInterface;
import net.fennora.sytaren.common.voice.record.RecordManager;
import net.fennora.sytaren.common.voice.record.Recorder;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.ec.bluetooth.BluetoothConnectManager;
import net.fennora.sytaren.ec.bluetooth.IBluetoothConnectManager;
import net.fennora.sytaren.ecsocksserver.Socks5Manager;
import net.fennora.sytaren.fragment.WifiDirectConnectFragment;
import net.fennora.sytaren.fragment.WifiDirectErrorFragment;
import net.fennora.sytaren.group.GroupManagerBridge;
import net.fennora.sytaren.home.HomeWrcManager;
import net.fennora.sytaren.im.fragment.ImMainNewFragment;
import net.fennora.sytaren.im.mirror.MirrorTalkieCreateOrJoinGroupLayer;
import net.fennora.sytaren.im.mirror.mirrorview.RoomListLayer;
import net.fennora.sytaren.im.utils.CommonEventReceiver;
import net.fennora.sytaren.im.utils.ShareImRoomUtil;
import net.fennora.sytaren.im.view.ImTalkingPopup;
import net.fennora.sytaren.layer.PhoneMirrorAppManagerLayer;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.mirror.MirrorNativeMusicCard;
import net.fennora.sytaren.mirror.VirtualMapPresentation;
import net.fennora.sytaren.mirror.presenter.BaiduMapPresenter;
import net.fennora.sytaren.mirror.vm.VmFlowManager;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.source.local.QPlayController;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.speech.dispatcher.XmlyMusicDispatcher;
import net.fennora.sytaren.music.ui.mirror.layer.LocalMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMainLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMusicFragmentLayer;
import net.fennora.sytaren.music.utils.KeywordTrack;
import net.fennora.sytaren.music.view.CustomAuthListener;
import net.fennora.sytaren.music.xmly.XMLYSsoHandler;
import net.fennora.sytaren.navi.driver.RouteSelectDriver;
import net.fennora.sytaren.navi.fragment.AMapFragment;
import net.fennora.sytaren.navi.fragment.NavigationMapFragment;
import net.fennora.sytaren.navi.helper.TextChatHelper;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.MirrorTalkActionManager;
import net.fennora.sytaren.navi.layer.NaviLayer;
import net.fennora.sytaren.navi.layer.NavigationLineSettingLayer;
import net.fennora.sytaren.navi.layer.driver.MirrorFollowDriver;
import net.fennora.sytaren.navi.layer.driver.MirrorSearchNewDriver;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.state.NavigationPage;
import net.fennora.sytaren.navi.state.NavigationStopType;
import net.fennora.sytaren.navi.utils.NavigationUtil;
import net.fennora.sytaren.permission.CheckingPermission;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;
import net.fennora.sytaren.qr.ClassicBluetoothBuildNetHelper;
import net.fennora.sytaren.qr.HWQrFragment;
import net.fennora.sytaren.sdk.ECSDKService;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.SDP.SdpBluetoothUtil;
import net.fennora.sytaren.speech.SpeechFragment;
import net.fennora.sytaren.speech.SpeechMultiFragment;
import net.fennora.sytaren.speech.controller.VoiceController;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.task.VoiceHelperTask;
import net.fennora.sytaren.system.bridge.UserSettingInterfaceImpl;
import net.fennora.sytaren.system.fragment.personal.HUDMainFragment;
import net.fennora.sytaren.system.fragment.personal.WrcMainFragment;
import net.fennora.sytaren.system.layer.IndividuationBaseLayer;
import net.fennora.sytaren.system.pay.CustomChargeManger;
import net.fennora.sytaren.system.utils.ShareHelperImpl;
import net.fennora.sytaren.test.JacocoInstrumentation;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.thirdapp.ui.mirror.MirrorManagerAppNewLayer;
import net.fennora.sytaren.utils.AdbGuideManager;
import net.fennora.sytaren.utils.AppInfoUtil;
import net.fennora.sytaren.utils.BackInvokeHelper;
import net.fennora.sytaren.utils.BleConnectHelper;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ConnectHelper;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;
import net.fennora.sytaren.utils.DeviceHelper;
import net.fennora.sytaren.utils.FloatWindowOnBackgroudManager;
import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MiUiAdapterUtils;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.PermissionRequestManager;
import net.fennora.sytaren.utils.PxcUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fields mCoverRoot, mCurrentDialog, _mDisplayArea and isStop, and helpers such as isShowing
 * and switchForegroundIfOnBackground, are not declared here, so they come from HomeBaseActivity or
 * its ancestors. Many callbacks below first call super and then pass the same change to phoneRoot.
 */
public class EcActivity extends HomeBaseActivity {

    /**
     * Name of the int extra that processIntent reads when the Intent action equals
     * INTENT_ACTION_EC_PAGE.
     */
    public static final String KEY_EC_PAGE = "KEY_EC_PAGE";
    public static final String INTENT_ACTION_EC_PAGE = "android.intent.action.EC_PAGE";
    /**
     * EC_PAGE_MUSIC opens the native music card and EC_PAGE_CAR_RECORDER opens the car recorder
     * layer. Any other value of the extra, including the default -1, does nothing.
     */
    public static final int EC_PAGE_MUSIC = 3;
    public static final int EC_PAGE_CAR_RECORDER = 4;

    /**
     * Runs the startup steps in order on the main looper. It holds the activity only through a
     * WeakReference, so a queued or delayed message never keeps a destroyed activity alive.
     */
    private static final class InitHandler extends Handler {
        public InitHandler(Looper looper, EcActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }
        /**
         * Cleared by clearActivityRef. After that, every message that still arrives is dropped in
         * handleMessage.
         */
        private final WeakReference<EcActivity> activityRef;
        /**
         * Called from onDestroy right after the queue is emptied, so a message posted late by a
         * permission callback or a dialog dismiss finds no activity.
         */
        void clearActivityRef() {
            activityRef.clear();
        }
        @Override
        public void handleMessage(Message msg) {
            // A cleared or collected reference makes the whole message a no-op, whatever its code.
            EcActivity ecActivity = activityRef.get();
            if (ecActivity != null) {
                int i = msg.what;
                // Code 1 checks the recorder permission. initRecorderPermission posts code 2 when
                // it finishes, either at once or from the permission callback.
                if (i == 1) {
                    L.d("EcActivity", "CHECK_INIT_RECORDER_PERMISSION");
                    ecActivity.initRecorderPermission();
                } else if (i == 2) {
                    L.d("EcActivity", "CHECK_INIT_BLUETOOTH_PERMISSION");
                    ecActivity.initBluetoothAndWifiDirect();
                } else if (i != 3) {
                    if (i == 4 && !PXCService.getInstance(ecActivity).getPXCForCar().isConnecting()
                            && !MediaProjectService.isDataReceiving()) {
                        L.e("EcActivity", "CHECK_PHONE_LISTENING_STATE");
                        ecActivity.checkPhoneListening();
                    }
                } else {
                    // Code 3 shows connection progress. When the last connection was made over
                    // BLE, it waits on the BLE auto-connect callback. Otherwise, in SDK builds
                    // only, it shows the Wi-Fi Direct loading view while a URL connection is in
                    // progress.
                    boolean sdk = Config.isSdk();
                    L.d("EcActivity", "CHECK_INIT_SHOW_WIFI_DIRECT_QR_LOADING isSDK = " + sdk);
                    BleConnectHelper bleConnectHelper = BleConnectHelper.get();
                    boolean connecting = PXCService.getInstance(ecActivity).getPXCForCar().isConnecting();
                    L.d("EcActivity", "isLastConnectByBle = " + bleConnectHelper.isLastConnectByBle()
                            + ",isConnecting = " + connecting);
                    if (bleConnectHelper.isLastConnectByBle()) {
                        // bleAutoConnectCallBack is read from the activity the handler holds; it
                        // is not declared in this class.
                        bleConnectHelper.listenAutoConnectState(ecActivity.bleAutoConnectCallBack);
                    } else if (sdk) {
                        WifiDirectConnectHelper.getInstance(MainApplication.getInstance())
                                .showLoadingIfInUrlConnecting();
                    }
                    // Code 4 is scheduled one second later on every path through code 3, whether
                    // or not anything was shown.
                    sendEmptyMessageDelayed(4, 1000);
                }
            }
        }
    }

    /**
     * Non-null only while a login authorization is pending. loginXmly sets it. It is cleared by
     * the login success and failure events and by onNewIntent. onActivityResult passes results to
     * it, and a projection drop sends it a result with code 4096, result 0 and no data.
     */
    private XMLYSsoHandler xmlySsoHandler;

    /**
     * Created in onCreate and set to null in onDestroy, which is why callers check it for null
     * before posting.
     */
    private InitHandler initHandler;

    /**
     * Assigned once in onCreate, either a PhoneStandardRoot or a PhonePalaceGridRoot. The map
     * helpers below act only when it is a PhoneStandardRoot and do nothing otherwise.
     */
    private IPhoneRoot phoneRoot;

    /**
     * Created only below API 33. From API 33 on, BackInvokeHelper handles back instead, so this
     * stays null and onDestroy skips removing it.
     */
    private OnBackPressedCallback backPressedCallback;

    /**
     * Set to true when navigation or the follow map is opened by a geo intent, a navi action or
     * the show_map_follow action. It is reset only in onDestroy and read through
     * isOpenedFromExternalApp.
     */
    private boolean openedFromExternalApp = false;

    /**
     * Registered in onCreate only when both the device and the app's target SDK are 36 or higher.
     * The same check is made again inside, and the navigation bar icon color then follows the dark
     * flag of the new theme.
     */
    private final OnThemeChangedListener themeChangedListener = theme -> {
        if (Build.VERSION.SDK_INT >= 36 /* Build.VERSION_CODES.BAKLAVA */
                && MainApplication.getInstance().getApplicationInfo().targetSdkVersion >= 36 /* Build.VERSION_CODES.BAKLAVA */) {
            TranslucentStatusUtil.setNavigationIconColor(this, theme.isDark());
        }
    };

    /**
     * One-shot flags that start true and are set to false right after their prompt is spoken.
     * Nothing in this class sets them back, so each prompt plays at most once for each activity
     * instance. A prompt skipped because TTS was muted leaves its flag true.
     */
    private AtomicBoolean continueNaviTtsPending = new AtomicBoolean(true);
    private AtomicBoolean suggestNaviTtsPending = new AtomicBoolean(true);

    /**
     * Runs a shortcut page request. Type 7 goes home. Type 2 opens music if needed and resumes
     * playback. Type 4 always opens its page, type 1 opens its page only when no map fragment is
     * on top, type 3 does nothing, and every other type opens its page through executeAppPage.
     */
    private void dispatchPageAction(int type) {
        BaseFragment topFragment = ActivityBridge.getImpl().getTopFragment();
        if (type == 7) {
            back2Home();
        } else if (type == 2) {
            // The music page is opened unless MusicPlayingFragment is already on top, compared
            // without case. Playback resume below runs in both cases.
            if (topFragment == null || !"MusicPlayingFragment".equalsIgnoreCase(
                    topFragment.getSelfTag())) {
                executeAppPage(type);
            }
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null) {
                // The qplay source needs its player app installed, checked by
                // QPlayController.isQQMusicInstalled. When it is absent, nothing is resumed and
                // nothing is shown.
                if (TextUtils.equals(musicPlaying.getCurrentMusicType(), "qplay")
                        && !QPlayController.isQQMusicInstalled(this)) {
                    L.w("EcActivity", "qq music not install");
                    return;
                }
                // The qplay source also needs a network. Without one a toast is shown and playback
                // is not resumed. Other sources go on without a network.
                if (!NetUtils.isOpenNetWork(this)
                    && (TextUtils.equals(musicPlaying.getCurrentMusicType(), "qplay"))) {
                    CToast.show(net.fennora.sytaren.ec.R.string.stander_network_avoid);
                    return;
                }
                musicPlaying.getAudioInfoList();
                // Resume is held back while the Bluetooth auto-link cover is shown, so playback
                // does not start behind that cover.
                boolean isShowBtCover = BluetoothAutoLinkHelper.getInstance().isShowBluetoothCover();
                if (!isShowBtCover) {
                    musicPlaying.playResume("ECP_EVENT");
                }
            }
        } else if (type == 4
                || (type == 1
                ? (topFragment == null || !"AMapFragment".equalsIgnoreCase(topFragment.getSelfTag())
                && !"NavigationMapFragment".equalsIgnoreCase(topFragment.getSelfTag()))
                : type != 3)) {
            // Worked cases of the condition above: type 4 is always true. Type 1 with a null top
            // fragment is true. Type 1 with AMapFragment or NavigationMapFragment on top is false,
            // so the visible map stays. Type 3 is false. Type 5 is true because it is not 3.
            executeAppPage(type);
        }
    }

    /**
     * Receives EventCenter events on the main thread and chooses a branch by event code. Every
     * branch checks for a null event, and payload types are fixed by each code's sender.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter event) {
        // The condition is inverted: EVENT_COVER_SEND_NO_RESULT skips this whole chain and reaches
        // the final else, which sends a null list to an input cover on top.
        if (event == null || event.getEventCode() != EventCenter.EVENT_COVER_SEND_NO_RESULT) {
            if (event != null && event.getEventCode() == EventCenter.EVENT_COVER_SEND_DATAS) {
                if (event.getData() != null) {
                    // An unchecked cast. The 1013 payload is the list of (title, detail) pairs
                    // that BacKMirrorTools.sendListToCover posts.
                    ArrayList<Pair<String, String>> contents = (ArrayList<Pair<String, String>>) event.getData();
                    // The list is delivered only when a CoverInputView is the cover's top view.
                    // Otherwise it is dropped.
                    if (mCoverRoot != null && mCoverRoot.getTopView() instanceof CoverInputView) {
                        mCoverRoot.sendDatas(contents);
                    }
                }
            } else if (event != null && event.getEventCode() == EventCenter.EVENT_COVER_SHOW_COVERINPUT) {
                // A payload that is not a BackMirrorEditListener is ignored.
                if (event.getData() instanceof BackMirrorEditListener) {
                    BackMirrorEditListener listener = (BackMirrorEditListener)event.getData();
                    if (mCoverRoot != null) {
                        // When the input view on top already belongs to this listener's view id,
                        // only the soft keyboard is shown again. Otherwise a new input page is
                        // pushed for the listener, so one listener is never stacked twice in a
                        // row.
                        if (mCoverRoot.getTopView() instanceof CoverInputView
                                && ((CoverInputView) mCoverRoot.getTopView()).getInputId() == listener.getViewId()) {
                            mCoverRoot.showSoftInput();
                        } else {
                            mCoverRoot.addToInput(listener);
                        }
                    }
                }
            } else if (event != null && event.getEventCode() == EventCenter.EVENT_COVER_STOP_SAFE_OVERLAY) {
                if (mCoverRoot != null) {
                    // The cover goes back from the input page to the cover page only while
                    // projection is connected and the input page is on top. In any other state the
                    // event is ignored.
                    if (MediaProjectService.getInstance().isProjectionConnected()
                            && mCoverRoot.getTopPageType() == BaseCoverLayout.CoverPageType.PAGE_INPUT) {
                        mCoverRoot.addToCover();
                    } else {
                        L.d("EcActivity", "skip hide softInput, when not in input page !");
                    }
                }
            } else if (event != null && event.getEventCode() == EventCenter.XMLY_LOGIN) {
                L.d("EcActivity", "onEventMainThread: XMLY_LOGIN");
                // Login needs a network and an activity that is not finishing. The event data is a
                // login action string that is later passed to CustomAuthListener.
                if (NetUtils.isOpenNetWork(getApplicationContext()) && !isFinishing()) {
                    String data = (String) event.getData();
                    loginXmly(data);
                }
            } else if (event != null && event.getEventCode() == EventCenter.XMLY_LOGIN_SUCCESS) {
                L.d("EcActivity", "onEventMainThread: XMLY_LOGIN_SUCCESS");
                boolean appStarted = ActivityStackManager.getInstance().isAppStarted();
                // After login ends while split mirroring is active and the app has started, the
                // app is moved back to background. The same rule runs on failure.
                if (SplitMirrorManager.getInstance().onMirroring() && appStarted) {
                    CheckFrontAppUtils.moveToBackGround("XMLY_LOGIN_SUCCESS");
                }

                // Clearing the handler lets a later loginXmly call start a new authorization.
                xmlySsoHandler = null;
                String eventData = (String) event.getData();
                if (!TextUtils.isEmpty(eventData)) {
                    // Data that matches the XmlyMusicDispatcher item pattern comes from a speech
                    // request. It is replayed through KeywordTrack, and the playback and layer
                    // steps below are skipped.
                    Matcher matcher = XmlyMusicDispatcher.mItemXmly.matcher(eventData);
                    if (matcher.find()) {
                        KeywordTrack.asrXmlyItem(eventData);
                        return;
                    }
                }
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    AudioAlbum currentPlayAlbum = musicPlaying.getPlayingAudioAlbum();
                    L.d("EcActivity", "eventData = " + event.getData());
                    // The action pending at login is replayed only when the playing album's source
                    // is xmly or radio: playpause toggles, next skips forward and pre goes back.
                    // Any other string does nothing.
                    if (currentPlayAlbum != null
                            && ("xmly".equals(currentPlayAlbum.getSource())
                            || "radio".equals(currentPlayAlbum.getSource()))) {
                        if (event.getData().equals("xmly_login_playpause")) {
                            musicPlaying.playPauseOrResume("BTN_CLICK");
                        } else if (event.getData().equals("xmly_login_next")) {
                            musicPlaying.playNext("BTN_CLICK");
                        } else if (event.getData().equals("xmly_login_pre")) {
                            musicPlaying.playPrev("BTN_CLICK");
                        } else {
                            event.getData().equals("xmly_login_none");
                        }
                    }
                }
                // When the top layer is an XmlyMusicFragmentLayer whose own top is XmlyMainLayer,
                // that page is refreshed now that the user is logged in.
                Layer mapTopLayer = LayerManager.get().getTop();
                if (mapTopLayer instanceof XmlyMusicFragmentLayer) {
                    Layer layer = ((XmlyMusicFragmentLayer) mapTopLayer)
                        .getFragmentLayerManager().getTop();
                    if (layer instanceof XmlyMainLayer) {
                        ((XmlyMainLayer) layer).initAction2();
                    }
                }
            } else if (event != null && event.getEventCode() == EventCenter.XMLY_LOGIN_FAILED) {
                L.d("EcActivity", "onEventMainThread: XMLY_LOGIN_FAILED");
                // Failure also clears the handler, so a new login can start, and applies the same
                // background rule as success.
                xmlySsoHandler = null;
                boolean appStarted = ActivityStackManager.getInstance().isAppStarted();
                if (SplitMirrorManager.getInstance().onMirroring() && appStarted) {
                    CheckFrontAppUtils.moveToBackGround("XMLY_LOGIN_FAILED");
                }
            } else if (event != null && event.getEventCode() == EventCenter.EVENT_WECHAT_LAUNCH_NAVI) {
                // A navigation Intent carried by the event goes through the same geo handling as
                // launch intents. isDirect false means a failure here never shows a default navi
                // layer.
                handleNavigationIntent((Intent) event.getData(), false);
            } else if (event != null) {
                event.getEventCode();
            }
        } else if (mCoverRoot != null && mCoverRoot.getTopView() instanceof CoverInputView) {
            mCoverRoot.sendDatas(null);
        }
    }

    /**
     * Runs when projection to the car starts (true) or stops (false). Root and fragment updates
     * are posted to the UI thread. Disconnect work follows at the end.
     */
    @Override
    public void onProjectionStatusChanged(boolean status) {
        super.onProjectionStatusChanged(status);
        if (status) {
            // On connect, user settings are told the connection changed, and the car client info
            // is read for icon lookup.
            UserSettingInterfaceImpl.get().pxcConnectChange();
            ECP_C2P_CLIENT_INFO client = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar()
                    .getClientInfo();
            // Only neutral builds with client info look up an app icon id from the car's config,
            // brand and model.
            if (client != null && Config.isNeutral()) {
                new ConnectHelper().getAppIconId(
                        client.getCarConfig(),
                        client.getCarBrand(),
                        client.getCarModel()
                );
            }
            // One second after connecting, on the pool, an EC update check runs unless the
            // support_ota preference is true or a danger-permission fragment is on top.
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
                boolean useSecurityCloudOta = SpUtil.getBoolean(this,
                        "support_ota", false);
                if (!useSecurityCloudOta && !ActivityBridge
                        .getImpl().isTopDangerFragment()) {
                    PackageServiceBridge.getImpl().checkEcUpdate(false);
                }
            }, 1000);
        } else {
            // On disconnect, pending talkie actions for the mirror are dropped.
            MirrorTalkActionManager.getInstance().clearMirrorTalkieAction();
        }
        // Posted with runOnUiThread so the root view is touched on the main thread, whatever
        // thread delivers this callback.
        runOnUiThread(() -> {
            if (phoneRoot != null) {
                phoneRoot.onProjectionStatusChanged(status);
            }
        });
        CustomChargeManger.getInstance().onEasyConnect(status);
        // Fragments get notVirtualMapModeConnected(), computed once here, while the cover gets the
        // raw status. The fragment stack is also captured now, before the post runs.
        boolean isMirroring = notVirtualMapModeConnected();
        List<BaseFragment> fragmentStack = ActivityBridge.getImpl().getStackFragments();
        runOnUiThread(() -> {
            if (fragmentStack != null && !fragmentStack.isEmpty()) {
                for (BaseFragment fragment : fragmentStack) {
                    if (fragment != null) {
                        fragment.onEasyConnect(isMirroring);
                    }
                }
            }
            if (mCoverRoot != null) {
                mCoverRoot.onEasyConnect(status);
            }
        });

        if (!status) {
            // When projection drops, a pending login gets a result with code 4096, result 0 and no
            // data, so the handler can end its attempt.
            if (xmlySsoHandler != null) {
                xmlySsoHandler.authorizeCallBack(4096, 0, null);
            }
            // A registered card click listener is told its layer is gone when projection drops.
            if (WebviewContainManager.getInstance().getOnCardClickListener() != null) {
                WebviewContainManager.getInstance().getOnCardClickListener().onLayerDestroy();
            }
        }

        // Announces once that navigation will continue on the phone. This happens when projection
        // drops during navigation, the app is not exiting, the activity is not finishing and the
        // flag is still set.
        if (!status && continueNaviTtsPending.get()
                && !CBThreadPoolExecutor.isApplicationExit() && !isFinishing()
                && NaviDataManager.isOnNavigation()) {
            if (!NavigationUtil.isTTSMute(getApplicationContext())) {
                String realAppName = (String) AppInfoUtil.getSelfAppName(getApplicationContext());
                String appName = realAppName;
                // In CFMOTO builds, checked by Config.isCFMOTO, a fixed display name replaces the
                // real app name in the spoken text.
                if (Config.isCFMOTO()) {
                    appName = "示例机车";
                }

                String content = getString(net.fennora.sytaren.ec.R.string.neutral_will_continue_to_navigate_for_you);
                // When EngineManager.isIFlytek() is true, the text first goes through
                // SpeechTextUtils.replaceMultiPinyin, and that result becomes the format string.
                if (EngineManager.isIFlytek()) {
                    content = SpeechTextUtils.replaceMultiPinyin(this, getString(net.fennora.sytaren.ec.R.string.neutral_will_continue_to_navigate_for_you));
                }

                // The resource text is a format string, and its placeholder takes appName using
                // the default locale.
                String format = String.format(Locale.getDefault(), content, appName);
                VoiceController.getController().startPlay(getApplicationContext(), 2, format);
                // The flag is cleared only after speaking, so a muted TTS keeps the prompt
                // available for a later drop.
                continueNaviTtsPending.set(false);
            }
        }
    }

    /**
     * Marks the activity stopped before super.onStop and may suggest by voice that the user bring
     * the app back to front during navigation.
     */
    @Override
    protected void onStop() {
        isStop = true;
        super.onStop();
        // The suggestion is skipped when a PermissionRequestActivity is on top, so a stop caused
        // by a permission request does not trigger it. It is also skipped when the app is exiting,
        // the activity is finishing or there is no navigation. It plays at most once because of
        // the flag.
        if (suggestNaviTtsPending.get()
                && !CBThreadPoolExecutor.isApplicationExit() && !isFinishing()
                && !(ActivityStackManager.getInstance().getTopActivity() instanceof PermissionRequestActivity)
                && MapEngineController.get().getActions().isOnNavigation()) {
            if (!MapEngineController.get().getSettings().isTTSMute()) {
                String realAppName = (String) AppInfoUtil.getSelfAppName(MainApplication.getInstance());
                String appName = realAppName;
                if (Config.isCFMOTO()) {
                    appName = "示例机车";
                }
                // getAppNameStr fills the resource with appName. The flag is cleared only when TTS
                // is not muted, as in onProjectionStatusChanged.
                VoiceController.getController().startPlay(getApplicationContext(),
                        2, Config.get().getAppNameStr(
                                net.fennora.sytaren.ec.R.string.suggest_switch_to_front_continuew_navigation,
                                appName));
                suggestNaviTtsPending.set(false);
            }
        }
        // Any talking popup is closed when the activity stops. onResume closes it again if it is
        // still showing.
        if (ImTalkingPopup.isTalkingPopupShowing()) {
            ImTalkingPopup.destroy();
        }
    }

    /**
     * Startup step 2. The SDP Bluetooth lookup runs on a background thread, and step 3 is posted
     * at once, so the two run side by side.
     */
    private void initBluetoothAndWifiDirect() {
        CBThreadPoolExecutor.runOnSubThread(() -> {
            SdpBluetoothUtil.connectToBtAndGetWifiDirectInfo();
        });
        if(initHandler != null){
            initHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Startup step 1. Recorder permission is requested only when phone wake-up is supported,
     * speech wake-up is on and the car link is connecting. In that case step 2 waits for the
     * permission callback. In every other case step 2 is posted at once.
     */
    private void initRecorderPermission() {
        PXCForCar PxcForCar = PXCService.getInstance(this).getPXCForCar();
        if (EngineManager.getSettings().supportWakeUpByPhone()) {
            if (EngineManager.getSettings().isSpeechWakeup()) {
                if (PxcForCar.isConnecting()) {
                    PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_RECORDER, isGranted -> {
                        // On grant, the running Recorder is stopped before RecordManager starts
                        // its own recording. onResume uses the same stop-then-start pair.
                        if (isGranted) {
                            Recorder.getRecorder().stopRecorder();
                            RecordManager.getManager().startRecorder(this);
                        }
                        // Step 2 is posted whether or not permission was granted, so a denial does
                        // not stop the startup chain.
                        if (initHandler != null) {
                            initHandler.sendEmptyMessage(2);
                        }
                    });
                    return;
                }
            }
        }
        if(initHandler != null){
            initHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Startup step 4. It asks for the phone-state permission and starts phone listening once
     * granted. SDK builds whose config does not support the read-phone-state permission skip it.
     */
    private void checkPhoneListening() {
        if (Config.isSdk() && !KeyConfig.sdkConfig().supportReadPhoneStatePermission()) {
            return;
        }
        if (!PhoneListenerUtils.getInstance(this).isListenPhoneState()) {
            // The key is Arrays.toString of the permission array followed by -deniedForever. For a
            // one-item array [P] the key is [P]-deniedForever, and it defaults to false.
            boolean denyForever = SpUtil.getBoolean(this, String.format("%s-deniedForever",
                    Arrays.toString(PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_READ_PHONE_STATE))), false);
            // A request is made only while the channel is linked and the user has not denied it
            // for good.
            if (ChannelUtil.isLinked(this) && !denyForever) {
                List<CheckingPermission> checkingPermissions = new ArrayList<>();
                CheckingPermission permissionPhoneState = CheckingPermissionEntityUtils
                        .getCheckingPermissionFromType(this, PermissionCheck.PERMISSION_READ_PHONE_STATE);
                checkingPermissions.add(permissionPhoneState);
                // Skipped when PermissionRequestManager is already handling the same permission
                // list, so the same request is not shown twice.
                if (!PermissionRequestManager.getManager().isSamePermission(checkingPermissions)) {
                    // The permission is requested only when its state is not STATE_GRANT.
                    // Listening starts only from the granted callback.
                    if (permissionPhoneState.
                            checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) {
                        PermissionCheck.checkFennoRaPermissions(checkingPermissions, isGranted -> {
                            if (isGranted) {
                                PhoneListenerUtils.getInstance(this).startListen();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Opens the default map. When the previous map type was Gd, it adds a NaviLayer during
     * navigation and an AMapLayer otherwise. Any other map type shows the map view of
     * PhoneStandardRoot.
     */
    private void showDefaultNaviLayer() {
        if (MapEngineController.get().isPreMapTypeGd()) {
            if (NaviDataManager.isOnNavigation()) {
                LayerManager.get().add(new NaviLayer());
            } else {
                LayerManager.get().add(new AMapLayer());
            }
        } else {
            showBaiduMapView();
        }
        L.e("EcActivity", "exception show NaviLayer");
    }

    /**
     * Starts navigation from a geo Intent. isDirect true lets failures fall back to
     * showDefaultNaviLayer on moto-home builds. processIntent passes the negation of its own flag,
     * so this is true on the onCreate path and false on the onNewIntent path. The EventCenter path
     * also passes false.
     */
    private void handleNavigationIntent(Intent intent, boolean isDirect) {
        boolean firstConnected = SpUtil.getBoolean(getApplicationContext(),
                "CONNECT_FIRST", true);
        // The intent is ignored entirely before the first connection: CONNECT_FIRST is still at
        // its default true and no Wi-Fi connection info has been saved.
        if (firstConnected && SpUtil.getString(getApplicationContext(),
                "WIFI_CONNECTED_INFOS", "").isEmpty()) {
            L.d("EcActivity", "intent2Navigation() first connect phone");
            return;
        }

        Uri uri = intent.getData();
        // With no data, only a default view is shown. Moto-home gets the default navi layer on the
        // direct path. With BMap enabled and a Bd map type, the root selects navigation without
        // the external-app flag.
        if (uri == null) {
            if (isDirect && KeyConfig.get().supportMotoHome()) {
                showDefaultNaviLayer();
            }
            if (BMapBridge.get().enableBMap()) {
                if (MapEngineController.get().isPreMapTypeBd()) {
                    if (phoneRoot instanceof PhoneStandardRoot) {
                        ((PhoneStandardRoot) phoneRoot).onNaviSelected(false);
                    }
                }
            }
            L.d("EcActivity", "intent2Navigation() data null");
            return;
        }

        String scheme = uri.getScheme();

        // Only the geo scheme goes on. Any other scheme, including a null one, is logged and may
        // fall back to the default layer.
        if (!"geo".equals(scheme)) {
            if (isDirect && KeyConfig.get().supportMotoHome()) {
                showDefaultNaviLayer();
            }
            L.w("EcActivity", "intent2Navigation() scheme not geo " + scheme);
            return;
        }

        try {
            Location end = null;
            // The authority must hold exactly two comma-separated numbers, latitude then
            // longitude. For example, 39.9,116.4 gives latitude 39.9 and longitude 116.4. Three
            // parts leave end null. A part that is not a number throws and is caught below.
            String endStr = uri.getAuthority();
            if (endStr != null && endStr.length() > 0) {
                String[] strings = endStr.split(",");
                if (strings.length == 2) {
                    end = new Location("");
                    end.setLatitude(Double.parseDouble(strings[0]));
                    end.setLongitude(Double.parseDouble(strings[1]));
                }
            }

            // With no usable end point, the method stops here after the moto-home fallback.
            if (end == null) {
                L.e("EcActivity", "intent2Navigation() end null");
                if (isDirect && KeyConfig.get().supportMotoHome()) {
                    showDefaultNaviLayer();
                }
                return;
            }
            // Announces the start of navigation before choosing a map engine, so listeners see it
            // on both paths below.
            EventBus.getDefault().post(new EventCenter(EventCenter.EVENT_AMAP_NAVI_START));
            if (BMapBridge.get().enableBMap()) {
                // The Bd path plans a route from a null start to the end point, named from the q
                // query parameter, with DEFAULT planning. It closes a NavigationLineSettingLayer
                // on top and returns without the Gd steps below.
                if (MapEngineController.get().isPreMapTypeBd()) {
                    if (phoneRoot instanceof PhoneStandardRoot) {
                        openedFromExternalApp = true;
                        ((PhoneStandardRoot) phoneRoot).onNaviSelected(true);
                    }
                    BMapBridge.RoutePlanNode end_ = new BMapBridge.RoutePlanNode();
                    end_.latitude = end.getLatitude();
                    end_.longitude = end.getLongitude();
                    end_.name = uri.getQueryParameter("q");
                    BMapBridge.RoutePlanInfo info = new BMapBridge.RoutePlanInfo(null, end_);
                    info.routePlanType = BMapBridge.RoutePlanType.DEFAULT;
                    BMapBridge.get().planRoute(info);
                    Layer mapTopLayer = LayerManager.get().getTop();
                    if (mapTopLayer instanceof NavigationLineSettingLayer) {
                        mapTopLayer.finish();
                    }
                    return;
                }
            }
            if (phoneRoot instanceof PhoneStandardRoot) {
                openedFromExternalApp = true;
                ((PhoneStandardRoot) phoneRoot).onNaviSelected(true);
            }
            // The other path needs the current location. With a Gd map type, navigation starts
            // with the source tag intent. Otherwise only the map view is shown.
            Location start = NaviBridge.getImpl().getCurrentLocation();
            if (start != null) {
                String value = uri.getQueryParameter("q");
                if (MapEngineController.get().isPreMapTypeGd()) {
                     NaviBridge.getImpl().startNavi(start, end, value, "intent");
                } else {
                    showBaiduMapView();
                }
            } else {
                // Without a current location, navigation does not start, and moto-home builds on
                // the direct path show the default layer instead.
                L.e("EcActivity", "intent2Navigation() start null");
                if (isDirect && KeyConfig.get().supportMotoHome()) {
                    showDefaultNaviLayer();
                }
            }
        } catch (Exception e) {
            L.e("EcActivity", e);
        }
    }

    /**
     * Clears the fragment stack before the root opens the page, so the page shows on top of the
     * root view and not under old fragments.
     */
    private void executeAppPage(int type) {
        ActivityBridge.getImpl().popAllFragment();
        if (null != phoneRoot) {
            phoneRoot.onExecuteAppPage(type);
        }
    }

    /**
     * Routes launch and new intents. mideto and edriveneutral URIs are room invitations.
     * DIRECT_SEARCH_AMAP opens map search. Other actions go to group talk, navigation, speech or
     * page targets. isDirect is true from onNewIntent and false from onCreate.
     */
    private void processIntent(Intent intent, boolean isDirect) {
        L.d("EcActivity", "isFromNewIntent:" + isDirect);
        try {
            if (intent != null) {
                String scheme = intent.getScheme();
                // Invitation URIs are handled only when a network is open and are ignored
                // otherwise. They skip all layer, navigation and action handling below and go
                // straight to the background check.
                if (intent.getData() != null
                        && ("mideto".equalsIgnoreCase(scheme) || "edriveneutral".equalsIgnoreCase(scheme))) {
                    if (NetUtils.isOpenNetWork(this)) {
                        ShareImRoomUtil.getInstance().processInviteFromUri(this, intent);
                    }
                } else {
                    Layer mapTopLayer = LayerManager.get().getTop();
                    // The DIRECT_SEARCH_AMAP extra must carry its own key name as its value, and
                    // only when navigation is enabled.
                    if (NaviBridge.getImpl().enableNavi() && "DIRECT_SEARCH_AMAP".equals(intent
                            .getStringExtra("DIRECT_SEARCH_AMAP"))) {
                        //显示地图并进行相关搜索（同步高德地图）
                        //判断是否正在导航(如果在导航则结束导航)
                        if (NaviDataManager.isOnNavigation()) {
                            NaviDataManager.get().stopNavigation(NavigationPage.HOME_WIDGET, NavigationStopType.CLICK);
                        }
                        //在高德地图内跳转到搜索界面
                        //直接显示高德地图搜索界面
                        if (mapTopLayer instanceof AMapLayer) {
                            // When an AMapLayer is on top, the search driver is added to it after
                            // 300 ms. Otherwise every layer is replaced by a new AMapLayer after
                            // 200 ms, with Type 11 in its bundle.
                            CBThreadPoolExecutor.runOnMainThread(() -> ((AMapLayer)mapTopLayer)
                                    .addDriver(new MirrorSearchNewDriver(), new Bundle()), 300);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("Type", 11);
                            CBThreadPoolExecutor.runOnMainThread(() -> LayerManager.get().replaceAll(new AMapLayer(), bundle), 200);
                        }

                    } else {
                        String action = intent.getAction();
                        // ACTION_VIEW and the sytaren navi action both count as a request from
                        // another app.
                        boolean fromOutApp = Intent.ACTION_VIEW.equals(action)
                                || "net.fennora.sytaren.navi".equals(action);
                        // The group branch runs only when Baidu is enabled and neither group layer
                        // is already on top, so a second group layer is not stacked on the first.
                        if (NaviBridge.getImpl().enableBaidu() && !(mapTopLayer instanceof GroupMapLayer)
                                && !(mapTopLayer instanceof MirrorTalkieCreateOrJoinGroupLayer)) {
                            // SDK builds without group support skip group talk, except for
                            // requests from other apps.
                            if (Config.isSdk() && !KeyConfig.sdkConfig().supportGroup() && !fromOutApp) {
                                L.d("EcActivity", "not support groupTalk");
                            } else if ("ec_group".equals(intent.getStringExtra("DIRECT_START"))
                                    && KeyConfig.sdkConfig().isDirectStartTalkie()) {
                                // The extra is removed from the Intent, so reading the same Intent
                                // again does not open group talk a second time.
                                intent.removeExtra("DIRECT_START");
                                // When already connected to a group, the group map is shown and
                                // its list reloaded. Otherwise the create-or-join layer opens.
                                if (GroupManagerBridge.getInstance().isGroupConnected()) {
                                    LayerManager.get().add(new GroupMapLayer());
                                    GroupInfoController.get().onGroupListLoaded();
                                } else {
                                    LayerManager.get().add(new MirrorTalkieCreateOrJoinGroupLayer());
                                }
                            }
                        }
                        // Runs only on the onCreate path. It opens the talkie or map layers that a
                        // launch asks for.
                        if (!isDirect) {
                            Bundle bundle = new Bundle();
                            if (NaviBridge.getImpl().enableNavi()) {
                                if (KeyConfig.sdkConfig().isDirectStartTalkie()
                                        && "ec_sdk_talk".equals(intent.getStringExtra("DIRECT_START"))) {
                                        // When already in a room, the map layer opens with Type 5.
                                        // Otherwise the room list opens. Both bundles carry
                                        // DIRECT_START ec_sdk_talk.
                                        boolean isInRoom = ImDispatcher.get().getCurrentRoom() != null;
                                        L.d("EcActivity", "isInRoom:" + isInRoom);
                                        bundle.putString("DIRECT_START", "ec_sdk_talk");
                                        if (isInRoom) {
                                            bundle.putInt("Type", 5);
                                            LayerManager.get().add(new AMapLayer(), bundle);
                                        } else {
                                            LayerManager.get().add(new RoomListLayer(), bundle);
                                        }
                                } else if (KeyConfig.get().supportMotoHome()) {
                                    if (!fromOutApp) {
                                        intent.removeExtra("DIRECT_START");
                                        if (NaviDataManager.isOnNavigation()) {
                                            LayerManager.get().add(new NaviLayer(), bundle);
                                        } else {
                                            LayerManager.get().add(new AMapLayer(), bundle);
                                        }
                                    }
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(action)) {
                            if ("net.fennora.sytaren.action.home".equals(action)) {
                                // Both extras default to -1. action_code -95 broadcasts
                                // action_click_center_key. ori_guid_code 0x2710, which is 10000,
                                // goes home, but only on the onNewIntent path. Anything else is
                                // only logged.
                                int actionCode = intent.getIntExtra("action_code", -1);
                                int guidCode = intent.getIntExtra("ori_guid_code", -1);
                                if (actionCode == -95) {
                                    sendBroadcast(new Intent("action_click_center_key"));
                                } else if (guidCode == 0x2710) {
                                    if (isDirect) {
                                        // 返回Home相关
                                        back2Home();
                                    }
                                } else {
                                    L.p("EcActivity", "onNewIntent()->>>address:"
                                            + intent.getStringExtra("address") + ",isFromNewIntent:" + isDirect);
                                }
                            } else if (fromOutApp) {
                                //点击外部应用的导航高德地图
                                MobclickAgent.onAction(NewMotion.GLOBAL_CLICK,
                                        Motion.NAVI_FROM_OTHERS_APP.toString());
                                // When navigation is running, the geo handling is posted 600 ms
                                // later on the main thread instead of running now. Both calls pass
                                // the negated isDirect.
                                if (NaviDataManager.isOnNavigation()) {
                                    CBThreadPoolExecutor.runOnMainThread(() ->
                                            handleNavigationIntent(intent, !isDirect), 600);
                                } else {
                                    handleNavigationIntent(intent, !isDirect);
                                }
                            } else if ("net.fennora.sytaren.speech".equals(action)) {
                                VoiceBridge.getImpl().showSpeechDialog(-1, 16, null);
                                MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.HOME_MENU_CLICK_VOICE_Y.toString());
                            } else if ("net.fennora.sytaren.action.c2p".equalsIgnoreCase(action)) {
                                // For the c2p action, a missing type extra (-1) shows nothing. Any
                                // other value opens the speech dialog for that page type.
                                int pageType = intent.getIntExtra("type", -1);
                                if (pageType != -1) {
                                    VoiceBridge.getImpl().showSpeechDialog(pageType, 8, null);
                                }
                            } else if (INTENT_ACTION_EC_PAGE.equals(action)) {
                                int ecPage = intent.getIntExtra(KEY_EC_PAGE, -1);
                                // The music card opens with KEY_BACK_FINISH set to true in its
                                // bundle.
                                if (ecPage == EC_PAGE_MUSIC) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("KEY_BACK_FINISH", true);
                                    MirrorNativeMusicCard.topClick(bundle, true);
                                } else if (ecPage == EC_PAGE_CAR_RECORDER) {
                                    CarRecorderLayer.showLayer(this);
                                }
                            } else if ("net.fennora.sytaren.action.show_map_follow".equals(action)) {
                                // show_map_follow marks the request as external and selects
                                // navigation in a PhoneStandardRoot.
                                if (phoneRoot instanceof PhoneStandardRoot) {
                                    openedFromExternalApp = true;
                                    ((PhoneStandardRoot) phoneRoot).onNaviSelected(true);
                                }
                            }
                        }
                    }
                }
                // Runs after handling, on the null-Intent path and before any throw is passed on,
                // so every exit gets the same check. In cover mode with projection connected, the
                // EC side goes to background when no layer is shown, the DA product is connecting,
                // it is not a true mirror, no voice layer is awaited and isNotOpenApp holds.
                PXCForCar pxcForCar = PXCService.getInstance(this).getPXCForCar();
                if (MediaProjectService.getInstance().isProjectionConnected() && pxcForCar.isCoverMode()) {
                    boolean isTrueMirror = MediaProjectService.getInstance().isTrueMirror();
                    boolean runBackground = pxcForCar.isDAProduct() && pxcForCar.isConnecting()
                            && !isTrueMirror
                            && !VoiceStateProxy.get().isWaitToLayer() && isNotOpenApp();
                    L.d("EcActivity", "isWaitToLayer = " + VoiceStateProxy.get().isWaitToLayer());
                    if (runBackground && LayerManager.get().getLayerCount() == 0) {
                        pxcForCar.switchEc2Background("processIntent--getLayerCount =0 ");
                    }
                }
            } else {
                PXCForCar pxcForCar = PXCService.getInstance(this).getPXCForCar();
                if (MediaProjectService.getInstance().isProjectionConnected() && pxcForCar.isCoverMode()) {
                    boolean isTrueMirror = MediaProjectService.getInstance().isTrueMirror();
                    boolean runBackground = pxcForCar.isDAProduct() && pxcForCar.isConnecting()
                            && !isTrueMirror
                            && !VoiceStateProxy.get().isWaitToLayer() && isNotOpenApp();
                    L.d("EcActivity", "isWaitToLayer = " + VoiceStateProxy.get().isWaitToLayer());
                    if (runBackground && LayerManager.get().getLayerCount() == 0) {
                        pxcForCar.switchEc2Background("processIntent--getLayerCount =0 ");
                    }
                }
            }
        } catch (Throwable th) {
            PXCForCar pxcForCar = PXCService.getInstance(this).getPXCForCar();
            if (MediaProjectService.getInstance().isProjectionConnected() && pxcForCar.isCoverMode()) {
                boolean isTrueMirror = MediaProjectService.getInstance().isTrueMirror();
                boolean runBackground = pxcForCar.isDAProduct() && pxcForCar.isConnecting()
                        && !isTrueMirror
                        && !VoiceStateProxy.get().isWaitToLayer() && isNotOpenApp();
                L.d("EcActivity", "isWaitToLayer = " + VoiceStateProxy.get().isWaitToLayer());
                if (runBackground && LayerManager.get().getLayerCount() == 0) {
                    pxcForCar.switchEc2Background("processIntent--getLayerCount =0 ");
                }
            }
            throw th;
        }
    }

    /**
     * Starts one login at a time: a call while a handler exists is ignored. The app is brought
     * forward first. The authorization runs now if the activity is showing. Otherwise it is handed
     * to runOnceOnResumeFinishedDelay with 5500 ms, and that task posts it 500 ms later on the
     * main thread.
     */
    private void loginXmly(String loginAction) {
        L.d("EcActivity", "loginXmly: login_action:" + loginAction);
        if (xmlySsoHandler == null) {
            switchForegroundIfOnBackground();
            Runnable runnable = () -> {
                XMLYSsoHandler handler = new XMLYSsoHandler();
                // The field is set before authorize runs, so a second login request during
                // authorization is ignored.
                xmlySsoHandler = handler;
                // A return of -1 from authorize is shown as a network toast.
                if (handler.authorize(this, new CustomAuthListener(loginAction)) == -1) {
                    CToast.show(net.fennora.sytaren.ec.R.string.stander_network_avoid);
                }
            };
            if (isShowing()) {
                runnable.run();
                return;
            }
            runOnceOnResumeFinishedDelay(() -> CBThreadPoolExecutor.runOnMainThread(runnable, 500L), 5500L);
        }
    }

    /**
     * Both setComponentEnabledSetting calls use DONT_KILL_APP, so the process stays alive across
     * the disable and the enable. The pair runs 300 ms later on the main thread, and any exception
     * is logged.
     */
    private void toggleNotificationService() {
        // 先禁用再启用 NotificationService 组件
        CBThreadPoolExecutor.runOnMainThread(() -> {
            try {
                ComponentName name = new ComponentName(getApplicationContext(), NotificationService.class);
                PackageManager packageManager = getPackageManager();
                packageManager.setComponentEnabledSetting(name,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                packageManager.setComponentEnabledSetting(name,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            } catch (Exception e) {
                L.e("EcActivity", e);
            }
        }, 300L);
    }

    /**
     * Used after switchEc2Front. Once OpenAndSafeDriveAppState lets the connection task run, it
     * calls shortCutStartFragment again with the same page type.
     */
    private class ShortCutRunnable implements Runnable {
        private final int pageType;

        public ShortCutRunnable(int pageType) {
            this.pageType = pageType;
        }

        @Override
        public void run() {
            OpenAndSafeDriveAppState.getInstance().
                    runOnEasyConnect(() -> shortCutStartFragment(pageType));
        }
    }

    /**
     * Lets shortCutStartSpecialFragment, which may be called off the main thread, run
     * dispatchPageAction on the UI thread.
     */
    private void dispatchPageActionOnUiThread(int type) {
        runOnUiThread(() -> dispatchPageAction(type));
    }

    @Override
    public void _onResume() {
        super._onResume();
        if (phoneRoot != null) {
            phoneRoot.onResume();
        }
    }

    /**
     * Returns to the root screen. It hides the keyboard, dismisses a showing dialog and pops every
     * layer at once. Fragments are popped on the UI thread.
     */
    @Override
    public void back2Home() {
        // 关闭键盘
        KeyboardStatus.hideKeyboard(this);
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            mCurrentDialog.dismiss();
        }
        LayerManager.get().popAll();
        runOnUiThread(() -> ActivityBridge.getImpl().popAllFragment());
    }

    /**
     * Closes the layer that belongs to a car page type, only while a presentation is showing. It
     * pops once at most and only when the top layer matches the type.
     */
    @Override
    public void closeCarPage(int type) {
        super.closeCarPage(type);
        MirrorBasePresentation presentation = getPresentation();
        boolean isMusicAppShow = presentation != null && presentation.isShowing();
        if (!isMusicAppShow) {
            L.d("EcActivity", "closeCarPage() return because presentation = null"
                    + " or presentation is not showing");
            return;
        }
        // top is read once, so every check below, including the ones after the case 14
        // fall-through, compares the same layer even after a pop.
        Layer top = LayerManager.get().getTop();
        L.d("EcActivity", "top: " + top);
        switch (type) {
            case 1:
                if (top instanceof AMapLayer || top instanceof NaviLayer) {
                    LayerManager.get().pop();
                }
                break;
            // Case 14 falls through to case 4. With LocalMusicFragmentLayer on top, it pops once.
            // The room check then sees the same old top, which is neither RoomListLayer nor a map
            // layer, so nothing more is popped.
            case 14:
                if (top instanceof LocalMusicFragmentLayer) {
                    LayerManager.get().pop();
                }
                // falls through
            case 4:
                // Case 4 pops a RoomListLayer, or a map or navi layer while the user is in a room.
                if (top instanceof RoomListLayer || (ImDispatcher.get().getCurrentRoom() != null
                        && (top instanceof AMapLayer || top instanceof NaviLayer))) {
                    LayerManager.get().pop();
                }
                break;
            case 12:
                if (top instanceof QQMusicFragmentLayer) {
                    LayerManager.get().pop();
                }
                break;
            case 11:
                if (top instanceof XmlyMusicFragmentLayer) {
                    LayerManager.get().pop();
                }
                break;
            case 17: {
                // Case 17 pops an app-manager layer when one is on top. Otherwise it dismisses the
                // dialog returned by MirrorSafeDriveDialog.getShowing() if that dialog is showing.
                SafeDriverDialogInterface dialog = MirrorSafeDriveDialog.getShowing();
                if (top instanceof MirrorManagerAppNewLayer || top instanceof PhoneMirrorAppManagerLayer) {
                    LayerManager.get().pop();
                } else if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Map helpers like this one pass the call to the BaiduMapPresenter of a PhoneStandardRoot.
     * They do nothing when the root is of another type or has no presenter.
     */
    public void fullView() {
        if (phoneRoot instanceof PhoneStandardRoot) {
            BaiduMapPresenter presenter = ((PhoneStandardRoot)phoneRoot).getBaiduMapPresenter();
            if (presenter != null) {
                presenter.fullView();
            }
        }
    }

    @Override
    public int getFragmentContainerId() {
        return net.fennora.sytaren.ec.R.id.fl_container;
    }

    @Override
    public MirrorBasePresentation getPresentation() {
        return IBaseActivityImpl.getInstance(this).getPresentation();
    }

    @Override
    public ProActionListener getProActionListener() {
        return CustomChargeManger.getInstance();
    }

    /**
     * Returns true when the root is not a PhoneStandardRoot, and false when it is one but has no
     * presenter.
     */
    public boolean getRoadCondition() {
        if (phoneRoot instanceof PhoneStandardRoot) {
            BaiduMapPresenter presenter = ((PhoneStandardRoot)phoneRoot).getBaiduMapPresenter();
            return presenter != null && presenter.getRoadCondition();
        }
        return true;
    }

    @Override
    public View getRootView() {
        return _mDisplayArea;
    }

    public void hideBaiduMapView() {
        L.d("EcActivity", "hideBaiduMapView mView = " + phoneRoot);
        if (phoneRoot instanceof PhoneStandardRoot) {
            L.d("EcActivity", "mView instanceof PhoneStandardRoot");
            ((PhoneStandardRoot) phoneRoot).hideBaiduMapView();
        }
    }

    /**
     * Uses sticky immersive mode. Navigation is also hidden for every package name except one
     * fixed name.
     */
    protected void hideBottomUIMenu() {
        View decorView = getWindow().getDecorView();
        int type = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (!TextUtils.equals(getPackageName(), "com.navinfo.gw")) {
            type = type | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        decorView.setSystemUiVisibility(type);
    }

    /**
     * Together with isPhonecoming, this is the first guard of every steering-wheel key handler, so
     * keys do nothing during a call.
     */
    protected boolean isAnswering() {
        return PhoneListenerUtils.getInstance(getApplicationContext()).isOutcoming();
    }

    public boolean isBaiduMapViewShow() {
        L.d("EcActivity", "isBaiduMapViewShow mView = " + phoneRoot);
        if (phoneRoot instanceof PhoneStandardRoot) {
            L.d("EcActivity", "mView instanceof PhoneStandardRoot");
            BaiduMapPresenter presenter = ((PhoneStandardRoot)phoneRoot).getBaiduMapPresenter();
            return presenter != null && presenter.isBaiduMapShow();
        }
        return false;
    }

    /**
     * LHU builds always count as cover-connecting. Other builds count only in cover mode, and then
     * when projection is connected or the car link is connecting.
     */
    public boolean isCoverConnecting() {
        PXCForCar pxcForCar = PXCService.getInstance(this).getPXCForCar();
        if (Config.isLHU()) {
            return true;
        }
        if (pxcForCar.isCoverMode()) {
            if (MediaProjectService.getInstance().isProjectionConnected()) {
                return true;
            }
            if (pxcForCar.isConnecting()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCoverType() {
        return IBaseActivityImpl.getInstance(this).isCoverType();
    }

    public boolean isMapOnMax() {
        if (phoneRoot instanceof PhoneStandardRoot) {
            BaiduMapPresenter presenter = ((PhoneStandardRoot)phoneRoot).getBaiduMapPresenter();
            return presenter != null && presenter.isMapOnMax();
        }
        return false;
    }

    public boolean isMapOnMin() {
        if (phoneRoot instanceof PhoneStandardRoot) {
            BaiduMapPresenter presenter = ((PhoneStandardRoot)phoneRoot).getBaiduMapPresenter();
            return presenter != null && presenter.isMapOnMin();
        }
        return false;
    }

    @Override
    public boolean isMirrorType() {
        return IBaseActivityImpl.getInstance(this).isMirrorType();
    }

    public boolean isOpenedFromExternalApp() {
        return openedFromExternalApp;
    }

    protected boolean isPhonecoming() {
        return PhoneListenerUtils.getInstance(getApplicationContext()).isIncoming();
    }

    @Override
    public boolean isStandardType() {
        return IBaseActivityImpl.getInstance(this).isStandardType();
    }

    @Override
    public boolean isVirtualMapType() {
        return IBaseActivityImpl.getInstance(this).isVirtualMapType();
    }

    /**
     * Results of the login activity reach the handler only while a login is pending.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (xmlySsoHandler != null) {
            xmlySsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Back handling in order: dialog, keyboard, root dialog check, then the fragment stack or the
     * layers.
     */
    @Override
    public void onBackPressed() {
        // check dialog
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            // A showing dialog always takes the back press. A cancelable one is dismissed with
            // argument 2, and one that cannot be cancelled simply keeps the press.
            if (mCurrentDialog.cancelable()) {
                mCurrentDialog.dismiss(2);
            }
            L.d("EcActivity", "onBackPressed() mCurrentDialog: " + mCurrentDialog);
            return;
        }
        //隐藏键盘
        KeyboardStatus.hideKeyboard(this);
        if (phoneRoot != null) {
            // The root gets first use of back through its own dialog check. When it consumes the
            // press, nothing else runs.
            if (phoneRoot.onBackPressedByCheckDialog()) return;
        }
        BaseFragment topFragment = ActivityBridge.getImpl().getTopFragment();
        L.d("EcActivity", "onBackPressed() topFragment: " + (topFragment == null ? null : topFragment.getSelfTag()));
        // With no fragment and exactly one layer, direct-start talkie builds exit. Map-home builds
        // exit from the follow map or a NaviLayer, and otherwise exit only when the root does not
        // handle back. All other cases exit when the root does not handle back.
        if (topFragment == null) {
            if (phoneRoot != null
                && LayerManager.get().getLayerCount() == 1
                && KeyConfig.sdkConfig().isDirectStartTalkie()) {
                exit();
            } else if (phoneRoot != null
                    && LayerManager.get().getLayerCount() == 1
                    && KeyConfig.sdkConfig().supportMapHome()) {
                Layer top = LayerManager.get().getPhoneImpl().getTop();
                if ((top instanceof AMapLayer) && ((AMapLayer) top).getTopDriver() instanceof MirrorFollowDriver) {
                    exit();
                } else if ((top instanceof NaviLayer)) {
                    exit();
                } else if (phoneRoot != null && !phoneRoot.onBackPressed()) {
                    exit();
                }
            } else if (phoneRoot != null && !phoneRoot.onBackPressed()) {
                exit();
            }
        } else {
            // An ImMainNewFragment that does not handle back clears every fragment. A
            // NavigationMapFragment clears all map fragments. Any other fragment pops only itself.
            if (topFragment instanceof ImMainNewFragment) {
                if (!topFragment.onBackPressed()) {
                    ActivityBridge.getImpl().popAllFragment();
                }
            } else if (!topFragment.onBackPressed()) {
                if (topFragment instanceof NavigationMapFragment) {
                    ActivityBridge.getImpl().popAllAMapFragment();
                } else {
                    ActivityBridge.getImpl().popTopFragment();
                }
            }
        }
    }

    /**
     * Handles the center key and always returns -1. Each guard that matches returns at once, so
     * only one action runs per press.
     */
    @Override
    public int onCenterKey(int code) {
        L.d("EcActivity", "onCenterKey() action:" + code + " isShowing:" + isShowing());
        if (isPhonecoming() || isAnswering()) {
            return -1;
        }
        // A danger-permission page on top turns the key into a spoken permission hint.
        if (ActivityBridge.getImpl().isTopDangerFragment()) {
            DangerPermissionCheckHelper.showTTSForPermission("onCenterKey");
            return -1;
        }
        BluetoothAutoLinkHelper helper = BluetoothAutoLinkHelper.getInstance();
        if (helper.isShowBluetoothCover()) {
            helper.showTTSForBlueTooth("onCenterKey");
            return -1;
        }
        MirrorBasePresentation presentation = IBaseActivityImpl.getInstance(this).getPresentation();
        // A showing presentation that implements VirtualWrcAction can consume the key first.
        if (presentation instanceof VirtualWrcAction && presentation.isShowing()) {
            if (((VirtualWrcAction) presentation).onCenterKey(code)) {
                return -1;
            }
        }
        if (ImTalkingPopup.isTalkingPopupShowing()) {
            ImTalkingPopup.destroy();
            return -1;
        }
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            return -1;
        }
        if (isShowing()) {
            BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
            if (baseFragment instanceof SpeechFragment
                    || baseFragment instanceof SpeechMultiFragment) {
                ActivityBridge.getImpl().popAllSpeechFragment();
                return -1;
            }
        }
        PXCForCar pxcForCar = PXCService.getInstance(getApplicationContext()).getPXCForCar();
        // When connected in cover mode without projection, the key brings the EC side to front and
        // does nothing else.
        if (pxcForCar.isConnecting() && pxcForCar.isCoverMode()
                && !MediaProjectService.getInstance().isProjectionConnected()) {
            pxcForCar.switchEc2Front(" onCenterKey ");
            return -1;
        }
        // A showing activity closes all fragments, or switches to the map when there are none. A
        // hidden one is brought to foreground.
        if (isShowing()) {
            if (ActivityBridge.getImpl().getTopFragment() != null) {
                ActivityBridge.getImpl().popAllFragment();
            } else {
                MapSwitchManager.get().toMap();
            }
        } else {
            switchForegroundIfOnBackground();
        }
        return -1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EngineManager.getEngine().applicationAdapter().onConfigurationChanged(newConfig);
    }

    /**
     * Sets up the root view, back handling, listeners and the event bus before handling the launch
     * Intent. showAdapterForMiui13 needs initHandler to exist because every branch of it posts
     * message 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        long startTime = System.currentTimeMillis();

        // The debug setting isAllowPhoneIntoPxsj chooses PhonePalaceGridRoot. Otherwise the
        // standard root is used.
        if (DebugManager.get().isAllowPhoneIntoPxsj()) {
            L.d("EcActivity", "onCreate: isAllowPhoneIntoPxsj PhonePalaceGridRoot");
            phoneRoot = new PhonePalaceGridRoot(this);
        } else {
            L.d("EcActivity", "onCreate: not AllowPhoneIntoPxsj PhoneStandardRoot");
            phoneRoot = new PhoneStandardRoot(this);
        }

        _mDisplayArea = phoneRoot.getView();
        setContentView(_mDisplayArea);

        phoneRoot.onCreate();

        PreInit.initLaterInitItems();

        // The cover root is looked up only after setContentView, because it lives inside the
        // root's view.
        mCoverRoot = findViewById(net.fennora.sytaren.ec.R.id.layout_cover);

        initHandler = new InitHandler(Looper.getMainLooper(), this);

        // 沉浸式初始化
        TranslucentStatusUtil.setTransparent(this);
        // for android 16
        int sdkInt = Build.VERSION.SDK_INT;
        // Theme listener and bottom padding are applied only when both the device and the target
        // SDK are 36 or higher.
        if (sdkInt >= 36 /* Build.VERSION_CODES.BAKLAVA */
                && getApplicationInfo().targetSdkVersion >= 36 /* Build.VERSION_CODES.BAKLAVA */) {
            ThemeManager.get().addThemeChangeListener(this, themeChangedListener);
            TranslucentStatusUtil.applyBottomPadding(_mDisplayArea);
        }
        // Map-home builds take the status-bar text color from whether the map theme is light.
        // Others use the configured status color.
        TranslucentStatusUtil.setTextDark(this,
                KeyConfig.sdkConfig().supportMapHome() ? ThemeManager.get().getMapTheme().isLight()
                        : Config.get().isStatusColorDark());

        // From API 33 on, back goes through BackInvokeHelper. Below it, a dispatcher callback
        // sends back to onBackPressed, so both paths use the same logic.
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            BackInvokeHelper.registerBackInvoke(this);
        } else {
            backPressedCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    L.d("EcActivity", "EcActivity handleOnBackPressed");
                    onBackPressed();
                }
            };
            getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        }

        IBaseActivityImpl.getInstance(this).setActivity(this);

        HomeWrcManager.setWrcKeyListener(this);
        PhoneListenerUtils.getInstance(this).addPhoneListener(this);

        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        PXCForCar pxcForCar = PXCService.getInstance(this).getPXCForCar();
        // When already connected in cover mode, the cover is shown before the launch Intent is
        // handled.
        if (pxcForCar.isConnecting() && pxcForCar.isCoverMode()) {
            showCover("onCreate");
        }
        showAdapterForMiui13();
        toggleNotificationService();

        processIntent(getIntent(), false);
        // The phone access point is rebuilt only when BleNetHelper asks for it at start and a
        // previous SSID is stored.
        if (BleNetHelper.get().isNeedBuildApOnAppStart() && !TextUtils.isEmpty(BleNetHelper.get().getPreApSsid())) {
            BleNetHelper.get().buildNetUsePhoneAp();
        }
        // Non-SDK builds try to reconnect the former car on a pool thread, so onCreate does not
        // wait for it.
        if (!Config.isSdk()) {
            CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> PxcUtils.connectFormerCar());
        }
        L.d("EcActivity", "onCreate() cost: " + (System.currentTimeMillis() - startTime));
        VoiceBridge.getImpl().addListener(getApplicationContext());

        // Reports 1 when an sp_flavor value was stored and 0 when the preference still has its
        // default of -1.
        int flavor = SpUtil.getInt(this, "sp_flavor", -1);
        HashMap<String, String> map = new HashMap<>();
        map.put("value", flavor != -1 ? "1" : "0");
        MobclickAgent.onAction(NewMotion.CONNECT_USER_TYPE, map);
    }

    /**
     * Releases listeners and helpers. isTopActivityEc tells whether another EcActivity is still on
     * top. In that case shared services stay and the process is kept.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        long startTime = System.currentTimeMillis();
        IBluetoothConnectManager bluetoothConnectManager = EcManager.getBluetoothConnectManager();
        if (bluetoothConnectManager instanceof BluetoothConnectManager) {
            L.d("EcActivity", "onReceiveRequestBluetoothPermission() bluetoothConnectManager:" + bluetoothConnectManager);
            ((BluetoothConnectManager)bluetoothConnectManager).stopBtScan();
        }

        ThemeManager.get().removeThemeChangeListener(themeChangedListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BackInvokeHelper.unregisterBackInvoke(this);
        }
        openedFromExternalApp = false;
        if (backPressedCallback != null) {
            backPressedCallback.remove();
            backPressedCallback = null;
        }
        // Pending startup messages are removed and the weak reference cleared, so no step runs on
        // this destroyed instance.
        if (initHandler != null) {
            initHandler.removeCallbacksAndMessages(null);
            initHandler.clearActivityRef();
            initHandler = null;
        }
        IBaseActivityImpl.getInstance(getApplicationContext()).releaseActivity();

        boolean isTopActivityEc = ActivityStackManager.getInstance()
                .getTopActivity() instanceof EcActivity;
        L.d("EcActivity", "isTopActivityEc = " + isTopActivityEc);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        BleConnectHelper.get().stopListenAutoConnectState();

        // Phone listening, orientation, the package and socket services and the wheel key listener
        // are released only when no other EcActivity is on top, because a new instance still uses
        // them.
        if (!isTopActivityEc) {
            PhoneListenerUtils.getInstance(this).removePhoneListener(this);
            ChangeOrientationHandle.setOrientation(ChangeOrientationHandle.STATE_HOME, getApplicationContext());
            MobclickAgent.onKillProcess(this);
            PackageServiceBridge.getImpl().unbindPackageService();
            PackageServiceBridge.getImpl().unbindSocketService();
            PackageServiceBridge.getImpl().stopSocketService();
            HomeWrcManager.setWrcKeyListener(null);
        }

        if (phoneRoot != null) {
            phoneRoot.onDestroy(isTopActivityEc);
        }

        TextChatHelper.getInstance(this).onDestroy();
        FootMarkUiHelper.resetAllField();
        CommonEventReceiver.get().onDestroy();
        ShareHelperImpl.getInstance().onDestroy();
        VirtualDialogFactory.destroy();
        VirtualToastFactory.destroy();
        VirtualShadeFactory.destroy();
        IBaseActivityImpl.getInstance(this).onActivityDestroy(this);
        if (JacocoInstrumentation.getInstance() != null) {
            JacocoInstrumentation.getInstance().onActivityFinished();
        }
        L.p("EcActivity", CBThreadPoolExecutor.isApplicationExit() + " onDestroy() ==>"
                + (System.currentTimeMillis() - startTime)
                + ",@0x" + Integer.toHexString(hashCode()));

        // SDK builds only reset direct start and return here, so they never reach the service
        // shutdown or System.exit below.
        if (Config.isSdk()) {
            KeyConfig.sdkConfig().setDirectStart(false);
            L.d("EcActivity", "setDirectStart false");
            return;
        }

        // With another EcActivity on top, the process and its managers are kept.
        if (isTopActivityEc) {
            return;
        }
        VmFlowManager.getInstance().shutdown("onDestroy");
        Socks5Manager.getInstance().stopSocksServer();
        UmengBridge.getImpl().release();
        OtaManager.get().destroy();
        WifiDirectConnectHelper.getInstance(this).destroy();
        EcManager.getManager().onDestroy();

        // finishAffinity closes the task's activities, and any exception is logged. System.exit(0)
        // then ends the process, so nothing after it runs.
        try {
            finishAffinity();
        } catch (Exception e) {
            L.e("EcActivity" , e);
        }
        System.exit(0);
    }

    /**
     * Handles plain string events on the main thread: a change of the wake-up switch, a change of
     * wake-up words and a request to come to front.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        L.v("EcActivity", "->eventBus:" + event);
        if ("speech_change_mvw".equals(event)) {
            boolean isOpen = EngineManager.getSettings().isSpeechWakeup();
            VoiceHelperTask.getInstance(false).execute(isOpen, false);
        } else if ("speech_change_mvw_words".equals(event)) {
            // The keyword read and setGlobalWord run on the pool. Only a return code of 0 applies
            // the current wake-up state again. Any other code is only logged.
            CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
                String keyword = SettingsDao.getInstance(getApplicationContext()).getMvwKeywords();
                int retCode = MVWPresenter.getInstance().setGlobalWord(keyword);
                if (retCode == 0) {
                    boolean isOpen = EngineManager.getSettings().isSpeechWakeup();
                    L.d("EcActivity", "SPEECH_CHANGE_MVW_WORDS, isOpen = " + isOpen);
                    EngineManager.getInstance().setMvwState(isOpen, false, false);
                } else {
                    L.d("EcActivity", "EventBusConstant.SPEECH_CHANGE_MVW_WORDS set wvw words fail ");
                }
            });
        } else if ("start_home_activity".equalsIgnoreCase(event)){
            switchForegroundIfOnBackground();
        }
    }

    /**
     * When the map was opened from an external app, home hides the map view instead of going home.
     * During navigation it does nothing if MapInterruptController asks to interrupt. Otherwise the
     * root handles home.
     */
    public void onHomeClick() {
        if (phoneRoot instanceof PhoneStandardRoot) {
            BaiduMapPresenter presenter = ((PhoneStandardRoot) phoneRoot).getBaiduMapPresenter();
            if (presenter != null && presenter.isOpenedFromExternalApp()) {
                if (BMapBridge.get().isNavigation() && MapInterruptController.getInstance().isInterruptBaiduMap(this)) {
                    return;
                }
                presenter.hideBaiduMapView();
                return;
            }
        }
        if (null != phoneRoot) {
            phoneRoot.onHomePressed();
        }
    }

    /**
     * Left-down key. It shares the guard order of onCenterKey and always returns false. When
     * connected in cover mode without projection, it brings EC to front and stores WRC_LEFT_DOWN
     * as LAUNCH_ACTION.
     */
    @Override
    public boolean onLeftDownKey(int code) {
        L.d("EcActivity", "onLeftDownKey() action:" + code + " isShowing:" + isShowing());
        if (isPhonecoming() || isAnswering()) {
            return false;
        }
        if (ActivityBridge.getImpl().isTopDangerFragment()) {
            DangerPermissionCheckHelper.showTTSForPermission("onLeftDownKey");
            return false;
        }
        BluetoothAutoLinkHelper helper = BluetoothAutoLinkHelper.getInstance();
        if (helper.isShowBluetoothCover()) {
            helper.showTTSForBlueTooth("onLeftDownKey");
            return false;
        }
        MirrorBasePresentation presentation = IBaseActivityImpl.getInstance(this).getPresentation();
        if (presentation instanceof VirtualWrcAction && presentation.isShowing()) {
            if (((VirtualWrcAction) presentation).onLeftDownKey(code)) {
                return false;
            }
        }
        if (ImTalkingPopup.isTalkingPopupShowing()) {
            ImTalkingPopup.destroy();
            return false;
        }
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            return false;
        }
        if (isShowing()) {
            BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
            if (baseFragment instanceof SpeechFragment
                    || baseFragment instanceof SpeechMultiFragment) {
                ActivityBridge.getImpl().popAllSpeechFragment();
                return false;
            }
        }
        PXCForCar pxcForCar = PXCService.getInstance(getApplicationContext()).getPXCForCar();
        if (pxcForCar.isConnecting() && pxcForCar.isCoverMode()
                && !MediaProjectService.getInstance().isProjectionConnected()) {
            pxcForCar.switchEc2Front(" onLeftDownKey ");
            MirrorBasePresentation.LAUNCH_ACTION = "WRC_LEFT_DOWN";
            return false;
        }
        // Otherwise it asks to speak in the IM group when the user is online, and speaks a fixed
        // login-and-join prompt when not.
        if (ImDispatcher.get().isSelfOnline()) {
            ImDispatcher.get().reqSpeak(1);
        } else {
            VoiceBridge.getImpl().tts(1, "请登录进群后再试");
        }
        return false;
    }

    /**
     * Left-up key. Unlike the others, it needs a connecting car link first and speaks a hint
     * otherwise. It ends by opening the speech dialog when shown, or by coming to foreground when
     * hidden.
     */
    @Override
    public boolean onLeftUpKey(int code) {
        L.d("EcActivity", "onLeftUpKey() action:" + code + " isShowing:" + isShowing());
        if (isPhonecoming() || isAnswering()) {
            return false;
        }
        if (ActivityBridge.getImpl().isTopDangerFragment()) {
            DangerPermissionCheckHelper.showTTSForPermission("onLeftUpKey");
            return false;
        }
        BluetoothAutoLinkHelper helper = BluetoothAutoLinkHelper.getInstance();
        if (helper.isShowBluetoothCover()) {
            helper.showTTSForBlueTooth("onLeftUpKey");
            return false;
        }
        PXCForCar pxcForCar = PXCService.getInstance(getApplicationContext()).getPXCForCar();
        if (!pxcForCar.isConnecting()) {
            VoiceBridge.getImpl().tts(1, getString(net.fennora.sytaren.ec.R.string.please_use_after_fennora_connected));
            return false;
        }
        MirrorBasePresentation presentation = IBaseActivityImpl.getInstance(this).getPresentation();
        if (presentation instanceof VirtualWrcAction && presentation.isShowing()) {
            if (((VirtualWrcAction) presentation).onLeftUpKey(code)) {
                return false;
            }
        }
        if (ImTalkingPopup.isTalkingPopupShowing()) {
            ImTalkingPopup.destroy();
            return false;
        }
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            return false;
        }
        if (isShowing()) {
            BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
            if (baseFragment instanceof SpeechFragment
                    || baseFragment instanceof SpeechMultiFragment) {
                ActivityBridge.getImpl().popAllSpeechFragment();
                return false;
            }
        }
        if (pxcForCar.isConnecting() && pxcForCar.isCoverMode()
                && !MediaProjectService.getInstance().isProjectionConnected()) {
            pxcForCar.switchEc2Front(" onLeftUpKey ");
            // WRC_LEFT_UP is stored as LAUNCH_ACTION, so the front switch knows which key caused
            // it.
            MirrorBasePresentation.LAUNCH_ACTION = "WRC_LEFT_UP";
            return false;
        }
        if (isShowing()) {
            BaseFragment fragment = ActivityBridge.getImpl().getTopFragment();
            if (!(fragment instanceof SpeechFragment)) {
                VoiceBridge.getImpl().showSpeechDialog(-1, 16, null);
            }
        } else {
            switchForegroundIfOnBackground();
        }
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        EngineManager.getEngine().applicationAdapter().onLowMemory();
    }

    /**
     * The mini keys reuse the main handlers: center maps to onCenterKey, left to onLeftUpKey and
     * right to onLeftDownKey.
     */
    @Override
    public int onMiniCenterKey(int code) {
        return onCenterKey(code);
    }

    @Override
    public boolean onMiniLeftKey(int code) {
        return onLeftUpKey(code);
    }

    @Override
    public boolean onMiniRightKey(int code) {
        return onLeftDownKey(code);
    }

    @Override
    public void onNavigationMapFragmentCreate() {
        MirrorBasePresentation presentation = IBaseActivityImpl.getInstance(this).getPresentation();
        if (presentation != null && presentation.isShowing()
                && presentation instanceof VirtualMapPresentation) {
            ((VirtualMapPresentation) presentation).onNavigationMapFragmentCreate();
        }
    }

    /**
     * New intents use the direct path of processIntent. Any pending login handler is dropped
     * afterwards.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.d("EcActivity", "onNewIntent()->>>intent:" + intent);

        processIntent(intent, true);
        if (phoneRoot instanceof PhoneStandardRoot) {
            ((PhoneStandardRoot) phoneRoot).refreshOnNewIntent();
        }
        xmlySsoHandler = null;
    }

    /**
     * Reacts to the car link going up or down. Root and fragment updates go to the UI thread. On
     * disconnect, layers are cleared and the cover removed.
     */
    @Override
    public void onPXCConnectStateChange(boolean isConnected) {
        L.ps("EcActivity", "onPXCConnectStateChange() connected: " + isConnected);
        super.onPXCConnectStateChange(isConnected);

        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (phoneRoot != null) {
                phoneRoot.onPXCConnectStateChange(isConnected);
            }
        });

        // Once either Wi-Fi Direct or the link is connected, the Wi-Fi Direct executor is no
        // longer needed.
        if (WifiDirectService.mWifiDirectConnected || isConnected) {
            WifiDirectConnectHelper.getInstance(this).stopWifiDirectExecutor();
        }

        if (isConnected) {
            BleConnectHelper.get().setSupportBleConnect(false);
        } else {
            // On disconnect, individuation layers pop everything, and a CarRecorderDownLayer on
            // top is popped once.
            if (LayerManager.get().getTop() instanceof IndividuationBaseLayer) {
                LayerManager.get().popAll();
            }
            if (LayerManager.get().getTop() instanceof CarRecorderDownLayer) {
                LayerManager.get().pop();
            }
        }

        List<BaseFragment> fragmentStack = ActivityBridge.getImpl().getStackFragments();
        if (fragmentStack != null && !fragmentStack.isEmpty()) {
            runOnUiThread(() -> {
                for (BaseFragment fragment : fragmentStack) {
                    if (fragment != null) {
                        fragment.onPXCConnectStateChange(isConnected);
                    }
                }
            });
        }

        // Runs on both connect and disconnect, closing the Wi-Fi Direct scan, QR and error
        // fragments when they are on top.
        runOnUiThread(() -> {
            // 关掉Wifi直连的扫描页以及配对错误页面
          BaseFragment topFragment = ActivityBridge.getImpl().getTopFragment();
            if (topFragment instanceof WifiDirectConnectFragment) {
                topFragment.finish();
                L.d("EcActivity", "finish WifiDirectConnectFragment when connect");
            }
            if ((topFragment instanceof HWQrFragment)
                    || (topFragment instanceof WifiDirectErrorFragment)) {
                topFragment.finish();
                L.d("EcActivity", "finish HWQrFragment and WifiDirectErrorFragment when connect");
            }
        });
        BluetoothAutoLinkHelper.getInstance().onPxcStatusChange(isConnected);
        if (!isConnected) {
            L.d("EcActivity", "wechat PXC disConnect clear");
            // LHU builds keep the cover, orientation and speech state after a disconnect.
            if (Config.isLHU()) {
                return;
            }
            removeCover();
            ChangeOrientationHandle.setOrientation(ChangeOrientationHandle.STATE_HOME, EcActivity.this);
            VoiceBridge.getImpl().dismissSpeechDialog();
            SRData.resetSimilarSoundingWords();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (phoneRoot != null) {
            phoneRoot.onPause();
        }
        if (CustomMadeManager.config().supportBaiduNavi() && KeyConfig.sdkConfig().supportGroup()) {
            GroupInfoController.get().setIsExitBySelf();
        }
    }

    @Override
    public void onPlayImEnd() {
        super.onPlayImEnd();
        runOnUiThread(() -> {
            if (phoneRoot != null) {
                phoneRoot.onPlayImEnd();
            }
        });
    }

    @Override
    public void onPlayImPause() {
        super.onPlayImPause();
        runOnUiThread(() -> {
            if (phoneRoot != null) {
                phoneRoot.onPlayImPause();
            }
        });
    }

    @Override
    public void onPlayImStart(String tts) {
        super.onPlayImStart(tts);
        runOnUiThread(() -> {
            if (phoneRoot != null) {
                phoneRoot.onPlayImStart(tts);
            }
        });
    }

    /**
     * The socket service is started before it is bound. RV20 and RV10 update checks run 5 s later
     * on the pool.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        PackageServiceBridge.getImpl().startSocketService();
        PackageServiceBridge.getImpl().bindSocketService();
        PackageServiceBridge.getImpl().bindPackageService();
        // 检查RV更新
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
            PackageServiceBridge.getImpl().checkRV20Update();
            PackageServiceBridge.getImpl().checkRV10Update();
        }, 5000);
    }

    @Override
    public void onProjectionTypeChanged(ProjectionType projectionType) {
        super.onProjectionTypeChanged(projectionType);
        L.d("EcActivity", "onProjectionTypeChanged() ProjectionType: " + projectionType);
        runOnUiThread(() -> {
            if (phoneRoot != null) {
                phoneRoot.onProjectionTypeChanged(projectionType);
            }
        });
    }

    @Override
    public void onReceiveClientInfo(ECP_C2P_CLIENT_INFO clientInfo) {
        super.onReceiveClientInfo(clientInfo);
        // In cover mode, a new client info dismisses every dialog before the root is updated.
        if (PXCService.getInstance(this).getPXCForCar().isCoverMode()) {
            L.d("EcActivity", "dismissAll by onReceiveClientInfo");
            DialogFactory.dismissAll(this);
        }
        runOnUiThread(() -> {
            if (phoneRoot != null) {
                phoneRoot.onReceiveClientInfo(clientInfo);
            }
        });
    }

    @Override
    public void onReceiveClientInfoEnd() {
    }

    /**
     * Restores state on return: it closes the floating window, resumes the root, stops
     * route-select speech, restores the Bluetooth cover and restarts the recorder.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //关闭悬浮窗
        FloatWindowOnBackgroudManager.getInstance(getApplicationContext()).closeDragWindow();
        long startTime = System.currentTimeMillis();
        ECSDKService.getInstance().setCurrentPackageName(getPackageName());
        if (phoneRoot != null) {
            phoneRoot.onResume();
        }
        NiLockFloatManager.get().onActivityResume();
        BaseFragment fragment = ActivityBridge.getImpl().getTopFragment();
        if (fragment != null) {
            L.d("EcActivity", fragment.getSelfTag());
            if (!(fragment instanceof SpeechFragment)) {
                // When not connected, or in mirror mode, a route-select driver started by speech
                // has its speech cancelled, checked when the top driver is 5.
                if (fragment instanceof AMapFragment) {
                    if (!PXCService.getInstance(this).getPXCForCar().isConnecting()
                            || PXCService.getInstance(this).getPXCForCar().isMirrorMode()) {
                        AMapFragment aMapFragment = (AMapFragment) fragment;
                        if (aMapFragment.getTopDriver() == 5) {
                            RouteSelectDriver driver = (RouteSelectDriver) aMapFragment.getvMapView().getmCurrentDriver();
                            if (driver != null && driver.isFromSpeech()) {
                                driver.cancelRouteSelectSpeech(false);
                            }
                        }
                    }
                }
            }
        }

        PXCForCar pxcForCar = PXCService.getInstance(this).getPXCForCar();
        // When connected in cover mode, the Bluetooth pairing cover is shown again if it should be
        // visible, is supported and is not already on top.
        if (pxcForCar.isConnecting() && pxcForCar.isCoverMode()) {
            BluetoothAutoLinkHelper btLinkHelper = BluetoothAutoLinkHelper.getInstance();
            View topView = mCoverRoot == null ? null : mCoverRoot.getTopView();
            if ((mCoverRoot == null || !(topView instanceof AutoPairCover))
                    && btLinkHelper.isShowBluetoothCover()
                    && KeyConfig.sdkConfig().supportBluetoothShade()) {
                btLinkHelper.showBlueToothCover();
            }
        }
        if (ImTalkingPopup.isTalkingPopupShowing()) {
            ImTalkingPopup.destroy();
        }
        // Recording restarts only when speech wake-up is on and the link is connecting.
        if (EngineManager.getSettings().isSpeechWakeup()
                && PXCService.getInstance(this).getPXCForCar().isConnecting()) {
            Recorder.getRecorder().stopRecorder();
            RecordManager.getManager().startRecorder(this);
        }
        AdbGuideManager.getInstance().dismissDialog();
        L.d("EcActivity", "onResume() cost: " + (System.currentTimeMillis() - startTime));
        getWindow().setBackgroundDrawableResource(net.fennora.sytaren.ec.R.drawable.splash_bg_60);
        ClassicBluetoothBuildNetHelper.getInstance().onActivityResume();
    }

    /**
     * Right-down key: the same guards, then play or pause music unless a speech page is on top. A
     * showing dialog turns the key into a no-op. Always returns false.
     */
    @Override
    public boolean onRightDownKey(int code) {
        L.d("EcActivity", "onRightDownKey() action:" + code + " isShowing:" + isShowing());
        if (isPhonecoming() || isAnswering()) {
            return false;
        }
        if (ActivityBridge.getImpl().isTopDangerFragment()) {
            DangerPermissionCheckHelper.showTTSForPermission("onRightDownKey");
            return false;
        }
        BluetoothAutoLinkHelper helper = BluetoothAutoLinkHelper.getInstance();
        if (helper.isShowBluetoothCover()) {
            helper.showTTSForBlueTooth("onRightDownKey");
            return false;
        }
        MirrorBasePresentation presentation = IBaseActivityImpl.getInstance(this).getPresentation();
        if (presentation instanceof VirtualWrcAction && presentation.isShowing()) {
            if (((VirtualWrcAction) presentation).onRightDownKey(code)) {
                return false;
            }
        }
        if (ImTalkingPopup.isTalkingPopupShowing()) {
            ImTalkingPopup.destroy();
            return false;
        }
        if (mCurrentDialog == null || !mCurrentDialog.isShowing()) {
            if (isShowing()) {
                BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
                if (baseFragment instanceof SpeechFragment
                        || baseFragment instanceof SpeechMultiFragment) {
                    ActivityBridge.getImpl().popAllSpeechFragment();
                } else {
                    EcpEventListener ecpEventListener = EcpEventBridge.getImpl();
                    if (ecpEventListener instanceof EcpEventBridgeImpl) {
                        ((EcpEventBridgeImpl) ecpEventListener).musicPlayPause("WRC_CLICK");
                    }
                }
            } else {
                EcpEventListener ecpEventListener = EcpEventBridge.getImpl();
                if (ecpEventListener instanceof EcpEventBridgeImpl) {
                    ((EcpEventBridgeImpl) ecpEventListener).musicPlayPause("WRC_CLICK");
                }
            }
        }
        return false;
    }

    /**
     * Right-up key: the same as right-down, but it skips to the next track.
     */
    @Override
    public boolean onRightUpKey(int code) {
        L.d("EcActivity", "onRightUpKey() action:" + code + " isShowing:" + isShowing());
        if (isPhonecoming() || isAnswering()) {
            return false;
        }
        if (ActivityBridge.getImpl().isTopDangerFragment()) {
            DangerPermissionCheckHelper.showTTSForPermission("onRightUpKey");
            return false;
        }
        BluetoothAutoLinkHelper helper = BluetoothAutoLinkHelper.getInstance();
        if (helper.isShowBluetoothCover()) {
            helper.showTTSForBlueTooth("onRightUpKey");
            return false;
        }
        MirrorBasePresentation presentation = IBaseActivityImpl.getInstance(this).getPresentation();
        if (presentation instanceof VirtualWrcAction && presentation.isShowing()) {
            if (((VirtualWrcAction) presentation).onRightUpKey(code)) {
                return false;
            }
        }
        if (ImTalkingPopup.isTalkingPopupShowing()) {
            ImTalkingPopup.destroy();
            return false;
        }
        if (mCurrentDialog == null || !mCurrentDialog.isShowing()) {
            if (isShowing()) {
                BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
                if (baseFragment instanceof SpeechFragment
                        || baseFragment instanceof SpeechMultiFragment) {
                    ActivityBridge.getImpl().popAllSpeechFragment();
                } else {
                    EcpEventListener ecpEventListener = EcpEventBridge.getImpl();
                    if (ecpEventListener instanceof EcpEventBridgeImpl) {
                        ((EcpEventBridgeImpl) ecpEventListener).musicNext("WRC_CLICK");
                    }
                }
            } else {
                EcpEventListener ecpEventListener = EcpEventBridge.getImpl();
                if (ecpEventListener instanceof EcpEventBridgeImpl) {
                    ((EcpEventBridgeImpl) ecpEventListener).musicNext("WRC_CLICK");
                }
            }
        }
        return false;
    }

    /**
     * Tells BleDispatcher whether the WRC or HUD page is on top when the activity starts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
        BleDispatcher.get().onHomeActivityStart(
                baseFragment instanceof WrcMainFragment,
                baseFragment instanceof HUDMainFragment
        );

        if (CustomMadeManager.config().supportNavi()) {
            NaviDataManager.get().onActivityStart();
        }
        if (phoneRoot != null) {
            phoneRoot.onActivityStart();
        }
    }

    public void onTraffic(boolean open) {
        L.d("EcActivity", "hideBaiduMapView mView = " + phoneRoot);
        if (phoneRoot instanceof PhoneStandardRoot) {
            L.d("EcActivity", "mView instanceof PhoneStandardRoot");
            BaiduMapPresenter presenter = ((PhoneStandardRoot)phoneRoot).getBaiduMapPresenter();
            if (presenter != null) {
                presenter.onTraffic(open);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DeviceHelper.adapterFullScreen(EcActivity.this);
        }
    }

    @Override
    public void refreshConnectState() {
        runOnUiThread(() -> {
            if (phoneRoot != null) {
                phoneRoot.refreshConnectState();
            }
        });
    }

    public void setCarVisual(int visual) {
        L.d("EcActivity", "setCarVisual mView = " + phoneRoot);
        if (phoneRoot instanceof PhoneStandardRoot) {
            L.d("EcActivity", "mView instanceof PhoneStandardRoot");
            BaiduMapPresenter presenter = ((PhoneStandardRoot)phoneRoot).getBaiduMapPresenter();
            if (presenter != null) {
                presenter.setCarVisual(visual);
            }
        }
    }

    /**
     * Every orientation request made through this activity is ignored.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // do nothing
    }

    public void setRoadCondition(boolean status) {
        if (phoneRoot instanceof PhoneStandardRoot) {
            BaiduMapPresenter presenter = ((PhoneStandardRoot)phoneRoot).getBaiduMapPresenter();
            if (presenter != null) {
                presenter.setRoadCondition(status);
            }
        }
    }

    /**
     * Opens a shortcut page. Type 126 goes straight to the root. Other types try the
     * presentation's slave page first while connected. If that is not taken, type 7 switches to
     * the main page. Otherwise, while connecting, the EC side comes to front and the call is
     * repeated 500 ms later.
     */
    @Override
    public void shortCutStartFragment(int type) {
        L.d("EcActivity", "shortCutStartFragment() type:" + type);
        if (type == 126) {
            if (phoneRoot != null) {
                phoneRoot.onExecuteAppPage(type);
            }
        } else {
            PXCForCar pxcForCar = PXCService.getInstance(this).getPXCForCar();
            boolean isCoverConnecting = isCoverConnecting();
            L.d("EcActivity", "isCoverConnecting = " + isCoverConnecting + ",this = " + this);

            boolean normalDesc = (pxcForCar.isDAProduct() && pxcForCar.isConnecting())
                || isCoverConnecting;
            if (normalDesc) {
                MirrorBasePresentation presentation = getPresentation();
                L.d("EcActivity", "presentation = " + presentation);
                if (presentation != null) {
                    L.d("EcActivity", "presentation isShowing: " + presentation.isShowing());
                }
                // 已连接的情况下打开页面，先尝试通知SlaverPage执行
                if (presentation == null || !presentation.toSlaverPage(type)) {
                    if (type == 7) {
                        pxcForCar.switchEc2MainPage("shortCutStartFragment:SlaverPage.PAGE_HOME");
                    } else if (pxcForCar.isConnecting()) {
                        pxcForCar.switchEc2Front("shortCutStartFragment: " + type);
                        CBThreadPoolExecutor.getThreadPoolExecutor()
                                .executeDelay(new ShortCutRunnable(type), 500);
                    } else {
                        L.d("EcActivity", "pxcForCar is not Connecting");
                    }
                }
            } else {
                // When not mirroring but connecting, with no projection data and not in
                // foreground, the EC side comes to front and the call is retried 500 ms later.
                // Otherwise the page opens locally.
                if (pxcForCar.isConnecting()
                        && (!MediaProjectService.isDataReceiving() && !pxcForCar.isForegroundState())) {
                    pxcForCar.switchEc2Front(" shortCutStartFragment " + type + ",not mirroring");
                    CBThreadPoolExecutor.getThreadPoolExecutor()
                            .executeDelay(new ShortCutRunnable(type), 500);
                    return;
                }
                ActivityBridge.getImpl().popAllFragment();
                if (phoneRoot != null) {
                    phoneRoot.onExecuteAppPage(type);
                }
            }
        }
    }

    @Override
    public void shortCutStartSpecialFragment(int type) {
        dispatchPageActionOnUiThread(type);
    }

    /**
     * Every path ends by posting startup message 1: after the settings dialog is dismissed, when
     * no dialog could be created, or when no dialog is needed.
     */
    @Override
    protected void showAdapterForMiui13() {
        MiUiAdapterUtils.adapterMiui13ForEc(new MiUiAdapterUtils.OnShowOpenSettingListener() {
            @Override
            public void showOpenSetting(boolean show) {
                if (show) {
                    CBThreadPoolExecutor.runOnMainThread(() -> {
                        MirrorStandardDialog settingDialog = DialogFactory
                                .createPhoneDialog(MirrorStandardDialog.class);
                        if (settingDialog != null) {
                            settingDialog.setTitle(net.fennora.sytaren.ec.R.string.please_open_network_to_avoid_connect_fail);
                            settingDialog.setContent(
                                    net.fennora.sytaren.ec.R.string.please_open_network_content);
                            settingDialog.setCenterEnterText(net.fennora.sytaren.ec.R.string.i_know);
                            settingDialog.setActionListener(new MirrorStandardDialog.OnActionListener() {
                                @Override
                                public void onCenterEnterClick() {
                                    super.onCenterEnterClick();
                                    MiUiAdapterUtils.goOpenSetting(EcActivity.this);
                                }
                            });
                            settingDialog.setOnDismissListener(dialog ->
                                    initHandler.sendEmptyMessage(1));
                            settingDialog.show();
                        } else {
                            initHandler.sendEmptyMessage(1);
                        }
                    });
                } else {
                    initHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Like the other map view helpers, it acts only on a PhoneStandardRoot.
     */
    public void showBaiduMapContainer() {
        L.d("EcActivity", "showBaiduMapContainer mView = " + phoneRoot);
        if (phoneRoot instanceof PhoneStandardRoot) {
            ((PhoneStandardRoot) phoneRoot).showBaiduMapContainer();
        }
    }

    public void showBaiduMapView() {
        L.d("EcActivity", "showBaiduMapView mView = " + phoneRoot);
        if (phoneRoot instanceof PhoneStandardRoot) {
            ((PhoneStandardRoot) phoneRoot).showBaiduMapView();
        }
    }

    public void showGoneBaiduMapView() {
        L.d("EcActivity", "showGoneBaiduMapView mView = " + phoneRoot);
        if (phoneRoot instanceof PhoneStandardRoot) {
            ((PhoneStandardRoot) phoneRoot).showGoneBaiduMapView();
        }
    }

    public void zoomIn() {
        L.d("EcActivity", "zoomIn mView = " + phoneRoot);
        if (phoneRoot instanceof PhoneStandardRoot) {
            L.d("EcActivity", "mView instanceof PhoneStandardRoot");
            BaiduMapPresenter presenter = ((PhoneStandardRoot)phoneRoot).getBaiduMapPresenter();
            if (presenter != null) {
                presenter.zoomIn();
            }
        }
    }

    public void zoomOut(){
        L.d("EcActivity", "zoomOut mView = " + phoneRoot);
        if (phoneRoot instanceof PhoneStandardRoot) {
            L.d("EcActivity", "mView instanceof PhoneStandardRoot");
            BaiduMapPresenter presenter = ((PhoneStandardRoot)phoneRoot).getBaiduMapPresenter();
            if (presenter != null) {
                presenter.zoomOut();
            }
        }
    }
}
