/*
 * Shows a toast for the reply to a boot-sound change made by BootSoundCheckListener, reaching that
 * listener's activity for the toast.
 */
package com.jieli.running2.ui.activity;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.garsavex.resource.R;

public final class VideoMicResponse implements SendResponse {
    public final BootSoundCheckListener listener;

    public VideoMicResponse(BootSoundCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResponse(Object o) {
        int status = (int) o;
        // Any status other than 1 shows the failure toast. Success uses set_success rather than
        // the setting_successed string used by the other responses.
        if (status != 1) {
            listener.activity.showShortToast(R.string.setting_failed);
        } else {
            listener.activity.showShortToast(R.string.set_success);
        }
    }
}
