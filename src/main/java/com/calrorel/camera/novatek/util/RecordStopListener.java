/*
 * Parses a reply into a MovieRecordValue and, only when the value is exactly "0", calls
 * CameraUtils.startRecord(false, null). Any other value does nothing, a parse exception is only
 * printed, and a transport error is ignored.
 */
package com.calrorel.camera.novatek.util;

import com.example.ipcamera.domain.MovieRecordValue;

import java.io.ByteArrayInputStream;

import org.videolan.vlc.util.DomParseUtils;

public final class RecordStopListener implements CameraUtils.CmdListener {

    @Override
    public void onResponse(String response) {
        try {
            ByteArrayInputStream bArrayInputStream = new ByteArrayInputStream(response.getBytes("utf-8"));
            DomParseUtils dom = new DomParseUtils();
            MovieRecordValue value = dom.getParserXmls(bArrayInputStream);
            if("0".equals(value.getValue())){
                CameraUtils.startRecord(false,null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(Exception e) {

    }
}
