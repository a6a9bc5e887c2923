/*
 * Runs a Bluetooth LE scan through the Nordic BluetoothLeScannerCompat and re-reports every device
 * seen so far on a fixed timer instead of forwarding each result as it arrives. Scan callbacks
 * post results to a main-thread Handler, which stores the first record per device address in
 * mScanRetMap under a write lock. A single-thread scheduler fires every two seconds and posts
 * mRefreshTask to the same Handler; that task copies the map under a read lock and calls
 * onScanDevice for each entry. start sets isScanning and starts the reporter before the scan; stop
 * shuts the reporter down, stops the scan and clears the map.
 */
package net.fennora.sytaren.bluetooth.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.fennora.sytaren.bluetooth.callback.IScanCallback;
import net.fennora.sytaren.bluetooth.utils.LogHelper;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

class NordicSemiScanPresenter extends ScanPresenter {

    /**
     * Created on demand by startBulkReporterThread and discarded by stopBulkReporterThread, since
     * a shut-down executor cannot take new tasks.
     */
    private ScheduledExecutorService mScheduler;
    /**
     * Bound to the main looper in the constructor; destroy sets it to null, after which every post
     * site skips its work.
     */
    private Handler mHandler;
    private BluetoothAdapter mAdapter;

    /**
     * The device and raw advertising bytes kept for one address until stop clears the map.
     */
    private static class ScanRet {
        BluetoothDevice device;
        byte[] record;
        ScanRet(BluetoothDevice device, byte[] record) {
            this.device = device;
            this.record = record;
        }
    }
    /**
     * Keyed by device address; only the first record per address is stored, so later adverts from
     * the same device do not replace it during a scan.
     */
    private final Map<String, ScanRet> mScanRetMap = new HashMap<>();
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock readLock = lock.readLock();
    private final Lock writeLock = lock.writeLock();
    private final ScanCallback mLeScanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            LogHelper.d(TAG, "onBatchScanResults results:" + results.size());
            final long currentTimestamp = SystemClock.elapsedRealtime();
            // A batch is handled only when more than 450 ms passed since the previous batch,
            // forwarded or not: with batches at 1000, 1300 and 2000 ms, the second is skipped
            // (1000 is not below 850) and the third is handled (1300 is below 1550).
            if(lastTimestamp < currentTimestamp - 450) {
                onDevicesDiscovered(results);
            }
            // Updated even for skipped batches, so batches that keep arriving less than 450 ms
            // apart are all skipped after the first.
            lastTimestamp = currentTimestamp;
        }

        // Lives in the one callback object, so it carries over between scans made with this
        // presenter.
        private long lastTimestamp;

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            onDeviceDiscovered(result);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            LogHelper.e(TAG, "onScanFailed errorCode:" + errorCode);
            // The error code is turned into a readable name before it reaches the caller.
            mCallback.onScanError(convertSwitchError(errorCode));
        }
    };

    NordicSemiScanPresenter(IScanCallback callback) {
        super(callback);
        // Everything posted from scan callbacks and reporter ticks runs on the main thread through
        // this Handler.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    void destroy() {
        super.destroy();
        if (mHandler != null) {
            // Drops queued result and refresh posts so none of them runs after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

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
                        // With a 2000 ms interval, the first report fires 400 ms after start and
                        // then every two seconds.
                        startBulkReporterThread(2000);
                        // The library scanner is fetched again in stop; the scan is stopped by
                        // passing the same mLeScanCallback.
                        final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
                        final ScanSettings.Builder builder = new ScanSettings.Builder();
                        builder.setScanMode(scanMode);
                        builder.setLegacy(false);
                        // all PHYs supported by the device
                        builder.setPhy(255);
                        try {
                            scanner.startScan(null, builder.build(), mLeScanCallback);
                        } catch (RuntimeException e) {
                            // a scan that did not start leaves no reporter running and no flag set
                            isScanning.set(false);
                            stopBulkReporterThread();
                            throw e;
                        }
                        LogHelper.d(TAG, "startScan");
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
        start(ScanSettings.SCAN_MODE_LOW_LATENCY);
    }

    @Override
    protected void startBackground() {
        start(ScanSettings.SCAN_MODE_LOW_POWER);
    }

    @Override
    protected synchronized void stop() {
        if (isScanning.get()) {
            isScanning.set(false);
            try {
                if (mAdapter != null) {
                    stopBulkReporterThread();
                    BluetoothLeScannerCompat.getScanner().stopScan(mLeScanCallback);
                    LogHelper.d(TAG, "stopLeScan");
                    // Cleared under the write lock because mRefreshTask reads the map on the main
                    // thread while stop runs on the caller's thread; the next scan starts from an
                    // empty set.
                    writeLock.lock();
                    mScanRetMap.clear();
                    writeLock.unlock();
                    mCallback.onStopScan();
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
        // Reset on every path so the next start fetches the default adapter again.
        mAdapter = null;
    }

    protected void startBulkReporterThread(final long interval) {
        if (mScheduler == null) {
            mScheduler = Executors.newSingleThreadScheduledExecutor();
        }
        // Fixed-rate schedule: an initial delay of 400 ms, then one tick per interval, and each
        // tick only posts mRefreshTask to the main Handler.
        mScheduler.scheduleAtFixedRate(mRefreshTaskFromOtherThread, 400, interval, TimeUnit.MILLISECONDS);
    }

    protected void stopBulkReporterThread() {
        if (mScheduler != null) {
            // Shutdown stops further periodic runs, and nulling the field makes the next start
            // build a new executor.
            mScheduler.shutdown();
            mScheduler = null;
        }
    }

    /**
     * Copies the map under the read lock and reports from the copy, so onScanDevice runs without
     * holding the lock. Each stored device is reported again on every tick, not only when first
     * seen.
     */
    private final Runnable mRefreshTask = () -> {
        readLock.lock();
        final Map<String, ScanRet> devices = new HashMap<>(mScanRetMap);
        readLock.unlock();
        LogHelper.d(TAG, "mDevices: " + devices.size());
        for (ScanRet ret : devices.values()) {
            onScanDevice(ret.device, ret.record);
        }
    };

    /**
     * Runs on the scheduler thread and only hands work to the main Handler; it does nothing once
     * destroy has cleared that Handler.
     */
    private final Runnable mRefreshTaskFromOtherThread = new Runnable() {
        @Override
        public void run() {
            if (mHandler != null) {
                mHandler.post(mRefreshTask);
            }
        }
    };

    /**
     * The list is handed to the main thread as is; filtering and storing happen in
     * onScanResultList.
     */
    protected void onDevicesDiscovered(final List<ScanResult> results) {
        if (mHandler != null) {
            mHandler.post(() -> onScanResultList(results));
        }
    }

    protected void onDeviceDiscovered(final ScanResult scanResult) {
        if (mHandler != null) {
            mHandler.post(() -> onScanResult(scanResult));
        }
    }

    private void onScanResult(final ScanResult scanResult) {
        // Nothing is stored unless isScanning() reports true, so results posted before a stop and
        // run after it do not refill the cleared map.
        if (isScanning()) {
            try {
                writeLock.lock();
                final BluetoothDevice device = scanResult.getDevice();
                final ScanRecord scanRecord = scanResult.getScanRecord();
                // Entries need raw record bytes; results without them are logged and skipped.
                if (scanRecord != null && scanRecord.getBytes() != null) {
                    final String address = device.getAddress();
                    // First record wins: an address already in the map keeps its original device
                    // and bytes.
                    if (!mScanRetMap.containsKey(address)) {
                        mScanRetMap.put(address, new ScanRet(device, scanRecord.getBytes()));
                    }
                } else {
                    LogHelper.w(TAG, "onScanResult device:" + device + ",scanRecord+" + scanRecord);
                }
            } finally {
                writeLock.unlock();
            }
        }
    }

    private void onScanResultList(final List<ScanResult> results) {
        if (isScanning()) {
            try {
                writeLock.lock();
                for (final ScanResult scanResult : results) {
                    final BluetoothDevice device = scanResult.getDevice();
                    final ScanRecord scanRecord = scanResult.getScanRecord();
                    if (scanRecord != null && scanRecord.getBytes() != null) {
                        final String address = device.getAddress();
                        // Same first-record-wins rule as onScanResult, applied to each result of
                        // the batch under one hold of the write lock.
                        if (mScanRetMap.containsKey(address)) continue;
                        mScanRetMap.put(address, new ScanRet(device, scanRecord.getBytes()));
                    } else {
                        LogHelper.w(TAG, "onScanResult device:" + device + ",scanRecord+" + scanRecord);
                    }
                }
            } finally {
                writeLock.unlock();
            }
        }
    }

    /**
     * Each ScanCallback SCAN_FAILED_* code gives its name. Any other code is returned as
     * "code:" plus the number, for example "code:7".
     */
    private static String convertSwitchError(int errorCode) {
        switch (errorCode) {
            case ScanCallback.SCAN_FAILED_ALREADY_STARTED:
                return "SCAN_FAILED_ALREADY_STARTED";
            case ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                return "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED";
            case ScanCallback.SCAN_FAILED_INTERNAL_ERROR:
                return "SCAN_FAILED_INTERNAL_ERROR";
            case ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED:
                return "SCAN_FAILED_FEATURE_UNSUPPORTED";
            case ScanCallback.SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES:
                return "SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES";
            case ScanCallback.SCAN_FAILED_SCANNING_TOO_FREQUENTLY:
                return "SCAN_FAILED_SCANNING_TOO_FREQUENTLY";
        }
        return "code:" + errorCode;
    }

}
