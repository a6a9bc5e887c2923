package net.fennora.sytaren.bridge;

import android.view.View;

/**
 * What CommonBridge forwards to CommonBridgeImpl when that class can be loaded; CommonBridge itself answers
 * with its fallback when the Impl is absent.
 */
public interface CommonBridgeInterface {
    /**
     * Callers install the returned listener in place of the one passed in.
     */
    View.OnClickListener wrapSingleClickListener(android.view.View.OnClickListener onClickListener);

}
