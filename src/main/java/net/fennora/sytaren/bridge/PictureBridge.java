/*
 * Forwards toast requests to PictureBridgeImpl when it loads and drops them otherwise, through one
 * lazily created shared instance.
 */
package net.fennora.sytaren.bridge;

import android.util.Log;

public class PictureBridge implements PictureBridgeInterface {
    private static final String TAG = "PictureBridge";

    private PictureBridgeInterface mImpl = null;
    private static PictureBridgeInterface sInstance = null;

    private PictureBridge() {
        String impl = String.format("%sImpl", getClass().getName());
        try {
            // Failures are logged with android.util.Log rather than the app's L helper, and mImpl
            // stays null.
            mImpl = (PictureBridgeInterface) Class.forName(impl).newInstance();
        } catch (Exception e) {
            Log.e(TAG, String.format("not support %s", impl));
        }
    }

    public static PictureBridgeInterface getImpl() {
        if (sInstance == null) {
            synchronized (PictureBridge.class) {
                if (sInstance == null) {
                    sInstance = new PictureBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void showToast(String message) {
        // Without a delegate the message is silently ignored, so callers get no error and no
        // toast.
        if (mImpl != null) {
            mImpl.showToast(message);
        }
    }
}
