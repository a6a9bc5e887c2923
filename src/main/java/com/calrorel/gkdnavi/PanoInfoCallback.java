/*
 * Bridges the online panorama player's callbacks to the UI thread of PanoVideoPreviewActivity:
 * state changes post StopPlayTask or StartPlayTask, and each frame update posts PanoFrameRunnable.
 */
package com.calrorel.gkdnavi;

import android.util.Log;

import com.garsavex.medialib.PanoCamViewOnline;

public final class PanoInfoCallback implements PanoCamViewOnline.MediaInfoCallback {
    public final PanoVideoPreviewActivity activity;
    public PanoInfoCallback(PanoVideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInfo(PanoCamViewOnline.States state, String msg) {
        Log.e("9999", "onInfo state = " + state);
        // Only STATUS_STOP and STATUS_PLAY trigger work; every other state is only logged.
        switch (state) {
            case STATUS_STOP:
                activity.runOnUiThread(new StopPlayTask(this));
                break;
            case STATUS_PLAY:
                activity.runOnUiThread(new StartPlayTask(this));
        }
    }

    @Override
    public final void onUpdateFrame(byte[] bytes, int width, int height, int angle) {
        // The frame bytes and size are unused; an arriving frame only serves as a sign that
        // playback is producing output.
        activity.runOnUiThread(new PanoFrameRunnable(this));
    }

    @Override
    public final void onScreenShot(boolean success, String path) {}
}
