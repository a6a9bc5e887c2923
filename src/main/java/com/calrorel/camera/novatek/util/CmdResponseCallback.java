/*
 * Receives an OkHttp reply, parses its body as XML into a MovieRecordValue and hands the outcome
 * to the held CmdListener through runnables passed to UIUtils.post. A parsed value goes to
 * RecordToggleRunnable. A transport failure, a read or parse exception and a missing body each
 * take their own error runnable.
 */
package com.calrorel.camera.novatek.util;

import com.calrorel.gkdnavi.utils.UIUtils;
import com.example.ipcamera.domain.MovieRecordValue;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.videolan.vlc.util.DomParseUtils;

public final class CmdResponseCallback implements Callback {
    public final CameraUtils.CmdListener listener;
    /**
     * Nothing in this class reads it; it is public so the runnables given this instance can reach
     * it.
     */
    public final boolean flag;

    public CmdResponseCallback(boolean flag, CameraUtils.CmdListener cmdListener) {
        this.listener = cmdListener;
        this.flag = flag;
    }

    @Override
    public final void onFailure(Call call, IOException iOException) {
        UIUtils.post(new ErrorDispatchRunnable2(this, iOException));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            try {
                // string() reads the whole body and can be called only once, so the text is kept
                // in a local.
                String string = responseBody.string();
                MovieRecordValue parserXmls = new DomParseUtils().getParserXmls(
                        new ByteArrayInputStream(string.getBytes("utf-8")));
                UIUtils.post(new RecordToggleRunnable(this, parserXmls));
            } catch (Exception exc) {
                UIUtils.post(new ErrorDispatchRunnable(this, exc));
            }
        } else {
            UIUtils.post(new NoBodyErrorRunnable(this));
        }
    }
}
