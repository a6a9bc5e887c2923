/*
 * Holds one CommonBridge created on the first getImpl call, which loads CommonBridgeImpl by
 * reflection and delegates click-listener wrapping to it.
 */
package net.fennora.sytaren.bridge;

import android.view.View;

import net.fennora.sytaren.utils.L;

public class CommonBridge implements CommonBridgeInterface {
	private static CommonBridgeInterface sInstance;

	public static CommonBridgeInterface getImpl(){
	    if (sInstance == null) {
			synchronized (CommonBridge.class) {
		        if (sInstance == null) {
			        sInstance = new CommonBridge();
				}
			}
		}
	    return sInstance;
	}
	
	private CommonBridgeInterface mImpl;

	/**
	 * Public, so code can build extra instances, each repeating the reflective load outside the
	 * singleton.
	 */
	public CommonBridge() {
		String className = String.format("%sImpl", this.getClass().getName());
		try {
			Class<?> cls = Class.forName(className);
			mImpl = (CommonBridgeInterface) cls.newInstance();
		} catch (Exception e) {
			L.e("CommonBridge", String.format("not support %s", className));
		}
	}
	
	@Override
	public View.OnClickListener wrapSingleClickListener(final android.view.View.OnClickListener onClickListener) {
		// Without an impl the caller's own listener comes back unchanged, so click handling keeps
		// working, just unwrapped.
		if(mImpl != null)
		    return mImpl.wrapSingleClickListener(onClickListener);
		else
			return onClickListener;
	}
}
