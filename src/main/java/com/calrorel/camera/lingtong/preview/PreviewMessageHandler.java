/*
 * Starts the preview automatically after the activity resumes. On any message it reads the stored
 * camera type. Only when the activity's isResumed flag is set does it clear that flag, call
 * toggleMode if curmod is 1, and then call toggleRecord if no recording is running.
 */
package com.calrorel.camera.lingtong.preview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.SpUtils;

import timber.log.Timber;

public final class PreviewMessageHandler extends Handler {

    public final GPPreviewActivity activity;

    public PreviewMessageHandler(GPPreviewActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {

        super.handleMessage(message);
        String name = SpUtils.getString(((BaseActivity) activity).mContext, "camera_cpu", "");//摄像头类型
        Timber.tag("TAG").e("handleMessage: " + name + " " + activity.isRecording + " " + (activity.curmod == 1));
        // Because isResumed is cleared inside the lock, only the first message after a resume
        // acts, and later messages find the flag false.
        synchronized (this) {
            GPPreviewActivity gPPreviewActivity = this.activity;
            if (gPPreviewActivity.isResumed) {
                gPPreviewActivity.isResumed = false;
                if (gPPreviewActivity.curmod == 1) {
                    gPPreviewActivity.mGPPreviewPresenter.toggleMode();
                }
                Timber.tag("autoRecording").d(activity.isRecording + "," + name);
                // A stored type of "GP1167" never gets auto-recording, while the default empty
                // type does.
                if (!activity.isRecording && !"GP1167".equals(name))
                    activity.mGPPreviewPresenter.toggleRecord();
            }
        }
    }
}
