/*
 * OkHttp callback that turns a camera command reply into a CmdCallback result, always with the
 * fixed id 3027 and an empty tag. A network failure, a non-2xx status and a parsed reply are each
 * wrapped in a Runnable and handed to UIUtils.post, where the Runnable decides between success and
 * failed. A missing body instead reports failed at once.
 */
package com.calrorel.camera.novatek.util;

import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.example.ipcamera.domain.MovieRecord;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.videolan.vlc.util.DomParseUtils;

public final class CmdHttpCallback implements Callback {

    public final CameraUtils.CmdCallback callback;

    public CmdHttpCallback(CameraUtils.CmdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        UIUtils.post(new HttpNetworkFailureRunnable(this));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // string() reads the whole body and can be consumed only once. The text is logged,
                // then encoded as UTF-8 and parsed as XML.
                String value = responseBody.string();
                LogUtils.e(value);
                DomParseUtils parseUtils = new DomParseUtils();
                ByteArrayInputStream is = new ByteArrayInputStream(value.getBytes("utf-8"));
                MovieRecord movieRecord = parseUtils.getParserXml(is);

                UIUtils.post(new MovieRecordResultRunnable(this,movieRecord));
            } else {
                callback.failed(3027, "", "");
            }
        } else {
            UIUtils.post(new UnsuccessfulHttpRunnable(this));
        }
    }
}
