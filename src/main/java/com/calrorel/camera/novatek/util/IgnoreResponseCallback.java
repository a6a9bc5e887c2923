/*
 * Adapts a CmdCallback to a listener that only needs to know the command finished. Both failed and
 * success call onResponse with no arguments, so codes, messages and the record are dropped.
 */
package com.calrorel.camera.novatek.util;

import com.example.ipcamera.domain.MovieRecord;

public final class IgnoreResponseCallback implements CameraUtils.CmdCallback {
    public final CameraUtils.cmdListenerIgnoreResponse listener;

    public IgnoreResponseCallback(CameraUtils.cmdListenerIgnoreResponse cmdlistenerignoreresponse) {
        this.listener = cmdlistenerignoreresponse;
    }

    @Override
    public final void failed(int i, String str, String str2) {
        // There is no null check, so the listener must be set.
        this.listener.onResponse();
    }

    @Override
    public final void success(int i, String str, MovieRecord movieRecord) {
        this.listener.onResponse();
    }
}
