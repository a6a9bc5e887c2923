package com.calrorel.camera.novatek.util;

import android.text.TextUtils;

import com.calrorel.camera.novatek.contacts.Contacts;
import com.example.ipcamera.domain.MovieRecord;

/**
 * Stops recording. After success, cmdId/param is sent to the camera and the chain continues
 * through StopRecordParseListener. All failures go back under cmdId and param with a stop-failed
 * prefix.
 */
public final class StopRecordCallback implements CameraUtils.CmdCallback {
    public final int cmdId;
    public final String param;
    public final CameraUtils.CmdCallback callback;

    public StopRecordCallback(int i, String str, CameraUtils.CmdCallback cmdCallback) {
        this.cmdId = i;
        this.param = str;
        this.callback = cmdCallback;
    }

    @Override
    public final void failed(int i, String str, String str2) {
        CameraUtils.CmdCallback cmdCallback = this.callback;
        if (cmdCallback != null) {
            cmdCallback.failed(this.cmdId, this.param, "停止录制失败：" + str2);
        }
    }

    @Override
    public final void success(int i, String str, MovieRecord movieRecord) {
        // Builds BASE_URL + cmdId + "&par=" + param. For example, cmdId 2001 with param "0" gives
        // ...2001&par=0. An empty or null param drops the &par suffix.
        String str2 = Contacts.BASE_URL + this.cmdId + "&par=" + this.param;
        if (TextUtils.isEmpty(this.param)) {
            str2 = Contacts.BASE_URL + this.cmdId;
        }
        // Only status "0" continues the chain. Anything else, including a null record, fails.
        if (movieRecord != null && "0".equals(movieRecord.getStatus())) {
            CameraUtils.sendCmd(str2, new StopRecordParseListener(this));
            return;
        }
        CameraUtils.CmdCallback cmdCallback = this.callback;
        if (cmdCallback != null) {
            cmdCallback.failed(this.cmdId, this.param, "停止录制失败");
        }
    }
}
