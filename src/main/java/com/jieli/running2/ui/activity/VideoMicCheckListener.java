/*
 * Asks the shared device client to turn video-recording audio on or off whenever the bound switch
 * changes, handing a SettingResponseHandler the reply.
 */
package com.jieli.running2.ui.activity;

import android.widget.CompoundButton;

import com.jieli.running2.util.ClientManager;

public final class VideoMicCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final JieliSettingActivity activity;

    public VideoMicCheckListener(JieliSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isOpen) {
        // The switch's new checked state is sent directly as the requested microphone state.
        ClientManager.getClient().tryToSetVideoMic(isOpen, new SettingResponseHandler(this));
    }
}
