/*
 * Chains a set-time command after a first command succeeds. When any response arrives, it formats
 * the current local time as HH:mm:ss, appends it as a pair to the set-time URL, and sends it. A
 * ForwardingCmdListener passes that second result on to the wrapped listener. Errors from the
 * first command go straight to the wrapped listener.
 */
package com.calrorel.camera.novatek.util;

import com.calrorel.camera.FilePathBuilder;
import com.calrorel.camera.novatek.contacts.Contacts;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeSyncCmdListener implements CameraUtils.CmdListener {
    public final CameraUtils.CmdListener listener;

    public TimeSyncCmdListener(CameraUtils.CmdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(Exception error) {
        if (listener != null) {
            listener.onErrorResponse(error);
        }
    }

    @Override
    public void onResponse(String response) {
        // The first response's text is ignored; its arrival alone triggers the second command.
        String time = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
        String str = FilePathBuilder.appendPair(new StringBuilder(), Contacts.URL_SET_TIME, time);
        CameraUtils.sendCmd(str, new ForwardingCmdListener(this));
    }
}
