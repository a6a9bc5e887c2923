package net.fennora.sytaren.bluetooth.action;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.IWrcDevice;
import net.fennora.sytaren.bluetooth.callback.IWrcCallback;

/**
 * Remote-control (WRC) side of the BLE service, handed out by IBleAction.getWrcAction().
 */
public interface IWrcAction extends IInterface {

    /**
     * The callback crosses as a binder. A null callback is sent as a null binder, and the
     * service's asInterface turns that back into null.
     */
    void registerWrc(IWrcCallback callback) throws RemoteException;

    void startUiScan() throws RemoteException;

    void startBackgroundScan() throws RemoteException;

    void stopScan() throws RemoteException;

    void connectDevice(IDevice device) throws RemoteException;

    IWrcDevice getConnectingDevice() throws RemoteException;

    IWrcDevice getConnectedDevice() throws RemoteException;

    /**
     * isKeep crosses as an int, 1 or 0, and the service reads any non-zero value as true.
     */
    void disconnectYetDevice(boolean isKeep) throws RemoteException;

    /**
     * Receiving side: onTransact decodes each call by its code and dispatches it to the
     * implementation; asInterface gives the local object or a Proxy for a remote binder.
     */
    abstract class Stub extends Binder implements IWrcAction {
        /**
         * This token is written by every Proxy call and checked by onTransact, so both sides must
         * hold the same string.
         */
        private static final String DESCRIPTOR = "net.fennora.sytaren.bluetooth.action.IWrcAction";
        /**
         * These codes are the wire numbering, and client and service must agree on them. Append
         * new ones; reordering shifts every later call.
         */
        static final int TRANSACTION_registerWrc = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_startUiScan = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startBackgroundScan = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopScan = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_connectDevice = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getConnectingDevice = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getConnectedDevice = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_disconnectYetDevice = IBinder.FIRST_CALL_TRANSACTION + 7;

        /**
         * attachInterface lets queryLocalInterface find this object, so in-process callers skip
         * the Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, not a Proxy.
         */
        public static IWrcAction asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the implementation is called directly, so no Parcel is made and
            // the arguments are the caller's own objects.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWrcAction) {
                return (IWrcAction) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This asks which interface the binder is, so it is answered before any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_registerWrc: {
                    // This rejects a parcel whose interface token is not DESCRIPTOR, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    IWrcCallback _arg0 = IWrcCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerWrc(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startUiScan: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startUiScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startBackgroundScan: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startBackgroundScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopScan: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connectDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 0 means null, and otherwise the device follows;
                    // Proxy.connectDevice writes the same flag. IDevice.CREATOR always builds a
                    // plain IDevice, so a subclass arrives as its base fields only.
                    IDevice _arg0 = data.readInt() != 0 ? IDevice.CREATOR.createFromParcel(data) : null;
                    this.connectDevice(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConnectingDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    IWrcDevice _result = this.getConnectingDevice();
                    // The exception slot comes before the presence flag, which is the order Proxy
                    // reads them.
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getConnectedDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    IWrcDevice _result = this.getConnectedDevice();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_disconnectYetDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    this.disconnectYetDevice(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Unknown codes go to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side for a binder in another process. Every call is a blocking transact (flags 0)
         * that waits for the service's reply.
         */
        private static class Proxy implements IWrcAction {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerWrc(IWrcCallback callback) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_registerWrc, _data, _reply, 0);
                    // This rethrows, in the caller, an exception the service recorded with the
                    // reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startUiScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_startUiScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startBackgroundScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_startBackgroundScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_stopScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void connectDevice(IDevice device) throws RemoteException {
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
                    remote.transact(Stub.TRANSACTION_connectDevice, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IWrcDevice getConnectingDevice() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IWrcDevice _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getConnectingDevice, _data, _reply, 0);
                    _reply.readException();
                    // A 0 flag means no device. Otherwise a new IWrcDevice is read on each call,
                    // so changing it does not reach the service.
                    _result = _reply.readInt() != 0 ? IWrcDevice.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // The value was read before finally recycled the reply.
                return _result;
            }

            @Override
            public IWrcDevice getConnectedDevice() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IWrcDevice _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getConnectedDevice, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0 ? IWrcDevice.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void disconnectYetDevice(boolean isKeep) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isKeep ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_disconnectYetDevice, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
