/*
 * Decides the outcome of a CmdHttpCallback reply, always with id 3027: success only when a record
 * exists and its status is exactly "0". For example, status "0" gives success with the record,
 * while a null record or a status of "-1" or null gives failed with an empty tag and message.
 */
package com.calrorel.camera.novatek.util;

import com.example.ipcamera.domain.MovieRecord;

public final class MovieRecordResultRunnable implements Runnable {

    public final CmdHttpCallback httpCallback;
    public final MovieRecord movieRecord;

    public MovieRecordResultRunnable(CmdHttpCallback httpCallback, MovieRecord movieRecord) {
        this.httpCallback = httpCallback;
        this.movieRecord = movieRecord;
    }

    @Override
    public void run() {
        if (movieRecord == null) {
            httpCallback.callback.failed(3027, "", "");
        } else if ("0".equals(movieRecord.getStatus())) {
            httpCallback.callback.success(3027, "", movieRecord);
        } else {
            httpCallback.callback.failed(3027, "", "");
        }
    }
}
