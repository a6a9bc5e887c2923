/*
 * When the clear-thumb task finishes, nulls the service's socket manager; later start, stop and
 * send steps check for null and skip it.
 */
package com.jieli.running2.ui.service;

import com.jieli.running2.task.ClearThumbTask;

public final class ClearThumbListener implements ClearThumbTask.OnClearThumbTaskListener {

    public final ScreenShotService owner;

    public ClearThumbListener(ScreenShotService owner) {
        this.owner = owner;
    }

    @Override
    public final void onFinish() {
        owner.socketManager = null;
    }
}
