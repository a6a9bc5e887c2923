/*
 * Callback reporting whether a video capture completed or failed.
 */
package com.jieli.running2.data;

public interface OnVideoCaptureListener {
    void onCompleted();

    void onFailed();
}
