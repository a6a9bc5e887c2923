/*
 * Middle stage of the chain. It parses the reply to the command sent by StopRecordCallback into a
 * MovieRecord, then calls CameraUtils.startRecord(false, ...) with a StartRecordCmdListener that
 * keeps that record for the final report. Errors at this stage go to the CmdCallback held by the
 * shared StopRecordCallback.
 */
package com.calrorel.camera.novatek.util;

import com.example.ipcamera.domain.MovieRecord;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.videolan.vlc.util.DomParseUtils;

public final class StopRecordParseListener  implements CameraUtils.CmdListener {
    public final StopRecordCallback callback;

    public StopRecordParseListener(StopRecordCallback stopRecordCallback) {
        this.callback = stopRecordCallback;
    }

    @Override
    public final void onErrorResponse(Exception exc) {
        StopRecordCallback stopRecordCallback = this.callback;
        CameraUtils.CmdCallback cmdCallback = stopRecordCallback.callback;
        if (cmdCallback != null) {
            cmdCallback.failed(stopRecordCallback.cmdId, stopRecordCallback.param,
                    exc.getMessage());
        }
    }

    @Override
    public final void onResponse(String str) {
        try {
            // The parsed record is not checked here. Even a null record or one with a non-"0"
            // status moves on to startRecord and is later passed to success.
            MovieRecord parserXml = new DomParseUtils().getParserXml(
                    new ByteArrayInputStream(str.getBytes("utf-8")));
            CameraUtils.startRecord(false, new StartRecordCmdListener(this, parserXml));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            StopRecordCallback stopRecordCallback = this.callback;
            CameraUtils.CmdCallback cmdCallback = stopRecordCallback.callback;
            if (cmdCallback != null) {
                cmdCallback.failed(stopRecordCallback.cmdId, stopRecordCallback.param,
                        e.getMessage());
            }
        }
    }
}
