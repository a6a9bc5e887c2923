/*
 * Binder interface with a single call, onResult(int, Bundle), the callback type passed to
 * IScenePushInterface.queryPushMessageInfo. Stub receives the call on the implementing side and
 * Proxy sends it from another process. Both must agree on the parcel order: interface token,
 * result code, a 0/1 presence flag, then the Bundle. After the call the receiving side writes the
 * Bundle back, and the proxy reads it into the caller's Bundle.
 */
package com.xiaomi.mipush.sdk.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IScenePushCallback extends IInterface {
    void onResult(int resultCode, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IScenePushCallback {
        static final int TRANSACTION_onResult = 1;
        private static final String DESCRIPTOR = "com.xiaomi.mipush.sdk.aidl.IScenePushCallback";

        public Stub() {
            super();
            // Registering this object under the descriptor lets asInterface hand it back directly
            // when caller and implementation share a process.
            this.attachInterface(this, "com.xiaomi.mipush.sdk.aidl.IScenePushCallback");
        }

        public static IScenePushCallback asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            }

            // A local object is returned as is, so the call is a plain method call; a remote
            // binder is wrapped in a Proxy that marshals each call.
            IInterface localInterface = binder.queryLocalInterface("com.xiaomi.mipush.sdk.aidl.IScenePushCallback");
            if(localInterface != null && localInterface instanceof IScenePushCallback) {
                return (IScenePushCallback)localInterface;
            }

            return new IScenePushCallback.Stub.Proxy(binder);
        }

        public static IScenePushCallback getDefaultImpl() {
            return IScenePushCallback.Stub.Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IScenePushCallback impl) {
            // The fallback can be set once only; a second call or a null argument leaves it
            // unchanged and returns false.
            if(IScenePushCallback.Stub.Proxy.sDefaultImpl == null && impl != null) {
                IScenePushCallback.Stub.Proxy.sDefaultImpl = impl;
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
            if(code != 1) {
                // Code 1 is onResult; the other code handled here is answered with the descriptor
                // string, and anything else goes to Binder's default handling.
                if(code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }

                reply.writeString("com.xiaomi.mipush.sdk.aidl.IScenePushCallback");
                return true;
            }

            data.enforceInterface("com.xiaomi.mipush.sdk.aidl.IScenePushCallback");
            int resultCode = data.readInt();
            Bundle bundle;
            if(data.readInt() != 0) {
                bundle = Bundle.CREATOR.createFromParcel(data);
            } else {
                bundle = null;
            }

            this.onResult(resultCode, bundle);
            reply.writeNoException();
            // The Bundle is written back after onResult, so entries the implementation changed
            // return to the caller through the reply.
            if(bundle != null) {
                reply.writeInt(1);
                bundle.writeToParcel(reply, 1);
            } else {
                reply.writeInt(0);
            }

            return true;
        }


        static class Proxy implements IScenePushCallback {
            public static IScenePushCallback sDefaultImpl;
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
                return "com.xiaomi.mipush.sdk.aidl.IScenePushCallback";
            }

            @Override
            public void onResult(int resultCode, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.mipush.sdk.aidl.IScenePushCallback");
                    data.writeInt(resultCode);
                    if(bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // transact returns false when the remote side did not handle the code; only
                    // then, and only if a default implementation was set, is the call redirected
                    // to it.
                    if(!this.mRemote.transact(1, data, reply, 0) && IScenePushCallback.Stub.getDefaultImpl() != null) {
                        IScenePushCallback.Stub.getDefaultImpl().onResult(resultCode, bundle);
                        return;
                    }

                    reply.readException();
                    if(reply.readInt() != 0) {
                        bundle.readFromParcel(reply);
                    }
                } finally {
                    // Recycled in finally so both parcels go back to the pool on every exit,
                    // including the early return and a thrown RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }

    /**
     * No-op implementation whose asBinder returns null, usable as the fallback for setDefaultImpl.
     */
    class Default implements IScenePushCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(int resultCode, Bundle bundle) {
        }
    }

}
