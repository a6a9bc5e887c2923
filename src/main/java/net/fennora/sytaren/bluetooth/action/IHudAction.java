package net.fennora.sytaren.bluetooth.action;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.callback.IHudCallback;

/**
 * HUD side of the BLE service, handed out by IBleAction.getHudAction().
 */
public interface IHudAction extends IInterface {

    void registerHud(IHudCallback callback) throws RemoteException;

    void startUiScan() throws RemoteException;

    void startBackgroundScan() throws RemoteException;

    void stopScan() throws RemoteException;

    void connectDevice(IDevice device) throws RemoteException;

    IDevice getConnectingDevice() throws RemoteException;

    IDevice getConnectedDevice() throws RemoteException;

    void disconnectYetDevice(boolean isKeep) throws RemoteException;

    void sendHudInfo(byte[] data, int length) throws RemoteException;

    void changeMtu(int mtuSize) throws RemoteException;

    void overrideMtu(int mtuSize) throws RemoteException;

    void setNotificationEnabled(boolean enable) throws RemoteException;

    void readCharacteristic() throws RemoteException;

    /**
     * Receiving side: onTransact decodes each call by its code and dispatches it to the
     * implementation; asInterface gives the local object or a Proxy for a remote binder.
     */
    abstract class Stub extends Binder implements IHudAction {
        /**
         * Both sides must use this exact token: the proxy writes it first and enforceInterface
         * throws SecurityException on any other.
         */
        private static final String DESCRIPTOR = "net.fennora.sytaren.bluetooth.action.IHudAction";
        /**
         * Each code is the method's position after FIRST_CALL_TRANSACTION. Proxy and Stub must
         * agree on it, so renumbering or inserting a code changes what every call means on the
         * other side.
         */
        static final int TRANSACTION_registerHud = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_startUiScan = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startBackgroundScan = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopScan = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_connectDevice = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getConnectingDevice = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getConnectedDevice = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_disconnectYetDevice = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_sendHudInfo = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_changeMtu = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_overrideMtu = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setNotificationEnabled = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_readCharacteristic = IBinder.FIRST_CALL_TRANSACTION + 12;

        /**
         * Registering the descriptor lets queryLocalInterface return this object in the same
         * process, so calls there skip parceling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder in the same process gives the object itself, and any
         * other binder is wrapped in a Proxy.
         */
        public static IHudAction asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IHudAction) {
                return (IHudAction) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the descriptor to a caller asking which interface this binder implements; no
            // token check applies to this code.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_registerHud: {
                    // This check has to come before any argument is read, because the token sits
                    // at the start of the parcel.
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder from the caller becomes a null callback here.
                    IHudCallback _arg0 = IHudCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerHud(_arg0);
                    // The proxy's readException reads this marker before anything else in the
                    // reply.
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
                    // A leading int flags presence: 0 means null, and any other value means an
                    // IDevice follows.
                    IDevice _arg0 = data.readInt() != 0 ? IDevice.CREATOR.createFromParcel(data) : null;
                    this.connectDevice(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConnectingDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    IDevice _result = this.getConnectingDevice();
                    reply.writeNoException();
                    // The same presence marker is used on the way back; the proxy reads it before
                    // unparceling.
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
                    IDevice _result = this.getConnectedDevice();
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
                    // Booleans travel as an int, and any nonzero value reads as true.
                    boolean _arg0 = data.readInt() != 0;
                    this.disconnectYetDevice(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendHudInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // The array and the separate length are read in the order the proxy wrote
                    // them; length is handed on as sent, whatever the array's size.
                    byte[] _arg0 = data.createByteArray();
                    int _arg1 = data.readInt();
                    this.sendHudInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_changeMtu: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.changeMtu(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_overrideMtu: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.overrideMtu(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setNotificationEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    this.setNotificationEnabled(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_readCharacteristic: {
                    data.enforceInterface(DESCRIPTOR);
                    this.readCharacteristic();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder, which handles the system codes and returns false
                    // for anything else.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IHudAction {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerHud(IHudCallback callback) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must be written first, because the stub checks it before reading
                    // the arguments.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make a blocking call that waits for the stub's reply.
                    remote.transact(Stub.TRANSACTION_registerHud, _data, _reply, 0);
                    // Rethrows an exception the stub wrote in place of writeNoException.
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
                    // The presence marker must match what the stub reads: 1 and then the device,
                    // or 0 for null.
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
            public IDevice getConnectingDevice() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IDevice _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getConnectingDevice, _data, _reply, 0);
                    _reply.readException();
                    // The device can only be read after readException has consumed the status at
                    // the head of the reply.
                    _result = _reply.readInt() != 0 ? IDevice.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // The device is already unparceled, so it is still valid after the reply is
                // recycled.
                return _result;
            }

            @Override
            public IDevice getConnectedDevice() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IDevice _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getConnectedDevice, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0 ? IDevice.CREATOR.createFromParcel(_reply) : null;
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

            @Override
            public void sendHudInfo(byte[] data, int length) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The array is written with its own size; length follows as an independent
                    // int.
                    _data.writeByteArray(data);
                    _data.writeInt(length);
                    remote.transact(Stub.TRANSACTION_sendHudInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void changeMtu(int mtuSize) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mtuSize);
                    remote.transact(Stub.TRANSACTION_changeMtu, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void overrideMtu(int mtuSize) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mtuSize);
                    remote.transact(Stub.TRANSACTION_overrideMtu, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setNotificationEnabled(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enable ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setNotificationEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void readCharacteristic() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_readCharacteristic, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
