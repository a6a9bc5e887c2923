/*
 * Interprets the reply to a record toggle for a ToggleStatusListener. An empty reply, or XML whose
 * status is "0", means success. Any other parsed status is an error with an empty message.
 * Transport errors pass their message through, and every call is skipped when no listener is set.
 */
package com.calrorel.camera.novatek.util;

import com.example.ipcamera.domain.MovieRecord;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.videolan.vlc.util.DomParseUtils;

public final class ToggleStatusCmdListener  implements CameraUtils.CmdListener {
    public final CameraUtils.ToggleStatusListener listener;

    public ToggleStatusCmdListener(CameraUtils.ToggleStatusListener statusListener) {
        this.listener = statusListener;
    }

    @Override
    public final void onErrorResponse(Exception exc) {
        CameraUtils.ToggleStatusListener statusListener = this.listener;
        if (statusListener != null) {
            // Only the message reaches the listener, and it may be null.
            statusListener.error(exc.getMessage());
        }
    }

    @Override
    public final void onResponse(String str) {
        // "" : the camera is already in the wanted state (RecordToggleRunnable sent nothing)
        if (str.isEmpty() && listener != null) {
            listener.success();
            return;
        }
        try {
            MovieRecord parserXml = new DomParseUtils().getParserXml(
                    new ByteArrayInputStream(str.getBytes("utf-8")));
            // A null record, a missing status or any value other than "0" takes the error branch.
            if (parserXml != null && "0".equals(parserXml.getStatus())) {
                CameraUtils.ToggleStatusListener statusListener = this.listener;
                if (statusListener != null) {
                    statusListener.success();
                }
            } else {
                CameraUtils.ToggleStatusListener statusListener2 = this.listener;
                if (statusListener2 != null) {
                    // The error text is empty, so a rejected toggle cannot be told apart by its
                    // message.
                    statusListener2.error("");
                }
            }
        } catch (UnsupportedEncodingException e) {
            // utf-8 is a standard charset, so this branch is not expected in practice. Other
            // parser exceptions are not caught here.
            e.printStackTrace();
            CameraUtils.ToggleStatusListener statusListener3 = this.listener;
            if (statusListener3 != null) {
                statusListener3.error(e.getMessage());
            }
        }
    }
}
