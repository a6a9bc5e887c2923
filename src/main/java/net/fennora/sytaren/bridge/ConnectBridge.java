/*
 * Process-wide dispatcher for connection outcome callbacks. getImpl creates one ConnectBridge,
 * which loads the class named after its runtime class plus an Impl suffix and forwards each
 * callback to it. If loading fails, every callback is silently dropped, since none of them returns
 * a value.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.utils.L;

public class ConnectBridge implements ConnectBridgeInterface {
	private static final String TAG = "ConnectBridge";

	/**
	 * volatile makes the instance written inside the lock visible to threads that take the
	 * unlocked fast path in getImpl.
	 */
	private static volatile ConnectBridgeInterface sInstance;

	public static ConnectBridgeInterface getImpl() {
		if (sInstance == null) {
			synchronized (ConnectBridge.class) {
				if (sInstance == null) {
					sInstance = new ConnectBridge();
				}
			}
		}
		return sInstance;
	}

	private ConnectBridgeInterface mImpl;

	/**
	 * Protected, and the name comes from getClass(), so a subclass would load its own name plus
	 * Impl; the instance getImpl builds always looks for ConnectBridgeImpl.
	 */
	protected ConnectBridge() {
		String className = String.format("%sImpl", this.getClass().getName());
		try {
			Class<?> cls = Class.forName(className);
			mImpl = (ConnectBridgeInterface) cls.newInstance();
		} catch (Exception e) {
			L.e(TAG, String.format("not support %s", className));
		}
	}

	@Override
	public void onApConnectFailed(String errorCode) {
		if (mImpl != null) mImpl.onApConnectFailed(errorCode);
	}

	@Override
	public void onConnectReject() {
		if (mImpl != null) mImpl.onConnectReject();
	}

	@Override
	public void onConnectSuccess(boolean isQr) {
		if (mImpl != null) mImpl.onConnectSuccess(isQr);
	}

	@Override
	public void onDisconnect(String discCode) {
		if (mImpl != null) mImpl.onDisconnect(discCode);
	}

	@Override
	public void onFlavorNotMatch() {
		if (mImpl != null) mImpl.onFlavorNotMatch();
	}

	@Override
	public void onMDNSConnectFailed() {
		if (mImpl != null) mImpl.onMDNSConnectFailed();
	}

	@Override
	public void onMDNSNotFound() {
		if (mImpl != null) mImpl.onMDNSNotFound();
	}

	@Override
	public void onP2pConnectFailed() {
		if (mImpl != null) mImpl.onP2pConnectFailed();
	}

	@Override
	public void onP2pNotFound() {
		if (mImpl != null) mImpl.onP2pNotFound();
	}

	@Override
	public void onPortUsed() {
		if (mImpl != null) mImpl.onPortUsed();
	}

	@Override
	public void onTimeout() {
		if (mImpl != null) mImpl.onTimeout();
	}

	@Override
	public void onUsbConnectFailed() {
		if (mImpl != null) mImpl.onUsbConnectFailed();
	}
}
