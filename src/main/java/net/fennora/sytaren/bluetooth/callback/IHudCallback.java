package net.fennora.sytaren.bluetooth.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.IErrorEvent;

/**
 * Events of the HUD connection, sent from the BLE service to its client.
 */
public interface IHudCallback extends IInterface {

    /**
     * Through a Proxy every method is a blocking two-way binder call; a failure of the binder
     * itself surfaces as RemoteException.
     */
    void onStartScan() throws RemoteException;

    /**
     * Wire layout: presence flag (1 or 0), the IDevice if present, then update as 0 or 1.
     */
    void onScanDevice(IDevice device, boolean update) throws RemoteException;

    void onStopScan() throws RemoteException;

    void onScanError(String errorMsg) throws RemoteException;

    /**
     * Two nullable parcelables, each behind its own presence flag, written in argument order.
     */
    void onDeviceConnected(IDevice device, BluetoothDevice bluetoothDevice) throws RemoteException;

    /**
     * code travels as a raw int; the Stub does not check its range.
     */
    void onDeviceDisconnected(IDevice device, int code) throws RemoteException;

    void onError(IErrorEvent errorEvent) throws RemoteException;

    /**
     * Wire layout: device flag and IDevice, characteristic flag and characteristic, then status as
     * 0 or 1.
     */
    void onServicesDiscovered(IDevice device, BluetoothGattCharacteristic characteristic, boolean status) throws RemoteException;

    void onReadDeviceInfo(IDevice device) throws RemoteException;

    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) throws RemoteException;

    void onCharacteristicRead(BluetoothGattCharacteristic characteristic) throws RemoteException;

    /**
     * Wire layout: characteristic flag and characteristic, then data as a length-prefixed array
     * (null survives as null), errorCode, then readable as 0 or 1.
     */
    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] data, int errorCode, boolean readable) throws RemoteException;

    void onBondingRequired(BluetoothDevice device, BluetoothGattCharacteristic characteristic) throws RemoteException;

    void onBonded(BluetoothDevice device, BluetoothGattCharacteristic characteristic, boolean success) throws RemoteException;

    void onBondingFailed(BluetoothDevice device, BluetoothGattCharacteristic characteristic) throws RemoteException;

    /**
     * Receiving side: onTransact decodes each call by its code and dispatches it to the
     * implementation; asInterface gives the local object or a Proxy for a remote binder.
     */
    abstract class Stub extends Binder implements IHudCallback {
        /**
         * Every Proxy call writes this as the interface token and every Stub case checks it with
         * enforceInterface, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "net.fennora.sytaren.bluetooth.callback.IHudCallback";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order. Stub and Proxy share
         * them, so inserting a method in the middle shifts every later code and both ends must
         * change together.
         */
        static final int TRANSACTION_onStartScan = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onScanDevice = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onStopScan = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onScanError = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onDeviceConnected = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onDeviceDisconnected = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onServicesDiscovered = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onReadDeviceInfo = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onCharacteristicWrite = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onCharacteristicRead = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onCharacteristicChanged = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onBondingRequired = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_onBonded = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_onBondingFailed = IBinder.FIRST_CALL_TRANSACTION + 14;

        /**
         * Registers this object under DESCRIPTOR so that asInterface in the same process finds it
         * through queryLocalInterface.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. In the same process the object itself is returned and
         * calls skip parceling entirely; otherwise a Proxy wraps the binder.
         */
        public static IHudCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IHudCallback) {
                return (IHudCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the descriptor query used by getInterfaceDescriptor, before any interface
            // token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onStartScan: {
                    // Throws SecurityException when the caller's token is not DESCRIPTOR, before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    this.onStartScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onScanDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must mirror the Proxy writes exactly in order and type; a presence
                    // flag of 0 yields null and reads no object.
                    IDevice _arg0 = data.readInt() != 0 ? IDevice.CREATOR.createFromParcel(data) : null;
                    boolean _arg1 = data.readInt() != 0;
                    this.onScanDevice(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStopScan: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onStopScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onScanError: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.onScanError(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    IDevice _arg0 = data.readInt() != 0 ? IDevice.CREATOR.createFromParcel(data) : null;
                    BluetoothDevice _arg1 = data.readInt() != 0 ? BluetoothDevice.CREATOR.createFromParcel(data) : null;
                    this.onDeviceConnected(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceDisconnected: {
                    data.enforceInterface(DESCRIPTOR);
                    IDevice _arg0 = data.readInt() != 0 ? IDevice.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    this.onDeviceDisconnected(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    IErrorEvent _arg0 = data.readInt() != 0 ? IErrorEvent.CREATOR.createFromParcel(data) : null;
                    this.onError(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onServicesDiscovered: {
                    data.enforceInterface(DESCRIPTOR);
                    IDevice _arg0 = data.readInt() != 0 ? IDevice.CREATOR.createFromParcel(data) : null;
                    BluetoothGattCharacteristic _arg1 = data.readInt() != 0 ? BluetoothGattCharacteristic.CREATOR.createFromParcel(data) : null;
                    boolean _arg2 = data.readInt() != 0;
                    this.onServicesDiscovered(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onReadDeviceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    IDevice _arg0 = data.readInt() != 0 ? IDevice.CREATOR.createFromParcel(data) : null;
                    this.onReadDeviceInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCharacteristicWrite: {
                    data.enforceInterface(DESCRIPTOR);
                    BluetoothGattCharacteristic _arg0 = data.readInt() != 0 ? BluetoothGattCharacteristic.CREATOR.createFromParcel(data) : null;
                    this.onCharacteristicWrite(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCharacteristicRead: {
                    data.enforceInterface(DESCRIPTOR);
                    BluetoothGattCharacteristic _arg0 = data.readInt() != 0 ? BluetoothGattCharacteristic.CREATOR.createFromParcel(data) : null;
                    this.onCharacteristicRead(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCharacteristicChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    BluetoothGattCharacteristic _arg0 = data.readInt() != 0 ? BluetoothGattCharacteristic.CREATOR.createFromParcel(data) : null;
                    // createByteArray returns null for an array written as null and an empty array
                    // for length 0.
                    byte[] _arg1 = data.createByteArray();
                    int _arg2 = data.readInt();
                    boolean _arg3 = data.readInt() != 0;
                    this.onCharacteristicChanged(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBondingRequired: {
                    data.enforceInterface(DESCRIPTOR);
                    BluetoothDevice _arg0 = data.readInt() != 0 ? BluetoothDevice.CREATOR.createFromParcel(data) : null;
                    BluetoothGattCharacteristic _arg1 = data.readInt() != 0 ? BluetoothGattCharacteristic.CREATOR.createFromParcel(data) : null;
                    this.onBondingRequired(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBonded: {
                    data.enforceInterface(DESCRIPTOR);
                    BluetoothDevice _arg0 = data.readInt() != 0 ? BluetoothDevice.CREATOR.createFromParcel(data) : null;
                    BluetoothGattCharacteristic _arg1 = data.readInt() != 0 ? BluetoothGattCharacteristic.CREATOR.createFromParcel(data) : null;
                    boolean _arg2 = data.readInt() != 0;
                    this.onBonded(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBondingFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    BluetoothDevice _arg0 = data.readInt() != 0 ? BluetoothDevice.CREATOR.createFromParcel(data) : null;
                    BluetoothGattCharacteristic _arg1 = data.readInt() != 0 ? BluetoothGattCharacteristic.CREATOR.createFromParcel(data) : null;
                    this.onBondingFailed(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not listed here, including Binder's own, go to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending side for a binder in another process; each method packs its arguments in the
         * order the Stub reads them.
         */
        private static class Proxy implements IHudCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not this Proxy.
                return remote;
            }

            @Override
            public void onStartScan() throws RemoteException {
                // Parcels come from a shared pool; the finally block returns both even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call two-way: the thread waits for the receiver to finish
                    // before readException runs.
                    remote.transact(Stub.TRANSACTION_onStartScan, _data, _reply, 0);
                    // Rethrows an exception the receiver reported in the reply, such as the
                    // SecurityException from enforceInterface.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onScanDevice(IDevice device, boolean update) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Presence flag first so the Stub can tell null from an object; dropping it
                    // would shift every later read.
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Booleans go over the wire as int 1 or 0; the Stub treats any non-zero value
                    // as true.
                    _data.writeInt(update ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_onScanDevice, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStopScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onStopScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onScanError(String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null errorMsg is allowed and arrives as null from readString.
                    _data.writeString(errorMsg);
                    remote.transact(Stub.TRANSACTION_onScanError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceConnected(IDevice device, BluetoothDevice bluetoothDevice) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (bluetoothDevice != null) {
                        _data.writeInt(1);
                        bluetoothDevice.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onDeviceConnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceDisconnected(IDevice device, int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(code);
                    remote.transact(Stub.TRANSACTION_onDeviceDisconnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(IErrorEvent errorEvent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (errorEvent != null) {
                        _data.writeInt(1);
                        errorEvent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onServicesDiscovered(IDevice device, BluetoothGattCharacteristic characteristic, boolean status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (characteristic != null) {
                        _data.writeInt(1);
                        characteristic.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(status ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_onServicesDiscovered, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onReadDeviceInfo(IDevice device) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onReadDeviceInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (characteristic != null) {
                        _data.writeInt(1);
                        characteristic.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onCharacteristicWrite, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (characteristic != null) {
                        _data.writeInt(1);
                        characteristic.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onCharacteristicRead, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] data, int errorCode, boolean readable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (characteristic != null) {
                        _data.writeInt(1);
                        characteristic.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // data may be null; writeByteArray writes a length of -1 for it.
                    _data.writeByteArray(data);
                    _data.writeInt(errorCode);
                    _data.writeInt(readable ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_onCharacteristicChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onBondingRequired(BluetoothDevice device, BluetoothGattCharacteristic characteristic) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (characteristic != null) {
                        _data.writeInt(1);
                        characteristic.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onBondingRequired, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onBonded(BluetoothDevice device, BluetoothGattCharacteristic characteristic, boolean success) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (characteristic != null) {
                        _data.writeInt(1);
                        characteristic.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(success ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_onBonded, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onBondingFailed(BluetoothDevice device, BluetoothGattCharacteristic characteristic) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (characteristic != null) {
                        _data.writeInt(1);
                        characteristic.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onBondingFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
