// Stand-in for the Xiaomi push SDK (com.xiaomi.push): Binder interface of the system subscribe-remind service, written as AIDL would generate it.
package com.xiaomi.push;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Requests to the subscribe-remind service; each answers through its callback. */
public interface ISubscribeRemindService extends IInterface {

    void deviceInfoReport(Bundle info, ISubscribeRemindCallback callback) throws RemoteException;

    void requestSubscribeRemind(Bundle extras, ISubscribeRemindCallback callback) throws RemoteException;

    void requestSubscribeChannel(Bundle extras, ISubscribeRemindCallback callback) throws RemoteException;

    void cancelSubscribeRemind(Bundle extras, ISubscribeRemindCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ISubscribeRemindService {
        private static final String DESCRIPTOR = "com.xiaomi.push.ISubscribeRemindService";
        static final int TRANSACTION_deviceInfoReport = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_requestSubscribeRemind = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_requestSubscribeChannel = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_cancelSubscribeRemind = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISubscribeRemindService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISubscribeRemindService) {
                return (ISubscribeRemindService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_deviceInfoReport || code > TRANSACTION_cancelSubscribeRemind) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            ISubscribeRemindCallback callback = ISubscribeRemindCallback.Stub.asInterface(data.readStrongBinder());
            switch (code) {
                case TRANSACTION_deviceInfoReport:
                    deviceInfoReport(bundle, callback);
                    break;
                case TRANSACTION_requestSubscribeRemind:
                    requestSubscribeRemind(bundle, callback);
                    break;
                case TRANSACTION_requestSubscribeChannel:
                    requestSubscribeChannel(bundle, callback);
                    break;
                default:
                    cancelSubscribeRemind(bundle, callback);
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ISubscribeRemindService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void deviceInfoReport(Bundle info, ISubscribeRemindCallback callback) throws RemoteException {
                call(TRANSACTION_deviceInfoReport, info, callback);
            }

            @Override
            public void requestSubscribeRemind(Bundle extras, ISubscribeRemindCallback callback) throws RemoteException {
                call(TRANSACTION_requestSubscribeRemind, extras, callback);
            }

            @Override
            public void requestSubscribeChannel(Bundle extras, ISubscribeRemindCallback callback) throws RemoteException {
                call(TRANSACTION_requestSubscribeChannel, extras, callback);
            }

            @Override
            public void cancelSubscribeRemind(Bundle extras, ISubscribeRemindCallback callback) throws RemoteException {
                call(TRANSACTION_cancelSubscribeRemind, extras, callback);
            }

            private void call(int code, Bundle bundle, ISubscribeRemindCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
