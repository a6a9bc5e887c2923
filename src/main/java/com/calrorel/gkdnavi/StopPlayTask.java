package com.calrorel.gkdnavi;

/**
 * Stops the panoramic playback and updates the play state.
 */
public final class StopPlayTask implements Runnable {
    public final PanoInfoCallback parent;

    public StopPlayTask(PanoInfoCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // Stops the view before changing the play state, so the UI state follows the player.
        this.parent.activity.mPanoCamViewOnline.stopPlay();
        this.parent.activity.changePlayState(false);
    }
}
