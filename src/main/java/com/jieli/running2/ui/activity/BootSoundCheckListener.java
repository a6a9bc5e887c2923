/*
 * Asks the shared device client to switch the boot sound on or off whenever the bound switch
 * changes, and passes itself to VideoMicResponse, which reports the outcome.
 */
package com.jieli.running2.ui.activity;

import android.widget.CompoundButton;

import com.jieli.running2.util.ClientManager;

public final class BootSoundCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final JieliSettingActivity activity;

    public BootSoundCheckListener(JieliSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isOpen) {
        // The new checked state goes out as the requested boot-sound state, so the device is asked
        // to turn it on when the switch is on and off when it is off.
        ClientManager.getClient().tryToToggleBootSound(isOpen, new VideoMicResponse(this));
    }
}
