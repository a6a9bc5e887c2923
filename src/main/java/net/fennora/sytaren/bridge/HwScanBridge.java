/*
 * Singleton, created on first use, that forwards QR bitmap building to HwScanBridgeImpl, loaded by
 * name. Without that class, buildQrBitmap returns null. release frees the implementation and drops
 * the singleton, so the next getImpl builds a new bridge and loads the implementation again.
 */
package net.fennora.sytaren.bridge;

import android.graphics.Bitmap;

import net.fennora.sytaren.utils.L;

public class HwScanBridge implements HwScanBridgeInterface {
    private static final String TAG = "HwScanBridge";

    private static HwScanBridgeInterface sInstance;

    private HwScanBridgeInterface mImpl;

    private HwScanBridge() {
        String implClassPath = String.format("%sImpl", HwScanBridge.class.getName());
        Class implClass = null;
        try {
            implClass = Class.forName(implClassPath);
            mImpl = (HwScanBridgeInterface) implClass.newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implClassPath));
        }
    }

    public static HwScanBridgeInterface getImpl() {
        if (null == sInstance) {
            synchronized (HwScanBridge.class) {
                if (null == sInstance) {
                    sInstance = new HwScanBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public Bitmap buildQrBitmap(String content, int width, int height) {
        return null != mImpl ? mImpl.buildQrBitmap(content, width, height) : null;
    }

    @Override
    public void release() {
        if (null != mImpl) {
            mImpl.release();
            // After release, this object no longer delegates, so a caller still holding it gets
            // null bitmaps and should call getImpl again.
            mImpl = null;
        }
        sInstance = null;
    }

}
