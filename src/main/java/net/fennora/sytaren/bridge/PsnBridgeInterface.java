package net.fennora.sytaren.bridge;

import net.fennora.sytaren.common.HttpResponseCallback;

/**
 * What PsnBridge forwards to PsnBridgeImpl when that class can be loaded; PsnBridge itself answers
 * with its fallback when the Impl is absent.
 */
public interface PsnBridgeInterface {
    /**
     * Returns the HttpResponseCallback for the caller to pass on.
     */
    HttpResponseCallback getCallback();

}
