/*
 * Runs a Bluetooth LE scan through the platform BluetoothLeScanner with a one-second report delay,
 * so results arrive mostly in batches. start and stop are synchronized and share the isScanning
 * flag with the scan callback. start sets the flag before asking the scanner to begin, stop clears
 * it and flushes pending results before stopping, and onScanFailed clears it so a later start can
 * proceed. Each usable result, single or batched, goes to onScanDevice as the device plus its raw
 * advertising bytes, while every error is reported as a text message through
 * mCallback.onScanError.
 */
package net.fennora.sytaren.bluetooth.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import java.util.List;

import net.fennora.sytaren.bluetooth.callback.IScanCallback;
import net.fennora.sytaren.bluetooth.utils.LogHelper;

class LollipopScanPresenter extends ScanPresenter {
    /**
     * Looked up lazily in start and reset to null at the end of every stop, so each new scan
     * fetches a fresh adapter and scanner.
     */
    private BluetoothLeScanner mScanner;
    private BluetoothAdapter mAdapter;

    /**
     * One callback instance is used for startScan, flushPendingScanResults and stopScan, because
     * the scanner identifies the scan by this object.
     */
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // Results of any other callback type are only logged, not forwarded.
            if (callbackType == ScanSettings.CALLBACK_TYPE_ALL_MATCHES) {
                onScanResult(result);
            } else {
                LogHelper.e(TAG, "callbackType:" + callbackType + ",result:" + result);
            }
        }

        @Override
        public void onScanFailed(final int errorCode) {
            super.onScanFailed(errorCode);
            LogHelper.e(TAG, "onScanFailed errorCode:" + errorCode);
            // Clearing the flag here lets the next start begin a new scan instead of reporting
            // "isScanning:true".
            isScanning.set(false);
            mCallback.onScanError("onScanFailed errorCode:" + errorCode);
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            super.onBatchScanResults(results);
            LogHelper.e(TAG, "onBatchScanResults results:" + (results == null ? "0" : results.size()));
            if (results != null) {
                for (ScanResult result : results) {
                    onScanResult(result);
                }
            }
        }

        // Shared by the single and batched paths; a result lacking a device, a scan record or the
        // record's raw bytes is logged and dropped.
        private void onScanResult(ScanResult result) {
            if (result != null) {
                BluetoothDevice device = result.getDevice();
                ScanRecord scanRecord = result.getScanRecord();
                if (device != null && scanRecord != null && scanRecord.getBytes() != null) {
                    onScanDevice(device, scanRecord.getBytes());
                } else {
                    LogHelper.e(TAG, "onScanResult device:" + device + ",scanRecord+" + scanRecord);
                }
            }
        }
    };

    LollipopScanPresenter(IScanCallback callback) {
        super(callback);
    }


    @Override
    protected synchronized void start(int scanMode) {
        try {
            if (mAdapter == null) {
                mAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            if (mAdapter != null) {
                // Each failed precondition (no adapter, radio off, no LE scanner, scan already
                // running) ends in onScanError rather than an exception.
                if(mAdapter.isEnabled()) {
                    if (mScanner == null) {
                        mScanner = mAdapter.getBluetoothLeScanner();
                    }
                    if(mScanner != null) {
                        if (!isScanning.get()) {
                            // The flag is set before startScan, so a second caller waiting on this
                            // synchronized method finds it set and gets the "isScanning:true"
                            // error.
                            isScanning.set(true);
                            try {
                                ScanSettings.Builder builder = new ScanSettings.Builder()
                                        .setScanMode(scanMode).setReportDelay(1000);
                                builder.setLegacy(false);
                                mScanner.startScan(null, builder.build(), mScanCallback);
                            } catch (RuntimeException e) {
                                // Undoes the flag so a failed startScan does not leave the
                                // presenter marked as scanning; the rethrow lands in the outer
                                // catch, which reports the message.
                                isScanning.set(false);
                                throw e;
                            }
                            // Reached only when startScan returned without throwing.
                            mCallback.onStartScan(scanMode);
                        } else {
                            mCallback.onScanError("start error because isScanning:true");
                        }
                    } else {
                        mCallback.onScanError("start error mScanner null");
                    }
                } else {
                    mCallback.onScanError("start error because bluetooth disable");
                }
            } else {
                mCallback.onScanError("start error mAdapter null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCallback.onScanError(String.format("start error exception:%s", e.getMessage()));
        }
    }

    @Override
    protected void startUi() {
        // The UI scan runs its own radio scan at low latency, so devices show while the rider waits.
        start(ScanSettings.SCAN_MODE_LOW_LATENCY);
    }

    @Override
    protected void startBackground() {
        // Background scans trade discovery speed for power by using low-power mode.
        start(ScanSettings.SCAN_MODE_LOW_POWER);
    }

    @Override
    protected synchronized void stop() {
        if (isScanning.get()) {
            isScanning.set(false);
            try {
                if (mAdapter != null && mScanner != null) {
                    if(mAdapter.isEnabled()) {
                        // Delivers results still held back by the one-second report delay before
                        // the scan is stopped.
                        mScanner.flushPendingScanResults(mScanCallback);
                        mScanner.stopScan(mScanCallback);
                        LogHelper.d(TAG, String.format("mScanner:%s stopScan", mScanner));
                        mCallback.onStopScan();
                    } else {
                        mCallback.onScanError("stop error because bluetooth disable");
                    }
                } else {
                    mCallback.onScanError(String.format("stop error mAdapter:%s mScanner:%s", mAdapter, mScanner));
                }
            } catch (Exception e) {
                e.printStackTrace();
                mCallback.onScanError(String.format("stop error exception:%s", e.getMessage()));
            }
        } else {
            // Stopping while no scan runs is reported as an error, but the adapter and scanner are
            // still reset below.
            mCallback.onScanError("stop error because isScanning:false");
        }
        // Reset on every path, including errors, so the next start looks both up again.
        mAdapter = null;
        mScanner = null;
    }

}
