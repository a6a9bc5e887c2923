/*
 * Sits between a Bluetooth service and its clients. It owns one long-lived AIDL stub per device
 * kind and hands those stubs out through wrc(), tpms(), dma() and hud(), while the setters store
 * the client callbacks separately. When an event arrives on the WRC, TPMS or HUD stub, the stub
 * reads the matching outer field at that moment and forwards the call with the same arguments, so
 * a setter can swap or clear a client without a new stub being handed out. An event with no client
 * set is dropped, and a RemoteException thrown by the client is logged under TAG rather than
 * passed back to the caller. onWrcKeyEvent is the exception, because it returns a value and lets
 * the RemoteException through.
 */
package net.fennora.sytaren.bluetooth.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.RemoteException;

import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.IDmaDevice;
import net.fennora.sytaren.bluetooth.bean.IErrorEvent;
import net.fennora.sytaren.bluetooth.bean.ITPMSDevice;
import net.fennora.sytaren.bluetooth.utils.LogHelper;

public class SafeCallback {
    /**
     * The log tag used by every catch block and warning in the inner classes, which reach it
     * through their enclosing SafeCallback instance.
     */
    private String TAG = "SafeCallback";
    /**
     * The client callbacks stay null until their setter is called; a null field means events of
     * that kind are dropped without error.
     */
    private IWrcCallback mWrcCallback;
    private IHudCallback mHudCallback;
    private ITPMSCallback mTPMSCallback;
    private IDmaCallback mDmaCallback;
    /**
     * The stubs are created once with the outer object, so wrc(), tpms(), dma() and hud() return
     * the same instance on every call, however often the client fields change.
     */
    private InnerWrcCallback mInnerWrcCallback = new InnerWrcCallback();
    private InnerTPMSCallback mInnerTPMSCallback = new InnerTPMSCallback();
    private InnerDmaCallback mInnerDmaCallback = new InnerDmaCallback();
    private InnerHudCallback mInnerHudCallback = new InnerHudCallback();

    /**
     * Takes effect from the next event, because the inner stubs read mWrcCallback on each call
     * instead of capturing it; passing null stops forwarding.
     */
    public void setWrcCallback(IWrcCallback callback) {
        mWrcCallback = callback;
    }

    public void setHudCallback(IHudCallback callback) {
        mHudCallback = callback;
    }

    public void setTPMSCallback(ITPMSCallback callback) {
        mTPMSCallback = callback;
    }

    public void setDmaCallback(IDmaCallback callback) {
        mDmaCallback = callback;
    }

    /**
     * Returns the stub to register with the event source; it is not the client set by
     * setWrcCallback, and it forwards to that client.
     */
    public InnerWrcCallback wrc() {
        return mInnerWrcCallback;
    }

    public InnerTPMSCallback tpms() {
        return mInnerTPMSCallback;
    }

    public InnerDmaCallback dma() {
        return mInnerDmaCallback;
    }
    public InnerHudCallback hud(){return mInnerHudCallback;}

    /**
     * Binder-side IWrcCallback whose methods relay each call to mWrcCallback; every method except
     * onWrcKeyEvent has the same check, call and catch shape.
     */
    public class InnerWrcCallback extends IWrcCallback.Stub {
        /**
         * Returns the client set at this moment, which may be null; a later setWrcCallback changes
         * what this returns.
         */
        public IWrcCallback getWrcCallBack() {
            return mWrcCallback;
        }

        @Override
        public void onStartScan() {
            try {
                // Without this check an event arriving before setWrcCallback, or after it was
                // cleared, would throw a NullPointerException; here the event is simply skipped.
                if (mWrcCallback != null) {
                    mWrcCallback.onStartScan();
                }
            } catch (RemoteException e) {
                // Catching here keeps a failing client from sending the exception back into the
                // code that raised the event; the event is lost and only logged.
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onScanDevice(IDevice info, boolean update) {
            try {
                if (mWrcCallback != null) {
                    // The device and the update flag reach the client unchanged; repeated scan
                    // results are not filtered or merged here.
                    mWrcCallback.onScanDevice(info, update);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onStopScan() {
            try {
                if (mWrcCallback != null) {
                    mWrcCallback.onStopScan();
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onScanError(String errorMsg) {
            try {
                if (mWrcCallback != null) {
                    mWrcCallback.onScanError(errorMsg);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onDeviceConnected(IDevice device) {
            try {
                if (mWrcCallback != null) {
                    mWrcCallback.onDeviceConnected(device);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onDeviceDisconnected(IDevice device, int code) {
            try {
                if (mWrcCallback != null) {
                    // The disconnect code is passed through as received and is not interpreted in
                    // this class.
                    mWrcCallback.onDeviceDisconnected(device, code);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onError(IErrorEvent errorEvent) {
            try {
                if (mWrcCallback != null) {
                    mWrcCallback.onError(errorEvent);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onRegisterNotification(IDevice iDevice) {
            try {
                if (mWrcCallback != null) {
                    mWrcCallback.onRegisterNotification(iDevice);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onReadDeviceInfo(IDevice iDevice) {
            try {
                if (mWrcCallback != null) {
                    mWrcCallback.onReadDeviceInfo(iDevice);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public boolean onWrcKeyEvent(int keyCode, int keyAction) throws RemoteException {
            if (mWrcCallback != null) {
                return mWrcCallback.onWrcKeyEvent(keyCode, keyAction);
            } else {
                LogHelper.w(TAG, "mWrcCallback is null!");
            }
            // With no client, the key event is reported as not handled, so the caller gets false
            // after the warning is logged.
            return false;
        }
    }

    /**
     * Behaves like InnerWrcCallback for each event, but routes every method through forward so the
     * null check and the catch are written once.
     */
    public class InnerTPMSCallback extends ITPMSCallback.Stub {

        /** Forwards to the registered client like the other inner callbacks; dropped when none is set. */
        private void forward(TPMSCall call) {
            // Because the check sits inside forward, each lambda below runs only with a non-null
            // client, and any RemoteException thrown from a lambda body is caught here.
            try {
                if (mTPMSCallback != null) {
                    call.on(mTPMSCallback);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onStartScan() {
            // Each lambda captures the method's arguments and is run once, immediately, by
            // forward; nothing is queued or kept for later.
            forward(c -> c.onStartScan());
        }

        @Override
        public void onScanDevice(IDevice device, boolean update) {
            forward(c -> c.onScanDevice(device, update));
        }

        @Override
        public void onStopScan() {
            forward(c -> c.onStopScan());
        }

        @Override
        public void onScanError(String errorMsg) {
            forward(c -> c.onScanError(errorMsg));
        }

        @Override
        public void onDeviceConnected(IDevice device) {
            forward(c -> c.onDeviceConnected(device));
        }

        @Override
        public void onDeviceDisconnected(IDevice device, int code) {
            forward(c -> c.onDeviceDisconnected(device, code));
        }

        @Override
        public void onError(IErrorEvent errorEvent) {
            forward(c -> c.onError(errorEvent));
        }

        /**
         * This variant takes an ITPMSDevice rather than the IDevice used by the other scan and
         * connection events, and passes it on as given.
         */
        @Override
        public void onReadDeviceInfo(ITPMSDevice device) {
            forward(c -> c.onReadDeviceInfo(device));
        }

        @Override
        public void onDeviceActionError(int errorCode) {
            // The error code is handed on unchanged; no mapping or lookup of its meaning happens
            // here.
            forward(c -> c.onDeviceActionError(errorCode));
        }

        @Override
        public void onTyreStudySuccess(ITPMSDevice device) {
            forward(c -> c.onTyreStudySuccess(device));
        }

        @Override
        public void onTyreDataChanged(ITPMSDevice device) {
            forward(c -> c.onTyreDataChanged(device));
        }

        /**
         * The boolean is relayed as received; this class does not compare tyres itself.
         */
        @Override
        public void onTyreChange(boolean isCoIncides) {
            forward(c -> c.onTyreChange(isCoIncides));
        }

        @Override
        public void onDeviceNoConnected() {
            forward(c -> c.onDeviceNoConnected());
        }
    }

    /**
     * Runnable and Consumer cannot throw the checked RemoteException, so this interface lets the
     * lambdas call the client directly and leave the catch to forward.
     */
    private interface TPMSCall {
        void on(ITPMSCallback callback) throws RemoteException;
    }

    public class InnerDmaCallback extends IDmaCallback.Stub {

        @Override
        public void onStartScan() {

        }

        @Override
        public void onScanDevice(IDevice device, boolean update) {

        }

        @Override
        public void onStopScan() {

        }

        @Override
        public void onScanError(String errorMsg) {

        }

        @Override
        public void onError(IErrorEvent errorEvent) {

        }

        @Override
        public void onDeviceConnected(IDevice device) {

        }

        @Override
        public void onDeviceDisconnected(IDevice device, int code) {

        }

        @Override
        public void onVerifySuccess(IDmaDevice device) {

        }

        @Override
        public void onRecordAudio(byte[] data) {

        }

        @Override
        public void onStartRecord() {

        }

        @Override
        public void onStopRecord() {

        }
    }

    /**
     * Binder-side IHudCallback with the same relay shape as InnerWrcCallback, plus GATT
     * characteristic and bonding events; every method catches the client's RemoteException and
     * logs it.
     */
    public class InnerHudCallback extends IHudCallback.Stub {
        /**
         * Returns the client set by setHudCallback at this moment, which may be null.
         */
        public IHudCallback getHudCallBack() {
            return mHudCallback;
        }

        @Override
        public void onStartScan() {
            try {
                if (mHudCallback != null) {
                    mHudCallback.onStartScan();
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onScanDevice(IDevice info, boolean update) {
            try {
                if (mHudCallback != null) {
                    mHudCallback.onScanDevice(info, update);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onStopScan() {
            try {
                if (mHudCallback != null) {
                    mHudCallback.onStopScan();
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onScanError(String errorMsg) {
            try {
                if (mHudCallback != null) {
                    mHudCallback.onScanError(errorMsg);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onDeviceConnected(IDevice iDevice, BluetoothDevice bluetoothDevice) {
            try {
                if (mHudCallback != null) {
                    mHudCallback.onDeviceConnected(iDevice,bluetoothDevice);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onDeviceDisconnected(IDevice device, int code) {
            try {
                if (mHudCallback != null) {
                    mHudCallback.onDeviceDisconnected(device, code);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onError(IErrorEvent errorEvent) {
            try {
                if (mHudCallback != null) {
                    mHudCallback.onError(errorEvent);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        /**
         * The discovered characteristic and the status flag go to the client as received; no
         * service or characteristic lookup happens in this class.
         */
        @Override
        public void onServicesDiscovered(IDevice bleDevice, BluetoothGattCharacteristic characteristic,
                                         boolean status) {
            try {
                if (mHudCallback != null) {
                    mHudCallback.onServicesDiscovered(bleDevice, characteristic, status);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onReadDeviceInfo(IDevice iDevice) {
            try {
                if (mHudCallback != null) {
                    mHudCallback.onReadDeviceInfo(iDevice);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
            try {
                if (mHudCallback != null) {
                    mHudCallback.onCharacteristicWrite(characteristic);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG,e);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
            try {
                if (mHudCallback != null) {
                    mHudCallback.onCharacteristicRead(characteristic);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] data, int errorCode, boolean readable) {
            try {
                if (mHudCallback != null) {
                    mHudCallback.onCharacteristicChanged(characteristic, data, errorCode, readable);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onBondingRequired(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
            try {
                if (mHudCallback != null) {
                    mHudCallback.onBondingRequired(device, characteristic);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onBonded(BluetoothDevice device, BluetoothGattCharacteristic characteristic, boolean success) {
            try {
                if (mHudCallback != null) {
                    mHudCallback.onBonded(device,characteristic,success);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }

        @Override
        public void onBondingFailed(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
            try {
                if (mHudCallback != null) {
                    mHudCallback.onBondingFailed(device, characteristic);
                }
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
            }
        }
    }
}
