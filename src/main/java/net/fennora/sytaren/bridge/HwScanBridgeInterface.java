package net.fennora.sytaren.bridge;

import android.graphics.Bitmap;

/**
 * What HwScanBridge forwards to HwScanBridgeImpl when that class can be loaded; HwScanBridge itself answers
 * with its fallback when the Impl is absent.
 */
public interface HwScanBridgeInterface {
    /**
     * width and height are the bitmap's size in pixels. Call release when no more codes are
     * needed.
     */
    Bitmap buildQrBitmap(String content, int width, int height);

    void release();

}
