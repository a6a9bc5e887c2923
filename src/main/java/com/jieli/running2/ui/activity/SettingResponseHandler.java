/*
 * Shows a short toast for a setting sent from the video microphone switch: success text when the
 * result is 1 and failure text for any other value, reaching the screen through the owner
 * listener.
 */
package com.jieli.running2.ui.activity;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.garsavex.resource.R;

/**
 * 设置结果提示
 */
public final class SettingResponseHandler implements SendResponse {
    public final VideoMicCheckListener owner;

    public SettingResponseHandler(VideoMicCheckListener owner) {
        this.owner = owner;
    }

    @Override // com.jieli.lib.dv.control.connect.response.SendResponse
    public void onResponse(Object result) {
        if (((Integer) result).intValue() == 1) {
            this.owner.activity.showShortToast(R.string.set_success);
            return;
        }
        this.owner.activity.showShortToast(R.string.setting_failed);
    }
}
