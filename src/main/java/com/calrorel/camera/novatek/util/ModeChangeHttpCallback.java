/*
 * OkHttp callback for a mode-change command that parses the reply into a MovieRecord and reports
 * to a ModeChangeListener, mostly through Runnables handed to UIUtils.post. A transport failure is
 * posted only when the listener is non-null. A missing body, a read or parse error and a parsed
 * record each have their own Runnable.
 */
package com.calrorel.camera.novatek.util;

import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.example.ipcamera.domain.MovieRecord;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.videolan.vlc.util.DomParseUtils;

public final class ModeChangeHttpCallback implements Callback {

    public final CameraUtils.ModeChangeListener listener;
    public final int requestId;

    public ModeChangeHttpCallback(int requestId, CameraUtils.ModeChangeListener listener) {
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (listener != null) {
            UIUtils.post(new ModeChangeErrorRunnable(this, e));
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            try {
                String value = responseBody.string();
                LogUtils.e(value);
                DomParseUtils dom = new DomParseUtils();
                MovieRecord movieRecord = null;
                // The inner catch handles only the encoding error and reports it straight to
                // failure. Any other exception from string() or getParserXml falls to the outer
                // catch and is posted as ModeChangeFailureRunnable.
                try {
                    movieRecord = dom.getParserXml(new ByteArrayInputStream(value.getBytes("utf-8")));
                    UIUtils.post(new ModeChangeResultRunnable(this, movieRecord));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    listener.failure(e);
                }
            } catch (Exception e) {
                UIUtils.post(new ModeChangeFailureRunnable(this, e));
            }
        } else {
            UIUtils.post(new NoBodyModeChangeRunnable(this));
        }
    }

}
