/*
 * Carries log records across processes through one Binder method, print, which takes a timestamp,
 * process and thread ids, a priority, a tag and a message. Stub receives and dispatches the call,
 * Proxy writes the six fields into a Parcel in a fixed order and blocks on transact, and Default
 * is a no-op fallback. asInterface returns a local object directly and wraps a remote binder in a
 * Proxy, and a fallback can be set only once.
 */
package net.fennora.sytaren.bluetooth.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILogCallback extends IInterface {
    void print(long timestampNs, long pid, long tid, int priority, String tag, String msg) throws RemoteException;

    abstract class Stub extends Binder implements ILogCallback {
        /**
         * Token written by Proxy.print and checked by enforceInterface; both ends must use this
         * exact string.
         */
        private static final String DESCRIPTOR = "net.fennora.sytaren.bluetooth.callback.ILogCallback";

        static final int TRANSACTION_print = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILogCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof ILogCallback ? (ILogCallback) iin : new ILogCallback.Stub.Proxy(obj);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_print:
                    data.enforceInterface(DESCRIPTOR);
                    // The six reads consume the Parcel in the order Proxy.print writes it: three
                    // longs, an int, then two strings, either of which may be null. Java evaluates
                    // arguments left to right, so this order holds.
                    this.print(data.readLong(), data.readLong(), data.readLong(), data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Stores the fallback once; a null argument or an existing fallback makes it return false
         * with no change.
         */
        public static boolean setDefaultImpl(ILogCallback impl) {
            if (ILogCallback.Stub.Proxy.sDefaultImpl == null && impl != null) {
                ILogCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static ILogCallback getDefaultImpl() {
            return ILogCallback.Stub.Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Used when the log receiver is in another process; print blocks until the remote returns.
         */
        private static class Proxy implements ILogCallback {
            private IBinder mRemote;
            public static ILogCallback sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void print(long timestampNs, long pid, long tid, int priority, String tag, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(timestampNs);
                    _data.writeLong(pid);
                    _data.writeLong(tid);
                    _data.writeInt(priority);
                    _data.writeString(tag);
                    _data.writeString(msg);
                    boolean _status = this.mRemote.transact(TRANSACTION_print, _data, _reply, 0);
                    // When transact returns false and a fallback exists, the record is passed to
                    // the fallback instead; otherwise any remote exception is rethrown here.
                    if (_status || getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        getDefaultImpl().print(timestampNs, pid, tid, priority, tag, msg);
                    }
                } finally {
                    // Both Parcels return to the pool in the finally block, whether or not
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

    /**
     * Discards every record, and asBinder returns null because there is no Binder behind it to
     * send.
     */
    class Default implements ILogCallback {
        public void print(long timestampNs, long pid, long tid, int priority, String tag, String msg) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
