/*
 * Handles the HTTP result of a device video file list request. On failure it cancels pending
 * message 1 and refreshes the list on the UI thread. On a 200 response it reads the body as text
 * and passes non-empty content to tryToParseData. On any other status, camera 0 refreshes the
 * list, and other cameras toast that there is no file and hide loading.
 */
package com.jieli.running2.ui.activity;

import android.text.TextUtils;

import com.jieli.running2.util.Dbug;
import com.garsavex.resource.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class VideoFileHttpCallback implements Callback {

    public final ActivityNotifyListener owner;
    /**
     * cameraType is used only in the failure log.
     */
    public final int cameraType;

    public VideoFileHttpCallback(ActivityNotifyListener owner, int type) {
        this.owner = owner;
        this.cameraType = type;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        Dbug.e(owner.activity.TAG, "Error:" + e.getMessage() + " cameraType " + cameraType);
        // Message 1 is dropped before the refresh runnable runs, since that runnable hides the
        // loading indicator itself.
        owner.activity.mHandler.removeMessages(1);
        // OkHttp calls this callback off the main thread, so the UI work is posted with
        // runOnUiThread.
        owner.activity.runOnUiThread(new VideoFileRefreshRunnable(this));
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        Dbug.i(owner.activity.TAG, "onResponse code = " + response.code());
        if (response.code() == 200) {
            final ResponseBody body = response.body();
            if (body != null) {
                byte[] dataArray = body.bytes();
                // The bytes are decoded with the platform default charset.
                String content = new String(dataArray);
                Dbug.w(owner.activity.TAG, "content length : " + content.length());
                if (!TextUtils.isEmpty(content)) {
                    Dbug.w(owner.activity.TAG, "=====content=" + content);
                    // Parsing runs on the callback thread, not the UI thread.
                    owner.activity.tryToParseData(content);
                }
            }
        } else {
            if (owner.activity.currentCamera == 0) {
                // Camera 0 only reloads the list, and neither removes message 1 nor hides loading.
                owner.activity.runOnUiThread(new VideoFileUpdateRunnable(this));
            } else {
                owner.activity.mHandler.removeMessages(1);
                owner.activity.runOnUiThread(() -> {
                    owner.activity.showShortToast(R.string.no_file);
                    owner.activity.hideLoading();
                });
            }
        }
        // The response is closed after every branch, which releases the connection unless reading
        // the body threw first.
        response.close();
    }
}
