/*
 * Last step of the stop-record chain. After the startRecord(false, ...) command answers, it
 * reports to the outer CmdCallback held by the StopRecordCallback, using that callback's cmdId and
 * param.
 */
package com.calrorel.camera.novatek.util;

import com.example.ipcamera.domain.MovieRecord;

public final class StartRecordCmdListener implements CameraUtils.CmdListener {
    public final StopRecordParseListener defaultListener;
    /**
     * Record parsed from the earlier reply. It is what success reports, not the text of this
     * reply.
     */
    public final MovieRecord record;

    public StartRecordCmdListener(StopRecordParseListener defaultListener, MovieRecord movieRecord) {
        this.defaultListener = defaultListener;
        this.record = movieRecord;
    }

    @Override
    public final void onErrorResponse(Exception exc) {
        // The path runs through two hops, StopRecordParseListener then StopRecordCallback, to
        // reach the caller's callback.
        StopRecordCallback stopRecordCallback = this.defaultListener.callback;
        CameraUtils.CmdCallback cmdCallback = stopRecordCallback.callback;
        if (cmdCallback != null) {
            cmdCallback.failed(stopRecordCallback.cmdId, stopRecordCallback.param,
                    exc.getMessage());
        }
    }

    @Override
    public final void onResponse(String str) {
        StopRecordCallback stopRecordCallback = defaultListener.callback;
        CameraUtils.CmdCallback cmdCallback = stopRecordCallback.callback;
        if (cmdCallback != null) {
            // The reply text str is not inspected; any reply counts as success.
            cmdCallback.success(stopRecordCallback.cmdId, stopRecordCallback.param, this.record);
        }
    }
}
