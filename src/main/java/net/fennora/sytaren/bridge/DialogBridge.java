/*
 * Singleton entry point for float toasts and permission dialogs; it loads DialogBridgeImpl by
 * reflection once and forwards both calls to it, doing nothing when that class could not be
 * loaded.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.utils.L;

public class DialogBridge implements DialogBridgeInterface {
	private static final String TAG = "DialogBridge";

	private static DialogBridgeInterface sInstance;

	public static DialogBridgeInterface getImpl(){
	    if (sInstance == null) {
			synchronized (DialogBridge.class) {
		        if (sInstance == null) {
			        sInstance = new DialogBridge();
				}
			}
		}
	    return sInstance;
	}
	
	private DialogBridgeInterface mImpl;

	private DialogBridge() {
		String className = String.format("%sImpl", this.getClass().getName());
		try {
			Class<?> cls = Class.forName(className);
			mImpl = (DialogBridgeInterface) cls.newInstance();
		} catch (Exception e) {
			L.e(TAG, String.format("not support %s", className));
		}
	}

	@Override
	public void showFloatToast(String msg) {
        if (mImpl != null) mImpl.showFloatToast(msg);
	}

	@Override
	public boolean showPermissionDialog(String title, String message, StandardOnActionListener listener) {
        // Also false when no impl is loaded, the same value returned when no dialog callback is
        // registered, so callers cannot tell these cases apart.
        if (mImpl != null) return mImpl.showPermissionDialog(title, message, listener);
		return false;
	}
}
