package com.calrorel.gkdnavi;

/**
 * Clears the flag marking a slide made by the user.
 */
public final class ResetSlideTask implements Runnable {
    public final PanoVideoPreviewActivity activity;
    public ResetSlideTask(PanoVideoPreviewActivity activity){
        this.activity = activity;
    }
    @Override
    public final void run() {
        // Clearing the flag lets later position changes be treated as not user-made.
        this.activity.slideByUser = false;
    }
}
