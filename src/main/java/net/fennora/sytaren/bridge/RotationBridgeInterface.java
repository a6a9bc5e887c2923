package net.fennora.sytaren.bridge;

import android.content.Context;

/**
 * What RotationBridge forwards to RotationBridgeImpl when that class can be loaded; RotationBridge itself answers
 * with its fallback when the Impl is absent.
 */
public interface RotationBridgeInterface {
    /**
     * A Context is needed only on add. Removal is keyed by the callback instance alone, so keep
     * that instance.
     */
    void addPhoneRotationChangedCallback(Context context, OnPhoneRotationChangedCallback onPhoneRotationChangedCallback);

    void removePhoneRotationChangedCallback(OnPhoneRotationChangedCallback onPhoneRotationChangedCallback);

    /**
     * Told the phone's display rotation (Surface.ROTATION_*) each time it changes.
     */
    interface OnPhoneRotationChangedCallback {
        void onRotationChanged(int rotation);
    }
}
