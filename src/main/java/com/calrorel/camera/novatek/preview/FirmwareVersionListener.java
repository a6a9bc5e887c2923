/*
 * Handles the camera's reply to a version query. The XML response text is encoded as UTF-8 and
 * parsed with DomParseUtils. The extracted version string is then stored in shared preferences
 * under two keys, using the presenter's context.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.SpUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.videolan.vlc.util.DomParseUtils;

public final class FirmwareVersionListener implements CameraUtils.CmdListener {
    public final NovatekPreviewPresenter presenter;
    public FirmwareVersionListener(NovatekPreviewPresenter novatekPreviewPresenter) {
        presenter = novatekPreviewPresenter;
    }

    @Override
    public final void onResponse(String response) {
        LogUtils.e(response);
        //解析xml
       DomParseUtils xml = new DomParseUtils();
        String version= null;
        try {
            // The version comes from the parsed result's string field. If encoding throws, both
            // preference writes below are skipped and only a stack trace is printed.
            version = xml.getCameraVersionResponse(new ByteArrayInputStream(response.getBytes("utf-8"))).string;
            // 保存到本地
            SpUtils.putString(presenter.context,"camera_firmware_version", version);
            SpUtils.putString(presenter.context,"camera_version_current", version);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * A failed version request leaves the stored preference values untouched.
     */
    @Override
    public final void onErrorResponse(Exception error) {
    }
}
