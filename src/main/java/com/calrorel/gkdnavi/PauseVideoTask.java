/*
 * Posted by BufferingInfoListener with a 500 ms delay; pauses the video view of that listener's
 * activity when it runs.
 */
package com.calrorel.gkdnavi;

/**
 * Pauses the edited video.
 */
public final class PauseVideoTask implements Runnable {
    public final BufferingInfoListener parent;

    public PauseVideoTask(BufferingInfoListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.activity.videoView.pause();
    }
}
