/*
 * Runs one Wi-Fi Direct connect attempt to a chosen peer, with timeouts, one retry and dialog
 * callbacks. connectToDevice runs a shared runnable on the thread pool that marks a connect in
 * progress, cancels a stale invitation if needed and asks the platform to connect. An accepted
 * request schedules a check 15 s later that rescans and waits up to 15 s on a one-slot queue
 * filled by checkWifiP2pDevice. It then retries once, with a further 15 s failure timer. Failures
 * go through connectFailed, which clears the in-progress flag, removes delayed tasks and restarts
 * background scanning.
 */
package net.fennora.sytaren.common.base;

import android.app.Application;
import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.RunnableWithParameter;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class WifiDirectHandler {

    private static final String TAG = "WifiDirectHandler";
    /**
     * Delay in ms before reconnectTimeoutRunnable fires after handleReconnectBusiness.
     */
    public static final int RECONNECT_TIME_OUT = 35000;
    private static WifiDirectHandler mInstance;
    private WifiDirectCallBack mCallback;
    private Handler mWaitHandler;
    /**
     * When set, a pending waitRetryConnect task returns after its poll without retrying or
     * reporting failure; waitRetryConnect resets it to false.
     */
    private final AtomicBoolean mQuitWait = new AtomicBoolean(false);
    /**
     * Capacity 1: only the first matching device offered during a wait is kept, and later offers
     * return false.
     */
    private final LinkedBlockingQueue<WifiP2pDevice> mDeviceQueue = new LinkedBlockingQueue<>(1);
    /**
     * Address the retry wait is looking for; non-null only from the timeout check until the poll
     * ends, so checkWifiP2pDevice ignores devices at other times.
     */
    private String mWifiP2pDeviceAddress;
    /**
     * In-progress flag for a connect. It stays true after the platform accepts the request until
     * resetAutoConnectState clears it; in this class that happens on failure or when the retry
     * finds the device connected.
     */
    private final AtomicBoolean mConnectRunnable = new AtomicBoolean(false);
    /**
     * One shared instance: setParameter replaces the target, so run reads whichever device was set
     * last.
     */
    private final RunnableWithParameter<WifiP2pDevice> connectRunnable = new RunnableWithParameter<WifiP2pDevice>() {

        private WifiP2pDevice mDevices;

        @Override
        public void setParameter(WifiP2pDevice parameter) {
            if (parameter != null) {
                L.d(TAG, "setParameter:" + parameter.deviceName);
            } else {
                L.d(TAG, "setParameter:null");
            }
            mDevices = parameter;
        }

        @Override
        public WifiP2pDevice getParameter() {
            return mDevices;
        }

        @Override
        public void run() {
            // Returns early when a connect is already marked in progress; connectToDevice also
            // skips in that case.
            if (mConnectRunnable.get()) {
                L.d(TAG, "mConnectRunnable is running ");
                return;
            }
            mConnectRunnable.set(true);
            try {
                WifiP2pDevice device = mDevices;
                if (device != null) {
                    connect(device);
                }
            } catch (Exception e) {
                L.e(TAG, e);
                mConnectRunnable.set(false);
                dismissConnectDialog();
            } finally {
                // Runs whether connect returned or threw, but not after the early return above.
                Application application = MainApplication.getInstance();
                WifiDirectConnectHelper.getInstance(application).resetExecutorState();
            }
        }
    };

    private final Runnable reconnectTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            Application application = MainApplication.getInstance();
            PXCService pxcService = PXCService.getInstance(application);
            PXCForCar pxcForCar = pxcService.getPXCForCar();
            // A reconnect timeout is reported only when the PXC connection has not started within
            // RECONNECT_TIME_OUT.
            if (!pxcForCar.isConnecting()) {
                int transportType = PXCForCar.getTransportType();
                L.d(TAG, "reconnectTimeoutRunnable run, transportType: " + transportType);
                if (mCallback != null) {
                    mCallback.reconnectTimeoutRunnableRun(transportType);
                }
            }
        }
    };

    private final RunnableWithParameter<WifiP2pDevice> connectTimeoutRunnable = new RunnableWithParameter<WifiP2pDevice>() {

        private WifiP2pDevice mWifiP2pDevice;

        @Override
        public void setParameter(WifiP2pDevice parameter) {
            this.mWifiP2pDevice = parameter;
        }

        @Override
        public WifiP2pDevice getParameter() {
            return mWifiP2pDevice;
        }

        // Fires 15 s after the platform accepted a connect request unless removed first. A pending
        // invitation is cancelled first, and a failed cancel ends as connectFailed. It then
        // rescans from an empty device list and waits for the target to reappear.
        @Override
        public void run() {
            L.d(TAG, "connectTimeoutRunnable run");
            Runnable runnable = () -> {
                WifiDirectScanner scanner = WifiDirectScanner.getInstance(MainApplication.getInstance());
                scanner.startScanner(false, false);
                scanner.clearDeviceList();
                // Set before the wait starts so checkWifiP2pDevice can queue the device as soon as
                // the scan reports it.
                mWifiP2pDeviceAddress = mWifiP2pDevice.deviceAddress;
                waitRetryConnect(mWifiP2pDevice.deviceName);
            };
            checkDeviceStatus(MainApplication.getInstance(), mWifiP2pDevice, runnable, true);
        }
    };

    private final RunnableWithParameter<String> connectFailedRunnable = new RunnableWithParameter<String>() {

        private String mDeviceName;

        @Override
        public void setParameter(String parameter) {
            this.mDeviceName = parameter;
        }

        @Override
        public String getParameter() {
            return mDeviceName;
        }

        @Override
        public void run() {
            L.d(TAG, "connectFailedRunnable run");
            // -1 marks this as a timeout, so connectFailed also cancels the platform connect and
            // logs TIME_OUT.
            connectFailed(MainApplication.getInstance(), mDeviceName, -1);
        }
    };

    private WifiDirectHandler(Context context) {
    }

    /**
     * Lazily creates the shared instance; the constructor does not use the context.
     */
    public static WifiDirectHandler getInstance(Context context) {
        if (mInstance == null) {
            synchronized (WifiDirectHandler.class) {
                if (mInstance == null) {
                    mInstance = new WifiDirectHandler(context);
                }
            }
        }
        return mInstance;
    }

    public synchronized void setCallback(WifiDirectCallBack callback) {
        mCallback = callback;
    }

    private MirrorDialogCallback mMirrorDialogCallback;

    public void setMirrorDialogCallback(MirrorDialogCallback mirrorDialogCallback) {
        this.mMirrorDialogCallback = mirrorDialogCallback;
    }

    public WifiDirectCallBack getCallBack() {
        return mCallback;
    }

    /**
     * While a connect is in progress this skips entirely, without showing a dialog;
     * isIgnoreConnectTime only appears in the log.
     */
    public void connectToDevice(Context context, WifiP2pDevice device, boolean isIgnoreConnectTime) {
        if (!isConnecting()) {
            DebugManager.get().setParameter("connectToDevice_WifiP2pDevice", System.currentTimeMillis());
            showConnectingDialog(context);
            L.d(TAG, "connect to device:" + device.deviceName + " , " + device.deviceAddress + ","
                    + "fromView:" + isIgnoreConnectTime);
            connectRunnable.setParameter(device);
            CBThreadPoolExecutor.getThreadPoolExecutor().execute(connectRunnable);
            Application application = MainApplication.getInstance();
            WifiDirectConnectHelper.getInstance(application).onFindDeviceP2P(device.deviceName, "connectToDevice");
            return;
        }
        L.v(TAG, "WifiP2pManager is doing connecting, skip connect to " + device.deviceName);
    }

    /**
     * Clears the flag and the stored target together, so the next connectToDevice is accepted and
     * a run already submitted finds no device.
     */
    public void resetAutoConnectState() {
        L.d(TAG, "resetAutoConnectState: " + isConnecting());
        if (isConnecting()) {
            mConnectRunnable.set(false);
            connectRunnable.setParameter(null);
        }
    }

    public boolean isConnecting() {
        return mConnectRunnable.get();
    }

    private void connect(final WifiP2pDevice device) {
        final Context context = MainApplication.getInstance();
        if (context == null) {
            L.d(TAG, "context is null");
            return;
        }
        final WifiP2pDevice tempDevice = device;
        // Both platform outcomes resolve here: success starts the 15 s timeout check, failure
        // reports connectFailed with the platform reason code. The false flag means a failed
        // invitation cancel still goes on to handleConnectResult.
        checkDeviceStatus(context, tempDevice, () -> WifiDirectService.connectToDevice(context, device,
                new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        handleConnectResult(tempDevice);
                    }

                    @Override
                    public void onFailure(int i) {
                        connectFailed(context, device.deviceName, i);
                    }
                }), false);

    }

    /**
     * Runs the action directly unless the scanned list shows the device as invited. In that case
     * it cancels the invitation first, marks the device AVAILABLE on success and then runs the
     * action. On a failed cancel, isConnectAction picks the outcome: true reports connectFailed,
     * false treats it like an accepted request through handleConnectResult.
     */
    private void checkDeviceStatus(final Context context, final WifiP2pDevice device, final Runnable runnable, final boolean isConnectAction) {
        // the last matching entry in the scanned list decides whether the device is still invited
        boolean isDeviceInvited = false;
        WifiDirectScanner scanner = WifiDirectScanner.getInstance(context);
        for (WifiDirectDevice wifiDirectDevice : scanner.getDeviceList()) {
            if (TextUtils.equals(device.deviceAddress, wifiDirectDevice.getWifiP2pDevice().deviceAddress)) {
                isDeviceInvited = wifiDirectDevice.getWifiP2pDevice().status == WifiP2pDevice.INVITED;
            }
        }
        if (isDeviceInvited) {
            WifiDirectService.cancelConnect(context, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    L.d(TAG, "cancelConnect success, reset device status");
                    device.status = WifiP2pDevice.AVAILABLE;
                    runnable.run();
                }

                @Override
                public void onFailure(int arg0) {
                    L.e(TAG, "cancelConnect failed:" + arg0);
                    if (isConnectAction) {
                        connectFailed(context, device.deviceName, arg0);
                    } else {
                        handleConnectResult(device);
                    }
                }
            });
        } else {
            runnable.run();
        }
    }

    /**
     * arg0 is a platform reason code, or -1 for this class's own timeouts. The callers are a
     * connect failure, a failed cancel, the retry failure timer and a wait that found nothing.
     */
    private void connectFailed(Context context, final String deviceName, int arg0) {
        L.w(TAG, "connect fail:" + getFormatReason(arg0));
        resetAutoConnectState();
        cancel(false);
        if (mCallback != null) {
            mCallback.connectFailed(deviceName);
        }
        removeAllDelayRunnable();
        // Restarts background discovery through the helper after the failed attempt.
        WifiDirectConnectHelper.getInstance(MainApplication.getInstance()).startWifiDirectExecutor(false);
        if (arg0 == -1) { // 超时
            WifiDirectService.cancelConnect(context, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    L.d(TAG, "cancelConnect success");
                }

                @Override
                public void onFailure(int arg0) {
                    L.w(TAG, "cancelConnect fail: " + arg0);
                }
            });
        }
    }


    /**
     * Schedules the timeout check 15 s out. The device is held in the shared runnable, so it
     * checks the last device set.
     */
    private void handleConnectResult(WifiP2pDevice device) {
        cancel(false);
        connectTimeoutRunnable.setParameter(device);
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(connectTimeoutRunnable, 15 * 1000);
    }


    /**
     * Same three removals as removeDelayTaskWhenStartNewConnect plus closing the connecting
     * dialog; the mirror timeout is left scheduled.
     */
    public void removeAllDelayRunnable() {
        dismissConnectDialog();
        CBThreadPoolExecutor threadPoolExecutor = CBThreadPoolExecutor.getThreadPoolExecutor();
        threadPoolExecutor.removeExecuteDelay(connectTimeoutRunnable);
        threadPoolExecutor.removeExecuteDelay(connectFailedRunnable);
        threadPoolExecutor.removeExecuteDelay(reconnectTimeoutRunnable);
    }

    public void removeDelayTaskWhenStartNewConnect() {
        CBThreadPoolExecutor threadPoolExecutor = CBThreadPoolExecutor.getThreadPoolExecutor();
        threadPoolExecutor.removeExecuteDelay(connectTimeoutRunnable);
        threadPoolExecutor.removeExecuteDelay(connectFailedRunnable);
        threadPoolExecutor.removeExecuteDelay(reconnectTimeoutRunnable);
    }


    private void dismissConnectDialog() {
        if (mCallback != null) {
            mCallback.dismissConnectDialog();
        }
    }


    /**
     * The saved address is only logged. This shows the connecting dialog and arms the 35 s
     * reconnect timeout but starts no connection itself.
     */
    public void handleReconnectBusiness(Context context) {
        final String macAddress = SpUtil.getString(context, "wifi_direct_mac_address", null);
        L.d(TAG, "handleReconnectBusiness() saved mac address:" + macAddress + " discover " +
                "isStopped:" + WifiDirectService.mDiscoverStateStopped);
        L.d(TAG, "handleReconnectBusiness wait connect to last saved device");
        showConnectingDialog(context);
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(reconnectTimeoutRunnable, RECONNECT_TIME_OUT);
    }


    private void waitRetryConnect(final String deviceName) {
        L.d(TAG, "waitRetryConnect to:" + deviceName);
        // Resetting the quit flag and emptying the queue first keeps a stale device or an earlier
        // quit request from deciding this wait.
        mQuitWait.set(false);
        mDeviceQueue.clear();
        // The wait thread is created once and reused by later waits; destroy quits it.
        if (mWaitHandler == null) {
            HandlerThread handlerThread = new HandlerThread("waitRetryConnect-thread");
            handlerThread.start();
            mWaitHandler = new Handler(handlerThread.getLooper());
            L.d(TAG, "new handler to execute:" + mWaitHandler);
        } else {
            L.d(TAG, "use current handler to execute:" + mWaitHandler);
        }
        mWaitHandler.post(() -> {
            try {
                // Blocks the wait thread up to 15 s for checkWifiP2pDevice to offer the target;
                // null means it was not seen in time.
                WifiP2pDevice device = mDeviceQueue.poll(15, TimeUnit.SECONDS);
                // Clearing the address right after the poll stops later scan results from filling
                // the queue for a wait that has ended.
                mWifiP2pDeviceAddress = null;
                if (mQuitWait.get()) {
                    return;
                }
                if (device != null) {
                    if (device.status != WifiP2pDevice.CONNECTED) {
                        L.d(TAG, "retry connect to:" + device.deviceName);
                        // The retry passes no listener, so a failure is detected only by
                        // connectFailedRunnable 15 s later, unless something removes it first.
                        WifiDirectService.connectToDevice(MainApplication.getInstance(), device, null);
                        connectFailedRunnable.setParameter(device.deviceName);
                        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(connectFailedRunnable, 15 * 1000);
                    } else {
                        L.d(TAG, "target device is connected");
                        removeAllDelayRunnable();
                        resetAutoConnectState();
                    }
                    return;
                }

                // Nothing found but a link is already up: no failure is reported and the
                // in-progress flag is left as it is.
                if (WifiDirectService.mWifiDirectConnected) {
                    L.w(TAG, "WifiDirect already connect!");
                } else {
                    L.w(TAG, "not found target device");
                    connectFailed(MainApplication.getInstance(), deviceName, -1);
                }
            } catch (InterruptedException e) {
                L.e(TAG, e);
            }
        });
    }

    /**
     * Queues the device only while a wait is looking for this address; the log shows whether the
     * one-slot queue accepted it.
     */
    public void checkWifiP2pDevice(WifiP2pDevice device) {
        if (TextUtils.equals(device.deviceAddress, mWifiP2pDeviceAddress)) {
            boolean result = mDeviceQueue.offer(device);
            L.d(TAG, "mDeviceQueue.size:" + mDeviceQueue.size() + ", add result:" + result);
        }
    }

    /**
     * Any code other than the three platform errors, including the -1 used for timeouts, is logged
     * as TIME_OUT.
     */
    private String getFormatReason(int failureReason) {
        switch (failureReason) {
            case WifiP2pManager.ERROR:
                return "ERROR";
            case WifiP2pManager.P2P_UNSUPPORTED:
                return "P2P_UNSUPPORTED";
            case WifiP2pManager.BUSY:
                return "BUSY";
            default:
                return "TIME_OUT";
        }
    }

    public void showConnectingDialog(Context context) {
        if (null != mCallback) {
            L.d(TAG, "showConnectingDialog = " + mCallback);
            mCallback.showConnectingDialog();
        }
    }

    public void cancel(boolean needCallBack) {
        if (needCallBack) {
            L.i(TAG, "cancel");
        }
        return;
    }

    /**
     * With a mirror callback, the dialog and timeout start only when it says a dialog is needed;
     * without one, the main callback shows the loading dialog if set. The timeout is removed and
     * rescheduled, so repeated calls push it to 30 s after the latest call.
     */
    public void showEcConnecting(String stsMsg) {
        L.d(TAG, "showEcConnecting-> " + mMirrorDialogCallback);
        if (mMirrorDialogCallback != null) {
            L.d(TAG, "needShowDialog: " + mMirrorDialogCallback.needShowDialog());
            if (!mMirrorDialogCallback.needShowDialog()) {
                return;
            }
            mMirrorDialogCallback.showMirrorDialog();
        } else {
            if (mCallback != null)
                mCallback.showMirrorLoadingDialog(stsMsg);
        }

        CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(mMirrorTimeoutRunnable);
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(mMirrorTimeoutRunnable, 30 * 1000);
    }

    public void dismissMirrorLoadingDialog() {
        L.d(TAG, "dismissMirrorLoadingDialog...");
        if (mCallback != null)
            mCallback.dismissMirrorLoadingDialog();
    }

    /**
     * Fires 30 s after the last showEcConnecting unless removed. A started PXC connection only
     * logs; otherwise the failure goes to the mirror callback if set, else the main callback. The
     * loading dialog is dismissed in every case.
     */
    private final Runnable mMirrorTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            L.d(TAG, "mMirrorTimeoutRunnable run");
            Context context = MainApplication.getInstance();
            PXCService pxcService = PXCService.getInstance(context);
            PXCForCar pxcForCar = pxcService.getPXCForCar();
            if (pxcForCar.isConnecting()) {
                L.i(TAG, "pxc is connected");
            } else {
                if (mMirrorDialogCallback != null) {
                    mMirrorDialogCallback.dismissMirrorDialog();
                    mMirrorDialogCallback.onMirrorFailed();
                } else {
                    if (mCallback != null) {
                        mCallback.mMirrorTimeoutRunnableRun();
                    }
                }
            }
            dismissMirrorLoadingDialog();

        }
    };

    public void removeMirrorTimeoutRunnable() {
        L.d(TAG, "removeMirrorTimeoutRunnable");
        CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(mMirrorTimeoutRunnable);
    }

    /**
     * Clears the singleton so the next getInstance builds a new one; this object's flags and
     * delayed tasks are left as they are.
     */
    public void destroy() {
        mInstance = null;
        if (mWaitHandler != null) {
            mWaitHandler.getLooper().quit();
            mWaitHandler = null;
        }
    }

    public void setQuitWait(boolean quit) {
        mQuitWait.set(quit);
    }
}
