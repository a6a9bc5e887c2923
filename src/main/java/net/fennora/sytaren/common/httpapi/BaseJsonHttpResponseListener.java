package net.fennora.sytaren.common.httpapi;

import net.fennora.sytaren.utils.L;

/**
 * JsonHttpResponseListener whose failure side only logs, for callers that care about success.
 */
public abstract class BaseJsonHttpResponseListener<T> implements HttpApiBase.JsonHttpResponseListener<T> {
    private static final String TAG = "BaseJsonHttpResponseListener";

    @Override
    public void onFailure(Throwable error, String rawResult) {
        // Only logs. Subclasses override onFailure to react; otherwise callers hear nothing when a
        // request fails.
        L.e(TAG, error, "onFailure: " + rawResult);
    }
}
