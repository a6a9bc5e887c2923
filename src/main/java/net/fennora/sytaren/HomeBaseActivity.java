/*
 * Abstract home activity that connects the car-projection link lifecycle to the phone UI. In
 * onCreate it registers one shared runnable for connect and disconnect on the car and MCU-lite
 * links, and onDestroy removes that same instance. Projection-status, projection-type and
 * client-info callbacks then decide whether to show or remove the cover root, close speech UI,
 * move the task to front or back, and reset mirror flags. Phone-call, IM playback, OTA, socks5
 * net-share and forced-logout events are turned into dialogs, layers or calls on the top fragment.
 * Subclasses fill in the empty hooks such as onPXCConnectStateChange and showLoginFragment.
 * showCover cancels any pending delayed removal, and removeCover restarts its 200 ms delay, so a
 * show issued inside that window keeps the cover.
 */
package net.fennora.sytaren;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import cn.trinea.android.common.util.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.fennora.sytaren.amap3d.database.FootMarkUiHelper;
import net.fennora.sytaren.ble.BleDeviceInfoManager;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.HttpSyncBridge;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.bridge.TBoxBridge;
import net.fennora.sytaren.bridge.UmengBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.ScreenParams;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseDialog;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.MirrorImageChecker;
import net.fennora.sytaren.common.base.OnRequestMediaProjectionCallback;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.base.WifiDirectHandler;
import net.fennora.sytaren.common.base.inter.OnImPlayingListener;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.base.mirror.MirrorCheckedDialog;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.base.mirror.SpeechBaseLayer;
import net.fennora.sytaren.common.bluetoothpair.AutoPairCover;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.ftp.OtaManager;
import net.fennora.sytaren.common.httpapi.ToastHttpCodeMessage;
import net.fennora.sytaren.common.inter.IPhoneListener;
import net.fennora.sytaren.common.orientation.ChangeOrientationHandle;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.common.view.MirrorSafeDriveDialog;
import net.fennora.sytaren.common.voice.record.RecordManager;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.ecsocksserver.Socks5Manager;
import net.fennora.sytaren.fragment.WifiDirectConnectFragment;
import net.fennora.sytaren.home.HomeImManager;
import net.fennora.sytaren.im.utils.CommonEventReceiver;
import net.fennora.sytaren.im.view.MirrorTalkiePopup;
import net.fennora.sytaren.mirror.MirrorOperateOnPhone;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.CustomAudioManager;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.music.qq.QQMusicRequest;
import net.fennora.sytaren.music.ui.mirror.layer.LocalMusicFragmentLayer;
import net.fennora.sytaren.navi.fragment.AMapFragment;
import net.fennora.sytaren.navi.helper.TextChatHelper;
import net.fennora.sytaren.navi.hud.HUDManager;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.MirrorBaseDriver;
import net.fennora.sytaren.navi.layer.driver.MirrorRouteDriver;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.permission.DangerousPermissionFragment;
import net.fennora.sytaren.phone.utils.PhoneUtils;
import net.fennora.sytaren.qr.HWQrFragment;
import net.fennora.sytaren.sdk.ECSDKService;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.FennoRaRVHelper;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_STOP_SERVICE;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCForLHU;
import net.fennora.sytaren.sdk_communication.PXCForMCULite;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.RemoveableRunnable;
import net.fennora.sytaren.speech.SpeechFragment;
import net.fennora.sytaren.speech.SpeechMultiFragment;
import net.fennora.sytaren.speech.controller.VoiceController;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.engine.EngineSwitcher;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.task.VoiceHelperTask;
import net.fennora.sytaren.speech.tts.IMVoicePlayer;
import net.fennora.sytaren.speech.utils.EasyConnectListenerForVoice;
import net.fennora.sytaren.system.fragment.personal.LoginFragment;
import net.fennora.sytaren.system.layer.IndividuationSoundSelectLayer;
import net.fennora.sytaren.system.layer.OtaLayer;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.JsbManager;
import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MediaPlayerUtils;
import net.fennora.sytaren.utils.MiUiAdapterUtils;
import net.fennora.sytaren.utils.MirrorCoverImageManager;
import net.fennora.sytaren.utils.NetworkMonitor;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SettingsCompat;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.Switch2AppPageDispatcher;
import net.fennora.sytaren.utils.WifiApManager;
import net.fennora.sytaren.utils.WifiHotspotUtils;
import net.fennora.sytaren.view.DangerousPermissionView;
import net.fennora.sytaren.view.cover.LockScreenLayer;
import net.fennora.sytaren.view.model.TopStatusViewModel;

import org.greenrobot.eventbus.EventBus;

public abstract class HomeBaseActivity extends BaseActivity implements IPhoneListener, OnImPlayingListener {

    public static final String TAG = HomeBaseActivity.class.getSimpleName();
    /**
     * Process-wide flag that only Socks5StatusListener.onSocketStart sets to true, and nothing
     * here resets it, so the net-share analytics event is sent at most once per process.
     */
    private static boolean netShareShown = false;

    /**
     * Created in onCreate, and in onDestroy its callbacks and messages are cleared before it is
     * nulled, so every use is null-checked. It carries the delayed DIALOG_UPDATE message,
     * switchMirrorRunnable, the 300 ms danger-fragment retry and the package-thread posts.
     */
    protected HomeActivityHandler mHomeActivityHandler;
    /**
     * Built in onPostCreate, which runs after onCreate; initConnect runs on the thread pool, while
     * onProjectionStatusChanged calls onConnect and onDisconnect on it.
     */
    protected TopStatusViewModel mModel;
    private KeyboardStatus keyboardStatus;
    /**
     * Non-null only while the bluetooth notice exists; its dismiss listener nulls it, which lets
     * onProjectionDataStartTransfer show it again on a later data start.
     */
    private MirrorCheckedDialog bluetoothNoticeDialog;

    /**
     * Single listener instance given to Socks5Manager in onCreate and cleared in onDestroy;
     * pxcConnectChangeRunnable resets its closed flag and dialog on every link connection.
     */
    private final Socks5StatusListener socks5StatusListener = new Socks5StatusListener();

    /**
     * Registered for both connect and disconnect on the LHU link, only in LHU builds, so the same
     * instance handles both directions and must query the link to know which one happened.
     */
    private final RemoveableRunnable lhuConnectStateRunnable = new RemoveableRunnable() {
        @Override
        public boolean removeWhenExecute() {
            return false;
        }

        @Override
        public void run() {
            onPXCForLHUConnectStateChange();
        }
    };

    /**
     * Shared handler for connect and disconnect of both the car and MCU-lite links. It receives no
     * event and reads the current state instead, so every callback re-derives the full picture. On
     * connect it drops Wi-Fi Direct progress, resets socks5 and mirror state, restarts car
     * recording and starts duration stats. On disconnect it clears danger and speech UI, stops
     * recording and ends stats.
     */
    private final RemoveableRunnable pxcConnectChangeRunnable = new RemoveableRunnable() {
        @Override
        public boolean removeWhenExecute() {
            return false;
        }

        @Override
        public void run() {
            PXCForCar pxcForCar = PXCService.getInstance(HomeBaseActivity.this).getPXCForCar();
            PXCForMCULite pxcForMCULite = PXCService.getInstance(HomeBaseActivity.this).getPXCForMCULite();
            // Either link counts as connected; for example, car link down with MCU-lite up still
            // takes the connected branch, and the car-specific calls below then run on a car link
            // that reports not connecting.
            boolean pxcConnected = pxcForCar.isConnecting() || pxcForMCULite.isConnecting();
            L.d(TAG, "mPxcConnectChangeRunnable pxcConnected: " + pxcConnected);
            onPXCConnectStateChange(pxcConnected);
            if (pxcConnected) {
                // 关闭所有语音弹框
                EngineManager.dismissAllSpeech();

                // In cover mode the cover is added only when the cover root has no top page yet,
                // so repeated connect callbacks do not add it twice.
                if (pxcForCar.isCoverMode()) {
                    if (mCoverRoot != null && mCoverRoot.getTopPageType() == null) {
                        showCover("pxc connected");
                    } else {
                        L.d(TAG, "already show cover");
                    }
                }
                // Once the projection link is up, any Wi-Fi Direct attempt is cancelled, then its
                // loading dialog, its delayed runnables and its auto-connect state are cleared, in
                // that order.
                WifiDirectHandler.getInstance(HomeBaseActivity.this).cancel(false);
                WifiDirectHandler.getInstance(HomeBaseActivity.this).dismissMirrorLoadingDialog();
                WifiDirectHandler.getInstance(HomeBaseActivity.this).removeAllDelayRunnable();
                WifiDirectHandler.getInstance(HomeBaseActivity.this).resetAutoConnectState();
                if (mHomeActivityHandler != null) {
                    // Runs 100 ms later on the home handler and only for DA products. It tells the
                    // bluetooth helper about the connection and, once the custom-made config
                    // arrives, brings the app to the front on a first permission request or when
                    // the bluetooth cover should show.
                    mHomeActivityHandler.postDelayed(() -> {
                        if (MediaProjectService.getInstance().isDAProduct()) {
                            BluetoothAutoLinkHelper.getInstance().onEasyConnect(true);
                            CustomMadeManager.get().getCustomMade(customMade -> {
                                if (DangerPermissionCheckHelper.isFirstRequest() || BluetoothAutoLinkHelper.getInstance().isShowBluetoothCover()) {
                                    pxcForCar.switchEc2Front(" isFirstRequest or isShowBluetoothCover ");
                                }
                            });
                        }
                    }, 100);
                }
                //连上后reset标志
                Socks5StatusListener.resetStatus(socks5StatusListener);
                // Pushes the current true-mirror flag to the car right after the link comes up.
                MediaProjectService.getInstance().sendCurrentStateToCar(MediaProjectService.getInstance().isTrueMirror());
                boolean supportWakeup = EngineManager.getSettings().isSpeechWakeup();
                // The car recorder restarts only when speech wakeup is on, the car reports a mic
                // and the product is not Ni; the phone recorder is stopped with reason
                // CarConnected before startCarRecorder runs.
                if (!pxcForCar.isNiProduct() && pxcForCar.isSupportMic() && supportWakeup) {
                    RecordManager.getManager().stopRecorder(false, "CarConnected");
                    RecordManager.getManager().startCarRecorder();
                }
                // In cover mode an open talkie popup is destroyed when the link comes up.
                if (pxcForCar.isCoverMode() && MirrorTalkiePopup.isTalkingPopupShowing()) {
                    MirrorTalkiePopup.destroy();
                }
                ImDispatcher.get().sendMuteState2Car();
                // Fragments are popped and key_disable_vr is stored in all builds except three
                // cases: a MotorGy build with LoginFragment on top, a moto or easy-ride build, and
                // a motor-tool build. The pop is posted through runOnMainThread, while the
                // preference write happens on the current thread.
                if (!(Config.isMotorGy() && ActivityBridge.getImpl().getTopFragment() instanceof LoginFragment) && !Config.isMotoOrEasyRide() && !Config.isMotorTool()) {
                    L.e(TAG, "ActivityBridge.getImpl().popAllFragment()");
                    CBThreadPoolExecutor.runOnMainThread(() -> ActivityBridge.getImpl().popAllFragment());
                    SpUtil.put(getApplicationContext(), "key_disable_vr", pxcForCar.isDisableVR());
                }
                // Message 1 makes statsHandler schedule the 10, 30 and 60 minute duration events.
                onStatsConnectBegin();
            } else {
                // 清除投影限速弹窗
                MirrorSafeDriveDialog.onEasyDisconnected();
                // A danger-permission fragment left on top is popped when the link drops.
                if (ActivityBridge.getImpl().isTopDangerFragment()) {
                    ActivityBridge.getImpl().popTopFragment();
                }

                LockScreenLayer.reset();

                // Speech dialogs are dismissed on disconnect only when the presenter is alive and
                // the product is not Ni.
                if (VoicePresenter.getPresenter().isAlive() && !pxcForCar.isNiProduct()) {
                    VoiceBridge.getImpl().dismissSpeechDialog();
                }
                // 关闭cover通路的默认通路
                if (!Config.isLHU()) {
                    // LHU builds keep the recorder running on disconnect; all other builds stop it
                    // with reason CarDisConnected.
                    RecordManager.getManager().stopRecorder(false, "CarDisConnected");
                }
                MediaProjectService.getInstance().resetMirrorFlag();
                pxcForCar.getVrTips().reset();
                // Message 5 cancels only the duration events not yet delivered; for example, a
                // 12-minute session keeps its 10-minute event and cancels the 30 and 60 minute
                // ones.
                onStatsConnectEnd();
            }

            // Runs after both branches. A free-version client brings the app to the front for any
            // non-DA product whatever the state, and a DA product that just connected does so on a
            // first permission request.
            ECP_C2P_CLIENT_INFO info = pxcForCar.getClientInfo();
            if (info != null && info.isFreeVersion() && !MediaProjectService.getInstance().isDAProduct()) {
                pxcForCar.switchEc2Front(" isFreeVersion ");
            }
            if (pxcConnected && MediaProjectService.getInstance().isDAProduct()) {
                if (DangerPermissionCheckHelper.isFirstRequest()) {
                    pxcForCar.switchEc2Front(" DA Type FirstRequestPermission");
                }
            }
        }
    };

    @Override
    public void OnOldEasyConnect(boolean connected) {
        L.d(TAG, "OnOldEasyConnect : " + connected);
        // The audio manager is told in both directions, before any early return.
        CustomAudioManager.get().onOldEasyConnect(connected);
        if (connected) {
            L.e(TAG, "showDangerFragmentOrBtDialog: false");
            PXCForCar pxcForCar = PXCService.getInstance(this).getPXCForCar();
            if (!pxcForCar.isNiProduct() && !pxcForCar.isMirrorMode()) {
                if (DangerPermissionCheckHelper.isFirstRequest() && !DangerPermissionCheckHelper.isAllPermissionSuccess()) {
                    Switch2AppPageDispatcher.get().switch2Fragment(-101);
                } else {
                    BluetoothAutoLinkHelper.getInstance().onOldEasyConnect(true);
                }
            }
        } else {
            // The orientation reset comes before the isConnecting check, so it happens even when
            // the still-connected car link keeps the cover.
            OrientationManager.get().setMirrorOrientation(0, "onOldEasy by OnEasyConnect Disconnect");
            if (PXCService.getInstance(this).getPXCForCar().isConnecting()) {
                L.e(TAG, "pxc is connecting");
                return;
            }
            removeCover();
            BluetoothAutoLinkHelper.getInstance().onOldEasyConnect(false);
            if (ActivityBridge.getImpl().isTopDangerFragment()) {
                // When the activity is not showing, the pop waits for the next resume. The
                // deferred runnable checks the top fragment again because the stack may have
                // changed by then.
                if (isShowing()) {
                    runOnUiThread(() -> ActivityBridge.getImpl().popTopFragment());
                    L.d(TAG, "pop DangerFragment");
                } else {
                    runOnceOnResumeFinished(() -> {
                        if (ActivityBridge.getImpl().isTopDangerFragment()) {
                            ActivityBridge.getImpl().popTopFragment();
                        } else {
                            L.d(TAG, "ready pop Top but top is not DangerFragment !");
                        }
                    });
                    L.d(TAG, "pop DangerFragment when resume");
                }
            }
        }
    }

    @Override
    public void onProjectionStatusChanged(boolean connected) {
        super.onProjectionStatusChanged(connected);
        L.d(TAG, "onProjectionStatusChanged : " + connected);
        PXCForCar pxcForCar = PXCService.getInstance(this).getPXCForCar();
        if (connected) {
            // 锁屏和亮屏管理
            lightScreenAndDarkLater();
            HashMap<String, String> connectChannel = new HashMap<>();
            connectChannel.put("connect_channel", ChannelUtil.getLinkChannel(this));
            // Connection_Time holds only the hour of day, 0 to 23; a connection at 14:35 reports
            // 14.
            connectChannel.put("Connection_Time", String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
            MobclickAgent.onAction(NewMotion.HOME_CAR_MACHINE_CONNECT, connectChannel);
            mModel.onConnect(this);
            if (_mDisplayArea != null) {
                _mDisplayArea.postInvalidate();
            }
            // Only in the background, for an isJSDB_LC_Project car in mirror type, and only when
            // an A2DP or headset link exists, is A2DP requested from the car with the current
            // original-playing state.
            if (!isShowing() && pxcForCar.isJSDB_LC_Project() && isMirrorType()) {
                if (BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected()) {
                    pxcForCar.sendAcquireBtA2dpCommand("easy connected..", MusicPlayerStatusManager.isOriginalPlaying());
                }
            }
            ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
            String transportType = "unknown";
            if (clientInfo != null) {
                // Maps the client transport number to a stat label: 0 USB_ADB, 1 USB_AOA, 2 Wi-Fi
                // (WIFI_AP when the AP state for stats is 3, otherwise WIFI_ plus the state, e.g.
                // WIFI_1), 6 WIFI_P2P, anything else ECP_UNKNOWN.
                switch (clientInfo.getTransportType()) {
                    case 0:
                        transportType = "USB_ADB";
                        break;
                    case 1:
                        transportType = "USB_AOA";
                        break;
                    case 2:
                        int wifiApState = WifiApManager.getInstance().getWifiApStateForStat(getApplicationContext());
                        if (wifiApState == 3) {
                            transportType = "WIFI_AP";
                        } else {
                            transportType = "WIFI_" + wifiApState;
                        }
                        break;
                    case 6:
                        transportType = "WIFI_P2P";
                        break;
                    default:
                        transportType = "ECP_UNKNOWN";
                        break;
                }
            } else if (PXCService.getInstance(this).getPXCForRV().isMirroring()) {
                SpUtil.put(getApplicationContext(), "KEY_SUPPORT_OTA", false);
                transportType = "RV";
            }
            MobclickAgent.onAction(NewMotion.ECP_C2P_TRANSPORT_TYPE, transportType);
            // Bluetooth A2DP and headset states are sent as two separate events under the same
            // key, with A2DP_ and HEADSET_ prefixes followed by true or false.
            MobclickAgent.onAction(NewMotion.ECP_C2P_BLUETOOTH_STATUS, "A2DP_" + BluetoothUtil.isBlueToothA2DPConnected());
            MobclickAgent.onAction(NewMotion.ECP_C2P_BLUETOOTH_STATUS, "HEADSET_" + BluetoothUtil.isBlueToothHeadsetConnected());
            if (mPxcForCar.isFixTrueMirror()) {
                mPxcForCar.sendAcquireBtA2dpCommand("FixTrueMirror start true mirror", MusicPlayerStatusManager.isOriginalPlaying());
            }
        } else {
            if (!DangerPermissionCheckHelper.isFirstRequest() || !MediaProjectService.isDataReceiving()
                    && !(ActivityBridge.getImpl().getTopFragment() instanceof LoginFragment && Config.isMotorGy())) {
                // When showing, a danger fragment on top is popped on the UI thread, except in
                // MotorGy builds. When not showing, the pop is deferred to the next resume and
                // skipped if an app page is being opened.
                if (isShowing()) {
                    L.d(TAG, "pop DangerFragment");
                    if (ActivityBridge.getImpl().isTopDangerFragment() && !Config.isMotorGy()) {
                        runOnUiThread(() -> ActivityBridge.getImpl().popTopFragment());
                    }
                } else if (ActivityBridge.getImpl().isTopDangerFragment()) {
                    L.d(TAG, "pop DangerFragment when resume");
                    runOnceOnResumeFinished(() -> {
                        if (ActivityBridge.getImpl().isTopDangerFragment() && isNotOpenApp()) {
                            if (isShowing()) {
                                ActivityBridge.getImpl().popTopFragment();
                            } else if (mHomeActivityHandler != null) {
                                // If the activity still is not showing when the deferred runnable
                                // runs, the pop is retried 300 ms later on the home handler.
                                mHomeActivityHandler.postDelayed(() -> ActivityBridge.getImpl().
                                        popTopFragment(), 300);
                            }
                        } else {
                            L.d(TAG, "ready pop Top but top is not DangerFragment ! or to open app");
                        }
                    });
                }
            }
            // 锁屏和亮屏管理
            if (pxcForCar.isConnecting() && pxcForCar.isDAProduct()) {
                L.d(TAG, "skip lightScreen");
            } else {
                lightScreen();
            }
            // 关闭所有语音框
            if (pxcForCar.isConnecting()) {
                if (VoicePresenter.getPresenter().isAlive()) {
                    List<?> listeners = VoiceBridge.getImpl().getChoiceListener();
                    boolean isDAProduct = pxcForCar.isDAProduct();
                    boolean needDismiss = listeners.size() > 0 || !isDAProduct;
                    L.d(TAG, "close voice getChoiceListener = " + listeners + ", isDAProduct = " + isDAProduct);
                    if (needDismiss) {
                        VoiceBridge.getImpl().dismissSpeechDialog();
                    }
                }
            }
            MobclickAgent.onAction(NewMotion.HOME_CAR_MACHINE_DISCONNECT, ChannelUtil.getLinkChannel(this));
            mModel.onDisconnect(this);
            // The bluetooth helper hears about the drop through onEasyConnect while the car link
            // is up, and through the old-connection path otherwise.
            if (pxcForCar.isConnecting()) {
                BluetoothAutoLinkHelper.getInstance().onEasyConnect(false);
            } else {
                BluetoothAutoLinkHelper.getInstance().onOldEasyConnect(false);
            }
            if (pxcForCar.isSupportSpeechVrShowText()) {
                // Scene status is rechecked with a null argument only for cars that support
                // showing speech VR text.
                JsbManager.getInstance().checkSceneStatus(null);
            }
        }
        // Cover decision. Car link up with data stopped, or car link down with data started from
        // another source, shows the cover in cover mode unless the auto-pair cover or a permission
        // activity is on top. Both up shows it in cover mode without those exceptions. Both down
        // removes the cover and pauses all music.
        boolean isPxcDataDisconnect = pxcForCar.isConnecting() && !connected;
        boolean isRVDataConnect = !pxcForCar.isConnecting() && connected;
        L.d(TAG, "isPxcDataDisconnect: " + isPxcDataDisconnect + ", isRVDataConnect: " + isRVDataConnect);
        if (isPxcDataDisconnect || isRVDataConnect) {
            if (mCoverRoot != null && mCoverRoot.getTopView() instanceof AutoPairCover) {
                // 蓝牙首次配对过程中不显示投屏cover
            } else if (!(ActivityStackManager.getInstance().getTopActivity() instanceof PermissionRequestActivity)) {
                if (!pxcForCar.isCoverMode()) {
                    L.d(TAG, "isCoverMode = false");
                } else {
                    showCover("onEasyConnect");
                }
            }
        } else if (connected || pxcForCar.isConnecting()) {
            L.d(TAG, "PXCForRV isConnecting or pxcForCar is connecting");
            if (!pxcForCar.isCoverMode()) {
                L.d(TAG, "isCoverMode = false");
            } else {
                showCover("onEasyConnect");
            }
        } else {
            //彻底断开
            removeCover();
            CustomAudioManager.get().pauseAllMusic("PXCForRV is disConnecting or pxcForCar is disConnecting");
        }
        // The engine switcher is told last, after all cover and UI changes above.
        EngineSwitcher.onProjectionStatusChanged(getApplicationContext(), connected);
    }

    protected void showCover(String from) {
        // Adds the cover unless the cover root is missing, the launching intent names an EC page,
        // or the build or car forces mirroring. The add runs on the UI thread after leaving the
        // operate-on-phone layer (unless it shows page 6), popping fragments unless a danger
        // fragment is on top, and popping all layers for BLE devices on the new protocol.
        if (mCoverRoot == null) {
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            // -1 is the default when the extra is absent, so any page that is present, including
            // 0, blocks the cover.
            int page = intent.getIntExtra("KEY_EC_PAGE", -1);
            if (page != -1) {
                L.e(TAG, "isToEcPage return true, page:" + page);
                L.e(TAG, "showCover return because to ec page");
                return;
            }
        }
        if (Config.supportFrontMirror() || Config.isOnlySupportMirror() || PXCService.getInstance(this).getPXCForCar().isFixTrueMirror()) {
            L.d(TAG, "showCover return because force mirror ");
            return;
        }
        L.d(TAG, "showCover: " + from);
        // Cancelling the pending removal first means a removeCover issued less than 200 ms earlier
        // will not hide the cover added here.
        CBThreadPoolExecutor.removeOnMainDelayRunnable(removeCoverRunnable);
        runOnUiThread(() -> {
            Layer topLayer = LayerManager.get().getTop();
            if (topLayer instanceof MirrorOperateOnPhone) {
                if (((MirrorOperateOnPhone) topLayer).getPage() != 6) {
                    LayerManager.get().pressMirrorBack();
                }
            }
            if (!ActivityBridge.getImpl().isTopDangerFragment()) {
                ActivityBridge.getImpl().popAllFragment();
            }
            if (BleDeviceInfoManager.get().needNewProtocol()) {
                LayerManager.get().popAll();
            }
            L.d(TAG, "onPXCConnectStateChange() addToCover");
            PXCForCar mPxcForCar = PXCService.getInstance(this).getPXCForCar();
            ECP_C2P_CLIENT_INFO clientInfo = mPxcForCar.getClientInfo();
            // A call from onReceiveClientInfo, marked "client_info", is dropped if client info is
            // still null when the UI-thread runnable runs; other callers add the cover regardless.
            if (clientInfo == null && "client_info".equals(from)) {
                L.e(TAG, "skip when clientInfo null when from client_info");
                return;
            }
            mCoverRoot.addToCover();
        });
    }

    /**
     * Empty hook called from pxcConnectChangeRunnable with the combined car or MCU-lite state;
     * subclasses override it.
     */
    public void onPXCConnectStateChange(boolean connected) {
    }

    /**
     * Empty hook run by lhuConnectStateRunnable on both LHU connect and disconnect. It gets no
     * state argument, so an override must query the LHU link itself.
     */
    public void onPXCForLHUConnectStateChange() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        long beginTime = System.currentTimeMillis();
        MediaProjectService.getInstance().setActivitySize(this);
        EcManager.getManager().startPXC();
        if (EngineManager.getSettings().isSpeechWakeup()) {
            VoiceHelperTask.getInstance(false).execute(true, false);
        }
        // Added on every resume and removed in onStop unless the application is exiting.
        PersonalInfoChangeManager.get().addListener(refreshListener);

        if (mHomeActivityHandler != null) {
            mHomeActivityHandler.removePackageThreadCallbacks();
        }
        final MusicPlaying playing = MusicPlayingManager.get().getMusicPlaying();
        // History sync runs only when the current music type is "xmly" and the music service is
        // playing; a null playing object skips it.
        if (playing != null && "xmly".equals(playing.getCurrentMusicType())
                && MusicServiceManager.get().isPlaying()) {
            MusicSource.get().justSyncHistory(this);
        }
        if (!Config.isSdk()) {
            if (mHomeActivityHandler != null) {
                mHomeActivityHandler.postDelayed(switchMirrorRunnable, 100);
            }
        }
        ChangeOrientationHandle.setOrientation(ChangeOrientationHandle.STATE_HOME,this);
        Layer topLayer = LayerManager.get().getTop();
        // Only a LocalMusicFragmentLayer on top has the activity resume forwarded to it.
        if(topLayer instanceof LocalMusicFragmentLayer) {
            topLayer.onActivityResume();
        }
        L.d(TAG, "onResume() cost: " + (System.currentTimeMillis() - beginTime));
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.d(TAG, "onStop()->>>>>>>");
        // While the application is exiting, the listener stays registered; its weak reference
        // keeps that from holding the activity.
        if(!CBThreadPoolExecutor.isApplicationExit()) {
            PersonalInfoChangeManager.get().removeListener(refreshListener);
        }
    }

    /**
     * Acts only while true mirror is on. In full-screen mode, only Ni products leave true mirror
     * and switch to VIRTUAL_MAP, after showing the failure cover if captured content is not
     * visible. In cover mode it does nothing when a danger fragment is on top or both
     * floating-mirror flags are true. Otherwise every product shows the failure cover when capture
     * is invisible and turns true mirror off.
     */
    private final Runnable switchMirrorRunnable = () -> {
        PXCForCar forCar = PXCService.getInstance(this).getPXCForCar();
        boolean supportFloatMirror = OpenMirrorAppBridge.getImpl().isFloatMirror();
        boolean isFloatMirror = forCar.supportFloatingMirror();
        L.d(TAG, "SwitchMirrorRunnable() ->>>> ,isTrueMirror =" + MediaProjectService.getInstance().isTrueMirror() + ",isECConnected = " + MediaProjectService.getInstance().isProjectionConnected()
                + ",pxcForCar.isCoverMode() = " + forCar.isCoverMode() + ",supportFloatMirror = " + supportFloatMirror + ",isFloatMirror = " + isFloatMirror);
        if (MediaProjectService.getInstance().isTrueMirror()) {
            if (!forCar.isCoverMode()) {//全屏
                if (forCar.isNiProduct()) {
                    if (!MirrorImageChecker.getChecker().isCapturedContentVisible()) {
                        MirrorCoverImageManager.getInstance().stopMirrorFail();
                    }
                    MediaProjectService.getInstance().setTrueMirror(false);
                    ActivityBridge.getImpl().onProjectionTypeChanged(ProjectionType.VIRTUAL_MAP);
                }
            }//分屏转真投
            else {
                if (ActivityBridge.getImpl().isTopDangerFragment() || (supportFloatMirror && isFloatMirror)) {
                    // 权限页或悬浮投屏时保持现状
                } else {//其他
                    if (forCar.isDAProduct()) {
                        L.d(TAG, "layer count = " + LayerManager.get().getLayerCount());
                        if (LayerManager.get().getLayerCount() == 0) {
                            // Returning here skips setTrueMirror(false), so a DA product with an
                            // empty layer stack stays in true mirror and only goes to the
                            // background.
                            forCar.switchEc2Background("onResume -- getLayerCount = 0");
                            return;
                        }
                        //画面绘制失败才进入后台显示遮罩
                            if (!MirrorImageChecker.getChecker().isCapturedContentVisible()) {
                                MirrorCoverImageManager.getInstance().stopMirrorFail();
                            }

                    } else if (!MirrorImageChecker.getChecker().isCapturedContentVisible()) {
                        MirrorCoverImageManager.getInstance().stopMirrorFail();
                    }

                    MediaProjectService.getInstance().setTrueMirror(false);

                }
            }
        }
    };

    /**
     * Empty hook; showLoginPage and the forced-logout handler call it only in MotorGy builds.
     */
    protected void showLoginFragment() {

    }

    public void showLoginPage() {
        // Shows the error_code_1015_text notice from DialogFactory.createPhoneDialog; a null
        // dialog means nothing is shown. Pressing enter adds a LoginFragment unless the cover is
        // showing or the build is MotorGy, which already went through showLoginFragment.
        MirrorStandardDialog mirrorStandardDialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
        if (Config.isMotorGy()) {
            showLoginFragment();
        }
        if (mirrorStandardDialog != null) {
            mirrorStandardDialog.setTitle(R.string.final_notice);
            mirrorStandardDialog.setContent(R.string.error_code_1015_text);
            mirrorStandardDialog.setCancelText(R.string.easy_conn_dialog_cancel);
            mirrorStandardDialog.setCenterEnterText(R.string.speech_dialog_ok);
            mirrorStandardDialog.setActionListener(new StandardDialog.OnActionListener() {
                @Override
                public void onEnterClick() {
                    L.d(TAG, "onEnterClick  page");
                    // The preference is written before the early returns, so it is set even when
                    // no fragment gets added.
                    SpUtil.put(HomeBaseActivity.this, "WhichFragmentFrom", "LoginFragment");
                    if (mCoverRoot != null && mCoverRoot.isShowing()) {
                        L.d(TAG, "coverRoot isShowing: " + getCoverRoot());
                        return;
                    }
                    if (Config.isMotorGy()) {
                        return;
                    }
                    LoginFragment fragment = new LoginFragment();
                    ActivityBridge.getImpl().addFragment(fragment);
                }
            });
            mirrorStandardDialog.show();
        }
    }


    /**
     * Holds the activity only through a weak reference, so a registration that onStop left in
     * place while the app exits does not keep the activity reachable.
     */
    private final PersonalInfoChangeManager.RefreshListener refreshListener = new PersonalInfoRefreshListener(this);

    @Override
    protected void onPause() {
        super.onPause();
        L.d(TAG, "onPause()->>>>>>>");
        if(!CBThreadPoolExecutor.isApplicationExit()) {
            // The keyboard is hidden only when the application is not exiting, matching the guard
            // in onStop.
            KeyboardStatus.hideKeyboard(this);
        }
        L.d(TAG, "onPause()  getLayerCount() == " + LayerManager.get().getLayerCount() + " Toplayer TAG  == " + LayerManager.get().getTop());
        if (mHomeActivityHandler != null) {
            // The package-thread post is cancelled again in onResume. Removing
            // switchMirrorRunnable keeps a resume-scheduled mirror switch from firing while
            // paused.
            mHomeActivityHandler.postPackageThread();
            mHomeActivityHandler.removeCallBack(switchMirrorRunnable);
        }
        MediaPlayerUtils.getInstance().stopPlay();
    }

    /**
     * Shows the operate-on-phone layer with the given bundle. If one is on top, it is updated in
     * place through setBundle, unless show_page moves to or from 6, in which case the old layer is
     * removed and a new one added. For example, page 3 over old page 6 replaces the layer, page 3
     * over page 2 only calls setBundle, and a top layer with null arguments is left unchanged.
     */
    private static class ShowOperateOnPhoneRunnable extends RunnableWithName {
        private final Bundle bundle;

        private ShowOperateOnPhoneRunnable(Bundle bundle) {
            super("ShowOperateOnPhoneRunnable");
            this.bundle = bundle;
        }

        @Override
        public void run() {
            Layer topLayer = LayerManager.get().getTop();
            if (topLayer instanceof MirrorOperateOnPhone) {
                MirrorOperateOnPhone topOperateOnPhone = (MirrorOperateOnPhone) topLayer;
                int page = bundle.getInt("show_page", -1);
                Bundle topBundle = topOperateOnPhone.getArguments();
                if (topBundle != null) {
                    int pageOld = topBundle.getInt("show_page", -1);
                    L.d(TAG, "showOperateOnPhone page = " + page + ",pageOld = " + pageOld);
                    if (page == 6 || pageOld == 6) {
                        if (page != pageOld) {
                            LayerManager.get().removeBackground("MirrorOperateOnPhone");
                            LayerManager.get().add(new MirrorOperateOnPhone(), bundle);
                            return;
                        }
                    }
                    topOperateOnPhone.setBundle(bundle);
                }
            } else {
                // A buried instance found by tag is removed before the new layer is added, so the
                // stack does not hold an old one under the new one.
                if (LayerManager.get().findLayerByTag("MirrorOperateOnPhone") != null) {
                    LayerManager.get().removeBackground("MirrorOperateOnPhone");
                }
                LayerManager.get().add(new MirrorOperateOnPhone(), bundle);
            }
        }
    }

    public void showOperateOnPhone(Bundle bundle) {
        // Shows the layer right away when projection is connected, first bringing the app forward
        // if it is not in the foreground. With no projection but the car link up, it switches to
        // the front and hands the runnable to EasyConnectListenerForVoice instead of running it.
        // With neither, it shows immediately.
        L.ps(TAG, "showOperateOnPhone() ->>> bundle: " + bundle);
        Runnable showRunnable = new ShowOperateOnPhoneRunnable(bundle);
        // DA products reset the presentation's launch layer page before the layer is shown.
        if(MediaProjectService.getInstance().isDAProduct()) {
            MirrorBasePresentation.resetLaunchLayerPage();
        }
        PXCForCar pxcForCar = PXCService.getInstance(this).getPXCForCar();
        if (MediaProjectService.getInstance().isProjectionConnected()) {
            if (!pxcForCar.isForegroundState()) {
                PXCService.getInstance(this).getPXCForCar().switchEc2Front(" showOperateOnPhone is not foreground ");
            }
        } else {
            if (pxcForCar.isConnecting()) {
                PXCService.getInstance(this).getPXCForCar().switchEc2Front(" showOperateOnPhone ");
                EasyConnectListenerForVoice.getInstance().addOnEasyConnectedDelay(showRunnable);
                return;
            }
        }
        showRunnable.run();
    }

    @Override
    public void dismissOperateOnPhone(boolean goToEcBackground) {
        Layer topLayer = LayerManager.get().getTop();
        if (topLayer instanceof MirrorOperateOnPhone) {
            try {
                ((MirrorOperateOnPhone) topLayer).setSwitchECBackground(goToEcBackground);
                LayerManager.get().pop();
            } catch (Exception e) {
                L.e(TAG, "e = " + e.getMessage());
            }

        }
    }

    /**
     * Uptime of the last press that showed the press-again toast; exit compares against it with a
     * 2000 ms window. For example, a toast at 10,000 ms and a press at 11,500 ms gives 1,500,
     * which exits.
     */
    private long lastBackPressTime;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        long beginTime = System.currentTimeMillis();
        OtaManager.get().setOnTransferFinishCallback(otaTransferFinishCallback);
        OtaManager.get().registerOtaUpdateCallback(otaUpdateCallback);
        OtaManager.get().uploadOtaLog();
        TextChatHelper.getInstance(getApplicationContext()).registImCallBack();
        ImDispatcher.get().registeImCallback(HomeImManager.getInstance(this).getmImCallback());

        CheckFrontAppUtils.setCurrentActivity(this);

        mModel = new TopStatusViewModel();
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(new RunnableWithName("HomeBase.initConnect") {
            @Override
            public void run() {
                mModel.initConnect(HomeBaseActivity.this);
            }
        });
        NetworkMonitor.start();
        QQMusicRequest.init();
        L.d(TAG, "onPostCreate() ->> cost: " + (System.currentTimeMillis() - beginTime));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        long beginTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        L.e(TAG, DebugManager.getFormatVersionInfo(this) + "\n@0x" + Integer.toHexString(this.hashCode()));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        EcManager.getManager().init(null);
        UmengBridge.getImpl().onAppStart();
        keyboardStatus = new KeyboardStatus(this);
        keyboardStatus.init();
        ScreenParams.init(this);
        PXCForCar mPxcForCar = PXCService.getInstance(this).getPXCForCar();
        mPxcForCar.addDisconnectCallBack(pxcConnectChangeRunnable);
        mPxcForCar.addConnectCallBack(pxcConnectChangeRunnable);
        PXCService.getInstance(this).getPXCForMCULite().addConnectCallBack(pxcConnectChangeRunnable);
        PXCService.getInstance(this).getPXCForMCULite().addDisconnectCallBack(pxcConnectChangeRunnable);
        if (Config.isLHU()) {
            PXCForLHU pxcForLHU = PXCService.getInstance(this).getPXCForLHU();
            pxcForLHU.addDisconnectCallBack(lhuConnectStateRunnable);
            pxcForLHU.addConnectCallBack(lhuConnectStateRunnable);
        }

        mHomeActivityHandler = new HomeActivityHandler(this);
        // The first DIALOG_UPDATE message arrives 1 s after creation; onStatementPageFinish
        // schedules another the same way.
        mHomeActivityHandler.sendEmptyMessageDelayed(HomeActivityHandler.DIALOG_UPDATE, 1000);
        // The rooted-device toast runs on the pool 5 s after creation.
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
            if (FileUtils.isDeviceRooted()) {
                CToast.show("当前为ROOT环境，请注意个人隐私!");
            }
        }, 5000);
        // This activity becomes the IM playback listener only when talkie is enabled through
        // either config; onDestroy clears it under the same check, while the play thread is
        // started unconditionally.
        if (KeyConfig.sdkConfig().isDirectStartTalkie() || KeyConfig.get().supportTalkie()) {
            IMVoicePlayer.getInstance(getApplicationContext()).setOnPlayingListener(this);
        }
        IMVoicePlayer.getInstance(getApplicationContext()).startPlayThread();
        // The common event receiver is set up 500 ms later. The exit check is made both before and
        // after the hop to the pool, so an exit during the wait or the hop skips it.
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
            if (CBThreadPoolExecutor.isApplicationExit()) {
                return;
            }
            CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
                if (CBThreadPoolExecutor.isApplicationExit()) {
                    return;
                }
                CommonEventReceiver.get().onInit(HomeBaseActivity.this);
            });
        }, 500);
        L.d(TAG, "onCreate: onReceiveIntent: " + getIntent().getAction());
        // The last argument is true here and false in onNewIntent, which tells the accessory
        // manager whether the intent came with creation.
        AccessoryManager.getInstance().onReceiveIntent(this, getIntent(), true);
        ECSDKService.getInstance().init(new ThirdAppService(this));
        QQMusicApi.getInstance(this).registerReceiver();
        Socks5Manager.getInstance().setSocketStartListener(socks5StatusListener);
        L.d(TAG, "onCreate() ->> cost: " + (System.currentTimeMillis() - beginTime));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The OTA finish callback and network monitor are stopped only when the top activity is
        // not another HomeBaseActivity, so they stay active while such an instance is on top. The
        // OTA update callback is unregistered in every case.
        if(!(ActivityStackManager.getInstance().getTopActivity() instanceof HomeBaseActivity)) {
            OtaManager.get().setOnTransferFinishCallback(null);
            NetworkMonitor.stop();
        }
        ImDispatcher.get().unRegisteImCallback(HomeImManager.getInstance(this).getmImCallback());
        OtaManager.get().unRegisterOtaUpdateCallback(otaUpdateCallback);
        Socks5Manager.getInstance().setSocketStartListener(null);
        PXCService.getInstance(this).getPXCForCar().removeDisconnectCallBack(pxcConnectChangeRunnable);
        PXCService.getInstance(this).getPXCForCar().removeConnectCallBack(pxcConnectChangeRunnable);
        PXCService.getInstance(this).getPXCForMCULite().removeDisconnectCallBack(pxcConnectChangeRunnable);
        PXCService.getInstance(this).getPXCForMCULite().removeConnectCallBack(pxcConnectChangeRunnable);
        if (KeyConfig.sdkConfig().isDirectStartTalkie() || KeyConfig.get().supportTalkie()) {
            IMVoicePlayer.getInstance(this).setOnPlayingListener(null);
        }
        if (Config.isLHU()) {
            PXCForLHU pxcForLHU = PXCService.getInstance(this).getPXCForLHU();
            pxcForLHU.removeDisconnectCallBack(lhuConnectStateRunnable);
            pxcForLHU.removeConnectCallBack(lhuConnectStateRunnable);
        }
        if (this.keyboardStatus != null) {
            this.keyboardStatus.destroy();
        }
        if (mHomeActivityHandler != null) {
            // Pending messages and runnables are cleared before release, and nulling the field
            // makes the null checks elsewhere skip later posts.
            mHomeActivityHandler.removeCallbacksAndMessages(null);
            mHomeActivityHandler.release();
            mHomeActivityHandler = null;
        }
        WifiHotspotUtils.clearApInfo();
        // The BLE default-show status preference is dropped, so it does not carry over to the next
        // creation.
        SpUtil.remove(this, "KEY_BLE_DEVICES_STATUS_DEFAULT_SHOW");
    }

    public void exit() {
        // Back-press handling. SDK builds finish with no animation, and a connecting car link
        // moves the task to the back. Otherwise, a second press within 2000 ms of the recorded
        // toast pauses music and finishes and removes the task (or, when connecting, moves to back
        // and sends a stop-service command). A press during true-mirror data brings the app
        // forward, and any other press shows the toast and records the time.
        L.d(TAG, "exit: ");
        if (Config.isSdk()) {
            L.d(TAG, "exit: isSdk, finish()");
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        if (PXCService.getInstance(this).getPXCForCar().isConnecting()) {
            L.w(TAG, "onBackPressed() PXCForCar.isConnecting() moveTaskToBack(true)");
            moveTaskToBack(true);
            return;
        }
        long currentTime = SystemClock.uptimeMillis();
        PXCForCar pxcForCar = PXCService.getInstance(this).getPXCForCar();
        PXCService.getInstance(this).getPXCForAutoTest();
        if ((currentTime - lastBackPressTime) < 2000) {
            if(pxcForCar.isConnecting()) {
                ActivityBridge.getImpl().moveTaskToBack("exit",true);
                PXCService.getInstance(this).getPXCForCar().addSendCmdIfConnected(new ECP_P2C_STOP_SERVICE(this));
            } else {
                QQMusicController.getInstance(MainApplication.getInstance()).pause("BTN_CLICK");
                finishAndRemoveTask();
                L.d(TAG, "finishing................");
            }
        }
        else if (MediaProjectService.isDataReceiving() && MediaProjectService.getInstance().isTrueMirror()) {
            // A DA product with the screen off or locked is first sent to the background before
            // the foreground switch is attempted.
            if (ScreenBrightnessUtils.isScreenOffOrLocked() && pxcForCar.isDAProduct()) {
                pxcForCar.switchEc2Background("on back pressed but locked in DA Screen");
            }
            switchForegroundIfOnBackground();
        } else {
            // The toast text differs when the car link is connecting and stays 2000 ms, the same
            // as the exit window.
            int resId = R.string.again_click_exit;
            if (pxcForCar.isConnecting()) {
                resId = net.fennora.sytaren.ec.R.string.again_click_exit_ec;
            }
            CToast.show(resId,2000);
            lastBackPressTime = currentTime;
        }
    }

    protected boolean isNotOpenApp() {
        // True when the currently opened EC page has no matching app info; a false result makes
        // the deferred danger-fragment pop in onProjectionStatusChanged skip.
        int openedEcPage = ActivityStackManager.getInstance().getOpenedPage();
        if (AppInfoManager.getInstance().getAppInfoByEcpAppPage(openedEcPage) == null) {
            return true;
        }
        L.e(TAG, "is to open app");
        return false;
    }

    @Override
    public void showDangerPermission(final DangerousPermissionView view, int from) {
        L.d(TAG, " showDangerPermission");
        final Bundle bundle = new Bundle();
        bundle.putInt("from_which", from);
        final DangerousPermissionFragment fragment = new DangerousPermissionFragment();
        fragment.setMirrorDangerView(view);
        if (isShowing()) {
            ActivityBridge.getImpl().addFragment(fragment, bundle);
        } else {
            CheckFrontAppUtils.moveToFront(this);
            runOnceOnResumeFinished(new Runnable() {
                @Override
                public void run() {
                    L.d(TAG, "page showDangerPermission");
                    ActivityBridge.getImpl().addFragment(fragment, bundle);
                }
            });
        }
    }

    @Override
    public void onProjectionDataStartTransfer() {
        super.onProjectionDataStartTransfer();
        PXCForCar mPxcForCar = PXCService.getInstance(this).getPXCForCar();
        if (mPxcForCar.isFixTrueMirror()) {
            Runnable showRequestOverlayPermission = () -> {
                // The notice appears only while show_bluetooth_notices is true and no notice
                // dialog is open, no A2DP or headset link exists, and floating mirror is
                // unsupported; ticking the box on enter turns the preference off for good.
                if (SpUtil.getBoolean(getApplicationContext(), "show_bluetooth_notices", true) && bluetoothNoticeDialog == null) {
                    if (!BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected() && !mPxcForCar.supportFloatingMirror()) {

                            bluetoothNoticeDialog = DialogFactory.createDialog(MirrorCheckedDialog.class);
                            if (bluetoothNoticeDialog != null) {
                                bluetoothNoticeDialog.setTitle(R.string.easy_conn_notice);
                                bluetoothNoticeDialog.setContent(R.string.connect_bluetooth);
                                bluetoothNoticeDialog.setCenterEnterText(R.string.i_know);
                                bluetoothNoticeDialog.setActionListener(new MirrorCheckedDialog.OnActionListener() {
                                    @Override
                                    public void onEnterClick(boolean isSelect) {
                                        if (isSelect) {
                                            SpUtil.put(getApplicationContext(), "show_bluetooth_notices", false);
                                        }
                                    }
                                });
                                bluetoothNoticeDialog.setOnDismissListener(dialog -> bluetoothNoticeDialog = null);
                                bluetoothNoticeDialog.show();
                            }
                            // The toast is shown even when the factory returned no dialog.
                            Toast.makeText(this, getString(R.string.please_connect_car_bluetooth), Toast.LENGTH_LONG).show();

                    }
                }
            };
            if (SettingsCompat.hasSystemAlertWindowPermission(getApplicationContext())) {
                showRequestOverlayPermission.run();
            } else {
                // A new permission dialog is built only when none exists or the old one is hidden,
                // so repeated data-start callbacks do not stack dialogs.
                if (floatWindowPermissionDialog == null || !floatWindowPermissionDialog.isShowing()) {
                    floatWindowPermissionDialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
                    if (floatWindowPermissionDialog != null) {

                            floatWindowPermissionDialog.setCancelable(false);
                            floatWindowPermissionDialog.setCanceledOnTouchOutside(false);
                            // setDismissOnProjectionConnected(true) lets a projection connection
                            // close it, and that dismissal also chains into the bluetooth notice.
                            floatWindowPermissionDialog.setDismissOnProjectionConnected(true);
                            floatWindowPermissionDialog.setTitle(R.string.open_float_window_permission);
                            floatWindowPermissionDialog.setContent(R.string.open_float_window_permission_content);
                            floatWindowPermissionDialog.setEnterText(R.string.to_setting);
                            // Every dismissal, including the one from the enter button, clears the
                            // field and then runs the bluetooth notice check.
                            floatWindowPermissionDialog.setOnDismissListener(dialog -> {
                                if (floatWindowPermissionDialog != null) {
                                    floatWindowPermissionDialog = null;
                                }
                                showRequestOverlayPermission.run();
                            });
                            floatWindowPermissionDialog.setActionListener(new StandardDialog.OnActionListener() {
                                @Override
                                public void onEnterClick() {
                                    floatWindowPermissionDialog.dismiss();
                                    DangerPermissionCheckHelper.requestFloatWindowPermission(getApplicationContext());
                                }
                            });
                            floatWindowPermissionDialog.show();

                    }
                }
            }
        }
    }

    private MirrorStandardDialog floatWindowPermissionDialog;

    @Override
    public void onProjectionTypeChanged(ProjectionType type) {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        if (PXCService.getInstance(this).getPXCForCar().isEcTrueMirror()) {
            if (type == ProjectionType.TRUE_MIRROR) {
                removeCover();
            } else if (type == ProjectionType.SPLIT_SCREEN) {
                showCover("onProjectionTypeChanged");
            }
        } else if (pxcForCar.supportFloatingMirror()) {
            if (type == ProjectionType.SPLIT_SCREEN) {
                showCover("supportFloatingMirror change SPLIT_SCREEN");
            } else if (type == ProjectionType.TRUE_MIRROR) {
                removeCover();
                L.d(TAG, "supportFloatingMirror removeCover");
            }
        }
    }

    @Override
    public void onReceiveClientInfo(ECP_C2P_CLIENT_INFO info) {
        super.onReceiveClientInfo(info);
        BluetoothAutoLinkHelper.getInstance().onReceiveClientInfo();
        PXCForCar pxcForCar = PXCService.getInstance(this).getPXCForCar();
        boolean topDangerFragment = ActivityBridge.getImpl().isTopDangerFragment();
        L.d(TAG, "onReceiveClientInfo isTopFragment = " + topDangerFragment);
        if (pxcForCar.isCoverMode() && !topDangerFragment) {
            showCover("client_info");
        }
    }

    /**
     * Handles only ACTION_FORCE_LOGIN_OUT, always on the main thread, and returns false from
     * onRefresh. All fragments and layers are popped, then a createDialog notice with an empty
     * enter action appears when projecting, or showLoginPage otherwise. After that the IM room,
     * user info, foot-mark fields, login and pre-added app config are cleared, plus the TBox data
     * in MotorGy builds.
     */
    private static class PersonalInfoRefreshListener implements PersonalInfoChangeManager.RefreshListener {
        private final WeakReference<HomeBaseActivity> activityRef;

        public PersonalInfoRefreshListener(HomeBaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean onRefresh(int type) {
            CBThreadPoolExecutor.runOnMainThread(() -> handleRefresh(type));
            return false;
        }

        private void handleRefresh(int type) {
            HomeBaseActivity activity = activityRef.get();
            // By the time the main thread runs this, the activity may have been collected; the
            // refresh is then skipped.
            if (activity == null) {
                L.e(TAG, "refresh activity null");
                return;
            }
            if (type == PersonalInfoChangeManager.ACTION_FORCE_LOGIN_OUT) {
                ActivityBridge.getImpl().popAllFragment();
                LayerManager.get().popAll();
                if (MediaProjectService.getInstance().isProjectionConnected()) {
                    L.d(TAG, "showLoginPageLayer");
                    if (Config.isMotorGy()) {
                        activity.showLoginFragment();
                    }
                    BaseDialog baseDialog = DialogFactory.createDialog(MirrorStandardDialog.class);
                    if (baseDialog != null) {
                        baseDialog.setTitle(R.string.final_notice);
                        baseDialog.setContent(R.string.error_code_1015_text);
                        baseDialog.setCancelText(R.string.easy_conn_dialog_cancel);
                        baseDialog.setCenterEnterText(R.string.dialog_enter);
                        baseDialog.setActionListener(new StandardDialog.OnActionListener() {
                            @Override
                            public void onEnterClick() {

                            }
                        });
                        baseDialog.show();
                    }
                } else {
                    activity.showLoginPage();
                }
                L.e("login", "登录过期");
                activity.clearRoomInfo();
                ToastHttpCodeMessage.clearUserInfo();
                FootMarkUiHelper.resetAllField();
                HttpSyncBridge.getImpl().loginOut();
                HttpSyncBridge.getImpl().clearPreAddAppsConfig();
                if (Config.isMotorGy()) {
                    TBoxBridge.getImpl().clear();
                }
            }
        }
    }


    @Override
    public void switchForegroundIfOnBackground() {
        if (isShowing() || mStartedActivity || mStartedBlueTooth) {
            L.d(TAG, "isShowing " + isShowing + ",mStartedActivity:" + mStartedActivity);
            return;
        }
        if (MediaProjectService.getInstance().isTrueMirror()) {
            if (mHomeActivityHandler != null) {
                mHomeActivityHandler.post(switchMirrorRunnable);
            }
        } else {
            CheckFrontAppUtils.moveToFront(this);
        }
    }

    private void dismissSpeechFragments() {
        // Pops speech fragments only when the top fragment is a single or multi speech fragment; a
        // speech fragment below some other fragment is left alone.
        BaseFragment fragment = ActivityBridge.getImpl().getTopFragment();
        if (fragment instanceof SpeechFragment) {
            ActivityBridge.getImpl().popAllSpeechFragment();
        } else if (fragment instanceof SpeechMultiFragment) {
            ActivityBridge.getImpl().popAllSpeechFragment();
        }
    }

    protected void showAdapterForMiui13() {
        // The adapter utility decides whether to prompt; when it says yes, a notice is shown whose
        // centre button opens the setting page through the same utility.
        MiUiAdapterUtils.adapterMiui13ForEc(showOpenSetting -> {
            if (showOpenSetting) {
                MirrorStandardDialog baseDialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
                if (baseDialog != null) {
                    baseDialog.setTitle(R.string.please_open_network_to_avoid_connect_fail);
                    baseDialog.setContent(R.string.please_open_network_content);
                    baseDialog.setCenterEnterText(R.string.i_know);
                    baseDialog.setActionListener(new MirrorStandardDialog.OnActionListener() {
                        @Override
                        public void onCenterEnterClick() {
                            super.onCenterEnterClick();
                            MiUiAdapterUtils.goOpenSetting(HomeBaseActivity.this);
                        }
                    });
                    baseDialog.show();
                }
            }
        });
    }

    /**
     * Tracks whether the net-share notice was closed, so it is not shown again until a link
     * connection calls resetStatus. A socket start replaces any open notice with a new one; a
     * socket close or view close hides it and blocks further shows.
     */
    private class Socks5StatusListener implements Socks5Manager.SocketStartListener {
        private boolean viewClosed = false;
        /**
         * The notice currently open, or null; dismissDialog always nulls it, whether or not it was
         * showing.
         */
        MirrorStandardDialog dialog;

        static void resetStatus(Socks5StatusListener listener) {
            L.d(TAG, "reset Socks5Status");
            listener.viewClosed = false;
            listener.dismissDialog();
        }
        private void dismissDialog() {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        }

        @Override
        public void onCloseView() {
            viewClosed = true;
            dismissDialog();
        }


        public void onShowView() {
            L.d(TAG, "isECConnected(): " + MediaProjectService.getInstance().isProjectionConnected() + " isViewClosed:" + viewClosed);
            if (!viewClosed) {
                dismissDialog();
                dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
                if (dialog != null) {
                    dialog.setTitle(R.string.hint);
                    dialog.setContent(R.string.net_share_connect);
                    dialog.setCenterEnterText(R.string.i_know);
                    dialog.show();
                    L.d(TAG, "show() " + dialog);
                }
            }
        }

        @Override
        public void onSocketClosed() {
            onCloseView();
        }

        @Override
        public void onSocketStart(int result) {
            // The analytics event is sent only while netShareShown is still false, and the flag is
            // set before sending.
            if (!lightScreenNow()) {
                netShareShown = true;
                MobclickAgent.onAction(NewMotion.GLOBAL_NETSHARE, ChannelUtil.getLinkChannel(HomeBaseActivity.this));
            }
            onShowView();
        }
    }

    /**
     * Only reads the net-share flag and touches no screen state.
     */
    static boolean lightScreenNow() {
        return netShareShown;
    }

    @Override
    public void onPhoneAnswer(String phoneNumber) {
        MusicPlayerStatusManager.getInstance(this).pausePlayByPHONE();
        L.i(TAG, "onPhoneAnswer " + System.currentTimeMillis());
        stopVRFromPXC(false);
        dismissSpeechFragments();
        VoiceController.getController().phoneRingOrAnswer(this);
        SpUtil.put(this, "PhoneStartAnswerTime", System.currentTimeMillis());
        HUDManager.sendPhoneRing(phoneNumber);
    }

    @Override
    public void onPhoneRinging(String phoneNumber) {
        lightScreen();
        dismissSpeechFragments();
        L.p(TAG, " ===========onPhoneRinging=============");
        MusicPlayerStatusManager.getInstance(this).pausePlayByPHONE();
        stopVRFromPXC(false);
        VoiceController.getController().phoneRingOrAnswer(this);
        HUDManager.sendPhoneRing(phoneNumber);
    }

    @Override
    public void onPhoneEnd() {
        dismissSpeechFragments();
        MusicPlayerStatusManager.getInstance(this).resumePlayByPHONE();
        PhoneUtils.setIsCallPhoneInYilian(false);
        lightScreenAndDarkLater();
        HUDManager.sendPhoneEnd();
    }

    public void clearRoomInfo() {
        ImDispatcher.get().onLogout();
    }

    @Override
    public void stopVRFromPXC(boolean force) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            long stopTime = System.currentTimeMillis() - VoicePresenter.getPresenter().getLastDestroyTime();
            L.d(TAG, "stopVRFromPXC stopTime = " + stopTime);
            if (stopTime > 1000L) {
                VoiceStateProxy.get().setWaitToAddLayer(false);
                Layer topLayer = LayerManager.get().getTop();
                // A route driver on a map layer on top has its route speech cancelled before the
                // speech layers are torn down.
                if (topLayer instanceof AMapLayer) {
                    MirrorBaseDriver topDriver = ((AMapLayer) topLayer).getTopDriver();
                    if (topDriver instanceof MirrorRouteDriver) {
                        ((MirrorRouteDriver) topDriver).cancelRouteSpeech();
                    }
                }
                // The multi-select page is left only when choice listeners exist and the presenter
                // is in multi-select.
                if (!VoiceBridge.getImpl().getChoiceListener().isEmpty()
                        && VoicePresenter.getPresenter().isMultiSelect()) {
                    VoiceStateProxy.get().exitSpeechMultiPage(true);
                }
                if (MirrorTalkiePopup.isTalkingPopupShowing()) {
                    MirrorTalkiePopup.destroy();
                    VoiceController.getController().endRecord(this);
                }
                SpeechBaseLayer topSpeechLayer = EngineManager.getTop();
                if (topSpeechLayer != null) {
                    topSpeechLayer.resetState();
                    EngineManager.dismissAllSpeech();
                }
                // The presenter is destroyed when it is alive or still has references, so a
                // presenter held by someone else is torn down too.
                if (VoicePresenter.getPresenter().isAlive() || VoicePresenter.getPresenter().getReferenceCount() > 0) {
                    VoicePresenter.getPresenter().destroy(true);
                }
            }
        });
    }

    @Override
    public void requestMediaProjection(OnRequestMediaProjectionCallback callback) {
        TrueMirrorService.requestMediaProjectionBySelf(this, callback);
    }

    @Override
    public void onNaviSettingChanged(PathStrategy mPathStrategy, boolean mIsOpenBan, boolean mIsUsePass) {
        BaseFragment fragment = ActivityBridge.getImpl().getTopFragment();
        if (fragment instanceof AMapFragment) {
            if (((AMapFragment) fragment).getTopDriver() == 5) {
                ((AMapFragment) fragment).onNaviSettingChanged(mPathStrategy, mIsOpenBan, mIsUsePass);
                return;
            }
        }
        if (mPathStrategy != null || mIsOpenBan || mIsUsePass) {
            NaviDataManager.get().onCarNumberSettingChanged();
            NaviDataManager.get().updatePathStrategy(mPathStrategy);
            if (NaviDataManager.isOnNavigation()) {
                NaviDataManager.get().againPlanRoutes();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.d(TAG, "onNewIntent: onReceiveIntent: " + intent.getAction());
        AccessoryManager.getInstance().onReceiveIntent(this, intent,false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStop = false;
    }


    @Override
    public void onStatementPageFinish() {
        if (mHomeActivityHandler != null) {
            mHomeActivityHandler.sendEmptyMessageDelayed(HomeActivityHandler.DIALOG_UPDATE, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.p(TAG, "onActivityResult()->>requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        if (requestCode == 10010) {
            VoiceController.getController().onVoicePermissionResult(this, resultCode);
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                AppStackChecker.getInstance().requestUsagePermission(true);
            }

        } else if (requestCode == 10001) {
            BluetoothAutoLinkHelper.getInstance().onActivityResult(requestCode);
        } else if (requestCode == 9101) {
            // Both OK and cancel are accepted because canRequestPackageInstalls is checked
            // directly. When it is allowed, update.apk from the download directory is opened
            // through the app's FileProvider with read permission granted to the receiving
            // installer.
            if (resultCode == RESULT_OK
                    || resultCode == RESULT_CANCELED) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    //证明允许安装apk,apk的全路径通过intent的方式传
                    Intent appIntent = new Intent(Intent.ACTION_VIEW);
                    appIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = FileProvider.getUriForFile(HomeBaseActivity.this,
                            getPackageName() + ".fileprovider",
                            new File(FileStorageManager.getDownloadDir(), "update.apk"));
                    appIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    startActivity(appIntent);
                }
            }
        } else if (requestCode == IndividuationSoundSelectLayer.REQUEST_SELECT_AUDIO && resultCode == RESULT_OK) {
            // Only a sound-select layer on top of the phone-side layer stack receives the picked
            // file.
            LayerManagerImpl phoneImpl = LayerManager.get().getPhoneImpl();
            if (phoneImpl != null) {
                Layer layer = phoneImpl.getTop();
                if (layer instanceof IndividuationSoundSelectLayer) {
                    ((IndividuationSoundSelectLayer) layer).processSelectedFile(data);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
        UmengBridge.getImpl().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWifiDirectChange(boolean connected) {
        // Every stacked fragment hears about the change; on connect, a WifiDirectConnectFragment
        // on top also finishes itself.
        List<BaseFragment> topDanger = ActivityBridge.getImpl().getStackFragments();
        if (null != topDanger && !topDanger.isEmpty()) {
            for (BaseFragment fragment : topDanger) {
                fragment.onWifiDirectChange(connected);
            }
        }
        if (connected) {
            BaseFragment fragment = ActivityBridge.getImpl().getTopFragment();
            if (fragment instanceof WifiDirectConnectFragment) {
                fragment.finish();
                L.i(TAG, "dismiss WifiDirectConnectFragment when wifi direct connected");
            }
        }
    }

    /**
     * Only Ni or fixed true-mirror products react, on the main thread. A non-empty transfer list
     * shows the transfer dialog and stops; otherwise a non-empty remote list shows a dialog whose
     * confirm adds an OtaLayer unless one is already on top.
     */
    private final OtaManager.OtaUpdateCallback otaUpdateCallback = (transferList, remoteUpdateList) -> CBThreadPoolExecutor.runOnMainThread(() -> {
        if (MediaProjectService.getInstance().isNiProduct() || MediaProjectService.getInstance().isFixTrueMirror()) {
            if (transferList != null && transferList.size() > 0) {
                OtaManager.get().showPhoneTransferDialog(getApplicationContext(), transferList);
                return;
            }
            if (remoteUpdateList != null && remoteUpdateList.size() > 0) {
                OtaManager.get().showPhoneHasRemoteUpdateDialog(() -> {
                    if (LayerManager.get().getTop() instanceof OtaLayer) {
                        L.w(TAG, "return because topLayer is OtaLayer");
                        return;
                    }
                    LayerManager.get().add(new OtaLayer());
                });
            }
        }
    });

    /**
     * Ni, fixed true-mirror and MCU-lite types show the finish dialog and post the
     * eventOtaTransferFinish string on the default EventBus. Standard products take no action
     * beyond the L call, and DA products reset the launch layer page to 18 once every transfer has
     * finished.
     */
    private final OtaManager.OnTransferFinishCallback otaTransferFinishCallback = transferPkg -> CBThreadPoolExecutor.runOnMainThread(() -> {
        if (MediaProjectService.getInstance().isNiProduct() || MediaProjectService.getInstance().isFixTrueMirror() || PXCService.getInstance(this).isMCULiteType()) {
            OtaManager.get().showPhoneOtaTransferFinishDialog(() -> handleOtaTransferFinish(transferPkg));
            EventBus.getDefault().post("eventOtaTransferFinish");
        } else if (MediaProjectService.getInstance().isStandardProduct()) {
            L.d(TAG, "OTA transfer finish isDataReceiving: " + MediaProjectService.isDataReceiving());
        } else if (MediaProjectService.getInstance().isDAProduct()) {
            L.d(TAG, "callTransferFinishOnNi: " + transferPkg + ", isAllTransferFinish = " + OtaManager.get().isAllTransferFinish());
            if (OtaManager.get().isAllTransferFinish()) {
                MirrorBasePresentation.resetLaunchLayerPage(18);
            }
        }
    });

    private void handleOtaTransferFinish(String transferPkg) {
        L.d(TAG, "callTransferFinishOnNi: " + transferPkg);
        // All layers are popped only when every transfer has finished; a partial finish leaves the
        // stack as is.
        boolean isAllTransferFinish = OtaManager.get().isAllTransferFinish();
        if (isAllTransferFinish) {
            LayerManager.get().popAll();
        }
    }

    @Override
    public void onPlayImStart(String userId) {
        L.d(TAG, "onPlayImStart() userId:" + userId);
        if (ImDispatcher.get().getCurrentRoom() == null) {
            L.d(TAG, "onPlayImStart but current room null");
            return;
        }
        runOnUiThread(() -> {
            MirrorBasePresentation presentation = getPresentation();
            if (presentation instanceof OnImPlayingListener && presentation.isShowing()) {
                ((OnImPlayingListener) presentation).onPlayImStart(userId);
            } else {
                BaseFragment topFragment = ActivityBridge.getImpl().getTopFragment();
                if (topFragment != null) {
                    topFragment.onPlayImStart(userId);
                }
            }
        });
    }

    @Override
    public void onPlayImPause() {
        L.d(TAG, "onPlayImPause()");
        runOnUiThread(() -> {
            MirrorBasePresentation presentation = getPresentation();
            if (presentation instanceof OnImPlayingListener && presentation.isShowing()) {
                ((OnImPlayingListener) presentation).onPlayImPause();
            } else {
                BaseFragment topFragment = ActivityBridge.getImpl().getTopFragment();
                if (topFragment != null) {
                    topFragment.onPlayImPause();
                }
            }
        });
    }

    @Override
    public void onPlayImEnd() {
        L.d(TAG, "onPlayImEnd()");
        runOnUiThread(() -> {
            MirrorBasePresentation presentation = getPresentation();
            if (presentation instanceof OnImPlayingListener && presentation.isShowing()) {
                ((OnImPlayingListener) presentation).onPlayImEnd();
            } else {
                BaseFragment topFragment = ActivityBridge.getImpl().getTopFragment();
                if (topFragment != null) {
                    topFragment.onPlayImEnd();
                }
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 9100 with the first result granted opens update.apk the same way as
        // onActivityResult code 9101; an empty results array skips it.
        if (requestCode == 9100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent appIntent = new Intent(Intent.ACTION_VIEW);
            appIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(HomeBaseActivity.this,
                    getPackageName() + ".fileprovider",
                    new File(FileStorageManager.getDownloadDir(), "update.apk"));
            appIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(appIntent);
        }
        // A HWQrFragment on top also gets the result through its static handler, whatever the
        // request code.
        BaseFragment fragment = ActivityBridge.getImpl().getTopFragment();
        if(fragment instanceof HWQrFragment){
            HWQrFragment.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
        }
    }

    /**
     * Static main-looper handler shared by all instances. Message 1 schedules messages 2, 3 and 4
     * at 600,000, 1,800,000 and 3,600,000 ms, and each of those sends its duration bucket. Message
     * 5 removes any of them not yet delivered, and a second message 1 without a 5 between
     * schedules a second set.
     */
    private static final Handler statsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Built on every message, for example brand X, model Y and SDK 33 give X_Y_33.
            String brand_type_sdk = android.os.Build.BRAND + "_" + android.os.Build.MODEL + "_" + android.os.Build.VERSION.SDK_INT;
            switch (msg.what) {
                case 1:
                    sendEmptyMessageDelayed(2, 60 * 10 * 1000);
                    sendEmptyMessageDelayed(3, 60 * 30 * 1000);
                    sendEmptyMessageDelayed(4, 60 * 60 * 1000);
                    break;
                case 2:
                    MobclickAgent.onAction(NewMotion.EASY_CONNECT_TIME_SHORT, brand_type_sdk);
                    break;
                case 3:
                    MobclickAgent.onAction(NewMotion.EASY_CONNECT_TIME_MIDDLE, brand_type_sdk);
                    break;
                case 4:
                    MobclickAgent.onAction(NewMotion.EASY_CONNECT_TIME_LONG, brand_type_sdk);
                    break;
                case 5:
                    this.removeMessages(2);
                    this.removeMessages(3);
                    this.removeMessages(4);
                    break;
                default:
                    break;
            }
        }
    };

    public void onStatsConnectBegin() {
         statsHandler.sendEmptyMessage(1);
    }

    public void onStatsConnectEnd() {
         statsHandler.sendEmptyMessage(5);
    }

    public void removeCover() {
        // Hides the cover 200 ms later on the main thread. An earlier pending removal is cancelled
        // first, so repeated calls leave one pending hide, and showCover cancels it outright; with
        // no cover root nothing is scheduled.
        if (mCoverRoot != null) {
            L.ps(TAG, "removeCover()->>>>>>");
            CBThreadPoolExecutor.removeOnMainDelayRunnable(removeCoverRunnable);
            CBThreadPoolExecutor.runOnMainThread(removeCoverRunnable, 200);
        }
    }

    private final Runnable removeCoverRunnable = () -> {
        L.d(TAG, "onPXCConnectStateChange() removeCover");
        // The cover root is checked again when the runnable runs, not only when it is scheduled.
        if (mCoverRoot != null) {
            mCoverRoot.onHide();
        }
    };

    /**
     * Empty hooks for subclasses to override.
     */
    public void refreshConnectStateEasyConnect() {
    }

    public void refreshConnectStateBle() {
    }

    public void refreshConnectStateBleNet() {
    }

    /**
     * The running flag skips any call that arrives while startOverLay(2) is in progress, and
     * finally clears the flag even if that call throws. showTime moves to now only after more than
     * 2000 ms; for example, runs at 0 s and 1.5 s keep the first time, and a run at 2.5 s updates
     * it.
     */
    static class StartSafeDriveOverlayRunnable implements Runnable {
        long showTime;
        boolean running = false;

        public long getShowTime() {
            return showTime;
        }

        /**
         * Resetting to 0 makes the next run always update showTime.
         */
        public void resetShowTIme() {
            showTime = 0L;
        }

        @Override
        public void run() {
            if (!running) {
                running = true;
                try {
                    if (FennoRaRVHelper.getInstance().isMirroring()) {
                        L.d(TAG, "send SafeDrive bitmap");
                    }
                    FennoRaRVHelper.getInstance().startOverLay(2);
                } finally {
                    running = false;
                }
                if (System.currentTimeMillis() - showTime > 2000L) {
                    showTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * The running flag skips any call that arrives while stopOverLay(2) is in progress, and
     * finally clears it even if that call throws.
     */
    static class StopSafeDriveOverlayRunnable implements Runnable {
        boolean running = false;

        @Override
        public void run() {
            if (running) {
                return;
            }
            running = true;
            try {
                FennoRaRVHelper.getInstance().stopOverLay(2);
            } finally {
                running = false;
            }
        }
    }
}
