/*
 * Parses a reply into a MovieRecordValue and reports its value as an int through a
 * RecordTimeCallback. Parse errors and transport errors both reach error with the exception's
 * message.
 */
package com.calrorel.camera.novatek.util;

import com.example.ipcamera.domain.MovieRecordValue;

import java.io.ByteArrayInputStream;

import org.videolan.vlc.util.DomParseUtils;

public final class RecordTimeListener implements CameraUtils.CmdListener {

    public final CameraUtils.RecordTimeCallback callback;

    public RecordTimeListener(CameraUtils.RecordTimeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            ByteArrayInputStream bArrayInputStream = new ByteArrayInputStream(response.getBytes("utf-8"));
            DomParseUtils dom = new DomParseUtils();
            MovieRecordValue value = dom.getParserXmls(bArrayInputStream);
            if (callback != null) {
                // parseInt accepts only a plain decimal integer: "125" gives success(125). An
                // empty string, "12.5", a null value or a number beyond int range throws
                // NumberFormatException, which is reported through error.
                callback.success(Integer.parseInt(value.getValue()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.error(e.getMessage());
            }
        }
    }

    @Override
    public void onErrorResponse(Exception e) {
        if (callback != null) {
            callback.error(e.getMessage());
        }
    }
}
