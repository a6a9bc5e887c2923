package net.fennora.sytaren.common.base;

import android.media.projection.MediaProjection;

/**
 * Outcome of asking the user for screen capture: the projection (null when refused) with the
 * activity result code, or onReset when the request was dropped before an answer.
 */
public interface OnRequestMediaProjectionCallback {
    /**
     * code is the activity result code. Check result for null before using it.
     */
    void onResult(MediaProjection result, int code);

    default void onReset() {
    }
}
