/*
 * Hands out an HTTP response callback from PsnBridgeImpl, which is loaded by name at construction,
 * or null when that class is unavailable.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.common.HttpResponseCallback;
import net.fennora.sytaren.utils.L;

public class PsnBridge implements PsnBridgeInterface {
    private static final String TAG = "PsnBridge";

    private PsnBridgeInterface mImpl = null;
    private static PsnBridge sInstance = null;

    /**
     * Public, so code can build extra bridges besides the one from getImpl; each loads its own
     * delegate.
     */
    public PsnBridge() {
        String impl = String.format("%sImpl", getClass().getName());
        try {
            mImpl = (PsnBridgeInterface) Class.forName(impl).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", impl));
        }
    }

    public static PsnBridge getImpl() {
        if (sInstance == null) {
            synchronized (PsnBridge.class) {
                if (sInstance == null) {
                    sInstance = new PsnBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public HttpResponseCallback getCallback() {
        // Stays null without a delegate, so callers must handle a null callback.
        HttpResponseCallback callback = null;
        if (mImpl != null) {
            callback = mImpl.getCallback();
        }
        return callback;
    }
}
