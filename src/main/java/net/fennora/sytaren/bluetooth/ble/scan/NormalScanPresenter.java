/*
 * Runs a Bluetooth LE scan through the legacy BluetoothAdapter startLeScan and stopLeScan calls
 * and passes each result to onScanDevice as the device and raw record bytes. start and stop are
 * synchronized and use the isScanning flag to refuse a second start or a stop with nothing
 * running. Each refusal and any exception is reported through mCallback.onScanError. The adapter
 * is looked up on start and dropped on every stop.
 */
package net.fennora.sytaren.bluetooth.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import net.fennora.sytaren.bluetooth.callback.IScanCallback;
import net.fennora.sytaren.bluetooth.utils.LogHelper;

class NormalScanPresenter extends ScanPresenter {
    private BluetoothAdapter mAdapter;

    NormalScanPresenter(IScanCallback callback) {
        super(callback);
    }

    /**
     * The signal strength is not used; results without a device or record bytes are dropped
     * without logging.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = (device, rssi, scanRecord) -> {
        if (device != null && scanRecord != null) {
            onScanDevice(device, scanRecord);
        }
    };

    @Override
    protected synchronized void start(int scanMode) {
        try {
            if (mAdapter == null) {
                mAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            if (mAdapter != null) {
                if(mAdapter.isEnabled()) {
                    if (!isScanning.get()) {
                        isScanning.set(true);
                        // This legacy call takes no scan mode, so scanMode is only echoed back
                        // through onStartScan.
                        mAdapter.startLeScan(mLeScanCallback);
                        LogHelper.d(TAG, String.format("mAdapter:%s startLeScan", mAdapter));
                        mCallback.onStartScan(scanMode);
                    } else {
                        mCallback.onScanError("start error because isScanning:true");
                    }
                } else {
                    mCallback.onScanError("start error because bluetooth disable");
                }
            } else {
                mCallback.onScanError("start error mAdapter:null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCallback.onScanError(String.format("start error exception:%s", e.getMessage()));
        }
    }

    @Override
    protected void startUi() {
        // The legacy scan has no modes, so UI and background scans both pass -1 and behave the
        // same.
        start(-1);
    }

    @Override
    protected void startBackground() {
        start(-1);
    }

    @Override
    protected synchronized void stop() {
        if (isScanning.get()) {
            isScanning.set(false);
            try {
                if (mAdapter != null) {
                    if(mAdapter.isEnabled()) {
                        // The scan is stopped by passing the same callback object that started it.
                        mAdapter.stopLeScan(mLeScanCallback);
                        LogHelper.d(TAG, String.format("mAdapter:%s stopLeScan", mAdapter));
                        mCallback.onStopScan();
                    } else {
                        mCallback.onScanError("stop error because bluetooth disable");
                    }
                } else {
                    mCallback.onScanError("stop error mAdapter:null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                mCallback.onScanError(String.format("stop error exception:%s", e.getMessage()));
            }
        } else {
            mCallback.onScanError("stop error because isScanning:false");
        }
        // Reset even after errors so the next start reads the default adapter again.
        mAdapter = null;
    }
}
