/*
 * Gives callers one entry point for starting and stopping BLE scans and runs every start and stop
 * on a dedicated HandlerThread named "ScanDevices". Public calls only queue messages. Each call
 * first removes anything still queued; starts then wait 600 ms while stops go out at once, so
 * rapid calls collapse into the last one. The thread's Handler stops any running scan before
 * starting the new one. A wrapping IScanCallback logs presenter events before passing them to the
 * caller's callback.
 */
package net.fennora.sytaren.bluetooth.ble.scan;

import android.bluetooth.BluetoothDevice;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.callback.IScanCallback;
import net.fennora.sytaren.bluetooth.utils.LogHelper;

public class ScanHandler {

    private static final String TAG = "ScanHandler";

    /**
     * These two constants pick the presenter in the constructor; with both true it is
     * NordicSemiScanPresenter.
     */
    private static final boolean isLollipop = true;
    private static final boolean USE_NORDIC_SEMI = true;

    private HandlerThread mScanThread;
    /**
     * Typed as the inner Handler class below, not android.os.Handler, so its messages reach the
     * handleMessage defined here.
     */
    private Handler mHandler;
    private static final int MESSAGE_START_UI = 1;
    private static final int MESSAGE_START_BACKGROUND = 2;
    private static final int MESSAGE_STOP = 3;
    private ScanPresenter mScanPresenter;
    private IScanCallback mOutScanCallback;


    public ScanHandler(IScanCallback callback) {
        this.mOutScanCallback = callback;
        IScanCallback scanCallback = new IScanCallback() {
            @Override
            public void onStartScan(int scanMode) {
                LogHelper.d(TAG, "onStartScan() -->>> scanMode: " + scanMode);
                mOutScanCallback.onStartScan(scanMode);
            }

            @Override
            public void onScanDevice(IDevice device) {
                LogHelper.d(TAG, "onScanDevice()->device:" + device);
                mOutScanCallback.onScanDevice(device);
            }

            @Override
            public void onScanDevice(BluetoothDevice bluetoothDevice, byte[] scanRecord) {
                mOutScanCallback.onScanDevice(bluetoothDevice, scanRecord);
            }

            @Override
            public void onStopScan() {
                LogHelper.d(TAG, "onStopScan() -->>> ");
                mOutScanCallback.onStopScan();
            }

            @Override
            public void onScanError(String msg) {
                LogHelper.d(TAG, "onScanError() -->>> msg: " + msg);
                mOutScanCallback.onScanError(msg);
            }
        };
        if (isLollipop) {
            if (USE_NORDIC_SEMI) {
                mScanPresenter = new NordicSemiScanPresenter(scanCallback);
            } else {
                mScanPresenter = new LollipopScanPresenter(scanCallback);
            }
        } else {
            mScanPresenter = new NormalScanPresenter(scanCallback);
        }
        LogHelper.d(TAG, "init ScanHandler isLollipop:" + isLollipop);

        if (mScanThread == null) {
            mScanThread = new HandlerThread("ScanDevices");
            mScanThread.start();
        }
        // The thread has been started just above, so its looper is available and messages run on
        // the scan thread.
        mHandler = new Handler(mScanThread.getLooper());
    }

    public void startUiScan() {
        mHandler.removeCallbacksAndMessages(null);
        // Clearing the queue first makes starts debounce: startUiScan at 0 ms followed by
        // startBackgroundScan at 300 ms leaves only the background start, which runs at 900 ms.
        mHandler.sendEmptyMessageDelayed(MESSAGE_START_UI, 600);
    }

    public void startBackgroundScan() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(MESSAGE_START_BACKGROUND, 600);
    }

    public void stopScan() {
        mHandler.removeCallbacksAndMessages(null);
        // Sent without delay and after clearing the queue, so a start still waiting out its 600 ms
        // is cancelled.
        mHandler.sendEmptyMessage(MESSAGE_STOP);
    }

    public boolean isScanning() {
        return mScanPresenter.isScanning();
    }

    /**
     * Only a switch-off acts; switching Bluetooth on does not start a scan by itself.
     */
    public void onBluetoothChanged(boolean open) {
        if (!open) {
            stopScan();
        }
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mScanPresenter.destroy();
    }

    private class Handler extends android.os.Handler {

        Handler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_START_UI:
                    // The presenters reject start while their flag is set, so a running scan is
                    // stopped first to let the new mode take effect.
                    if (mScanPresenter.isScanning()) {
                        mScanPresenter.stop();
                    }
                    mScanPresenter.startUi();
                    break;
                case MESSAGE_START_BACKGROUND:
                    if (mScanPresenter.isScanning()) {
                        mScanPresenter.stop();
                    }
                    mScanPresenter.startBackground();
                    break;
                case MESSAGE_STOP:
                    // The check avoids the presenter's "isScanning:false" error when nothing is
                    // running.
                    if (mScanPresenter.isScanning()) {
                        mScanPresenter.stop();
                    }
                    break;
            }
        }
    }

}
