/*
 * Drives Wi-Fi Direct discovery either as a timed background cycle or as a continuous UI scan. A
 * background start first stops the scanner. From the scanner's stop callback it works out how many
 * start/stop rounds fit in the total window and posts the first START message. The handler thread
 * then alternates START and STOP, each clearing pending messages and posting the other, until the
 * rounds run out or a connection is seen. A UI scan clears the background flag, and a background
 * scan refuses to start while the UI flag is set.
 */
package net.fennora.sytaren.common.base;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.BleBridge;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class WifiDirectExecutor {

    private static final String TAG = "WifiDirectExecutor";

    /**
     * Holds the executor weakly so pending messages don't keep it reachable; messages run on the
     * "wifidirect" thread created in the constructor.
     */
    private static class InnnerHandler extends WeakReferenceHandler<WifiDirectExecutor> {

        InnnerHandler(WifiDirectExecutor reference, Looper looper) {
            super(reference, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            WifiDirectExecutor executor = mWeakReferenceInstance.get();
            if (executor == null) {
                L.w(TAG, "executor is null");
                return;
            }
            Application app = MainApplication.getInstance();
            // A connect in progress ends the loop for either message: nothing new is posted, and
            // the background flag is cleared so a later startBackgroundScan is not rejected as
            // already running.
            if (WifiDirectHandler.getInstance(app).isConnecting()) {
                L.d(TAG, "wifi direct is connecting");
                executor.mBackgroundRunning = false;
                return;
            }
            switch (msg.what) {
                case MSG_DISCOVER_START:
                    // mCount is the number of remaining rounds, and each START that scans uses
                    // one. With the default 8 s on and 2 s off over 300 s it starts at 30, so
                    // discovery is started 30 times before this branch ends the loop.
                    if (executor.mCount > 0) {
                        if (executor.isConnecting()) {
                            executor.mBackgroundRunning = false;
                        } else {
                            L.d(TAG, "handleMessage: MSG_DISCOVER_START: " + executor.mDiscoverStartTime);
                            WifiDirectScanner.getInstance(app).startScanner(false, true);
                            // Clearing first leaves exactly one pending message, so a leftover
                            // START or STOP cannot run alongside this round.
                            executor.removeAllMessage();
                            sendEmptyMessageDelayed(MSG_DISCOVER_STOP, executor.mDiscoverStartTime);
                            executor.mCount--;
                        }
                    } else {
                        L.i(TAG, "background scanner done");
                        executor.mBackgroundRunning = false;
                    }
                    break;
                case MSG_DISCOVER_STOP:
                    L.d(TAG, "handleMessage: MSG_DISCOVER_STOP: executor.mDiscoverStopTime = " + executor.mDiscoverStopTime);
                    WifiDirectScanner.getInstance(app).stopScanner(null);
                    executor.removeAllMessage();
                    // The STOP branch leaves mCount alone; only the next START decides whether the
                    // loop continues.
                    sendEmptyMessageDelayed(MSG_DISCOVER_START, executor.mDiscoverStopTime);
                    break;
            }
        }
    }

    private final static int MSG_DISCOVER_START = 1;
    private final static int MSG_DISCOVER_STOP = 2;
    private final InnnerHandler mHandler;
    /**
     * Total background window in ms; divided by one round's length to get mCount.
     */
    private int mSumTime = 300 * 1000;
    /**
     * How long discovery stays on in each round; STOP is posted this many ms after START.
     */
    private int mDiscoverStartTime = 8 * 1000;
    /**
     * Pause in ms between a STOP and the next START.
     */
    private int mDiscoverStopTime = 2 * 1000;

    private int mCount;

    /**
     * Set from the first posted START until the rounds run out, a connection is seen, or a stop,
     * reset or UI scan clears it; it blocks a second background start unless the caller asks to
     * ignore it.
     */
    private boolean mBackgroundRunning = false;
    /**
     * Set once a UI scan has started; while true, background scans are refused and
     * startSpecificScanner restarts the UI scan.
     */
    private boolean mUIRunning = false;

    public WifiDirectExecutor(Context context) {
        HandlerThread handlerThread = new HandlerThread("wifidirect");
        handlerThread.start();
        mHandler = new InnnerHandler(this, handlerThread.getLooper());
    }

    /**
     * Any failure getting the WifiManager or reading its state counts as Wi-Fi being off.
     */
    private boolean isWifiEnabled() {
        try {
            WifiManager wifiManager = (WifiManager) MainApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifiManager.isWifiEnabled();
        } catch (Throwable e) {
            L.e(TAG, e);
        }
        return false;
    }

    /**
     * While WifiDirectHandler reports a connect in progress, neither the stop nor the runnable
     * happens, so a start that depends on this callback is dropped. Otherwise the runnable goes to
     * the scanner's stop call, which posts it to the thread pool with a 200 ms delay.
     */
    private void stopScanner(Runnable runnable) {
        Application application = MainApplication.getInstance();
        if (WifiDirectHandler.getInstance(application).isConnecting()) {
            L.w(TAG, "not do stopScanner because wlan is connecting");
            return;
        }
        if (runnable != null) {
            WifiDirectScanner.getInstance(application).stopScanner(() -> CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(runnable, 200));
        } else {
            WifiDirectScanner.getInstance(application).stopScanner(null);
        }
    }

    private void removeAllMessage() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Restarts whichever mode was active: the UI scan if one was started and not stopped, else a
     * background scan with its normal guards.
     */
    public void startSpecificScanner() {
        L.d(TAG, "startSpecificScanner: " + mUIRunning);

        if (mUIRunning) {
            startUIScan();
        } else {
            startBackgroundScan();
        }
    }

    public void startBackgroundScan() {
        startBackgroundScan(false);
    }

    public void startBackgroundScan(boolean isIgnoreConnectTime) {
        Application application = MainApplication.getInstance();

        boolean isHYTY126Channel = ChannelUtil.isCAFTP2PChannel(application);

        L.d(TAG, "startBackgroundScan channel = "
                + ChannelUtil.getLinkChannel(application)
                + ", isHYTY126Channel = "
                + isHYTY126Channel);

        // These channels use shorter rounds: 3 s on and 1 s off gives 300000 / 4000 = 75 rounds
        // instead of 30.
        if (isHYTY126Channel) {
            mDiscoverStartTime = 3 * 1000;
            mDiscoverStopTime = 1 * 1000;
        } else {
            mDiscoverStartTime = 8 * 1000;
            mDiscoverStopTime = 2 * 1000;
        }
        startBackgroundScan(300 * 1000, mDiscoverStartTime, mDiscoverStopTime, isIgnoreConnectTime);
    }

    /**
     * Each guard returns without touching a running scan. With isIgnoreConnectTime true, an active
     * background loop is restarted from its first round instead of being left alone.
     */
    private void startBackgroundScan(int time, int discoverTime, int discoverStoptime, boolean isIgnoreConnectTime) {
        if (!isWifiEnabled()) {
            L.w(TAG, "wifi is not open");
            return;
        }
        if (!WifiDirectUtil.isEnable()) {
            L.w(TAG, "wifi disable");
            return;
        }

        if (isConnecting()) {
            L.w(TAG, "pxc is connecting");
            return;
        }

        if (mUIRunning) {
            L.d(TAG, "UI scan is running");
            return;
        }

        if (!BleBridge.getImpl().getNeedScanWhenDisconnectEC()) {
            L.d(TAG, "cant need scan when disconnect ec ");
            return;
        }

        if (!isIgnoreConnectTime && mBackgroundRunning) {
            L.d(TAG, "background scan is running");
            return;
        }

        mSumTime = time;
        mDiscoverStartTime = discoverTime;
        mDiscoverStopTime = discoverStoptime;
        removeAllMessage();
        stopScanner(() -> {
            // Computed from the fields when the callback runs; integer division drops any leftover
            // time.
            mCount = (mSumTime / (mDiscoverStartTime + mDiscoverStopTime));
            mHandler.sendEmptyMessage(MSG_DISCOVER_START);
            mBackgroundRunning = true;
            L.d(TAG, "startBackgroundScan: " + mCount);
        });
    }

    /**
     * Unlike the background path, this checks neither connection state nor an already running UI
     * scan. It cancels the background loop and restarts the scanner in UI mode.
     */
    public void startUIScan() {
        if (!isWifiEnabled()) {
            L.w(TAG, "wifi is not open");
            return;
        }
        if (!WifiDirectUtil.isEnable()) {
            return;
        }
        removeAllMessage();
        mBackgroundRunning = false;
        stopScanner(() -> {
            WifiDirectScanner.getInstance(MainApplication.getInstance()).startScanner(true, true);
            mUIRunning = true;
            L.d(TAG, "startUIScan");
        });
    }

    public void stopBackgroundScan() {
        // Zeroing mCount makes any START that still runs end the loop instead of scanning again.
        mCount = 0;
        mBackgroundRunning = false;
        removeAllMessage();
        L.i(TAG, "stop wifi direct executor");
        stopScanner(null);
    }

    public void stopUIScan() {
        removeAllMessage();
        mUIRunning = false;
        stopScanner(null);
    }

    /**
     * Only clears messages and flags; the scanner itself is not stopped here.
     */
    public void reset() {
        removeAllMessage();
        mBackgroundRunning = false;
        mUIRunning = false;
        L.d(TAG, "reset all state");
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Counts as busy when a Wi-Fi Direct link is already up or the PXC connection is in progress.
     */
    private boolean isConnecting() {
        if (WifiDirectService.mWifiDirectConnected) {
            L.w(TAG, "wifi direct is connected");
            return true;
        }
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        if (pxcForCar.isConnecting()) {
            L.i(TAG, "PXC is connecting");
            return true;
        }
        return false;
    }

}
