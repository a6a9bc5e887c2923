/*
 * Reads an OkHttp reply body as text, logs it and posts it to the held CmdListener through
 * CmdResponseRunnable. Transport failures and exceptions raised while reading are posted through
 * their own dispatch runnables, so the listener gets every outcome the same way.
 */
package com.calrorel.camera.novatek.util;

import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.UIUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpBodyCallback implements Callback {
    public final CameraUtils.CmdListener listener;

    public HttpBodyCallback(CameraUtils.CmdListener cmdListener) {
        this.listener = cmdListener;
    }

    @Override
    public final void onFailure(Call call, IOException iOException) {
        UIUtils.post(new CmdErrorDispatchRunnable(this, iOException));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        ResponseBody responseBody = response.body();
        try {
            if (responseBody != null) {
                String string = responseBody.string();
                LogUtils.e(string);
                UIUtils.post(new CmdResponseRunnable(this, string));
            } else {
                // The missing-body error is delivered directly on the calling thread instead of
                // being posted, and only when a listener is set.
                CameraUtils.CmdListener cmdListener = this.listener;
                if (cmdListener != null) {
                    cmdListener.onErrorResponse(new RuntimeException("no body return"));
                }
            }
        } catch (Exception exc) {
            // This covers failures from string() and from the logging call. The exception is
            // posted to the listener unchanged.
            UIUtils.post(new ExceptionDispatchRunnable(this, exc));
        }
    }
}
