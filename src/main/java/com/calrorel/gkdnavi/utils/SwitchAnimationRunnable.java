/*
 * Advances a UISwitchButton's thumb by one frame per run and schedules itself again. It stops at
 * either end and sets the checked state to match.
 */
package com.calrorel.gkdnavi.utils;

public final class SwitchAnimationRunnable implements Runnable {

    public final UISwitchButton switchButton;

    public SwitchAnimationRunnable(UISwitchButton switchButton) {
        this.switchButton = switchButton;
    }

    @Override
    public final void run() {
        if (!this.switchButton.animating) {
            return;
        }
        // Speed is per second and each frame is taken as 16 ms, so a speed of 600 moves the thumb
        // 9.6 per frame, and a negative speed moves it toward 0.
        this.switchButton.offset += (this.switchButton.speed * 16 / 1000.0f);
        if (this.switchButton.offset <= 0) {
            this.switchButton.animating = false;
            this.switchButton.offset = 0;
            this.switchButton.setCheckedDelayed(false);
        } else if (this.switchButton.offset >= this.switchButton.maxOffset) {
            this.switchButton.animating = false;
            this.switchButton.offset = this.switchButton.maxOffset;
            this.switchButton.setCheckedDelayed(true);
        }
        this.switchButton.position = this.switchButton.offset;
        this.switchButton.invalidate();
        // The runnable still schedules itself after stopping, and that next run exits at the
        // animating check.
        this.switchButton.requestAnimationFrame(this);
    }
}
