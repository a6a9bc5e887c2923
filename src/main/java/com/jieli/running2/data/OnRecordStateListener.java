/*
 * Callback for recording outcomes: prepared, stopped, or an error message.
 */
package com.jieli.running2.data;

public interface OnRecordStateListener {
    void onError(String str);

    void onPrepared();

    void onStop();
}
