/*
 * Receives the raw response body on success, or the exception on failure.
 */
package com.calrorel.gkdnavi.net;

public interface RequestCallback {
    void onSuccess(String data);

    void onFailed(Exception e);
}
