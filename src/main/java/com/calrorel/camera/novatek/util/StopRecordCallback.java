/*
 * First stage of a chain. When the preceding command returns status "0", this builds the URL for
 * cmdId and param and sends it with a StopRecordParseListener. Any other result ends in failure on
 * the held CmdCallback, reported with this object's own cmdId and param.
 */
package com.calrorel.camera.novatek.util;

import android.text.TextUtils;

import com.calrorel.camera.novatek.contacts.Contacts;
import com.example.ipcamera.domain.MovieRecord;

public final class StopRecordCallback implements CameraUtils.CmdCallback {
    public final int cmdId;
    public final String param;
    public final CameraUtils.CmdCallback callback;

    public StopRecordCallback(int cmdId, String param, CameraUtils.CmdCallback callback) {
        this.cmdId = cmdId;
        this.param = param;
        this.callback = callback;
    }

    @Override
    public final void failed(int cmd, String par, String error) {
        CameraUtils.CmdCallback cmdCallback = this.callback;
        if (cmdCallback != null) {
            cmdCallback.failed(this.cmdId, this.param, "停止录制失败：" + error);
        }
    }

    @Override
    public final void success(int cmd, String par, MovieRecord movieRecord) {
        // For example, cmdId 2001 with param "1" gives BASE_URL + "2001&par=1". A null or empty
        // param drops the &par= part.
        String url = Contacts.BASE_URL + this.cmdId + "&par=" + this.param;
        if (TextUtils.isEmpty(this.param)) {
            url = Contacts.BASE_URL + this.cmdId;
        }
        // The status must be exactly "0"; a null record also fails.
        if (movieRecord != null && "0".equals(movieRecord.getStatus())) {
            CameraUtils.sendCmd(url, new StopRecordParseListener(this));
            return;
        }
        CameraUtils.CmdCallback cmdCallback = this.callback;
        if (cmdCallback != null) {
            cmdCallback.failed(this.cmdId, this.param, "停止录制失败");
        }
    }
}
