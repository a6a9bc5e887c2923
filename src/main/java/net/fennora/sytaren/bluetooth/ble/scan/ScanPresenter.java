/*
 * Abstract base for scanners: it holds the callback and a scanning flag and forwards each found
 * device unchanged to IScanCallback.onScanDevice. Subclasses supply start, stop and the UI and
 * background start variants, and destroy simply calls stop.
 */
package net.fennora.sytaren.bluetooth.ble.scan;

import android.bluetooth.BluetoothDevice;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.bluetooth.callback.IScanCallback;

abstract class ScanPresenter implements ScanConstants {
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Atomic, so isScanning() on another thread sees the value a subclass last set.
     */
    protected AtomicBoolean isScanning = new AtomicBoolean(false);

    protected IScanCallback mCallback;

    ScanPresenter(IScanCallback callback) {
        this.mCallback = callback;
    }

    protected abstract void start(int scanId);

    protected abstract void stop();

    protected abstract void startUi();
    protected abstract void startBackground();

    boolean isScanning() {
        return isScanning.get();
    }

    void destroy() {
        stop();
    }

    /**
     * Passes advData through without parsing it. A null mCallback would throw here.
     */
    protected final void onScanDevice(BluetoothDevice device, byte[] advData) {
        mCallback.onScanDevice(device, advData);
    }

    private static String bytesToHexString(byte [] array)
    {
        if (array != null && array.length > 0)
        {
            StringBuilder sb = new StringBuilder();
            for(byte b: array){
                sb.append(byteToHexString(b));
            }
            return sb.toString();
        }
        return "";
    }

    private static String byteToHexString(byte b)
    {
        String s = Integer.toHexString(0xFF & b);
        if (s.length() < 2) {
            return "0" + s.toUpperCase();
        } else {
            return s.toUpperCase();
        }
    }
}
