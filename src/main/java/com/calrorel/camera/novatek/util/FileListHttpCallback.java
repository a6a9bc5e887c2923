/*
 * OkHttp callback for a file-list request that never calls the GetFileListListener itself; each
 * outcome is wrapped in its own Runnable and handed to UIUtils.post. A transport failure, a
 * missing body, text that is not XML, a parse error, a read error and a parsed list each get a
 * distinct Runnable class.
 */
package com.calrorel.camera.novatek.util;

import android.text.TextUtils;

import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.example.ipcamera.domain.FileDomain;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.videolan.vlc.util.DomParseUtils;

public final class FileListHttpCallback implements Callback {

    public final CameraUtils.GetFileListListener listener;

    public FileListHttpCallback(CameraUtils.GetFileListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        UIUtils.post(new FileListIoErrorRunnable(this, e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            try {
                String value = responseBody.string();
                LogUtils.e("文件列表\n" + value);
                // The text must be non-empty and begin with the XML declaration. An empty string
                // or, for example, an HTML error page goes to FileListFailedRunnable without
                // reaching the parser.
                if (!TextUtils.isEmpty(value) && value.startsWith("<?xml")) {
                    ByteArrayInputStream is = null;
                    try {
                        is = new ByteArrayInputStream(value.getBytes("utf-8"));
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    DomParseUtils parseUtils = new DomParseUtils();
                    // Exceptions from parsePullXml land in this inner catch and become
                    // FileListErrorRunnable. An exception from reading the body string reaches the
                    // outer catch and becomes FileListExceptionRunnable.
                    try {
                        List<FileDomain> list = parseUtils.parsePullXml(is);
                        UIUtils.post(new FileListSuccessRunnable(this,list));

                    } catch (Exception e) {
                        e.printStackTrace();
                        UIUtils.post(new FileListErrorRunnable(this,e));
                    }

                } else {
                   UIUtils.post(new FileListFailedRunnable(this));
                }
            } catch (Exception e) {
                UIUtils.post(new FileListExceptionRunnable(this, e));
            }
        } else {
            UIUtils.post(new FileListNoBodyRunnable(this));
        }
    }
}
