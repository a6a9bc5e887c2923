package net.fennora.sytaren.utils;

import android.app.Activity;

import net.fennora.sytaren.common.UpdateApk;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.CheckUpdate;
import net.fennora.sytaren.common.httpapi.response.CheckUpdateResponse;

/**
 * The automatic update check at start: asks the server and lets UpdateApk offer a newer version.
 */
public class CheckUpdateAndRequest {
    private static final String TAG = "CheckUpdateAndRequest";
    private final Activity activity;

    public CheckUpdateAndRequest(Activity activity) {
        this.activity = activity;
    }

    public void checkupdate() {
        // No second check is made while an update download is running.
        if (UpdateApk.isDownloading()) return;
        CheckUpdate update = new CheckUpdate();
        update.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<CheckUpdateResponse>() {
            @Override
            public void onSuccess(CheckUpdateResponse response, String raw) {
                // A late reply for an activity that is finishing is dropped.
                if (response == null || activity.isFinishing()) return;
                new UpdateApk(activity).checkUpdateContext(response, false);
            }

            @Override
            public void onFailure(Throwable error, String raw) {
                L.e(TAG, "checkupdate onFailure: " + error);
            }
        });
        update.post();
    }
}
