/*
 * Parses a command's XML reply into a MovieRecord and reports it through a CmdCallback, passing
 * along the requestId and requestTag fixed at construction. A transport error becomes failed with
 * the exception's message. A null callback makes both paths do nothing.
 */
package com.calrorel.camera.novatek.util;

import com.example.ipcamera.domain.MovieRecord;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.videolan.vlc.util.DomParseUtils;

public final class CmdResultListener implements CameraUtils.CmdListener {

    public final CameraUtils.CmdCallback callback;
    public final int requestId;
    public final String requestTag;

    public CmdResultListener(int requestId, String requestTag, CameraUtils.CmdCallback callback) {
        this.callback = callback;
        this.requestId = requestId;
        this.requestTag = requestTag;
    }

    @Override
    public void onErrorResponse(Exception e) {
        if (callback != null) {
            callback.failed(requestId, requestTag,e.getMessage());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // Only UnsupportedEncodingException is caught, and UTF-8 never raises it on a Java
            // runtime. Any runtime exception from parsing escapes onResponse.
            ByteArrayInputStream bArrayInputStream = new ByteArrayInputStream(response.getBytes("utf-8"));
            DomParseUtils dom = new DomParseUtils();
            MovieRecord movieRecord = dom.getParserXml(bArrayInputStream);
            if (callback != null) {
                callback.success(requestId, requestTag,  movieRecord);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.failed(requestId, requestTag, e.getMessage());
            }
        }
    }
}
