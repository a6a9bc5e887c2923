package net.fennora.sytaren.bluetooth.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.IErrorEvent;
import net.fennora.sytaren.bluetooth.bean.ITPMSDevice;

/**
 * Events of the tyre pressure (TPMS) box, sent from the BLE service to its client.
 */
public interface ITPMSCallback extends IInterface {

    /**
     * Same transport rules as IHudCallback, under its own descriptor and its own code numbering.
     */
    void onStartScan() throws RemoteException;

    void onScanDevice(IDevice device, boolean update) throws RemoteException;

    void onStopScan() throws RemoteException;

    void onScanError(String errorMsg) throws RemoteException;

    void onDeviceConnected(IDevice device) throws RemoteException;

    void onDeviceDisconnected(IDevice device, int code) throws RemoteException;

    void onError(IErrorEvent errorEvent) throws RemoteException;

    /**
     * Carries ITPMSDevice, not IDevice, so the Stub rebuilds it with ITPMSDevice.CREATOR;
     * onScanDevice and onDeviceConnected use IDevice.
     */
    void onReadDeviceInfo(ITPMSDevice device) throws RemoteException;

    /**
     * Only an int crosses the wire; no device argument says which device it concerns.
     */
    void onDeviceActionError(int errorCode) throws RemoteException;

    void onTyreStudySuccess(ITPMSDevice device) throws RemoteException;

    void onTyreDataChanged(ITPMSDevice device) throws RemoteException;

    /**
     * Sent as int 1 or 0; any non-zero value reads back as true.
     */
    void onTyreChange(boolean isCoIncides) throws RemoteException;

    /**
     * No arguments: only the interface token and the code are sent.
     */
    void onDeviceNoConnected() throws RemoteException;

    /**
     * Receiving side: onTransact decodes each call by its code and dispatches it to the
     * implementation; asInterface gives the local object or a Proxy for a remote binder.
     */
    abstract class Stub extends Binder implements ITPMSCallback {
        /**
         * Differs from the IHudCallback descriptor, so a parcel built for one interface fails
         * enforceInterface in the other.
         */
        private static final String DESCRIPTOR = "net.fennora.sytaren.bluetooth.callback.ITPMSCallback";
        /**
         * Numbering differs from IHudCallback from onReadDeviceInfo on (here +7, there +8); the
         * two tables must not be mixed.
         */
        static final int TRANSACTION_onStartScan = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onScanDevice = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onStopScan = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onScanError = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onDeviceConnected = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onDeviceDisconnected = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onReadDeviceInfo = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onDeviceActionError = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onTyreStudySuccess = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onTyreDataChanged = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onTyreChange = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onDeviceNoConnected = IBinder.FIRST_CALL_TRANSACTION + 12;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null binder gives null; a same-process Stub is returned as itself, anything else is
         * wrapped in a Proxy.
         */
        public static ITPMSCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITPMSCallback) {
                return (ITPMSCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Descriptor query, answered before the token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onStartScan: {
                    // Throws SecurityException when the token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    this.onStartScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onScanDevice: {
                    data.enforceInterface(DESCRIPTOR);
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
                    this.onDeviceConnected(_arg0);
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
                case TRANSACTION_onReadDeviceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // Flag, then ITPMSDevice; the bytes must be what ITPMSDevice.writeToParcel
                    // produced in the Proxy.
                    ITPMSDevice _arg0 = data.readInt() != 0 ? ITPMSDevice.CREATOR.createFromParcel(data) : null;
                    this.onReadDeviceInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceActionError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.onDeviceActionError(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTyreStudySuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    ITPMSDevice _arg0 = data.readInt() != 0 ? ITPMSDevice.CREATOR.createFromParcel(data) : null;
                    this.onTyreStudySuccess(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTyreDataChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    ITPMSDevice _arg0 = data.readInt() != 0 ? ITPMSDevice.CREATOR.createFromParcel(data) : null;
                    this.onTyreDataChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTyreChange: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any non-zero int is true.
                    boolean _arg0 = data.readInt() != 0;
                    this.onTyreChange(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceNoConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDeviceNoConnected();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unlisted codes, including Binder's own, go to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending side; each method writes the token, then its arguments in the order the Stub
         * reads them.
         */
        private static class Proxy implements ITPMSCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStartScan() throws RemoteException {
                // Pooled parcels; the finally block recycles both even if transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 is two-way: the call blocks until the receiver returns.
                    remote.transact(Stub.TRANSACTION_onStartScan, _data, _reply, 0);
                    // Rethrows an exception written into the reply, such as a failed token check.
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
                    // Presence flag lets the Stub pass null through; removing it shifts every
                    // later read.
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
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
                    _data.writeString(errorMsg);
                    remote.transact(Stub.TRANSACTION_onScanError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceConnected(IDevice device) throws RemoteException {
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
            public void onReadDeviceInfo(ITPMSDevice device) throws RemoteException {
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
            public void onDeviceActionError(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // errorCode is written raw, with no range check on either side.
                    _data.writeInt(errorCode);
                    remote.transact(Stub.TRANSACTION_onDeviceActionError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTyreStudySuccess(ITPMSDevice device) throws RemoteException {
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
                    remote.transact(Stub.TRANSACTION_onTyreStudySuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTyreDataChanged(ITPMSDevice device) throws RemoteException {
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
                    remote.transact(Stub.TRANSACTION_onTyreDataChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTyreChange(boolean isCoIncides) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isCoIncides ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_onTyreChange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceNoConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onDeviceNoConnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
