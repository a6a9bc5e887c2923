/*
 * Wraps a click on a UISwitchButton as a Runnable so it can be posted and run later.
 */
package com.calrorel.gkdnavi.utils;

public final class ButtonClickRunnable implements Runnable {

    public final UISwitchButton button;

    public ButtonClickRunnable(UISwitchButton button) {
        this.button = button;
    }

    @Override
    public final void run() {
        this.button.performClick();
    }
}
