/*
 * Bridges CameraUtils.CmdListener callbacks to a CameraCommand.RequestListener, first logging each
 * outcome together with the request URL.
 */
package com.calrorel.camera.mstar;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.utils.LogUtils;

import java.net.URL;

public final class UrlCmdListener implements CameraUtils.CmdListener {
    public final URL url;
    public final CameraCommand.RequestListener listener;

    public UrlCmdListener(URL url, CameraCommand.RequestListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public final void onErrorResponse(Exception exception) {
        LogUtils.e(url+" onErrorResponse "+exception);
        if (listener != null) {
            // Only the exception's message is passed on, and Throwable.getMessage can return null.
            listener.onErrorResponse(exception.getMessage());
        }
    }

    @Override
    public final void onResponse(String response) {
        LogUtils.e(url+" onResponse "+response);
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
