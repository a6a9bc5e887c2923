package net.fennora.sytaren.bridge;

import android.util.Log;

/**
 * What PictureBridge forwards to PictureBridgeImpl when that class can be loaded; PictureBridge itself answers
 * with its fallback when the Impl is absent.
 */
public interface PictureBridgeInterface {
    /**
     * The caller passes only the text, with no duration.
     */
    void showToast(String message);

}
