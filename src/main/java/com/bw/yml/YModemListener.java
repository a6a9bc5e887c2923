/*
 * Callbacks for progress as a count against a total, received data, success, or failure with a
 * message.
 */
package com.bw.yml;

public interface YModemListener {
    void onProgress(int progress,int total);
    void onDataReady(byte[] data);
    void onSuccess();
    void onFailed(String msg);
}
