package com.calrorel.gkdnavi;

/**
 * Moves on to the next step.
 */
public final class NextStepTask implements Runnable {
    public final GpsWriteRunnable parent;

    public NextStepTask(GpsWriteRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // Calls nextStep on the activity of the holder, two levels up from this task.
        this.parent.holder.activity.nextStep();
    }
}
