package net.fennora.sytaren.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told by the talkie service when a request it was given is about to be sent (on the main thread).
 */
public interface IReadyImActionCallback extends IInterface {

    void onReadyJoinRoom() throws RemoteException;

    void onReadyCreateRoom() throws RemoteException;

    /**
     * Receiving side: onTransact decodes each call by its code and dispatches it to the
     * implementation; asInterface gives the local object or a Proxy for a remote binder.
     */
    abstract class Stub extends Binder implements IReadyImActionCallback {
        /**
         * Interface token: proxies write it first in every call and the stub checks it, so both
         * processes must use this exact string.
         */
        private static final String DESCRIPTOR = "net.fennora.sytaren.im.IReadyImActionCallback";
        /**
         * Codes follow method order; both sides must be built with the same numbering, or calls
         * reach the wrong method.
         */
        static final int TRANSACTION_onReadyJoinRoom = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onReadyCreateRoom = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so asInterface in the same process returns it
            // directly instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IReadyImActionCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only when the binder lives in this process; then calls skip parceling
            // entirely.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IReadyImActionCallback) {
                return (IReadyImActionCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's request for the interface name; it carries no interface
            // token to enforce.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onReadyJoinRoom: {
                    // Throws SecurityException when the caller's token differs from DESCRIPTOR,
                    // before the method runs.
                    data.enforceInterface(DESCRIPTOR);
                    this.onReadyJoinRoom();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onReadyCreateRoom: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onReadyCreateRoom();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IReadyImActionCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReadyJoinRoom() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking call: the caller waits until the remote method
                    // has returned.
                    remote.transact(Stub.TRANSACTION_onReadyJoinRoom, _data, _reply, 0);
                    // Rethrows here any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // In finally so both parcels go back to the pool even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onReadyCreateRoom() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onReadyCreateRoom, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
