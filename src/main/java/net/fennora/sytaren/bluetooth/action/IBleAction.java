/*
 * Carries calls for a Bluetooth action service across processes over Binder. On the calling side,
 * Proxy writes the interface token and arguments into a Parcel and sends it with a numeric
 * transaction code. It then reads back the exception status and any returned binder. On the
 * serving side, Stub.onTransact matches that code, checks the token, unpacks the arguments and
 * calls the abstract method. asInterface hands back the local object within one process, and a
 * Proxy otherwise. When transact reports the code unhandled, a process-wide default
 * implementation, if one is set, answers instead.
 */
package net.fennora.sytaren.bluetooth.action;

import android.os.RemoteException;

/**
 * Three of the methods return further binder interfaces, so a client reaches several sub-services
 * through this one connection.
 */
public interface IBleAction extends android.os.IInterface {
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends android.os.Binder implements net.fennora.sytaren.bluetooth.action.IBleAction {
		/**
		 * Written first in every request, checked by enforceInterface, and used as the lookup key
		 * in queryLocalInterface, so both processes must use the identical string.
		 */
		private static final java.lang.String DESCRIPTOR = "net.fennora.sytaren.bluetooth.action.IBleAction";
		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Registers this object under DESCRIPTOR so queryLocalInterface on it returns this
			// stub, which lets asInterface skip the proxy inside the same process.
			this.attachInterface(this, DESCRIPTOR);
		}
		/**
		 * Cast an IBinder object into an
		 * net.fennora.sytaren.bluetooth.action.IBleAction interface,
		 * generating a proxy if needed.
		 */
		public static net.fennora.sytaren.bluetooth.action.IBleAction asInterface(
				android.os.IBinder obj) {
			// A null binder yields a null interface rather than a proxy around nothing.
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj
					.queryLocalInterface(DESCRIPTOR);
			// Same-process case: the binder is the stub itself, so calls go straight to it with no
			// parceling.
			if ((iin != null)
					&& (iin instanceof net.fennora.sytaren.bluetooth.action.IBleAction)) {
				return ((net.fennora.sytaren.bluetooth.action.IBleAction) iin);
			}
			// Cross-process case: every call is marshalled through transact on the remote binder.
			return new net.fennora.sytaren.bluetooth.action.IBleAction.Stub.Proxy(obj);
		}
		@Override
		public android.os.IBinder asBinder() {
			return this;
		}
		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags) throws RemoteException {
			// Each case code equals a TRANSACTION_ constant below, and the Proxy sends that same
			// constant for the matching method.
			switch (code) {
			// Lets a caller ask which interface this binder implements, and answers without a
			// token check.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_setLogCallback: {
				// Reads the token the Proxy wrote first and throws SecurityException if it does
				// not match DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				net.fennora.sytaren.bluetooth.callback.ILogCallback _arg0;
				// The callback arrives as a binder, and asInterface turns it into a proxy that
				// calls back into the caller's process, or null if none was sent.
				_arg0 = net.fennora.sytaren.bluetooth.callback.ILogCallback.Stub
						.asInterface(data.readStrongBinder());
				this.setLogCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unRegister: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.unRegister(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getWrcAction: {
				data.enforceInterface(DESCRIPTOR);
				net.fennora.sytaren.bluetooth.action.IWrcAction _result = this.getWrcAction();
				reply.writeNoException();
				// A null result goes out as a null binder, and the Proxy's asInterface turns it
				// back into null.
				reply.writeStrongBinder((((_result == null) ? null : _result
						.asBinder())));
				return true;
			}
			case TRANSACTION_getHudAction: {
				data.enforceInterface(DESCRIPTOR);
				net.fennora.sytaren.bluetooth.action.IHudAction _result = this.getHudAction();
				reply.writeNoException();
				reply.writeStrongBinder((((_result == null) ? null : _result
						.asBinder())));
				return true;
			}
			case TRANSACTION_getTPMSAction: {
				data.enforceInterface(DESCRIPTOR);
				net.fennora.sytaren.bluetooth.action.ITPMSAction _result = this.getTPMSAction();
				reply.writeNoException();
				reply.writeStrongBinder(_result == null ? null : _result.asBinder());
				return true;
			}
			}
			// Codes not matched above fall through to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}
		/**
		 * Holds only the remote binder; each method builds a fresh request and reply Parcel for
		 * one call.
		 */
		private static class Proxy implements net.fennora.sytaren.bluetooth.action.IBleAction {
			private android.os.IBinder mRemote;
			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}
			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}
			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
			/**
			 * 设置日志回调
			 */
			@Override
			public void setLogCallback(
					net.fennora.sytaren.bluetooth.callback.ILogCallback cb) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					// The token must be written before the arguments, in the same order Stub reads
					// them back.
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder())
							: (null)));
					// Flag 0 makes this a blocking two-way call, so the caller waits until the
					// reply is filled.
					boolean _status = mRemote.transact(Stub.TRANSACTION_setLogCallback, _data,
							_reply, 0);
					// A false return means the remote did not handle the code, so a registered
					// default implementation answers instead.
					if (!_status && getDefaultImpl() != null) {
						getDefaultImpl().setLogCallback(cb);
						return;
					}
					// Rethrows any exception the service reported in the reply; after
					// writeNoException it returns quietly.
					_reply.readException();
				} finally {
					// Runs on every path, including the early return through the default
					// implementation, so both parcels go back to the pool.
					_reply.recycle();
					_data.recycle();
				}
			}
			/**
			 * 反注册接口
			 */
			@Override
			public void unRegister(java.lang.String key) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(key);
					boolean _status = mRemote.transact(Stub.TRANSACTION_unRegister, _data,
							_reply, 0);
					if (!_status && getDefaultImpl() != null) {
						getDefaultImpl().unRegister(key);
						return;
					}
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			/**
			 * 获取WrcAction
			 */
			@Override
			public net.fennora.sytaren.bluetooth.action.IWrcAction getWrcAction() throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				net.fennora.sytaren.bluetooth.action.IWrcAction _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					boolean _status = mRemote.transact(Stub.TRANSACTION_getWrcAction, _data,
							_reply, 0);
					if (!_status && getDefaultImpl() != null) {
						return getDefaultImpl().getWrcAction();
					}
					_reply.readException();
					// Wraps the returned binder in an IWrcAction proxy, or yields null if the
					// service sent none.
					_result = net.fennora.sytaren.bluetooth.action.IWrcAction.Stub
							.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			@Override
			public net.fennora.sytaren.bluetooth.action.IHudAction getHudAction() throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				net.fennora.sytaren.bluetooth.action.IHudAction _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					boolean _status = mRemote.transact(Stub.TRANSACTION_getHudAction, _data,
							_reply, 0);
					if (!_status && getDefaultImpl() != null) {
						return getDefaultImpl().getHudAction();
					}
					_reply.readException();
					_result = net.fennora.sytaren.bluetooth.action.IHudAction.Stub
							.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			@Override
			public net.fennora.sytaren.bluetooth.action.ITPMSAction getTPMSAction() throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Same fallback rule as the other methods, with the transact result tested
					// inline.
					if (!mRemote.transact(Stub.TRANSACTION_getTPMSAction, _data, _reply, 0) && getDefaultImpl() != null) {
						return getDefaultImpl().getTPMSAction();
					}
					_reply.readException();
					return net.fennora.sytaren.bluetooth.action.ITPMSAction.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * One static slot shared by every Proxy in the process.
			 */
			public static net.fennora.sytaren.bluetooth.action.IBleAction sDefaultImpl;
		}
		/**
		 * Codes count up from FIRST_CALL_TRANSACTION in method order, so inserting a method shifts
		 * every later code and both sides must agree.
		 */
		static final int TRANSACTION_setLogCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_unRegister = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_getWrcAction = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_getHudAction = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_getTPMSAction = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);

		/**
		 * Only the first non-null implementation is kept; later calls, or a null argument, return
		 * false and leave the slot unchanged.
		 */
		public static boolean setDefaultImpl(net.fennora.sytaren.bluetooth.action.IBleAction impl) {
			if (net.fennora.sytaren.bluetooth.action.IBleAction.Stub.Proxy.sDefaultImpl == null && impl != null) {
				net.fennora.sytaren.bluetooth.action.IBleAction.Stub.Proxy.sDefaultImpl = impl;
				return true;
			}
			return false;
		}

		public static net.fennora.sytaren.bluetooth.action.IBleAction getDefaultImpl() {
			return net.fennora.sytaren.bluetooth.action.IBleAction.Stub.Proxy.sDefaultImpl;
		}
	}

	/**
	 * 设置日志回调
	 */
	public void setLogCallback(net.fennora.sytaren.bluetooth.callback.ILogCallback cb)
			throws RemoteException;

	/**
	 * 反注册接口
	 */
	public void unRegister(java.lang.String key) throws RemoteException;

	/**
	 * 获取WrcAction
	 */
	public net.fennora.sytaren.bluetooth.action.IWrcAction getWrcAction() throws RemoteException;

	public net.fennora.sytaren.bluetooth.action.IHudAction getHudAction() throws RemoteException;

	/** May be null when TPMS was not among the requested support types. */
	public net.fennora.sytaren.bluetooth.action.ITPMSAction getTPMSAction() throws RemoteException;

	/**
	 * Every method does nothing or returns null, and asBinder returns null, so this object has no
	 * binder to send across processes.
	 */
	public static class Default implements net.fennora.sytaren.bluetooth.action.IBleAction {
		/**
		 * 设置日志回调
		 */
		@Override
		public void setLogCallback(net.fennora.sytaren.bluetooth.callback.ILogCallback cb)
				throws RemoteException {
		}

		/**
		 * 反注册接口
		 */
		@Override
		public void unRegister(java.lang.String key) throws RemoteException {
		}

		/**
		 * 获取WrcAction
		 */
		@Override
		public net.fennora.sytaren.bluetooth.action.IWrcAction getWrcAction() throws RemoteException {
			return null;
		}

		@Override
		public net.fennora.sytaren.bluetooth.action.IHudAction getHudAction() throws RemoteException {
			return null;
		}

		@Override
		public net.fennora.sytaren.bluetooth.action.ITPMSAction getTPMSAction() throws RemoteException {
			return null;
		}

		@Override
		public android.os.IBinder asBinder() {
			return null;
		}
	}
}
