/*
 * OkHttp callback that delivers a command's raw reply text, unparsed, to a CmdListener. A
 * transport failure, the body text and a read error are each posted through UIUtils.post as
 * Runnables. A missing body is reported straight to the listener as a RuntimeException.
 */
package com.calrorel.camera.novatek.util;

import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.UIUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpCmdListenerCallback implements Callback {

    public final CameraUtils.CmdListener listener;

    public HttpCmdListenerCallback(CameraUtils.CmdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        UIUtils.post(new ListenerErrorRunnable(this, e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        ResponseBody responseBody = response.body();
        try {
            if (responseBody != null) {
                // string() consumes the body. An IOException from it is caught below and posted as
                // an error instead of leaving onResponse.
                String value = responseBody.string();
                LogUtils.e(value);
                UIUtils.post(new ListenerResponseRunnable(this,value));
            } else {
                if (listener != null) {
                    listener.onErrorResponse(new RuntimeException("no body return"));
                }
            }
        } catch (final Exception e) {
            UIUtils.post(new ListenerExceptionRunnable(this, e));
        }
    }
}
