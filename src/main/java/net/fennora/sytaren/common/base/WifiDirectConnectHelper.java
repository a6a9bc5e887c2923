/*
 * Finds and connects to a nearby Wi-Fi Direct peer, either named by a scanned QR code URL or
 * chosen from a found-device list, and reports the outcome through numeric error codes and
 * listener callbacks. A single lazily created instance owns a scan executor and a broadcast
 * receiver. Once init has run, activity lifecycle callbacks drive onResume and onPause, which
 * start and stop background scanning, mDNS discovery and receiver registration. A connect request
 * runs a fixed series of checks, then scans with a timeout. Success arrives through
 * onPxcConnected, and failures arrive through handler callbacks or the timeout; both go through
 * handleError or handleSuccess on the main thread, and these clear the stored result listener.
 */
package net.fennora.sytaren.common.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.RunnableWithName;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.bridge.ConnectBridge;
import net.fennora.sytaren.carmanlib.R;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.LocationUtils;
import net.fennora.sytaren.utils.PxcUtils;
import net.fennora.sytaren.utils.WifiUtls;

public class WifiDirectConnectHelper {
    /**
     * Error codes passed to OnConnectResultListener.onError; each is reported together with the
     * string resource whose name ends in the same number, such as SCAN_ERROR_GPS with
     * wifi_p2p_error_100006.
     */
    public static final int SCAN_ERROR_HINT_IOS = 100001;
    public static final int SCAN_ERROR_WRONG_QR = 100002;
    public static final int SCAN_ERROR_HINT_5G = 100003;
    public static final int SCAN_ERROR_HINT_AP = 100004;
    public static final int SCAN_ERROR_LOCATION = 100005;
    public static final int SCAN_ERROR_GPS = 100006;
    public static final int SCAN_ERROR_RESTART = 100007;
    public static final int SCAN_ERROR_QR_RESULT_CONNECTED = 100008;
    public static final int QR_CONNECT_FAIL = 100009;
    public static final int CONNECT_ERROR_OTHER = 100010;
    public static final int CONNECT_ERROR_CONNECTING = 100011;
    public static final int SCAN_ERROR_WLAN_CLOSED = 100012;
    public static final int SCAN_ERROR_NEARBY_WIFI_DEVICES = 100013;
    private static final String TAG = "WifiDirectConnectHelper";
    private static WifiDirectConnectHelper instance;
    /**
     * Name of the peer being searched for, written in findWifiP2pDeviceObject; being public and
     * static, it can be read without going through the instance.
     */
    public static String mCloudSavedName;
    /**
     * Target name taken from the QR result or the chosen device; handleResult logs it when the
     * peer was not found.
     */
    private String mDeviceName;
    private WifiDirectLifeCycle lifeCycle;
    private WifiDirectCallBack callBack;
    private WiFiDirectReceiver mWifiDirectReceiver;
    private WifiDirectExecutor mWifiDirectExecutor;
    /**
     * Minimum gap between accepted QR URL connect requests; the device-object path uses its own
     * 1000 ms literal with lastConnectDeviceTime.
     */
    private static final int CONNECT_ENABLE_INTERVAL_TIME_MS = 1000;
    /**
     * Updated only after every check in connectDevice(url) passes, so rejected requests do not
     * start the window; accepted at t=5000, a call at 5400 is dropped silently and one at 6000
     * proceeds.
     */
    private long lastConnectUrlTime = 0;
    private long lastConnectDeviceTime = 0;
    private QrResult mQrResult;
    /**
     * Listener of the attempt in progress; set once a request passes its checks and cleared on the
     * main thread after any handleError or handleSuccess.
     */
    private OnConnectResultListener resultListener;
    /**
     * Time of the last mDNS failure forwarded to ConnectBridge; starting at 0 lets the first
     * failure through.
     */
    private long mDNSConnectFailedTime;
    /**
     * Marks a connection started from a QR scan; volatile so that writes made in executor tasks
     * such as mMdnsWaitRunnable are visible to other threads.
     */
    private volatile boolean mIsQrInitiated = false;

    public QrResult getQrResult() {
        return mQrResult;
    }

    public String getQrDeviceName() {
        // Returns an empty string rather than null when no QR result is held.
        return mQrResult != null ? mQrResult.getName() : "";
    }

    /**
     * The first call creates the instance with its context; later calls ignore the context passed.
     */
    public static WifiDirectConnectHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (WifiDirectConnectHelper.class) {
                if (instance == null) {
                    instance = new WifiDirectConnectHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Receiver and executor share one executor object; the receiver is not registered here but in
     * onResume or findWifiP2pDeviceObject.
     */
    private WifiDirectConnectHelper(Context context) {
        mWifiDirectExecutor = new WifiDirectExecutor(context);
        mWifiDirectReceiver = new WiFiDirectReceiver(context, mWifiDirectExecutor);
    }

    /**
     * Gates the lifecycle-driven onResume calls; set at the end of init and cleared by destroy.
     */
    private boolean isInit = false;

    public void preInit(Application application) {

    }

    /**
     * Safe to call repeatedly: the lifecycle callbacks are registered only while lifeCycle is
     * null, and the handler callback is installed only if the handler has none.
     */
    public void init() {
        if (lifeCycle == null) {
            lifeCycle = new WifiDirectLifeCycle(this);
            MainApplication.getInstance().registerActivityLifecycleCallbacks(lifeCycle);
        }
        WifiDirectHandler handler = WifiDirectHandler.getInstance(MainApplication.getInstance());
        if (handler.getCallBack() == null) {
            handler.setCallback(new WifiDirectHelperCallBack(this));
        }
        // Registered lifecycle callbacks see only later activity events, so when the app has
        // already started, onResume is called directly here.
        if (ActivityStackManager.getInstance().isAppStarted()) {
            onResume();
            L.d(TAG, "init: isAppStarted,onResume");
        }
        L.d(TAG, "init");
        isInit = true;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setCallBack(WifiDirectCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The flag stays set until resetQrInitiated, the mDNS wait timeout or a connectFailed callback
     * clears it.
     */
    public void startQrConnect() {
        L.d(TAG, "startQrConnect");
        mIsQrInitiated = true;
    }

    public boolean isQrInitiated() {
        return mIsQrInitiated;
    }

    public void resetQrInitiated() {
        L.d(TAG, "resetQrInitiated");
        mIsQrInitiated = false;
    }

    /**
     * Removing before scheduling restarts the 30 s deadline instead of stacking runs; calls at 0 s
     * and 10 s give a single run at 40 s.
     */
    public void startMdnsWaitTimer() {
        L.d(TAG, "startMdnsWaitTimer");
        CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(mMdnsWaitRunnable);
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(mMdnsWaitRunnable, 30000);
    }

    public void cancelMdnsWaitTimer() {
        L.d(TAG, "cancelMdnsWaitTimer");
        CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(mMdnsWaitRunnable);
    }

    /**
     * Forwards at most one failure per 30 s window; failures at 0 s, 12 s and 31 s forward the
     * first and third, because 31000 - 0 is not below 30000.
     */
    public void onMdnsConnectFailed() {
        if (System.currentTimeMillis() - mDNSConnectFailedTime < 30000) {
            return;
        }
        mDNSConnectFailedTime = System.currentTimeMillis();
        ConnectBridge.getImpl().onMDNSConnectFailed();
    }

    /**
     * Runs only if cancelMdnsWaitTimer has not been called within 30 s of startMdnsWaitTimer;
     * onPxcConnected cancels it on success.
     */
    private final Runnable mMdnsWaitRunnable = () -> {
        L.w(TAG, "mDNS wait timeout: serviceResolved not called within 30s (QR GO scenario)");
        ConnectBridge.getImpl().onMDNSNotFound();
        mIsQrInitiated = false;
    };

    /**
     * When no activity is started, runs the full onResume anyway; when one is started, the
     * lifecycle has already done so. Before init, lifeCycle is null and only a warning is logged.
     */
    public void startBackgroundScan() {
        L.d(TAG, "startBackgroundScan");
        if (lifeCycle != null) {
            L.d(TAG, "isStart = " + lifeCycle.isStart());
            if (!lifeCycle.isStart()) {
                onResume();
            }
        } else {
            L.w(TAG, "lifeCycle is null");
        }
    }

    /**
     * Starts only the executor scan, with no receiver registration or mDNS discovery, and only
     * when Wi-Fi Direct is both supported and enabled.
     */
    public void startReconnectScan() {
        L.d(TAG, "startReconnectScan");
        if (PXCForCar.supportWifiDirectFunc()) {
            if (WifiDirectUtil.isEnable()) {
                mWifiDirectExecutor.startBackgroundScan();
            }
        }
    }

    /**
     * Mirrors onPause without resetting the handler's state. If unregister throws, isRegister
     * stays true so a later call tries again.
     */
    public void stopBackgroundScan() {
        L.d(TAG, "stopBackgroundScan");
        if (PXCForCar.supportWifiDirectFunc()) {
            mWifiDirectExecutor.stopBackgroundScan();
        } else {
            L.d(TAG, "not support wifi direct");
        }
        // The static connected flag is cleared whether or not Wi-Fi Direct is supported.
        WifiDirectService.mWifiDirectConnected = false;
        if (isRegister.get()) {
            try {
                mWifiDirectReceiver.unregister("stopBackgroundScan");
                isRegister.set(false);
            } catch (Throwable throwable) {
                L.e(TAG, throwable);
            }
        }
    }

    /**
     * Skipped entirely when isLHU is true. Runs on every activity start, so each step must
     * tolerate repeats; receiver registration is guarded by isRegister.
     */
    public void onResume() {
        if (BuildConfigBridge.getImpl().isLHU()) return;
        Context mContext = MainApplication.getInstance();

        // Once the wifi direct connection state is known, start mDNS discovery.
        WifiDirectScanner scanner = WifiDirectScanner.getInstance(mContext);
        scanner.getWifiP2pConnectState(() -> {
            // Discovery and the auto-connect reset run as a named pool task, not inside the
            // scanner callback.
            CBThreadPoolExecutor.getThreadPoolExecutor().execute(new RunnableWithName("startDiscovery_Home") {
                @Override
                public void run() {
                    L.d(TAG, "onResume() check wifi direct connected, start mdns discovery");
                    MDNSClient.getInstance().startDiscovery();
                    WifiDirectHandler.getInstance(mContext).resetAutoConnectState();
                }
            });
        });

        // With the hotspot on, discovery starts at once rather than waiting for the P2P state,
        // unless a PXC connection is in progress.
        if (WifiUtls.isWifiApOpen(mContext) && !PXCService.getInstance(mContext).getPXCForCar().isConnecting()) {
            L.d(TAG, "onResume() wifi ap is open, start mdns discovery");
            MDNSClient.getInstance().startDiscovery();
        }
        if (PXCForCar.supportWifiDirectFunc() && WifiDirectUtil.isEnable()) {
            mWifiDirectExecutor.startBackgroundScan();
        } else {
            L.d(TAG, "not support wifi direct");
        }

        // Registers only once across repeated onResume calls; onPause, stopBackgroundScan and
        // destroy clear the flag when they unregister.
        if (this.isRegister.get() == false) {
            mWifiDirectReceiver.register("onResume");
            this.isRegister.set(true);
        }

    }

    /**
     * Called when the last started activity stops. Besides stopping the scan and the receiver, it
     * resets the handler's auto-connect state and drops its delayed tasks.
     */
    public void onPause() {
        if (BuildConfigBridge.getImpl().isLHU()) return;
        if (PXCForCar.supportWifiDirectFunc()) {
            mWifiDirectExecutor.stopBackgroundScan();
        } else {
            L.d(TAG, "not support wifi direct");
        }
        WifiDirectService.mWifiDirectConnected = false;
        L.d(TAG, "onPause");
        if (isRegister.get()) {
            try {
                mWifiDirectReceiver.unregister("onPause");
                isRegister.set(false);
            } catch (Throwable throwable) {
                L.e(TAG, throwable);
            }
        }
        Application app = MainApplication.getInstance();
        WifiDirectHandler.getInstance(app).resetAutoConnectState();
        WifiDirectHandler.getInstance(app).removeAllDelayRunnable();
    }

    /**
     * Unlike onPause, clears isRegister even when unregister throws. It also tears down the
     * handler and scanner singletons and detaches the lifecycle; init must run again before
     * lifecycle events resume scanning.
     */
    public void destroy() {
        L.d(TAG, "destroy");
        Application app = MainApplication.getInstance();

        if (isRegister.get()) {
            try {
                mWifiDirectReceiver.unregister("destroy");
            } catch (Exception e) {
                L.e(TAG, "unregister receiver error");
            }
            isRegister.set(false);
        }
        mWifiDirectExecutor.destroy();
        WifiDirectHandler.getInstance(app).destroy();
        WifiDirectScanner.getInstance(app).destroy();
        if (lifeCycle != null) {
            app.unregisterActivityLifecycleCallbacks(lifeCycle);
            lifeCycle = null;
        }
        isInit = false;
    }

    /**
     * Tracks whether mWifiDirectReceiver is registered, so that register and unregister calls pair
     * up across onResume, onPause, findWifiP2pDeviceObject and destroy.
     */
    private final AtomicBoolean isRegister = new AtomicBoolean(false);

    public void startWifiDirectExecutor(boolean autoConnect) {
        if (PXCForCar.supportWifiDirectFunc() && WifiDirectUtil.isEnable()) {
            L.d(TAG, "startWifiDirectExecutor");
            mWifiDirectExecutor.startBackgroundScan(autoConnect);
        } else {
            L.d(TAG, "not support wifi direct");
        }
    }

    /**
     * Unlike stopBackgroundScan, this does no support check and leaves the receiver registered.
     */
    public void stopWifiDirectExecutor() {
        mWifiDirectExecutor.stopBackgroundScan();
        L.i(TAG, "stop wifi direct executor scan");
    }

    public void startUIScan() {
        mWifiDirectExecutor.startUIScan();
    }

    public void resetExecutorState() {
        mWifiDirectExecutor.reset();
    }

    /**
     * Reports to the listener currently stored in resultListener.
     */
    private void handleError(int error, int textIndex) {
        handleError(error, textIndex, this.resultListener);
    }

    /**
     * The string lookup falls back to "UNKNOWN" if it throws. The stored listener is cleared in
     * every case, including when the error went to a listener passed explicitly.
     */
    private void handleError(int error, int textIndex, OnConnectResultListener listener) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            String text = "UNKNOWN";
            try {
                text = MainApplication.getInstance().getString(textIndex);
            } catch (Exception e) {
                L.e(TAG, e);
            }
            L.cd(TAG, "handleError error = " + error + ", message = " + text);
            if (listener != null) {
                listener.onError(error, text);
            }
            this.resultListener = null;
        });
    }

    /**
     * Delivers success to the stored listener on the main thread, then clears it.
     */
    private void handleSuccess() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            L.d(TAG, "handleSuccess ");
            if (this.resultListener != null) {
                this.resultListener.onConnectSuccess();
            }
            this.resultListener = null;
        });

    }

    /**
     * Picks the most specific reason the peer was not found. If discovery reported success, it
     * asks for a restart. Otherwise it checks permissions: NEARBY_WIFI_DEVICES on Android 13 and
     * later, or location permission and then location services on older versions. If all of these
     * pass, it falls back to the restart code. On Android 12 with location permission granted but
     * location off, it reports SCAN_ERROR_GPS.
     */
    private void handleErrorForPermission() {
        final Context app = MainApplication.getInstance();
        WifiDirectScanner scanner = WifiDirectScanner.getInstance(app);
        boolean result = scanner.getDiscoverPeersResult();
        if (result) {
            handleError(SCAN_ERROR_RESTART, R.string.wifi_p2p_error_100007);
            return;
        }

        // Both the runtime SDK and the app's target SDK must be TIRAMISU or later for the
        // NEARBY_WIFI_DEVICES rule; otherwise the location rules apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                MainApplication.getInstance().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            int permission = ContextCompat.checkSelfPermission(MainApplication.getInstance(), Manifest.permission.NEARBY_WIFI_DEVICES);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                handleError(SCAN_ERROR_NEARBY_WIFI_DEVICES, R.string.wifi_p2p_error_100013, resultListener);
                return;
            }
        } else {
            if (!LocationUtils.hasLocationPermission(app)) {
                handleError(WifiDirectConnectHelper.SCAN_ERROR_LOCATION, R.string.wifi_p2p_error_100005);
                return;
            }

            if (!LocationUtils.isLocationEnabled(app)) {
                handleError(WifiDirectConnectHelper.SCAN_ERROR_GPS, R.string.wifi_p2p_error_100006);
                return;
            }
        }
        handleError(SCAN_ERROR_RESTART, R.string.wifi_p2p_error_100007);
    }

    /**
     * A timeout of 0 selects the 20 s default in findWifiP2pDeviceObject.
     */
    public void connectDevice(String url, OnConnectResultListener resultListener) {
        this.connectDevice(url, resultListener, 0);
    }

    /**
     * Checks run in a fixed order and the first failure is reported: throttle, connecting, parse,
     * iOS QR, Wi-Fi Direct enabled, hotspot off, WLAN on, then permissions. A throttled call
     * returns with no callback at all.
     */
    public void connectDevice(String url, OnConnectResultListener resultListener, int timeOutSecond) {
        L.cd(TAG, "connectDevice() qrUrl = " + url + ", resultListener:" + resultListener + ", timeout:" + timeOutSecond);
        if (System.currentTimeMillis() - lastConnectUrlTime < CONNECT_ENABLE_INTERVAL_TIME_MS) {
            L.d(TAG, "fast connect qrUrl return !!");
            return;
        }
        if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
            handleError(CONNECT_ERROR_CONNECTING, R.string.wifi_p2p_error_100011, resultListener);
            return;
        }
        // mQrResult is replaced here even if a later check rejects the request; a null result or
        // an empty name is reported as SCAN_ERROR_WRONG_QR.
        mQrResult = QrResult.parseResult(url);
        if (mQrResult == null || mQrResult.getName() == null || mQrResult.getName().length() == 0) {
            handleError(WifiDirectConnectHelper.SCAN_ERROR_WRONG_QR, R.string.wifi_p2p_error_100002, resultListener);
            return;
        } else {
            if (mQrResult.isIOSQr()) {
                handleError(WifiDirectConnectHelper.SCAN_ERROR_HINT_IOS, R.string.wifi_p2p_error_100001, resultListener);
                return;
            }

            // When WifiDirectUtil.isEnable is false, the request is rejected with
            // SCAN_ERROR_HINT_5G.
            if (!WifiDirectUtil.isEnable()) {
                handleError(WifiDirectConnectHelper.SCAN_ERROR_HINT_5G, R.string.wifi_p2p_error_100003, resultListener);
                return;
            }

            // An open hotspot rejects the request with SCAN_ERROR_HINT_AP before the WLAN check.
            if (WifiUtls.isWifiApOpen(MainApplication.getInstance())) {
                handleError(WifiDirectConnectHelper.SCAN_ERROR_HINT_AP, R.string.wifi_p2p_error_100004, resultListener);
                return;
            }

            if (!WifiUtls.isWifiEnabled(MainApplication.getInstance())) {
                handleError(WifiDirectConnectHelper.SCAN_ERROR_WLAN_CLOSED, R.string.wifi_p2p_error_100012, resultListener);
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    MainApplication.getInstance().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                int permission = ContextCompat.checkSelfPermission(MainApplication.getInstance(), Manifest.permission.NEARBY_WIFI_DEVICES);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    handleError(SCAN_ERROR_NEARBY_WIFI_DEVICES, R.string.wifi_p2p_error_100013, resultListener);
                    return;
                }
            } else {
                if (!LocationUtils.hasLocationPermission(MainApplication.getInstance())) {
                    handleError(WifiDirectConnectHelper.SCAN_ERROR_LOCATION, R.string.wifi_p2p_error_100005, resultListener);
                    return;
                }

                if (!LocationUtils.isLocationEnabled(MainApplication.getInstance())) {
                    handleError(WifiDirectConnectHelper.SCAN_ERROR_GPS, R.string.wifi_p2p_error_100006, resultListener);
                    return;
                }
            }

            // Reached only when every check passed; this starts the 1000 ms throttle window.
            lastConnectUrlTime = System.currentTimeMillis();

            this.resultListener = resultListener;
            mDeviceName = mQrResult.getName();
            // The refusal lists kept by MDNSClient and ClientVerify are emptied before the new
            // attempt begins.
            MDNSClient.getInstance().clearRefuseList();
            MDNSClient.getInstance().clearCarExitRefuseList();
            ClientVerify.clearRefuseList();
            // The car name is preset in ClientVerify only for a QR listener whose showPairDialog
            // returns false.
            if ((resultListener instanceof OnQrConnectResultListener) && !((OnQrConnectResultListener) resultListener).showPairDialog()) {
                ClientVerify.setCarHUName(mDeviceName);
            }

            PxcUtils.pauseConnect();
            this.findWifiP2pDeviceObject(mDeviceName, timeOutSecond);
        }
    }

    /**
     * Shows the connecting dialog only when all of these hold: the handler is connecting, PXC is
     * not, the stored listener is a QR listener with showLoadingDialog true, and a callBack is
     * set.
     */
    public void showLoadingIfInUrlConnecting() {
        Application app = MainApplication.getInstance();
        WifiDirectHandler wifiDirectHandler = WifiDirectHandler.getInstance(app);
        boolean isConnecting = wifiDirectHandler.isConnecting();
        L.d(TAG, "showLoadingIfInUrlConnecting isConnecting = " + isConnecting);
        if (!isConnecting) {
            return;
        }
        if (PXCService.getInstance(app).getPXCForCar().isConnecting()) {
            return;
        }
        if ((resultListener instanceof OnQrConnectResultListener) && ((OnQrConnectResultListener) resultListener).showLoadingDialog()) {
            if (callBack != null) {
                callBack.showConnectingDialog();
            }
        }
    }

    public void clearQrResult() {
        mQrResult = null;
    }

    /**
     * Has its own 1000 ms throttle, set only after the device and connecting checks pass. It skips
     * the QR, Wi-Fi and permission checks and the scan, going straight to handleResult, so onStart
     * is not called on this path.
     */
    public void connectDevice(WifiDirectDevice device, OnConnectResultListener resultListener) {
        if (System.currentTimeMillis() - lastConnectDeviceTime < 1000) {
            L.d(TAG, "fast connect device return !!");
            return;
        }
        if (device == null || device.getWifiP2pDevice() == null || device.getWifiP2pDevice().deviceName == null) {
            L.d(TAG, "connectDevice return device = " + device);
            handleError(CONNECT_ERROR_OTHER, R.string.wifi_p2p_error_100010, resultListener);
            return;
        }
        if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
            L.cd(TAG, "connectDevice but isConnecting ");
            handleError(CONNECT_ERROR_CONNECTING, R.string.wifi_p2p_error_100011, resultListener);
            return;
        }
        L.cd(TAG, "connectDevice() device:" + device + ", resultListener:" + resultListener);
        lastConnectDeviceTime = System.currentTimeMillis();

        this.resultListener = resultListener;
        mDeviceName = device.getWifiP2pDevice().deviceName;
        handleResult(device.getWifiP2pDevice());
    }

    public void connectPxc(WifiP2pInfo wifiP2pInfo, WifiP2pGroup p2pGroup) {
        WiFiDirectReceiver.handleConnectionInfo(wifiP2pInfo, p2pGroup);
    }

    /**
     * If already connected to the same name, it queues a delayed mDNS discovery but still rescans;
     * if connected to a different peer, it disconnects first. It then removes the saved MAC
     * address, enables auto-connect, starts the UI scan and arms the timeout. The result comes
     * later through onPxcConnected, the handler callbacks or timeoutRunnable.
     */
    private void findWifiP2pDeviceObject(final String cloudSavedName, int timeout) {
        Application app = MainApplication.getInstance();
        L.d(TAG, "findWifiP2pDeviceObject: " + cloudSavedName + ", timeout: " + timeout);
        if (WifiDirectService.mWifiDirectConnected && TextUtils.equals(cloudSavedName, WifiDirectService.mConnectedName)) {
            L.e(TAG, "connected " + cloudSavedName);
            MDNSClient.getInstance().executeDiscoverDelay();
        } else {
            if (WifiDirectService.mWifiDirectConnected) {
                L.d(TAG, "wifi direct is connected, disconnect it");
                WifiDirectService.disconnect(MainApplication.getInstance());
            }
        }

        if (resultListener != null) {
            resultListener.onStart();
        }

        if (isRegister.get() == false) {
            mWifiDirectReceiver.register("findWifiP2pDeviceObject");
            isRegister.set(true);
        }
        mCloudSavedName = cloudSavedName;
        L.d(TAG, "set auto connect flag true from WifiDirectConnectHelper.findWifiP2pDeviceObject");
        WifiDirectService.removeSavedMacAddress(app);
        WifiDirectService.setAutoConnect(true, "findWifiP2pDeviceObject");
        this.startUIScan();
        // Seconds are converted to milliseconds: 15 gives 15000 ms, and 0 or any negative value
        // gives 20000 ms.
        int timeOutMillis = timeout > 0 ? timeout * 1000 : 20 * 1000; // default 20s
        // Removing first leaves at most the latest attempt's timeout pending, since the same
        // runnable object is scheduled each time.
        CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(timeoutRunnable);
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(timeoutRunnable, timeOutMillis);
    }

    /**
     * Success path: it cancels the connect timeout, the mDNS wait and the handler's mirror timeout
     * before reporting, so a timer that has not yet fired cannot report an error afterwards.
     */
    public void onPxcConnected() {
        mQrResult = null;
        stopWifiDirectExecutor();
        CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(timeoutRunnable);
        cancelMdnsWaitTimer();
        WifiDirectHandler.getInstance(MainApplication.getInstance()).removeMirrorTimeoutRunnable();
        handleSuccess();
    }

    /**
     * A single shared instance, so removeExecuteDelay can cancel it by identity.
     */
    private final DelayRunnable timeoutRunnable = new DelayRunnable();

    /**
     * Static, so it reaches the helper through getInstance instead of holding a reference.
     */
    private static class DelayRunnable implements Runnable {
        public DelayRunnable() {

        }

        /**
         * Three outcomes: a PXC connection in progress means nothing is done. If Wi-Fi Direct is
         * already connected, it reports SCAN_ERROR_QR_RESULT_CONNECTED, clears the mirror timeout,
         * notifies callBack and restarts mDNS discovery. Otherwise handleResult(null) runs on the
         * main thread, so handleErrorForPermission picks the error.
         */
        @Override
        public void run() {
            L.cd(TAG, "wait time out runnable run");
            Application app = MainApplication.getInstance();
            if (PXCService.getInstance(app).getPXCForCar().isConnecting()) {
                L.d(TAG, "skip run timeout when ec connected");
                return;
            }
            if (WifiDirectService.mWifiDirectConnected) {
                L.d(TAG, "skip run timeout when mWifiDirectConnected");
                WifiDirectConnectHelper.getInstance(app).handleError(SCAN_ERROR_QR_RESULT_CONNECTED, R.string.wifi_p2p_error_100008);
                WifiDirectHandler.getInstance(MainApplication.getInstance()).removeMirrorTimeoutRunnable();
                if (WifiDirectConnectHelper.getInstance(app).callBack != null) {
                    WifiDirectConnectHelper.getInstance(app).callBack.mMirrorTimeoutRunnableRun();
                }
                CBThreadPoolExecutor.getThreadPoolExecutor().execute(new RunnableWithName("startDiscovery_Home") {
                    @Override
                    public void run() {
                        MDNSClient.getInstance().startDiscovery();
                    }
                });
            } else {
                CBThreadPoolExecutor.runOnMainThread(() -> WifiDirectConnectHelper.getInstance(MainApplication.getInstance()).handleResult(null));
            }
        }
    }

    /**
     * A null target means the peer was not found, and the error is chosen from permissions and
     * location state; otherwise the connection proceeds.
     */
    private void handleResult(WifiP2pDevice target) {
        L.d(TAG, "handleResult() device:" + target);
        if (target == null) {
            L.d(TAG, mDeviceName + " not in device list");
            handleErrorForPermission();
        } else {
            L.d(TAG, target.deviceName + " in device list, status:" + WifiDirectService.formatStatus(target.status));
            this.connectDevice(target);
        }
    }

    /**
     * A peer already CONNECTED while the flag is set yields error 100008. When a different peer is
     * connected, the connect is posted 100 ms after the disconnect call. If the handler is already
     * connecting, nothing happens and no error is reported.
     */
    private void connectDevice(WifiP2pDevice device) {
        Context app = MainApplication.getInstance();
        if (device.status == WifiP2pDevice.CONNECTED && WifiDirectService.mWifiDirectConnected) {
            handleError(SCAN_ERROR_QR_RESULT_CONNECTED, R.string.wifi_p2p_error_100008);
        } else {
            PxcUtils.pauseConnect();
            WifiDirectHandler handler = WifiDirectHandler.getInstance(app);
            if (WifiDirectService.mWifiDirectConnected) {
                L.d(TAG, "other device is connected, disconnect it");
                WifiDirectService.disconnect(app);
                CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
                    handler.connectToDevice(app, device, false);
                }, 100);
            } else {
                if (handler.isConnecting()) {
                    L.d(TAG, "current is doing connecting");
                } else {
                    handler.connectToDevice(app, device, false);
                }
            }
        }
    }

    /**
     * Receives device-found events; each callback is posted to the main thread.
     */
    private WifiDirectConnectHelper.OnConnectStateListener mOnConnectStateListener;

    public void setOnConnectStateListener(WifiDirectConnectHelper.OnConnectStateListener connectStateListener) {
        this.mOnConnectStateListener = connectStateListener;
        L.d(TAG, "setOnConnectStateListener: " + connectStateListener);
    }

    public void onFindDeviceWifi(String device) {
        L.d(TAG, "onFindDeviceWifi: " + device);
        if (mOnConnectStateListener != null) {
            CBThreadPoolExecutor.runOnMainThread(() -> mOnConnectStateListener.onFindDeviceWifi(device));
        }
    }

    /**
     * The from argument is only logged and is not passed on to the listener.
     */
    public void onFindDeviceP2P(String device, String from) {
        L.d(TAG, "onFindDeviceP2P: " + device + " ,from=" + from);
        if (mOnConnectStateListener != null) {
            CBThreadPoolExecutor.runOnMainThread(() -> mOnConnectStateListener.onFindDeviceP2P(device));
        }
    }

    /**
     * Keeps the list of started activities. Every start calls onResume once init has run, and
     * onPause runs only when the list becomes empty.
     */
    private static class WifiDirectLifeCycle implements Application.ActivityLifecycleCallbacks {

        public boolean isStart() {
            return mActivityStartStack.size() > 0;
        }

        private final List<Activity> mActivityStartStack = new ArrayList<>();
        private final WifiDirectConnectHelper helper;

        public WifiDirectLifeCycle(WifiDirectConnectHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            mActivityStartStack.add(activity);
            // Lifecycle events before init has finished do not start scanning, because isInit is
            // set last in init.
            if (WifiDirectConnectHelper.getInstance(activity).isInit) {
                helper.onResume();
            }
            L.d(TAG, "onActivityStarted activity = " + activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // An activity started before these callbacks were registered is first seen here, so it
            // is added and handled like a start.
            if (!mActivityStartStack.contains(activity)) {
                mActivityStartStack.add(activity);
                if (WifiDirectConnectHelper.getInstance(activity).isInit) {
                    helper.onResume();
                }
            }
            L.d(TAG, "onActivityResumed activity = " + activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            L.d(TAG, "onActivityStopped activity = " + activity);
            // onPause is not gated by isInit, so the last stop always tears scanning down.
            mActivityStartStack.remove(activity);
            if (mActivityStartStack.size() == 0) {
                helper.onPause();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * Installed on WifiDirectHandler by init. It forwards each event to helper.callBack when one
     * is set, and for some events it first acts on the helper itself.
     */
    private static class WifiDirectHelperCallBack implements WifiDirectCallBack {
        private final WifiDirectConnectHelper helper;

        public WifiDirectHelperCallBack(WifiDirectConnectHelper helper) {
            this.helper = helper;
        }

        @Override
        public void showConnectingDialog() {
            if (helper.callBack != null) {
                L.d(TAG, "showConnectingDialog callBack = " + helper.callBack);
                helper.callBack.showConnectingDialog();
            }
        }

        @Override
        public void dismissConnectDialog() {
            if (helper.callBack != null) {
                helper.callBack.dismissConnectDialog();
            }
        }

        /**
         * Reports QR_CONNECT_FAIL to the stored listener. ConnectBridge is told only when the
         * attempt was QR-initiated, and that flag is cleared so the bridge hears about it once.
         */
        @Override
        public void connectFailed(String connectedName) {
            L.e(TAG, "connectFailed() name:" + connectedName);
            helper.handleError(QR_CONNECT_FAIL, R.string.wifi_p2p_error_100009);
            if (helper.mIsQrInitiated) {
                ConnectBridge.getImpl().onP2pConnectFailed();
                helper.mIsQrInitiated = false;
            }
            if (helper.callBack != null) {
                helper.callBack.connectFailed(connectedName);
            }
        }


        @Override
        public void reconnectTimeoutRunnableRun(int interval) {
            if (helper.callBack != null) {
                helper.callBack.reconnectTimeoutRunnableRun(interval);
            }
        }

        @Override
        public void showMirrorLoadingDialog(String name) {
            if (helper.callBack != null) {
                helper.callBack.showMirrorLoadingDialog(name);
            }
        }

        @Override
        public void dismissMirrorLoadingDialog() {
            if (helper.callBack != null) {
                helper.callBack.dismissMirrorLoadingDialog();
            }
        }

        @Override
        public void onWifiDirectChange(boolean enabled) {
            if (helper.callBack != null) {
                helper.callBack.onWifiDirectChange(enabled);
            }
        }

        @Override
        public void postEventBusDeviceChange() {
            if (helper.callBack != null) {
                helper.callBack.postEventBusDeviceChange();
            }
        }

        @Override
        public void dismissSytarenDialog() {
            if (helper.callBack != null) {
                helper.callBack.dismissSytarenDialog();
            }
        }

        /**
         * A mirror timeout from the handler is reported to the stored listener as
         * CONNECT_ERROR_OTHER before it is forwarded.
         */
        @Override
        public void mMirrorTimeoutRunnableRun() {
            helper.handleError(CONNECT_ERROR_OTHER, R.string.wifi_p2p_error_100010);
            if (helper.callBack != null) {
                helper.callBack.mMirrorTimeoutRunnableRun();
            }
        }

        @Override
        public void stopWifiDirectExecutor() {
            helper.stopWifiDirectExecutor();
            if (helper.callBack != null) {
                helper.callBack.stopWifiDirectExecutor();
            }
        }
    }

    /**
     * showLoadingDialog defaults to true; a showPairDialog of false makes connectDevice preset the
     * car name in ClientVerify.
     */
    public static abstract class OnQrConnectResultListener implements WifiDirectConnectHelper.OnConnectResultListener {

        public boolean showLoadingDialog() {
            return true;
        }

        public abstract boolean showPairDialog();

        public abstract void onFindDevice(String device);
    }


    /**
     * Both methods are empty by default, so subclasses override only the events they need.
     */
    public static abstract class OnConnectStateListener {

        public void onFindDeviceWifi(String device) {

        }

        public void onFindDeviceP2P(String device) {

        }
    }

    /**
     * onStart comes from findWifiP2pDeviceObject, which only the QR URL path reaches;
     * onConnectSuccess comes from handleSuccess; onError carries one of the codes above with its
     * resolved text.
     */
    public interface OnConnectResultListener {

        void onStart();

        void onConnectSuccess();

        void onError(int error, String message);
    }
}
