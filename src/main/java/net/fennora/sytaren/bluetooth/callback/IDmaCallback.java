/*
 * Defines a Binder callback contract that carries Bluetooth scan progress, device connect and
 * disconnect events, errors, verification success and a recording stream (start, audio chunks,
 * stop) from one side to the other. Stub is the receiving end: a subclass implements the eleven
 * methods, and onTransact unpacks each incoming Parcel and dispatches it by transaction code.
 * Proxy is the sending end: each method writes the interface token and its arguments into a
 * Parcel, makes a blocking transact, and then rethrows any exception carried in the reply.
 * asInterface chooses between the local object and a Proxy, and Default supplies no-op bodies that
 * can be registered as a fallback for calls whose transact returns false.
 */
package net.fennora.sytaren.bluetooth.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.IDmaDevice;
import net.fennora.sytaren.bluetooth.bean.IErrorEvent;

/**
 * Every method declares RemoteException because a Proxy call crosses a process boundary, while a
 * caller holding the local Stub gets direct calls that skip the Parcel path.
 */
public interface IDmaCallback extends IInterface {
    void onStartScan() throws RemoteException;

    void onScanDevice(IDevice device, boolean isPaired) throws RemoteException;

    void onStopScan() throws RemoteException;

    void onScanError(String error) throws RemoteException;

    void onDeviceConnected(IDevice device) throws RemoteException;

    void onDeviceDisconnected(IDevice device, int reason) throws RemoteException;

    void onError(IErrorEvent errorEvent) throws RemoteException;

    void onVerifySuccess(IDmaDevice dmaDevice) throws RemoteException;

    void onStartRecord() throws RemoteException;

    void onRecordAudio(byte[] data) throws RemoteException;

    void onStopRecord() throws RemoteException;

    /**
     * Receiving side: a concrete subclass supplies the callback bodies, and each incoming remote
     * call reaches them through onTransact.
     */
    abstract class Stub extends Binder implements IDmaCallback {
        /**
         * Interface token: Proxy writes it first in every request and enforceInterface checks it
         * on arrival, so both ends must use this exact string or every call is rejected.
         */
        private static final String DESCRIPTOR = "net.fennora.sytaren.bluetooth.callback.IDmaCallback";
        /**
         * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION, and follow the order the
         * methods are declared in; sender and receiver must agree on each number, so adding or
         * reordering a method means renumbering both sides together.
         */
        static final int TRANSACTION_onStartScan = 1;
        static final int TRANSACTION_onScanDevice = 2;
        static final int TRANSACTION_onStopScan = 3;
        static final int TRANSACTION_onScanError = 4;
        static final int TRANSACTION_onDeviceConnected = 5;
        static final int TRANSACTION_onDeviceDisconnected = 6;
        static final int TRANSACTION_onError = 7;
        static final int TRANSACTION_onVerifySuccess = 8;
        static final int TRANSACTION_onStartRecord = 9;
        static final int TRANSACTION_onRecordAudio = 10;
        static final int TRANSACTION_onStopRecord = 11;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
         * asInterface in the same process returns the object itself instead of wrapping it in a
         * Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, returns the object itself when the binder is local and
         * implements IDmaCallback, and otherwise returns a new Proxy that sends every call through
         * transact.
         */
        public static IDmaCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof IDmaCallback ? (IDmaCallback) iin : new IDmaCallback.Stub.Proxy(obj);
            }
        }

        /**
         * Each case checks the token, reads the arguments in the same order Proxy wrote them,
         * calls the subclass method, writes an empty exception status into reply, and returns true
         * to mark the code as handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Shared holder for the first argument after it is read from the Parcel; each case
            // that uses it resets it to null before testing the presence flag.
            Object _arg0;
            switch (code) {
                // Framework query for the interface name, answered without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onStartScan:
                    // Reads and verifies the interface token; a mismatch throws SecurityException
                    // before any callback runs.
                    data.enforceInterface(DESCRIPTOR);
                    this.onStartScan();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onScanDevice:
                    data.enforceInterface(DESCRIPTOR);
                    // A nullable Parcelable arrives as an int flag, followed by its fields only
                    // when the flag is nonzero, and a flag of 0 yields a null device. For example,
                    // onScanDevice(null, true) arrives as token, 0, 1, so the 1 is then read as
                    // isPaired.
                    _arg0 = null;
                    if (data.readInt() != 0) {
                        _arg0 = IDevice.CREATOR.createFromParcel(data);
                    }

                    // Java evaluates arguments left to right, so the device is fully read before
                    // the isPaired int; this read order must mirror the write order in
                    // Proxy.onScanDevice.
                    this.onScanDevice((IDevice) _arg0, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onStopScan:
                    data.enforceInterface(DESCRIPTOR);
                    this.onStopScan();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onScanError:
                    data.enforceInterface(DESCRIPTOR);
                    this.onScanError(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDeviceConnected:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    if (data.readInt() != 0) {
                        _arg0 = IDevice.CREATOR.createFromParcel(data);
                    }

                    this.onDeviceConnected((IDevice) _arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDeviceDisconnected:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    if (data.readInt() != 0) {
                        _arg0 = IDevice.CREATOR.createFromParcel(data);
                    }

                    // The reason int comes after the optional device fields, matching
                    // Proxy.onDeviceDisconnected.
                    this.onDeviceDisconnected((IDevice) _arg0, data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    if (data.readInt() != 0) {
                        // The error event uses the same presence-flag scheme as the device
                        // arguments, so onError may receive null.
                        _arg0 = IErrorEvent.CREATOR.createFromParcel(data);
                    }

                    this.onError((IErrorEvent) _arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onVerifySuccess:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    if (data.readInt() != 0) {
                        // A null dmaDevice written by the sender reaches onVerifySuccess as null.
                        _arg0 = IDmaDevice.CREATOR.createFromParcel(data);
                    }

                    this.onVerifySuccess((IDmaDevice) _arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onStartRecord:
                    data.enforceInterface(DESCRIPTOR);
                    this.onStartRecord();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onRecordAudio:
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray returns null when the sender wrote a null array, so an
                    // onRecordAudio implementation may receive null as well as an empty chunk.
                    this.onRecordAudio(data.createByteArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onStopRecord:
                    data.enforceInterface(DESCRIPTOR);
                    this.onStopRecord();
                    reply.writeNoException();
                    return true;
                // Unknown codes go to Binder.onTransact, which handles the framework's own codes
                // and returns false for the rest; the calling Proxy sees that false as the result
                // of transact.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Registers a process-wide fallback only once; a second call or a null argument returns
         * false and leaves the first registration in place. The fallback is stored on Proxy and
         * used only when transact returns false.
         */
        public static boolean setDefaultImpl(IDmaCallback impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns the registered fallback, or null when none was set.
         */
        public static IDmaCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The Stub is its own binder, so passing it to another process gives that process a
         * reference that routes calls back to onTransact here.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Sending side, created by asInterface when the binder is not local; its only instance
         * state is the remote binder.
         */
        private static class Proxy implements IDmaCallback {
            private IBinder mRemote;
            /**
             * Shared by every Proxy instance of this interface and set through
             * Stub.setDefaultImpl.
             */
            public static IDmaCallback sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Every Proxy method follows the same sequence: obtain two pooled Parcels, write the
             * token and then the arguments, transact, and then either read the reply's exception
             * status or pass the call to the fallback.
             */
            public void onStartScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous, so this thread blocks until the remote
                    // onTransact has returned and filled _reply.
                    boolean _status = this.mRemote.transact(TRANSACTION_onStartScan, _data, _reply, 0);
                    // A true status means the remote handled the code, so readException rethrows
                    // any exception it recorded; readException is also used on a false status when
                    // no fallback is registered. The call runs locally on the fallback only when
                    // the status is false and a fallback is present.
                    if (_status || getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        getDefaultImpl().onStartScan();
                    }
                } finally {
                    // The finally block returns both Parcels to the pool even when transact or
                    // readException throws, and neither may be used after recycle.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onScanDevice(IDevice device, boolean isPaired) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the 1 or 0 presence flag that Stub.onTransact tests before calling
                    // IDevice.CREATOR; a null device writes only the 0.
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Booleans travel as ints, with true written as 1 and false as 0, and the
                    // receiver turns any nonzero value back into true.
                    _data.writeInt(isPaired ? 1 : 0);
                    boolean _status = this.mRemote.transact(TRANSACTION_onScanDevice, _data, _reply, 0);
                    if (_status || getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        getDefaultImpl().onScanDevice(device, isPaired);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onStopScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(TRANSACTION_onStopScan, _data, _reply, 0);
                    if (_status || getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        getDefaultImpl().onStopScan();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onScanError(String error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null and the receiver's readString returns it as null,
                    // so onScanError can be handed a null message.
                    _data.writeString(error);
                    boolean stub = this.mRemote.transact(TRANSACTION_onScanError, _data, _reply, 0);
                    if (stub || getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        getDefaultImpl().onScanError(error);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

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

                    boolean stub = this.mRemote.transact(TRANSACTION_onDeviceConnected, _data, _reply, 0);
                    if (stub || getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        getDefaultImpl().onDeviceConnected(device);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onDeviceDisconnected(IDevice device, int reason) throws RemoteException {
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

                    _data.writeInt(reason);
                    boolean stub = this.mRemote.transact(TRANSACTION_onDeviceDisconnected, _data, _reply, 0);
                    if (stub || getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        getDefaultImpl().onDeviceDisconnected(device, reason);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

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

                    boolean stub = this.mRemote.transact(TRANSACTION_onError, _data, _reply, 0);
                    if (stub || getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        getDefaultImpl().onError(errorEvent);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onVerifySuccess(IDmaDevice dmaDevice) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (dmaDevice != null) {
                        _data.writeInt(1);
                        dmaDevice.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean stub = this.mRemote.transact(TRANSACTION_onVerifySuccess, _data, _reply, 0);
                    if (stub || getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        getDefaultImpl().onVerifySuccess(dmaDevice);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onStartRecord() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean stub = this.mRemote.transact(TRANSACTION_onStartRecord, _data, _reply, 0);
                    if (stub || getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        getDefaultImpl().onStartRecord();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onRecordAudio(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null array is written as a length of -1 and recreated as null on the
                    // receiving side; otherwise the whole array is copied into the Parcel.
                    _data.writeByteArray(data);
                    boolean stub = this.mRemote.transact(TRANSACTION_onRecordAudio, _data, _reply, 0);
                    if (stub || getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        getDefaultImpl().onRecordAudio(data);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onStopRecord() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean stub = this.mRemote.transact(TRANSACTION_onStopRecord, _data, _reply, 0);
                    if (stub || getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        getDefaultImpl().onStopRecord();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

    /**
     * No-op implementation of every callback, usable as the fallback passed to Stub.setDefaultImpl
     * or as a base class when only some events matter.
     */
    class Default implements IDmaCallback {
        public void onStartScan() throws RemoteException {
        }

        public void onScanDevice(IDevice device, boolean isPaired) throws RemoteException {
        }

        public void onStopScan() throws RemoteException {
        }

        public void onScanError(String error) throws RemoteException {
        }

        public void onDeviceConnected(IDevice device) throws RemoteException {
        }

        public void onDeviceDisconnected(IDevice device, int reason) throws RemoteException {
        }

        public void onError(IErrorEvent errorEvent) throws RemoteException {
        }

        public void onVerifySuccess(IDmaDevice dmaDevice) throws RemoteException {
        }

        public void onStartRecord() throws RemoteException {
        }

        public void onRecordAudio(byte[] data) throws RemoteException {
        }

        public void onStopRecord() throws RemoteException {
        }

        /**
         * Returns null because this object is not backed by a Binder and cannot be sent to another
         * process.
         */
        public IBinder asBinder() {
            return null;
        }
    }
}
