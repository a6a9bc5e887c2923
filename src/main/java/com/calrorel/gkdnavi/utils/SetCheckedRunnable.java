/*
 * Sets a UISwitchButton to a fixed checked value when run, so the change can be posted for later.
 */
package com.calrorel.gkdnavi.utils;

public final class SetCheckedRunnable implements Runnable {

    public final UISwitchButton button;
    public final boolean checked;

    public SetCheckedRunnable(UISwitchButton button, boolean checked) {
        this.button = button;
        this.checked = checked;
    }

    @Override
    public final void run() {
        this.button.setChecked(this.checked);
    }
}
