/*
 * Gates the projection session on a Bluetooth link from the phone to the car. A projection session
 * is either the PXC link or the older easy-connect path. The helper decides whether a pairing
 * cover or a mirror dialog must block the UI. It polls on a private HandlerThread until the
 * phone's Bluetooth reads as connected, or until a retry budget runs out, and then tells the
 * registered listeners. A single lazily built instance holds all state. Entry points such as
 * onEasyConnect, onOldEasyConnect, onProjectionDataStart and setClientBlueToothInfo feed it, and
 * requestCustomMade fetches a remote switch before the first check. Skip choices and connection
 * facts build up in the showBluetoothDialogFlag bitmask, which every show-cover test reads. The
 * connect and timeout paths clear queued handler messages, dismiss dialogs on the main thread, and
 * can go on to request permissions or store auto-launch settings.
 */
package net.fennora.sytaren.common.bluetoothpair;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Presentation;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.EngineBridge;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.AutoLaunchManager;
import net.fennora.sytaren.common.Constant;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.base.mirror.MirrorFloatMirrorStandardDialog;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.base.mirror.PhoneStandDialog;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.httpapi.response.CustomMadeResponse;
import net.fennora.sytaren.common.inter.FloatMirrorActionListener;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.utils.StandardHelpUtils;
import net.fennora.sytaren.common.view.BaseCoverLayout;
import net.fennora.sytaren.common.voice.record.RecordManager;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.permission.CheckingPermission;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.BlueToothPhoneTools;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;
import net.fennora.sytaren.utils.DeviceInfoUtil;
import net.fennora.sytaren.utils.FloatWindowOnBackgroudManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WeakReferenceHandler;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙自动配对状态机，状态流转在 checkConnect 中控制
 */
@SuppressLint("MissingPermission")
public class BluetoothAutoLinkHelper implements FloatMirrorActionListener {
    private static final String TAG = "BluetoothAutoLinkHelper";
    /**
     * Each of these is a distinct power of two, so several can be ORed into
     * showBluetoothDialogFlag and tested one by one with a mask. FIRST_CONNECT also serves as the
     * message code of the checkConnect polling loop, which AutoPairHandler handles as case 1.
     */
    public static final int FIRST_CONNECT = 1;
    public static final int ALREADY_SHOW_BLUETOOTH = 1 << 1;
    public static final int BLUETOOTH_CONNECTED_WHEN_EC_CONNECT = 1 << 2;
    public static final int BLUETOOTH_JUMPED_BY_COMMON = 1 << 3;
    public static final int BLUETOOTH_JUMPED_BY_FLOAT = 1 << 4;
    public static final int BLUETOOTH_DIALOG_IS_SHOW = 1 << 5;
    /**
     * The list is synchronized, but every iteration here still holds its lock explicitly, because
     * iterating a Collections.synchronizedList is not atomic on its own.
     */
    private final List<OnAutoPairConnectListener> connectListeners = Collections.synchronizedList(new ArrayList<>());
    private static BluetoothAutoLinkHelper instance;
    private final AutoPairHandler autoPairHandler;
    /**
     * Counts polling rounds, but only when the car supports active pairing. It is reset to 0 by
     * notifyConnected, notifyTimeOut, onEcDisconnected and recheckConnect, and requestCustomMade
     * resets it once it reaches 8.
     */
    private int checkTimes = 0;
    private final Handler mainHandler;
    /**
     * Allows one settings screen at a time: openBluetoothSetting clears it when it launches
     * settings, and onActivityResult sets it back once that screen returns.
     */
    private boolean requestBlueToothSetting = true;

    /**
     * Stays false while a system enable-Bluetooth request started by enableBlueTooth is
     * outstanding, so a second request is not stacked on the first; onActivityResult sets it back
     * to true.
     */
    private boolean showOpenBtDialogFlag = true;
    /**
     * Set by notifyTimeOut while a link is up. A cover or auto-pair dialog shown afterwards then
     * goes straight to its timed-out state. notifyConnected and onEcDisconnected clear it.
     */
    private boolean btConnectFinalStatusFlag = false;
    /**
     * Bitmask built from the constants above. Inside this class it only ever gains bits, through
     * the |= in setShowBluetoothDialogFlag.
     */
    private int showBluetoothDialogFlag = 0;
    private BluetoothReceiver bluetoothReceiver;
    /**
     * True while the older easy-connect path is active. isConnectingOrOldEasyConnect treats that
     * the same as a connecting PXC link.
     */
    private boolean isOldECConnect = false;
    private boolean pxcStatus = false;
    private EcBlueToothDevice ecBlueToothDevice = new EcBlueToothDevice();
    /**
     * When true, the whole pairing gate is bypassed. requestCustomMade sets it from the remote
     * Bluetooth switch, and always sets it in SDK builds that lack cover support.
     */
    private boolean skipCheck = false;
    /**
     * -1 means no state has been reported since the last disconnect. In that case
     * getCarBlueToothConnectState asks the adapter instead of trusting this value.
     */
    private int blueToothState = -1;
    /**
     * Time of the last spoken prompt, in epoch milliseconds, used by showTTS to throttle repeats.
     */
    private long lastTtsTime = 0L;
    private boolean portUsedDialogShowing = false;
    private boolean harmonyOsDialogShown = false;
    private BluetoothPairCoverDismissListener pairCoverDismissListener;
    private MirrorAutoPairDialog autoPairDialog;
    private PhoneStandDialog standDialog;
    private boolean jumpDialogShowing = false;
    private MirrorStandardDialog standardDialog;
    public boolean isStartDiscoverable = false;

    private boolean isConnectingOrOldEasyConnect() {

        // A link counts as up when PXC is connecting or the old path is active. Each polling step
        // re-reads this, so both loops stop once the link drops.
        return PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting() || isOldECConnect;
    }

    /**
     * Answers a CarBlueToothConnectStateListener from a profile proxy callback by checking whether
     * mac appears among that profile's connected devices.
     */
    private static class BluetoothProfileServiceListener implements BluetoothProfile.ServiceListener {
        private final String mac;
        private final CarBlueToothConnectStateListener listener;

        public BluetoothProfileServiceListener(String mac, CarBlueToothConnectStateListener listener) {
            this.mac = mac;
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            try {
                // Only HEADSET and A2DP proxies are inspected. A callback for any other profile
                // reports STATE_UNKNOWN.
                if (profile == BluetoothProfile.HEADSET || profile == BluetoothProfile.A2DP) {
                    boolean isContainConnect = false;
                    List<BluetoothDevice> connectedDevices = null;
                    connectedDevices = proxy.getConnectedDevices();
                    if (connectedDevices != null) {
                        for (BluetoothDevice device : connectedDevices) {
                            L.d(TAG, String.format("onServiceConnected() profile:%s, device:%s", profile, BluetoothUtil.toStr(device)));
                            // This is a case-sensitive String.equals on the address, so the device
                            // only matches when its address is written exactly like mac.
                            if (device.getAddress().equals(mac)) {
                                isContainConnect = true;
                                break;
                            }
                        }
                    }

                    if (isContainConnect) {
                        if (listener != null) {
                            listener.connect(CarBlueToothConnectStateListener.STATE_CONNECTED);
                        }
                    } else {
                        L.d(TAG, "not find connect mac = " + mac);
                        if (listener != null) {
                            listener.connect(CarBlueToothConnectStateListener.STATE_DISCONNECT);
                        }
                    }
                    return;
                }
                if (listener != null) {
                    listener.connect(CarBlueToothConnectStateListener.STATE_UNKNOWN);
                }
            } catch (Exception e) {
                L.e(TAG, e);
                // If the proxy query throws, the answer falls back to the BluetoothReceiver's own
                // record of whether mac is connected.
                if (getInstance().getBlueToothConnectStateSafely(mac)) {
                    if (listener != null) {
                        listener.connect(CarBlueToothConnectStateListener.STATE_CONNECTED);
                    }
                } else {
                    if (listener != null) {
                        listener.connect(CarBlueToothConnectStateListener.STATE_DISCONNECT);
                    }
                }
            } finally {
                // The finally block releases the proxy on every path, including the early return,
                // unless no default adapter exists.
                BluetoothAdapter mBluetoothAdapter = BluetoothUtil.getDefaultBluetoothAdapter();
                if (mBluetoothAdapter == null) return;
                mBluetoothAdapter.closeProfileProxy(profile, proxy);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {

        }
    }

    /**
     * 连接状态.空实现。
     */
    public static class OnBlueToothSafeConnectListener implements OnAutoPairConnectListener {

        @Override
        public boolean onConnected() {
            return false;
        }

        @Override
        public void onDisconnected() {

        }

        @Override
        public void onTimeOut() {

        }

        @Override
        public void onStateChange() {

        }
    }


    /**
     * Runs on the "connect thread" looper. It holds the helper only through a weak reference, so
     * queued messages do not keep it reachable. The codes are 1 (checkConnect loop), 4 (state
     * change), 5 (timeout), 6 (connected plus permissions), 7 (checkConnectAlways loop), 9 (retry
     * showing the cover) and 10 (delayed permission request).
     */
    static class AutoPairHandler extends WeakReferenceHandler<BluetoothAutoLinkHelper> {

        private AutoPairHandler(BluetoothAutoLinkHelper activity, Looper looper) {
            super(activity, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReferenceInstance == null || mWeakReferenceInstance.get() == null) {
                return;
            }
            BluetoothAutoLinkHelper instance = mWeakReferenceInstance.get();
            if (instance == null)
                return;
            switch (msg.what) {
                case 1:
                    // Any other queued check is dropped first, so only one checkConnect chain is
                    // alive; checkConnect posts its own next round.
                    removeMessages(1);
                    instance.checkConnect();
                    break;
                case 5:
                    instance.notifyTimeOut();
                    break;
                case 6:
                    instance.notifyConnected();
                    instance.showPermission();
                    break;
                case 9:
                    if (!Config.isSdk()) {
                        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
                        // Outside SDK builds, the cover can only be placed on a BaseActivity.
                        // While another activity is on top, the request retries every 2 seconds
                        // until one is.
                        removeMessages(9);
                        if (topActivity instanceof BaseActivity) {
                            instance.showBlueToothCover();
                        } else {
                            sendEmptyMessageDelayed(9, 2000);
                        }
                    }
                    break;
                case 10:   //延迟请求权限
                    instance.showPermission();
                    break;
                case 4: //蓝牙状态变化
                    notifyStateChange(instance);
                    break;
                case 7:
                    // Removes duplicate code-7 messages so only one checkConnectAlways loop is
                    // running; that method posts the next round itself.
                    removeMessages(7);
                    instance.checkConnectAlways();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called on the handler thread, normally 200 ms after setBlueToothSate or
     * setClientBlueToothInfo. The list lock is held while every listener runs.
     */
    static void notifyStateChange(BluetoothAutoLinkHelper mInstance) {
        synchronized (mInstance.connectListeners) {
            for (OnAutoPairConnectListener listener : mInstance.connectListeners) {
                listener.onStateChange();
            }
        }
    }

    /**
     * Receives exactly one of the three states below for each query made through
     * getCarBlueToothConnectState.
     */
    public static interface CarBlueToothConnectStateListener {
        //连接状态未知
        int STATE_UNKNOWN = -1;
        //连接
        int STATE_CONNECTED = 1;
        //未连接
        int STATE_DISCONNECT = 2;


        void connect(int state);
    }

    /**
     * All polling and timeouts run on this dedicated HandlerThread. Dialog and UI work is posted
     * to mainHandler or to runOnMainThread. The thread's looper lives until onExit quits it.
     */
    private BluetoothAutoLinkHelper() {
        //配对用的wait线程
        HandlerThread thread = new HandlerThread("connect thread");
        thread.start();
        autoPairHandler = new AutoPairHandler(this, thread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void enableBlueTooth(final Activity activity) {
        L.d(TAG, "enableBlueTooth : " + showOpenBtDialogFlag + ", isOPPO = " + "oppo".equalsIgnoreCase(Build.BRAND));
        // Acts only when no enable request is pending. If Bluetooth is already on, it goes
        // straight to the after-dialog step (discovery start). Otherwise it clears the flag and
        // asks the system to enable Bluetooth, and onActivityResult continues from there.
        if (showOpenBtDialogFlag) {
            if (BlueToothPhoneTools.isBlueToothOpen()) {
                showOpenBtDialogFlag = true;
                doDialogDismissAction();
            } else {
                showOpenBtDialogFlag = false;
                try {
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    activity.startActivityForResult(intent, Constant.BLUETOOTH_OPEN_REQUEST);
                    L.d(TAG, "enableBlueTooth by adapter ");
                } catch (Exception e) {
                    L.e(TAG, e);
                }
            }
        }
    }

    /**
     * 是否需要显示蓝牙连接盖板
     */
    public boolean isShowBluetoothCover() {
        // Returns true when the blocking pairing cover should be shown. Several side conditions
        // suppress it: the GWM05 channel, a missing BLUETOOTH_CONNECT grant on Android 12+, and
        // any skip or already-connected bit.
        if (ChannelUtil.isGWM05Channel())
            return false;
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        boolean isPxcConnecting = pxcForCar.isConnecting();
        boolean isVirtualMap = pxcForCar.isVirtualMap();
        boolean isMirrorMode = pxcForCar.isEcTrueMirror() || OpenMirrorAppBridge.getImpl().isFloatMirror();
        // A mirror mode only counts when MediaProjectService also reports a true mirror. For
        // example, a float mirror that is not projecting leaves isMirrorMode false, so the cover
        // is not suppressed.
        if (isMirrorMode) isMirrorMode = MediaProjectService.getInstance().isTrueMirror();
        boolean isPhoneMusicAudioDownload2Car = pxcForCar.isPhoneMusicAudioDownload2Car();
        boolean isClientConnected = BlueToothPhoneTools.isClientConnected();
        boolean isBlueToothHeadsetConnected = BluetoothUtil.isBlueToothHeadsetConnected();
        boolean isBlueToothA2DPConnected = BluetoothUtil.isBlueToothA2DPConnected();
        boolean isCloseBluetoothPair = DebugManager.get().isCloseBlueToothPair();

        boolean isPermissionGrantForAndroid12 = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            isPermissionGrantForAndroid12 = PermissionCheck.checkPermissionGrant(Manifest.permission.BLUETOOTH_CONNECT);
        }

        // Once a valid phone mac is known, the receiver's per-device state replaces the generic
        // client check. This way, a different Bluetooth device being connected does not count as
        // the phone being connected.
        if (bluetoothReceiver != null && ecBlueToothDevice != null) {
            String mac = ecBlueToothDevice.getMac();
            if (!TextUtils.isEmpty(mac) && !BluetoothReceiver.isMacAddressError(mac)) {
                isClientConnected = bluetoothReceiver.isBlueToothConnected(ecBlueToothDevice.getMac());
            }
        } else {
            L.e(TAG, "bluetoothAutoPairReceiver or ecBlueToothDevice null");
        }
        boolean isShow;
        // On the old easy-connect path only the client state, skipCheck and the debug switch
        // matter. On the PXC path the link must be connecting, and virtual map, true mirror, phone
        // music to car and isLHU each suppress the cover. For example, connecting and unconnected
        // with virtual map on gives false.
        if (isOldECConnect) {
            isShow = !isClientConnected && !skipCheck && !isCloseBluetoothPair;
        } else {
            isShow = isPxcConnecting && !isClientConnected && !skipCheck && !isCloseBluetoothPair && !isVirtualMap && !isMirrorMode && !isPhoneMusicAudioDownload2Car && !Config.isLHU();
        }
        try {
            JSONObject dbg = new JSONObject();
            dbg.put("isOldECConnect", isOldECConnect);
            dbg.put("isClientConnected", isClientConnected);
            dbg.put("isBlueToothHeadsetConnected", isBlueToothHeadsetConnected);
            dbg.put("isBlueToothA2DPConnected", isBlueToothA2DPConnected);
            dbg.put("skipCheck", skipCheck);
            dbg.put("isCloseBluetoothPair", isCloseBluetoothPair);
            dbg.put("isVirtualMap", isVirtualMap);
            dbg.put("isMirrorMode", isMirrorMode);
            dbg.put("isPhoneMusicAudioDownload2Car", isPhoneMusicAudioDownload2Car);
            dbg.put("isPxcConnecting", isPxcConnecting);
            dbg.put("isShow", isShow);
            dbg.put("isPermissionGrantForAndroid12", isPermissionGrantForAndroid12);
            dbg.put("showBluetoothDialogFlag", showBluetoothDialogFlag);
            L.d(TAG, "isShowBluetoothCover() " + dbg.toString(2));
        } catch (JSONException e) {
            L.e(TAG, "isShowBluetoothCover = " + e);
        }

        if (isShow) {
            if(!isPermissionGrantForAndroid12) {
                return false;
            }
            // 已经跳过（通用模式或快速上车弹窗），或EC连接时蓝牙已连接
            if ((getEqualShowBluetoothDialogFlag(BLUETOOTH_JUMPED_BY_COMMON) || getEqualShowBluetoothDialogFlag(BLUETOOTH_JUMPED_BY_FLOAT) || getEqualShowBluetoothDialogFlag(BLUETOOTH_CONNECTED_WHEN_EC_CONNECT))) {
                setShowBluetoothDialogFlag(BLUETOOTH_DIALOG_IS_SHOW);
                L.d(TAG, "isShowBluetoothCover showBluetoothDialogFlag:" + showBluetoothDialogFlag);
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否需要显示悬浮模式下的蓝牙连接盖板
     */
    public boolean isShowFloatBluetoothCover() {
        // Same computation as isShowBluetoothCover, except that only a BLUETOOTH_JUMPED_BY_FLOAT
        // skip suppresses the float cover. A common-mode skip or an already-connected bit does
        // not, and no flag bit is set here.
        if (ChannelUtil.isGWM05Channel())
            return false;
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        boolean isPxcConnecting = pxcForCar.isConnecting();
        boolean isVirtualMap = pxcForCar.isVirtualMap();
        boolean isMirrorMode = pxcForCar.isEcTrueMirror() || OpenMirrorAppBridge.getImpl().isFloatMirror();
        if (isMirrorMode) isMirrorMode = MediaProjectService.getInstance().isTrueMirror();
        boolean isPhoneMusicAudioDownload2Car = pxcForCar.isPhoneMusicAudioDownload2Car();
        boolean isClientConnected = BlueToothPhoneTools.isClientConnected();
        boolean isBlueToothHeadsetConnected = BluetoothUtil.isBlueToothHeadsetConnected();
        boolean isBlueToothA2DPConnected = BluetoothUtil.isBlueToothA2DPConnected();
        boolean isCloseBluetoothPair = DebugManager.get().isCloseBlueToothPair();
        boolean isPermissionGrantForAndroid12 = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            isPermissionGrantForAndroid12 = PermissionCheck.checkPermissionGrant(Manifest.permission.BLUETOOTH_CONNECT);
        }
        L.d(TAG, "isClientConnected:" + isClientConnected);
        if (bluetoothReceiver != null && ecBlueToothDevice != null) {
            String mac = ecBlueToothDevice.getMac();
            if (!TextUtils.isEmpty(mac) && !BluetoothReceiver.isMacAddressError(mac)) {
                isClientConnected = bluetoothReceiver.isBlueToothConnected(ecBlueToothDevice.getMac());
            }
        } else {
            L.e(TAG, "bluetoothAutoPairReceiver or ecBlueToothDevice null");
        }
        boolean isShow;
        if (isOldECConnect) {
            isShow = !isClientConnected && !skipCheck && !isCloseBluetoothPair;
        } else {
            isShow = isPxcConnecting && !isClientConnected && !skipCheck && !isCloseBluetoothPair && !isVirtualMap && !isMirrorMode && !isPhoneMusicAudioDownload2Car && !Config.isLHU();
        }
        try {
            JSONObject dbg = new JSONObject();
            dbg.put("isOldECConnect", isOldECConnect);
            dbg.put("isClientConnected", isClientConnected);
            dbg.put("isBlueToothHeadsetConnected", isBlueToothHeadsetConnected);
            dbg.put("isBlueToothA2DPConnected", isBlueToothA2DPConnected);
            dbg.put("skipCheck", skipCheck);
            dbg.put("isCloseBluetoothPair", isCloseBluetoothPair);
            dbg.put("isVirtualMap", isVirtualMap);
            dbg.put("isMirrorMode", isMirrorMode);
            dbg.put("isPhoneMusicAudioDownload2Car", isPhoneMusicAudioDownload2Car);
            dbg.put("isPxcConnecting", isPxcConnecting);
            dbg.put("isShow", isShow);
            dbg.put("isPermissionGrantForAndroid12", isPermissionGrantForAndroid12);
            L.d(TAG, "isShowFloatBluetoothCover() " + dbg.toString(2));
        } catch (JSONException e) {
            L.e(TAG, "isShowFloatBluetoothCover = " + e);
        }

        if (isShow) {
            if(!isPermissionGrantForAndroid12) {
                return false;
            }
            // 快速上车弹窗 且 已经跳过
            if ((getEqualShowBluetoothDialogFlag(BLUETOOTH_JUMPED_BY_FLOAT))) {
                L.d(TAG, "isShowFloatBluetoothCover showBluetoothDialogFlag:" + showBluetoothDialogFlag);
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resets every per-session field when the link ends. The next session then starts a fresh
     * device record, a zero retry count and no timed-out state.
     */
    public void onEcDisconnected() {
        L.d(TAG, "onEcDisconnected");
        checkTimes = 0;
        btConnectFinalStatusFlag = false;
        isOldECConnect = false;
        breakPermissionRequest();
        // While the app is not started, isStartDiscoverable is cleared later, when an activity
        // other than MediaProjectService starts. Otherwise it is cleared at once.
        if (!ActivityStackManager.getInstance().isAppStarted()) {
            ActivityStackManager.getInstance().addActivityLifeListener(new ActivityStackManager.ActivityLifeListener() {
                @Override
                public void appStarted(Class<?> activity) {
                    if (activity != MediaProjectService.class) {
                        isStartDiscoverable = false;
                    }
                }

                @Override
                public void appStoped() {

                }
            });
        } else {
            isStartDiscoverable = false;
        }
        blueToothState = -1;
        // A new empty device record leaves the mac empty. The first setClientBlueToothInfo of the
        // next session therefore triggers requestCustomMade and launchSelfIfPaired again.
        ecBlueToothDevice = new EcBlueToothDevice();
        MirrorBasePresentation.resetLaunchBluetoothDialogPage();
        // Passing null removes every queued message, which stops both polling loops and any
        // pending cover retry or permission request.
        autoPairHandler.removeCallbacksAndMessages(null);
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (autoPairDialog != null && autoPairDialog.isShowing()) {
                autoPairDialog.dismiss();
            }
            StandardHelpUtils.getInstance().dismissMirrorAutoPairDialog();
        });

    }

    public void onPxcStatusChange(boolean isSuccess) {
        // Records whether PXC reported success, a value launchSelfIfPaired reads later. When
        // Bluetooth is already connected at that moment, BLUETOOTH_CONNECTED_WHEN_EC_CONNECT is
        // set so no cover appears for this session.
        this.pxcStatus = isSuccess;
        if (pxcStatus) {
            synchronized (this) {
                if (BlueToothPhoneTools.isClientConnected()) {
                    setShowBluetoothDialogFlag(BLUETOOTH_CONNECTED_WHEN_EC_CONNECT);
                }
            }
            // 先请求定制化开关处结果，再进行自启动状态的设置。
            launchSelfIfPaired();
        }
    }

    public void onOldEasyConnect(boolean isEasyConnected) {
        L.d(TAG, "onOldEasyConnect : isEasyConnected = " + isEasyConnected);
        // Marks the old path active and starts the custom-made check. A disconnect only tears down
        // state if the old path had been active, so a stray false does not reset a PXC session.
        if (isEasyConnected) {
            isOldECConnect = true;
            requestCustomMade(false);
            synchronized (this) {
                if (BlueToothPhoneTools.isClientConnected()) {
                    setShowBluetoothDialogFlag(BLUETOOTH_CONNECTED_WHEN_EC_CONNECT);
                }
            }
        } else {
            if (isOldECConnect) {
                onEcDisconnected();
            }
        }
    }

    public void onEasyConnect(boolean isEasyConnected) {
        L.d(TAG, "onEasyConnect : isEasyConnected = " + isEasyConnected);
        // Any PXC easy-connect event clears the old-path marker. When client info has not arrived
        // yet, the check is deferred through clientInfoPending until onReceiveClientInfo.
        isOldECConnect = false;
        if (isEasyConnected) {
            if(PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().getClientInfo() == null) {
                L.e(TAG, "onEasyConnect() return because client_info null");
                clientInfoPending.set(true);
                return;
            }
            clientInfoPending.set(false);
            requestCustomMade(false);
        } else {
            // On disconnect, the auto-pair dialog is dismissed both directly and through
            // StandardHelpUtils. This is done only when this helper created one.
            if (autoPairDialog != null) {
                if (autoPairDialog.isShowing()) {
                    autoPairDialog.dismiss();
                }
                StandardHelpUtils.getInstance().dismissMirrorAutoPairDialog();
            }
        }
    }

    /**
     * Set when onEasyConnect saw no client info; onReceiveClientInfo consumes it exactly once.
     */
    private final AtomicBoolean clientInfoPending = new AtomicBoolean(false);

    // 接收设备信息后，检测 pending
    public void onReceiveClientInfo() {
        if(clientInfoPending.get()) {
            clientInfoPending.set(false);
            requestCustomMade(false);
        }
    }

    public void onProjectionDataStart() {
        // Products flagged as Ni and mirror-mode links are ignored. A non-mirror link goes to
        // onEasyConnect when PXC is connecting, and to onOldEasyConnect otherwise.
        PXCForCar pxc = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        boolean noNiAndMirror = !pxc.isNiProduct() && !pxc.isMirrorMode();
        boolean isConnecting = pxc.isConnecting();
        if(noNiAndMirror) {
            if(isConnecting) {
                onEasyConnect(true);
            } else {
                onOldEasyConnect(true);
            }
        }
    }

    /**
     * 仅仅代表APP是否锁定了蓝牙
     */
    public boolean isBluetoothClosed() {
        // Answers whether the app is holding the UI back for Bluetooth; true means locked.
        PXCForCar pxc = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        boolean isConnecting = pxc.isConnecting();//EC 连接中
        boolean isClientConnected = BlueToothPhoneTools.isClientConnected();//手机连接上蓝牙
        boolean isDataReceiving = MediaProjectService.isDataReceiving();//数据接受中
        // In stand mode without a PXC link, a connected client or skipCheck locks it at once,
        // while incoming projection data unlocks it. Otherwise the general rule below decides.
        if ((Config.isStand() && !isConnecting)) {
            if (isClientConnected || skipCheck) {
                L.d(TAG, "isBluetoothClosed() isClientConnected: " + isClientConnected + " skipCheck: " + skipCheck);
                return true;
            }
            if (isDataReceiving) {
                L.d(TAG, "isBluetoothClosed() isDataReceiving true");
                return false;
            }
        }
        boolean isVirtualMap = pxc.isVirtualMap(); //虚拟地图模式
        boolean isMirrorMode = pxc.isMirrorMode(); //镜像模式
        boolean isPhoneMusicAudioDownload2Car = pxc.isPhoneMusicAudioDownload2Car(); //手机媒体音频
        boolean isBlueToothHeadsetConnected = BluetoothUtil.isBlueToothHeadsetConnected();
        boolean isBlueToothA2DPConnected = BluetoothUtil.isBlueToothA2DPConnected();
        boolean isCloseBluetoothPair = DebugManager.get().isCloseBlueToothPair();
        // Locked only when the phone's Bluetooth is not connected and none of these exemptions
        // hold: skipCheck, phone music to car, the debug switch, virtual map or mirror mode.
        boolean closed = !isClientConnected && !skipCheck && !isPhoneMusicAudioDownload2Car && !isCloseBluetoothPair && !isVirtualMap && !isMirrorMode;
        try {
            JSONObject dbg = new JSONObject();
            dbg.put("isClientConnected", isClientConnected);
            dbg.put("isDataReceiving", isDataReceiving);
            dbg.put("isBlueToothHeadsetConnected", isBlueToothHeadsetConnected);
            dbg.put("isBlueToothA2DPConnected", isBlueToothA2DPConnected);
            dbg.put("skipCheck", skipCheck);
            dbg.put("isCloseBluetoothPair", isCloseBluetoothPair);
            dbg.put("isVirtualMap", isVirtualMap);
            dbg.put("isMirrorMode", isMirrorMode);
            dbg.put("isPhoneMusicAudioDownload2Car", isPhoneMusicAudioDownload2Car);
            dbg.put("isPxcConnecting", isConnecting);
            dbg.put("closed", closed);
            L.d(TAG, "isBluetoothClosed() " + dbg.toString(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return closed;
    }

    public void onExit() {
        // Quitting the looper drops any queued messages on the connect thread. Clearing instance
        // makes the next getInstance build a new helper with a fresh thread.
        autoPairHandler.getLooper().quit();
        instance = null;
    }

    private synchronized void launchSelfIfPaired() {
        // Decides whether auto launch may be armed for this phone. It goes ahead only with a known
        // mac, no cover needed, a successful PXC status and transport type 6.
        if (!AutoLaunchManager.isCanLaunchSelf()) {
            L.d(TAG, "setAutoLaunchStatus can't launch self, stop continue");
            return;
        }
        final String mac = ecBlueToothDevice.getMac();
        // Despite the variable name, this holds the result of isShowBluetoothCover, and the branch
        // below needs it to be false. The call may also add the BLUETOOTH_DIALOG_IS_SHOW bit.
        final boolean isBluetoothConnected = isShowBluetoothCover();
        final boolean isEcConnected = pxcStatus;
        if (!TextUtils.isEmpty(mac) && !isBluetoothConnected && isEcConnected) {
            L.d(TAG, "setAutoLaunchStatus connect bluetooth device mac address:" + mac);
            if (PXCForCar.getTransportType() != 6) {
                L.d(TAG, "setAutoLaunchStatus transport error:" + PXCForCar.getTransportType());
                return;
            }
            BluetoothAdapter adapter = BluetoothUtil.getDefaultBluetoothAdapter();
            if (adapter == null) return;
            Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
            // A one-element array, so the result of the bond scan can be captured by the lambda
            // below.
            final boolean[] isBondDevice = {false};
            if (bondedDevices.size() > 0) {
                Iterator<BluetoothDevice> iterator = bondedDevices.iterator();
                while (iterator.hasNext()) {
                    BluetoothDevice next = iterator.next();
                    L.d(TAG, "setAutoLaunchStatus connected all bluetooth device mac address:" + next.getAddress());
                    // Bonded addresses are compared ignoring case, so a mac received in lower case
                    // still matches the adapter's upper-case address.
                    if (next.getAddress().equalsIgnoreCase(mac)) {
                        isBondDevice[0] = true;
                        break;
                    }
                }
            }
            // The stored settings are only written after the custom-made response arrives.
            CustomMadeManager.get().getCustomMade(response -> setAutoLaunchStatus(isBondDevice[0], response));
        } else {
            L.d(TAG, "setAutoLaunchStatus no pending, mac:" + mac + " bluetooth isconnected:" + !isBluetoothConnected + " ECConnected:" + isEcConnected);
        }
    }

    private void setAutoLaunchStatus(boolean isConnectedSameBluetoothDevice, CustomMadeResponse response) {
        // Does nothing to the stored settings unless the user turned on "is_open_auto_launch".
        // Otherwise it disables the launch setting when the phone is not bonded, or stores the mac
        // and enables it when it is.
        boolean isAutoLaunchOpen = SpUtil.getBoolean(MainApplication.getInstance(), "is_open_auto_launch", false);
        L.d(TAG, "setAutoLaunchStatus CustomMadeManager isopen:" + isAutoLaunchOpen);
        if (isAutoLaunchOpen) {
            if (!isConnectedSameBluetoothDevice) {
                L.d(TAG, "setAutoLaunchStatus not same bluetooth device");
                SpUtil.put(MainApplication.getInstance(), "is_open_auto_launch_setting", false);
            } else {
                //连接上上次连接的蓝牙设备
                L.d(TAG, "setAutoLaunchStatus connected same bluetooth device mac address:" + ecBlueToothDevice.getMac());
                SpUtil.put(MainApplication.getInstance(), "ec_bluetooth_connected_mac_address", ecBlueToothDevice.getMac());
                SpUtil.put(MainApplication.getInstance(), "is_open_auto_launch_setting", true);
            }
        }
        // The AUTO_LAUNCH_STATUS event is posted in every case, so subscribers refresh even when
        // no setting changed.
        EventCenter<Byte> center = new EventCenter<>(EventCenter.AUTO_LAUNCH_STATUS);
        EventBus.getDefault().post(center);
    }

    public void showTTSForBlueTooth(String from) {
        // Speaks the connect-Bluetooth prompt. Repeats within 4 seconds are dropped by showTTS.
        showTTS("Bluetooth -- " + from, R.string.please_connect_bluetooth);
    }

    private void checkConnect() {
        // Each round either finishes (connected or skipped leads to code 6, budget spent leads to
        // code 5) or reposts itself after 2 seconds. When the car supports active pairing, the
        // budget is nine rounds from checkTimes 0: rounds 0 to 7 repost, and the round that sees 8
        // times out, about 16 seconds after the first check.
        L.d(TAG, "checkConnect : checkTimes = " + checkTimes);
        // A code-7 loop may still be queued from an earlier timeout. It is removed so that two
        // loops do not run together.
        if (autoPairHandler.hasMessages(7)) {
            autoPairHandler.removeMessages(7);
        }
        if (skipCheck) {
            L.d(TAG, "skipCheck");
            autoPairHandler.sendEmptyMessage(6);
            return;
        }
        PXCForCar pxc = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        // Without an active link the loop simply stops, and nothing is reported to the listeners.
        if (!isConnectingOrOldEasyConnect()) {
            L.d(TAG, "pxc not connecting");
            return;
        }

        if (BlueToothPhoneTools.isBlueToothOpen()) {
            if (!isShowBluetoothCover()) {
                // Arms auto launch first. When the link is still up, the connected bit is added,
                // and then code 6 notifies the listeners and requests permissions on the handler
                // thread.
                launchSelfIfPaired();
                if (isConnectingOrOldEasyConnect()) {
                    setShowBluetoothDialogFlag(BLUETOOTH_CONNECTED_WHEN_EC_CONNECT);
                }
                autoPairHandler.sendEmptyMessage(6);
                return;
            } else {
                if (pxc.isSupportBtAutoPair()) {//支持主动配对，才会进行超时判断
                    // Post-increment means the comparison uses the old value. For example, with
                    // checkTimes at 7 the round continues and leaves 8, and the next round sees 8
                    // and sends the timeout. Without active pairing no budget applies and polling
                    // goes on until connect or link loss.
                    if (checkTimes++ >= 8) {
                        autoPairHandler.sendEmptyMessage(5);
                        return;
                    }
                }
            }
        } else {
            if (pxc.isSupportBtAutoPair()) {//支持主动配对，才会进行超时判断
                if (checkTimes++ >= 8) {
                    autoPairHandler.sendEmptyMessage(5);
                    return;
                }
            }
        }
        // Bluetooth is still off, or the cover is still needed, so the next round is scheduled in
        // 2 seconds.
        autoPairHandler.sendEmptyMessageDelayed(FIRST_CONNECT, 2 * 1000);
    }

    /**
     * Ec 连接中持续检测蓝牙连接状态，正常的检测走{@link #checkConnect()}
     */

    public void checkConnectAlways() {
        // Has no retry budget: after a timeout it keeps checking every 2 seconds under code 7
        // until Bluetooth reads as connected, the check is skipped, or the link drops.
        L.d(TAG, "checkConnectAlways");
        if (skipCheck) {
            L.d(TAG, "skipCheck");
            autoPairHandler.sendEmptyMessage(6);
            return;
        }
        if (!isConnectingOrOldEasyConnect()) {
            L.d(TAG, "pxc not connecting");
            return;
        }
        if (BlueToothPhoneTools.isBlueToothOpen() && !isShowBluetoothCover()) {
            autoPairHandler.sendEmptyMessage(6);
            if (isConnectingOrOldEasyConnect()) {
                setShowBluetoothDialogFlag(BLUETOOTH_CONNECTED_WHEN_EC_CONNECT);
            }
            return;
        }
        autoPairHandler.sendEmptyMessageDelayed(7, 1000 * 2);
    }

    private void doDialogDismissAction() {
        L.d(TAG, "doBlueToothDialogDismissAction : showOpenBtDialogFlag = " + showOpenBtDialogFlag);
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        // Discovery is started only for a connecting PXC link whose car supports active pairing.
        if(pxcForCar.isConnecting() && pxcForCar.isSupportBtAutoPair()) {
            RecordManager.startBluetoothDiscoverIfNeed();
        }
    }

    public static synchronized BluetoothAutoLinkHelper getInstance() {
        // Synchronized so concurrent first calls build only one helper and one connect thread.
        if (instance == null) {
            instance = new BluetoothAutoLinkHelper();
        }
        return instance;
    }

    private void notifyConnected() {
        L.d(TAG, "notifyConnected");
        // Clearing every queued message stops the polling, the pending timeout and cover retries.
        // The state is reset so a later disconnect and reconnect starts over.
        autoPairHandler.removeCallbacksAndMessages(null);
        checkTimes = 0;
        btConnectFinalStatusFlag = false;
        MirrorBasePresentation.resetLaunchBluetoothDialogPage();
        synchronized (connectListeners) {
            final Iterator<OnAutoPairConnectListener> iterator = connectListeners.iterator();
            while (iterator.hasNext()) {
                OnAutoPairConnectListener listener = iterator.next();
                // A listener that returns true from onConnected is removed through the iterator,
                // which is the only way to remove during this loop without a
                // ConcurrentModificationException.
                if (listener.onConnected()) {
                    iterator.remove();
                }
                if (listener instanceof MirrorAutoPairDialog && autoPairDialog != null) {
                    autoPairDialog.dismiss();
                }
            }
        }
        // Dialogs are touched only on the main thread, because this method may run on the connect
        // thread.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (autoPairDialog != null && autoPairDialog.isShowing()) {
                autoPairDialog.dismiss();
            }
            if (standardDialog != null && standardDialog.isShowing()) {
                standardDialog.dismiss();
            }
            StandardHelpUtils.getInstance().dismissMirrorAutoPairDialog();
        });
    }

    public void addConnectListener(OnAutoPairConnectListener l) {
        synchronized (connectListeners) {
            // Null and a listener already in the list are both ignored, so each listener is
            // registered at most once.
            if (l != null && !this.connectListeners.contains(l)) {
                this.connectListeners.add(l);
            }
        }
    }

    synchronized void requestCustomMade(boolean isSaleMode) {
        // SDK builds without Bluetooth shade support skip the gate entirely. Otherwise the remote
        // switch decides skipCheck: a closed switch means skip.
        if(Config.isSdk() && !KeyConfig.get().supportBluetoothShade()) {
            skipCheck = true;
            return;
        }
        CustomMadeManager.get().getCustomMade(customMadeResponse -> {
            // The response's Bluetooth switch decides skipCheck before isShowBluetoothCover runs
            // below, so that check already sees the new value.
            skipCheck = !customMadeResponse.isBlueToothSwitchOpen();
            L.d(TAG, "getCustomSwitch onSuccess: skipCheck = " + skipCheck);
            boolean showPermission = DangerPermissionCheckHelper.isFirstRequest();
            if (isShowBluetoothCover()) {
                L.d(TAG, "showBlueToothWaitState >>> true");
                // A budget already spent by an earlier session is restored, so the new
                // checkConnect chain gets its full nine rounds.
                if (checkTimes >= 8) {
                    checkTimes = 0;
                }
                VoiceBridge.getImpl().dismissSpeechDialog();
                showBlueToothCover();
                checkConnect();
                if (isSaleMode) {
                    showTTSForBlueTooth("onEasyConnect");
                }
            } else {
                L.d(TAG, "showBlueToothWaitState >>> false");
                notifyConnected();
                //蓝牙连接时，延迟申请权限，录音权限
                if (!showPermission) {
                    requestRecordPermissionDelay();
                }
            }
        });
    }

    public void breakPermissionRequest() {
        L.d(TAG, "breakPermissionRequest");
        // Drops the pending cover-dismiss callback, so removeListener will not fire it.
        pairCoverDismissListener = null;
    }

    public void destroy() {
        Context context = MainApplication.getInstance();
        // Unregisters the receiver and nulls it. Receiver-based checks then fall back to the
        // generic client state until init runs again.
        if (bluetoothReceiver != null) {
            bluetoothReceiver.unRegisterBluetoothReceiver(context);
            bluetoothReceiver = null;
        }
    }

    public void disMissHarmonyOsDialog() {
        // Waits 700 ms before dismissing the stand dialog. onFinish runs on the looper of the
        // thread that started the timer.
        new CountDownTimer(700, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (standDialog != null && standDialog.isShowing()) {
                    standDialog.dismiss();
                    standDialog = null;
                }
            }
        }.start();
    }

    public boolean getBlueToothConnectStateSafely(String mac) {
        // Only a receiver with a well-formed, non-empty mac is asked; otherwise the answer is
        // false.
        if (bluetoothReceiver != null && !TextUtils.isEmpty(mac) && !BluetoothReceiver.isMacAddressError(mac))
            return bluetoothReceiver.isBlueToothConnected(mac);
        return false;
    }

    public String getBlueToothMac() {
        return ecBlueToothDevice.getMac();
    }

    public String getBlueToothName() {
        return ecBlueToothDevice.getName();
    }

    public int getBlueToothSate() {
        return blueToothState;
    }

    public void getCarBlueToothConnectState(CarBlueToothConnectStateListener listener) {
        final Context application = MainApplication.getInstance();
        if (listener == null) {
            L.d(TAG, "skip when listener = null ");
            return;
        }
        // A state reported through setBlueToothSate takes precedence. Only the codes 4130 and 4131
        // count as connected, and any other reported value is treated as disconnected.
        int bluetoothState = getInstance().getBlueToothSate();
        L.d(TAG, "bluetoothState = " + bluetoothState);
        if (bluetoothState != -1) {
            if (bluetoothState == 4130 || bluetoothState == 4131) {
                listener.connect(CarBlueToothConnectStateListener.STATE_CONNECTED);
            } else {
                listener.connect(CarBlueToothConnectStateListener.STATE_DISCONNECT);
            }
        } else {
            String mac = getBlueToothMac();
            // With no reported state and no known mac there is nothing to look up, so the answer
            // is STATE_UNKNOWN.
            if (!TextUtils.isEmpty(mac)) {
                BluetoothAdapter mBluetoothAdapter = BluetoothUtil.getDefaultBluetoothAdapter();
                if (mBluetoothAdapter == null) {
                    L.w(TAG, "mBluetoothAdapter null");
                    listener.connect(CarBlueToothConnectStateListener.STATE_UNKNOWN);
                    return;
                }
                if (!mBluetoothAdapter.isEnabled()) {
                    L.w(TAG, "mBluetoothAdapter not enabled");
                    listener.connect(CarBlueToothConnectStateListener.STATE_DISCONNECT);
                    return;
                }
                // On Android 12+ the profile calls need BLUETOOTH_CONNECT, so without that grant
                // the answer is STATE_UNKNOWN rather than a guess.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && application.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    L.w(TAG, "mBluetoothAdapter not has bluetooth connect permission");
                    listener.connect(CarBlueToothConnectStateListener.STATE_UNKNOWN);
                    return;
                }
                int a2dpState = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
                int headsetState = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                // When neither audio profile has any connected device, the phone cannot be
                // connected through them, so no proxy is requested.
                if (a2dpState != BluetoothProfile.STATE_CONNECTED && headsetState != BluetoothProfile.STATE_CONNECTED) {
                    L.w(TAG, "a2dp and headset are not connected");
                    listener.connect(CarBlueToothConnectStateListener.STATE_DISCONNECT);
                    return;
                }
                BluetoothProfileServiceListener serviceListener = new BluetoothProfileServiceListener(mac, listener);
                // A2DP proxy is requested only while A2DP is connected; HEADSET is requested
                // otherwise or if the A2DP request fails, so at most one callback answers.
                if (!(a2dpState == BluetoothProfile.STATE_CONNECTED && mBluetoothAdapter.getProfileProxy(MainApplication.getInstance(), serviceListener, BluetoothProfile.A2DP))
                && !mBluetoothAdapter.getProfileProxy(MainApplication.getInstance(), serviceListener, BluetoothProfile.HEADSET)) {
                    listener.connect(CarBlueToothConnectStateListener.STATE_UNKNOWN);
                    L.w(TAG, "mBluetoothAdapter.getProfileProxy by BluetoothProfile return false ");
                }
            } else {
                listener.connect(CarBlueToothConnectStateListener.STATE_UNKNOWN);
            }
        }
    }

    private int carBlueToothState;

    public int getCarBlueToothConnectStateSync() {
        // Turns the callback query into a blocking call. The result is whatever the callback last
        // wrote, and it stays STATE_UNKNOWN when nothing answers.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        carBlueToothState = CarBlueToothConnectStateListener.STATE_UNKNOWN;
        getCarBlueToothConnectState(new CarBlueToothConnectStateListener() {
            @Override
            public void connect(int state) {
                carBlueToothState = state;
                countDownLatch.countDown();
            }
        });
        try {
            // Waits at most 1 second, and an interrupt simply ends the wait. The caller must not
            // be the main thread if the proxy callback arrives there, or the wait always runs to
            // its limit.
            countDownLatch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {

        }
        return carBlueToothState;
    }

    private static final int REQUEST_BLUETOOTH_STATE = 10008;

    @SuppressLint("MissingPermission")
    public synchronized boolean getEqualShowBluetoothDialogFlag(int flag) {
        // The connected-at-connect bit only counts while the phone's mac still reads as connected
        // to the receiver. After the phone disconnects, the bit is ignored and the cover can
        // return.
        if (bluetoothReceiver != null && flag == BLUETOOTH_CONNECTED_WHEN_EC_CONNECT && ecBlueToothDevice != null) {
            String mac = ecBlueToothDevice.getMac();
            if (!TextUtils.isEmpty(mac) && !BluetoothReceiver.isMacAddressError(mac)) {
                if ((showBluetoothDialogFlag & flag) == flag && bluetoothReceiver.isBlueToothConnected(ecBlueToothDevice.getMac())) {
                    return true;
                }
                return false;
            }
        }
        // Every other bit, or this one without a usable mac, is a plain mask test. For example,
        // with flag value 0b1100, testing 0b0100 returns true.
        if ((showBluetoothDialogFlag & flag) == flag) {
            return true;
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    public void init() {
        Context context = MainApplication.getInstance();
        // Registers the receiver once; repeated calls keep the existing one.
        if (bluetoothReceiver == null) {
            bluetoothReceiver = new BluetoothReceiver();
            bluetoothReceiver.registerBluetoothReceiver(context);
        }

    }

    public boolean isBlueToothDeviceConnected() {
        if (bluetoothReceiver != null) {
            // True when the receiver lists at least one connected device, whichever device it is.
            return !bluetoothReceiver.getConnectDeviceList().isEmpty();
        }
        return false;
    }

    public AutoPairHandler getHandler() {
        return autoPairHandler;
    }

    void notifyTimeOut() {
        L.d(TAG, "notifyTimeOut");
        autoPairHandler.removeCallbacksAndMessages(null);
        checkTimes = 0;
        // The timed-out state is kept only while a link is still up, so covers shown later for
        // this session open already timed out.
        if (isConnectingOrOldEasyConnect()) {
            btConnectFinalStatusFlag = true;
        }
        synchronized (connectListeners) {
            for (OnAutoPairConnectListener l : connectListeners) {
                l.onTimeOut();
            }
        }
        // After the budgeted loop gives up, the open-ended code-7 loop takes over, so a late
        // connection is still noticed.
        autoPairHandler.sendEmptyMessage(7);
    }

    public void onActivityResult(int requestCode) {
        // The enable dialog returned: polling resumes at once. If Bluetooth is still off,
        // listeners get an immediate timeout, and the discovery step runs either way.
        if (Constant.BLUETOOTH_OPEN_REQUEST == requestCode) {
            checkConnect();
            showOpenBtDialogFlag = true;
            if (!BlueToothPhoneTools.isBlueToothOpen()) {
                notifyTimeOut();
            }
            doDialogDismissAction();
        }
        if (REQUEST_BLUETOOTH_STATE == requestCode) {
            // The settings screen returned, so openBluetoothSetting may launch it again.
            requestBlueToothSetting = true;
        }
    }

    public interface OnAutoPairConnectListener {
        /**
         * @return 返回true时从监听列表中移除
         */
        boolean onConnected();

        void onDisconnected();

        void onTimeOut();

        void onStateChange();
    }

    public void openBluetoothSetting() {
        L.d(TAG, "openBluetoothSetting");
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        // Launches general settings only when no earlier launch is outstanding and a BaseActivity
        // of this app is in front. Discovery is started at the same time.
        if (requestBlueToothSetting && topActivity instanceof BaseActivity && CheckFrontAppUtils.isAppRunningOnTop()) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                // The background float window is suppressed so it does not appear over the
                // settings screen.
                FloatWindowOnBackgroudManager.getInstance(topActivity).dontShow();
                topActivity.startActivityForResult(intent, REQUEST_BLUETOOTH_STATE);
                RecordManager.startBluetoothDiscoverIfNeed();
                setRequestBlueToothSetting(false);
            } catch (Throwable e) {
                L.e(TAG, e);
            }
        }
    }

    public void recheckConnect() {
        // Restarts the budgeted loop from zero rounds.
        checkTimes = 0;
        checkConnect();
    }

    public void removeListener(OnAutoPairConnectListener l) {
        synchronized (connectListeners) {
            connectListeners.remove(l);
        }
        // 延迟判断是否仍存在盖板界面
        mainHandler.postDelayed(() -> {
            // Checked 100 ms after removal so that a cover being torn down can leave the view
            // tree. The dismiss callback then fires once, when no cover remains.
            if (null != pairCoverDismissListener && !isBluetoothCoverShowing()) {
                pairCoverDismissListener.onAutoPairCoverDismiss();
                pairCoverDismissListener = null;
            }
        }, 100);
    }

    public boolean isGoalDeviceConnect(String deviceMac) {
        // The receiver's connected list is checked first, with an exact address match. After that,
        // the receiver's own per-mac query with false as its second argument decides.
        if (bluetoothReceiver == null) {
            return false;
        }
        for (BluetoothDevice bluetoothDevice : bluetoothReceiver.getConnectDeviceList()) {
            if (bluetoothDevice != null) {
                if (bluetoothDevice.getAddress().equals(deviceMac)) {
                    return true;
                }
            }
        }
        return bluetoothReceiver.isBlueToothConnected(deviceMac, false);
    }

    public void isHarmonyOsShowDialog(Context context) {
        // Shows the notice at most once per process (harmonyOsDialogShown), and never again after
        // the user confirms it (the stored preference).
        if (DeviceInfoUtil.isHarmonyOs()) {
            if (harmonyOsDialogShown || SpUtil.getBoolean(MainApplication.getInstance(), "HARMONYOS_DIALOG_IS_SHOW", false)) {
                L.d(TAG, "isHarmonyOsShowDialog : had shown!!");
                return;
            }
            String deviceVersion = DeviceInfoUtil.getDeviceVersion();
            if (null != deviceVersion) {
                // The version is split on dots and the first two parts are compared. For example,
                // "4.2.0" gives 4 and 2, which shows the notice; "4.1" does not; "5.0" does.
                String[] splits = deviceVersion.split("\\.");
                int value0 = Integer.parseInt(splits[0]);
                int value1 = Integer.parseInt(splits[1]);
                if (value0 > 4 || (value0 == 4 && value1 >= 2)) {
                    mainHandler.post(() -> {
                        // The dialog is built only when none is already open; an existing one is
                        // left as it is.
                        if (standDialog == null) {
                            standDialog = new PhoneStandDialog(context);
                            standDialog.setTitle(R.string.hint);
                            standDialog.setContent(R.string.harmonyos_next_tips, Gravity.LEFT);
                            standDialog.setCanceledOnTouchOutside(false);
                            standDialog.setCancelText(R.string.dialog_close);
                            standDialog.setEnterText(R.string.dialog_enter_know);
                            standDialog.setActionListener(new StandardOnActionListener() {
                                @Override
                                public void onCancelClick() {
                                    super.onCancelClick();
                                }

                                @Override
                                public void onEnterClick() {
                                    super.onEnterClick();
                                    SpUtil.put(MainApplication.getInstance(), "HARMONYOS_DIALOG_IS_SHOW", true);
                                }
                            });
                            // Dismissing clears the field, so disMissHarmonyOsDialog and this
                            // method both see that no dialog is open.
                            standDialog.setOnDismissListener(dialog -> {
                                standDialog = null;
                                harmonyOsDialogShown = true;
                            });
                            standDialog.show();

                            harmonyOsDialogShown = true;
                        } else {
                            L.d(TAG, "isHarmonyOsShowDialog : topActivity is null!!");
                        }
                    });
                } else {
                    L.d(TAG, "isHarmonyOsShowDialog : version is not support!!");
                }
            } else {
                L.d(TAG, "isHarmonyOsShowDialog : version is null!!");
            }
        }
    }

    public boolean isShowJumpDialog() {
        return jumpDialogShowing;
    }

    /**
     * EC 连接中时，申请语音唤醒所需的录音权限和悬浮窗权限
     */
    public void showPermission() {

        // Runs only for a connecting PXC link on a product not flagged Ni. Recording is requested
        // only when speech wakeup is supported, the car provides no microphone and the grant is
        // missing. The PERMISSION_READ_PHONE_STATE entity is requested whenever it is not granted.
        Context context = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        boolean sneechPermission = EngineBridge.getImpl().supportSpeechWakeup();
        boolean isConnectNi = pxcForCar.isConnecting() && !pxcForCar.isNiProduct();
        if (!isConnectNi) {
            L.d(TAG, "showPermission() skip isConnecting: " + pxcForCar.isConnecting() + " isNiProduct: " + pxcForCar.isNiProduct());
            return;
        }
        List<CheckingPermission> requestPermissions = new ArrayList<>();
        if (sneechPermission && !pxcForCar.isSupportMic() && !PermissionCheck.checkPermissionGrant(Manifest.permission.RECORD_AUDIO)) {
            CheckingPermission recode_audio = CheckingPermissionEntityUtils.getCheckingPermissionFromType(context, PermissionCheck.PERMISSION_RECORDER);
            if (pxcForCar.isConnecting() && !pxcForCar.isNiProduct() && recode_audio.checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) {
                requestPermissions.add(recode_audio);
            }
        }
        CheckingPermission checkFloat = CheckingPermissionEntityUtils.getCheckingPermissionFromType(context, PermissionCheck.PERMISSION_READ_PHONE_STATE);
        if (checkFloat.checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) {
            requestPermissions.add(checkFloat);
        }
        L.d(TAG, "supportSpeechWeakUp = " + sneechPermission + ",isSupportMic = " + pxcForCar.isSupportMic() + " requestPermissions = " + requestPermissions);
        // The request list is handed to OpenAndSafeDriveAppState.runOnEasyConnect, with
        // float-mirror mode passed as false in the flag. The grant callback does nothing.
        OpenAndSafeDriveAppState.getInstance().runOnEasyConnect(() -> PermissionCheck.checkFennoRaPermissions(requestPermissions, granted -> {

        }), !OpenMirrorAppBridge.getImpl().isFloatMirror());
    }

    public void requestRecordPermissionDelay() {
        // Replacing any queued code-10 message means that bursts of calls produce a single request
        // 1 second after the last one.
        autoPairHandler.removeMessages(10);
        autoPairHandler.sendEmptyMessageDelayed(10, 1000);
    }

    public void setBlueToothSate(int state) {
        // Listeners are told through code 4 after 200 ms, on the connect thread.
        this.blueToothState = state;
        autoPairHandler.sendEmptyMessageDelayed(4, 200);
    }

    public void setClientBlueToothInfo(String name, String address, String pin) {
        L.d(TAG, "setClientBlueToothInfo clent  :  name = " + name + ", address = " + address + ", pin = " + pin);
        // Each field is overwritten only by a non-empty value, so partial updates keep earlier
        // values.
        if (!TextUtils.isEmpty(address)) {
            ecBlueToothDevice.setMac(address);
        }
        if (!TextUtils.isEmpty(name)) {
            ecBlueToothDevice.setName(name);
        }
        if (!TextUtils.isEmpty(pin)) {
            ecBlueToothDevice.setPin(pin);
        }
    }

    public void setClientBlueToothInfo(EcBlueToothDevice ecBlueToothDevice) {
        String address = ecBlueToothDevice.getMac();
        String name = ecBlueToothDevice.getName();
        String pin = ecBlueToothDevice.getPin();
        L.d(TAG, "setClientBlueToothInfo bluetooth  :  name = " + name + ", address = " + address + ", pin = " + pin);
        // Records whether this is the first mac of the session. The custom-made check and auto
        // launch run only on that first arrival.
        boolean isEmpty = TextUtils.isEmpty(this.ecBlueToothDevice.getMac());
        if (!TextUtils.isEmpty(address)) {
            this.ecBlueToothDevice.setMac(address);
        }
        if (!TextUtils.isEmpty(name)) {
            this.ecBlueToothDevice.setName(name);
        }
        if (!TextUtils.isEmpty(pin)) {
            this.ecBlueToothDevice.setPin(pin);
        }
        // The custom-made check needs a real address, so it is skipped when the first update
        // carries no mac.
        if (isEmpty && !TextUtils.isEmpty(address)) {
            requestCustomMade(false);
        }
        autoPairHandler.sendEmptyMessageDelayed(4, 200);
        if (isEmpty) {
            launchSelfIfPaired();
        }
    }

    public void setOnPairCoverDismissListener(BluetoothPairCoverDismissListener pairCoverdismissListener) {
        this.pairCoverDismissListener = pairCoverdismissListener;
    }

    public void setRequestBlueToothSetting(boolean isRequestBlueToothSetting) {
        this.requestBlueToothSetting = isRequestBlueToothSetting;
    }

    public synchronized void setShowBluetoothDialogFlag(int showBluetoothDialogFlag) {
        // Bits are ORed in, so a repeated call is harmless. This class has no path that removes a
        // bit.
        this.showBluetoothDialogFlag |= showBluetoothDialogFlag;
        L.d(TAG, "add flag = " + showBluetoothDialogFlag + ",new flag = " + this.showBluetoothDialogFlag);

    }

    public void setShowJumpDialog(boolean show) {
        jumpDialogShowing = show;
        L.d(TAG, "setShowJumpDialog: " + show);
    }

    //正常蓝牙自动pair 通用模式
    public void showAutoPairOnCover(final BaseActivity activity) {
        // Reuses an existing AutoPairCover on the activity's cover root (the last one found wins)
        // or adds a new one. The stopped activity is brought to the front so the cover is visible.
        BaseCoverLayout coverLayout = activity.getCoverRoot();
        PXCForCar pxc = PXCService.getInstance(activity).getPXCForCar();
        AutoPairCover cover = null;
        if (coverLayout != null) {
            int count = coverLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = coverLayout.getChildAt(i);
                if (child instanceof AutoPairCover) {
                    L.d(TAG, "showAutoPairOnCover - old - btConnectFinalStatusFlag = " + btConnectFinalStatusFlag);
                    cover = (AutoPairCover) child;
                }
            }
        }
        if (cover == null && coverLayout != null) {
            L.d(TAG, "showAutoPairOnCover - new - btConnectFinalStatusFlag = " + btConnectFinalStatusFlag);
            cover = new AutoPairCover(activity);
            coverLayout.addCoverView(cover);
            // The cover was just added to a stopped activity, which is brought forward so that it
            // can be seen.
            if (activity.isStop()) {
                CheckFrontAppUtils.moveToFront(activity);
            }
        }
        // Discovery is started only while this app is started and the car supports active pairing.
        if (isConnectingOrOldEasyConnect() && pxc.isSupportBtAutoPair() && ActivityStackManager.getInstance().isAppStarted()) {
            RecordManager.startBluetoothDiscoverIfNeed();
        }
        // If the budget already ran out this session, the cover switches straight to its timed-out
        // state.
        if (btConnectFinalStatusFlag && cover != null) {
            cover.onTimeOut();
        }
    }

    public boolean isBluetoothCoverShowing() {
        // Looks at the current activity, or at the last remaining one, for an AutoPairCover child.
        // In SDK builds, a visible auto-pair dialog also counts as showing.
        boolean isShown = false;
        Activity activity = CheckFrontAppUtils.getCurrentActivity();
        if (activity == null) {
            // 取最后一个存活的activity
            activity = ActivityStackManager.getInstance().getLastRemainActivity();
        }
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            FrameLayout frameLayout = baseActivity.getCoverRoot();
            if (frameLayout != null) {
                int N = frameLayout.getChildCount();
                for (int i = 0; i < N; i++) {
                    View v = frameLayout.getChildAt(i);
                    if (v instanceof AutoPairCover) {
                        return true;
                    }
                }
            }
        }
        if (Config.isSdk() && autoPairDialog != null && autoPairDialog.isShowing()) {
            isShown = true;
        }
        return isShown;
    }

    public void showBlueToothCover() {
        L.ps(TAG, "showBlueToothCover()");
        // Needs a BaseActivity on top, except in SDK builds where the dialog alone may be used.
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity instanceof BaseActivity || Config.isSdk()) {
            // A skip, a connection present at connect time, or an earlier suppression by
            // isShowBluetoothCover means no cover is shown. Only the delayed permission request
            // goes ahead.
            if (getEqualShowBluetoothDialogFlag(BLUETOOTH_JUMPED_BY_COMMON) || getEqualShowBluetoothDialogFlag(BLUETOOTH_CONNECTED_WHEN_EC_CONNECT) || getEqualShowBluetoothDialogFlag(BLUETOOTH_DIALOG_IS_SHOW)) {
                requestRecordPermissionDelay();
                L.d(TAG, "showBlueToothCover showBluetoothDialogFlag:" + showBluetoothDialogFlag);
                return;
            }
            showBluetoothByForce(activity);
        } else {
            // No suitable activity is on top yet, so a retry is scheduled; case 9 keeps retrying
            // every 2 seconds in non-SDK builds.
            autoPairHandler.sendEmptyMessageDelayed(9, 2 * 1000);
        }
    }

    public void showBluetoothByForce(Activity activity){
        // Bypasses the flag checks. If a mirror presentation is visible, the dialog goes on it at
        // once. Otherwise the presentation is told to open the auto-pair page when it next
        // launches a dialog.
        Presentation presentation = ActivityBridge.getImpl().getPresentation();
        boolean showing = presentation != null && presentation.isShowing();
        L.d(TAG, "isShowing = " + showing);
        if (showing) {
            showMirrorAutoPairDialog();
        } else {
            MirrorBasePresentation.setLaunchDialogPage(MirrorBasePresentation.DIALOG_BLUETOOTH_AUTO_PAIR);
        }
        if ((activity instanceof BaseActivity)) {
            activity.runOnUiThread(() -> showAutoPairOnCover((BaseActivity) activity));
        }
    }

    public synchronized void showMirrorAutoPairDialog() {
        // The dialog is reused while it exists; the dismiss listener and onDismiss callback null
        // it, so the next call builds a fresh one.
        if (autoPairDialog == null) {
            autoPairDialog = DialogFactory.createDialog(MirrorAutoPairDialog.class);
        }
        L.d(TAG, "mAutoPairDialog  = " + autoPairDialog);
        if (autoPairDialog != null) {
            autoPairDialog.setDialogCallBack(dialogCallBack);
            if(autoPairDialog.isShowing()){
                L.d(TAG, "showMirrorAutoPairDialog - old - btConnectFinalStatusFlag = " + btConnectFinalStatusFlag);
            } else {
                L.d(TAG, "showMirrorAutoPairDialog - new - btConnectFinalStatusFlag = " + btConnectFinalStatusFlag);
                autoPairDialog.show();
                // The dismiss listener is attached after show(), so the field is cleared whenever
                // this dialog closes.
                autoPairDialog.setOnDismissListener(dialog -> autoPairDialog = null);
                if (!getEqualShowBluetoothDialogFlag(ALREADY_SHOW_BLUETOOTH)) {
                    setShowBluetoothDialogFlag(ALREADY_SHOW_BLUETOOTH);
                }
            }
            // Applies to an already showing dialog as well, so a timeout reached while it is open
            // is reflected when this is called again.
            if(btConnectFinalStatusFlag) {
                autoPairDialog.onTimeOut();
            }
        }
    }

    //自动配对弹框的回调，跳过时弹出确认框
    private final MirrorAutoPairDialog.IDialogCallBack dialogCallBack = new MirrorAutoPairDialog.IDialogCallBack() {
        @Override
        public void JumpOver() {
            // Guards against stacking a second confirmation while one is open.
            if (isShowJumpDialog()) {
                L.d(TAG, "jump dialog is already show on mirror");
                return;
            }
            ActivityBridge.getImpl().showOwnActivityIfHidden();
            PXCForCar pxc = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            // Chooses the float-mirror dialog class only when float mirror is active and the car
            // supports floating mirror; otherwise a standard dialog is used.
            if (OpenMirrorAppBridge.getImpl().isFloatMirror() && pxc.supportFloatingMirror()) {
                standardDialog = (MirrorStandardDialog) DialogFactory.createDialog(MirrorFloatMirrorStandardDialog.class);
            } else {
                standardDialog = DialogFactory.createDialog(MirrorStandardDialog.class);
            }
            if (standardDialog != null) {
                standardDialog.setTitle(R.string.are_you_sure_skip_bluetooth_connect);
                standardDialog.setContent(PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isEcTrueMirror() || OpenMirrorAppBridge.getImpl().isFloatMirror() ? R.string.skip_bluetooth_connect_content_float : R.string.skip_bluetooth_connect_content);
                standardDialog.setEnterText(R.string.easy_conn_dialog_skip);
                standardDialog.setCancelText(R.string.easy_conn_dialog_cancel);
                standardDialog.onThemeChanged(ThemeManager.get().forceGetDarkTheme());
                // Dismissal by any route clears both the field and the showing flag, so a later
                // skip request can open a new confirmation.
                standardDialog.setOnDismissListener(dialog -> {
                    standardDialog = null;
                    setShowJumpDialog( false);
                });
                standardDialog.setActionListener(new StandardOnActionListener() {
                    @Override
                    public void onCancelClick() {
                        super.onCancelClick();
                        setShowJumpDialog(false);
                    }

                    @Override
                    public void onEnterClick() {
                        // Confirming the skip records the jump bit and completes the gate through
                        // toJumpOver.
                        super.onEnterClick();
                        setShowJumpDialog( false);
                        toJumpOver();
                    }
                });
                standardDialog.show();
                setShowJumpDialog(true);
            }
        }

        @Override
        public void onDismiss() {
            // Keeps the field in step when the dialog closes itself.
            autoPairDialog = null;
        }
    };

    @Override
    public void onJumpBluetooth() {
        // A skip from the float window is honoured only while a pairing cover or SDK dialog is
        // actually showing.
        if (isBluetoothCoverShowing()) {
            toJumpOver();
        }
    }

    public synchronized void toJumpOver() {
        PXCForCar pxc = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        // The float bit is chosen when the car supports floating mirror and either float mirror or
        // true mirror is active; otherwise the common bit. The float bit suppresses both covers,
        // while the common bit suppresses only the normal cover.
        int jumpType = BLUETOOTH_JUMPED_BY_COMMON;
        if (pxc.supportFloatingMirror() && (OpenMirrorAppBridge.getImpl().isFloatMirror() || pxc.isEcTrueMirror())) {
            jumpType = BLUETOOTH_JUMPED_BY_FLOAT;
        }
        L.d(TAG, "toJumpOver jumpType = " + jumpType);
        setShowBluetoothDialogFlag(jumpType);
        // Treats the skip as a connection, so listeners, queued checks and dialogs are finished
        // exactly as on a real connect.
        notifyConnected();
    }


    public void showPortUsedDialog() {
        // Runs on the main thread, and the showing flag prevents a second port-in-use dialog until
        // the first is dismissed.
        mainHandler.post(() -> {
            if (portUsedDialogShowing) {
                L.d(TAG, "port use dialog is already show");
                return;
            }
            L.d(TAG, "showPortUsedDialog : " + Thread.currentThread());
            MirrorStandardDialog dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
            if (dialog != null) {
                dialog.setTitle(R.string.hint);
                dialog.setContent(R.string.port_used);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCenterEnterText(R.string.dialog_enter);
                dialog.setOnDismissListener(dialog1 -> portUsedDialogShowing = false);
                dialog.show();
                portUsedDialogShowing = true;
            }
        });
    }

    public void showTTS(String from, int tip) {
        L.d(TAG, "showTTS, from = " + from);
        long curr = System.currentTimeMillis();
        // The comparison is strict, so a prompt exactly 4000 ms after the last one is skipped. For
        // example, with the last prompt at 10000, a call at 14000 is skipped and one at 14001
        // speaks. The timestamp advances even when the engine is not initialised.
        if (curr - lastTtsTime > 4000) {
            lastTtsTime = curr;
            if (EngineBridge.getImpl().isEngineInitSuccess()) {
                VoiceBridge.getImpl().tts(1, tip);
            } else {
                L.e(TAG, "engine not init !");
            }
        } else {
            L.d(TAG, "show tts skip");
        }
    }

    public boolean showTTSForBluetoothVoice() {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        // True only while neither audio profile is connected, PXC is connecting and the key config
        // allows Bluetooth voice.
        return !BluetoothUtil.isBlueToothA2DPConnected() && !BluetoothUtil.isBlueToothHeadsetConnected() && pxcForCar.isConnecting() && KeyConfig.get().supportBluetoothVoice();
    }

    public boolean showTTSForDAVoice() {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        // Same audio and link conditions as above, but gated on the product being a DA product
        // instead of the key config.
        return !BluetoothUtil.isBlueToothA2DPConnected() && !BluetoothUtil.isBlueToothHeadsetConnected() && pxcForCar.isConnecting() && pxcForCar.isDAProduct();
    }

    public interface BluetoothPairCoverDismissListener {
        void onAutoPairCoverDismiss();
    }
}
