/*
 * Completion callback for JSON parsing on the video file screen. On success it adds the parsed
 * entries to the activity's totalList and refreshes the device file list; on failure it only logs.
 */
package com.jieli.running2.ui.activity;

import android.util.Log;

import com.jieli.running2.util.json.JSonManager;
import com.jieli.running2.util.json.listener.OnCompletedListener;

public final class JsonParseCallback implements OnCompletedListener {
    public final JieliVideoFileActivity videoFileActivity;

    public JsonParseCallback(JieliVideoFileActivity videoFileActivity) {
        this.videoFileActivity = videoFileActivity;
    }

    @Override
    public final void onCompleted(Object object) {
        // A non-Boolean result fails the cast, and a null fails when it is unboxed in the check
        // below.
        Boolean b = (Boolean) object;
        Log.i(videoFileActivity.TAG,"parseJSonData onCompleted " + b);
        if (b) {
            // addAll appends, so entries already in totalList are kept alongside the new ones.
            videoFileActivity.totalList.addAll(JSonManager.getInstance().getInfoList());
            Log.e("9527","totalList.size() = " + videoFileActivity.totalList.size());

            videoFileActivity.updateDeviceFileList();
        }
    }

}
