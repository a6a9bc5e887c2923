/*
 * Binder interface with five calls: queryPushMessageInfo, killProcess, heartbeat, getProcessPid
 * and notifyResult. Stub dispatches incoming transactions by code to the implementing object, and
 * Proxy turns each call into a transaction on a remote binder. Each Proxy method and its
 * onTransact case must therefore agree on the code and on the order of values in the parcel. Only
 * getProcessPid returns a value; queryPushMessageInfo carries an IScenePushCallback binder that
 * the receiver can call back on.
 */
package com.xiaomi.mipush.sdk.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IScenePushInterface extends IInterface {
    int getProcessPid() throws RemoteException;

    void heartbeat() throws RemoteException;

    void killProcess(int pid) throws RemoteException;

    void notifyResult(int resultCode, String message) throws RemoteException;

    void queryPushMessageInfo(Bundle bundle, IScenePushCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IScenePushInterface {
        /**
         * Codes 1 to 5 identify the calls in onTransact and in Proxy, which uses the same values
         * as literals; changing one here without the other breaks the pairing.
         */
        static final int TRANSACTION_getProcessPid = 4;
        static final int TRANSACTION_heartbeat = 3;
        static final int TRANSACTION_killProcess = 2;
        static final int TRANSACTION_notifyResult = 5;
        static final int TRANSACTION_queryPushMessageInfo = 1;
        private static final String DESCRIPTOR = "com.xiaomi.mipush.sdk.aidl.IScenePushInterface";

        public Stub() {
            super();
            // Lets asInterface return this object itself for callers in the same process.
            this.attachInterface(this, "com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
        }

        public static IScenePushInterface asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            }

            // Same-process callers get the implementation directly; a remote binder is wrapped in
            // a Proxy.
            IInterface localInterface = binder.queryLocalInterface("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
            if(localInterface != null && localInterface instanceof IScenePushInterface) {
                return (IScenePushInterface)localInterface;
            }

            return new IScenePushInterface.Stub.Proxy(binder);
        }

        public static IScenePushInterface getDefaultImpl() {
            return IScenePushInterface.Stub.Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IScenePushInterface impl) {
            // The first non-null implementation wins; later calls return false and change nothing.
            if(IScenePushInterface.Stub.Proxy.sDefaultImpl == null && impl != null) {
                IScenePushInterface.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }

            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1: {
                    data.enforceInterface("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                    // A leading int of 0 stands for a null Bundle; otherwise the Bundle follows.
                    Bundle bundle = null;
                    if(data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }

                    // The callback arrives as a raw binder and is wrapped by
                    // IScenePushCallback.Stub.asInterface, which gives null when the sender passed
                    // no callback.
                    this.queryPushMessageInfo(bundle, IScenePushCallback.Stub.asInterface(data.readStrongBinder()));
                    // Unlike IScenePushCallback.onResult, nothing is written back after the
                    // exception header, so the caller's Bundle is not updated.
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                    // The pid is the only argument and is read straight from the parcel; what
                    // killProcess does with it is left to the implementation.
                    this.killProcess(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                    this.heartbeat();
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                    // This is the only reply that carries a value: the exception header first,
                    // then the pid, which Proxy.getProcessPid reads in that order.
                    int processPid = this.getProcessPid();
                    reply.writeNoException();
                    reply.writeInt(processPid);
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                    // Arguments are read in the order Proxy.notifyResult writes them: the int
                    // first, then the string, which may be null.
                    this.notifyResult(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 1598968902: {
                    // Answers the descriptor query with the interface name, without reading any
                    // data.
                    reply.writeString("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                    return true;
                }
            }

            // Unknown codes go to Binder's default handling, which reports them as unhandled, so
            // the proxy's transact returns false.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IScenePushInterface {
            public static IScenePushInterface sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                super();
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.xiaomi.mipush.sdk.aidl.IScenePushInterface";
            }

            @Override
            public int getProcessPid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                    // A false transact means the remote did not handle code 4; the default
                    // implementation, if one is set, then supplies the pid instead.
                    if(!this.mRemote.transact(4, data, reply, 0) && IScenePushInterface.Stub.getDefaultImpl() != null) {
                        return IScenePushInterface.Stub.getDefaultImpl().getProcessPid();
                    }

                    // readException rethrows a failure the remote side recorded in the reply
                    // before the result int is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void heartbeat() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                    if(!this.mRemote.transact(3, data, reply, 0) && IScenePushInterface.Stub.getDefaultImpl() != null) {
                        IScenePushInterface.Stub.getDefaultImpl().heartbeat();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void killProcess(int pid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                    // The pid is written after the interface token, matching the read order in
                    // onTransact case 2.
                    data.writeInt(pid);
                    if(!this.mRemote.transact(2, data, reply, 0) && IScenePushInterface.Stub.getDefaultImpl() != null) {
                        IScenePushInterface.Stub.getDefaultImpl().killProcess(pid);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyResult(int resultCode, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                    data.writeInt(resultCode);
                    // A null message is written as a null string and read back as null by
                    // onTransact.
                    data.writeString(message);
                    if(!this.mRemote.transact(5, data, reply, 0) && IScenePushInterface.Stub.getDefaultImpl() != null) {
                        IScenePushInterface.Stub.getDefaultImpl().notifyResult(resultCode, message);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void queryPushMessageInfo(Bundle bundle, IScenePushCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                    if(bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // A null callback is sent as a null binder, which the stub turns back into a
                    // null IScenePushCallback.
                    IBinder callbackBinder = null;
                    if(callback != null) {
                        callbackBinder = callback.asBinder();
                    }

                    // Writing the callback as a strong binder lets the receiving process call
                    // onResult on the callback's own binder.
                    data.writeStrongBinder(callbackBinder);
                    if(!this.mRemote.transact(1, data, reply, 0) && IScenePushInterface.Stub.getDefaultImpl() != null) {
                        IScenePushInterface.Stub.getDefaultImpl().queryPushMessageInfo(bundle, callback);
                        return;
                    }

                    reply.readException();
                } finally {
                    // Recycled on every exit, including the fallback return.
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }

    /**
     * No-op implementation for setDefaultImpl; getProcessPid returns 0 and asBinder returns null.
     */
    class Default implements IScenePushInterface {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int getProcessPid() {
            return 0;
        }

        @Override
        public void heartbeat() {
        }

        @Override
        public void killProcess(int pid) {
        }

        @Override
        public void notifyResult(int resultCode, String message) {
        }

        @Override
        public void queryPushMessageInfo(Bundle bundle, IScenePushCallback callback) {
        }
    }

}
