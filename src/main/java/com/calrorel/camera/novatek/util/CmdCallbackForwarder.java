/*
 * Adapts a raw command listener to a typed callback. An XML reply string is parsed into a
 * MovieRecord and passed to success, and a transport error is passed to failed. Both paths carry
 * the requestId and requestTag fixed at construction, and a null callback turns both into no-ops.
 */
package com.calrorel.camera.novatek.util;

import com.example.ipcamera.domain.MovieRecord;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.videolan.vlc.util.DomParseUtils;

public final class CmdCallbackForwarder implements CameraUtils.CmdListener {

    public final CameraUtils.CmdCallback callback;
    public final int requestId;
    public final String requestTag;

    public CmdCallbackForwarder(int requestId, String requestTag, CameraUtils.CmdCallback callback) {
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
            // Every Java runtime must support UTF-8, so the catch below is not expected to run.
            // Any runtime exception thrown by getParserXml is not caught here and reaches whoever
            // called onResponse.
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
