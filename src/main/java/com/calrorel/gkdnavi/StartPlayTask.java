package com.calrorel.gkdnavi;

import android.view.View;

/**
 * Picks the panoramic show type, hides the buffering indicator and updates the play state.
 */
public final class StartPlayTask implements Runnable {
    public final PanoInfoCallback parent;

    public StartPlayTask(PanoInfoCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // Show type 1 when the two values share no set bits, type 2 otherwise.
        if ((this.parent.activity.ints[0] & this.parent.activity.ints[1]) == 0) {
            this.parent.activity.mPanoCamViewOnline.onChangeShowType(1);
        } else {
            this.parent.activity.mPanoCamViewOnline.onChangeShowType(2);
        }
        // The buffering indicator is hidden only once playback has started.
        this.parent.activity.mPbBuffer.setVisibility(View.GONE);
        this.parent.activity.changePlayState(true);
    }
}
