/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package net.fennora.sytaren.common;
/**
 * A Binder interface with one call that tells another process whether an APK download is running.
 */
public interface UpdateApkStatus extends android.os.IInterface
{
  /** Default implementation for UpdateApkStatus. */
  public static class Default implements net.fennora.sytaren.common.UpdateApkStatus
  {
    @Override public boolean isAPKDownloading() throws android.os.RemoteException
    {
      return false;
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements net.fennora.sytaren.common.UpdateApkStatus
  {
    private static final java.lang.String DESCRIPTOR = "net.fennora.sytaren.common.UpdateApkStatus";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an net.fennora.sytaren.common.UpdateApkStatus interface,
     * generating a proxy if needed.
     */
    public static net.fennora.sytaren.common.UpdateApkStatus asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof net.fennora.sytaren.common.UpdateApkStatus))) {
        return ((net.fennora.sytaren.common.UpdateApkStatus)iin);
      }
      return new net.fennora.sytaren.common.UpdateApkStatus.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_isAPKDownloading:
        {
          // Calls whose interface token is not this DESCRIPTOR are rejected.
          data.enforceInterface(descriptor);
          boolean _result = this.isAPKDownloading();
          reply.writeNoException();
          // The boolean goes over as an int, 1 or 0, and the proxy reads any non-zero value as
          // true.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements net.fennora.sytaren.common.UpdateApkStatus
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public boolean isAPKDownloading() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isAPKDownloading, _data, _reply, 0);
          // transact returns false when the remote side does not handle the code; the default
          // implementation then answers, if one is set.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isAPKDownloading();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      public static net.fennora.sytaren.common.UpdateApkStatus sDefaultImpl;
    }
    /**
     * Both sides must use the same transaction code for this call.
     */
    static final int TRANSACTION_isAPKDownloading = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    public static boolean setDefaultImpl(net.fennora.sytaren.common.UpdateApkStatus impl) {
      // Only the first non-null default is taken, and later calls return false.
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static net.fennora.sytaren.common.UpdateApkStatus getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public boolean isAPKDownloading() throws android.os.RemoteException;
}
