/*
 * Runnable that advances the edit flow by calling nextStep on the activity reached through
 * holder.callback.
 */
package com.calrorel.gkdnavi;

public final class NextStepRunnable implements Runnable {
    public final NextStepHost holder;

    public NextStepRunnable(NextStepHost holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        this.holder.callback.activity.nextStep();
    }
}
