package com.calrorel.camera.mstar.preview;

import android.view.View;

/**
 * Runnable that collapses the resolution bar; GONE also frees its layout space, unlike INVISIBLE.
 */
public final class HideResolutionTask implements Runnable {
    public final MstarPreviewActivity activity;

    /**
     * Instantiates a new Hide resolution task.
     *
     * @param activity the activity
     */
    public HideResolutionTask(MstarPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mLlResolution.setVisibility(View.GONE);
    }
}
