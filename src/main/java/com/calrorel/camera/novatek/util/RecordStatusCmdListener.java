/*
 * Parses a reply into a MovieRecordValue and reports a boolean to a RecordStatusListener: false
 * when the value is exactly "0", true otherwise. A transport error and a parse failure both arrive
 * as error with the exception's message.
 */
package com.calrorel.camera.novatek.util;

import com.example.ipcamera.domain.MovieRecordValue;

import java.io.ByteArrayInputStream;

import org.videolan.vlc.util.DomParseUtils;

public final class RecordStatusCmdListener implements CameraUtils.CmdListener {

    public final CameraUtils.RecordStatusListener listener;

    public RecordStatusCmdListener(CameraUtils.RecordStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        try {
            ByteArrayInputStream bArrayInputStream = new ByteArrayInputStream(response.getBytes("utf-8"));
            DomParseUtils dom = new DomParseUtils();
            MovieRecordValue value = dom.getParserXmls(bArrayInputStream);
            // Only the string "0" maps to false; "1", "2", an empty string or a null value all
            // give success(true). If getParserXmls returned null, getValue would throw, and the
            // catch below would report it as error.
            if("0".equals(value.getValue())){
                if (listener != null) {
                    listener.success(false);
                }
            }else{
                if (listener != null) {
                    listener.success(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.error(e.getMessage());
            }
        }
    }

    @Override
    public void onErrorResponse(Exception e) {
        if (listener != null){
            listener.error(e.getMessage());
        }
    }
}
