/*
 * Receives the reply to the activity's information request and reads its gps field. It splits that
 * field on single spaces into the activity's gps array. When there are at least ten parts, it
 * signals the activity's handler.
 */
package com.calrorel.camera.novatek.preview;

import android.text.TextUtils;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.example.ipcamera.domain.MovieRecord;

import org.json.JSONObject;

public final class GpsInfoCallback implements CameraUtils.CmdCallback  {
    public final NovatekPreviewActivity activity;

    public GpsInfoCallback(NovatekPreviewActivity novatekPreviewActivity) {
        activity=novatekPreviewActivity;
    }

    @Override
    public final void success(int requestCode, String cmd, MovieRecord patchnote) {
        // An empty or null payload skips parsing and keeps the previous gps array.
        if (!TextUtils.isEmpty(patchnote.getString())) {
            try {
                // The payload arrives as a bare key/value body, so braces are added to parse it as
                // a JSON object. For example, "gps":"a b" becomes {"gps":"a b"} and yields a
                // two-element array.
                JSONObject json = new JSONObject("{" + patchnote.getString() + "}");
                String gpsString = json.getString("gps");
                activity.gps = gpsString.split(" ");
                LogUtils.e("=====getInformation====gps=length=" + activity.gps.length);
                // Fewer than ten parts still replace the array, but no 10001 message is sent.
                if (activity.gps.length >= 10) {
                    activity.mHandler.sendEmptyMessage(10001);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    @Override
    public final void failed(int requestCode, String cmd, String error) {
        LogUtils.e("=====getInformation====failed==" + requestCode + ",error=" + error);
    }
}
